/*
 * Request body that has setters and no getters, the shape of an object built only to be sent.
 */
package zalvofen.ycky.com.netcollection.enity;

/**
 * Request body holding a JSON content string and the user who sends it.
 */
public class AppInputEntity {

    private String content;
    private User user;

    public void setContent(String content) {
        this.content = content;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
