/*
 * Immutable tile data. url is an int drawable resource id, not an address, so it goes to
 * image-resource setters.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Menu tile: its name and the drawable resource id shown for it (kept in url).
 */
public class ProdctBean {

    private String name;
    private int url;

    public ProdctBean(String name, int url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getUrl() {
        return url;
    }
}
