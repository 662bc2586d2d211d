// Backend stand-in: the app gateway's account endpoints (login, verification code, passwords, version check, feedback, attachments, avatar).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.APP;
import static stubserver.StubServer.FILES;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.Store.isEmpty;
import static stubserver.Store.text;

/**
 * Staff accounts are the list "waiters" (login types "0" and "2"), agent accounts the list "agents"
 * (login type "1", the account is the owner's phone). Each keeps "pwd", the password in the form
 * the login request carries it.
 */
final class AccountApi {

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(StubServer server, Store store) {
        AccountApi api = new AccountApi(store);
        server.route(APP + "login", api::login);
        server.route(APP + "heartbeats", api::versionInfo);
        server.route(APP + "verfycode", api::sendVerifyCode);
        server.route(APP + "proxy/auth/password/update", api::updateAgentPassword);
        server.route(APP + "waiter/auth/password/update", api::updateWaiterPassword);
        server.route(APP + "feedback/add", api::addFeedback);
        server.route(APP + "attachment/add", api::addAttachment);
        server.route(APP + "waiter/update", api::updateWaiter);
        server.route(APP + "agent_site/update", api::updateAgentSite);
        server.route(APP + "owner_site/get_by_emp_code", api::ownerSite);
    }

    /** params {account, password (login digest), type}: type "1" agent, else staff. */
    private StubServer.Reply login(Request r) {
        String account = r.param("account");
        String password = r.param("password");
        if (isEmpty(account) || isEmpty(password)) {
            return fail("E0001", "账号或密码不能为空");
        }
        boolean agent = "1".equals(r.param("type"));
        JsonObject user = store.find(agent ? "agents" : "waiters", "account", account);
        if (user == null) {
            return fail("E1001", "账号不存在");
        }
        if (!password.trim().equals(text(user, "pwd"))) {
            return fail("E1002", "密码错误");
        }
        JsonObject info = publicCopy(user, r.base);
        if (agent) {
            info.add("locWaiter", publicCopy(store.find("waiters", "idwaiterId", text(user, "waiterId")), r.base));
        }
        return ok("登录成功", info);
    }

    /** params {versionType}: the newest version of that type, or none. */
    private StubServer.Reply versionInfo(Request r) {
        String type = r.param("versionType");
        JsonObject newest = null;
        for (JsonElement e : store.list("versions")) {
            JsonObject v = e.getAsJsonObject();
            if ((type == null || type.equals(text(v, "versionType")))
                    && (newest == null || compareVersions(text(v, "versionCode"), text(newest, "versionCode")) > 0)) {
                newest = v;
            }
        }
        if (newest == null) {
            return ok("暂无版本信息");
        }
        JsonObject reply = newest.deepCopy();
        String url = text(newest, "versionUrl");
        reply.addProperty("versionUrl", url != null && url.startsWith("/") ? r.base + url : url);
        return ok("获取成功", reply);
    }

    /** params {telphone}: sends (keeps) a new six-digit code for a registered agent phone. */
    private StubServer.Reply sendVerifyCode(Request r) {
        String phone = r.param("telphone");
        if (phone == null || !phone.trim().matches("1\\d{10}")) {
            return fail("E0001", "手机号码格式错误");
        }
        phone = phone.trim();
        if (store.find("agents", "account", phone) == null) {
            return fail("E1001", "该手机号未注册");
        }
        store.table("verifyCodes").addProperty(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送");
    }

    /**
     * Agent password. type "2" (forgotten): {account, verifyCode, newPwd, confNewPwd} in the login
     * digest form. type "1" (change): {account, oldPwd, newPwd, confNewPwd}, each Base64 of
     * account + password.
     */
    private StubServer.Reply updateAgentPassword(Request r) {
        String account = r.param("account");
        JsonObject agent = store.find("agents", "account", account);
        if (agent == null) {
            return fail("E1001", "账号不存在");
        }
        if (!"2".equals(r.param("type"))) {
            return changePassword(agent, r);
        }
        String code = r.param("verifyCode");
        if (isEmpty(code) || !code.trim().equals(text(store.table("verifyCodes"), account))) {
            return fail("E1003", "验证码错误");
        }
        String newPwd = r.param("newPwd");
        if (isEmpty(newPwd) || !newPwd.equals(r.param("confNewPwd"))) {
            return fail("E1004", "两次输入的密码不一致");
        }
        agent.addProperty("pwd", newPwd.trim());
        store.table("verifyCodes").remove(account);
        return ok("密码修改成功");
    }

    /** Staff password: {modifyId, workcode, oldPwd, newPwd, confNewPwd}, each pwd Base64 of workcode + password. */
    private StubServer.Reply updateWaiterPassword(Request r) {
        JsonObject waiter = store.find("waiters", "account", r.param("workcode"));
        if (waiter == null) {
            return fail("E1001", "账号不存在");
        }
        return changePassword(waiter, r);
    }

    private StubServer.Reply changePassword(JsonObject user, Request r) {
        String oldPwd = decode(r.param("oldPwd"));
        String newPwd = decode(r.param("newPwd"));
        String confNewPwd = decode(r.param("confNewPwd"));
        if (oldPwd == null || newPwd == null || confNewPwd == null) {
            return fail("E0001", "请补全信息");
        }
        if (!Store.loginDigest(oldPwd).equals(text(user, "pwd"))) {
            return fail("E1002", "原密码错误");
        }
        if (!newPwd.equals(confNewPwd)) {
            return fail("E1004", "两次密码不一致");
        }
        user.addProperty("pwd", Store.loginDigest(newPwd));
        return ok("修改成功");
    }

    /** params {content, createId, contact}. */
    private StubServer.Reply addFeedback(Request r) {
        String content = r.param("content");
        String contact = r.param("contact");
        if (isEmpty(content)) {
            return fail("E0001", "反馈内容不能为空");
        }
        if (isEmpty(contact)) {
            return fail("E0001", "联系方式不能为空");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("feedbackId", store.nextId("feedback", "feedbackId"));
        feedback.addProperty("content", content);
        feedback.addProperty("contact", contact);
        feedback.addProperty("createId", r.param("createId"));
        feedback.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        store.list("feedback").add(feedback);
        return ok("提交成功，感谢您的反馈");
    }

    /**
     * Multipart: params {fileType, groupCode, operId ("D"+staff id | "X"+agent id)} and one or more
     * parts "file". Replies one record per file, of exactly two keys: the file's URL, then its id
     * ("pic2", the key the asset stock-in reads).
     */
    private StubServer.Reply addAttachment(Request r) {
        List<Request.Part> files = r.files.get("file");
        if (files == null || files.stream().anyMatch(file -> file.data.length == 0)) {
            return fail("E0001", "上传文件为空");
        }
        String operId = r.param("operId");
        JsonObject operator = operId == null || operId.length() < 2 ? null
                : operId.startsWith("D") ? store.find("waiters", "idwaiterId", operId.substring(1))
                : operId.startsWith("X") ? store.find("agents", "agentid", operId.substring(1)) : null;
        if (operator == null) {
            return fail("E1001", "上传人不存在");
        }
        JsonObject[] replies = new JsonObject[files.size()];
        for (int i = 0; i < replies.length; i++) {
            replies[i] = addFile(r, files.get(i), operId);
        }
        return ok("上传成功", replies);
    }

    private JsonObject addFile(Request r, Request.Part file, String operId) {
        long id = store.nextId("files", "fileId");
        String name = file.fileName;
        int dot = name.lastIndexOf('.');
        String fdid = r.param("groupCode") + "/" + r.param("fileType") + "/" + id + (dot < 0 ? "" : name.substring(dot));
        JsonObject record = new JsonObject();
        record.addProperty("fileId", id);
        record.addProperty("fdid", fdid);
        record.addProperty("fileName", name);
        record.addProperty("fileType", r.param("fileType"));
        record.addProperty("groupCode", r.param("groupCode"));
        record.addProperty("operId", operId);
        record.addProperty("size", file.data.length);
        store.list("files").add(record);
        store.putFile(fdid, file.data);
        JsonObject reply = new JsonObject();
        reply.addProperty("url", r.base + FILES + fdid);
        reply.addProperty("pic2", fdid);
        return reply;
    }

    /** params {empCode: the staff login account}: the site the employee belongs to. */
    private StubServer.Reply ownerSite(Request r) {
        JsonObject waiter = store.find("waiters", "account", r.param("empCode"));
        if (waiter == null) {
            return fail("E1001", "账号不存在");
        }
        JsonObject site = new JsonObject();
        site.addProperty("ownerSite", text(waiter, "ownerSite"));
        site.addProperty("ownerSiteCode", text(waiter, "ownerSiteCode"));
        return ok("查询成功", site);
    }

    /** params {waiterId, and the fields to change, e.g. pic (a file id)}. */
    private StubServer.Reply updateWaiter(Request r) {
        return update(store.find("waiters", "idwaiterId", r.param("waiterId")), "waiterId", r, "网点人员不存在");
    }

    /** params {agentId, and the fields to change, e.g. pic (a file id)}. */
    private StubServer.Reply updateAgentSite(Request r) {
        return update(store.find("agents", "agentid", r.param("agentId")), "agentId", r, "加盟商不存在");
    }

    private StubServer.Reply update(JsonObject record, String idKey, Request r, String missing) {
        if (record == null) {
            return fail("E1001", missing);
        }
        JsonObject params = r.params();
        String pic = text(params, "pic");
        if (pic != null && store.file(pic) == null) {
            return fail("E1005", "图片不存在");
        }
        for (Map.Entry<String, JsonElement> e : params.entrySet()) {
            if (!e.getKey().equals(idKey)) {
                record.add(e.getKey(), e.getValue());
            }
        }
        return ok("修改成功");
    }

    /** The record as the app reads it: no password, pic as a URL. */
    private static JsonObject publicCopy(JsonObject record, String base) {
        if (record == null) {
            return null;
        }
        JsonObject copy = record.deepCopy();
        copy.remove("pwd");
        String pic = text(record, "pic");
        copy.addProperty("pic", isEmpty(pic) ? "" : base + FILES + pic);
        return copy;
    }

    /** Base64 text as sent by the app's StringCodec.encode; null when absent or not Base64. */
    private static String decode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.getMimeDecoder().decode(value.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Compares "x.y.z" versions number by number. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i].trim()) : 0, i < y.length ? Integer.parseInt(y[i].trim()) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
