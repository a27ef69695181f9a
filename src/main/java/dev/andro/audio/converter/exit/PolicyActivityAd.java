/*
 * Reuses PolicyActivity's layout and flow, changing only the shown string to the ad policy.
 */
package dev.andro.audio.converter.exit;

import dev.andro.audio.converter.R;

/**
 * Shows the policy of the promoted apps on the home screen.
 */
public class PolicyActivityAd extends PolicyActivity {

    @Override
    protected int policyText() {
        return R.string.ad_policy;
    }
}
