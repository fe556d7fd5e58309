/*
 * Replacement, for the tests and the start command, of the pincode service at www.whizapi.com
 * (/api/v2/util/ui/in/indian-city-by-postal-code?pin=...&project-app-key=...): looks the pin up in
 * the small data file pincodes.csv next to this class.
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.StubServers.Reply;
import stubs.server.StubServers.Req;

/**
 * Loads pincodes.csv at construction into a map from six-digit pin to post office, city and state.
 * It then answers GET on one fixed path with ResponseCode 401 for a blank key, 1 for a malformed
 * pin, 2 for an unknown pin, or 0 with one Data entry.
 */
final class PincodeService implements StubServers.Service {

    private static final List<String> PATH = Arrays.asList("api", "v2", "util", "ui", "in", "indian-city-by-postal-code");
    /** pincode -> {post office, city, state} */
    private final Map<String, String[]> pins = new HashMap<>();

    PincodeService() {
        try (InputStream in = PincodeService.class.getResourceAsStream("pincodes.csv")) {
            if (in == null) {
                throw new IllegalStateException("stubs/server/pincodes.csv is not on the class path");
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] f = line.split(",");
                if (f.length == 4 && f[0].trim().matches("\\d{6}")) {
                    pins.put(f[0].trim(), new String[]{f[1].trim(), f[2].trim(), f[3].trim()});
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Reply handle(Req r) {
        if (!r.method.equals("GET") || !r.path.equals(PATH)) {
            return Reply.error(404, "no route /" + String.join("/", r.path));
        }
        String key = r.query.getOrDefault("project-app-key", "").trim();
        String pin = r.query.getOrDefault("pin", "").trim();
        if (key.isEmpty()) {
            return reply("401", "project-app-key is missing", null);
        }
        if (!pin.matches("\\d{6}")) {
            return reply("1", "Invalid pin code " + pin, null);
        }
        String[] place = pins.get(pin);
        if (place == null) {
            return reply("2", "No record found for pin code " + pin, null);
        }
        return reply("0", "OK", StubServers.obj("Pincode", pin, "Address", place[0], "City", place[1], "State", place[2]));
    }

    private static Reply reply(String code, String message, Map<String, Object> data) {
        List<Object> list = new ArrayList<>();
        if (data != null) {
            list.add(data);
        }
        return Reply.json(StubServers.obj("ResponseCode", code, "ResponseMessage", message,
                "ResponseDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()), "Data", list));
    }
}
