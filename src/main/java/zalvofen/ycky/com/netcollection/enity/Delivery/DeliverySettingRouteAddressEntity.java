/*
 * Address record with a getter and setter for each editable part. terminalAddressId has only a
 * getter, so the id comes back from the server. workerCode and isdel have only setters, so they
 * are filled in for requests.
 */
package zalvofen.ycky.com.netcollection.enity.Delivery;

/**
 * Terminal (end point) address of a courier's delivery route. It is sent to and read from the
 * routing server as JSON, so the field names are the JSON keys. isdefault 1 marks the chosen
 * destination; isdel 0 marks a live address.
 */
public class DeliverySettingRouteAddressEntity {

    /**
     * Declared as Long rather than long, so a new address can be sent with a null id before the
     * server assigns one.
     */
    private Long terminalAddressId;
    private String workerCode;
    private String province;
    private String city;
    private String area;
    private String detailAddress;
    /**
     * Held as a Long but set through a primitive long, so setLabelId can never put it back to
     * null.
     */
    private Long labelId;
    private String labelName;
    /**
     * Primitive ints start at 0, so a new record is not the default and, for isdel, counts as live
     * until set otherwise.
     */
    private int isdefault;
    private int isdel;

    public Long getTerminalAddressId() {
        return terminalAddressId;
    }

    public void setWorkerCode(String workerCode) {
        this.workerCode = workerCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    public void setIsdel(int isdel) {
        this.isdel = isdel;
    }
}
