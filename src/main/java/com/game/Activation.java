/*
 * Gates startup on an activation code. isActive looks only at needActivation, so any caller that
 * needs activation gets false. showDialogToActive shows a code input whose button posts the code
 * on a new thread and toasts the answer on the UI thread. Nothing in the class records an
 * activation.
 */
package com.game;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.game.splash.SplashBaseActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 激活码检查。激活码从不保存，也从不被接受：需要激活时总是未激活。
 */
public class Activation {

    /** 激活码输入框的 id */
    public static final int CODE_INPUT_ID = 0x0a000001;

    public static boolean isActive(SplashBaseActivity activity, boolean needActivation, String apiDomain) {
        // No code is ever stored, so there is nothing that could show this device as active.
        return !needActivation;
    }

    /**
     * 显示激活码输入框。点"激活"把激活码发给激活服务器；激活码从不被接受，Toast 显示服务器的回答。对话框保持打开。
     */
    public static void showDialogToActive(final SplashBaseActivity activity) {
        final EditText input = new EditText(activity);
        input.setId(CODE_INPUT_ID);
        input.setHint("请输入激活码");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("激活")
                .setView(input)
                .setPositiveButton("激活", null)
                .show();
        // Set after show so a press does not dismiss the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is sent as typed, untrimmed, including an empty string.
                sendCode(activity, input.getText().toString());
            }
        });
    }

    private static void sendCode(final SplashBaseActivity activity, final String code) {
        // The domain is read from CustomConfig on each press, so a change to apiDomain applies to
        // the next press.
        final String url = CustomConfig.getApiDomain() + "activate";
        // The request runs on its own thread because Android does not allow network access on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                String message;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(("code=" + URLEncoder.encode(code, "UTF-8")).getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    // Status 400 and above reads the error stream, so a rejection message also
                    // reaches the user. A null stream becomes an empty message.
                    InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                    message = in == null ? "" : readAll(in);
                    conn.disconnect();
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" instead
                    // of throwing.
                    message = String.valueOf(e.getMessage());
                }
                try {
                    // If the body is a JSON object, its error field replaces the message; without
                    // that field, optString falls back to the whole body. For example
                    // {"error":"bad code"} is shown as "激活失败 bad code".
                    message = new JSONObject(message).optString("error", message);
                } catch (Exception e) {
                    // Not JSON: the raw answer is the message.
                }
                final String text = "激活失败 " + message;
                // A Toast must be shown from the UI thread, so the message is posted there.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        // The whole body is buffered before decoding, so a multi-byte UTF-8 character split across
        // two reads still decodes correctly.
        return buf.toString("UTF-8");
    }
}
