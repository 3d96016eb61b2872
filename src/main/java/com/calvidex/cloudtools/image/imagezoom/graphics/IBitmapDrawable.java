/*
 * Declares a drawable type that can hand back the Bitmap it renders.
 */
package com.calvidex.cloudtools.image.imagezoom.graphics;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
	Bitmap getBitmap();
}
