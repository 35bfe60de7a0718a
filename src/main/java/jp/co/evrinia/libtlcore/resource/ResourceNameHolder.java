/*
 * Eagerly created singleton that stores the resource names of the app ID, app name, icon and
 * notification icon, which other code sets and reads through getInstance(). Each field stays null
 * until its setter is called, and a later call to a setter replaces the earlier value.
 */
package jp.co.evrinia.libtlcore.resource;

public class ResourceNameHolder {
    /**
     * Built once when the class loads; with the private constructor this is the only instance, and
     * every getInstance() call returns this same object.
     */
    private static ResourceNameHolder instance = new ResourceNameHolder();

    private ResourceNameHolder(){
    }

    /**
     * Written by setAppIdResourceName but never read within this class.
     */
    private String appIdResourceName;
    /**
     * Null until setAppNameResourceName is called, so getAppNameResourceName returns null before
     * then.
     */
    private String appNameResourceName;
    private String iconResourceName;
    /**
     * Both icon names start as null and are returned unchanged by their getters until the setters
     * assign them.
     */
    private String notificationIconResourceName;

    /**
     * インスタンスの取得
     * @return ResourceNameHolder
     */
    public static ResourceNameHolder getInstance(){
        return instance;
    }

    /**
     * アプリIDのリソース名のセット
     * @param appIdResourceName
     */
    public void setAppIdResourceName(String appIdResourceName) {
        this.appIdResourceName = appIdResourceName;
    }

    /**
     * アプリ名のリソース名取得
     * @return
     */
    public String getAppNameResourceName() {
        return appNameResourceName;
    }

    /**
     * アプリ名のリソース名変更
     * @param appNameResourceName
     */
    public void setAppNameResourceName(String appNameResourceName) {
        this.appNameResourceName = appNameResourceName;
    }

    /**
     * アイコンのリソース名取得
     * @return　アイコンのリソース名
     */
    public String getIconResourceName() {
        return iconResourceName;
    }

    /**
     * アイコンのリソース名変更
     * @param iconResourceName
     */
    public void setIconResourceName(String iconResourceName) {
        this.iconResourceName = iconResourceName;
    }

    /**
     * 通知アイコンのリソース名取得
     * @return 通知アイコンのリソース名
     */
    public String getNotificationIconResourceName() {
        return notificationIconResourceName;
    }

    /**
     * 通知アイコンのリソース名変更
     * @param notificationIconResourceName
     */
    public void setNotificationIconResourceName(String notificationIconResourceName) {
        this.notificationIconResourceName = notificationIconResourceName;
    }




}
