/*
 * Saved-stories screen on the same layout as the recent-stories screen: title, back button, then a
 * permission check through PermissionHelper. A grant fills the ViewPager with a
 * SavedStoriesPagerAdapter and links the TabLayout to it. A refusal shows a toast and calls
 * finish, so the screen closes directly instead of going through onBackPressed. Runtime request
 * results come back through onRequestPermissionsResult, which picks between the same two
 * callbacks.
 */
package universal.app.wst.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import universal.app.wst.R;
import universal.app.wst.adapters.SavedStoriesPagerAdapter;
import universal.app.wst.activities.base.BaseActivity;
import universal.app.wst.utils.App;
import universal.app.wst.utils.PermissionHelper;

public class SavedStoryActivity extends BaseActivity implements PermissionHelper.Callback {

    App app;

    @Override
    public void onPermissionsGranted(){
        ViewPager viewPager = findViewById(R.id.vpStatuses);
        TabLayout tabs = findViewById(R.id.tabs);
        // A new adapter is built on each grant, so the pages are recreated if permissions are
        // granted twice.
        viewPager.setAdapter(new SavedStoriesPagerAdapter(getSupportFragmentManager()));
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public void showPermissionError(){
        Toast.makeText(this, R.string.Insufficient_app_permission, Toast.LENGTH_SHORT).show();
        // finish ends this activity, and the screen below it in the back stack shows again.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = (App) getApplicationContext();

        if (app.isAdLoaded())
            app.showAd();
        ((TextView)findViewById(R.id.title)).setText("Saved Story");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        new PermissionHelper(this, this, this).checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only request code 1 is handled, and other codes are ignored. An empty grantResults
            // array, as when the request is interrupted, counts as refused.
            case PermissionHelper.REQUEST_CODE: {
                boolean permissionsGranted = grantResults.length > 0;
                // The loop stops at the first refused entry, because one refusal already decides
                // the result.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        permissionsGranted = false;
                        break;
                    }
                }
                if (permissionsGranted) {onPermissionsGranted();}else{showPermissionError();}
                return;
            }
        }
    }
}
