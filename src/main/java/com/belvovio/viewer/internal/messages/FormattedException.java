package com.belvovio.viewer.internal.messages;

import com.belvovio.viewer.internal.common.engine.runtime.base.ConditionalOperand;
import com.belvovio.viewer.internal.common.engine.runtime.core.messages.ErrorCatalog;
import com.belvovio.viewer.internal.core.api.shapes3.common.platform.ConsoleStreams;
import com.belvovio.viewer.internal.arrays2.LocaleHolder;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
* Base class for exceptions which have format string
*/
public class FormattedException extends ConditionalOperand {

    private final int errorCode;
    private Object[] formatArgs;

    private static List<Replacement> replacements = null;
    static {
        // Rules run in list order, so the specific forms such as "!s!" are rewritten before the
        // broader rules see them. For example, "%1!s!" becomes "%1$s", "%2)" becomes "%2$s)", and
        // "0x%2!8lx!" becomes "0x%2$8X".
        replacements = Replacement.fromPairs(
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

    /**
    * Constructor for exception
    * @param errorCode code of the catalogue message
    */
    public FormattedException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
    * Constructor for exception with a message
    * @param errorCode code of the catalogue message
    * @param message exception message
    */
    public FormattedException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
    * Returns the catalogue message for the error code, formatted with the format arguments.
    * @return the formatted message
    */
    @Override
    public String getMessage() {
        // The message passed to the constructor is not used here. The text always comes from the
        // catalogue entry for errorCode.
        return formatString(ErrorCatalog.lookupMessage(this.errorCode));
    }

    /**
     * Never returns null. If a message has placeholders but no arguments were set, the Formatter
     * throws MissingFormatArgumentException.
     */
    public Object[] getFormatArgs() {
        if (this.formatArgs == null) {
            this.formatArgs = new Object[0];
        }

        return this.formatArgs;
    }

    /**
    * Converts the placeholders of a resource string into Java format specifiers
    * @param message resource string
    * @return string usable with a Formatter
    */
    String applyReplacements(String message) {
        String result = message;
        for (Replacement replacement : replacements) {
            // replaceAll reads the replacement as a regex replacement: "$1" is a group reference,
            // and "\\$" in the Java literal writes a literal "$".
            result = result.replaceAll(replacement.getPattern(), replacement.getReplacement());
        }
        return result;
    }

    /**
    * Formats a resource message with the format arguments
    * @param message resource message
    * @return formatted message
    */
    String formatString(String message) {
        String replaced = applyReplacements(message);
        StringBuilder builder = new StringBuilder();
        Formatter formatter = new Formatter(builder);
        // The locale from LocaleHolder controls number and case formatting of the arguments.
        formatter.format(LocaleHolder.current(), replaced, this.getFormatArgs());
        formatter.close();
        ConsoleStreams.out.println("result string = " + builder.toString());
        return builder.toString();
    }

    /**
    * A regular expression pattern with its replacement
    */
    static class Replacement {
        String pattern;
        String replacement;

        /**
         * args must come in pattern/replacement pairs. An odd count throws
         * ArrayIndexOutOfBoundsException at args[i + 1].
         */
        static List<Replacement> fromPairs(String... args) {
            List list = new ArrayList();
            String pattern = "";
            String replacement = "";
            for (int i = 0; i < args.length; i = i + 2) {
                pattern = args[i];
                replacement = args[i + 1];
                list.add(new Replacement(pattern, replacement));
            }
            return list;
        }

        Replacement(String pattern, String replacement) {
            this.pattern = pattern;
            this.replacement = replacement;
        }

        public String getPattern() {
            return this.pattern;
        }

        public String getReplacement() {
            return this.replacement;
        }
    }

}
