package jp.co.evrinia.libtlcore.resource;

/**
 * Process-wide holder of resource names, created eagerly so getInstance never returns null. Fields
 * start null until their setter runs.
 */
public class ResourceNameHolder {
    private static ResourceNameHolder instance = new ResourceNameHolder();

    private ResourceNameHolder(){
    }

    /**
     * Written by setTitleName but never read within this class.
     */
    private String titleName;
    private String shareName;
    private String loginName;
    private String logoutName;

    /**
     * インスタンスの取得
     * @return ResourceNameHolder
     */
    public static ResourceNameHolder getInstance(){
        return instance;
    }

    /**
     * タイトル名のセット
     * @param titleName
     */
    public void setTitleName(String titleName) {
        // No null or empty check; whatever is passed is stored as given.
        this.titleName = titleName;
    }

    /**
     * シェア名取得
     * @return
     */
    public String getShareName() {
        return shareName;
    }

    /**
     * シェア名変更
     * @param shareName
     */
    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    /**
     * ログイン名取得
     * @return　ログイン名
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * ログイン名変更
     * @param loginName
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * ログアウト名取得
     * @return ログアウト名
     */
    public String getLogoutName() {
        return logoutName;
    }

    /**
     * ログアウト名変更
     * @param logoutName
     */
    public void setLogoutName(String logoutName) {
        this.logoutName = logoutName;
    }




}
