/*
 * Makes a rounded copy of a bitmap by painting it through a shader into a new transparent
 * ARGB_8888 bitmap of the same size, drawn as a round rectangle. The source bitmap is only read.
 */
package com.ixrorio.nomad.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class LayoutUtil {

	/** The picture with rounded corners (a tenth of its shorter side); null for null. */
	public static Drawable getRoundPicture(Bitmap picture) {
		if (picture == null) {
			return null;
		}
		Bitmap round = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(picture, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// For a 200×120 picture the radius is 120/10 = 12 pixels, and the float division keeps
		// fractions, so 125 pixels gives 12.5.
		float radius = Math.min(picture.getWidth(), picture.getHeight()) / 10f;
		// Pixels outside the rounded rectangle are never drawn, so the corners stay transparent.
		new Canvas(round).drawRoundRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), radius, radius, paint);
		return new BitmapDrawable(null, round);
	}
}
