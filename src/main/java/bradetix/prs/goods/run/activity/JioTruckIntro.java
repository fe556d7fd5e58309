/*
 * Shows a series of intro slides, each explaining one SMS, phone, camera or storage permission,
 * and then opens the sign-in screen. Slides are added in order, and each askForPermissions call
 * ties its permission to the slide number just added, counting from 1, so the prompt appears when
 * that slide is reached. Skipping is hidden, so the user reaches sign-in by pressing Done on the
 * last slide.
 */
package bradetix.prs.goods.run.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;

import bradetix.prs.goods.R;

public class JioTruckIntro extends AppIntro2 {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to receive SMS", "This permission is required for the app to get OTP", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        // Slide number 1 matches the slide just added. Inserting or reordering slides means
        // renumbering every later call; here slides 1 to 7 map to the seven permissions in order.
        askForPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, 1);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to read SMS", "This permission is required for the app to automatically get the OTP from the SMS", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        askForPermissions(new String[]{Manifest.permission.READ_SMS}, 2);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to send a SMS", "This permission is required for the app to send SMS", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        askForPermissions(new String[]{Manifest.permission.SEND_SMS}, 3);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to place a call", "This permission is required for the app to place a call in case the OTP is not received via SMS", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        askForPermissions(new String[]{Manifest.permission.CALL_PHONE}, 4);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to use your camera", "This permission is required for the app to use your camera to capture a profile picture", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        askForPermissions(new String[]{Manifest.permission.CAMERA}, 5);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to read your storage", "This permission is required for the app to go to your gallery to select a profile picture", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        askForPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 6);

        addSlide(AppIntro2Fragment.newInstance("Allow the app to write to your storage", "This permission is required for the app to store your profile picture", R.drawable.launcher_image, ContextCompat.getColor(this, R.color.colorPrimary)));
        askForPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7);

        // Hides the skip control, so the user moves through the slides one by one.
        showSkipButton(false);
    }

    /**
     * Defers to the library's default handling.
     */
    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);

        // Done leads to sign-in, and finish removes the intro from the back stack, so Back from
        // sign-in does not return here.
        Intent intent = new Intent(this, SignInActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Defers to the library's default handling.
     */
    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }
}
