/*
 * Holds a reply made of Code, Msg, BusinessNo and an untyped Data value, each behind a plain
 * getter and setter.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * 接受添加订单json
 **/
public class OrderAddInfo {

    private String Code;
    private String Msg;
    private Object Data;
    private String BusinessNo;
    public String getBusinessNo() {
        return BusinessNo;
    }
    public OrderAddInfo() {
    }

    public void setBusinessNo(String businessNo) {
        BusinessNo = businessNo;
    }
    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * Typed as Object, so callers cast or convert it themselves; its runtime type depends on how
     * the instance was filled.
     */
    public Object getData() {
        return Data;
    }

    public void setData(Object data) {
        Data = data;
    }
}
