/*
 * Holds the result of a bill lookup: bill and store state, weights, return and piece counts,
 * origin site, destination and its code, arrival transfer center and code, payment type, payments,
 * an allow flag and a message. All seventeen fields are Strings, including the weights, counts and
 * payments, and each setter stores its argument unchanged.
 */
package zalvofen.ycky.com.netcollection.enity;

public class SRMData {

    private String BillState;
    /**
     * Weights are kept as text, so any arithmetic needs parsing first. Double.parseDouble throws
     * NumberFormatException on "" and NullPointerException on null, so unset or blank values must
     * be handled before parsing.
     */
    private String FeeWeight;
    private String StoreState;
    /**
     * Counts are text as well. Integer.parseInt("3") gives 3, while parseInt(null) or
     * parseInt("3.0") throws NumberFormatException.
     */
    private String ReturnCount;
    private String SendSite;
    /**
     * The allow flag is a String rather than a boolean, so its value must be compared as text.
     */
    private String IsAllow;
    private String PaymentType;
    private String Destination;
    private String ArrivepieceTrancenterCode;
    private String PieceNumber;
    /**
     * The message is stored as received, and nothing here checks it or the state fields against
     * each other.
     */
    private String Message;
    private String DPayMent;
    private String GoodsPayment;
    private String ArrivepieceTrancenter;
    private String DestinationCode;
    private String SettlementWeight;
    private String VolumeWeight;

    public String getBillState() {
        return BillState;
    }

    public void setBillState(String BillState) {
        this.BillState = BillState;
    }

    public String getFeeWeight() {
        return FeeWeight;
    }

    public void setFeeWeight(String FeeWeight) {
        this.FeeWeight = FeeWeight;
    }

    public String getStoreState() {
        return StoreState;
    }

    public void setStoreState(String StoreState) {
        this.StoreState = StoreState;
    }

    public String getReturnCount() {
        return ReturnCount;
    }

    public void setReturnCount(String ReturnCount) {
        this.ReturnCount = ReturnCount;
    }

    public String getSendSite() {
        return SendSite;
    }

    public void setSendSite(String SendSite) {
        this.SendSite = SendSite;
    }

    public String getIsAllow() {
        return IsAllow;
    }

    public void setIsAllow(String IsAllow) {
        this.IsAllow = IsAllow;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String PaymentType) {
        this.PaymentType = PaymentType;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String Destination) {
        this.Destination = Destination;
    }

    public String getArrivepieceTrancenterCode() {
        return ArrivepieceTrancenterCode;
    }

    public void setArrivepieceTrancenterCode(String ArrivepieceTrancenterCode) {
        this.ArrivepieceTrancenterCode = ArrivepieceTrancenterCode;
    }

    public String getPieceNumber() {
        return PieceNumber;
    }

    public void setPieceNumber(String PieceNumber) {
        this.PieceNumber = PieceNumber;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    /**
     * Because the name begins with two capitals, bean introspection keeps the property name as
     * DPayMent instead of lowering the first letter. Tools that map by property name must use that
     * exact spelling.
     */
    public String getDPayMent() {
        return DPayMent;
    }

    public void setDPayMent(String DPayMent) {
        this.DPayMent = DPayMent;
    }

    public String getGoodsPayment() {
        return GoodsPayment;
    }

    public void setGoodsPayment(String GoodsPayment) {
        this.GoodsPayment = GoodsPayment;
    }

    public String getArrivepieceTrancenter() {
        return ArrivepieceTrancenter;
    }

    public void setArrivepieceTrancenter(String ArrivepieceTrancenter) {
        this.ArrivepieceTrancenter = ArrivepieceTrancenter;
    }

    public String getDestinationCode() {
        return DestinationCode;
    }

    public void setDestinationCode(String DestinationCode) {
        this.DestinationCode = DestinationCode;
    }

    public String getSettlementWeight() {
        return SettlementWeight;
    }

    public void setSettlementWeight(String SettlementWeight) {
        this.SettlementWeight = SettlementWeight;
    }

    public String getVolumeWeight() {
        return VolumeWeight;
    }

    public void setVolumeWeight(String VolumeWeight) {
        this.VolumeWeight = VolumeWeight;
    }
}
