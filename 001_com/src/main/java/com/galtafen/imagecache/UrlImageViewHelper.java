package com.galtafen.imagecache;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads an image URL into an ImageView through the urlimageviewhelper library (memory and disk
 * cache; a recycled view only gets the image of the URL it was last given).
 */
public final class UrlImageViewHelper {

	private UrlImageViewHelper(){}

	/**
	 * @param defaultResource shown while loading, 0 for none
	 * @param callback told on the main thread once the image is set; may be null
	 */
	public static void setUrlDrawable(ImageView imageView, String url, int defaultResource, final UrlImageViewCallback callback) {
		com.koushikdutta.urlimageviewhelper.UrlImageViewCallback libraryCallback = null;
		if (callback != null) {
			libraryCallback = new com.koushikdutta.urlimageviewhelper.UrlImageViewCallback() {
				@Override
				public void onLoaded(ImageView view, Bitmap bitmap, String loadedUrl, boolean loadedFromCache) {
					callback.onLoaded(view, bitmap, loadedUrl, loadedFromCache);
				}
			};
		}
		com.koushikdutta.urlimageviewhelper.UrlImageViewHelper.setUrlDrawable(imageView, url, defaultResource, libraryCallback);
	}
}
