/*
 * Pick outcomes, each carrying the fixed integer code passed to executePickCallback.
 */
package jp.co.evrinia.libtlcore.image.picker;

public enum PickResult {
    UNDEFINED(0),
    SUCCESS(1),
    CANCEL(2),
    NOT_AVAILABLE(3),
    ERROR(4),
    SIZE(5);

    private final int code;

    PickResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
