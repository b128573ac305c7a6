package android.content;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Runs one ServerRequest: method 1 posts the bundle as form pairs, any other method sends a GET
 * with the bundle as query. The callback gets the body, ServerRequest.networkUnavailable when
 * there is no active network, or ServerRequest.error when the request fails.
 */
class RequestRunnable implements Runnable {

  private final ServerRequest request;
  private final ResultCallback callback;

  RequestRunnable(ServerRequest request, ResultCallback callback) {
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void run() {
    ConnectivityManager cm = (ConnectivityManager) request.context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected()) {
      callback.onResult(ServerRequest.networkUnavailable);
      return;
    }
    String result;
    try {
      HttpUriRequest r;
      if (request.method == 1) {
        HttpPost post = new HttpPost(request.url);
        List<NameValuePair> pairs = request.buildParams(request.params);
        if (pairs != null) post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        r = post;
      } else {
        r = new HttpGet(request.url + request.buildQuery(request.params));
      }
      HttpResponse response = new DefaultHttpClient().execute(r);
      result = response.getStatusLine().getStatusCode() == 200
          ? EntityUtils.toString(response.getEntity(), "UTF-8") : ServerRequest.error;
    } catch (Exception e) {
      result = ServerRequest.error;
    }
    callback.onResult(result);
  }
}
