/*
 * Shows a policy text in the policy layout; onCreate asks policyText for the string resource, and
 * subclasses override that one method.
 */
package dev.andro.audio.converter.exit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import dev.andro.audio.converter.R;

/**
 * Shows the app's privacy policy.
 */
public class PolicyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy);
        ((TextView) findViewById(R.id.policy_text)).setText(policyText());
    }

    /**
     * Called after setContentView, so the returned resource goes into the already inflated
     * policy_text view.
     */
    protected int policyText() {
        return R.string.privacy_policy;
    }
}
