package bradetix.prs.goods.run.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

import bradetix.prs.goods.run.session.SessionManager;

/**
 * Launcher. Sends a signed-in user to MainActivity and anyone else to SignInActivity (which shows
 * the intro on a first run), then closes itself so Back does not return here.
 */
public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SessionManager sessionManager = new SessionManager(getApplicationContext());
        Intent intent;
        if (sessionManager.isLoggedIn()) {
            FirebaseCrash.logcat(Log.INFO, TAG, "Redirecting to MainActivity.java");
            intent = new Intent(this, MainActivity.class);
        } else {
            FirebaseCrash.logcat(Log.INFO, TAG, "Redirecting to SignInActivity.java");
            intent = new Intent(this, SignInActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
