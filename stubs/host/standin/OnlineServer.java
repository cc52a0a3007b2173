/*
 * Stand-in for the SDK server's customer-service paths: the help text ("common questions") with
 * its version, and the feedback players send, kept in memory and listed back as "my questions".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnlineServer {
    /** The help text this server holds, and its version. */
    public static final int HELP_VERSION = 3;
    public static final String HELP_CONTENT = "<p>常见问题：服务器上的版本</p>";

    /** The help requests the latest backend received, in order. */
    public static final List<Backend.Received> helpRequests =
            Collections.synchronizedList(new ArrayList<Backend.Received>());

    static void register(Backend b) {
        helpRequests.clear();
        final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
        b.handle("game/v2/get_intr", r -> {
            helpRequests.add(r);
            JsonObject json = ok();
            json.addProperty("version", HELP_VERSION);
            json.addProperty("content", HELP_CONTENT);
            return new Backend.Reply(200, json.toString());
        });
        b.handle("game/v2/feedback", r -> {
            String content = r.params.get("content");
            if (content == null || content.isEmpty()) {
                return new Backend.Reply(400, "{\"error_code\":400,\"error\":\"内容为空\"}");
            }
            feedback.add(content);
            return new Backend.Reply(200, ok().toString());
        });
        b.handle("game/v2/my_question", r -> {
            JsonArray list = new JsonArray();
            synchronized (feedback) {
                for (String content : feedback) {
                    JsonObject question = new JsonObject();
                    question.addProperty("content", content);
                    list.add(question);
                }
            }
            JsonObject json = ok();
            json.add("list", list);
            return new Backend.Reply(200, json.toString());
        });
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("code", 200);
        return json;
    }
}
