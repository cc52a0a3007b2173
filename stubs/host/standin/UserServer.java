/*
 * Stand-in for the SDK's account server (login, register, account info, login result, guest tokens,
 * social login types, find back password, anti-addiction game time, forum sign-in, game archives,
 * achievements, scores and play traces). It keeps its own
 * user table in memory: register stores a user, a token is issued only for the right password, and
 * each signed request is tied to its user by the token="..." part of the Authorization header.
 * A nickname that is an 11-digit number is also that user's mobile; the "SMS" verify code is printed
 * and kept for a test to read. Only a test's own call or the launcher's `server` command (as the
 * account's owner would on the real server) sets a security question or a game-time limit. The forum
 * and guild pages are plain pages that show what they were asked for.
 * An archive's download address is a one-off id on this server that serves the bytes uploaded.
 */
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserServer {
    /** Daily play time in seconds a user has unless a test sets another. */
    static final int DEFAULT_GAME_SECONDS = 3 * 3600;

    private static final Pattern TOKEN = Pattern.compile("token=\"([^\"]*)\"");

    /** The server of the last Backend created (tests and the launcher read codes from it). */
    public static UserServer current;

    static class User {
        int id;
        String nickname;
        String password;
        String mobile;
        String question;
        String answer;
        String openid = UUID.randomUUID().toString().replace("-", "");
        int gameSeconds = DEFAULT_GAME_SECONDS;
        int played;
        final Map<String, byte[]> archives = new HashMap<String, byte[]>();
        final Map<String, Float> achievements = new HashMap<String, Float>();
        final Map<String, Long> scores = new HashMap<String, Long>();
        final List<Map<String, String>> traces = new ArrayList<Map<String, String>>();
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, User> tokens = new HashMap<String, User>();
    private final Map<String, User> guests = new HashMap<String, User>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> archiveFiles = new HashMap<String, byte[]>();
    private int nextId = 10001;

    static void register(Backend b) {
        UserServer s = new UserServer();
        current = s;
        b.handle("account/register", s::register);
        b.handle("account/token", s::token);
        b.handle("account/guest_token", s::guestToken);
        b.handle("account/basic_info", s.signed(s::basicInfo));
        b.handle("account/login_result", s.signed(u -> ok("{\"openid\":\"" + u.openid + "\",\"sessionid\":\""
                + UUID.randomUUID().toString().replace("-", "") + "\"}")));
        b.handle("account/privacy_info", s.signed(u -> ok("{\"has_password\":" + (u.password != null)
                + ",\"has_mobile\":" + (u.mobile != null) + ",\"has_question\":" + (u.question != null) + "}")));
        b.handle("account/grade_info", s.signed(u -> ok("{}")));
        b.handle("account/payment_group", s.signed(u -> ok("{\"result\":{\"type_id\":\"1\"}}")));
        b.handle("sns/login_types", r -> ok("[{\"type\":6},{\"type\":7},{\"type\":8}]"));
        b.handle("accounts/protect_info", s::protectInfo);
        b.handle("accounts/getCode", s::getCode);
        b.handle("accounts/reset_password", s::resetPassword);
        b.handle("accounts/get_game_time", s.signed(u -> ok("{\"result\":{\"error_code\":0,\"time\":\""
                + Math.max(0, u.gameSeconds - u.played) + "\"}}")));
        b.handle("accounts/receiver_game_time", s::receiveGameTime);
        b.handle("bbs/login", s.signed(u -> ok("{\"status\":1,\"idsam\":\"" + UUID.randomUUID() + "\"}")));
        // the forum and guild pages (settings forum_url, guild_url): a plain page of what was asked for
        b.handle("forum", r -> ok("<html><body><h3>论坛</h3></body></html>"));
        b.handle("guild/", r -> ok("<html><body><h3>公会</h3><p>token " + r.params.get("token") + ", game_type "
                + r.params.get("game_type") + "</p></body></html>"));
        b.handle("players/upload_game_archive", s.signed(s::uploadArchive));
        b.handle("players/get_game_archive_url", s.signed((u, r) -> s.archiveUrl(b, u, r)));
        b.handle("players/game_archive", s::archiveFile);
        b.handle("players/unlock_achievement", s.signed(s::unlockAchievement));
        b.handle("players/update_score", s.signed(s::updateScore));
        b.handle("players/add_gen_gameinfo", s.signed(s::addTrace));
    }

    /** The achievement progress the server holds for the user, or null. */
    public synchronized Float achievement(String nickname, String achievementId) {
        return users.get(nickname).achievements.get(achievementId);
    }

    /** The best score the server holds for the user on a leaderboard, or null. */
    public synchronized Long score(String nickname, String leaderboardId) {
        return users.get(nickname).scores.get(leaderboardId);
    }

    /** The play traces the user's client has uploaded, in order. */
    public synchronized List<Map<String, String>> traces(String nickname) {
        return new ArrayList<Map<String, String>>(users.get(nickname).traces);
    }

    /** The verify code last sent to this mobile, or null. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** A test's own call, or the launcher's: gives the user a security question. */
    public synchronized void setSecurityQuestion(String nickname, String question, String answer) {
        User u = users.get(nickname);
        u.question = question;
        u.answer = answer;
    }

    /** A test's own call, or the launcher's: the user's daily play time in seconds. */
    public synchronized void setGameSeconds(String nickname, int seconds) {
        users.get(nickname).gameSeconds = seconds;
    }

    /** Play time the client has reported for the user, in seconds. */
    public synchronized int playedSeconds(String nickname) {
        return users.get(nickname).played;
    }

    private interface UserHandler {
        Backend.Reply handle(User user);
    }

    private interface UserRequestHandler {
        Backend.Reply handle(User user, Backend.Received r);
    }

    /** A path that needs the signed-in user: 401 without a known token. */
    private Backend.Handler signed(UserHandler h) {
        return signed((u, r) -> h.handle(u));
    }

    private Backend.Handler signed(UserRequestHandler h) {
        return r -> {
            User u;
            synchronized (this) {
                u = userOf(r);
            }
            return u == null ? error(401, 401, "token invalid") : h.handle(u, r);
        };
    }

    private User userOf(Backend.Received r) {
        if (r.authorization == null) {
            return null;
        }
        Matcher m = TOKEN.matcher(r.authorization);
        return m.find() ? tokens.get(m.group(1)) : null;
    }

    private synchronized Backend.Reply register(Backend.Received r) {
        String name = r.params.get("nickname");
        String password = r.params.get("password");
        if (name == null || name.isEmpty() || password == null || !password.matches("[a-zA-Z0-9_]{6,20}")) {
            return error(400, 1001, "账号或密码不合规");
        }
        if (users.containsKey(name)) {
            return error(400, 1002, "账号已存在");
        }
        User u = new User();
        u.id = nextId++;
        u.nickname = name;
        u.password = password;
        if (name.matches("\\d{11}")) {
            u.mobile = name;
        }
        users.put(name, u);
        return issueToken(u);
    }

    private synchronized Backend.Reply token(Backend.Received r) {
        User u = users.get(r.params.get("username"));
        if (u == null || !u.password.equals(r.params.get("password"))) {
            return error(400, 1003, "账号或密码错误");
        }
        return issueToken(u);
    }

    private synchronized Backend.Reply guestToken(Backend.Received r) {
        String device = r.params.get("device_identifier");
        User u = guests.get(device);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.nickname = "guest" + u.id;
            guests.put(device, u);
        }
        return issueToken(u);
    }

    private Backend.Reply issueToken(User u) {
        return ok(tokenPair(u));
    }

    private String tokenPair(User u) {
        String key = UUID.randomUUID().toString().replace("-", "");
        tokens.put(key, u);
        return "{\"token_key\":\"" + key + "\",\"token_secret\":\"" + UUID.randomUUID().toString().replace("-", "")
                + "\"}";
    }

    /**
     * Social sign-in (SocialServer): the account "provider:name" in this table is made at its first
     * sign-in; later ones must bring the same password (null when the provider's page checked it).
     * Returns {"token_key":..,"token_secret":..}, or null for a wrong password.
     */
    synchronized String socialToken(String provider, String name, String password) {
        User u = users.get(provider + ":" + name);
        if (u == null) {
            u = new User();
            u.id = nextId++;
            u.nickname = name;
            u.password = password;
            users.put(provider + ":" + name, u);
        } else if (password != null && !password.equals(u.password)) {
            return null;
        }
        return tokenPair(u);
    }

    private Backend.Reply basicInfo(User u) {
        return ok("{\"player\":{\"id\":\"" + u.id + "\",\"nick_name\":\"" + u.nickname
                + "\",\"avatar_url\":\"\",\"has_password\":" + (u.password != null) + "}}");
    }

    /** By nickname or by mobile. */
    private User find(String account) {
        User u = users.get(account);
        if (u == null && account != null) {
            for (User each : users.values()) {
                if (account.equals(each.mobile)) {
                    return each;
                }
            }
        }
        return u;
    }

    private synchronized Backend.Reply protectInfo(Backend.Received r) {
        User u = find(r.params.get("account"));
        if (u == null) {
            return error(404, 1004, "账号不存在");
        }
        return ok("{\"mobile\":" + quote(u.mobile) + ",\"security_question\":" + quote(u.question) + "}");
    }

    private synchronized Backend.Reply getCode(Backend.Received r) {
        String phone = r.params.get("phone");
        if (find(phone) == null) {
            return error(404, 1004, "手机号未绑定账号");
        }
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        codes.put(phone, code);
        System.out.println("[stand-in SMS] verify code for " + phone + ": " + code);
        return ok("{\"result\":\"success\"}");
    }

    private synchronized Backend.Reply resetPassword(Backend.Received r) {
        User u = find(r.params.get("account"));
        String password = r.params.get("password");
        if (u == null) {
            return error(404, 1004, "账号不存在");
        }
        boolean passed;
        if ("mobile".equals(r.params.get("mode"))) {
            passed = u.mobile != null && r.params.get("verify_code") != null
                    && r.params.get("verify_code").equals(codes.get(u.mobile));
        } else {
            passed = u.answer != null && u.answer.equals(r.params.get("answer"));
        }
        if (!passed) {
            return error(400, 1005, "验证失败");
        }
        if (password == null || !password.matches("[a-zA-Z0-9_]{6,20}")) {
            return error(400, 1001, "密码不合规");
        }
        u.password = password;
        codes.remove(u.mobile);
        return ok("{\"result\":\"success\"}");
    }

    private Backend.Reply receiveGameTime(Backend.Received r) {
        return signed((u, req) -> {
            synchronized (this) {
                u.played += Integer.parseInt(req.params.get("time"));
            }
            return ok("{\"result\":{\"error_code\":0}}");
        }).handle(r);
    }

    private synchronized Backend.Reply uploadArchive(User u, Backend.Received r) {
        String key = r.params.get("keyname");
        if (key == null || key.isEmpty() || r.body == null) {
            return error(400, 1006, "存档为空");
        }
        u.archives.put(key, r.body);
        return ok("{}");
    }

    private synchronized Backend.Reply archiveUrl(Backend b, User u, Backend.Received r) {
        byte[] data = u.archives.get(r.params.get("keyname"));
        if (data == null) {
            return error(404, 1007, "存档不存在");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        archiveFiles.put(id, data);
        return ok("{\"url\":\"" + b.url() + "players/game_archive?id=" + id + "\"}");
    }

    private synchronized Backend.Reply archiveFile(Backend.Received r) {
        byte[] data = archiveFiles.get(r.params.get("id"));
        return data == null ? error(404, 1007, "存档不存在") : new Backend.Reply(200, data);
    }

    /** A finished achievement (progress 1) answers has_got_before to a second unlock. */
    private synchronized Backend.Reply unlockAchievement(User u, Backend.Received r) {
        String id = r.params.get("achievement_id");
        float progress = Float.parseFloat(r.params.get("progress"));
        Float had = u.achievements.get(id);
        if (had != null && had >= 1f) {
            return error(400, 1008, "has_got_before");
        }
        u.achievements.put(id, had == null ? progress : Math.max(had, progress));
        return ok("{}");
    }

    private synchronized Backend.Reply updateScore(User u, Backend.Received r) {
        String board = r.params.get("leaderboard_id");
        long score = Long.parseLong(r.params.get("score"));
        Long had = u.scores.get(board);
        u.scores.put(board, had == null ? score : Math.max(had, score));
        return ok("{}");
    }

    private synchronized Backend.Reply addTrace(User u, Backend.Received r) {
        u.traces.add(new HashMap<String, String>(r.params));
        return ok("{}");
    }

    private static String quote(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }

    private static Backend.Reply ok(String body) {
        return new Backend.Reply(200, body);
    }

    private static Backend.Reply error(int status, int code, String message) {
        return new Backend.Reply(status, "{\"error_code\":" + code + ",\"error\":\"" + message + "\"}");
    }
}
