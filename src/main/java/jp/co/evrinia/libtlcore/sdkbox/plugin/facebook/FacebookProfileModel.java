/*
 * Value object for one Facebook friend, holding its ID, name and picture URL (empty for a
 * silhouette), with no setters after construction.
 */
package jp.co.evrinia.libtlcore.sdkbox.plugin.facebook;

public class FacebookProfileModel {
    private String fid = "";
    private String name = "";
    private String pictureUrl = "";

    public FacebookProfileModel(String fid, String name, String pictureUrl) {
        // The "" field defaults are always overwritten here, so null arguments are stored as null.
        this.fid = fid;
        this.name = name;
        this.pictureUrl = pictureUrl;
    }

    public String getFid() {
        return fid;
    }

    public String getName() {
        return name;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
