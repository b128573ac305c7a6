/*
 * Checks ServerRequest against a local HttpServer that echoes the method, the raw query and the
 * body. A GET carries the bundle as an encoded query plus the user id, a POST with getuserid_
 * sends only the body, and failures reach the callback as the error or networkUnavailable values.
 */
package android.content;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Bundle;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {
  private final Context c = RuntimeEnvironment.getApplication();
  private String result;

  private String send(String url, int method, Bundle params) {
    // Returns whatever the callback stored, so it relies on send having called back before it
    // returns.
    new ServerRequest(c, params, url, method, true).send(json -> result = json);
    return result;
  }

  @Test
  public void sendGetsAndPostsOrReportsFailure() throws Exception {
    // Port 0 lets the system pick a free port.
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      byte[] b = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
          + new String(ex.getRequestBody().readAllBytes())).getBytes();
      ex.sendResponseHeaders(200, b.length);
      ex.getResponseBody().write(b);
      ex.close();
    });
    server.start();
    String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    Bundle get = new Bundle();
    get.putString("q", "a b");
    String got = send(url, 0, get);
    assertTrue(got, got.startsWith("GET ") && got.contains("q=a+b"));
    assertTrue(got, got.contains("userid=" + PointsManager.getId(c)));
    Bundle post = new Bundle();
    post.putString("q", "x");
    post.putString("getuserid_", "");
    // No query string, and a body holding only q=x.
    assertEquals("POST null q=x", send(url, 1, post));
    server.stop(0);
    // With the server stopped the request fails, which reports the error value.
    assertEquals(ServerRequest.error, send(url, 0, null));
    shadowOf(c.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    assertEquals(ServerRequest.networkUnavailable, send(url, 0, null));
  }
}
