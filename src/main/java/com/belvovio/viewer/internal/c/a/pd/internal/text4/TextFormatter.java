package com.belvovio.viewer.internal.c.a.pd.internal.text4;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Chars;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.core.ObjectList;

public class TextFormatter extends BaseProcessor {
    public static String nullChar;
    public static String extraChar;

    public TextFormatter(EmptyOptions options) {
    }

    public TextFormatter() {
        TextFormatter.init(this);
    }

    protected static void init(TextFormatter d) {
    }

    public static String escapeXml(String text) {
        text = ((ObjectList) Chars.split(text, "&")).join("&amp;");
        text = ((ObjectList) Chars.split(text, "\"")).join("&quot;");
        text = ((ObjectList) Chars.split(text, "'")).join("&apos;");
        text = ((ObjectList) Chars.split(text, ">")).join("&gt;");
        text = ((ObjectList) Chars.split(text, "<")).join("&lt;");
        text = ((ObjectList) Chars.split(text, nullChar)).join("");
        text = ((ObjectList) Chars.split(text, extraChar)).join(" ");
        return text;
    }

    public static boolean needsEscape(String text) {
        return TextUtils.containsChars(text, ">") || TextUtils.containsChars(text, "<") ||
                TextUtils.containsChars(text, "&") || TextUtils.containsChars(text,
                "\"") ||
                TextUtils.containsChars(text, "'") || TextUtils.containsChars(text,
                nullChar);
    }

    /**
     * Rounds to the given number of decimal places and writes the value in plain decimal form
     */
    public static String formatFixed(double frac, int precision) {
        double intPart = (int) (Math.round(frac * Math.pow(10, precision)));
        String sign = intPart < 0 ? "-" : "";
        String fs = "" + ValueConverter.asString(Math.abs(intPart));
        int len = fs.length();
        if (len <= precision) {
            for (int i = len; i < precision; i++) {
                fs = "0" + fs;
            }
            fs = "0." + fs;
        } else {
            fs = Chars.substr(fs, 0, fs.length() - precision) + "." + Chars.substr(fs, fs.length() - precision, null);
        }
        return sign + fs;
    }

    static {
        nullChar = "\u0000";
        extraChar = "\ua880";
    }
}
