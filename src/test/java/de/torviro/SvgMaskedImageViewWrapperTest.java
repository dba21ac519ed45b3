/*
 * Robolectric test for the SVG-masked image view wrapper, with native graphics so drawing produces
 * real pixels. It places the view in a B4A parent, checks its bounds and bitmap, and samples alpha
 * at one pixel to see whether a mask cuts the image there. The mask from shape.svg hides that
 * pixel and the mask named other shows it. Finally it renders a mask at a size different from the
 * view's.
 */
package de.torviro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgMaskedImageViewWrapperTest {

    /** The alpha, as drawn, of a point near the bottom left corner: inside the triangle, outside the circle. */
    private static int cornerAlpha(View view) {
        // The bitmap matches the laid-out size, 100x100 here. Drawing into it runs the view's own
        // masking.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // In a 100x100 view, (5, 95) lies five pixels in from the left and bottom edges.
        return Color.alpha(drawn.getPixel(5, 95));
    }

    @Test
    public void masksTheImageAtItsPlaceAndSwitchesTheMaskByName() {
        // setup takes the activity through create, start and resume, so it can host views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BALayout parent = new BALayout(activity);
        activity.setContentView(parent);
        SvgMaskedImageViewWrapper masked = new SvgMaskedImageViewWrapper();
        masked.Initialize(new BA(activity, this), "masked", "mask", "shape.svg");
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        masked.setImageBitmap(image);
        // Left, top, width and height, which the bounds assertion below reads back as 10 20 100
        // 100.
        masked.AddToParent(parent, 10, 20, 100, 100);
        // Measuring and laying out the parent explicitly gives the child real bounds before they
        // are read.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 300);

        View view = masked.getObject();
        assertEquals("10 20 100 100", view.getLeft() + " " + view.getTop() + " " + view.getWidth() + " " + view.getHeight());
        // assertSame checks that the wrapper shows the given bitmap instance itself.
        assertSame(image, ((BitmapDrawable) masked.getDrawable()).getBitmap());
        // The shape.svg mask makes the corner fully transparent.
        assertEquals(0, cornerAlpha(view));
        masked.updateMask("other");
        // After the switch the same corner is opaque, so the new mask applies to the existing
        // view.
        assertEquals(255, cornerAlpha(view));
        // getMask renders at the requested size, independent of the view's 100x100.
        Bitmap mask = masked.getMask(40, 30, "shape.svg");
        assertEquals("40x30", mask.getWidth() + "x" + mask.getHeight());
    }
}
