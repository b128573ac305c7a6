/*
 * Holds one request's parameters, URL, method code and synchronous flag. send runs it through a
 * RequestRunnable on the calling thread or on TaskRunner.executor. buildQuery turns the Bundle
 * into a URL-encoded query string, and buildParams turns it into name-value pairs. Both add
 * "userid" from PointsManager.getId unless the marker key "getuserid_" is present, in which case
 * they remove the marker instead. Both change the Bundle passed in.
 */
package android.content;

import app.ads.points.sdk.util.TaskRunner;

import android.os.Bundle;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.message.BasicNameValuePair;

public class ServerRequest {

  public static String networkUnavailable="networkunavailable";
  public static String error="error";
  int method;
  Bundle params;
  String url;
  private boolean synchronous = false;
  Context context;
  
  public ServerRequest(Context context, Bundle params, String url, int method, boolean synchronous) {
    this.params = params;
    this.url = url;
    this.method = method;
    this.synchronous = synchronous;
    this.context = context;
  }

 
  /**
   * A null Bundle gives an empty string with no "?". {a: "x y"} without the marker gives something
   * like "?a=x+y&userid=42", with pairs in the Bundle's key order.
   */
  String buildQuery(Bundle params) {
    if (params == null) {
      return "";
    }
    
    StringBuilder sb = new StringBuilder();
    
    // the user id is added unless the request asks to leave it out
    if(!params.containsKey("getuserid_")) {
      params.putString("userid",
          Long.toString(PointsManager.getId(context)));
    } else {
      params.remove("getuserid_");
    }
    
    Iterator<String> iter = params.keySet().iterator();
    String value = "";
    while (iter.hasNext()) {
      String key = iter.next();

      // Values are cast to String; a key whose value is null or not a String is left out.
      try {
        value = URLEncoder.encode((String)params.get(key), "UTF-8");
      } catch (Exception e) {
        e.printStackTrace();
        value = null;
      }
      if (value != null) {
        sb.append(key + "=" + value);
        if (iter.hasNext()) {
          sb.append("&");
        }
      }
    }
    return "?" + sb.toString();
  }

  /**
   * Unlike buildQuery, values are kept through toString rather than a String cast, and they are
   * not URL-encoded. Null values are skipped. A null Bundle returns null rather than an empty
   * list.
   */
  final ArrayList buildParams(Bundle params) {
    if (params == null)
      return null;
    

    if(!params.containsKey("getuserid_")) {
      params.putString("userid",
          Long.toString(PointsManager.getId(context)));
    } else {
      params.remove("getuserid_");
    }
    
    Iterator iter = params.keySet().iterator();
    
    ArrayList parameters = new ArrayList();
    
    while (iter.hasNext()) {
      String key = (String) iter.next();
      Object val = params.get(key);
      if (val == null)
        continue;

      BasicNameValuePair nvp = new BasicNameValuePair(key, val.toString());
      parameters.add(nvp);

    }
    return parameters;
  }
  

  public void send(ResultCallback r) {
    // Synchronous requests run on the caller's thread; otherwise send returns as soon as the task
    // is submitted to the shared executor.
    if(synchronous) {
      new RequestRunnable(this, r).run();
    } else {
      TaskRunner.executor.submit(new RequestRunnable(this, r));
    }
  }
  
}
