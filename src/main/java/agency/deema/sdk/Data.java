/*
 * Holds one data entry of a native ad, an id and a description; the setters are package-private,
 * so only this package fills it.
 */
package agency.deema.sdk;

public class Data {
    private String id;
    private String description;

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    void setDescription(String description) {
        this.description = description;
    }
}
