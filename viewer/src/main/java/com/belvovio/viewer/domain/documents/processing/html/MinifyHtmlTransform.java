package com.belvovio.viewer.domain.documents.processing.html;

import com.belvovio.viewer.domain.documents.processing.contracts.StringResolver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes page HTML smaller: drops comments (conditional comments are kept), collapses runs of
 * white space to one space and removes white space between tags. The content of pre, textarea,
 * script and style elements is left as it is.
 */
public class MinifyHtmlTransform implements StringResolver {
    private static final Pattern PRESERVED = Pattern.compile(
            "<(pre|textarea|script|style)\\b[^>]*>.*?</\\1\\s*>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern COMMENT = Pattern.compile("<!--(?!\\[if)(?!<!)[\\s\\S]*?-->");
    private static final Pattern BETWEEN_TAGS = Pattern.compile(">\\s+<");
    private static final Pattern WHITESPACE = Pattern.compile("\\s{2,}");

    @Override
    public final String resolve(int pageNumber, String html) {
        if (html == null || html.isEmpty()) {
            return html;
        }
        StringBuilder result = new StringBuilder(html.length());
        Matcher preserved = PRESERVED.matcher(html);
        int last = 0;
        while (preserved.find()) {
            result.append(this.minify(html.substring(last, preserved.start())));
            result.append(preserved.group());
            last = preserved.end();
        }
        result.append(this.minify(html.substring(last)));
        return result.toString();
    }

    private String minify(String fragment) {
        String text = COMMENT.matcher(fragment).replaceAll("");
        text = BETWEEN_TAGS.matcher(text).replaceAll("><");
        return WHITESPACE.matcher(text).replaceAll(" ");
    }
}
