/*
 * Stand-in for the app's server: the account, group and chat paths (see BackendServer).
 * Seed data: "users" {account (the phone), password, type (1 owner, 2 keeper), name, sex, image,
 * userType, imId, repairConf {showRepairPrice, showRepair}}; "groups" {imId, name, members [{imid,
 * name, number, functionName, image, sex}]}; "sms" {remote (the group's imId), from, content,
 * extend, unread [the phones that have not read it]}; "codes" {account, code}, the SMS codes sent.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

public class UserRoutes {

    private static final Random random = new Random();

    public static void install(BackendServer server) {
        // 登录: the token in msg, the user in data
        server.route("user/login", request -> {
            JSONObject user = server.findUser(String.valueOf(request.param("account")));
            if (!user.getString("type").equals(request.param("type"))) throw new BackendServer.Failure(404, "用户不存在");
            if (!user.getString("password").equals(request.param("password"))) throw new BackendServer.Failure(400, "密码错误");
            return new BackendServer.Token(server.login(user.getString("account")), profile(user));
        });
        // 获取短信验证码: the code goes to the phone; here the server's log stands for the SMS gateway
        server.route("user/code", request -> {
            JSONObject user = server.findUser(String.valueOf(request.param("mobile")));
            String code = String.format("%06d", random.nextInt(1000000));
            JSONObject sent = new JSONObject();
            sent.put("account", user.getString("account"));
            sent.put("code", code);
            server.table("codes").add(sent);
            System.out.println("SMS to " + user.getString("account") + ": 验证码 " + code);
            return null;
        });
        // 忘记密码: the last code sent to the phone sets the new password
        server.route("user/pwd", request -> {
            JSONObject user = server.findUser(String.valueOf(request.param("mobile")));
            String code = null;
            for (Object sent : server.table("codes")) {
                if (((JSONObject) sent).getString("account").equals(user.getString("account"))) {
                    code = ((JSONObject) sent).getString("code");
                }
            }
            if (code == null || !code.equals(request.param("code"))) throw new BackendServer.Failure(400, "验证码错误");
            user.put("password", request.param("newPassword"));
            return null;
        });
        // 修改密码, for the token's user; the confirmation must match the new password
        server.route("user/updatePassword", request -> {
            JSONObject user = request.user();
            if (!user.getString("password").equals(request.param("oldPassword"))) throw new BackendServer.Failure(400, "原密码错误");
            if (!request.param("newPassword").equals(request.param("confirmPassword"))) throw new BackendServer.Failure(400, "两次输入的密码不一致");
            user.put("password", request.param("newPassword"));
            return null;
        });
        server.route("user/info", request -> profile(request.user()));
        // 群组列表: the token user's groups, a page of limit from offset
        server.route("group/list", request -> {
            String imId = request.user().getString("imId");
            int offset = Integer.parseInt(request.param("offset"));
            int limit = Integer.parseInt(request.param("limit"));
            JSONArray groups = new JSONArray();
            for (Object o : server.table("groups")) {
                JSONObject group = (JSONObject) o;
                for (Object member : group.getJSONArray("members")) {
                    if (imId.equals(((JSONObject) member).getString("imid")) && offset-- <= 0 && groups.size() < limit) {
                        JSONObject item = new JSONObject();
                        item.put("imId", group.getString("imId"));
                        item.put("name", group.getString("name"));
                        groups.add(item);
                    }
                }
            }
            return groups;
        });
        // 群组成员, each with the current image of the user behind it (an uploaded avatar)
        server.route("group/member", request -> {
            request.user();
            JSONArray members = new JSONArray();
            for (Object o : server.findGroup(request.param("groupId")).getJSONArray("members")) {
                JSONObject member = (JSONObject) ((JSONObject) o).clone();
                for (Object user : server.table("users")) {
                    if (member.getString("imid").equals(((JSONObject) user).getString("imId"))) {
                        member.put("image", ((JSONObject) user).getString("image"));
                    }
                }
                members.add(member);
            }
            return members;
        });
        // 发送消息: kept, unread for the group's other members
        server.route("sms", request -> {
            String from = request.user().getString("account");
            JSONObject group = server.findGroup(request.param("toPhone"));
            JSONArray unread = new JSONArray();
            for (Object member : group.getJSONArray("members")) {
                String number = ((JSONObject) member).getString("number");
                if (!number.equals(from)) unread.add(number);
            }
            JSONObject sms = new JSONObject();
            sms.put("remote", group.getString("imId"));
            sms.put("from", from);
            sms.put("content", request.param("content"));
            sms.put("extend", request.param("extend"));
            sms.put("unread", unread);
            server.table("sms").add(sms);
            return null;
        });
        // 群消息已读: answers how many messages it marked
        server.route("sms/group/unread", request -> {
            request.user();
            int marked = 0;
            for (Object o : server.table("sms")) {
                JSONObject sms = (JSONObject) o;
                if (sms.getString("remote").equals(request.param("remote"))
                        && sms.getJSONArray("unread").remove(request.param("myPhone"))) {
                    marked++;
                }
            }
            return marked;
        });
    }

    /** The user as the app gets it: everything but the password. */
    private static JSONObject profile(JSONObject user) {
        JSONObject profile = (JSONObject) user.clone();
        profile.remove("password");
        return profile;
    }
}
