package de.torviro;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import com.ninja.widget.SvgMaskedImageView;

@BA.Version(1.03f)
@BA.ShortName("MaskedImageView")
public class SvgMaskedImageViewWrapper extends AbsObjectWrapper<SvgMaskedImageView> {
	private BA ba;
	private SvgMaskedImageView maskedImageView;	
    private String eventName;
    private String mask;

    
    
	/**
	 * This code sets the mask image to be used and calls the typical Initialize code
	 * 
	 * @param ba
	 * @param maskFile
	 */
	public void Initialize(final BA ba, String name, final String EventName, String maskFile) {
		this.ba = ba;
		// Set the mask first, because _initialize passes it to the view constructor. The name
		// argument is unused.
		mask = maskFile;
		_initialize(ba, null, EventName);
	}
	
	
	/**
	 * Creates the masked image view using the previously set mask
	 * 
	 * @param ba
	 * @param EventName
	 */
	public void _initialize(final BA ba, Object obj, final String EventName) {
		// A null EventName throws here.
		eventName = EventName.toLowerCase(BA.cul);
		this.ba = ba;
	
		maskedImageView = new SvgMaskedImageView(ba.context,mask);
		setObject(maskedImageView);
	}

	/**
	 * Sets the bitmap displayed on the image view.
	 * 
	 * @param b
	 *            The bitmap to use.
	 */
	public void setImageBitmap(Bitmap b) {
		getObject().setImageBitmap(b);
	}
	
	public void updateMask(String name) {
		// Finds the raw resource with this name in the app package, because the view takes a
		// resource ID here rather than a file name.
		int resID = BA.applicationContext.getResources().getIdentifier(name, "raw", BA.packageName);
		BA.Log("updateMask ="+resID);
		// then we update it
		maskedImageView.updateMask(resID);
	}

	public Drawable getDrawable() {
		return getObject().getDrawable();
	}

	public Bitmap getMask(int width, int height, String maskFile) {
		return getObject().getMask(width, height, maskFile);
	}
	
	/**
	 * Needs Initialize first, since maskedImageView is created there.
	 */
	public void AddToParent(final ViewGroup Parent, int Left, int Top, int Width, int Height) {
		Parent.addView(maskedImageView, new BALayout.LayoutParams(Left, Top, Width, Height));
  }
}
