package app.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

import app.ads.points.sdk.util.CommonUtil;

/**
 * Values must be BitmapDrawables. maxSize is counted in kilobytes because sizeOf reports
 * kilobytes.
 */
class BitmapLruCache extends LruCache {
  
  final ImageCache imageCache;
  
  BitmapLruCache(ImageCache imageCache, int maxSize) {
    super(maxSize);
    this.imageCache = imageCache;
  }

 
  @Override
  protected int sizeOf(Object k, Object d) {
    return sizeOf((String) k, (Drawable) d);
  }
  
 
  // size in kilobytes, never less than 1
  protected int sizeOf(String k, Drawable d) {
    // 40000 bytes gives 39 KB. Anything under 1024 bytes rounds to 0, so it is counted as 1 to
    // keep every entry weighing something.
    int kb = ImageCache.getSizeInBytes((BitmapDrawable) d) / 1024;
    return kb == 0 ? 1 : kb;
  }

  
 
  @Override
  protected void entryRemoved(boolean evicted, Object k, Object d1, Object d2) {
    entryRemoved(evicted, (String) k, (Drawable) d1, (Drawable) d2);
  }
  
  
 
  /**
   * Runs for evictions, explicit removals and replacements alike; the evicted flag is not
   * consulted.
   */
  protected void entryRemoved(boolean evicted,
      String k, Drawable d1, Drawable d2) {
    if(RecyclableDrawable.class.isInstance(d1)) {
      ((RecyclableDrawable) d1).setCached(false);
    } else {
      if(CommonUtil.supportsReusableBitmaps()) {
          imageCache.reusableDrawables.add(
              new SoftReference(d1));
      }
    }
  }
  
}
