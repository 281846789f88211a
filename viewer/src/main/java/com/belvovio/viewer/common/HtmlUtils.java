package com.belvovio.viewer.common;

/**
 * HTML helpers.
 */
public final class HtmlUtils {
    private HtmlUtils() {
    }

    /**
     * Turns plain text into HTML: special characters are escaped, line breaks become {@code <br>}
     * and runs of spaces and tabs keep their width. Null text gives empty HTML.
     */
    public static String textToHtml(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder html = new StringBuilder(text.length() + 16);
        boolean previousSpace = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    html.append("&amp;");
                    break;
                case '<':
                    html.append("&lt;");
                    break;
                case '>':
                    html.append("&gt;");
                    break;
                case '"':
                    html.append("&quot;");
                    break;
                case '\'':
                    html.append("&#39;");
                    break;
                case '\r':
                    if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    html.append("<br>");
                    break;
                case '\n':
                    html.append("<br>");
                    break;
                case '\t':
                    html.append("&nbsp;&nbsp;&nbsp;&nbsp;");
                    break;
                case ' ':
                    html.append(previousSpace ? "&nbsp;" : " ");
                    break;
                default:
                    html.append(c);
                    break;
            }
            previousSpace = c == ' ';
        }
        return html.toString();
    }
}
