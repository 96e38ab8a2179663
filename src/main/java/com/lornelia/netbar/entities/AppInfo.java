/*
 * Plain holder for one download task; the URL can be read back, while the id and package name can
 * only be set.
 */
package com.lornelia.netbar.entities;

/**
 * 下载任务信息（安装包地址、标识、包名）
 */
public class AppInfo {
    private String url;
    private String id;
    private String package_name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
