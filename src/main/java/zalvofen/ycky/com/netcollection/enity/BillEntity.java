/*
 * Carries one waybill record as sixty-three private fields, each behind its own getter and setter
 * that store and return values exactly as given, with no parsing, validation or copying. Every
 * field except pieceNumber is a String, including the weights, fees and date fields, so callers do
 * any numeric or date handling. Because each field is a String or an int, a populated instance can
 * be written with Java serialization without further requirements. Fields start null (pieceNumber
 * 0), and the accessors appear in a different order from the fields, so look them up by name.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;

/**
 * 运单
 */
public class BillEntity implements Serializable {

    /**
     * The only primitive field, so it reads 0 rather than null when never set, and callers cannot
     * tell a stored 0 from a missing count.
     */
    private int pieceNumber;

    /**
     * Held as text and independent of billCode; nothing here links the two or requires either to
     * be non-null.
     */
    private String id;
    private String statusType;
    /**
     * Separate from topayment below: the two names differ only in the case of one letter, each has
     * its own getter and setter, and writing one leaves the other unchanged.
     */
    private String topayMent;
    private String topayment;
    private String billCode;
    /**
     * Date-named fields such as this one, registerDate and upDate are plain strings, kept in
     * whatever form the setter receives; no parsing or format check happens here.
     */
    private String sendDate;
    /**
     * The weight, volume and money values in this class are strings too, so any sum or comparison
     * needs parsing by the caller, who must cope with null, empty or non-numeric text.
     */
    private String settlementWeight;
    private String blReturnBill;
    /**
     * Independent of registerMan further down; each has its own accessor pair, so code that reads
     * one will not see a value written to the other.
     */
    private String regiseterMan;
    private String sendMan;
    private String sendManAddress;
    private String sendManCompany;
    private String sendManPhone;
    private String sendCity;
    private String sendSite;
    private String sendAddress;
    private String acceptMan;
    private String customerName;
    private String acceptCity;
    private String acceptManAddress;
    private String acceptManCompany;
    private String acceptManPhone;
    private String goodsName;
    private String volumWeight;
    private String cube;
    private String weight;
    private String monthNumber;
    private String sendFinanceCenter;
    private String registerSite;
    private String registerMan;
    private String registerDate;
    private String upDate;
    private String blpdaadd;
    private String dispatchman;
    private String takePieceEmpoyee;
    private String destination;
    private String paymentType;
    private String freight;
    private String firstTopayment;
    private String supportvalue;
    private String otherFee;
    private String goodsPayment;
    private String blChareg;
    private String blsign;
    private String blSignsMarking;
    private String goodsStatus;
    private String goodsType;
    private String billType;
    private String packType;
    private String dispatchRangeName;
    private String soonPieceType;
    private String insurance;
    private String remark;
    private String timeLimit;
    private String dispatchSite;
    private String signMan;
    private String dispatchFinanceCenter;
    private String classes;
    /**
     * Independent of classes above; the two fields are read and written through separate accessor
     * pairs.
     */
    private String class1;
    private String billCodeSub;
    private String rbillCode;
    private String dispatchMode;

    public int getPieceNumber() {
        return pieceNumber;
    }

    /**
     * Accepts any int, including 0 and negative counts, with no range check.
     */
    public void setPieceNumber(int pieceNumber) {
        this.pieceNumber = pieceNumber;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Any text, including null, replaces the old remark, and there is no length limit here.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatusType() {
        return statusType;
    }

    /**
     * No set of allowed status values is checked here; whatever string arrives is stored.
     */
    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public String getDispatchMode() {
        return dispatchMode;
    }

    public void setDispatchMode(String dispatchMode) {
        this.dispatchMode = dispatchMode;
    }

    public String getSignMan() {
        return signMan;
    }

    public void setSignMan(String signMan) {
        this.signMan = signMan;
    }

    /**
     * Phone values are stored as strings without a format check, so leading zeros and separators
     * survive unchanged.
     */
    public String getAcceptManPhone() {
        return acceptManPhone;
    }

    public void setAcceptManPhone(String acceptManPhone) {
        this.acceptManPhone = acceptManPhone;
    }

    public String getDispatchFinanceCenter() {
        return dispatchFinanceCenter;
    }

    public void setDispatchFinanceCenter(String dispatchFinanceCenter) {
        this.dispatchFinanceCenter = dispatchFinanceCenter;
    }

    public String getTopayMent() {
        return topayMent;
    }

    public void setTopayMent(String topayMent) {
        this.topayMent = topayMent;
    }

    public String getTakePieceEmpoyee() {
        return takePieceEmpoyee;
    }

    public void setTakePieceEmpoyee(String takePieceEmpoyee) {
        this.takePieceEmpoyee = takePieceEmpoyee;
    }

    public String getBillCode() {
        return billCode;
    }

    /**
     * Stores the reference as given, so null or an empty string is accepted; code that keys
     * lookups on billCode has to guard against both.
     */
    public void setBillCode(String billCode) {
        this.billCode = billCode;
    }

    public String getAcceptCity() {
        return acceptCity;
    }

    public void setAcceptCity(String acceptCity) {
        this.acceptCity = acceptCity;
    }

    public String getAcceptManAddress() {
        return acceptManAddress;
    }

    public void setAcceptManAddress(String acceptManAddress) {
        this.acceptManAddress = acceptManAddress;
    }

    public String getFirstTopayment() {
        return firstTopayment;
    }

    public void setFirstTopayment(String firstTopayment) {
        this.firstTopayment = firstTopayment;
    }

    public String getDispatchSite() {
        return dispatchSite;
    }

    public void setDispatchSite(String dispatchSite) {
        this.dispatchSite = dispatchSite;
    }

    public String getUpDate() {
        return upDate;
    }

    /**
     * Overwrites the previous value outright, with no comparison against sendDate or registerDate.
     */
    public void setUpDate(String upDate) {
        this.upDate = upDate;
    }

    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    /**
     * Like the other bl-prefixed fields, a plain String; no fixed set of values is enforced here.
     */
    public String getBlReturnBill() {
        return blReturnBill;
    }

    public void setBlReturnBill(String blReturnBill) {
        this.blReturnBill = blReturnBill;
    }

    public String getSupportvalue() {
        return supportvalue;
    }

    public void setSupportvalue(String supportvalue) {
        this.supportvalue = supportvalue;
    }

    public String getSendManAddress() {
        return sendManAddress;
    }

    public void setSendManAddress(String sendManAddress) {
        this.sendManAddress = sendManAddress;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getBillCodeSub() {
        return billCodeSub;
    }

    public void setBillCodeSub(String billCodeSub) {
        this.billCodeSub = billCodeSub;
    }


    public String getBlpdaadd() {
        return blpdaadd;
    }

    public void setBlpdaadd(String blpdaadd) {
        this.blpdaadd = blpdaadd;
    }

    public String getClass1() {
        return class1;
    }

    public void setClass1(String class1) {
        this.class1 = class1;
    }

    /**
     * Held as text, not a boolean, so checks on it compare strings and must handle null.
     */
    public String getBlsign() {
        return blsign;
    }

    public void setBlsign(String blsign) {
        this.blsign = blsign;
    }

    public String getSendManPhone() {
        return sendManPhone;
    }

    public void setSendManPhone(String sendManPhone) {
        this.sendManPhone = sendManPhone;
    }

    public String getRegisterMan() {
        return registerMan;
    }

    public void setRegisterMan(String registerMan) {
        this.registerMan = registerMan;
    }

    /**
     * Raw text, parsed the same way as getWeight when a number is needed; no unit is attached
     * here.
     */
    public String getCube() {
        return cube;
    }

    public void setCube(String cube) {
        this.cube = cube;
    }

    /**
     * Reads regiseterMan, not registerMan; getRegisterMan is the accessor for the other field.
     */
    public String getRegiseterMan() {
        return regiseterMan;
    }

    public void setRegiseterMan(String regiseterMan) {
        this.regiseterMan = regiseterMan;
    }

    public String getRbillCode() {
        return rbillCode;
    }

    public void setRbillCode(String rbillCode) {
        this.rbillCode = rbillCode;
    }

    public String getSendFinanceCenter() {
        return sendFinanceCenter;
    }

    public void setSendFinanceCenter(String sendFinanceCenter) {
        this.sendFinanceCenter = sendFinanceCenter;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getInsurance() {
        return insurance;
    }

    public void setInsurance(String insurance) {
        this.insurance = insurance;
    }

    /**
     * Returns the raw text: a stored "1.5" stays the string "1.5", and Double.parseDouble on it
     * gives 1.5, while parsing null throws NullPointerException and parsing text such as "abc"
     * throws NumberFormatException.
     */
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBlChareg() {
        return blChareg;
    }

    public void setBlChareg(String blChareg) {
        this.blChareg = blChareg;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getAcceptMan() {
        return acceptMan;
    }

    public void setAcceptMan(String acceptMan) {
        this.acceptMan = acceptMan;
    }

    public String getDispatchman() {
        return dispatchman;
    }

    public void setDispatchman(String dispatchman) {
        this.dispatchman = dispatchman;
    }

    public String getAcceptManCompany() {
        return acceptManCompany;
    }

    public void setAcceptManCompany(String acceptManCompany) {
        this.acceptManCompany = acceptManCompany;
    }

    /**
     * Reads the all-lower-case field and getTopayMent reads the other one, so a caller must use
     * the getter that matches the setter which filled the value.
     */
    public String getTopayment() {
        return topayment;
    }

    public void setTopayment(String topayment) {
        this.topayment = topayment;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVolumWeight() {
        return volumWeight;
    }

    public void setVolumWeight(String volumWeight) {
        this.volumWeight = volumWeight;
    }

    public String getBlSignsMarking() {
        return blSignsMarking;
    }

    public void setBlSignsMarking(String blSignsMarking) {
        this.blSignsMarking = blSignsMarking;
    }

    public String getGoodsPayment() {
        return goodsPayment;
    }

    public void setGoodsPayment(String goodsPayment) {
        this.goodsPayment = goodsPayment;
    }

    public String getSendManCompany() {
        return sendManCompany;
    }

    public void setSendManCompany(String sendManCompany) {
        this.sendManCompany = sendManCompany;
    }

    public String getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(String goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getSendCity() {
        return sendCity;
    }

    public void setSendCity(String sendCity) {
        this.sendCity = sendCity;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        // Free text with no set of payment types enforced, so callers that compare it must agree
        // on spelling and case.
        this.paymentType = paymentType;
    }

    public String getPackType() {
        return packType;
    }

    public void setPackType(String packType) {
        this.packType = packType;
    }

    public String getOtherFee() {
        return otherFee;
    }

    public void setOtherFee(String otherFee) {
        this.otherFee = otherFee;
    }

    public String getSendSite() {
        return sendSite;
    }

    public void setSendSite(String sendSite) {
        this.sendSite = sendSite;
    }

    public String getMonthNumber() {
        return monthNumber;
    }

    public void setMonthNumber(String monthNumber) {
        this.monthNumber = monthNumber;
    }

    public String getSendMan() {
        return sendMan;
    }

    public void setSendMan(String sendMan) {
        this.sendMan = sendMan;
    }

    public String getDispatchRangeName() {
        return dispatchRangeName;
    }

    public void setDispatchRangeName(String dispatchRangeName) {
        this.dispatchRangeName = dispatchRangeName;
    }

    /**
     * Kept apart from weight and volumWeight; this class never derives one from the others, so
     * whoever fills the object sets each one.
     */
    public String getSettlementWeight() {
        return settlementWeight;
    }

    public void setSettlementWeight(String settlementWeight) {
        this.settlementWeight = settlementWeight;
    }

    public String getSoonPieceType() {
        return soonPieceType;
    }

    public void setSoonPieceType(String soonPieceType) {
        this.soonPieceType = soonPieceType;
    }

    /**
     * Returns the fee text unchanged, so summing it with otherFee or supportvalue means parsing
     * each string first: "10" and "2.5" parsed and added give 12.5.
     */
    public String getFreight() {
        return freight;
    }

    public void setFreight(String freight) {
        this.freight = freight;
    }

    public String getRegisterSite() {
        return registerSite;
    }

    public void setRegisterSite(String registerSite) {
        // The last accessor pair; like the rest it assigns directly, so there is no hook for
        // reacting to changes.
        this.registerSite = registerSite;
    }
}
