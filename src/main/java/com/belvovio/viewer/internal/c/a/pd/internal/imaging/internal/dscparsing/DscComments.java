/*
 * Helpers that find, test and rewrite DSC comment lines inside a block of text, used by DscReader
 * while splitting a document and by DscBoundingBox on the header. isDscLine is the shared test: a
 * line counts when the pattern of "%%", optional whitespace and the comment name matches it.
 * tryGetComment and containsComment search the lines of a block with that test. getCommentValue
 * extracts what follows the colon, and replaceValues rebuilds the block with some lines replaced.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.functions.CalculatorFunctions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.CollectionUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class DscComments {
    public static final String ARG_COMMENTS = "comments";
    public static final String ARG_COMMENT = "comment";
    public static final String ARG_NAME_VALUE_PAIRS = "nameValuePairs";

    private DscComments() {
    }

    public static boolean isDscLine(final String line, final String comment) {
        if (line == null)
            throw new ArgumentNullException("line");
        if (StringUtils.isNullOrEmpty(comment))
            throw new ArgumentException("comment");

        // The name is placed into the pattern unescaped, so it is read as regex syntax; the
        // DscConstants names are plain letters.
        return RegexPattern.isMatch(
                line,
                StringUtils.concat(new String[]{"%%\\s*", comment}));
    }

    public static String replaceValues(String comments, String... nameValuePairs) {
        if (StringUtils.isNullOrEmpty(comments))
            throw new ArgumentException("comments");
        if (nameValuePairs == null)
            throw new ArgumentNullException("nameValuePairs");
        if (nameValuePairs.length == 0)
            throw new ArgumentException("Name value pairs are not specified", "nameValuePairs");
        // Pairs are laid out flat as name, value, name, value, so the count must be even; four
        // strings, for example, give two pairs.
        if (nameValuePairs.length % 2 != 0)
            throw new ArgumentException("The length of the name value pairs array is invalid", "nameValuePairs");

        String[] lines = StringHelper.splitLines(comments);
        int nameValuePairsCount = nameValuePairs.length / 2;
        for (int i = 0; i < lines.length; i++) {
            // Each line takes the value of the first pair whose name it matches and then stops, so
            // pair order decides which replacement wins when several names match one line.
            for (int j = 0; j < nameValuePairsCount; j++) {
                final String name = nameValuePairs[j * 2];
                final String value = nameValuePairs[j * 2 + 1];
                if (isDscLine(lines[i], name)) {
                    // The replacement is written in the fixed form "%%Name: value", dropping
                    // whatever spacing or text the old line had.
                    lines[i] = StringUtils.format("%%{0}: {1}", new Object[]{name, value});
                    break;
                }
            }
        }

        // Lines are joined with CRLF whatever break the input used.
        return StringUtils.join("\r\n", lines);
    }

    public static boolean containsComment(String comments, final String comment) {
        if (StringUtils.isNullOrEmpty(comments))
            throw new ArgumentException("comments");
        if (StringUtils.isNullOrEmpty(comment))
            throw new ArgumentException("comment");

        // The found line is written into a throwaway array, since only the result is needed.
        return DscComments.tryGetComment(comments, comment, new String[]{null});
    }

    public static boolean tryGetComment(String comments, final String comment, String[] line) {
        if (StringUtils.isNullOrEmpty(comments))
            throw new ArgumentException("comments");
        if (StringUtils.isNullOrEmpty(comment))
            throw new ArgumentException("comment");

        String[] lines = StringHelper.splitLines(comments);
        // The first matching line is stored in element 0 of the line array, and the return value
        // tells whether one was found.
        return CollectionUtils.findFirstInArray(
                String.class,
                lines,
                new CalculatorFunctions.Predicate<String, Boolean>() {

                    @Override
                    public Boolean invoke(String line) {
                        return DscComments.isDscLine(line, comment);
                    }
                },
                line);
    }

    public static String getCommentValue(String line) {
        if (StringUtils.isNullOrEmpty(line))
            throw new ArgumentException("comment");

        // Takes everything after the colon that directly follows "%%" and a run of word
        // characters, then trims it; "%%BoundingBox: 0 18 595 824" yields "0 18 595 824".
        return StringUtils.trim(RegexPattern.match(
                line,
                "%%\\w+:(?<Value>.+)")
                .getGroups().get("Value").getValue());
    }
}
