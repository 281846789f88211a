/*
 * Turns an integer error code into an exception message: getMessage looks the text up in
 * ErrorMessages, csToJavaFormat rewrites its placeholders with the rule list built once at class
 * load and shared by all instances, and formatMessage fills them with getArgs through
 * java.util.Formatter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.e.formatting;

import com.belvovio.viewer.internal.core.platform.framework.system.errors.ErrorMessages;
import com.belvovio.viewer.internal.core.platform.framework.system.exceptions.interop.common.ExternalException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.interop.MemoryAccess;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

public class FormattedException extends ExternalException {
    private final int errorCode;
    private Object[] args;
    private static List<FormatRule> FORMAT_RULES = null;

    // Pattern/replacement pairs that turn native message placeholders into java.util.Formatter syntax
    static {
        // Rules run in this order because the last one only catches a numbered placeholder not yet
        // followed by $, a closing bracket or a word character, so the earlier rules must add
        // their suffixes first.
        FORMAT_RULES = FormatRule.parseRules(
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

    public FormattedException() {
        this(MemoryAccess.getPageSize());
    }

    public FormattedException(int errorCode) {
        this.errorCode = errorCode;
    }

    public FormattedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    @Override
    public String getMessage() {
        return formatMessage(ErrorMessages.getMessage(errorCode));
    }

    public Object[] getArgs() {
        if (args == null)
            args = new Object[0];

        return args;
    }

    /**
     * Applies each rule with replaceAll over the whole string in list order, for example "%1!s!"
     * becomes "%1$s", "%2!d!" becomes "%2$d", "0x%1!8lx!" becomes "0x%1$8X", "%1 " becomes "%1$s "
     * and "%wZ" becomes "%s".
     */
    String csToJavaFormat(String format) {
        String result = format;
        for (FormatRule rule : FORMAT_RULES) {
            result = result.replaceAll(rule.getPattern(), rule.getReplacement());
        }
        return result;
    }

    String formatMessage(String message) {
        String javaFormat = csToJavaFormat(message);

        StringBuilder b = new StringBuilder();
        Formatter f = new Formatter(b);
        // Uses the default locale, and every placeholder index must have a matching argument in
        // getArgs or Formatter throws MissingFormatArgumentException.
        f.format(Locale.getDefault(), javaFormat, getArgs());
        f.close();
        return b.toString();
    }

    static class FormatRule {
        String pattern;
        String replacement;

        static List<FormatRule> parseRules(String... keyPairs) {
            List<FormatRule> result = new ArrayList<>();
            String pattern = "";
            String replacement = "";
            // Reads keyPairs two at a time, so an odd count throws ArrayIndexOutOfBoundsException
            // when the final replacement is read.
            for (int i = 0; i < keyPairs.length; i += 2) {
                pattern = keyPairs[i];
                replacement = keyPairs[i + 1];
                result.add(new FormatRule(pattern, replacement));
            }
            return result;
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
