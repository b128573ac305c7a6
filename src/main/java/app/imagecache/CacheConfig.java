package app.imagecache;

/**
 * Settings for ImageCache. The memory cache size is in kilobytes.
 */
public class CacheConfig {

  public boolean memoryCacheEnabled;

  public int memoryCacheSize;
}
