/*
 * Detects rooted devices and emulators and reports the combined verdict to native code.
 * checkIllegalDevice() runs the synchronous root check first and starts the asynchronous emulator
 * detection only when the device is not rooted. The result then reaches native code through
 * nativeCallbackCheckIllegalDevice.
 */
package jp.co.evrinia.libtlcore.security;

import com.framgia.android.emulator.EmulatorDetector;
import com.scottyab.rootbeer.RootBeer;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class SecurityManager {
    private SecurityManager() {
    }

    public interface OnCheckEmulatorListener {
        void onEmulatorChecked(boolean result);
    }

    /**
     * エミュレーターの検出
     *
     * @param listener
     */
    public static void checkEmulator(final OnCheckEmulatorListener listener) {
        // Package names whose presence the detector adds to its emulator checks.
        String[] packages = new String[]{
                "com.google.android.launcher.layouts.genymotion",
                "com.bluestacks",
                "com.bignox.app",
                "com.vphone.launcher"
        };

        // Telephony checks are turned off, so the verdict rests on the detector's other checks
        // plus the packages listed above.
        EmulatorDetector.with(Cocos2dxHelper.getActivity().getApplicationContext())
                .setDebug(true)
                .addPackageName(Arrays.asList(packages))
                .setCheckTelephony(false)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(boolean isEmulator) {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) listener.onEmulatorChecked(isEmulator);
                    }
                });
    }

    /**
     * rootチェック
     *
     * @return boolean
     */
    public static boolean checkRoot() {
        RootBeer rootBeer = new RootBeer(Cocos2dxHelper.getActivity().getApplicationContext());

        return rootBeer.isRooted();
    }

    /**
     * 不正なデバイスのチェック
     */
    public static void checkIllegalDevice() {
        // A rooted device reports true at once and skips emulator detection; otherwise the native
        // callback fires later with the emulator verdict. In both cases it fires once per call.
        if (SecurityManager.checkRoot()) {
            nativeCallbackCheckIllegalDevice(true);
        } else {
            SecurityManager.checkEmulator(new OnCheckEmulatorListener() {
                @Override
                public void onEmulatorChecked(boolean result) {
                    nativeCallbackCheckIllegalDevice(result);
                }
            });
        }
    }

    /**
     * Native Callbacks
     */
    public static native void nativeCallbackCheckIllegalDevice(boolean result);
}
