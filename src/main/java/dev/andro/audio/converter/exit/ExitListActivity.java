/*
 * Exit screen with three click handlers that take the tapped View: Rate and MoreApps open RPHelper
 * URLs through ACTION_VIEW, and Exit finishes the activity.
 */
package dev.andro.audio.converter.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import dev.andro.audio.converter.R;

/**
 * The exit screen that HomeActivity opens on Back.
 */
public class ExitListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_list);
    }

    public void Rate(View v) {
        // The store link is rate_url with this app's package name appended, so the same prefix
        // works for any package.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RPHelper.rate_url
                + getPackageName())));
    }

    public void MoreApps(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(RPHelper.more_url)));
    }

    public void Exit(View v) {
        finish();
    }
}
