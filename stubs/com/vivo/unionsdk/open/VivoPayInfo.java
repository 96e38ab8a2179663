// Stand-in for the Vivo union SDK's VivoPayInfo, written for this project: the order handed to a payment.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private final String transNo;

    public VivoPayInfo(String productName, String productDes, String productPrice, String vivoSignature,
                       String appId, String transNo, String uid) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }
}
