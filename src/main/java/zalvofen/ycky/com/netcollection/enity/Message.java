/*
 * Plain holder with public fields; the two-argument constructor fills name and code and leaves _id
 * at 0.
 */
package zalvofen.ycky.com.netcollection.enity;

public class Message {
    public int _id;
    public String name;
    public String code;
    public Message() {
        super();
    }

    public Message(String name, String code) {
        super();
        this.name = name;
        this.code=code;
    }
}
