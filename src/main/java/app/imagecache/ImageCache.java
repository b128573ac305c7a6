/*
 * Process-wide in-memory drawable cache created once through getInstance; the first config wins
 * and later configs are ignored. With memory caching enabled, entries live in a BitmapLruCache
 * whose size is in kilobytes. Otherwise get returns null and put does nothing. put marks
 * RecyclableDrawable values as cached, and the LRU's removal hook clears that mark.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import java.util.HashSet;

import app.ads.points.sdk.util.CommonUtil;

public class ImageCache {


  private static ImageCache instance;
 
  private CacheConfig config;


  
  private LruCache memoryCache;
  static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;
  

  /**
   * SoftReference entries added by BitmapLruCache when a non-recyclable drawable leaves the cache;
   * null unless the memory cache is enabled and reusable bitmaps are supported.
   */
  HashSet reusableDrawables;
  

  public static int getSizeInBytes(BitmapDrawable d) {
      Bitmap bitmap = d.getBitmap();
      // Without getByteCount, the size is rowBytes times height; rows of 400 bytes with a height
      // of 100 give 40000.
      return CommonUtil.supportsByteCount() 
              ? bitmap.getByteCount() : bitmap.getRowBytes() * bitmap.getHeight();
  }
  

  /**
   * Lazy creation without locking; the config argument matters only on the first call.
   */
  public static ImageCache getInstance(CacheConfig config) {
    if (instance == null) {
      instance = new ImageCache(config);
    }
    return instance;
  }
  
 
  private ImageCache(CacheConfig config) {
    init(config);
  }
  
  
  private void init(CacheConfig config) {
    this.config = config;
    
    if(this.config.memoryCacheEnabled) {
      if(CommonUtil.supportsReusableBitmaps()) {
        reusableDrawables = new HashSet();
      }
      memoryCache = new BitmapLruCache(this, this.config.memoryCacheSize);
    }
    
    
  }
  
 
  /**
   * A null key or a disabled memory cache gives null.
   */
  public Drawable get(String key) {
    return memoryCache != null && key != null 
        ? (Drawable) memoryCache.get(key) : null;
  }
  
 
  public void put(String key, Drawable value) {
    if(key != null && value != null && memoryCache != null) {

      if(RecyclableDrawable.class.isInstance(value)) {
        ((RecyclableDrawable) value).setCached(true);
      }
      
      memoryCache.put(key, value);
    }
  }
 

}
