/*
 * Shows the promotion's image on a full-screen FrameLayout laid over the activity's content. show
 * picks the image address from the module's current promotion and the screen orientation, attaches
 * the layer, sets the showing flag and reports an impression. It then downloads the bitmap on a
 * new thread and sets it on the UI thread. Both buttons go through close, which detaches the layer
 * and clears the flag before the click or close is reported.
 */
package com.ixrorio.hsp.cgp.ui.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixrorio.hsp.cgp.constant.CGPType;
import com.ixrorio.hsp.cgp.impl.CGPContainer;
import com.ixrorio.hsp.cgp.impl.MobileIxrorioCGPImpl;
import com.ixrorio.hsp.cgp.util.CGPUtil;
import com.ixrorio.hsp.cgp.util.Log;
import com.ixrorio.nomad.util.StringUtil;

import java.io.InputStream;
import java.net.URL;

/**
 * The promotion's button or banner image over the game's screen, on a layer of the given colour.
 * A tap on the image opens the promotion; the close button takes the layer away. Each of the
 * three is reported to the CGP server.
 */
public class CGPBannerBridgeView extends FrameLayout {
	/**
	 * Codes given to reportBI, one for each of the three events.
	 */
	public static final int BI_IMPRESSION = 1;
	public static final int BI_CLICK = 2;
	public static final int BI_CLOSE = 3;

	private final Activity activity;
	/**
	 * Read when the view is built, so the module must already be set on CGPContainer.
	 */
	private final MobileIxrorioCGPImpl cgp = CGPContainer.getInstance().getMobileIxrorioCGP();
	private final ImageView image;

	public CGPBannerBridgeView(final Activity activity, int color) {
		super(activity);
		this.activity = activity;
		setTag("cgpBanner");
		setBackgroundColor(color);
		image = new ImageView(activity);
		image.setTag("cgpBannerImage");
		image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The layer is removed before launching, so it is gone when the promotion page or
				// the store opens.
				close();
				cgp.reportBI(BI_CLICK);
				cgp.launchPromotion(activity);
			}
		});
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		Button close = new Button(activity);
		close.setTag("cgpBannerClose");
		close.setText(StringUtil.getFormatString(activity, "cgp_banner_close"));
		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				close();
				cgp.reportBI(BI_CLOSE);
			}
		});
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** Puts the layer over the activity and loads the image; false where it cannot. */
	public boolean show() {
		String[] images = cgp.getImageInfo();
		// For example, a typeCode of 1 (BUTTON) takes images[0], while any other code takes
		// images[1] in landscape or images[2] in portrait, in CGPResponse's order.
		final String url = cgp.getPromotionInfo().getTypeCode() == CGPType.ImageType.BUTTON.getValue() ? images[0]
				: images[CGPUtil.getScreenOrientation(activity) == CGPType.ScreenOrientation.LANDSCAPE ? 1 : 2];
		// A finishing activity or an empty address shows nothing and reports no impression.
		if (activity.isFinishing() || url == null || url.length() == 0) {
			return false;
		}
		activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		cgp.setShowingPromotionBanner(true);
		cgp.reportBI(BI_IMPRESSION);
		new Thread(new Runnable() {
			public void run() {
				try {
					// The download runs on its own thread, since Android forbids network reads on
					// the UI thread; on failure only a log line follows and the layer stays up
					// without an image until closed.
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							image.setImageBitmap(bitmap);
						}
					});
				} catch (Exception e) {
					Log.e("banner image " + url + ": " + e);
				}
			}
		}).start();
		return true;
	}

	private void close() {
		// getParent is null if the layer was never attached or is already removed, so a second
		// close only clears the flag.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		cgp.setShowingPromotionBanner(false);
	}
}
