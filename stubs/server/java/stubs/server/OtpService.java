/*
 * Replacement, for the tests and the start command, of the SMS OTP service at 2factor.in/API/V1/:
 * AUTOGEN makes a random 6-digit OTP under a new session id and "sends" it by printing the SMS to
 * the log and keeping it (StubServers.lastSms); VERIFY checks an OTP against its session.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServers.Reply;
import stubs.server.StubServers.Req;

final class OtpService implements StubServers.Service {

    private final SecureRandom random = new SecureRandom();
    /** session id -> {phone, otp} */
    private final Map<String, String[]> sessions = new HashMap<>();
    /** phone -> the last SMS text sent to it */
    private static final Map<String, String> INBOX = new ConcurrentHashMap<>();

    @Override
    public synchronized Reply handle(Req r) {
        List<String> p = r.path;
        if (!r.method.equals("GET") || p.size() != 7 || !p.get(0).equals("API") || !p.get(1).equals("V1") || !p.get(3).equals("SMS")) {
            return Reply.error(404, "no route /" + String.join("/", p));
        }
        if (p.get(2).trim().isEmpty()) {
            return otp("Error", "Invalid API Key");
        }
        if (p.get(4).equals("VERIFY")) {
            String[] session = sessions.get(p.get(5));
            if (session == null) {
                return otp("Error", "Invalid Session");
            }
            return session[1].equals(p.get(6).trim()) ? otp("Success", "OTP Matched") : otp("Error", "OTP Mismatch");
        }
        if (!p.get(5).equals("AUTOGEN")) {
            return Reply.error(404, "no route /" + String.join("/", p));
        }
        String phone = phone(p.get(4));
        if (phone == null) {
            return otp("Error", "Invalid Phone Number - Length Mismatch(Expected: 10)");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        String session = UUID.randomUUID().toString();
        sessions.put(session, new String[]{phone, code});
        String text = code + " is your OTP. Do not share it with anyone. (template " + p.get(6) + ")";
        INBOX.put(phone, text);
        System.out.println("[SMS to " + phone + "] " + text);
        return otp("Success", session);
    }

    static String lastSms(String phone) {
        String key = phone(phone == null ? "" : phone);
        return key == null ? null : INBOX.get(key);
    }

    /** Digits only, with an optional 91 / 0 prefix dropped; null unless 10 digits remain. */
    private static String phone(String s) {
        String d = s.replaceAll("[\\s+-]", "");
        if (d.length() > 10 && (d.startsWith("91") || d.startsWith("0"))) {
            d = d.substring(d.length() - 10);
        }
        return d.matches("\\d{10}") ? d : null;
    }

    private static Reply otp(String status, String details) {
        return Reply.json(StubServers.obj("Status", status, "Details", details));
    }
}
