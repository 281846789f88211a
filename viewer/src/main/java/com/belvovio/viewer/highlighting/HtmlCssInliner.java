package com.belvovio.viewer.highlighting;

import com.belvovio.viewer.highlighting.settings.AdaptiveResampler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Colours source code for HTML output: comments, strings, numbers, keywords and markup tags are
 * wrapped in spans. The input is HTML-encoded text; the output is HTML-encoded too.
 */
public class HtmlCssInliner {
    private enum TokenKind {
        COMMENT("comment", "color:#008000;"),
        STRING("string", "color:#a31515;"),
        NUMBER("number", "color:#098658;"),
        KEYWORD("keyword", "color:#0000ff;"),
        TAG("tag", "color:#800000;"),
        ATTRIBUTE("attribute", "color:#ff0000;"),
        VARIABLE("variable", "color:#001080;");

        private final String suffix;
        private final String style;

        TokenKind(String suffix, String style) {
            this.suffix = suffix;
            this.style = style;
        }
    }

    private static final class Language {
        private final Set<String> keywords;
        private final boolean caseInsensitive;
        private final String[] lineComments;
        private final String blockStart;
        private final String blockEnd;
        private final boolean markup;
        private final boolean variables;

        Language(String keywords, boolean caseInsensitive, String[] lineComments,
                 String blockStart, String blockEnd, boolean markup, boolean variables) {
            this.caseInsensitive = caseInsensitive;
            this.keywords = new HashSet<>(Arrays.asList(
                    (caseInsensitive ? keywords.toLowerCase(Locale.ROOT) : keywords).split(" ")));
            this.lineComments = lineComments;
            this.blockStart = blockStart;
            this.blockEnd = blockEnd;
            this.markup = markup;
            this.variables = variables;
        }

        boolean isKeyword(String word) {
            return this.keywords.contains(this.caseInsensitive ? word.toLowerCase(Locale.ROOT) : word);
        }
    }

    private static final String C_LIKE = "abstract as base bool boolean break byte case catch char checked class const continue "
            + "decimal default delegate do double else enum event explicit extends extern false final finally fixed float for "
            + "foreach function goto if implements implicit import in instanceof int interface internal is let lock long "
            + "namespace native new null object operator out override package params private protected public readonly ref "
            + "return sbyte sealed short sizeof stackalloc static string struct super switch synchronized this throw throws "
            + "transient true try typeof uint ulong unchecked unsafe ushort using var virtual void volatile while yield";

    private final Language java = new Language(C_LIKE, false, new String[]{"//"}, "/*", "*/", false, false);
    private final Language csharp = new Language(C_LIKE + " get set async await dynamic", false, new String[]{"//"}, "/*", "*/", false, false);
    private final Language cpp = new Language(C_LIKE + " auto constexpr friend inline mutable register signed template "
            + "typedef typename union unsigned nullptr #include #define #ifdef #ifndef #endif #pragma", false,
            new String[]{"//"}, "/*", "*/", false, false);
    private final Language javascript = new Language(C_LIKE + " undefined async await of export from", false,
            new String[]{"//"}, "/*", "*/", false, false);
    private final Language php = new Language(C_LIKE + " echo elseif endif endforeach endwhile array isset unset require "
            + "require_once include include_once print global", true, new String[]{"//", "#"}, "/*", "*/", false, true);
    private final Language vb = new Language("AddHandler AddressOf And AndAlso As Boolean ByRef Byte ByVal Call Case Catch "
            + "Class Const Continue Date Decimal Declare Default Dim Do Double Each Else ElseIf End Enum Error Event Exit "
            + "False Finally For Friend Function Get Handles If Implements Imports In Inherits Integer Interface Is Let Lib "
            + "Like Long Loop Me Mod Module MustInherit MustOverride MyBase New Next Not Nothing Object Of On Option "
            + "Optional Or OrElse Overloads Overridable Overrides Private Property Protected Public ReadOnly ReDim Return "
            + "Select Set Shared Short Single Static Step Stop String Structure Sub Then Throw To True Try TypeOf Using "
            + "While With WriteOnly", true, new String[]{"'", "REM "}, null, null, false, false);
    private final Language sql = new Language("ADD ALL ALTER AND ANY AS ASC BEGIN BETWEEN BY CASE CHECK COLUMN CONSTRAINT "
            + "CREATE DATABASE DEFAULT DELETE DESC DISTINCT DROP ELSE END EXEC EXISTS FOREIGN FROM FULL GROUP HAVING IN INDEX "
            + "INNER INSERT INTO IS JOIN KEY LEFT LIKE LIMIT NOT NULL ON OR ORDER OUTER PRIMARY PROCEDURE REFERENCES RIGHT "
            + "SELECT SET TABLE THEN TOP TRUNCATE UNION UNIQUE UPDATE VALUES VIEW WHEN WHERE", true,
            new String[]{"--"}, "/*", "*/", false, false);
    private final Language powershell = new Language("begin break catch class continue data define do dynamicparam else "
            + "elseif end exit filter finally for foreach from function if in param process return switch throw trap try "
            + "until using while -eq -ne -gt -lt -ge -le -like -notlike -match -notmatch -and -or -not", true,
            new String[]{"#"}, "<#", "#>", false, true);
    private final Language css = new Language("important media import font-face keyframes", true,
            new String[0], "/*", "*/", false, false);
    private final Language markup = new Language("", false, new String[0], "<!--", "-->", true, false);

    /**
     * Colours HTML-encoded source code. The language is "java", "c#", "cpp", "javascript", "php",
     * "vb.net", "sql", "powershell", "css", "html" or "xml"; any other leaves the text as it is.
     */
    public String render(String text, String language, AdaptiveResampler settings) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Language lang = findLanguage(language);
        if (lang == null) {
            return text;
        }
        AdaptiveResampler options = settings == null ? AdaptiveResampler.create(false) : settings;
        String source = decode(text);
        StringBuilder out = new StringBuilder(text.length() * 2);
        if (lang.markup) {
            renderMarkup(source, lang, options, out);
        } else {
            renderCode(source, lang, options, out);
        }
        if (options.isCssClassesEnabled() && options.getCssReceiver() != null) {
            options.getCssReceiver().setCss(getStyleSheet(options.getCssClassName()));
        }
        return out.toString();
    }

    /**
     * Gets the style sheet of the CSS classes used with a class name prefix.
     */
    public String getStyleSheet(String prefix) {
        StringBuilder css = new StringBuilder();
        for (TokenKind kind : TokenKind.values()) {
            css.append('.').append(prefix).append('-').append(kind.suffix).append(" { ").append(kind.style).append(" } ");
        }
        return css.toString();
    }

    private Language findLanguage(String name) {
        if (name == null) {
            return null;
        }
        switch (name.toLowerCase(Locale.ROOT)) {
            case "java":
                return this.java;
            case "c#":
            case "csharp":
                return this.csharp;
            case "cpp":
            case "c++":
            case "c":
                return this.cpp;
            case "javascript":
            case "js":
            case "json":
                return this.javascript;
            case "php":
                return this.php;
            case "vb.net":
            case "vb":
                return this.vb;
            case "sql":
                return this.sql;
            case "powershell":
                return this.powershell;
            case "css":
                return this.css;
            case "html":
            case "xml":
                return this.markup;
            default:
                return null;
        }
    }

    private void renderCode(String s, Language lang, AdaptiveResampler options, StringBuilder out) {
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (lang.blockStart != null && s.startsWith(lang.blockStart, i)) {
                int end = s.indexOf(lang.blockEnd, i + lang.blockStart.length());
                end = end < 0 ? n : end + lang.blockEnd.length();
                emit(out, TokenKind.COMMENT, s.substring(i, end), options);
                i = end;
                continue;
            }
            String lineComment = lineCommentAt(s, i, lang);
            if (lineComment != null) {
                int end = s.indexOf('\n', i);
                end = end < 0 ? n : end;
                emit(out, TokenKind.COMMENT, s.substring(i, end), options);
                i = end;
                continue;
            }
            if (c == '"' || (c == '\'' && lang != this.vb) || (c == '`' && lang == this.javascript)) {
                int end = stringEnd(s, i, c);
                emit(out, TokenKind.STRING, s.substring(i, end), options);
                i = end;
                continue;
            }
            if (Character.isDigit(c) && (i == 0 || !isWordChar(s.charAt(i - 1)))) {
                int end = i + 1;
                while (end < n && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '.')) {
                    end++;
                }
                emit(out, TokenKind.NUMBER, s.substring(i, end), options);
                i = end;
                continue;
            }
            if (lang.variables && c == '$' && i + 1 < n && isWordChar(s.charAt(i + 1))) {
                int end = i + 1;
                while (end < n && isWordChar(s.charAt(end))) {
                    end++;
                }
                emit(out, TokenKind.VARIABLE, s.substring(i, end), options);
                i = end;
                continue;
            }
            if (isWordChar(c) || c == '#' || c == '-' || c == '@') {
                int end = i + 1;
                while (end < n && (isWordChar(s.charAt(end)) || s.charAt(end) == '-')) {
                    end++;
                }
                String word = s.substring(i, end);
                if (word.length() > 1 && lang.isKeyword(word.charAt(0) == '@' ? word.substring(1) : word)) {
                    emit(out, TokenKind.KEYWORD, word, options);
                    i = end;
                    continue;
                }
                if (isWordChar(c)) {
                    out.append(encode(word));
                    i = end;
                    continue;
                }
            }
            out.append(encode(String.valueOf(c)));
            i++;
        }
    }

    private void renderMarkup(String s, Language lang, AdaptiveResampler options, StringBuilder out) {
        int i = 0;
        int n = s.length();
        while (i < n) {
            if (s.startsWith(lang.blockStart, i)) {
                int end = s.indexOf(lang.blockEnd, i + lang.blockStart.length());
                end = end < 0 ? n : end + lang.blockEnd.length();
                emit(out, TokenKind.COMMENT, s.substring(i, end), options);
                i = end;
                continue;
            }
            if (s.charAt(i) == '<') {
                int nameEnd = i + 1;
                while (nameEnd < n && (isWordChar(s.charAt(nameEnd)) || "/?!:-.".indexOf(s.charAt(nameEnd)) >= 0)) {
                    nameEnd++;
                }
                emit(out, TokenKind.TAG, s.substring(i, nameEnd), options);
                i = nameEnd;
                while (i < n && s.charAt(i) != '>' && s.charAt(i) != '<') {
                    char c = s.charAt(i);
                    if (c == '"' || c == '\'') {
                        int end = stringEnd(s, i, c);
                        emit(out, TokenKind.STRING, s.substring(i, end), options);
                        i = end;
                    } else if (isWordChar(c)) {
                        int end = i + 1;
                        while (end < n && (isWordChar(s.charAt(end)) || s.charAt(end) == '-' || s.charAt(end) == ':')) {
                            end++;
                        }
                        emit(out, TokenKind.ATTRIBUTE, s.substring(i, end), options);
                        i = end;
                    } else {
                        out.append(encode(String.valueOf(c)));
                        i++;
                    }
                }
                if (i < n && s.charAt(i) == '>') {
                    emit(out, TokenKind.TAG, ">", options);
                    i++;
                }
                continue;
            }
            int end = s.indexOf('<', i);
            end = end < 0 ? n : end;
            out.append(encode(s.substring(i, end)));
            i = end;
        }
    }

    private static String lineCommentAt(String s, int i, Language lang) {
        for (String marker : lang.lineComments) {
            if (lang.caseInsensitive ? s.regionMatches(true, i, marker, 0, marker.length()) : s.startsWith(marker, i)) {
                if (Character.isLetter(marker.charAt(0)) && i > 0 && isWordChar(s.charAt(i - 1))) {
                    continue;
                }
                return marker;
            }
        }
        return null;
    }

    private static int stringEnd(String s, int start, char quote) {
        int i = start + 1;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c == quote) {
                return i + 1;
            }
            if (c == '\n' && quote != '`') {
                return i;
            }
            i++;
        }
        return s.length();
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }

    private static void emit(StringBuilder out, TokenKind kind, String token, AdaptiveResampler options) {
        out.append("<span");
        if (options.isCssClassesEnabled()) {
            out.append(" class=\"").append(options.getCssClassName()).append('-').append(kind.suffix).append('"');
        }
        if (!options.isCssClassesEnabled() || options.isInlineStyles()) {
            out.append(" style=\"").append(kind.style).append('"');
        }
        out.append('>');
        out.append(encode(token)).append("</span>");
    }

    private static String decode(String html) {
        if (html.indexOf('&') < 0) {
            return html;
        }
        return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
    }

    private static String encode(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
