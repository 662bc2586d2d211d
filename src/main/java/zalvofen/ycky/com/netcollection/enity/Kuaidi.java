package zalvofen.ycky.com.netcollection.enity;

/**
 * Express company entry. QueryActivity only declares a list of these and reads no member.
 */
public class Kuaidi {
}
