/*
 * Keeps the signed-in user's profile in a private SharedPreferences file. createLoginSession
 * writes the login flag and profile fields in one committed batch, isLoggedIn reads the flag back,
 * and getUserDetails copies the profile strings into a map keyed by the same constants. The
 * preferences handle and its single editor are made once per instance and shared by all methods.
 */
package bradetix.prs.goods.run.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    /**
     * Both handles are public, so outside code can read or stage writes directly; edits staged on
     * the editor stay pending until a commit or apply.
     */
    public SharedPreferences pref;
    public SharedPreferences.Editor editor;

    private static final String PREF_NAME = "TruckAppPref";
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * The key constants are public so other classes can look up the same entries by name.
     */
    public static final String FIRST_TIME    =   "first_time";

    public static final String NAME    =   "u_name";
    public static final String MOBILE_NUMBER =   "u_mobile_number";
    public static final String TYPE =   "u_type";
    public static final String ALT_NUMBER    =   "u_alt_number";
    public static final String ADDRESS    =   "u_address";
    public static final String LANDMARK  =  "u_landmark";
    public static final String PIN_CODE  =  "u_pin_code";
    public static final String IMAGE_URL  =  "u_image_url";
    public static final String STATUS  =  "u_status";
    public static final String CITY_NAME  =  "city_name";
    public static final String STATE_NAME  =  "state_name";
    public static final String NUM_LOADS  =  "num_loads";
    public static final String TOKEN  =  "token";
    public static final String LANGUAGE  =  "app_language";

    public SessionManager(Context context){
        // MODE_PRIVATE limits the file to this app, and each instance opened under the same name
        // sees the same stored values.
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public void createLoginSession(String name,String mobileno,String type, String altno ,
                                    String address, String landmark, String pincode,
                                    String cityName, String stateName, String status){

        editor.putBoolean(IS_LOGIN, true);
        editor.putString(NAME, name);
        editor.putString(MOBILE_NUMBER, mobileno);
        editor.putString(TYPE,type);
        editor.putString(ALT_NUMBER,altno);
        editor.putString(ADDRESS, address);
        editor.putString(LANDMARK, landmark);
        editor.putString(CITY_NAME,cityName);
        editor.putString(STATE_NAME,stateName);
        editor.putString(STATUS,status);
        editor.putString(PIN_CODE,pincode);
        // commit writes the whole batch synchronously, so a later isLoggedIn call returns true.
        editor.commit();
    }


    /**
     * Every lookup defaults to null, so the map always holds eleven keys, and a key never stored
     * maps to null rather than being absent.
     */
    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(IMAGE_URL,pref.getString(IMAGE_URL, null));
        user.put(NAME, pref.getString(NAME, null));
        user.put(MOBILE_NUMBER, pref.getString(MOBILE_NUMBER, null));
        user.put(TYPE, pref.getString(TYPE, null));
        user.put(ALT_NUMBER,pref.getString(ALT_NUMBER,null));
        user.put(ADDRESS,pref.getString(ADDRESS,null));
        user.put(LANDMARK,pref.getString(LANDMARK,null));
        user.put(PIN_CODE,pref.getString(PIN_CODE,null));
        user.put(CITY_NAME,pref.getString(CITY_NAME,null));
        user.put(STATE_NAME,pref.getString(STATE_NAME,null));
        user.put(STATUS,pref.getString(STATUS,null));
        return user;
    }


    public boolean isLoggedIn(){
        // Defaults to false when nothing has been stored yet, such as before the first login.
        return pref.getBoolean(IS_LOGIN, false);
    }
}
