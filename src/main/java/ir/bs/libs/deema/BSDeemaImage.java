/*
 * Exposes one native ad image to B4A under the short name BSDeemaImage. Every getter passes
 * straight through to the wrapped Image, which is fixed at construction.
 */
package ir.bs.libs.deema;

import agency.deema.sdk.Image;

import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;

@BA.ShortName("BSDeemaImage")
public class BSDeemaImage {

    public BSDeemaImage(Image image) {
        this.image = image;
    }

    private final Image image;

    public String getID(){
        return image.getId();
    }

    public int getWidth(){
        return image.getWidth();
    }

    public int getHeight(){
        return image.getHeight();
    }

    public Bitmap getImage(){
        return image.getImage();
    }
}
