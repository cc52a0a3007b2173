/*
 * Serves a plugin's strings, colors and images from its assets. Values files are only recorded by
 * loadValues and loadValueFiles; load() later parses each one into the in-memory string and color
 * maps, so getString and getColor return their defaults until load() has run. Image directories
 * are recorded in order, and getDrawable decodes the first matching file on each call. It tags the
 * bitmap with a density taken from the directory name so the image scales to the screen.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件自己的资源，放在 assets 下：
 * <ul>
 * <li>字符串和颜色是 Android values 格式的 XML（&lt;resources&gt;&lt;string name="x"&gt;..&lt;/string&gt;
 * &lt;color name="y"&gt;#AARRGGBB&lt;/color&gt;&lt;/resources&gt;），先用 loadValues/loadValueFiles 登记，再由 load() 读入；</li>
 * <li>图片是 &lt;baseDir&gt;/&lt;dir&gt;/&lt;名字&gt; 的 PNG（.9.png 也按普通图片读），密度按目录名（如 drawable-hdpi 为 240）。</li>
 * </ul>
 */
public class ResourceManager {
    private static final String TAG = "ResourceManager";

    private final Context context;
    /**
     * Full asset paths of the form baseDir/dir, kept in registration order; duplicates are kept
     * and searched twice.
     */
    private final List<String> drawableDirs = new ArrayList<String>();
    /** 登记的 values 文件：{路径, 类型} */
    private final List<String[]> valueFiles = new ArrayList<String[]>();
    /**
     * Filled by load(); a name seen again in a later element or file replaces the earlier value.
     */
    private final Map<String, String> strings = new HashMap<String, String>();
    private final Map<String, Integer> colors = new HashMap<String, Integer>();

    public ResourceManager(Context context) {
        this.context = context;
    }

    /**
     * 登记图片目录，getDrawable 按登记的顺序查找。
     */
    public void addDrawableDirs(String baseDir, String[] dirs) {
        // For baseDir "res" and dirs {"drawable-hdpi", "drawable"} this adds "res/drawable-hdpi"
        // and then "res/drawable".
        for (String dir : dirs) {
            drawableDirs.add(baseDir + "/" + dir);
        }
    }

    /**
     * 登记一个 values 文件，type 为 "string" 或 "color"，即读取文件里的哪种元素。
     */
    public void loadValues(String baseDir, String type, String file) {
        // Nothing is read here; the path and type pair waits for load().
        valueFiles.add(new String[] { baseDir + "/" + file, type });
    }

    public void loadValueFiles(String baseDir, String type, String[] files) {
        for (String file : files) {
            loadValues(baseDir, type, file);
        }
    }

    /**
     * 读入所有登记的 values 文件；读不了的文件记日志后跳过。
     */
    public void load() {
        // Files are read in registration order. An error stops only the current file, and entries
        // put before the error in that file stay. Calling load() again re-reads every registered
        // file.
        for (String[] valueFile : valueFiles) {
            String path = valueFile[0];
            String type = valueFile[1];
            InputStream in = null;
            try {
                in = context.getAssets().open(path);
                parseValues(in, type);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + path + ": " + e);
            } catch (XmlPullParserException e) {
                Log.e(TAG, "bad xml in " + path + ": " + e);
            } finally {
                // Closed in finally so the asset stream is released even when parsing fails.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private void parseValues(InputStream in, String type) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            // Only start tags named exactly like type count, so a file registered with the wrong
            // type contributes nothing.
            if (event != XmlPullParser.START_TAG || !type.equals(parser.getName())) {
                continue;
            }
            String name = parser.getAttributeValue(null, "name");
            // nextText consumes the element's text and its end tag. An element with child tags
            // makes it throw, which ends this file in load().
            String value = parser.nextText();
            // Elements without a name attribute are dropped after their text has been consumed.
            if (name == null) {
                continue;
            }
            if ("color".equals(type)) {
                try {
                    // Trimmed so whitespace around the value in the XML does not break parsing; an
                    // unparsable color is logged and skipped.
                    colors.put(name, Color.parseColor(value.trim()));
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "bad color " + name + "=" + value);
                }
            } else {
                // Any type other than "color" lands in the strings map.
                strings.put(name, unescape(value));
            }
        }
    }

    /**
     * Android 字符串资源里的转义：\n \t \' \" \\。
     */
    private static String unescape(String value) {
        // With no backslash there is nothing to unescape, so the same string is returned.
        if (value.indexOf('\\') < 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash as the last character has no follower and is copied as-is.
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                switch (next) {
                case 'n':
                    sb.append('\n');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                // Any other escaped character is kept without its backslash, so the input a\'b
                // becomes a'b.
                default:
                    sb.append(next);
                    break;
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 没有这个名字时返回 ""（调用方直接拿去显示或格式化）。
     */
    public String getString(String name) {
        String value = strings.get(name);
        return value != null ? value : "";
    }

    /**
     * 没有这个名字时返回 0（透明）。
     */
    public int getColor(String name) {
        Integer value = colors.get(name);
        return value != null ? value : 0;
    }

    /**
     * 在登记的目录里找 name（含扩展名，如 "dgc_back_normal.png"），找不到返回 null。
     * 每次返回新的 Drawable，多个 View 用同一张图互不影响。
     */
    public Drawable getDrawable(String name) {
        // The first directory where the file opens wins; a missing file just moves the search on
        // to the next directory.
        for (String dir : drawableDirs) {
            InputStream in;
            try {
                in = context.getAssets().open(dir + "/" + name);
            } catch (IOException e) {
                continue;
            }
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // A file that opens but cannot be decoded ends the search with null; later
                // directories are not tried.
                if (bitmap == null) {
                    Log.e(TAG, "cannot decode " + dir + "/" + name);
                    return null;
                }
                // Gives BitmapDrawable the source density so it scales: a 90 px wide image from
                // drawable-hdpi (240) on a 160 dpi screen has an intrinsic width of 60.
                bitmap.setDensity(densityOf(dir));
                return new BitmapDrawable(context.getResources(), bitmap);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 目录名里的密度限定词对应的 dpi，没有限定词时为 mdpi（160）。
     */
    private static int densityOf(String dir) {
        // Only the last path segment is examined. Longer qualifiers are tested first because
        // "xxhdpi" also contains "xhdpi" and "hdpi". "drawable-mdpi" and plain "drawable" both
        // fall through to 160.
        String name = dir.substring(dir.lastIndexOf('/') + 1);
        if (name.contains("xxxhdpi")) {
            return DisplayMetrics.DENSITY_XXXHIGH;
        } else if (name.contains("xxhdpi")) {
            return DisplayMetrics.DENSITY_XXHIGH;
        } else if (name.contains("xhdpi")) {
            return DisplayMetrics.DENSITY_XHIGH;
        } else if (name.contains("hdpi")) {
            return DisplayMetrics.DENSITY_HIGH;
        } else if (name.contains("ldpi")) {
            return DisplayMetrics.DENSITY_LOW;
        }
        return DisplayMetrics.DENSITY_MEDIUM;
    }
}
