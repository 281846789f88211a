/*
 * Exception carrying a native error code, taken from the caller or, when none is given, from
 * ArrayCopier.getLastError at construction. getMessage ignores any constructor text: it looks up
 * the text for the code through PaintFactory, rewrites its C-style placeholders into
 * java.util.Formatter syntax with the static rule list, and then fills them from the arguments
 * given to setArgs.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ComponentModel;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.Runtime.InteropServices.ExternalException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.interop.ArrayCopier;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.platform.PaintFactory;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class Win32Exception extends ExternalException {
private static List<FormatRule> formatRules = null;

// Regex rules turning C-style message placeholders into java.util.Formatter syntax
static {
    // The rules run in this order on every message, so each one sees the output of the ones before
    // it. For example, 'Open %1!s!.' becomes 'Open %1$s.' and '0x%1!8!lx!' becomes '0x%1$8X'. The
    // last rule's lookahead skips any %n already followed by $, so nothing is converted twice.
    formatRules =  FormatRule.parseRules("(\\%\\d+)(!s!|!hs!)", "$1\\$s",
            "(\\%\\d+)(!lx!)","$1\\$x",
            "(\\%\\d+)(!d!|!ld!)","$1\\$d",
            "(\\%\\d+)(]|\\))","$1\\$s$2",
            "(\\%\\d+)(\\s|,|\\.)","$1\\$s$2",
            "(\\%)(wZ)","$1s",
            "(0x)(\\%\\d+)(!)(\\d+)(lx!|x!)","$1$2\\$$4X",
            "(\\%\\d+)(?![\\$\\]\\)\\w])","$1\\$s");
}

    private final int errorCode;
    private Object[] args;

    public Win32Exception() {
        this(ArrayCopier.getLastError());
    }

    public Win32Exception(int error) {
        errorCode = error;
    }

    public Win32Exception(String message) {
        this(ArrayCopier.getLastError(), message);

    }

    public Win32Exception(int error, String message) {
        super(message);
        errorCode = error;

    }

    public Win32Exception(String message, Throwable cause) {
        super(message, cause);
        errorCode = ArrayCopier.getLastError();
    }

    @Override
    public String getMessage() {
        return formatMessage(PaintFactory.getErrorMessage(this.errorCode));

    }

    public int getNativeErrorCode() {
        return this.errorCode;
    }

    public void setArgs(Object... args) {
        this.args = args;
    }

    /**
     * Stores an empty array the first time it is read, so formatMessage never passes null. A
     * message with a placeholder but no setArgs call then makes Formatter throw
     * MissingFormatArgumentException.
     */
    public Object[] getArgs() {
        if (this.args == null)
            this.args = new Object[0];
        return args;
    }


    String csToJavaFormat(String cs) {
        String s = cs;
        for (FormatRule rule : formatRules) {
            s = s.replaceAll(rule.getPattern(), rule.getReplacement());
        }
        return s;
    }

    String formatMessage(String message) {
        String s = this.csToJavaFormat(message);
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);
        formatter.format(Locale.getDefault(), s, getArgs());
        formatter.close();
        return builder.toString();
    }

    static class FormatRule {
        String pattern;
        String replacement;

        static List<FormatRule> parseRules(String... chunks) {
            List<FormatRule> list = new ArrayList<FormatRule>();
            String pattern = "";
            String replacement = "";
            // Chunks are read as pattern and replacement pairs. An odd count makes chunks[i + 1]
            // throw ArrayIndexOutOfBoundsException.
            for (int i = 0; i < chunks.length; i += 2) {
                pattern = chunks[i];
                replacement = chunks[i + 1];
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
