/*
 * LRU memory cache for ImageCache that measures each drawable's bitmap in kilobytes. The Object
 * overrides cast keys to String and values to Drawable, then forward to typed overloads. On
 * removal, a RecyclableDrawable is marked uncached, and other drawables go into the owner's
 * reusable set as soft references when reusable bitmaps are supported.
 */
package app.imagecache;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;

import app.ads.points.sdk.util.CommonUtil;

class BitmapLruCache extends LruCache {
  
  final ImageCache imageCache;
  
  BitmapLruCache(ImageCache imageCache, int maxSize) {
    super(maxSize);
    this.imageCache = imageCache;
  }

 
  @Override
  protected int sizeOf(Object key, Object value) {
    return sizeOf((String) key, (Drawable) value);
  }
  
 
  // size in kilobytes, never less than 1
  protected int sizeOf(String key, Drawable value) {
    int kb = ImageCache.getSizeInBytes((BitmapDrawable) value) / 1024;
    return kb == 0 ? 1 : kb;
  }

  
 
  @Override
  protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
    entryRemoved(evicted, (String) key, (Drawable) oldValue, (Drawable) newValue);
  }
  
  
 
  /**
   * Runs for evictions and for replacements by put. The reusable set exists only when
   * supportsReusableBitmaps was true at init, which is the same check made here.
   */
  protected void entryRemoved(boolean evicted,
      String key, Drawable oldValue, Drawable newValue) {
    if(RecyclableDrawable.class.isInstance(oldValue)) {
      ((RecyclableDrawable) oldValue).setCached(false);
    } else {
      if(CommonUtil.supportsReusableBitmaps()) {
          imageCache.reusableDrawables.add(
              new SoftReference(oldValue));
      }
    }
  }
  
}
