/*
 * Exception carrying a native error code whose message is looked up from that code and filled with
 * arguments set through setArgs. getMessage passes the looked-up text through csToJavaFormat,
 * which applies the static rewrite rules in order to turn Windows-style placeholders into
 * java.util.Formatter syntax. It then formats the result with the default locale. The rules are
 * built once from pattern and replacement pairs and are shared by every instance.
 */
package com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.ComponentModel;

import com.belvovio.viewer.internal.common.dotnet.runtime.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.c.a.i.internal.pointer.PointerMarshal;
import com.belvovio.viewer.internal.common.dotnet.runtime.internal.errors.ErrorMessage;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class Win32Exception extends ExternalException {
    private final int errorCode;
    private Object[] args;

    // Regex rewrites that turn Windows message placeholders into java.util.Formatter syntax
    private static List<FormatRule> replacements = null;
    static {
        // Order matters: the typed rules run first, and the last rule skips a placeholder already
        // followed by $, ], ) or a word character, so placeholders that are already converted are
        // left alone. For example, "%1!s!" becomes "%1$s", "%2!d!" becomes "%2$d", "%1]" becomes
        // "%1$s]", and "0x%1!8lx!" becomes "0x%1$8X".
        replacements = FormatRule.fromPairs(
                "(\\%\\d+)(!s!|!hs!)", "$1\\$s",
                "(\\%\\d+)(!lx!)", "$1\\$x",
                "(\\%\\d+)(!d!|!ld!)", "$1\\$d",
                "(\\%\\d+)(]|\\))", "$1\\$s$2",
                "(\\%\\d+)(\\s|,|\\.)", "$1\\$s$2",
                "(\\%)(wZ)", "$1s",
                "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)", "$1$2\\$$4X",
                "(\\%\\d+)(?![\\$\\]\\)\\w])", "$1\\$s"
        );
    }

    public Win32Exception() {
        this(PointerMarshal.getPointerSize());
    }

    public Win32Exception(int error) {
        this.errorCode = error;
    }

    public Win32Exception(String message) {
        this(PointerMarshal.getPointerSize(), message);
    }

    public Win32Exception(int error, String message) {
        super(message);
        this.errorCode = error;
    }

    public Win32Exception(String message, Throwable innerException) {
        super(message, innerException);
        this.errorCode = PointerMarshal.getPointerSize();
    }

    @Override
    public String getMessage() {
        return formatMessage(ErrorMessage.lookup(this.errorCode));
    }

    public int getNativeErrorCode() {
        return this.errorCode;
    }

    public void setArgs(Object... args) {
        this.args = args;
    }

    /**
     * Never returns null: an unset array is replaced by an empty one, which the formatter then
     * receives.
     */
    public Object[] getArgs() {
        if (this.args == null) {
            this.args = new Object[0];
        }
        return args;
    }

    String csToJavaFormat(String cs) {
        String s = cs;
        for (FormatRule rule : replacements) {
            s = s.replaceAll(rule.getPattern(), rule.getReplacement());
        }
        return s;
    }
    String formatMessage(String message) {
        String s = csToJavaFormat(message);
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);
        // A placeholder with no matching argument makes Formatter throw
        // MissingFormatArgumentException, so setArgs must be called before getMessage when the
        // looked-up text has placeholders.
        formatter.format(Locale.getDefault(), s, this.getArgs());
        formatter.close();
        return builder.toString();
    }

    static class FormatRule {
        String pattern;
        String replacement;

        /**
         * Reads the arguments two at a time, as a pattern and then its replacement; an odd count
         * fails with ArrayIndexOutOfBoundsException when the last pattern is read.
         */
        static List<FormatRule> fromPairs(String... pairs) {
            List<FormatRule> list = new ArrayList<>();
            String pattern = "";
            String replacement = "";
            for (int i = 0; i < pairs.length; i+=2) {
                pattern = pairs[i];
                replacement = pairs[i+1];
                list.add(new FormatRule(pattern, replacement));
            }
            return list;
        }

        FormatRule(String pattern, String replacement) {
            this.pattern = pattern;
            this.replacement = replacement;
        }

        public String getPattern() {
            return pattern;
        }

        public String getReplacement() {
            return replacement;
        }
    }
}
