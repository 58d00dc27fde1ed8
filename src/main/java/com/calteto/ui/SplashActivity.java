package com.calteto.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;
import android.widget.Toast;

import com.belrorix.utheimeenradio.R;

public class SplashActivity extends Activity {

    /**
     * The delay is in milliseconds, so 3000 is three seconds.
     */
    private static final int DURATION = 3000;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final TextView titleTextView = findViewById(R.id.tv_title);
        titleTextView.setText(this.getResources().getString(R.string.title));
        this.onStart();
        // After the delay, the splash shows the wait toast, opens the streaming screen, then
        // finishes so back does not return here. If the splash is destroyed first, onDestroy
        // cancels it.
        handler.postDelayed(() -> {
            Toast.makeText(SplashActivity.this, getString(R.string.please_wait_network)+ getString(R.string.soon), Toast.LENGTH_LONG).show();
            Intent liveStreaming = new Intent(SplashActivity.this, LiveStreamingActivity.class);
            startActivity(liveStreaming);
            finish();
        }, DURATION);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
