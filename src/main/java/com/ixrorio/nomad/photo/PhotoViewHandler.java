package com.ixrorio.nomad.photo;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ixrorio.nomad.util.Log;

import java.lang.ref.WeakReference;

/**
 * Message 1 with a downloaded photo (or null): shown in the image view if it is still there; with
 * no photo, the default drawable where one is given.
 */
final class PhotoViewHandler extends Handler {
	private final String path;
	private final WeakReference<ImageView> imageView;
	private final int defaultResId;

	PhotoViewHandler(String path, WeakReference<ImageView> imageView, int defaultResId) {
		this.path = path;
		this.imageView = imageView;
		this.defaultResId = defaultResId;
	}

	@Override
	public void handleMessage(Message msg) {
		ImageView view = imageView.get();
		if (msg.what != 1 || view == null) {
			return;
		}
		if (msg.obj != null) {
			view.setBackgroundDrawable((Drawable) msg.obj);
		} else if (defaultResId != -1) {
			view.setBackgroundResource(defaultResId);
		} else {
			Log.d("NOMAD_PhotoViewHandler", "no photo at " + path);
		}
	}
}
