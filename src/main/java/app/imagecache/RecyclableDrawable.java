package app.imagecache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A drawable whose bitmap is recycled once it has left the cache and no view shows it. A view
 * showing a drawable is its callback.
 */
public class RecyclableDrawable extends BitmapDrawable {

  public RecyclableDrawable(Resources res, Bitmap bitmap) {
    super(res, bitmap);
  }

  public void setCached(boolean cached) {
    if (!cached && getCallback() == null) {
      getBitmap().recycle();
    }
  }
}
