/*
 * Write-only identity block filled through setters. It is nested in both PayUser and
 * AppInputEntity, so both requests carry the same site and employee fields.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Employee and site sent inside payment and verification requests.
 */
public class User {

    private String siteCode;
    private String siteName;
    private String empCode;
    private String empName;

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setEmpCode(String empCode) {
        this.empCode = empCode;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }
}
