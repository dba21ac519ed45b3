/*
 * Holds a click's target URL and the tracker URLs for that click; the class and its accessors are
 * package-private.
 */
package agency.deema.sdk;

class Links {
    private String url;
    private String[] clicktrackers;

    String getUrl() {
        return url;
    }

    void setUrl(String url) {
        this.url = url;
    }

    String[] getClicktrackers() {
        return clicktrackers;
    }

    void setClicktrackers(String[] clicktrackers) {
        this.clicktrackers = clicktrackers;
    }
}
