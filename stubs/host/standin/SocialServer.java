/*
 * Stand-in for the SDK server's social sign-in (QQ, RenRen, Sina): sns/social_login, the Sina token
 * request, the addresses the QQ and Sina sign-in pages call back, and sina_sns_callback. The accounts
 * live in the user stand-in's table (UserServer.socialToken; register it first): the first sign-in
 * with a name makes the account, a RenRen sign-in with another password than the first is refused.
 * The sign-in pages themselves are not rebuilt: sns/tencent_authorize and
 * sns/sina_authorize?oauth_token=.. answer a line of text in place of their form; with name=.. (Sina
 * without oauth_token: the page opened last) they redirect (302) to the callback URL a real page
 * redirects to once that user has signed in, with deny=1 to that of a refused sign-in. QQ's
 * auth://.. callback makes the panel's WebViewClient load sns/tencent_callback?.., which redirects
 * to the final skynet://sns/tencent|.. URL.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialServer {
    /** The answer in place of a sign-in page's form */
    private static final String FORM = "sign-in page stand-in: name=<user> signs in, deny=1 refuses";
    private final Backend backend;
    private final UserServer users;
    /** QQ access token -> name; Sina request token -> name (null until signed in); verifier -> name */
    private final Map<String, String> qqTokens = new HashMap<String, String>();
    private final Map<String, String> sinaTokens = new HashMap<String, String>();
    private final Map<String, String> sinaVerifiers = new HashMap<String, String>();
    /** The Sina request token issued last (the sign-in page opened last) */
    private String lastSinaToken;

    private SocialServer(Backend backend, UserServer users) {
        this.backend = backend;
        this.users = users;
    }

    static void register(Backend b) {
        SocialServer s = new SocialServer(b, UserServer.current);
        b.handle("sns/social_login", s::socialLogin);
        b.handle("sns/tencent_authorize", s::tencentAuthorize);
        b.handle("sns/tencent_callback", s::tencentCallback);
        b.handle("sns/sina_request_token", s::sinaRequestToken);
        b.handle("sns/sina_authorize", s::sinaAuthorize);
        b.handle("sina_sns_callback", s::sinaCallback);
    }

    /** type 6 (QQ): where its sign-in page is; type 7 (RenRen): a token pair for name and password. */
    private Backend.Reply socialLogin(Backend.Received r) {
        String type = r.params.get("type");
        if ("6".equals(type)) {
            return ok("{\"redirect\":\"" + backend.url() + "sns/tencent_authorize\"}");
        }
        String name = r.params.get("nickname");
        String password = r.params.get("password");
        if (!"7".equals(type)) {
            return error(400, 1006, "不支持的登录方式");
        }
        String pair = name == null || name.isEmpty() || password == null || password.isEmpty() ? null
                : users.socialToken("renren", name, password);
        return pair == null ? error(400, 1003, "账号或密码错误") : ok(pair);
    }

    private synchronized Backend.Reply tencentAuthorize(Backend.Received r) {
        String name = r.params.get("name");
        if (isForm(r)) {
            return ok(FORM);
        }
        if (name == null || name.isEmpty()) {
            return redirect("auth://tauth.qq.com/tencentsns/callback#error=access_denied");
        }
        return redirect("auth://tauth.qq.com/tencentsns/callback#access_token=" + remember(qqTokens, name) + "&openid=" + name);
    }

    /** The page the QQ callback is forwarded to: redirects to the skynet://sns/tencent|<JSON> URL. */
    private Backend.Reply tencentCallback(Backend.Received r) {
        String name = lookup(qqTokens, r.params.get("access_token"));
        String json;
        if (name == null) {
            StringBuilder msg = new StringBuilder();
            for (char c : "授权失败".toCharArray()) {
                msg.append(String.format("/u%04x", (int) c));
            }
            json = "{\"status\":\"error\",\"msg\":\"" + msg + "\"}";
        } else {
            String pair = users.socialToken("qq", name, null);
            json = "{\"status\":\"ok\"," + pair.substring(1);
        }
        return redirect("skynet://sns/tencent|" + URLEncoder.encode(json, StandardCharsets.UTF_8));
    }

    private synchronized Backend.Reply sinaRequestToken(Backend.Received r) {
        lastSinaToken = remember(sinaTokens, null);
        return ok("{\"redirect\":\"" + backend.url() + "sns/sina_authorize?oauth_token=" + lastSinaToken + "\"}");
    }

    private synchronized Backend.Reply sinaAuthorize(Backend.Received r) {
        String token = r.params.containsKey("oauth_token") ? r.params.get("oauth_token") : lastSinaToken;
        String name = r.params.get("name");
        if (isForm(r)) {
            return ok(FORM);
        }
        if (!sinaTokens.containsKey(token) || name == null || name.isEmpty()) {
            return redirect("skynet://sns/sina?error=access_denied");
        }
        return redirect("skynet://sns/sina?oauth_token=" + token + "&oauth_verifier=" + remember(sinaVerifiers, name));
    }

    /** A verifier stays good, so a saved callback signs the same user in again. */
    private Backend.Reply sinaCallback(Backend.Received r) {
        String name = lookup(sinaVerifiers, r.params.get("oauth_verifier"));
        if (name == null) {
            return error(400, 1007, "授权失败");
        }
        return ok("{\"result\":" + users.socialToken("sina", name, null) + "}");
    }

    /** A new random key for name in map. */
    private static String remember(Map<String, String> map, String name) {
        String key = UUID.randomUUID().toString().replace("-", "");
        map.put(key, name);
        return key;
    }

    private synchronized String lookup(Map<String, String> map, String key) {
        return map.get(key);
    }

    /** A sign-in page opened without name=.. or deny=1: its form, which is not rebuilt. */
    private static boolean isForm(Backend.Received r) {
        String name = r.params.get("name");
        return (name == null || name.isEmpty()) && !r.params.containsKey("deny");
    }

    /** A redirect (302) to location, as a sign-in page answers once it is done. */
    private static Backend.Reply redirect(String location) {
        Backend.Reply reply = new Backend.Reply(302, "");
        reply.location = location;
        return reply;
    }

    private static Backend.Reply ok(String body) {
        return new Backend.Reply(200, body);
    }

    private static Backend.Reply error(int status, int code, String message) {
        return new Backend.Reply(status, "{\"error_code\":" + code + ",\"error\":\"" + message + "\"}");
    }
}
