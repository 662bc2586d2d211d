/*
 * Holds a province, a city and that city's district names. The constructor keeps the given list
 * itself rather than a copy, so later changes to that list show through getAreas.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.util.List;

/**
 * A city with its districts, read from the city.json asset.
 */
public class Area {

    private String province;
    private String city;
    private List<String> areas;

    public Area(String province, String city, List<String> areas) {
        this.province = province;
        this.city = city;
        this.areas = areas;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public List<String> getAreas() {
        return areas;
    }
}
