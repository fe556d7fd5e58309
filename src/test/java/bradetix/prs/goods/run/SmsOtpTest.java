/*
 * Delivers an SMS to SignInActivity the way the system does, as a broadcast carrying one 3GPP PDU,
 * to check that the OTP is read and verified without typing. deliverPdu encodes a sender number
 * and ASCII text into an SMS-DELIVER PDU. receiveSms broadcasts it and idles the main looper, so
 * the receiver runs before the test goes on. The tests expect the OTP to be taken only after the
 * SMS permissions are granted and an OTP has been requested.
 */
package bradetix.prs.goods.run;

import android.Manifest;
import android.content.Intent;
import android.provider.Telephony;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import bradetix.prs.goods.R;
import bradetix.prs.goods.run.activity.DetailsActivity;
import bradetix.prs.goods.run.activity.SignInActivity;
import stubs.host.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The OTP read from the incoming SMS is verified without typing. */
public class SmsOtpTest extends AppTestBase {

    /** A GSM SMS-DELIVER PDU (no SMSC, 7-bit default alphabet; the text is plain ASCII). */
    static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC address
        out.write(0x04); // SMS-DELIVER, no more messages
        out.write(from.length()); // sender: digit count, type, semi-octets
        out.write(0x81);
        // Digits are packed two to a byte with the first digit in the low nibble, and an odd count
        // pads the last high nibble with F. For 12345 the bytes are 0x21, 0x43, 0xF5.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            out.write(high << 4 | (from.charAt(i) - '0'));
        }
        out.write(0x00); // protocol id
        out.write(0x00); // 7-bit default alphabet
        out.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        out.write(text.length()); // septets, packed below
        // Each character's 7 bits go in above the bits already pending, and each full byte is
        // written from the bottom. For "AB", pending becomes 0x41 | 0x42<<7 = 0x2141, so 0x41 is
        // written and 0x21 (6 bits) stays pending.
        int bits = 0, pending = 0;
        for (char c : text.toCharArray()) {
            pending |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, pending >>>= 8) {
                out.write(pending & 0xFF);
            }
        }
        // Leftover bits short of a full byte go out as the last byte, with zeros above them; in
        // the "AB" case that byte is 0x21.
        if (bits > 0) {
            out.write(pending);
        }
        return out.toByteArray();
    }

    static void receiveSms(String text) {
        // The pdus extra holds the array of PDUs, and format "3gpp" tells the platform's SMS
        // parser how they are encoded.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("2956789012", text)}).putExtra("format", "3gpp"));
        // Idling the main looper delivers the broadcast to registered receivers before the method
        // returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void otpSmsIsVerifiedWithoutTyping() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS);
        SignInActivity activity = SignInOtpTest.signInScreen();
        String phone = newPhone();
        SignInOtpTest.requestOtp(activity, phone);
        String otp = SignInActivity.extractOtp(AppHost.lastSms(phone));

        // The same SMS the service sent is delivered back to the device, so the code read from it
        // equals otp.
        receiveSms(AppHost.lastSms(phone));
        waitFor(activity::isFinishing);

        // The toast is expected to show the OTP taken from the SMS.
        assertEquals(otp, ShadowToast.getTextOfLatestToast());
        assertEquals(DetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void smsIsReadOnlyOnceAllowedAndOnlyAfterAnOtpRequest() {
        String[] sms = {Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS};
        SignInActivity denied = SignInOtpTest.signInScreen();
        // answerPermissions returns the permissions the screen asked for and answers them; here
        // they are denied, so the following SMS must give no toast.
        assertArrayEquals(sms, IntroAndLanguageTest.answerPermissions(denied, false));
        receiveSms("123456 is your OTP.");
        assertNull(ShadowToast.getTextOfLatestToast());

        // A second screen, with no OTP requested on it, is granted the permissions.
        SignInActivity allowed = start(SignInActivity.class, null);
        assertArrayEquals(sms, IntroAndLanguageTest.answerPermissions(allowed, true));
        receiveSms("654321 is your OTP.");
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // Two toasts are awaited, and the latest is the verify-OTP error message; the screen
        // neither finishes nor starts another activity.
        assertEquals(allowed.getString(R.string.verify_otp_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(allowed.isFinishing());
        assertNull(shadowOf(allowed).getNextStartedActivity());
    }
}
