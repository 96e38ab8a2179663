/*
 * User profile handed back to the caller. It is built either empty or with nickname, avatar and
 * grade, and then completed through setters. Only userGrade and yundou have getters here, while
 * the other fields have setters only.
 */
package com.lornelia.cloudpcsdk.cloudpc.bean;

/**
 * 返回给调用方的用户资料
 */
public class UserDetail {
    private String acount;
    private String nickName;
    private String avatarUrl;
    private String userGrade;
    private String yundou;
    private String gameAuthority;
    private String mobile;
    private String todayUsedTime;
    private String allUsedTime;

    /**
     * Every field stays null until the setters run.
     */
    public UserDetail() {
    }

    /**
     * avatarUrl and userGrade have no setters, so this constructor is the only way to set them;
     * the remaining fields stay null.
     */
    public UserDetail(String nickName, String avatarUrl, String userGrade) {
        this.nickName = nickName;
        this.avatarUrl = avatarUrl;
        this.userGrade = userGrade;
    }

    public void setAcount(String acount) {
        this.acount = acount;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserGrade() {
        return userGrade;
    }

    public String getYundou() {
        return yundou;
    }

    public void setYundou(String yundou) {
        this.yundou = yundou;
    }

    public void setGameAuthority(String gameAuthority) {
        this.gameAuthority = gameAuthority;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTodayUsedTime(String todayUsedTime) {
        this.todayUsedTime = todayUsedTime;
    }

    public void setAllUsedTime(String allUsedTime) {
        this.allUsedTime = allUsedTime;
    }
}
