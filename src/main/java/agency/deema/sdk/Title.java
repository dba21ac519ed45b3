/*
 * Holds one title entry of a native ad, its id and text, set only from this package.
 */
package agency.deema.sdk;

public class Title {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }
}
