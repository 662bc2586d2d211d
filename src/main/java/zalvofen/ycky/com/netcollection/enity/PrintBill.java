/*
 * Carries the data for one waybill print: the bill code, send date, piece count, origin and
 * destination cities and sites, dispatch address, package, dispatch and payment type names, a
 * destination upper site, route text and the list of sub-bill codes. Each accessor reads or writes
 * one field with no conversion or check. Unlike OrderDetail it does not implement Serializable, so
 * Java object serialization rejects it with NotSerializableException.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.util.List;

public class PrintBill {

    private String AcceptMan;
    private String BillCode;
    private String SendDate;
    /**
     * Piece count is a primitive int, so it reads 0 when never set. Nothing here ties it to the
     * size of SubBillList: a bill with PieceNumber 3 may hold any number of sub-bill codes.
     */
    private int PieceNumber;
    private String SendCity;
    private String DestinationCity;
    private String SendSite;
    private String DestinationSite;
    private String DispatchAddress;
    /**
     * This field and UpstairFee are typed as Object, so they accept any value including null.
     * Readers must check the runtime type before casting.
     */
    private Object ProductTimeName;
    private String GoodsPackage;
    private String DispatchTypeName;
    private String PaymentTypeName;
    private String DestinationUpSite;
    /**
     * Held as an int rather than a boolean, so any integer value is kept as it is, and an unset
     * value reads 0.
     */
    private int BlCityWide;
    private Object UpstairFee;
    private String RouteInfo;
    /**
     * The setter stores the caller's list reference, so the getter returns that same list and
     * later edits to it show up here. A null list is kept as null.
     */
    private List<String> SubBillList;

    public String getAcceptMan() {
        return AcceptMan;
    }

    public void setAcceptMan(String AcceptMan) {
        this.AcceptMan = AcceptMan;
    }

    public String getBillCode() {
        return BillCode;
    }

    public void setBillCode(String BillCode) {
        this.BillCode = BillCode;
    }

    public String getSendDate() {
        return SendDate;
    }

    public void setSendDate(String SendDate) {
        this.SendDate = SendDate;
    }

    public int getPieceNumber() {
        return PieceNumber;
    }

    public void setPieceNumber(int PieceNumber) {
        this.PieceNumber = PieceNumber;
    }

    public String getSendCity() {
        return SendCity;
    }

    public void setSendCity(String SendCity) {
        this.SendCity = SendCity;
    }

    public String getDestinationCity() {
        return DestinationCity;
    }

    public void setDestinationCity(String DestinationCity) {
        this.DestinationCity = DestinationCity;
    }

    public String getSendSite() {
        return SendSite;
    }

    public void setSendSite(String SendSite) {
        this.SendSite = SendSite;
    }

    public String getDestinationSite() {
        return DestinationSite;
    }

    public void setDestinationSite(String DestinationSite) {
        this.DestinationSite = DestinationSite;
    }

    public String getDispatchAddress() {
        return DispatchAddress;
    }

    public void setDispatchAddress(String DispatchAddress) {
        this.DispatchAddress = DispatchAddress;
    }

    public Object getProductTimeName() {
        return ProductTimeName;
    }

    public void setProductTimeName(Object ProductTimeName) {
        this.ProductTimeName = ProductTimeName;
    }

    public String getGoodsPackage() {
        return GoodsPackage;
    }

    public void setGoodsPackage(String GoodsPackage) {
        this.GoodsPackage = GoodsPackage;
    }

    public String getDispatchTypeName() {
        return DispatchTypeName;
    }

    public void setDispatchTypeName(String DispatchTypeName) {
        this.DispatchTypeName = DispatchTypeName;
    }

    public String getPaymentTypeName() {
        return PaymentTypeName;
    }

    public void setPaymentTypeName(String PaymentTypeName) {
        this.PaymentTypeName = PaymentTypeName;
    }

    public String getDestinationUpSite() {
        return DestinationUpSite;
    }

    public void setDestinationUpSite(String DestinationUpSite) {
        this.DestinationUpSite = DestinationUpSite;
    }

    public int getBlCityWide() {
        return BlCityWide;
    }

    public void setBlCityWide(int BlCityWide) {
        this.BlCityWide = BlCityWide;
    }

    public Object getUpstairFee() {
        return UpstairFee;
    }

    public void setUpstairFee(Object UpstairFee) {
        this.UpstairFee = UpstairFee;
    }

    public String getRouteInfo() {
        return RouteInfo;
    }

    public void setRouteInfo(String RouteInfo) {
        this.RouteInfo = RouteInfo;
    }

    public List<String> getSubBillList() {
        return SubBillList;
    }

    public void setSubBillList(List<String> SubBillList) {
        this.SubBillList = SubBillList;
    }
}
