/*
 * Collects a user's profile on one form, checks it, registers it with a server and, when a picture
 * was picked, uploads that picture before opening the main screen. On start it reads the saved
 * session. A stored status of "true" fills the form from saved values and locks the user type, and
 * the phone number always comes from the session and cannot be edited. Typing a six-character
 * pincode asks a lookup service for the city and state. Proceed validates every field and then
 * calls registration; its success either calls the image upload or saves the login session and
 * moves on, and the upload's success saves the image URL and session and moves on too. All three
 * requests share one progress dialog field, and each offers a retry action when its request fails.
 */
package bradetix.prs.goods.run.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.filter.SimpleGestureFilter;
import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.PincodeInfo;
import bradetix.prs.goods.run.retrofit.Register;
import bradetix.prs.goods.run.retrofit.Result;
import bradetix.prs.goods.run.session.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Implements the gesture filter's listener so the filter it creates can report swipes and double
 * taps back to this screen.
 */
public class DetailsActivity extends AppCompatActivity
        implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Session storage that is read to prefill the form and written with the token, the image URL
     * and the login data. It is created in onCreate, so it is non-null in every handler after
     * that.
     */
    SessionManager session;
    private SimpleGestureFilter detector;
    /**
     * Path of the picked image on disk, empty until a pick succeeds. Registration success uploads
     * the image only when this is non-empty.
     */
    private String imagePath = "";
    /**
     * Matched in onRequestPermissionsResult to tell that the reply belongs to the storage and
     * camera request made when the profile image is tapped.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    private static final int YOUR_SELECT_PICTURE_REQUEST_CODE = 1;
    /**
     * Values taken from the form on proceed and sent to the server. Each is assigned only when its
     * field passes its check, so they all hold current input only once the combined check lets
     * registration run.
     */
    private String status, mobile_number, name, type, alt_mobile, address, landmark, pin_code, city_name, state_name, image_url;
    /**
     * Values read from the session in onCreate and used to fill the form.
     */
    private String u_status, u_mobile_number, u_name, u_type, u_alt_number, u_address, u_landmark, u_pin_code, u_city_name, u_state_name, u_image_url;
    private static final String BASE_URL = "https://truck.example";
    private ArrayAdapter<String> useradapter;
    /**
     * Spinner entries whose positions carry meaning: 0 is the prompt, 1 maps to type "S" and 2 to
     * type "T", both on prefill and on proceed.
     */
    private ArrayList<String> usertypes;
    /**
     * Set by ButterKnife.bind and released in onDestroy.
     */
    Unbinder unbinder;
    /**
     * The latest request's progress dialog, dismissed with the screen so that no window outlives it.
     */
    ProgressDialog progressDialog;

    /**
     * Views injected by ButterKnife.bind in onCreate; they are null before that call, so nothing
     * may touch them earlier.
     */
    @BindView(R.id.phoneNumberTextInputLayout)
    TextInputLayout phoneNumberTextInputLayout;
    @BindView(R.id.nameTextInputLayout)
    TextInputLayout nameTextInputLayout;
    @BindView(R.id.alternatePhoneNumberTextInputLayout)
    TextInputLayout alternatePhoneNumberTextInputLayout;
    @BindView(R.id.pincodeTextInputLayout)
    TextInputLayout pincodeTextInputLayout;
    @BindView(R.id.landmarkTextInputLayout)
    TextInputLayout landmarkTextInputLayout;
    @BindView(R.id.addressTextInputLayout)
    TextInputLayout addressTextInputLayout;
    @BindView(R.id.cityTextInputLayout)
    TextInputLayout cityTextInputLayout;
    @BindView(R.id.stateTextInputLayout)
    TextInputLayout stateTextInputLayout;
    @BindView(R.id.selectUserTypeSpinner)
    Spinner selectUserTypeSpinner;
    @BindView(R.id.profileImage)
    CircleImageView profileImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding, so that ButterKnife can find the annotated views
        // in it.
        setContentView(R.layout.activity_details);

        unbinder = ButterKnife.bind(this);

        // The filter gets this activity as both context and listener; dispatchTouchEvent feeds it
        // every touch.
        detector = new SimpleGestureFilter(this, this);

        session = new SessionManager(getApplicationContext());

        usertypes = new ArrayList<String>();
        // The prompt sits at index 0, so position 0 means no user type was chosen.
        usertypes.add(0, getString(R.string.select_user_type));
        usertypes.add(1, getString(R.string.shopkeeper));
        usertypes.add(2, getString(R.string.transporter));

        useradapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, usertypes);
        useradapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        selectUserTypeSpinner.setAdapter(useradapter);
        // Selection changes need no handling here; proceed reads the selected position directly.
        selectUserTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // STATUS tells whether a profile was saved before. The mobile number is stored in both
        // cases and is shown read-only.
        u_status = session.pref.getString(SessionManager.STATUS, null);
        u_mobile_number = session.pref.getString(SessionManager.MOBILE_NUMBER, null);
        phoneNumberTextInputLayout.getEditText().setText(u_mobile_number);
        phoneNumberTextInputLayout.setEnabled(false);

        // A saved profile fills every field and locks the user type. With any other status the
        // form starts empty apart from the phone number.
        if (u_status.equals("true")) {
            u_image_url = session.pref.getString(SessionManager.IMAGE_URL, null);
            u_name = session.pref.getString(SessionManager.NAME, null);
            u_type = session.pref.getString(SessionManager.TYPE, null);
            u_alt_number = session.pref.getString(SessionManager.ALT_NUMBER, null);
            u_address = session.pref.getString(SessionManager.ADDRESS, null);
            u_landmark = session.pref.getString(SessionManager.LANDMARK, null);
            u_pin_code = session.pref.getString(SessionManager.PIN_CODE, null);
            u_city_name = session.pref.getString(SessionManager.CITY_NAME, null);
            u_state_name = session.pref.getString(SessionManager.STATE_NAME, null);

            // Glide shows the account icon as a placeholder until the stored URL loads, then
            // center-crops it into the circle.
            Glide.with(this).load(u_image_url).centerCrop().placeholder(R.drawable.ic_account).crossFade().into(profileImage);
            // Writes back the same URL that was just read, with a synchronous commit.
            session.editor.putString(SessionManager.IMAGE_URL, u_image_url);
            session.editor.commit();

            nameTextInputLayout.getEditText().setText(u_name);
            alternatePhoneNumberTextInputLayout.getEditText().setText(u_alt_number);
            addressTextInputLayout.getEditText().setText(u_address);
            landmarkTextInputLayout.getEditText().setText(u_landmark);
            pincodeTextInputLayout.getEditText().setText(u_pin_code);
            // Stored type "S" selects position 1 (shopkeeper); any other value selects position 2
            // (transporter).
            selectUserTypeSpinner.setSelection((u_type.equals("S")) ? 1 : 2);
            selectUserTypeSpinner.setEnabled(false);
            cityTextInputLayout.getEditText().setText(u_city_name);
            stateTextInputLayout.getEditText().setText(u_state_name);

        } else {
            // With no saved profile the prefill values are nulled; the mobile number read above is
            // kept.
            u_state_name = null;
            u_city_name = null;
            u_landmark = null;
            u_address = null;
            u_alt_number = null;
            u_type = null;
            u_name = null;
            u_image_url = null;
        }

        // The watcher is added after the prefill, so setting a saved pincode does not start a
        // lookup at launch. From then on every edit calls the lookup, which ignores text that is
        // not six characters long. For example, typing 560001 digit by digit calls it six times,
        // and only the last call sends a request.
        pincodeTextInputLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again rather than using the Editable passed in; both hold the
                // same text here.
                getCityStateByPincode(pincodeTextInputLayout.getEditText().getText().toString());
            }
        });
    }

    @OnClick(R.id.proceedButton)
    void onClickProceedButton() {
        // Closes the keyboard before any validation feedback is shown.
        hideKeyboard();

        // Both branches give the text of imagePath, so image_url is either the chosen path or
        // empty.
        image_url = (imagePath.equals("")) ? "" : imagePath;
        // The phone number is taken as shown; its field is disabled and is not validated here.
        mobile_number = phoneNumberTextInputLayout.getEditText().getText().toString();

        if (TextUtils.isEmpty(nameTextInputLayout.getEditText().getText().toString())) {
            nameTextInputLayout.setErrorEnabled(true);
            nameTextInputLayout.setError(getString(R.string.enter_name));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(nameTextInputLayout);
        } else {
            nameTextInputLayout.setErrorEnabled(false);
            name = nameTextInputLayout.getEditText().getText().toString();
        }

        // Empty and wrong-length alternate numbers get separate errors. For example, 98765 shows
        // the invalid-number error because its length is 5, not 10.
        if (TextUtils.isEmpty(alternatePhoneNumberTextInputLayout.getEditText().getText().toString())) {
            alternatePhoneNumberTextInputLayout.setErrorEnabled(true);
            alternatePhoneNumberTextInputLayout.setError(getString(R.string.enter_alt_number));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(alternatePhoneNumberTextInputLayout);
        } else if (alternatePhoneNumberTextInputLayout.getEditText().getText().toString().length() != 10) {
            alternatePhoneNumberTextInputLayout.setErrorEnabled(true);
            alternatePhoneNumberTextInputLayout.setError(getString(R.string.invalid_number));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(alternatePhoneNumberTextInputLayout);
        } else {
            alt_mobile = alternatePhoneNumberTextInputLayout.getEditText().getText().toString();
            alternatePhoneNumberTextInputLayout.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(addressTextInputLayout.getEditText().getText().toString())) {
            addressTextInputLayout.setErrorEnabled(true);
            addressTextInputLayout.setError(getString(R.string.enter_address));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(addressTextInputLayout);
        } else {
            addressTextInputLayout.setErrorEnabled(false);
            address = addressTextInputLayout.getEditText().getText().toString();
        }

        if (TextUtils.isEmpty(landmarkTextInputLayout.getEditText().getText().toString())) {
            landmarkTextInputLayout.setErrorEnabled(true);
            landmarkTextInputLayout.setError(getString(R.string.enter_landmark));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(landmarkTextInputLayout);
        } else {
            landmarkTextInputLayout.setErrorEnabled(false);
            landmark = landmarkTextInputLayout.getEditText().getText().toString();
        }

        // The pincode must be exactly 6 characters. For example, 5600 shows the invalid-pincode
        // error, while an empty field shows the enter-pincode error.
        if (TextUtils.isEmpty(pincodeTextInputLayout.getEditText().getText().toString())) {
            pincodeTextInputLayout.setErrorEnabled(true);
            pincodeTextInputLayout.setError(getString(R.string.enter_pincode));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(pincodeTextInputLayout);
        } else if (pincodeTextInputLayout.getEditText().getText().length() != 6) {
            pincodeTextInputLayout.setErrorEnabled(true);
            pincodeTextInputLayout.setError(getString(R.string.invalid_pincode));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(pincodeTextInputLayout);
        } else {
            pincodeTextInputLayout.setErrorEnabled(false);
            pin_code = pincodeTextInputLayout.getEditText().getText().toString();
        }

        // The spinner has no error text, so an unselected user type is reported by a toast and a
        // shake instead.
        if (selectUserTypeSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, R.string.please_select_user_type, Toast.LENGTH_SHORT).show();
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(selectUserTypeSpinner);
        }

        // City and state may come from the pincode lookup or be typed; either way they are only
        // checked for being non-empty.
        if (TextUtils.isEmpty(cityTextInputLayout.getEditText().getText().toString())) {
            cityTextInputLayout.setErrorEnabled(true);
            cityTextInputLayout.setError(getString(R.string.enter_city));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(cityTextInputLayout);
        } else {
            cityTextInputLayout.setErrorEnabled(false);
            city_name = cityTextInputLayout.getEditText().getText().toString();
        }

        if (TextUtils.isEmpty(stateTextInputLayout.getEditText().getText().toString())) {
            stateTextInputLayout.setErrorEnabled(true);
            stateTextInputLayout.setError(getString(R.string.enter_state));
            YoYo.with(Techniques.Shake).duration(700).repeat(1).playOn(stateTextInputLayout);
        } else {
            stateTextInputLayout.setErrorEnabled(false);
            state_name = stateTextInputLayout.getEditText().getText().toString();
        }

        // Registration runs only when every field is non-empty, the alternate number has 10 digits,
        // the pincode 6, and a user type is chosen.
        if (!(selectUserTypeSpinner.getSelectedItemPosition() == 0)
                && !(TextUtils.isEmpty(nameTextInputLayout.getEditText().getText().toString()))
                && alternatePhoneNumberTextInputLayout.getEditText().getText().length() == 10
                && !(TextUtils.isEmpty(addressTextInputLayout.getEditText().getText().toString()))
                && !(TextUtils.isEmpty(landmarkTextInputLayout.getEditText().getText().toString()))
                && pincodeTextInputLayout.getEditText().getText().length() == 6
                && !(TextUtils.isEmpty(cityTextInputLayout.getEditText().getText().toString()))
                && !(TextUtils.isEmpty(stateTextInputLayout.getEditText().getText().toString()))) {
            // Position 1 sends "S" and position 2 sends "T", the same codes the prefill maps back
            // to positions.
            type = (selectUserTypeSpinner.getSelectedItemPosition() == 1) ? "S" : "T";
            nameTextInputLayout.setErrorEnabled(false);
            alternatePhoneNumberTextInputLayout.setErrorEnabled(false);
            addressTextInputLayout.setErrorEnabled(false);
            landmarkTextInputLayout.setErrorEnabled(false);
            pincodeTextInputLayout.setErrorEnabled(false);
            cityTextInputLayout.setErrorEnabled(false);
            stateTextInputLayout.setErrorEnabled(false);
            // Marks the profile as complete; this value is sent to the server and later saved in
            // the session.
            status = "true";

            registerProcessWithRetrofit();
        }
    }

    @OnClick(R.id.profileImage)
    void onClickProfileImage() {
        final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (!hasPermissions(DetailsActivity.this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(DetailsActivity.this, PERMISSIONS, PERMISSION_REQUEST_CODE);
        } else {
            openImageIntent();
        }
    }

    /**
     * Opens a chooser over apps that can pick an image; request code 1010 is the one
     * onActivityResult waits for.
     */
    private void openImageIntent() {
        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);
        Intent chooserIntent = Intent.createChooser(galleryIntent, getString(R.string.choose_image));
        startActivityForResult(chooserIntent, 1010);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled pick is ignored, and imagePath keeps its previous
        // value.
        if (resultCode == RESULT_OK && requestCode == 1010) {
            if (data == null) {
                Toast.makeText(this, R.string.unable_to_pick_image, Toast.LENGTH_SHORT).show();
            } else {
                Uri selectedImageUri = data.getData();
                // The MediaStore DATA column is queried to turn the content URI into a file path
                // for Glide and for the later upload.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
                // A cursor with no row, or a row with no path, is no image to load.
                if (cursor != null && cursor.moveToFirst() && !cursor.isNull(cursor.getColumnIndex(filePathColumn[0]))) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // Storing the path here is what makes a later successful registration call
                    // uploadImage.
                    imagePath = cursor.getString(columnIndex);
                    Glide.with(this).load(new File(imagePath)).into(profileImage);
                    cursor.close();
                } else {
                    // The cursor is closed on both branches, including one that had no usable row.
                    if (cursor != null) cursor.close();
                    Toast.makeText(this, R.string.unable_to_load_image, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // All three permissions start as granted in the map and the reply overwrites the ones it
        // names, so a permission missing from the reply counts as granted. An empty result array,
        // as when the request is interrupted, is treated as denial. For example, a reply that
        // denies only CAMERA stores PERMISSION_DENIED for it and shows the denied toast.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                if (grantResults.length > 0) {
                    // Pairs each permission with the result at the same index.
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if ((perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) &&
                            (perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                            (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        openImageIntent();
                    } else
                        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard through the focused view's window token; with nothing focused there
     * is no token, so it does nothing.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns false at the first permission that is not granted. Below API 23, or when context or
     * permissions is null, the loop is skipped and true is returned, since runtime grants only
     * apply from API 23 on.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public void onSwipe(int direction) {
        // Swipes up and down both only hide the keyboard. Other directions do nothing.
        switch (direction) {
            case SimpleGestureFilter.SWIPE_UP:
                hideKeyboard();
                break;
            case SimpleGestureFilter.SWIPE_DOWN:
                hideKeyboard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDoubleTap() {
    }

    /**
     * Looks up the city and state for a six-character pincode and writes them into their fields,
     * where proceed reads them. It tests the field's current text rather than the argument. The
     * retry action passes the pincode captured when the request was made.
     */
    public void getCityStateByPincode(final String pincode) {
        if (pincodeTextInputLayout.getEditText().getText().toString().length() == 6) {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            // Needs an active network that is both available and connected; otherwise only a long
            // snackbar is shown, with no retry.
            if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
                //connected to the internet
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("Getting data");
                progressDialog.setMessage("Getting data from server...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                // The dialog cannot be cancelled, so the form stays blocked until a reply or a
                // failure dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();

                // Built on each call with its own base URL, separate from BASE_URL, which
                // registration and upload use.
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://www.whizapi.com/api/v2/util/ui/in/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                ApiInterface mApiService = retrofit.create(ApiInterface.class);

                Call<PincodeInfo> mService = mApiService.getPincodeInfo("YOUR_WHIZAPI_APP_KEY", pincode);
                mService.enqueue(new Callback<PincodeInfo>() {
                    @Override
                    public void onResponse(Call<PincodeInfo> call, Response<PincodeInfo> response) {
                        // Dismissed before any branch, so every reply ends the wait; a non-success
                        // HTTP reply then shows a short server-error snackbar.
                        progressDialog.dismiss();
                        if (response.isSuccessful()) {
                            PincodeInfo pincodeInfo = response.body();
                            String responseCode = pincodeInfo.getResponseCode();
                            String responseMessage = pincodeInfo.getResponseMessage();
                            PincodeInfo.Pincode[] data = pincodeInfo.getData();
                            // Only code "0" with message "OK" counts as a match, and the first
                            // data entry supplies the city and state. Any other pair is shown as
                            // "code, message" in a toast, and the fields keep their text.
                            if (responseCode.equals("0") && responseMessage.equals("OK")) {
                                cityTextInputLayout.getEditText().setText(data[0].getCity());
                                stateTextInputLayout.getEditText().setText(data[0].getState());
                            } else {
                                Toast.makeText(DetailsActivity.this, responseCode + ", " + responseMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else
                            Snackbar.make(findViewById(R.id.activity_details), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<PincodeInfo> call, Throwable t) {
                        // The call is cancelled and the dialog dismissed, and the retry action
                        // reruns the lookup with the same pincode. An exception while showing this
                        // is logged to Firebase rather than thrown.
                        call.cancel();
                        try {
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.activity_details), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getCityStateByPincode(pincode);
                                        }
                                    });
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.show();
                        } catch (Exception e) {
                            FirebaseCrash.logcat(Log.ERROR, "Details Activity", e.getMessage());
                        }
                    }
                });
            } else {
                //no internet
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.activity_details), "Please check your internet connection!", Snackbar.LENGTH_LONG);
                snackbar.show();
            }
        }
    }

    /**
     * Sends the picked image and the mobile number as a multipart request. It is reached after
     * registration succeeded with imagePath set, or from its own retry. Success saves the returned
     * URL and the login session and then opens the main screen.
     */
    private void uploadImage() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            //connected to the internet
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(getString(R.string.uploading_image));
            progressDialog.setMessage(getString(R.string.uploading_image_server));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The file is read from imagePath as stored by onActivityResult.
            File file = new File(imagePath);
            final ApiInterface upload = getInterfaceService();
            RequestBody requestFile = RequestBody.create(
                    MediaType.parse("multipart/form-data"),
                    file
            );

            // The server receives the image under the part name "uploaded_file" with its on-disk
            // file name, and the number as a plain-text part.
            MultipartBody.Part body = MultipartBody.Part.createFormData("uploaded_file", file.getName(), requestFile);
            RequestBody img_mobile_number = RequestBody.create(MediaType.parse("text/plain"), mobile_number);

            Call<Result> resultCall = upload.uploadImage(body, img_mobile_number);
            resultCall.enqueue(new Callback<Result>() {
                @Override
                public void onResponse(Call<Result> call, Response<Result> response) {
                    if (response.isSuccessful()) {
                        Result result = response.body();
                        String status = result.getResult();
                        String url = result.getUrl();
                        // Success means the result equals the app's success string resource. Any
                        // other result only closes the dialog and leaves the user on the form.
                        if (status.equals(getString(R.string.success))) {
                            progressDialog.dismiss();
                            // The returned URL is committed synchronously before the login session
                            // is created and the main screen opens.
                            session.editor.putString(SessionManager.IMAGE_URL, url);
                            session.editor.commit();
                            // This saves the registration status (the field, not the local
                            // upload result above).
                            session.createLoginSession(name, mobile_number, type, alt_mobile, address, landmark, pin_code, city_name, state_name, DetailsActivity.this.status);
                            Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else
                            progressDialog.dismiss();
                    } else {
                        progressDialog.dismiss();
                        Snackbar.make(findViewById(R.id.activity_details), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<Result> call, Throwable t) {
                    // Retry repeats only the upload; registration already succeeded and is not
                    // sent again.
                    call.cancel();
                    try {
                        progressDialog.dismiss();
                        Snackbar snackbar = Snackbar
                                .make(findViewById(R.id.activity_details), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        uploadImage();
                                    }
                                });
                        snackbar.setActionTextColor(Color.RED);
                        snackbar.show();
                    } catch (Exception e) {
                        FirebaseCrash.logcat(Log.ERROR, "Details Activity", e.getMessage());
                    }
                }
            });
        } else {
            //no internet
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.activity_details), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadImage();
                        }
                    });
            // Without a network the upload still offers a retry, while the lookup and registration
            // only show a message in that case.
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    /**
     * Sends the validated fields together with the Firebase token. It is called by proceed and by
     * its own retry actions, which reuse the field values from the last proceed.
     */
    private void registerProcessWithRetrofit() {
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected()) {
            //connected to the internet
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle("Registering data");
            progressDialog.setMessage("Saving data to server...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();

            final ApiInterface mApiService = getInterfaceService();
            // FirebaseInstanceId.getToken returns null while no token has been generated yet; that
            // case stops here with a toast and a retry.
            String token = FirebaseInstanceId.getInstance().getToken();

            if (token != null) {
                // The token is committed to the session before the request, whatever
                // registration's outcome.
                session.editor.putString(SessionManager.TOKEN, token);
                session.editor.commit();

                // The first argument is a single space; the rest are the values collected on
                // proceed, with status "true" and the token last.
                Call<Register> mService = mApiService.registration(" ", name, mobile_number, type, alt_mobile, address, landmark, pin_code, city_name, state_name, status, token);
                mService.enqueue(new Callback<Register>() {
                    @Override
                    public void onResponse(Call<Register> call, Response<Register> response) {
                        if (response.isSuccessful()) {
                            Register result = response.body();
                            // This local status hides the field. Inside the branch below it equals
                            // "true", so the session gets the same value the field holds.
                            String status = result.getStatus();
                            if (status.equals("true")) {
                                //upload image process & continue with proceed button
                                if (!imagePath.equals("")) {
                                    //upload Image method
                                    progressDialog.dismiss();
                                    uploadImage();
                                } else {
                                    //next activity direct
                                    progressDialog.dismiss();
                                    session.createLoginSession(name, mobile_number, type, alt_mobile, address, landmark, pin_code, city_name, state_name, status);
                                    Intent intent = new Intent(DetailsActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    // Finishing removes the form, so back from the main screen
                                    // does not return to it.
                                    finish();
                                }
                            } else
                                progressDialog.dismiss();
                        } else {
                            // A non-success HTTP reply shows a short server-error snackbar with no
                            // retry.
                            progressDialog.dismiss();
                            Snackbar.make(findViewById(R.id.activity_details), R.string.server_error, Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<Register> call, Throwable t) {
                        call.cancel();
                        try {
                            progressDialog.dismiss();
                            Snackbar snackbar = Snackbar
                                    .make(findViewById(R.id.activity_details), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                                    .setAction(R.string.retry, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Retry rebuilds the request from the current fields,
                                            // including reading the token again.
                                            registerProcessWithRetrofit();
                                        }
                                    });
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.show();
                        } catch (Exception e) {
                            FirebaseCrash.logcat(Log.ERROR, "Details Activity", e.getMessage());
                        }
                    }
                });
            } else {
                // The dialog shown above is dismissed before the missing token is reported.
                progressDialog.dismiss();
                Toast.makeText(DetailsActivity.this, R.string.token_not_generated, Toast.LENGTH_SHORT).show();
                Snackbar snackbar = Snackbar
                        .make(findViewById(R.id.activity_details), R.string.network_error, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                registerProcessWithRetrofit();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        } else {
            //no internet
            Snackbar snackbar = Snackbar
                    .make(findViewById(R.id.activity_details), "Please check your internet connection!", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    /**
     * Builds a new Retrofit client on BASE_URL with a Gson converter for each call; registration
     * and upload both use it.
     */
    private ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }

    @Override
    protected void onDestroy() {
        // A dismissed dialog ignores the later dismiss of a reply that arrives after this.
        if (progressDialog != null) progressDialog.dismiss();
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the form without sending or saving anything, and finish() then closes this
        // activity.
        super.onBackPressed();
        finish();
    }
}
