// Stands in for the app's own server (the panel's REST server), which can't be had. It speaks the
// app's wire format only: a POST of iv and q, q being the AES/CBC query string of all parameters,
// answered with a JSON EMResultData. Devices, balances, history and invites live in memory; the
// catalog, surveys and rates come from seed.json beside this file.
package replacement;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EMReplacementServer implements HttpHandler {

    private static final String KEY = "gArVaTeC-rEsT-16";
    private static final List<String> INVITE_STATUSES = Arrays.asList("NEW", "ELIGIBLE", "SENT", "NOT ELIGIBLE",
            "EXPIRED", "REGISTERED", "NOT APPROVED", "REGISTERED ANOTHER", "REWARDED", "REWARDED ANOTHER");

    /** One registered device. */
    private static class Device {
        String id, token, key, password, rewardMode, firstVersionCode, lastMeterDay, userStateAction;
        String userState = "active";
        int regCount;
        long balance;
        boolean triggerUpload;
        Map<String, String> profile = new HashMap<>();
        Set<String> open = new LinkedHashSet<>();
        List<JsonObject> history = new ArrayList<>(), announcements = new ArrayList<>(), invites = new ArrayList<>();
        JsonObject popup;
    }

    private final HttpServer http;
    private final JsonObject seed;
    private final Map<String, JsonObject> surveys = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Map<String, String>> requests = new ArrayList<>();
    private final Gson gson = new Gson();
    private int seq = 1000;

    private EMReplacementServer(HttpServer aHttp) throws IOException {
        http = aHttp;
        seed = JsonParser.parseReader(new InputStreamReader(
                EMReplacementServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement s : seed.getAsJsonArray("surveys")) {
            surveys.put(str(s.getAsJsonObject(), "id"), s.getAsJsonObject());
        }
    }

    /** Binds 127.0.0.1 on port (0: any free port) and starts answering. */
    public static EMReplacementServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        EMReplacementServer server = new EMReplacementServer(http);
        http.createContext("/app/", server);
        http.start();
        return server;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/app/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- read back and back office

    /** The decoded requests of one method (all parameters, method included), oldest first. */
    public synchronized List<Map<String, String>> getRequests(String method) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : requests) {
            if (method.equals(r.get("method"))) list.add(r);
        }
        return list;
    }

    public synchronized List<String> getDeviceIds() {
        return new ArrayList<>(devices.keySet());
    }

    /** The device's whole state as sync would send it now (EMTSyncData), without delivering popups. */
    public synchronized JsonObject getDeviceState(String deviceId) {
        return syncData(device(deviceId));
    }

    public synchronized void ban(String deviceId) {
        device(deviceId).userState = "banned_user";
    }

    /** Ends the panel for the device; action is the text the app shows with it. */
    public synchronized void endPanel(String deviceId, String action) {
        Device d = device(deviceId);
        d.userState = "panel_over";
        d.userStateAction = action;
    }

    /** Asks the device for an upload of its meter data: the next sync answers triggerUpload "true", later ones "false". */
    public synchronized void requestUpload(String deviceId) {
        device(deviceId).triggerUpload = true;
    }

    /**
     * Delivered with the next sync, then dropped. rewardId is the action item the announcement is
     * about, which a tap on it opens, or null: the tap opens the app.
     */
    public synchronized void queueAnnouncement(String deviceId, String rewardId, String title, String text) {
        if (rewardId != null && !device(deviceId).open.contains(rewardId)) {
            throw new IllegalArgumentException("no action item " + rewardId + " for device " + deviceId);
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", rewardId);
        a.addProperty("type", "ANNOUNCEMENT");
        a.addProperty("shortText", title);
        a.addProperty("longText", text);
        a.addProperty("amountInCurrency", "0");
        a.addProperty("isHidden", "false");
        a.addProperty("isRequired", "false");
        device(deviceId).announcements.add(a);
    }

    /** A message (rewardType "NOTIFICATION") or a reward popup for rewardId; delivered with the next sync. */
    public synchronized void queuePopup(String deviceId, String rewardType, String rewardId, String messageHtml) {
        JsonObject p = new JsonObject();
        p.addProperty("rewardType", rewardType);
        p.addProperty("rewardId", rewardId);
        p.addProperty("messageHtml", messageHtml);
        p.addProperty("bonusScore", seed.get("boosterPoints").getAsString());
        device(deviceId).popup = p;
    }

    /** A manual adjustment, recorded in history as typeName. */
    public synchronized void credit(String deviceId, long points, String typeName) {
        transaction(device(deviceId), typeName, points, "COMPLETED", typeName);
    }

    private Device device(String deviceId) {
        Device d = devices.get(deviceId);
        if (d == null) throw new IllegalArgumentException("no device " + deviceId);
        return d;
    }

    // ---------------------------------------------------------------- transport

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body, type = "application/json; charset=utf-8";
        try {
            if (ex.getRequestMethod().equals("GET")) {
                body = webSurveyPage(ex.getRequestURI().getPath().split("/"));
                type = "text/html; charset=utf-8";
            } else {
                Map<String, String> form = split(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), true);
                Map<String, String> p = split(decrypt(form.get("iv"), form.get("q")), false);
                requests.add(p);
                body = gson.toJson(answer(p));
            }
        } catch (Exception e) {
            status = 400;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decrypt(String iv, String q) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Base64.getDecoder().decode(iv)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(q)), StandardCharsets.UTF_8);
    }

    /**
     * Splits name=value pairs joined with &. The app's query string is not URL-encoded, so there a
     * segment belongs to the previous value (JSON text holding &) when it does not start with a
     * plain name and =, or while that value is JSON not yet closed.
     */
    private static Map<String, String> split(String text, boolean urlEncoded) {
        Map<String, String> map = new LinkedHashMap<>();
        String last = null;
        for (String seg : text == null ? new String[0] : text.split("&", -1)) {
            int eq = seg.indexOf('=');
            if (eq > 0 && seg.substring(0, eq).matches("[A-Za-z0-9_]+") && (last == null || !openJson(map.get(last)))) {
                last = seg.substring(0, eq);
                String v = seg.substring(eq + 1);
                map.put(last, urlEncoded ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
            } else if (last != null) {
                map.put(last, map.get(last) + "&" + seg);
            }
        }
        return map;
    }

    private static boolean openJson(String v) {
        try {
            return (v.startsWith("{") || v.startsWith("[")) && JsonParser.parseString(v) == null;
        } catch (RuntimeException e) {
            return true;
        }
    }

    private static Map<String, Object> reply(int result, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", result);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        return reply(1, "OK", data);
    }

    private static Map<String, Object> fail(String code) {
        return reply(0, code, null);
    }

    // ---------------------------------------------------------------- methods

    private Map<String, Object> answer(Map<String, String> p) {
        String method = String.valueOf(p.get("method"));
        switch (method) {
            case "register":
                return register(p);
            case "read_invites":
            case "create_invites":
            case "update_invites":
                return invites(method, p);
            case "log_client_message":
            case "log_prereg_message":
            case "log_agent_running":
            case "log_agent_stopped":
            case "log_survey_action":
            case "log_crash":
            case "upload_data":
            case "process_facebook_data":
                return ok(null); // kept in requests
        }
        Device d = devices.get(p.get("user_device_id"));
        if (d == null || !d.token.equals(p.get("token"))) {
            return fail("INVALID_TOKEN");
        }
        switch (method) {
            case "sync":
                if (number(p.get("version_code")) < seed.get("minVersionCode").getAsLong()) return fail("UPGRADE_REQUIRED");
                if ("true".equals(p.get("is_meter_running"))) meterRunning(d);
                return ok(deliver(d));
            case "get_form":
                return getForm(d, p);
            case "submit":
                return submit(d, JsonParser.parseString(p.get("form_json")).getAsJsonObject());
            case "redeem":
                return redeem(d, p);
            case "request_customer_support":
                return ok(null); // kept in requests
            case "set_advertising_id":
                d.profile.put("advertising_id", p.get("advertising_id"));
                return ok(null);
        }
        return fail("UNKNOWN_METHOD");
    }

    private Map<String, Object> register(Map<String, String> p) {
        String country = p.get("country_code"), email = p.get("email");
        String key = firstSet(p, "android_id", "imei", "imei_directly", "subscriber_id", "mac_address");
        if (number(p.get("version_code")) < seed.get("minVersionCode").getAsLong()) return fail("UPGRADE_REQUIRED");
        if ("true".equals(p.get("is_tablet"))) return fail("INELIGIBLE_DEVICE");
        if (!blank(country) && !seed.getAsJsonArray("countries").contains(new JsonPrimitive(country.toUpperCase()))) {
            return fail("INELIGIBLE_CITY");
        }
        // nothing to tie the registration to: neither a device id nor an email
        if (key == null && blank(email)) return fail("TRY_AGAIN");
        Device d = null;
        for (Device o : devices.values()) {
            if (key != null && key.equals(o.key)) d = o;
        }
        for (Device o : devices.values()) {
            if (o != d && !blank(email) && email.equalsIgnoreCase(o.profile.get("email"))) return fail("DUPLICATE_EMAIL");
        }
        if (d == null) {
            d = new Device();
            d.id = Integer.toString(++seq);
            d.key = key;
            d.password = UUID.randomUUID().toString().substring(0, 8);
            d.firstVersionCode = p.get("version_code");
            d.open.addAll(surveys.keySet());
            JsonObject nur = seed.getAsJsonObject("newUserReward");
            transaction(d, str(nur, "name"), nur.get("points").getAsLong(), "PENDING", "Credited once the Point Booster is on");
            devices.put(d.id, d);
        }
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!blank(e.getValue())) d.profile.put(e.getKey(), e.getValue());
        }
        d.token = UUID.randomUUID().toString().replace("-", "");
        d.rewardMode = p.get("reward_mode");
        d.regCount++;
        return ok(deliver(d));
    }

    /** A sync that finds the meter running completes the New User Reward and credits the day's points once. */
    private void meterRunning(Device d) {
        String nur = str(seed.getAsJsonObject("newUserReward"), "name");
        for (JsonObject t : d.history) {
            if (nur.equals(str(t, "transTypeName")) && "PENDING".equals(str(t, "transStatusTypeName"))) {
                t.addProperty("transStatusTypeName", "COMPLETED");
                d.balance += number(str(t, "amountInCurrency"));
            }
        }
        String today = date(0).substring(0, 10);
        long perDay = seed.get("pointsPerDay").getAsLong();
        if (!today.equals(d.lastMeterDay) && perDay > 0) {
            d.lastMeterDay = today;
            transaction(d, "Daily Meter Reward", perDay, "COMPLETED", "Points for a day with the Smart Panel on");
        }
    }

    private Map<String, Object> getForm(Device d, Map<String, String> p) {
        String sid = p.get("reward_id");
        JsonObject s = d.open.contains(sid) ? surveys.get(sid) : null;
        if (s == null || !s.has("form") || !d.userState.equals("active")) return fail("INELIGIBLE_FOR_REWARD");
        if (s.has("adultsOnly") && s.get("adultsOnly").getAsBoolean() && age(d) < 18) return fail("FORM_REQUIRES_18_AND_OVER");
        JsonObject f = s.getAsJsonObject("form").deepCopy(), rid = new JsonObject();
        for (JsonElement e : f.getAsJsonArray("elements")) {
            JsonObject el = e.getAsJsonObject();
            if ("url".equals(str(el, "id"))) {
                el.addProperty("value", getBaseUrl() + "web/" + sid + "/" + d.token);
            } else if (serverValue(d, el) != null) {
                el.addProperty("value", serverValue(d, el));
            }
        }
        // the form comes back with submit; this hidden element tells which survey it answers
        rid.addProperty("id", "reward_id");
        rid.addProperty("type", "HIDDEN");
        rid.addProperty("value", sid);
        f.getAsJsonArray("elements").add(rid);
        return ok(f);
    }

    /** A read-only element shows what the device registered under the element's id, e.g. its email. */
    private static String serverValue(Device d, JsonObject el) {
        return hasFlag(el, "READONLY") && blank(str(el, "value")) ? d.profile.get(str(el, "id")) : null;
    }

    private Map<String, Object> submit(Device d, JsonObject form) {
        Map<String, JsonObject> sent = new HashMap<>();
        for (JsonElement e : form.getAsJsonArray("elements")) {
            sent.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        }
        String sid = value(sent, "reward_id");
        JsonObject s = d.open.contains(sid) ? surveys.get(sid) : null;
        if (s == null || !s.has("form") || !d.userState.equals("active")) return fail("INELIGIBLE_FOR_REWARD");
        String error = check(d, s.getAsJsonObject("form"), sent);
        if (error != null && error.startsWith("FORM_SUBMIT_ERROR")) {
            form.addProperty("errorMsg", error.substring(error.indexOf(':') + 1));
            return reply(0, "FORM_SUBMIT_ERROR", form);
        } else if (error != null) {
            return fail(error);
        }
        d.open.remove(sid);
        transaction(d, str(s, "shortText"), s.get("points").getAsLong(), "COMPLETED", str(s, "shortText") + " completed");
        return ok(null);
    }

    /** @return null when the answers fit the form, else the error code (FORM_SUBMIT_ERROR:label for a missing or invalid answer) */
    private String check(Device d, JsonObject form, Map<String, JsonObject> sent) {
        if ("WEB_FORM".equals(str(form, "type"))) {
            boolean done = "1".equals(value(sent, "result"))
                    && String.valueOf(value(sent, "content_id")).equals(str(element(form, "content_id"), "value"));
            return done ? null : "FORM_INVALID_VALUE";
        }
        JsonObject prev = null;
        for (JsonElement e : form.getAsJsonArray("elements")) {
            JsonObject el = e.getAsJsonObject();
            String id = str(el, "id"), t = str(el, "type"), v = value(sent, id), label = "FORM_SUBMIT_ERROR:" + str(el, "label");
            if (!sent.containsKey(id)) return label;
            // as the app does: when the previous element has showNext, this one shows only for those answers
            JsonArray next = prev != null && prev.has("showNext") ? prev.getAsJsonArray("showNext") : new JsonArray();
            boolean shown = next.size() == 0 || next.contains(new JsonPrimitive(String.valueOf(value(sent, str(prev, "id")))));
            prev = el;
            v = v == null ? "" : v.trim();
            List<String> choices = new ArrayList<>();
            if (el.has("choices")) for (JsonElement c : el.getAsJsonArray("choices")) choices.add(c.getAsString());
            boolean consent = String.valueOf(str(el, "token")).contains("CONSENT");
            if (!shown || "HIDDEN".equals(t) || serverValue(d, el) != null) continue;
            if (v.isEmpty()) {
                if (hasFlag(el, "MANDATORY") || consent) return label;
            } else if (t.equals("DROPDOWN") && !choices.contains(v)) {
                return label;
            } else if (t.equals("CHECKBOX") && !consent) {
                for (String c : v.split("\\|")) if (!c.isEmpty() && !choices.contains(c)) return label;
            } else if (t.equals("RATING") && !inRange(v, "1", el.has("maxValue") ? str(el, "maxValue") : "5")) {
                return "FORM_INVALID_VALUE";
            } else if (t.equals("TEXT")) {
                if (String.valueOf(str(el, "token")).contains("POSTAL_CODE") && !v.matches("\\d{5}")) return "FORM_SUBMIT_ZIPCODE_ERROR";
                if (hasFlag(el, "NUMERIC_FORMAT_REQUIRED") && !v.matches("\\d+")) return "FORM_INVALID_FORMAT";
                if (hasFlag(el, "EMAIL_FORMAT_REQUIRED") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "FORM_INVALID_FORMAT";
                if ((el.has("minValue") || el.has("maxValue")) && !inRange(v, str(el, "minValue"), str(el, "maxValue"))) {
                    return "FORM_INVALID_VALUE";
                }
            }
        }
        return null;
    }

    private static String value(Map<String, JsonObject> sent, String id) {
        return sent.containsKey(id) ? str(sent.get(id), "value") : null;
    }

    /** A whole number within min and max (either may be null: no bound). */
    private static boolean inRange(String v, String min, String max) {
        return v.matches("\\d+") && (min == null || number(v) >= number(min)) && (max == null || number(v) <= number(max));
    }

    private Map<String, Object> redeem(Device d, Map<String, String> p) {
        JsonObject retailer = null, product = null;
        for (JsonElement r : catalog(d)) {
            for (JsonElement rp : r.getAsJsonObject().getAsJsonArray("retailerProducts")) {
                if (str(rp.getAsJsonObject(), "retailerProductId").equals(p.get("retailer_product_id"))) {
                    retailer = r.getAsJsonObject();
                    product = rp.getAsJsonObject();
                }
            }
        }
        if (product == null || !d.userState.equals("active")) return fail("METER_REDEEM_FAILED");
        boolean airtime = retailer.has("callingCode");
        String phone = p.get("phone_number"), email = p.get("email");
        if (airtime || phone != null) {
            // the PLN voucher sends "<pln number>_<phone>"
            String digits = phone == null ? "" : phone.substring(phone.lastIndexOf('_') + 1).replaceAll("[\\s()+.-]", "");
            if (!digits.matches("\\d{7,15}")) return fail("INVALID_PHONE_NUMBER");
        }
        long cost = Math.round(Double.parseDouble(str(product, "priceInDollars")) * 100);
        if (d.balance < cost) return fail("INSUFFICIENT_BALANCE");
        if (!blank(email)) d.profile.put("email", email);
        // the app's redeem status looks for the redemption by these type names, ignoring case
        transaction(d, airtime ? "Product" : "Retail", -cost, "COMPLETED", str(retailer, "retailerName")
                + (airtime ? " " : " gift card ") + str(product, "denominationInDollars") + " sent to " + (airtime ? phone : email));
        return ok(syncData(d));
    }

    private Map<String, Object> invites(String method, Map<String, String> p) {
        Device d = devices.get(p.get("user_device_id"));
        if (d == null) return fail("INVALID_USER_DEVICE");
        JsonArray given = p.containsKey("invites") ? JsonParser.parseString(p.get("invites")).getAsJsonArray() : new JsonArray();
        for (JsonElement e : given) {
            JsonObject g = e.getAsJsonObject(), mine = null;
            for (JsonObject i : d.invites) {
                if (method.equals("create_invites") ? digits(str(i, "inviteePhoneNumber")).equals(digits(str(g, "inviteePhoneNumber")))
                        : str(i, "userInviteId").equals(str(g, "userInviteId"))) mine = i;
            }
            if (method.equals("create_invites") && mine == null && !digits(str(g, "inviteePhoneNumber")).isEmpty()) {
                boolean member = false;
                for (Device o : devices.values()) {
                    member |= digits(o.profile.get("phone_number")).equals(digits(str(g, "inviteePhoneNumber")));
                }
                JsonObject i = new JsonObject();
                i.addProperty("userInviteId", ++seq);
                i.addProperty("userId", d.id);
                i.addProperty("inviteeUserId", 0);
                i.addProperty("referralCode", "R" + d.id + "-" + seq);
                i.addProperty("inviteePhoneNumber", str(g, "inviteePhoneNumber"));
                i.addProperty("inviteeName", str(g, "inviteeName"));
                i.addProperty("dateCreated", date(0));
                i.addProperty("dateSent", "");
                i.addProperty("dateExpires", date(number(str(seed.getAsJsonObject("inviteConfig"), "expirationInDays"))));
                status(i, member ? "NOT ELIGIBLE" : "ELIGIBLE");
                d.invites.add(i);
            } else if (method.equals("update_invites") && mine != null && INVITE_STATUSES.contains(str(g, "inviteStatusName"))) {
                status(mine, str(g, "inviteStatusName"));
                if ("SENT".equals(str(g, "inviteStatusName"))) mine.addProperty("dateSent", date(0));
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject i : d.invites) {
            String s = str(i, "inviteStatusName");
            if ((s.equals("ELIGIBLE") || s.equals("SENT")) && str(i, "dateExpires").compareTo(date(0)) < 0) status(i, "EXPIRED");
            all.add(i);
        }
        return ok(all);
    }

    private static void status(JsonObject invite, String name) {
        invite.addProperty("inviteStatusName", name);
        invite.addProperty("inviteStatusId", INVITE_STATUSES.indexOf(name) + 1);
    }

    // ---------------------------------------------------------------- state

    /** The sync data, handing over (and so dropping) the queued announcements and popup. */
    private JsonObject deliver(Device d) {
        JsonObject s = syncData(d);
        d.announcements.clear();
        d.popup = null;
        d.triggerUpload = false;
        return s;
    }

    private JsonObject syncData(Device d) {
        JsonObject s = new JsonObject();
        s.addProperty("userDeviceId", d.id);
        s.addProperty("token", d.token);
        s.addProperty("email", d.profile.get("email"));
        s.addProperty("activeStatus", d.userState.equals("active") ? "ACTIVE" : "INACTIVE");
        s.addProperty("balanceInCurrency", Long.toString(d.balance));
        s.addProperty("currencyPerDay", seed.get("pointsPerDay").getAsString());
        s.addProperty("currencyPerSurvey", seed.get("pointsPerSurvey").getAsString());
        s.add("history", gson.toJsonTree(d.history));
        s.add("catalog", catalog(d));
        JsonArray items = new JsonArray();
        String required = null;
        for (String id : d.open) {
            JsonObject sv = surveys.get(id), i = new JsonObject();
            boolean req = sv.get("required").getAsBoolean();
            i.addProperty("id", id);
            i.addProperty("type", str(sv, "type"));
            i.addProperty("shortText", str(sv, "shortText"));
            i.addProperty("longText", str(sv, "longText"));
            i.addProperty("amountInCurrency", sv.get("points").getAsString());
            i.addProperty("currencyName", "Meter Points");
            i.addProperty("page", sv.has("page") ? str(sv, "page") : "form");
            i.addProperty("isHidden", "false");
            i.addProperty("isRequired", Boolean.toString(req));
            items.add(i);
            if (req && required == null) required = id;
        }
        s.add("actionItems", items);
        s.addProperty("triggerUpload", Boolean.toString(d.triggerUpload));
        s.addProperty("regCount", Integer.toString(d.regCount));
        s.add("inviteConfig", seed.get("inviteConfig").deepCopy());
        s.add("pluginConfig", seed.get("pluginConfig").deepCopy());
        s.add("showRewardData", d.popup);
        s.addProperty("bonusScore", seed.get("boosterPoints").getAsString());
        s.addProperty("requiredSurveyId", required);
        s.addProperty("password", d.password);
        s.addProperty("meterToRun", "VERTO");
        s.add("userAnnouncements", gson.toJsonTree(d.announcements));
        s.addProperty("userState", d.userState);
        s.addProperty("userStateAction", d.userStateAction);
        s.addProperty("userFirstVersionCode", d.firstVersionCode);
        s.addProperty("peopleInvited", Integer.toString(d.invites.size()));
        return s;
    }

    /** Airtime reward modes (1, 2) get the retailers with a calling code, the others the gift cards. */
    private JsonArray catalog(Device d) {
        boolean airtime = "1".equals(d.rewardMode) || "2".equals(d.rewardMode);
        JsonArray list = new JsonArray();
        for (JsonElement r : seed.getAsJsonArray("catalog")) {
            if (r.getAsJsonObject().has("callingCode") == airtime) list.add(r.deepCopy());
        }
        return list;
    }

    /** Newest first; a COMPLETED amount moves the balance. */
    private void transaction(Device d, String typeName, long amount, String status, String details) {
        JsonObject t = new JsonObject();
        t.addProperty("transId", Integer.toString(++seq));
        t.addProperty("transDate", date(0));
        t.addProperty("transTypeName", typeName);
        t.addProperty("transStatusTypeName", status);
        t.addProperty("amountInCurrency", Long.toString(amount));
        t.addProperty("detailsDisplay", details);
        d.history.add(0, t);
        if (status.equals("COMPLETED")) d.balance += amount;
    }

    /** Age from the registered birth year, date of birth or age; -1 when none was given. */
    private static int age(Device d) {
        String dob = d.profile.getOrDefault("birthYear", d.profile.getOrDefault("dateOfBirth", ""));
        Matcher m = Pattern.compile("(19|20)\\d\\d").matcher(dob);
        if (m.find()) return Integer.parseInt(date(0).substring(0, 4)) - Integer.parseInt(m.group());
        return d.profile.containsKey("age") ? (int) number(d.profile.get("age")) : -1;
    }

    // ---------------------------------------------------------------- the web survey page

    /** The page (/app/web/SURVEY/TOKEN) the app's WebView opens for a WEB_FORM survey; it reports through Android.surveyResult. */
    private String webSurveyPage(String[] path) {
        JsonObject s = path.length == 5 ? surveys.get(path[3]) : null;
        String token = s == null ? "" : path[4];
        if (s == null || !s.has("form") || !token.matches("[0-9a-f]+")) throw new IllegalArgumentException("no such survey");
        String call = "Android.surveyResult('%s','" + str(element(s.getAsJsonObject("form"), "content_id"), "value") + "','" + token + "')";
        return "<html><body><h3>" + str(s, "shortText") + "</h3><p>" + str(s, "longText") + "</p>"
                + "<button onclick=\"" + String.format(call, "COMPLETE") + "\">Finish</button> "
                + "<button onclick=\"" + String.format(call, "CANCEL") + "\">Cancel</button></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject element(JsonObject form, String id) {
        for (JsonElement e : form.getAsJsonArray("elements")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return new JsonObject();
    }

    private static boolean hasFlag(JsonObject el, String flag) {
        return el.has("flags") && el.getAsJsonArray("flags").contains(new JsonPrimitive(flag));
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private static boolean blank(String s) {
        return s == null || s.isEmpty() || s.equals("null");
    }

    private static String firstSet(Map<String, String> p, String... names) {
        for (String n : names) {
            if (!blank(p.get(n))) return p.get(n);
        }
        return null;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Digits of a phone number without a leading country code 1. */
    private static String digits(String phone) {
        String d = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        return d.startsWith("1") ? d.substring(1) : d;
    }

    /** Server time in the app's server format (Pacific time), days from now. */
    private static String date(long days) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
        return f.format(new Date(System.currentTimeMillis() + days * 86400000L));
    }
}
