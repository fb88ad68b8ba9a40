/*
 * Holds the details of one purchase as a mutable value object: goods name, quantity, goods ID,
 * price, trade number, server, role and extra data. STJHPay hands this object unchanged to the pay
 * component. The full constructor sets every field at once, and each field can later be read or
 * replaced through its getter and setter. No value is checked or normalized.
 */
package com.mivovia.jhsdk.bean;

/**
 * @describe: 支付参数
 */
public class STJHPayParams {
    private String GoodsName;// 商品名称
    /**
     * Quantity is a plain int with no lower bound enforced, so zero or negative counts are
     * accepted.
     */
    private int GoodsNum;// 商品数量
    private String GoodsId;	// 商品id
    /**
     * The price is kept as a double, and this class applies no unit or rounding to it.
     */
    private double Amount;	// 价格
    private String tradeID;	// 交易号
    private int serverID;	// 游戏服务器ID
    private String roleName;	// 扮演的游戏角色名称
    private String roleID;	// 游戏角色ID
    /**
     * Extra payment data is passed through as an opaque string.
     */
    private String ext;	// 支付的扩展信息

    /**
     * Assigns all nine values exactly as given, so null strings and zero or negative numbers are
     * stored without complaint.
     */
    public STJHPayParams(String goodsName, int goodsNum, String goodsId, double amount, String tradeID, int serverID, String roleName, String roleID, String ext) {
        GoodsName = goodsName;
        GoodsNum = goodsNum;
        GoodsId = goodsId;
        Amount = amount;
        this.tradeID = tradeID;
        this.serverID = serverID;
        this.roleName = roleName;
        this.roleID = roleID;
        this.ext = ext;
    }

    /**
     * 商品名称
     * @param goodsName
     */
    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    /**
     * 商品的数量
     */
    public int getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(int goodsNum) {
        GoodsNum = goodsNum;
    }

    /**
     * 商品id
     * @return
     */
    public String getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(String goodsId) {
        GoodsId = goodsId;
    }

    /**
     * 商品的价格
     * @return
     */
    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    /**
     * 交易号
     * @param tradeID
     */
    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }

    /**
     * 游戏服务器ID
     * @param serverID
     */
    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    /**
     * 扮演的游戏角色名称
     * @param roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 游戏角色ID
     * @param roleID
     */
    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    /**
     * 支付的扩展信息
     * @param ext
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTradeID() {
        return tradeID;
    }

    public int getServerID() {
        return serverID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getExt() {
        return ext;
    }

}
