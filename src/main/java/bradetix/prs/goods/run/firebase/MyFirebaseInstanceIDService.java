/*
 * Reacts to a new Firebase token by saving it in the session prefs and, when the device is online,
 * sending it with the stored mobile number to the login endpoint. onTokenRefresh fetches the
 * token, storeToken commits it and reads the mobile number, and updateToken makes the asynchronous
 * call. A successful reply whose status is the text "true" rewrites the login session with the
 * user details it carries. No request is made when offline or when the token is null.
 */
package bradetix.prs.goods.run.firebase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import bradetix.prs.goods.run.retrofit.ApiInterface;
import bradetix.prs.goods.run.retrofit.Login;
import bradetix.prs.goods.run.session.SessionManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        //Noting the refresh on logcat without exposing the token
        Log.d(TAG, "Refreshed token received: " + (refreshedToken != null));

        //Storing the token to shared preference
        storeToken(refreshedToken);
    }

    private void storeToken(String token) {
        SessionManager sessionManager= new SessionManager(getApplicationContext());
        sessionManager.editor.putString(SessionManager.TOKEN,token);
        // commit writes synchronously, so the token is stored before the network request starts.
        sessionManager.editor.commit();
        // Null when no number was saved; it is still passed on to the request.
        String mobile=sessionManager.pref.getString(SessionManager.MOBILE_NUMBER, null);
        Log.d(TAG, "Refreshed Number: " + mobile);
        updateToken(mobile, token, sessionManager);
    }
    public void updateToken(final String mobile, String token,final SessionManager sessionManager) {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Online only when an active network exists and reports both available and connected;
        // otherwise the token stays stored with no request.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnected();
        if(isConnected){
            ApiInterface mApiService = this.getInterfaceService();
            if(token!=null) {
                Call<Login> mService = mApiService.authenticate(mobile, token);
                // enqueue runs the request off the calling thread; on Android, Retrofit delivers
                // these callbacks on the main thread.
                mService.enqueue(new Callback<Login>() {
                    @Override
                    public void onResponse(Call<Login> call, Response<Login> response) {
                        Log.d(TAG, "Refreshed response: " + response.message());
                        // Only 2xx replies are read; others are logged by message and dropped.
                        if (response.isSuccessful()) {
                            Login mLoginObject = response.body();
                            String u_status = mLoginObject.getU_status();
                            Log.d(TAG, "Refreshed status: " + u_status);
                            // Only the exact string "true" saves the session, and the mobile saved
                            // is the one sent in the request, not one from the reply.
                            if(u_status.equals("true")){
                                String u_name = mLoginObject.getU_name();
                                String u_type = mLoginObject.getU_type();
                                String u_alt_number = mLoginObject.getU_alt_number();
                                String u_address = mLoginObject.getU_address();
                                String u_landmark = mLoginObject.getU_landmark();
                                String u_pin_code = mLoginObject.getU_pin_code();
                                String u_city_name = mLoginObject.getU_city_name();
                                String u_state_name = mLoginObject.getU_state_name();
                                sessionManager.createLoginSession(u_name,mobile,u_type,u_alt_number,u_address,u_landmark,u_pin_code,u_city_name,u_state_name,u_status);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Login> call, Throwable t) {
                        // Log error here since request failed
                        call.cancel();
                        // The failure is reported to crash logging as well as logcat; nothing is
                        // retried.
                        FirebaseCrash.logcat(Log.ERROR, "My Firebase Instance Id Service", "Refreshed failure: " + t.getMessage());
                        Log.d(TAG, "Refreshed failure: " + t.getMessage());
                    }
                });
            }
        }
    }
    /**
     * Builds a new Retrofit client on every call, with a Gson converter so the JSON reply maps
     * onto Login.
     */
    private ApiInterface getInterfaceService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
