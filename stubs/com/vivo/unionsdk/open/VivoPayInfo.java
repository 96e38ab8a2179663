// Stand-in for the Vivo union SDK's VivoPayInfo, written for this project: the order handed to a payment.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private final String productName;
    private final String productDes;
    private final String productPrice;
    private final String vivoSignature;
    private final String appId;
    private final String transNo;
    private final String uid;

    public VivoPayInfo(String productName, String productDes, String productPrice, String vivoSignature,
                       String appId, String transNo, String uid) {
        this.productName = productName;
        this.productDes = productDes;
        this.productPrice = productPrice;
        this.vivoSignature = vivoSignature;
        this.appId = appId;
        this.transNo = transNo;
        this.uid = uid;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDes() {
        return productDes;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getVivoSignature() {
        return vivoSignature;
    }

    public String getAppId() {
        return appId;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getUid() {
        return uid;
    }
}
