/*
 * Holds one asset record as twelve strings: a main code, a room number, and code/name pairs for
 * company, department, site, asset and keeper. Each getter returns the stored value and each
 * setter overwrites it without validation, so every field starts null and accepts null or empty
 * text. Nothing ties a code to its name, so filling one side of a pair leaves the other as it was
 * and callers must fill both.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Does not implement Serializable, so writing an instance with Java object serialization throws
 * NotSerializableException.
 */
public class AssetEntity {

    private String mainCode; //营销系统标识 Y
    private String belCompanyCode; //所属公司代码 Y
    private String belCompanyName; // 所属公司名称 Y
    private String belDepCode; //所属部门代码 Y
    private String belDepName; //所属部门名称 Y
    private String roomNumber; // 房间号 Y
    private String siteCode; //网点代码 Y
    private String siteName; // 网点名称 Y
    private String assetsCode; //资产唯一编号 Y
    private String assetsName; // 资产名称 Y
    private String usePersonCode; //保管人 Y
    private String usePersonName; // 保管人名字 Y


    public String getUsePersonCode() {
        return usePersonCode;
    }

    /**
     * Changing the keeper code leaves usePersonName untouched, so a stale name can remain after a
     * reassignment.
     */
    public void setUsePersonCode(String usePersonCode) {
        this.usePersonCode = usePersonCode;
    }

    public String getUsePersonName() {
        return usePersonName;
    }

    public void setUsePersonName(String usePersonName) {
        this.usePersonName = usePersonName;
    }

    public String getMainCode() {
        return mainCode;
    }

    public void setMainCode(String mainCode) {
        this.mainCode = mainCode;
    }

    public String getBelCompanyCode() {
        return belCompanyCode;
    }

    public void setBelCompanyCode(String belCompanyCode) {
        this.belCompanyCode = belCompanyCode;
    }

    public String getBelCompanyName() {
        return belCompanyName;
    }

    public void setBelCompanyName(String belCompanyName) {
        this.belCompanyName = belCompanyName;
    }

    public String getBelDepCode() {
        return belDepCode;
    }

    public void setBelDepCode(String belDepCode) {
        this.belDepCode = belDepCode;
    }

    public String getBelDepName() {
        return belDepName;
    }

    public void setBelDepName(String belDepName) {
        this.belDepName = belDepName;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getAssetsCode() {
        return assetsCode;
    }

    /**
     * No uniqueness check is made here, so two instances may carry the same asset code.
     */
    public void setAssetsCode(String assetsCode) {
        this.assetsCode = assetsCode;
    }

    public String getAssetsName() {
        return assetsName;
    }

    public void setAssetsName(String assetsName) {
        this.assetsName = assetsName;
    }

}
