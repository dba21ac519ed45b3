/*
 * Immutable holder of a video answer's three fields as RequestAPI reads them with optBoolean and
 * optInt. An answer that lacks skip or skipmin therefore yields skip false and skipmin 0.
 */
package agency.deema.sdk.models;

import java.io.Serializable;

/**
 * The ad server's answer for a video: the VAST XML, whether the ad can be skipped and after how
 * many seconds. Video caches it in a file, so it serializes.
 */
public class SuccessVideoResponse implements Serializable {
    private final String adm;
    private final boolean skip;
    private final int skipmin;

    public SuccessVideoResponse(String adm, boolean skip, int skipmin) {
        this.adm = adm;
        this.skip = skip;
        this.skipmin = skipmin;
    }

    public String getAdm() {
        return adm;
    }

    public boolean getSkip() {
        return skip;
    }

    public int getSkipmin() {
        return skipmin;
    }
}
