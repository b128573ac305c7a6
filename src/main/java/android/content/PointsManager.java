/*
 * Keeps a coin balance and related settings in the "acmesdk" shared preferences and drives the
 * SDK's timed features from them. A static handler backed by MessageHandler receives delayed
 * messages; scheduleCards and showCards post code 598 to show campaign cards after a delay given
 * in minutes, and the card dismiss listener posts it again. startFull stores the host's class
 * names, loads defaults once through initPrefs, runs StartupTask on a new thread and schedules
 * cards. Coins are earned for installed and run apps and spent to remove ads or pass the buy
 * prompt, with a refresh broadcast after most balance changes.
 */
package android.content;

import app.ads.points.sdk.model.AppInfo;
import app.ads.points.sdk.tracker.AppTracker;
import app.ads.points.sdk.util.CommonUtil;
import app.ads.points.sdk.util.PrefsInitializer;
import app.ads.points.sdk.util.TaskRunner;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PromoDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.CardListView;
import android.view.CoinView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PointsManager {
  /**
   * Set to true by MessageHandler when it handles 589 or 568.
   */
  static boolean started = false;
  
  public static Handler handler;
  static {
    // CommonUtil.init runs before the handler exists; Handler(Callback) binds to the Looper of
    // whichever thread first loads this class.
    CommonUtil.init();
    handler = new Handler(new MessageHandler());


  }
  

  
  /**
   * Read-modify-write of the stored balance without a lock; a negative count subtracts, and the
   * result can drop below zero.
   */
  public static void addCoins(Context c, int numberOfCoins) {
    Preferences p = getPrefs(c);
    p.put("pref_key_coins",
        p.getInt("pref_key_coins", 0) + numberOfCoins);
  }
  
  public static void showCoinDialog(Context c, int type,
      DialogInterface.OnDismissListener dismissListener, boolean immediate) {
    final CoinView view = new CoinView(c);
    view.setMode(type);
    
    final Dialog dialog = new Dialog(c);
    // The feature must be requested before setContentView; 1 is Window.FEATURE_NO_TITLE.
    dialog.getWindow().requestFeature(1);
    dialog.setContentView(view);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFF000000));
    
    DisplayMetrics dm = c.getResources().getDisplayMetrics();
    // Width is the larger of three quarters of the shorter screen side and that side minus 32 dp;
    // for 1080 px at density 3, max(810, 1080 - 96) = 984 px.
    int screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
    int maxWidth = screenWidth - CommonUtil.dpToPx(c, 32.0F);
    
    final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = (int) Math.max(screenWidth * 0.75, maxWidth);
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    lp.gravity = Gravity.CENTER;
    dialog.getWindow().setAttributes(lp);
    
    view.setDialog(dialog);
    
    dialog.setOnDismissListener(new ChainedDismissListener(dismissListener));
    
    // immediate only decides whether the back key is handled by BackKeyListener.
    if(immediate) {
      dialog.setOnKeyListener(new BackKeyListener(c));
    }
    // A failed show is printed and swallowed, so the dismiss listener does not run in that case.
    try {
      dialog.show();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }
  

  /**
   * scheduleCards multiplies the difference between pref_key_showcointime and this total by 1000
   * to get milliseconds, so the total is treated as seconds there.
   */
  public static void addRunTime(Context c, long runTime) {
    Preferences p = getPrefs(c);
    p.put("pref_key_run_time",
        p.getLong("pref_key_run_time",
            Long.valueOf(0)) + runTime);
  }
  

  /**
   * Locking on the class serialises reward checks. An app with no launch intent earns nothing. A
   * run state of 3 pays the install reward. A state of 0 is first initialised and pays the install
   * reward only if it then reads 3. A positive state other than 3 is treated as a time and pays
   * the daily reward once its calendar day has passed.
   */
  public static void rewardForApp(Context c, String pName) {
    synchronized (PointsManager.class) {
      if (c.getPackageManager().getLaunchIntentForPackage(pName) == null) return;
        long firstRunTime = AppTracker.getRunState(c, pName);
        if (firstRunTime == 3) {
            int temp = AppTracker.recordRun(c, pName);
            AppInfo info = AppTracker.getAppInfo(c, pName);
            // The install reward is paid only when recordRun returns a positive count and
            // AppTracker has info for the package.
            if (temp > 0 && info != null) {
              int productCoins = info.points;
                PointsManager.addCoins(c, productCoins);
                AppTracker.recordRun(c, pName);
                PointsManager.toast(c, "安装并运行获得" + productCoins + "个积分");
              c.sendBroadcast(new Intent("acmesdk_ACTION_REFRESH_POINTS"));
            }

        } else {
          if (firstRunTime == 0) {
            AppTracker.initRunState(c, pName);
            // Here the early return stops the daily check; that check would not pass anyway,
            // because firstRunTime still holds the old value 0.
            if (AppTracker.getRunState(c, pName) == 3) {
                int temp = AppTracker.recordRun(c, pName);
                AppInfo info = AppTracker.getAppInfo(c, pName);
                if (temp > 0 && info != null) {
                    int productCoins = info.points;
                  PointsManager.addCoins(c, productCoins);
                    AppTracker.recordRun(c, pName);
                    PointsManager.toast(c, "安装并运行获得" + productCoins + "个积分");
                  c.sendBroadcast(new Intent("acmesdk_ACTION_REFRESH_POINTS"));
                }

                return;
            }

          }
          // daily reward: a fifth of the install reward, at least one coin
          if (firstRunTime > 0 && PointsManager.isAfterDay(firstRunTime)) {
            AppTracker.recordRun(c, pName);
            AppInfo info = AppTracker.getAppInfo(c, pName);
            if (info != null) {
                // info.points 12 gives 12 / 5 = 2 coins; 4 gives 0, raised to 1.
                int coins = Math.max(info.points / 5, 1);
              PointsManager.addCoins(c, coins);
                AppTracker.recordRun(c, pName);
                PointsManager.toast(c, "每天运行获得" + coins + "个积分");
              c.sendBroadcast(new Intent("acmesdk_ACTION_REFRESH_POINTS"));
            }

          }
        }
    }

  }
  

  /**
   * Sets one wake-up alarm for the next run. If pref_key_task falls on today's calendar date, the
   * alarm goes to tomorrow; otherwise it goes to today. A stored 0 is in 1970, so it always picks
   * today.
   */
  public static void scheduleAlarm(Context c) {
    long deadline = getPrefs(c).getLong("pref_key_task", 0);
    long now = System.currentTimeMillis();
    
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(now);
    int nowDay = calendar.get(Calendar.DAY_OF_YEAR),
        nowYear = calendar.get(Calendar.YEAR);
    
    calendar.setTimeInMillis(deadline);
    int deadlineDay = calendar.get(Calendar.DAY_OF_YEAR),
        deadlineYear = calendar.get(Calendar.YEAR);
    
    AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pi = pendingIntent(c, CommonUtil.getAlarmAction(c));
    // No alarm is set when CommonUtil gives no alarm action, because pendingIntent then returns
    // null.
    if (pi != null) {
      am.set(AlarmManager.RTC_WAKEUP, nowYear == deadlineYear
              && nowDay == deadlineDay ?
          nextTime(c, nowDay + 1) : nextTime(c, nowDay), pi);
    }
  }
  

  /**
   * Full start with card scheduling turned on.
   */
  public static void start(Context c,
      String shortcutActivity,
      String cardActivity, String downloadServiceName) {
    startFull(c, shortcutActivity,
        cardActivity, downloadServiceName, true);
  }
  

  public static void startFull(Context c,
      String shortcutActivity,
      String cardActivity, String downloadServiceName, boolean startThreads) {

    // Clears the TaskRunner stop flag before any background work is started.
    TaskRunner.stopped = false;
    
    Preferences p = getPrefs(c);
    
    // Empty or null names leave the previously stored value in place.
    if(shortcutActivity != null && shortcutActivity.length() > 0) {
      p.put("pref_key_shortcut_class", shortcutActivity);
    }
    if(cardActivity != null && cardActivity.length() > 0) {
      p.put("pref_key_card_activity", cardActivity);
    }
    if(downloadServiceName != null && downloadServiceName.length() > 0) {
      p.put("pref_key_downloadservice", downloadServiceName);
    }
    
    // Defaults are loaded before StartupTask and isCoinTimeReached read them.
    initPrefs(c);
    
    new Thread(new StartupTask(c)).start();
    
    // Campaigns are loaded and requested only once run time has reached the coin threshold.
    if(isCoinTimeReached(c)) {
      CommonUtil.loadCampaigns(c, (CampaignListener) null, true);
      CommonUtil.requestCampaigns(c, 2);
    }
    
    if(startThreads) {
      scheduleCards(c);
    }
    
  }
  

  /**
   * If showBuyCointDialog is set, coin dialog mode 0 opens whatever the balance. Otherwise, a
   * balance of at least pref_key_coinnumremove pays that cost, records the time and sets the
   * banner flag, and a lower balance only shows a toast. With the default cost 0, removal always
   * succeeds. The refresh broadcast is sent on every path.
   */
  public static void removeAds(Context c,
      boolean showBuyCointDialog, DialogInterface.OnDismissListener dismissListener) {
    int coinNumRemove = PointsManager.getPrefs(c).getInt("pref_key_coinnumremove", 0);
    if(PointsManager.getCoins(c) >= coinNumRemove) {
      if(showBuyCointDialog) {
        PointsManager.showCoinDialog(c, 0, dismissListener, false);
      } else {
        PointsManager.addCoins(c, -coinNumRemove);
        PointsManager.getPrefs(c).put("pref_key_last_removed_time",
            System.currentTimeMillis());
        PointsManager.toast(c, "去广告成功,稍候广告会自动消失!");
        
        PointsManager.getPrefs(c).put("pref_key_remove_banner", true);
      }
    } else {
      if(showBuyCointDialog) {
        PointsManager.showCoinDialog(c, 0, dismissListener, false);
      } else {
        PointsManager.toast(c, "积分不足,去广告失败!");
      }
    }
    c.sendBroadcast(new Intent("acmesdk_ACTION_REFRESH_POINTS"));
  }
  

  public static void showCards(final Context c,
      final boolean interactive, final Runnable callback,
      ArrayList campaigns) {
    


    // The top task of getRunningTasks(1) decides whether this package is in front.
    ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    // cards are only shown while this app is in the foreground
    if(!c.getPackageName().equals(tasks
        .get(0).topActivity.getPackageName())) {
      // Leaving while in the background drops any queued card message without posting a new one,
      // so cards pause until something schedules 598 again.
      handler.removeMessages(598);
      return;
    }
    
    // With nothing to show, the callback runs at once; a non-interactive call also re-queues the
    // next card after pref_key_carddelayed minutes.
    if(campaigns == null || campaigns.size() == 0) {
      if(callback != null) callback.run();
      if(!interactive) {
        Preferences p = getPrefs(c);
        int cardDelayed =
            p.getInt("pref_key_carddelayed", 0);
        if(cardDelayed != 0) {
          Message m = new Message();
          m.what = 598;
          m.obj = c; 
          handler.removeMessages(598);
          handler.sendMessageDelayed(m, cardDelayed * 60 * 1000);
        }
      }
      return;
    }
    
    // Non-interactive cards open the stored card activity in a new task with the list as the
    // "list" extra; nothing happens when no class name is stored.
    if(!interactive) {
      Preferences p = getPrefs(c);
      
      String className = p.getString(
          "pref_key_card_activity", "");
      if(className.length() != 0) {
        Intent i = new Intent();
        i.setClassName(c.getPackageName(), className);
        i.putExtra("list", campaigns);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(i);
      }
    } else {
      // Interactive cards use a full-screen translucent dialog that the back key or an outside
      // touch cannot cancel; only the card view can close it.
      final Dialog dialog = new Dialog(c, 
          android.R.style.Theme_Translucent_NoTitleBar);
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      final CardListView view = new CardListView(c, dialog);
      view.setCampaigns(campaigns, interactive);
      
      dialog.setContentView(view);
      if(interactive) {
        Drawable d = c.getResources().getDrawable(
            android.R.drawable.screen_background_dark);
        dialog.getWindow().setBackgroundDrawable(
            d);
      } else {
        Drawable d = c.getResources().getDrawable(
            android.R.drawable.screen_background_dark_transparent);
        dialog.getWindow().setBackgroundDrawable(d);
      }
      
      final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
      lp.width = WindowManager.LayoutParams.MATCH_PARENT;
      lp.height = WindowManager.LayoutParams.MATCH_PARENT;
      lp.gravity = Gravity.CENTER;
      dialog.getWindow().setAttributes(lp);
      
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      
      dialog.setOnShowListener(new CardShowListener(campaigns, c, interactive, view));
      

      // CardDismissListener cleans up the view and then runs the callback.
      dialog.setOnDismissListener(new CardDismissListener(view, interactive, callback, c));
      try {
        dialog.show();
      } catch(Exception e) {
        if(callback != null) {
          callback.run();
        }
      }
    }
  }
  
  public static void showPromo(final Context c, boolean direct,
      boolean showCoinDialog, DialogInterface.OnDismissListener dismissListener) {
    PromoDialog promoDialog = new PromoDialog(c, direct, showCoinDialog);
    promoDialog.setOnDismissListener(dismissListener);
    promoDialog.show();
  }
  


  /**
   * c must be a Context, and it is cast as one. Below the pref_key_showbuycoin threshold, an
   * Activity with checkCoins false gets coin dialog mode 2. Any other caller launches the stored
   * shortcut class with extra "buy" set to true. At or above the threshold, the threshold is
   * deducted. For example, 5 coins against 10 prompts, while 10 coins pays 10 and leaves 0.
   */
  public static void showBuyCoin(Object c,
      DialogInterface.OnDismissListener dismissListener, boolean checkCoins) {
    boolean isActivity = c instanceof Activity;
    Preferences p = getPrefs((Context) c);
    
    int currentCoins = p.getInt("pref_key_coins", 0);
    int showBuyCoin = p.getInt("pref_key_showbuycoin", 0);
    
    if(currentCoins < showBuyCoin) {
      if(!checkCoins && isActivity) {
        PointsManager.showCoinDialog((Activity) c, 2, dismissListener, true);
      } else {
        Intent i = new Intent();
        i.setComponent(new ComponentName(((Context) c).getPackageName(),
            PointsManager.getPrefs((Context) c).getString("pref_key_shortcut_class", "")));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra("buy", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Context) c).startActivity(i);
      }
    } else {
      PointsManager.removeCoins((Context) c, showBuyCoin);
    }
  }
  

  
  

  /**
   * Compares calendar dates in the default time zone, ignoring the time of day. A previous time on
   * 31 Dec and now on 1 Jan gives a higher year, so true. An earlier hour on the same day gives
   * false.
   */
  public static boolean isAfterDay(long time) {
    long now = System.currentTimeMillis();
    
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(now);
    int nowDay = calendar.get(Calendar.DAY_OF_YEAR),
        nowYear = calendar.get(Calendar.YEAR);
    
    calendar.setTimeInMillis(time);
    int prevDay = calendar.get(Calendar.DAY_OF_YEAR),
        prevYear = calendar.get(Calendar.YEAR);
    
    return nowYear > prevYear
        || (nowYear == prevYear && nowDay > prevDay);
  }
  
  /**
   * Creates a new wrapper on each call; all of them read and write the same "acmesdk" file.
   */
  public static Preferences getPrefs(Context c) {
    return new Preferences(c, "acmesdk");
  }
  
  /**
   * Also sets pref_key_remove_buy_dialog on every deduction.
   */
  public static void removeCoins(Context c, int coins) {
    PointsManager.addCoins(c, -coins);
    PointsManager.getPrefs(c).put("pref_key_remove_buy_dialog",true);
  }
  

  public static void setLastCardTime(Context c, long time) {
    getPrefs(c).put("pref_key_last_show_card_time", time);
  }
  
  /**
   * Uses a plain 18 sp TextView as the toast view, shown for the long duration at the bottom.
   */
  public static void toast(Context c, String text) {
    Toast t = new Toast(c);
    TextView tv = new TextView(c);
    tv.setTextSize(18);
    tv.setText(text);
    t.setView(tv);
    t.setDuration(Toast.LENGTH_LONG);
    t.setGravity(Gravity.BOTTOM, 0, 0);
    t.show();
  }
  
  /**
   * Returns -1 if no id is stored even after ensureUserId.
   */
  public static long getId(Context c) {
    CommonUtil.ensureUserId(c);
    return getPrefs(c).getLong("pref_key_id", -1);
  }
  
  

  /**
   * Gives an alarm time on the given day of the year, with the minute taken from
   * CommonUtil.randomInt(30, 59). Seconds and milliseconds keep their current values. Calendar is
   * lenient by default, so a day past the end of the year rolls into the next year.
   */
  private static long nextTime(Context c, int day) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    int hour = calendar.get(Calendar.HOUR_OF_DAY),
        nowDay = calendar.get(Calendar.DAY_OF_YEAR);
    
    calendar.set(Calendar.DAY_OF_YEAR, day);
    
    // evening hour with probability 3/7, otherwise around noon
    int[] hours = new int[] {
      CommonUtil.randomInt(18, 22),
      CommonUtil.randomInt(11, 13)
    };
    // (int)(7 * random) yields 0 to 6, and the three values 0, 1 and 2 pick the evening hour.
    int index = ((int) (7.0 * Math.random()) < 3)
        ? 0 : 1;
    int hourOfDay = hours[index];
    
    // For today, if the chosen hour has already come and CommonUtil says not to run today, the
    // alarm moves to tomorrow.
    if(day == nowDay && hour >= hourOfDay
        && !CommonUtil.shouldRunToday(c)
        ) {
      calendar.set(Calendar.DAY_OF_YEAR, day + 1);
    }
    
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, CommonUtil.randomInt(30, 59));
    
    return calendar.getTimeInMillis();
  }
  
  
 
  private static PendingIntent pendingIntent(Context c, String action) {
    if (action == null || action.length() == 0) return null;
    
    Intent i = new Intent(action);
    // Request code 0 with FLAG_UPDATE_CURRENT reuses one matching broadcast, so each
    // AlarmManager.set replaces the earlier alarm.
    return PendingIntent.getBroadcast(c, 0, i,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }
  

  public static boolean isBannerRemoved(Context c) {
    return getPrefs(c).getBoolean("pref_key_remove_banner", false);
  }
  
  /**
   * Returns true when no removal is active. When a removal is active, it returns true once the
   * whole days since removal reach pref_key_daynumremove, and clears the flag. An interval of 0
   * never expires. 71 hours counts as 2 days, so with an interval of 3 it is not yet expired. A
   * missing interval reads as -1, which is always reached.
   */
  public static boolean isRemoveExpired(Context c) {
    Preferences p = getPrefs(c);
    if (PointsManager.isBannerRemoved(c)) {
      long removeTime = p.getLong("pref_key_last_removed_time", 0);
      int removeInterval = p.getInt("pref_key_daynumremove", -1);
      if (removeInterval != 0) {
        long now = System.currentTimeMillis();
        long diff = now - removeTime;
        long days = diff / (1000 * 60 * 60 * 24);
        if (days >= removeInterval) {
          p.put("pref_key_remove_banner", false);
            return true;
        }
      }
    } else {
        return true;
    }
    return false;
  }
  

  public static boolean isCoinTimeReached(Context c) {
    Preferences p = getPrefs(c);
    long coinTime =
        p.getLong("pref_key_showcointime", 0);
    // A threshold of 0 or below means the time is never reached.
    return coinTime > 0 && p.getLong("pref_key_run_time", 0)
        >= coinTime;
  }
  
  public static int getCoins(Context c) {
    return getPrefs(c).getInt("pref_key_coins", 0);
  }
  

  public static long getLastCardTime(Context c) {
    return getPrefs(c).getLong("pref_key_last_show_card_time", 0);
  }
  
  public static int getDayNumRemove(Context context) {
      Preferences p = getPrefs(context);
      int removeInterval =
              p.getInt("pref_key_daynumremove", -1);
      // -1 marks a missing value; initPrefs loads the defaults, and then a missing value reads as
      // 0.
      if (removeInterval == -1) {
          initPrefs(context);
          removeInterval =
                  p.getInt("pref_key_daynumremove", 0);
      }
      return removeInterval;
  }
  
  public static int getCoinNumRemove(Context context) {
      Preferences p = getPrefs(context);
      return p.getInt("pref_key_coinnumremove", 0);
  }
  

  /**
   * Queues a single card message, and only when pref_key_carddelayed is non-zero. The delay is
   * computed in int, so more than 35791 minutes overflows.
   */
  public static void scheduleCards(Context c) {
    Preferences p = getPrefs(c);
    int cardDelayed = p.getInt("pref_key_carddelayed", 0);
    if(cardDelayed != 0) {
      Message m = new Message();
      m.obj = c;
      m.what = 598; 
      
      handler.removeMessages(598);
      if(isCoinTimeReached(c)) {
        long lastCardTime = getLastCardTime(c);
        // No card shown yet means the first card comes 15 seconds later.
        if(lastCardTime == 0) {

          handler.sendMessageDelayed(m, 15 * 1000);
        } else {
          long now = System.currentTimeMillis();
          long delta = now - lastCardTime;
          long interval = cardDelayed * 60 * 1000;
          // With 30 minutes set and the last card shown 10 minutes ago, the delay is 1800000 -
          // 600000 = 1200000 ms. Once the interval has passed, the delay is at least 15 s.
          if(now > lastCardTime) {
            handler.sendMessageDelayed(m, Math.max(
                interval - delta, 15 * 1000));
          } else {

            // Here delta is negative, and Handler treats a negative delay as zero, so the message
            // is due immediately.
            handler.sendMessageDelayed(m, delta);
          }
        }
      } else {
        long runTime = p.getLong("pref_key_run_time", 0);
        long showCoinTime = p.getLong("pref_key_showcointime", 0);
        
        // Waits for the run time still missing plus 15 s. A threshold of 600 with a run time of
        // 450 gives 150000 + 15000 = 165000 ms.
        long dt = (showCoinTime - runTime) * 1000;
        handler.sendMessageDelayed(m, dt + 15 * 1000);
      }
    }
  }
  
 
  private static void initPrefs(Context c) {
      Preferences p = getPrefs(c);
    // pref_key_init is written only after load and applyTo succeed, so a failed load is retried on
    // the next call.
    if(!p.getBoolean("pref_key_init", false)) {
      PrefsInitializer mi = new PrefsInitializer(c);
      try {
        mi.load();
        mi.applyTo(p);
        p.put("pref_key_init", true);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
