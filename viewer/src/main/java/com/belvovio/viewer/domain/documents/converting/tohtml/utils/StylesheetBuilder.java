package com.belvovio.viewer.domain.documents.converting.tohtml.utils;

import java.util.regex.Pattern;

/**
 * Scopes a style sheet to one page: every selector gets the page's CSS class in front of it, so
 * pages of several documents shown together do not restyle each other. Selectors for html and
 * body become the class itself. Rules inside @media blocks are scoped too; other at-rules
 * (@font-face, @keyframes, @page, @import) are kept as they are.
 */
public class StylesheetBuilder {
    private static final Pattern COMMENT = Pattern.compile("/\\*[\\s\\S]*?\\*/");

    /**
     * Builds the scoped style sheet. The prefix is the page's CSS class, without the dot. Returns
     * the scoped style sheet; the input when the prefix is empty.
     */
    public String build(String css, String prefix) {
        if (css == null || css.isEmpty() || prefix == null || prefix.isEmpty()) {
            return css;
        }
        StringBuilder result = new StringBuilder(css.length() + 64);
        this.scope(css, 0, css.length(), "." + prefix, result);
        return result.toString();
    }

    private void scope(String css, int start, int end, String scope, StringBuilder out) {
        int pos = start;
        while (pos < end) {
            int open = this.indexOutsideComments(css, '{', pos, end);
            if (open < 0) {
                out.append(css, pos, end);
                return;
            }
            // A brace-less at-rule such as @charset or @import ends at the last ';' before the
            // brace, so a ';' inside its url() or string does not cut it.
            int semi = -1;
            for (int i = this.indexOutsideComments(css, ';', pos, open); i >= 0;
                    i = this.indexOutsideComments(css, ';', i + 1, open)) {
                semi = i;
            }
            if (semi >= 0 && COMMENT.matcher(css.substring(pos, semi)).replaceAll("").trim().startsWith("@")) {
                out.append(css, pos, semi + 1);
                pos = semi + 1;
                continue;
            }
            int close = this.matchingBrace(css, open, end);
            String head = css.substring(pos, open);
            String selector = COMMENT.matcher(head).replaceAll("").trim();
            if (selector.startsWith("@media") || selector.startsWith("@supports")) {
                out.append(head).append('{');
                this.scope(css, open + 1, close, scope, out);
                out.append('}');
            } else if (selector.startsWith("@")) {
                out.append(css, pos, Math.min(close + 1, end));
            } else {
                out.append(head, 0, head.length() - head.stripLeading().length());
                out.append(this.scopeSelectors(selector, scope)).append(' ');
                out.append(css, open, Math.min(close + 1, end));
            }
            pos = close + 1;
        }
    }

    private String scopeSelectors(String selectors, String scope) {
        StringBuilder out = new StringBuilder();
        for (String selector : selectors.split(",")) {
            selector = selector.trim();
            if (selector.isEmpty()) {
                continue;
            }
            if (out.length() > 0) {
                out.append(", ");
            }
            if (selector.equalsIgnoreCase("html") || selector.equalsIgnoreCase("body")) {
                out.append(scope);
            } else if (selector.startsWith(scope)) {
                out.append(selector);
            } else {
                out.append(scope).append(' ').append(selector.replaceFirst("^(?i)(html|body)\\s+", ""));
            }
        }
        return out.toString();
    }

    private int indexOutsideComments(String css, char c, int start, int end) {
        int i = start;
        while (i < end) {
            if (css.startsWith("/*", i)) {
                int commentEnd = css.indexOf("*/", i + 2);
                i = commentEnd < 0 ? end : commentEnd + 2;
                continue;
            }
            if (css.charAt(i) == c) {
                return i;
            }
            i++;
        }
        return -1;
    }

    private int matchingBrace(String css, int open, int end) {
        int depth = 0;
        for (int i = open; i < end; i++) {
            char c = css.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}') {
                depth--;
                if (depth == 0) {
                    return i;
                }
            }
        }
        return end - 1;
    }
}
