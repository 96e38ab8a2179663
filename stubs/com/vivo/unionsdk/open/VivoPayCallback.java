// Stand-in for the Vivo union SDK's VivoPayCallback, written for this project.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(String transNo, boolean isSuccess, String message);
}
