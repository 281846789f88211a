/*
 * Shortens a string until its shaped width fits within a rectangle's width, using the truncation
 * mode read from the shaping provider's layout options. truncate returns the text unchanged when
 * it is empty, already fits, or the mode is 0. Otherwise it hands a copy of the bounds to one of
 * five private helpers. Each helper binary-searches a candidate size, calling
 * ShapingProvider.shape on every candidate and copying the result into one reused SizeF. The
 * character modes search over prefix length, the word modes over the number of leading words
 * rebuilt by joinWords, and the middle mode over how many characters to keep at each end around an
 * ellipsis.
 */
package com.belvovio.viewer.internal.text.truncation;

import com.belvovio.viewer.internal.shared.markup.render.core.color.TextFont;
import com.belvovio.viewer.internal.shared.markup.render.core.drawing.RectangleF;
import com.belvovio.viewer.internal.shared.markup.render.core.drawing.SizeF;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.c.a.s.c.shaping.ShapingProvider;
import com.belvovio.viewer.internal.shared.markup.render.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TextTruncator {

    /**
     * Separators used to split text into words in both word modes; joinWords later copies the
     * actual separator back from the source text rather than from this array.
     */
    private static final char[] WHITESPACE_CHARS = { ' ', '\t', '\n', '\r' };

    public static String truncate(ShapingProvider shaper, String text, TextFont font, RectangleF bounds) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // Only width is compared, so the bounds' height never affects the result, and a text
        // exactly as wide as the bounds is kept whole.
        if (shaper.shape(text, font).getWidth() <= bounds.getWidth()) {
            return text;
        }

        // Mode 1 and any unlisted value take the default branch, which cuts characters without an
        // ellipsis; each helper receives its own copy of the bounds.
        switch (shaper.getLayoutOptions().getTruncationMode()) {
            case 0: // None
                return text;
            case 2: // WholeWords
                return cutWords(text, font, bounds.copy(), shaper);
            case 3: // TruncateCharsWithEllipsis
                return cutCharsWithEllipsis(text, font, bounds.copy(), shaper);
            case 4: // TruncateWordsWithEllipsis
                return cutWordsWithEllipsis(text, font, bounds.copy(), shaper);
            case 5: // TruncateMiddleWithEllipsis
                return cutMiddleWithEllipsis(text, font, bounds.copy(), shaper);
            default:
                return cutChars(text, font, bounds.copy(), shaper);
        }
    }

    // Rebuilds the first "count" words, each followed by the separator that comes after it in the source text.
    private static String joinWords(String[] words, int count, String text) {
        MutableString result = new MutableString();
        for (int index = 0; index < count; index++) {
            result.appendString(words[index]);
            // This check stops appending after the last word when that word ends the text.
            // Example: for text "ab cd" with count 2, the result is "ab", then " ", then "cd",
            // with no character left to append.
            if (result.getLength() < text.length()) {
                result.appendChar(text.charAt(result.getLength()));
            }
        }
        return result.toString();
    }

    private static String cutCharsWithEllipsis(String text, TextFont font, RectangleF bounds, ShapingProvider textMeasurer) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (textMeasurer == null) {
            throw new ArgumentNullException("textMeasurer");
        }

        // Binary search on the index of the last kept character. Candidates narrower than the
        // bounds raise low, others lower high, and high itself is never kept. Example for ten
        // characters: mid 4 tests five characters plus the ellipsis. If that fits, mid 6 tests
        // seven; if that fails, mid 5 tests six, and a fit there ends the loop with six characters
        // kept.
        int low = 0, high = text.length() - 1;
        String result = StringUtil.DEFAULT_FONT;
        SizeF size = new SizeF();

        while (high - low > 1) {
            int mid = low + ((high - low) / 2);
            textMeasurer.shape(StringUtil.concat(StringUtil.substring(text, 0, mid + 1), '\u2026'), font).copyTo(size);
            if (size.getWidth() < bounds.getWidth()) {
                low = mid;
            } else {
                high = mid;
            }
        }

        // Index 0 is never tested inside the loop, and texts of one or two characters skip the
        // loop entirely, so the chosen candidate is measured again here.
        result = StringUtil.concat(StringUtil.substring(text, 0, low + 1), '\u2026');
        textMeasurer.shape(result, font).copyTo(size);

        // When even the shortest candidate is too wide, a lone ellipsis is tried, and after that
        // the StringUtil.DEFAULT_FONT constant is returned.
        if (size.getWidth() > bounds.getWidth()) {
            result = CharUtils.charToString('\u2026');
            textMeasurer.shape(result, font).copyTo(size);

            if (size.getWidth() > bounds.getWidth()) {
                result = StringUtil.DEFAULT_FONT;
            }
        }

        return result;
    }

    private static String cutWordsWithEllipsis(String text, TextFont font, RectangleF bounds, ShapingProvider textMeasurer) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (textMeasurer == null) {
            throw new ArgumentNullException("textMeasurer");
        }

        String[] words = StringUtil.split(text, WHITESPACE_CHARS);

        // This is the same search as the character mode, but over the count of leading words, so
        // at least the first word plus an ellipsis is measured before any fallback.
        int low = 0, high = words.length - 1;
        String result = StringUtil.DEFAULT_FONT;
        SizeF size = new SizeF();

        while (high - low > 1) {
            int mid = low + ((high - low) / 2);
            textMeasurer.shape(StringUtil.concat(joinWords(words, mid + 1, text), '\u2026'), font).copyTo(size);
            if (size.getWidth() < bounds.getWidth()) {
                low = mid;
            } else {
                high = mid;
            }
        }

        result = StringUtil.concat(joinWords(words, low + 1, text), '\u2026');
        textMeasurer.shape(result, font).copyTo(size);

        if (size.getWidth() > bounds.getWidth()) {
            result = CharUtils.charToString('\u2026');
            textMeasurer.shape(result, font).copyTo(size);

            if (size.getWidth() > bounds.getWidth()) {
                result = StringUtil.DEFAULT_FONT;
            }
        }

        return result;
    }

    private static String cutMiddleWithEllipsis(String text, TextFont font, RectangleF bounds, ShapingProvider textMeasurer) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (textMeasurer == null) {
            throw new ArgumentNullException("textMeasurer");
        }

        String result;
        SizeF size = new SizeF();

        // With fewer than three characters there is no head and tail to keep apart, so only the
        // lone ellipsis or the fallback constant can result.
        if (text.length() < 3) {
            result = CharUtils.charToString('\u2026');
            textMeasurer.shape(result, font).copyTo(size);
            if (size.getWidth() > bounds.getWidth()) {
                result = StringUtil.DEFAULT_FONT;
            }
            return result;
        }

        // low and high are each one less than the number of characters kept at each end, and high
        // is capped at half the text so head and tail stay apart. Example for nine characters:
        // high is 4, and mid 2 keeps the first three characters, an ellipsis, and the tail from
        // index 6.
        int low = 0, high = (text.length() - 1) / 2;

        while (high - low > 1) {
            int mid = low + ((high - low) / 2);
            textMeasurer.shape(StringUtil.concat(StringUtil.substring(text, 0, mid + 1), '\u2026', StringUtil.substringFrom(text, text.length() - 1 - mid)), font).copyTo(size);
            if (size.getWidth() < bounds.getWidth()) {
                low = mid;
            } else {
                high = mid;
            }
        }

        result = StringUtil.concat(StringUtil.substring(text, 0, low + 1), '\u2026', StringUtil.substringFrom(text, text.length() - 1 - low));
        textMeasurer.shape(result, font).copyTo(size);

        if (size.getWidth() > bounds.getWidth()) {
            result = CharUtils.charToString('\u2026');
            textMeasurer.shape(result, font).copyTo(size);

            if (size.getWidth() > bounds.getWidth()) {
                result = StringUtil.DEFAULT_FONT;
            }
        }

        return result;
    }

    private static String cutChars(String text, TextFont font, RectangleF bounds, ShapingProvider textMeasurer) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (textMeasurer == null) {
            throw new ArgumentNullException("textMeasurer");
        }

        // The prefix search matches cutCharsWithEllipsis but adds no ellipsis, and a too-wide
        // final prefix goes straight to the fallback constant.
        int low = 0, high = text.length() - 1;
        String result = StringUtil.DEFAULT_FONT;
        SizeF size = new SizeF();

        while (high - low > 1) {
            int mid = low + ((high - low) / 2);
            textMeasurer.shape(StringUtil.substring(text, 0, mid + 1), font).copyTo(size);
            if (size.getWidth() < bounds.getWidth()) {
                low = mid;
            } else {
                high = mid;
            }
        }

        result = StringUtil.substring(text, 0, low + 1);
        textMeasurer.shape(result, font).copyTo(size);

        if (size.getWidth() > bounds.getWidth()) {
            result = StringUtil.DEFAULT_FONT;
        }

        return result;
    }

    private static String cutWords(String text, TextFont font, RectangleF bounds, ShapingProvider textMeasurer) {
        if (StringUtil.isEmpty(text)) {
            return text;
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (textMeasurer == null) {
            throw new ArgumentNullException("textMeasurer");
        }

        String[] words = StringUtil.split(text, WHITESPACE_CHARS);

        // Searches over how many leading words to keep, rebuilt with their separators by
        // joinWords; if even one word is too wide, the fallback constant is returned.
        int low = 0, high = words.length - 1;
        String result = StringUtil.DEFAULT_FONT;
        SizeF size = new SizeF();

        while (high - low > 1) {
            int mid = low + ((high - low) / 2);
            textMeasurer.shape(joinWords(words, mid + 1, text), font).copyTo(size);
            if (size.getWidth() < bounds.getWidth()) {
                low = mid;
            } else {
                high = mid;
            }
        }

        result = joinWords(words, low + 1, text);
        textMeasurer.shape(result, font).copyTo(size);

        if (size.getWidth() > bounds.getWidth()) {
            result = StringUtil.DEFAULT_FONT;
        }

        return result;
    }
}
