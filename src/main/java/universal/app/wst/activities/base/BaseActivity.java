/*
 * Wraps each activity's base context with CalligraphyContextWrapper before it is attached, so
 * every subclass gets the wrapped context.
 */
package universal.app.wst.activities.base;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("NullableProblems")
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
