/*
 * Returns the device MAC address as text. It tries the wlan0 network interface first, then
 * WifiManager's connection info, and returns an empty string if both fail.
 */
package com.lornelia.cloudpcsdk.cloudpc.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 本机 wlan0 网卡的 MAC 地址（如 "aa:bb:cc:dd:ee:ff"），取不到时用 WifiManager 给的值，再取不到为 ""
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
                byte[] mac = nif.getHardwareAddress();
                // If wlan0 has no hardware address, the loop stops and the method goes on to the
                // WifiManager attempt.
                if (mac == null || mac.length == 0) break;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte becomes two lowercase hex digits joined by colons; for example,
                    // bytes 0x0A and 0xFF give "0a:ff".
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception ignored) {
        }
        try {
            // Any exception in either attempt is swallowed, so a missing service or a null context
            // ends in the empty-string result.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
