/*
 * Holds one image of a native ad: an id, a width and height, and a Bitmap. The numbers are stored
 * apart from the bitmap, nothing here checks one against the other, and only this package can set
 * them.
 */
package agency.deema.sdk;

import android.graphics.Bitmap;

public class Image {
    private String id;
    private int width;
    private int height;
    private Bitmap image;

    public String getId() {
        return id;
    }

    void setId(String id) {
        this.id = id;
    }

    public int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    public Bitmap getImage() {
        return image;
    }

    void setImage(Bitmap image) {
        this.image = image;
    }
}
