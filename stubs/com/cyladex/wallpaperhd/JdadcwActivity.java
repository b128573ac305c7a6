// Stands in for the ad service's card screen; it shows no cards.
package com.cyladex.wallpaperhd;

import android.app.Activity;

public class JdadcwActivity extends Activity {

}
