/*
 * Holds the parsed native-ad assets: one title plus arrays of text data and downloaded images.
 * Native fills it after parsing the ad markup, and the app reads it through
 * NativeResponse.getAssets.
 */
package agency.deema.sdk;

import agency.deema.sdk.utils.tools.VastLog;

public class Assets {

    private String TAG = "DeemaSDKLog:Assets";
    private Title title;
    private Data[] data;
    private Image[] image;

    public Assets() {

    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Data[] getData() {
        return data;
    }

    public void setData(Data[] data) {
        this.data = data;
    }

    public Image[] getImage() {
        VastLog.i(TAG, "getImage -> Image");
        return image;
    }

    public void setImage(Image[] image) {
        this.image = image;
    }
}
