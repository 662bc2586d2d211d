/*
 * Tracking record for one waybill. It is a flat set of string fields covering scan, dispatch,
 * signing, contact and remark details, plus a numeric weight. Every field is exposed through a
 * getter and setter pair that adds no logic. resultInfoModel gathers these records into a list
 * under one bill code.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * 运单跟踪实体
 */
public class YunDanEntity {

    /**
     * Field names start with a capital letter and differ from the accessor names only in case. Any
     * mapper that reads fields directly would depend on these exact spellings, so renaming a field
     * changes that mapping.
     */
    private String Agent;

    private String BillCode;

    private String City;

    /**
     * The accessors keep the spelling getClazz and setClazz. A getter named getClass would not
     * compile, because Object.getClass is final.
     */
    private String Clazz;

    private String DispatchOrSendMan;

    private String DispatchPhone;

    private String DispatchSite;

    private String Phone;

    private String PreOrNextStation;

    private String Principal;

    private String RecordMan;

    private String RegisterDate;

    private String Remark;

    /**
     * Remark1 is a separate value from Remark, with its own getRemark1 and setRemark1 accessors.
     */
    private String Remark1;

    private String SalePhone;

    private String ScanDate;

    /**
     * ScanSit is spelled this way in both the field and its accessors, so search for this exact
     * spelling when tracing it.
     */
    private String ScanSit;

    private String ScanType;

    private String ShowInfo;

    private String SignMan;

    private String SignRemark;

    private String SignType;

    private String TimeInfo;

    /**
     * Weight is the only non-string field. It defaults to 0.0 when the value is never set, so a
     * missing weight cannot be told apart from a real zero.
     */
    private double Weight;

    public String getBillCode() {
        return BillCode;
    }

    /**
     * Most setters take a parameter called value, so the plain field name on the left needs no
     * qualifier.
     */
    public void setBillCode(String value) {
        this.BillCode = value;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String value) {
        this.City = value;
    }

    public String getShowInfo() {
        return ShowInfo;
    }

    public void setShowInfo(String value) {
        this.ShowInfo = value;
    }

    public String getTimeInfo() {
        return TimeInfo;
    }

    public void setTimeInfo(String value) {
        this.TimeInfo = value;
    }

    public String getRegisterDate() {
        return RegisterDate;
    }

    public void setRegisterDate(String value) {
        this.RegisterDate = value;
    }

    public double getWeight() {
        return Weight;
    }

    /**
     * The parameter has the same name as the field, so this. is required. Without it, the
     * assignment would only change the parameter and the field would stay at 0.0.
     */
    public void setWeight(double Weight) {
        this.Weight = Weight;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * The parameter shadows the field here as well, and this. keeps the assignment on the field.
     */
    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getScanType() {
        return ScanType;
    }

    public void setScanType(String value) {
        this.ScanType = value;
    }

    public String getScanSit() {
        return ScanSit;
    }

    public void setScanSit(String value) {
        this.ScanSit = value;
    }

    public String getDispatchSite() {
        return DispatchSite;
    }

    public void setDispatchSite(String value) {
        this.DispatchSite = value;
    }

    public String getScanDate() {
        return ScanDate;
    }

    public void setScanDate(String value) {
        this.ScanDate = value;
    }

    public String getDispatchOrSendMan() {
        return DispatchOrSendMan;
    }

    public void setDispatchOrSendMan(String value) {
        this.DispatchOrSendMan = value;
    }

    public String getDispatchPhone() {
        return DispatchPhone;
    }

    public void setDispatchPhone(String value) {
        this.DispatchPhone = value;
    }

    public String getClazz() {
        return Clazz;
    }

    public void setClazz(String value) {
        this.Clazz = value;
    }

    public String getSalePhone() {
        return SalePhone;
    }

    public void setSalePhone(String value) {
        this.SalePhone = value;
    }

    public String getPrincipal() {
        return Principal;
    }

    public void setPrincipal(String value) {
        this.Principal = value;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String value) {
        this.Phone = value;
    }

    public String getPreOrNextStation() {
        return PreOrNextStation;
    }

    public void setPreOrNextStation(String value) {
        this.PreOrNextStation = value;
    }

    public String getSignMan() {
        return SignMan;
    }

    public void setSignMan(String value) {
        this.SignMan = value;
    }

    public String getRecordMan() {
        return RecordMan;
    }

    public void setRecordMan(String value) {
        this.RecordMan = value;
    }

    public String getSignType() {
        return SignType;
    }

    public void setSignType(String value) {
        this.SignType = value;
    }

    public String getSignRemark() {
        return SignRemark;
    }

    public void setSignRemark(String value) {
        this.SignRemark = value;
    }

    public String getAgent() {
        return Agent;
    }

    public void setAgent(String value) {
        this.Agent = value;
    }

    public String getRemark1() {
        return Remark1;
    }

    public void setRemark1(String value) {
        this.Remark1 = value;
    }
}
