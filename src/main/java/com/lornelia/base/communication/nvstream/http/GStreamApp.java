/*
 * Holds what a streaming session needs: the server host, separate ports for control, video, audio
 * and mouse input, a port for the delay probe, and session, user and product strings. Each value
 * is filled by its own setter and read back by its getter. The class is Serializable, so a filled
 * instance can be carried whole inside an Intent extra or a Bundle. Every field is a String or an
 * int, and both of those serialize.
 */
package com.lornelia.base.communication.nvstream.http;

import java.io.Serializable;

/**
 * 串流启动参数：连接云机所需的地址、端口、会话和账号信息，交给串流界面使用。
 */
public class GStreamApp implements Serializable {
    /**
     * Host and ports start as null and 0 and nothing checks them. A caller must set each value it
     * later reads, because an unset port reads back as 0.
     */
    private String host;
    private int controlPort;
    private int videoPort;
    private int audioPort;
    private int mousePort;
    private int testNetDelayPort;
    private String sessionKey;
    private String cid;
    private String cType;
    private String userType;
    private String adUrl;
    private String adPicUrl;
    private String userName;
    private String tourists;
    private String channelCode;
    private String token;
    private String handShake;
    private String signToken;
    private String productCode;
    private String account;
    /**
     * appId is an int, unlike the string identifiers above, and reads back as 0 until setAppId is
     * called.
     */
    private int appId;

    /**
     * Getters and setters are plain field access with no validation or copying. A null or empty
     * string is stored and returned exactly as given.
     */
    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public int getControlPort() { return controlPort; }
    public void setControlPort(int controlPort) { this.controlPort = controlPort; }
    public int getVideoPort() { return videoPort; }
    public void setVideoPort(int videoPort) { this.videoPort = videoPort; }
    public int getAudioPort() { return audioPort; }
    public void setAudioPort(int audioPort) { this.audioPort = audioPort; }
    public int getMousePort() { return mousePort; }
    public void setMousePort(int mousePort) { this.mousePort = mousePort; }
    public void setTestNetDelayPort(int testNetDelayPort) { this.testNetDelayPort = testNetDelayPort; }
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public String getCid() { return cid; }
    public void setCid(String cid) { this.cid = cid; }
    public void setcType(String cType) { this.cType = cType; }
    public String getUserType() { return userType; }
    public void setUserType(String userType) { this.userType = userType; }
    public void setAdUrl(String adUrl) { this.adUrl = adUrl; }
    public void setAdPicUrl(String adPicUrl) { this.adPicUrl = adPicUrl; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setTourists(String tourists) { this.tourists = tourists; }
    public String getChannelCode() { return channelCode; }
    public void setChannelCode(String channelCode) { this.channelCode = channelCode; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setHandShake(String handShake) { this.handShake = handShake; }
    public void setSignToken(String signToken) { this.signToken = signToken; }
    public String getProductCode() { return productCode; }
    public void setProductCode(String productCode) { this.productCode = productCode; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    public int getAppId() { return appId; }
    public void setAppId(int appId) { this.appId = appId; }
}
