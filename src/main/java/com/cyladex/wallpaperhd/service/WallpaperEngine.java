/*
 * Draws one picture as a live wallpaper that the user can drag sideways; the picture is scaled to
 * the height below the status bar. The picture comes from a file path kept in the "wallpaper"
 * preferences, or from a bundled default. reloadWallpaper chooses between them, and it runs at
 * construction and whenever WallpaperChangeReceiver sees a change. drawAndSchedule repeats
 * drawFrame on the handler while the wallpaper is visible, and touches start and stop that loop
 * and move offsetX.
 */
package com.cyladex.wallpaperhd.service;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.cyladex.wallpaperhd.R;
import com.cyladex.wallpaperhd.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class WallpaperEngine extends WallpaperService.Engine {
    final MyLiveWallpaperService service;

    /**
     * 上次触屏X坐标
     */
    private float lastTouchX;
    /**
     * 屏幕切换当前X坐标
     */
    private int offsetX;
    /**
     * 背景图宽
     */
    private int bitmapWidth;

    /**
     * 延迟
     */
    private final int frameDelay;
    /**
     * 是否可见
     */
    private boolean visible;

    /**
     * 绘制用的Handler
     */
    Handler handler;

    /**
     * 绘制任务
     */
    private final Runnable drawTask;
    /**
     * 图片文件
     */
    private String filePath;
    /**
     * 图片绘制工具
     */
    private Paint paint;
    /**
     * 动态壁纸切换控制器
     */
    private WallpaperChangeReceiver receiver;
    /**
     * SurfaceHolder
     */
    private SurfaceHolder surfaceHolder;
    /**
     * 背景图片
     */
    private Bitmap bitmap;

    /**
     * Handler() binds to the constructing thread's looper, so draw and reload tasks run there.
     * reloadWallpaper runs before onCreate sets surfaceHolder, so its first frame draws nothing,
     * and because visible is still false no loop starts.
     */
    WallpaperEngine(MyLiveWallpaperService wallpaperService) {
        wallpaperService.super();
        service = wallpaperService;
        frameDelay = 0xd;
        handler = new Handler();
        drawTask = new DrawRunnable(this);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        SharedPreferences sp = service.getSharedPreferences(
                "wallpaper", Context.MODE_PRIVATE);
        filePath = sp.getString("file", null);
        reloadWallpaper();
        receiver = new WallpaperChangeReceiver(this);
        service.registerReceiver(receiver, new IntentFilter(
                "Action_TTWallpaper_Changed"));
    }


    /**
     * 加载壁纸图片
     *
     * @param useDefault 加载默认壁纸
     */
    private void loadBitmap(boolean useDefault) {
        // Decodes in two steps: first downsampled by a whole factor near the ratio of image height
        // to wallpaperHeight, then scaled exactly to wallpaperHeight. The default path decodes
        // bounds only first, filling outHeight.
        InputStream is = null;
        Options options = null;
        try {
            if (useDefault) {
                options = new Options();
                options.inJustDecodeBounds = true;
                Resources res = service.getResources();
                BitmapFactory.decodeResource(res, R.drawable.tusiji,
                        options);
                is = res.openRawResource(R.drawable.tusiji);
            } else if (filePath != null) {
                options = Utils.getBitmapOptions(filePath);
                is = new FileInputStream(filePath);
            }
            options.inJustDecodeBounds = false;
            // E.g. outHeight 3600 with wallpaperHeight 1800 gives 2; a picture shorter than the
            // wallpaper rounds to 0 or 1, and both decode at full size.
            options.inSampleSize = Math.round(options.outHeight
                    / (float) service.wallpaperHeight);
            options.inPreferredConfig = Config.RGB_565;
            Bitmap decoded = BitmapFactory
                    .decodeStream(is, null, options);
            Utils.closeQuietly(is);
            Matrix matrix = new Matrix();
            // E.g. decoded height 900 and wallpaperHeight 1800 give scale 2.0; the width doubles
            // too, which keeps the aspect ratio.
            float scale = service.wallpaperHeight
                    / (float) decoded.getHeight();
            matrix.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(decoded, 0, 0,
                    decoded.getWidth(), decoded.getHeight(), matrix,
                    true);
            bitmapWidth = bitmap.getWidth();
            offsetX = 0;
            // createBitmap can return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (decoded != bitmap) decoded.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            if (!useDefault) loadBitmap(true); // an undecodable file shows the default picture
        } finally {
            Utils.closeQuietly(is);
            System.gc();
        }
    }

    /**
     * 触发垃圾回收
     */
    final void releaseBitmap() {
        System.gc();
    }

    /**
     * 绘制动态壁纸
     */
    private void drawFrame() {
        // A failure to lock, including when surfaceHolder is not yet set, leaves canvas null and
        // skips the frame.
        Canvas canvas = null;
        try {
            canvas = surfaceHolder.lockCanvas();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (canvas != null) {
            // Clearing first leaves every area the picture doesn't cover transparent.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, offsetX, service.statusBarHeight, paint);
            }
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * 绘制并触发下次绘制
     */
    final void drawAndSchedule() {
        drawFrame();
        // Only a visible engine reschedules, so hiding it ends the loop after the current frame.
        if (visible) {
            handler.postDelayed(drawTask, frameDelay);
        }
    }

    /**
     * 动态壁纸图片加载
     */
    public void reloadWallpaper() {
        SharedPreferences sp = service.getSharedPreferences(
                "wallpaper", Context.MODE_PRIVATE);
        String tempFile = sp.getString("file", filePath);

        boolean exist = false;
        if (tempFile != null) {
            File file = new File(tempFile);
            if (file != null && file.exists()) {
                exist = true;
            }
        }
        // 图片文件不存在时清除配置
        if (!exist) {
            // Clears every key in the "wallpaper" preferences, not only "file", whenever the
            // chosen path is null or missing on disk.
            sp.edit().clear().commit();
        }

        // Three cases: no path and no picture loads the default; a different file that exists
        // replaces the current picture; otherwise the loaded picture stays.
        if (tempFile == null && bitmap == null) {
            this.loadBitmap(true);
        } else if (tempFile != null && !tempFile.equals(filePath) && exist) {
            filePath = tempFile;
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }
            this.loadBitmap(false);
        }

        // Fallback when nothing is loaded yet, e.g. the same path as before but the bitmap was
        // never decoded.
        if (bitmap == null) {
            if (filePath != null && exist) {
                this.loadBitmap(false);
            } else {
                this.loadBitmap(true);
            }
        }
        // Removing the pending task first keeps a single draw loop instead of starting a second
        // one.
        handler.removeCallbacks(drawTask);
        drawAndSchedule();
    }

    public void onCreate(SurfaceHolder surfaceholder) {
        super.onCreate(surfaceholder);
        surfaceHolder = getSurfaceHolder();
        setTouchEventsEnabled(true);
    }

    public void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            System.gc();
        }
        // unregisterReceiver throws if the receiver is not registered; ignoring that still lets
        // super.onDestroy run.
        try {
            service.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public void onOffsetsChanged(float xOffset, float yOffset,
                                 float xOffsetStep, float yOffsetStep, int xPixelOffset,
                                 int yPixelOffset) {
        // A positive pixel offset replaces the fractional xOffset passed to the superclass;
        // drawing ignores both and uses offsetX from touches.
        if (xPixelOffset > 0) {
            xOffset = xPixelOffset;
        }
        super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
                xPixelOffset, yPixelOffset);
    }

    public void onSurfaceChanged(SurfaceHolder surfaceholder, int format,
                                 int width, int height) {
        super.onSurfaceChanged(surfaceholder, format, width, height);
    }

    public void onSurfaceCreated(SurfaceHolder surfaceholder) {
        super.onSurfaceCreated(surfaceholder);
        drawFrame();
    }

    public void onSurfaceDestroyed(SurfaceHolder surfaceholder) {
        super.onSurfaceDestroyed(surfaceholder);
    }

    /**
     * 监听触摸屏幕
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        float currentX = event.getX();
        switch (event.getAction()) {
            // Pressing restarts the draw loop, so frames follow the finger while it moves.
            case MotionEvent.ACTION_DOWN: {
                lastTouchX = event.getX();
                handler.removeCallbacks(drawTask);
                drawAndSchedule();
                break;
            }
            case MotionEvent.ACTION_UP: {
                handler.removeCallbacks(drawTask);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves by the finger's horizontal change since the last event, then clamps. E.g.
                // a 1080 screen and a 2160 picture allow -1080 to 0. A picture narrower than the
                // screen gets 0 when the result is positive, and screenWidth - bitmapWidth
                // otherwise.
                offsetX = (int) (currentX - lastTouchX + offsetX);
                if (offsetX > 0) {
                    offsetX = 0;
                } else if (offsetX < (service.screenWidth - bitmapWidth)) {
                    offsetX = service.screenWidth - bitmapWidth;
                }
                lastTouchX = currentX;
                break;
            }
        }
        super.onTouchEvent(event);
    }

    /**
     * 监听屏幕是否可见
     */
    public void onVisibilityChanged(boolean visible) {
        this.visible = visible;
        // Becoming visible draws one frame but does not restart the loop; hiding removes the
        // pending frame.
        if (visible) {
            drawFrame();
        } else {
            handler.removeCallbacks(drawTask);
        }
        super.onVisibilityChanged(visible);
    }

}
