/*
 * Pairs a bill code with its list of tracking records, through accessors named getCode and
 * getDetail rather than after the fields.
 */
package zalvofen.ycky.com.netcollection.enity;

import java.io.Serializable;
import java.util.List;

public class resultInfoModel implements Serializable {

    private String BillCode;

    /**
     * A field named List shadows the type name, so the accessors spell out java.util.List.
     */
    private List<YunDanEntity> List;

    public String getCode() {
        return BillCode;
    }

    public void setCode(String code) {
        BillCode = code;
    }

    public java.util.List<YunDanEntity> getDetail() {
        return List;
    }

    public void setDetail(java.util.List<YunDanEntity> detail) {
        this.List = detail;
    }
}
