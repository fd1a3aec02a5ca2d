/*
 * Holds the fields of one payment request as plain mutable state. The game side fills it through
 * the setters, and the pay path reads back the order ids, product text, server id, callback URL,
 * extension, total price and fusion order through the getters. Nothing is validated or derived
 * here, so every int and the long start at 0 and every reference starts at null until its setter
 * runs.
 */
package fusion.lm.means.proxy;

/**
 * Payment the game starts through FusionCommonSdk.FusionPay. Prices are in fen. orderId is the
 * game's own order id; fusionOrder is the order the fusion server created for it, set by
 * FusionPay before the channel is called.
 */
public class FusionPayParams {
    private int buyNum;
    private String callBackUrl;
    private String extension;
    private String orderId;
    private String partyName;
    /**
     * per_price and totalPrice are separate ints with no link kept between them, so a caller that
     * changes the unit price or quantity must set totalPrice itself.
     */
    private int per_price;
    private String productDesc;
    private String productId;
    private String productName;
    private int ratio;
    private int remainCoinNum;
    private String roleId;
    private int roleLevel;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Stored as a long exactly as given; no unit or clock is applied here.
     */
    private long time;
    private int totalPrice;
    private String vip;
    /**
     * Null until setFusionOrder runs, so code reading getFusionOrder before then must expect null.
     */
    private FusionOrder fusionOrder;

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPer_price(int per_price) {
        this.per_price = per_price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public void setRemainCoinNum(int remainCoinNum) {
        this.remainCoinNum = remainCoinNum;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public FusionOrder getFusionOrder() {
        return fusionOrder;
    }

    /**
     * Replaces any earlier order outright; nothing checks that it belongs to orderId.
     */
    public void setFusionOrder(FusionOrder fusionOrder) {
        this.fusionOrder = fusionOrder;
    }

    /**
     * The order created by the fusion server.
     */
    public static class FusionOrder {
        /**
         * Set once by the constructor and never changed, since there is no setter, so a
         * FusionOrder can be shared without its id moving.
         */
        private String order_id;

        public FusionOrder(String order_id) {
            this.order_id = order_id;
        }

        /**
         * Returns exactly what was passed to the constructor, null included.
         */
        public String getOrder_id() {
            return order_id;
        }
    }
}
