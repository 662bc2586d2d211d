/*
 * Read-only customer record in which every value, the order count included, is text.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Customer with the number of its orders; the count arrives as text such as "12.0".
 */
public class UDNO {

    private String cname;
    private String cphone;
    private String cprovince;
    private String ccity;
    private String caddress;
    /**
     * Text such as "12.0", which Integer.parseInt rejects. Use Double.parseDouble and then cast,
     * which gives 12.
     */
    private String cudordercount;

    public String getCname() {
        return cname;
    }

    public String getCphone() {
        return cphone;
    }

    public String getCprovince() {
        return cprovince;
    }

    public String getCcity() {
        return ccity;
    }

    public String getCaddress() {
        return caddress;
    }

    public String getCudordercount() {
        return cudordercount;
    }
}
