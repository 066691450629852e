/*
 * Builds the screen in code: one padded TextView holding the privacy_policy string resource,
 * wrapped in a ScrollView so long text scrolls, set as the whole content view.
 */
package com.unity3d.player.privacyview;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * Shows the privacy policy as plain scrolling text. Back returns to the game.
 */
public class PrivacyPolicyActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView policyText = new TextView(this);
        // setPadding takes raw pixels, not dp, so this margin looks smaller on denser screens.
        policyText.setPadding(32, 32, 32, 32);
        policyText.setText(R.string.privacy_policy);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policyText);
        setContentView(scrollView);
    }
}
