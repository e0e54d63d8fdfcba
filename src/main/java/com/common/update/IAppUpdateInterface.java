/*
 * Update operations: checking by version type, downloading, re-downloading, setting the server
 * URL, and cancelling.
 */
package com.common.update;

public interface IAppUpdateInterface {

    /**
     * 检查更新
     *
     * @param type 升级的版本类型
     */
    void checkApp(int type);

    /**
     * 下载对应升级新版本
     */
    void downApk(Version version, int type);

    void setUpdateUrl(String updateUrl);

    void reDownload(Version version);

    void cancel();

}
