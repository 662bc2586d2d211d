/*
 * Attendance punch passed between the app and the server. Every field except
 * attendanceCardDatetime has a setter, so the punch time is only read back, while the other fields
 * are filled in when punching.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * One attendance punch. type is "1" for on duty and "0" for off duty; latitude and longitude
 * are kept as text.
 */
public class PushCardInfo {

    private String waiterCode;
    private String waiterName;
    private String attendanceCardAddress;
    /**
     * Coordinates are strings and keep the exact text they were given. Convert them with
     * Double.parseDouble before using them as numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Compare with "1" and "0" as strings. An unset type is null and matches neither.
     */
    private String type;
    private String attendanceCardDatetime;

    public String getWaiterCode() {
        return waiterCode;
    }

    public void setWaiterCode(String waiterCode) {
        this.waiterCode = waiterCode;
    }

    public String getWaiterName() {
        return waiterName;
    }

    public void setWaiterName(String waiterName) {
        this.waiterName = waiterName;
    }

    public String getAttendanceCardAddress() {
        return attendanceCardAddress;
    }

    public void setAttendanceCardAddress(String attendanceCardAddress) {
        this.attendanceCardAddress = attendanceCardAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttendanceCardDatetime() {
        return attendanceCardDatetime;
    }
}
