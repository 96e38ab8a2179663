/*
 * Holds one service record as a plain bean, with a getter and setter for each field and no
 * validation. Fields that are never set keep 0 or null.
 */
package com.lornelia.netbar.entities;

/**
 * Unlike Ad, this class does not implement Serializable, so it cannot be put into a Bundle as a
 * Serializable extra.
 */
public class ServiceDetail {

    /**
     * cid : 0
     * ctime : 1517231483
     * dalong_code_advanced :
     * dalong_code_normal :
     * dalong_code_test :
     * id : 21
     * service_detail :
     * service_games :
     * service_images :
     * service_info :
     * service_name :
     * sort : 0
     * status : 0
     * user_astrict : 0
     */

    private int cid;
    /**
     * ctime is an int. The ten-digit sample fits, because the int maximum is 2147483647, but
     * larger values would not.
     */
    private int ctime;
    /**
     * The three dalong_code fields are stored as separate strings; nothing here chooses among them
     * or checks them.
     */
    private String dalong_code_advanced;
    private String dalong_code_normal;
    private String dalong_code_test;
    /**
     * id and cid are separate values, and this class enforces no relation between them.
     */
    private int id;
    private String service_detail;
    /**
     * service_games and service_images are each stored as one String; this class does not parse
     * them.
     */
    private String service_games;
    private String service_images;
    private String service_info;
    private String service_name;
    /**
     * sort and status are stored as given, with no range check; the sample shows 0 for both.
     */
    private int sort;
    private int status;
    /**
     * user_astrict is stored as the int it is given, with no check.
     */
    private int user_astrict;
    /**
     * service_banner is not in the sample above but is handled like the other strings.
     */
    private String service_banner;

    public void setService_banner(String service_banner) {
        this.service_banner = service_banner;
    }

    public String getService_banner() {
        return service_banner;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }

    public String getDalong_code_advanced() {
        return dalong_code_advanced;
    }

    public void setDalong_code_advanced(String dalong_code_advanced) {
        this.dalong_code_advanced = dalong_code_advanced;
    }

    public String getDalong_code_normal() {
        return dalong_code_normal;
    }

    public void setDalong_code_normal(String dalong_code_normal) {
        this.dalong_code_normal = dalong_code_normal;
    }

    public String getDalong_code_test() {
        return dalong_code_test;
    }

    public void setDalong_code_test(String dalong_code_test) {
        this.dalong_code_test = dalong_code_test;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getService_detail() {
        return service_detail;
    }

    public void setService_detail(String service_detail) {
        this.service_detail = service_detail;
    }

    public String getService_games() {
        return service_games;
    }

    public void setService_games(String service_games) {
        this.service_games = service_games;
    }

    public String getService_images() {
        return service_images;
    }

    public void setService_images(String service_images) {
        this.service_images = service_images;
    }

    public String getService_info() {
        return service_info;
    }

    public void setService_info(String service_info) {
        this.service_info = service_info;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUser_astrict() {
        return user_astrict;
    }

    public void setUser_astrict(int user_astrict) {
        this.user_astrict = user_astrict;
    }
}
