/*
 * Callback passed through ServerRequest.send to a RequestRunnable, with one string result.
 */
package android.content;

public interface ResultCallback {
  
  public void onResult(String json);
}
