package com.solravik.gpsdk;

/**
 * One product that the game asks prices for, filled by fastjson from the game's JSON:
 * {"productId":"gem_100","productType":"inapp"}.
 */
public class ProductInfo {
    private String productId;
    private String productType;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
