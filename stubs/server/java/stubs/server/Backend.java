/*
 * Replacement, for the tests and the start command, of the app's backend (api.example,
 * goods-api.example, truck.example, backend.example): users, uploaded photos, loads, bids, the
 * shopkeeper's ordered picks, ratings, feedback and notifications, all kept in memory. JSON keys
 * are the app's model classes' @SerializedName keys.
 */
package stubs.server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stubs.server.StubServers.Part;
import stubs.server.StubServers.Reply;
import stubs.server.StubServers.Req;

import static stubs.server.StubServers.obj;
import static stubs.server.StubServers.strings;

final class Backend implements StubServers.Service {

    /** The app's R.string.success text, which DetailsActivity compares the upload result with. */
    static final String SUCCESS = "success";
    private static final List<String> POST_KEYS = Arrays.asList("u_mobile_number", "load_post_detail_id", "load_source",
            "load_destination", "load_material", "load_type", "load_weight", "load_pickup_time", "load_package",
            "load_insurance", "load_post_time", "load_status");
    private static final List<String> BID_KEYS = Arrays.asList("u_mobile_number", "b_load_id", "b_detail_id", "b_id",
            "b_details_price", "b_details_pickup", "b_details_condition", "r_avg_rating");
    private static final List<String> USER_KEYS = Arrays.asList("u_id", "u_name", "u_mobile_number", "u_alt_number", "u_image_url");
    /** Field of the /adduser form -> key in the store (and in the Login reply). */
    private static final String[][] USER_FORM = {{"name", "u_name"}, {"type", "u_type"}, {"alt_number", "u_alt_number"},
            {"address", "u_address"}, {"landmark", "u_landmark"}, {"pincode", "u_pin_code"}, {"city_name", "u_city_name"},
            {"state_name", "u_state_name"}};
    private static final Pattern NUMBER = Pattern.compile("^\\s*(-?\\d+(\\.\\d+)?)");

    private final List<Map<String, String>> users = new ArrayList<>();
    private final List<Map<String, String>> loads = new ArrayList<>();
    private final List<Map<String, String>> bids = new ArrayList<>();
    private final List<Map<String, String>> notes = new ArrayList<>();
    private final List<Map<String, String>> ratings = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** load id -> the shopkeeper's picks (bid ids) in order */
    private final Map<String, List<String>> picks = new HashMap<>();

    @Override
    public synchronized Reply handle(Req r) {
        List<String> p = r.path;
        switch (r.method + " " + (p.isEmpty() ? "" : p.get(0)) + "/" + (p.size() - 1)) {
            case "POST adduser/0": return addUser(r);
            case "POST fileupload.php/0": return upload(r);
            case "GET uploads/1": return file(p.get(1));
            case "GET login/2":
                tokens.put(p.get(1), p.get(2));
                return Reply.json(user(p.get(1)) == null ? obj("u_status", "false", "u_mobile_number", p.get(1)) : user(p.get(1)));
            case "GET logout/2":
                tokens.remove(p.get(1), p.get(2));
                return status("true");
            case "POST addpostdata/0": return addPost(r);
            case "GET showdata/0": return postList(newest(loads, l -> true));
            case "GET yourposts/1": return postList(newest(loads, l -> l.get("u_mobile_number").equals(p.get(1))));
            case "GET gettransporterbids/1": return postList(newest(loads, l -> bidOf(l.get("load_post_detail_id"), p.get(1)) != null));
            case "POST search/0":
                String word = r.form("keyword").toLowerCase(Locale.ROOT);
                return postList(newest(loads, l -> POST_KEYS.subList(2, 10).stream()
                        .anyMatch(k -> l.get(k).toLowerCase(Locale.ROOT).contains(word))));
            case "GET getfilterpost/2": return sorted(new ArrayList<>(loads), POST_KEYS, p.get(1), p.get(2), this::postList);
            case "GET getpostdata/2":
                if (load(p.get(1)) == null) return Reply.error(404, "no load " + p.get(1));
                markRead(p.get(2));
                return postList(new ArrayList<>(Arrays.asList(load(p.get(1)))));
            case "POST newbid/0": return newBid(r);
            case "GET getbid/1": return Reply.json(obj("bid", bidsOf(p.get(1))));
            case "GET getfilterbid/3": return sorted(bidsOf(p.get(3)), BID_KEYS, p.get(1), p.get(2), l -> Reply.json(obj("bid", l)));
            case "GET getpriority/6": return priority(p.get(1), p.subList(2, 7));
            case "GET accepted/2": return answer(p.get(1), p.get(2), true);
            case "GET reject/2": return answer(p.get(1), p.get(2), false);
            case "GET clickproceed/4": return proceed(p.get(4), p.get(3));
            case "GET getpostrequest/3": return requestData(load(p.get(1)), bidOf(p.get(1), p.get(2)), p.get(3));
            case "GET getpostrequestshopkeeper/4": return requestData(load(p.get(2)), bid(p.get(2), p.get(3)), p.get(4));
            case "GET addrating/4": return addRating(p.get(1), p.get(2), p.get(3), p.get(4));
            case "POST feedback/0": return addFeedback(r);
            case "GET notification/1": return notifications(user(p.get(1)));
            case "GET notificationcount/1":
                Map<String, String> u = user(p.get(1));
                return status(String.valueOf(u == null ? 0 : notes.stream()
                        .filter(n -> n.get("n_u_id").equals(u.get("u_id")) && n.get("n_read").equals("unread")).count()));
            default: return Reply.error(404, "no route " + r.method + " /" + String.join("/", p));
        }
    }

    // ---- users ----

    private Reply addUser(Req r) {
        String mobile = r.form("mobile_number");
        if (mobile.isEmpty() || r.form("name").isEmpty()) return status("false");
        Map<String, String> u = user(mobile);
        if (u == null) {
            u = strings("u_id", String.valueOf(users.size() + 1), "u_mobile_number", mobile, "u_image_url", "");
            users.add(u);
        }
        for (String[] f : USER_FORM) {
            if (r.form.containsKey(f[0]) || !u.containsKey(f[1])) u.put(f[1], r.form(f[0]));
        }
        if (!r.form("image_url").isEmpty()) u.put("u_image_url", r.form("image_url")); // the app sends " " for "keep"
        u.put("u_status", "true");
        if (!r.form("token").isEmpty()) tokens.put(mobile, r.form("token"));
        return status("true");
    }

    private Reply upload(Req r) {
        Part file = r.parts.get("uploaded_file");
        Part mobile = r.parts.get("img_mobile_number");
        Map<String, String> u = mobile == null ? null : user(mobile.text());
        if (file == null || file.data.length == 0 || u == null) return Reply.json(obj("result", "failure", "url", ""));
        Matcher ext = Pattern.compile("(\\.[A-Za-z0-9]{1,5})$").matcher(file.filename == null ? "" : file.filename);
        String name = "u" + u.get("u_id") + "_" + (files.size() + 1) + (ext.find() ? ext.group(1).toLowerCase(Locale.ROOT) : ".jpg");
        files.put(name, file.data);
        String url = r.scheme + "://" + r.hostHeader + "/uploads/" + name;
        u.put("u_image_url", url);
        return Reply.json(obj("result", SUCCESS, "url", url));
    }

    private Reply file(String name) {
        byte[] data = files.get(name);
        if (data == null) return Reply.error(404, "no file " + name);
        return new Reply(200, name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg", data);
    }

    // ---- loads ----

    private Reply addPost(Req r) {
        String mobile = r.form("mobile");
        if (user(mobile) == null || r.form("source").isEmpty() || r.form("destination").isEmpty()) return status("false");
        String[] values = {mobile, String.valueOf(loads.size() + 1), r.form("source"), r.form("destination"),
                r.form("materialType"), r.form("goodType"), r.form("weight"), r.form("pickup"), r.form("loadpackage"),
                r.form("insurance"), now(), "Posted"};
        Map<String, String> l = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i++) {
            l.put(POST_KEYS.get(i), values[i]);
        }
        loads.add(l);
        return status("true");
    }

    /** {"post":[...],"date":[...]} with date[i] the display time of post[i]. */
    private Reply postList(List<Map<String, String>> list) {
        return Reply.json(obj("post", list, "date", list.stream().map(Backend::stamp).collect(Collectors.toList())));
    }

    private static Map<String, String> stamp(Map<String, String> load) {
        return strings("load_post_detail_id", load.get("load_post_detail_id"), "time", ago(load.get("load_post_time")));
    }

    private Map<String, String> load(String id) {
        return loads.stream().filter(l -> l.get("load_post_detail_id").equals(id)).findFirst().orElse(null);
    }

    private static List<Map<String, String>> newest(List<Map<String, String>> list, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> out = list.stream().filter(keep).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    // ---- bids ----

    private Reply newBid(Req r) {
        String pId = r.form("p_id");
        String mobile = r.form("mobile");
        Map<String, String> load = load(pId);
        if (load == null || user(mobile) == null || r.form("price").isEmpty()) return status("false");
        Map<String, String> b = bidOf(pId, mobile);
        boolean added = b == null;
        if (added) {
            String id = String.valueOf(bids.size() + 1);
            b = strings("u_mobile_number", mobile, "b_load_id", pId, "b_detail_id", id, "b_id", id);
            bids.add(b);
        }
        b.put("b_details_price", r.form("price"));
        b.put("b_details_pickup", r.form("pickup"));
        b.put("b_details_condition", r.form("conditions"));
        if (load.get("load_status").equals("Posted")) load.put("load_status", "Bidding");
        notify(user(load.get("u_mobile_number")), "2", added ? "New bid" : "Bid updated",
                name(user(mobile)) + " bid Rs " + r.form("price") + " on your load " + route(load), load, b.get("b_id"));
        return status(added ? "true" : "updated");
    }

    /** The load's bids, each with its transporter's average rating. */
    private List<Map<String, String>> bidsOf(String pId) {
        return bids.stream().filter(b -> b.get("b_load_id").equals(pId)).map(this::withRating).collect(Collectors.toList());
    }

    private Map<String, String> withRating(Map<String, String> b) {
        Map<String, String> out = new LinkedHashMap<>(b);
        String tuId = user(b.get("u_mobile_number")).get("u_id");
        double[] rs = ratings.stream().filter(x -> x.get("tu_id").equals(tuId)).mapToDouble(x -> Double.parseDouble(x.get("rating"))).toArray();
        out.put("r_avg_rating", rs.length == 0 ? "0" : BigDecimal.valueOf(Arrays.stream(rs).sum() / rs.length)
                .setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
        return out;
    }

    /** The bid with that id on that load, or null. */
    private Map<String, String> bid(String pId, String bId) {
        return bids.stream().filter(b -> b.get("b_load_id").equals(pId) && b.get("b_id").equals(bId)).findFirst().orElse(null);
    }

    /** The bid that transporter made on that load, or null. */
    private Map<String, String> bidOf(String pId, String mobile) {
        return bids.stream().filter(b -> b.get("b_load_id").equals(pId) && b.get("u_mobile_number").equals(mobile)).findFirst().orElse(null);
    }

    // ---- sorting: pickup times by date, numbers by value, the rest as text; ties keep id order ----

    private static Reply sorted(List<Map<String, String>> list, List<String> columns, String column, String order,
                                Function<List<Map<String, String>>, Reply> reply) {
        boolean desc = order.equalsIgnoreCase("DESC");
        if (!columns.contains(column) || !desc && !order.equalsIgnoreCase("ASC")) {
            return Reply.error(400, "cannot sort by " + column + " " + order);
        }
        Comparator<Map<String, String>> c = (a, b) -> compare(a.get(column), b.get(column));
        list.sort(desc ? c.reversed() : c);
        return reply.apply(list);
    }

    private static int compare(String a, String b) {
        Date da = pickupDate(a), db = pickupDate(b);
        if (da != null && db != null) return da.compareTo(db);
        Matcher na = NUMBER.matcher(a), nb = NUMBER.matcher(b);
        if (na.find() && nb.find()) return Double.compare(Double.parseDouble(na.group(1)), Double.parseDouble(nb.group(1)));
        return a.compareToIgnoreCase(b);
    }

    /** The app writes pickup times as "d MMM yy/h:mm a" (e.g. "5 Mar 24/9:05 AM"); null for other text. */
    private static Date pickupDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("d MMM yy/h:mm a", Locale.ENGLISH);
        f.setLenient(false);
        ParsePosition pos = new ParsePosition(0);
        Date d = f.parse(s.trim(), pos);
        return pos.getIndex() == s.trim().length() ? d : null;
    }

    // ---- the request chain: picks -> request (3) -> accepted (6) / rejected (5, next pick gets 3) -> completed (4) ----

    private Reply priority(String pId, List<String> options) {
        List<String> chosen = new ArrayList<>();
        for (String o : options) {
            if (!o.equals("n") && bid(pId, o) != null && !chosen.contains(o)) chosen.add(o);
        }
        if (chosen.isEmpty()) return status("false");
        boolean replaced = picks.put(pId, chosen) != null;
        request(load(pId), chosen.get(0));
        return status(replaced ? "updated" : "true");
    }

    private void request(Map<String, String> load, String bId) {
        notify(user(bid(load.get("load_post_detail_id"), bId).get("u_mobile_number")), "3", "New request",
                name(user(load.get("u_mobile_number"))) + " requests you to carry the load " + route(load), load, bId);
    }

    private Reply answer(String pId, String bId, boolean accepted) {
        Map<String, String> load = load(pId);
        Map<String, String> b = bid(pId, bId);
        if (load == null || b == null) return status("false");
        String transporter = name(user(b.get("u_mobile_number")));
        Map<String, String> owner = user(load.get("u_mobile_number"));
        if (accepted) {
            load.put("load_status", "Processing");
            notify(owner, "6", "Request accepted", transporter + " accepted your request for " + route(load), load, bId);
        } else {
            notify(owner, "5", "Request rejected", transporter + " rejected your request for " + route(load), load, bId);
            List<String> order = picks.getOrDefault(pId, new ArrayList<>());
            int i = order.indexOf(bId);
            if (i >= 0 && i + 1 < order.size()) request(load, order.get(i + 1));
        }
        return status("true");
    }

    private Reply proceed(String pId, String bId) {
        Map<String, String> load = load(pId);
        Map<String, String> b = bid(pId, bId);
        if (load == null || b == null) return status("false");
        load.put("load_status", "Completed");
        notify(user(load.get("u_mobile_number")), "4", "Rate the transporter",
                name(user(b.get("u_mobile_number"))) + " picked up your load " + route(load) + ". Rate the transporter", load, bId);
        return status("true");
    }

    /** PostRequestData: both users, the bid, the post and one date entry. */
    private Reply requestData(Map<String, String> load, Map<String, String> b, String nId) {
        if (load == null || b == null) return Reply.error(404, "no such request");
        markRead(nId);
        return Reply.json(obj("transporter", userJson(user(b.get("u_mobile_number"))), "shopkeeper",
                userJson(user(load.get("u_mobile_number"))), "bid", withRating(b), "post", load, "date", stamp(load)));
    }

    private static Map<String, String> userJson(Map<String, String> u) {
        Map<String, String> out = new LinkedHashMap<>();
        USER_KEYS.forEach(k -> out.put(k, u.get(k)));
        return out;
    }

    // ---- ratings, feedback, notifications ----

    /** tu_id is the transporter's u_id (as ContactRatingActivity sends it); a mobile number is taken too. */
    private Reply addRating(String nId, String tuId, String rating, String text) {
        Map<String, String> t = users.stream().filter(u -> u.get("u_id").equals(tuId)).findFirst().orElse(user(tuId));
        double value = NUMBER.matcher(rating).matches() ? Double.parseDouble(rating) : -1;
        if (t == null || value < 0 || value > 5) return status("false");
        ratings.add(strings("n_id", nId, "tu_id", t.get("u_id"), "rating", String.valueOf(value), "feedback", text));
        markRead(nId);
        return status("true");
    }

    private Reply addFeedback(Req r) {
        if (r.form("mobile").isEmpty() || r.form("message").isEmpty()) return status("false");
        Map<String, String> rec = strings("mobile", r.form("mobile"), "subject", r.form("subject"), "type", r.form("type"),
                "message", r.form("message"), "time", now());
        feedback.add(rec);
        System.out.println("[feedback] " + rec);
        return status("true");
    }

    private void notify(Map<String, String> to, String type, String title, String message, Map<String, String> load, String bId) {
        notes.add(strings("n_id", String.valueOf(notes.size() + 1), "n_u_id", to.get("u_id"), "n_title", title,
                "n_message", message, "n_type", type, "b_id", bId, "post_load_id", load.get("load_post_detail_id"),
                "n_time", now(), "n_read", "unread", "n_status", "sent"));
    }

    private void markRead(String nId) {
        notes.stream().filter(n -> n.get("n_id").equals(nId)).forEach(n -> n.put("n_read", "read"));
    }

    private Reply notifications(Map<String, String> u) {
        List<Map<String, String>> list = newest(notes, n -> u != null && n.get("n_u_id").equals(u.get("u_id")));
        return Reply.json(obj("notification", list, "date",
                list.stream().map(n -> strings("time", ago(n.get("n_time")))).collect(Collectors.toList())));
    }

    // ---- helpers ----

    private Map<String, String> user(String mobile) {
        return users.stream().filter(u -> u.get("u_mobile_number").equals(mobile)).findFirst().orElse(null);
    }

    private static String name(Map<String, String> u) {
        return u.get("u_name");
    }

    private static String route(Map<String, String> load) {
        return load.get("load_source") + " - " + load.get("load_destination");
    }

    private static Reply status(String s) {
        return Reply.json(obj("status", s));
    }

    /** Stored times (load_post_time, n_time): "yyyy-MM-dd HH:mm:ss", local time. */
    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Display time of a stored time: "Just now", "5 min ago", "3 hr ago", "2 days ago", else "5 Mar 24". */
    private static String ago(String time) {
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(time, new ParsePosition(0));
        long min = (System.currentTimeMillis() - d.getTime()) / 60000;
        if (min < 1) return "Just now";
        if (min < 60) return min + " min ago";
        if (min < 24 * 60) return min / 60 + " hr ago";
        if (min < 7 * 24 * 60) return min / (24 * 60) + (min < 2 * 24 * 60 ? " day ago" : " days ago");
        return new SimpleDateFormat("d MMM yy", Locale.ENGLISH).format(d);
    }
}
