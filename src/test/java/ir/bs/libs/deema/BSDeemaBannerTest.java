/*
 * Checks banners against the local ad server that HostTest starts. A banner is added as the last
 * child of the host's content view, with gravity taken from its position constant. Dismissing it
 * removes it and raises BannerDismiss, and it can be shown again at a new position. An unknown
 * placement raises BannerError carrying the server's status and body.
 */
package ir.bs.libs.deema;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import org.junit.Test;

public class BSDeemaBannerTest extends HostTest {

    private ImageView awaitBanner(ViewGroup content) throws InterruptedException {
        // The banner appears asynchronously, so this polls until the last content child is an
        // ImageView.
        await(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
        return (ImageView) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void showDismissAndShowAgainAtTheNewPosition() throws Exception {
        ViewGroup content = host.get().findViewById(android.R.id.content);
        BSDeemaBanner banner = deema.CreateBanner(ba, "banner1", BSDeema.BannerPosition_BOTTOM, "ev");
        banner.Show();
        ImageView shown = awaitBanner(content);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) shown.getLayoutParams()).gravity);
        // The served image is 320 pixels wide, so the downloaded bitmap itself is the one set on
        // the view.
        assertEquals(320, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        banner.DismissBanner();
        assertEquals("[BannerDismiss]", events.toString());
        // No children remain, so dismissal leaves nothing behind in the content view.
        assertEquals(0, content.getChildCount());

        banner.setBannerPosition(BSDeema.BannerPosition_TOP_LEFT);
        banner.Show();
        assertEquals(Gravity.TOP | Gravity.LEFT, ((FrameLayout.LayoutParams) awaitBanner(content).getLayoutParams()).gravity);
        // Exactly one child, so showing again does not keep the first banner around.
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void anUnknownPlacementRaisesBannerError() throws Exception {
        deema.CreateBanner(ba, "unknown", BSDeema.BannerPosition_TOP, "ev").Show();
        awaitEvent("BannerError HTTP 404: {\"error\":\"no ad for placement unknown\"}");
    }
}
