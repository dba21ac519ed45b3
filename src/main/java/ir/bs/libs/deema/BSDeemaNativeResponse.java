/*
 * Exposes one SDK NativeResponse to B4A: the redirect URL, the title asset, and lists of data and
 * image assets. getData and getImage copy the SDK collections into a new B4A List of wrappers on
 * every call. The two On methods forward display and click notifications to the response.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.Data;
import agency.deema.sdk.Image;
import agency.deema.sdk.NativeResponse;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

@BA.ShortName("BSDeemaNativeResponse")
public class BSDeemaNativeResponse {

    public BSDeemaNativeResponse(NativeResponse nativeResponse) {
        this.nativeResponse = nativeResponse;
    }

    private final NativeResponse nativeResponse;

    public String getRedirectUrl(){
        return nativeResponse.getRedirectUrl();
    }

    public String getTitleID(){
        return nativeResponse.getAssets().getTitle().getId();
    }

    public String getTitle(){
        return nativeResponse.getAssets().getTitle().getTitle();
    }

    /**
     * The list is initialized before filling, so an empty asset collection yields an empty, usable
     * List rather than an uninitialized one.
     */
    public List getData(){
        List list = new List();
        list.Initialize();
        for (Data data : nativeResponse.getAssets().getData()){
            list.Add(new BSDeemaData(data));
        }
        return list;
    }

    public List getImage(){
        List list = new List();
        list.Initialize();
        for (Image image : nativeResponse.getAssets().getImage()){
            list.Add(new BSDeemaImage(image));
        }
        return list;
    }

    public void OnNativeAdDisplay(){
        nativeResponse.onNativeAdDisplay();
    }

    public void OnNativeAdClick(){
        nativeResponse.onNativeAdClick();
    }

}
