/*
 * Immutable holder of the adm text RequestAPI takes from the answer; Banner treats it as the
 * address of the image to download.
 */
package agency.deema.sdk.models;

/**
 * The ad server's answer for a native ad (and a banner): adm holds the ad itself.
 */
public class SuccessNativeResponse {
    private final String adm;

    public SuccessNativeResponse(String adm) {
        this.adm = adm;
    }

    public String getAdm() {
        return adm;
    }
}
