/*
 * Holds one parsed native ad and fires its tracking URLs. Reporting a display sends a GET to each
 * impression tracker, and reporting a click sends one to each click tracker; getRedirectUrl gives
 * the landing URL. The setters are package-private, so only the parser fills the object.
 */
package agency.deema.sdk;

import agency.deema.sdk.network.HttpTools;

public class NativeResponse {
    private String version;
    private Links links;
    private String[] imptrackers;
    private String jstracker;
    private Assets assets;

    String getVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }

    Links getLinks() {
        return links;
    }

    void setLinks(Links links) {
        this.links = links;
    }

    String[] getImptrackers() {
        return imptrackers;
    }

    void setImptrackers(String[] imptrackers) {
        this.imptrackers = imptrackers;
    }

    String getJstracker() {
        return jstracker;
    }

    void setJstracker(String jstracker) {
        this.jstracker = jstracker;
    }

    void setAssets(Assets assets) {
        this.assets = assets;
    }

    public Assets getAssets() {
        return assets;
    }

    public String getRedirectUrl() {
        return links.getUrl();
    }

    public void onNativeAdClick(){
        fireUrls(links.getClicktrackers());
    }

    public void onNativeAdDisplay(){
        fireUrls(imptrackers);
    }

    /**
     * A null array is skipped. Each URL gets one request through HttpTools with no de-duplication,
     * so a URL listed twice is requested twice.
     */
    private void fireUrls(String[] urls){

        if(urls!=null){
            for (String url : urls) {
                HttpTools.httpGetURLByOkhttp(url);
            }
        }
    }
}
