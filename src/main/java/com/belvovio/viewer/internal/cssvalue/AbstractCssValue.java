/*
 * Base for CSS value terms that form a doubly linked chain through previous and next references,
 * with static factories that turn parser text into such terms. Each constructor links the new term
 * after the given previous one, so building terms left to right, passing the last one built,
 * yields a chain, and getFirst walks back to its head. Typed accessors a term doesn't support
 * throw ImageFormatException. The parse methods read a TreeNode's text and append their result
 * after previous, while detachAll and linkAll break a chain into loose terms and rebuild one from
 * a sequence.
 */
package com.belvovio.viewer.internal.cssvalue;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.Int64Helper;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringExtensions;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.regex.MatchEvaluator;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.c.a.s.c.regex.RegexMatch;
import com.belvovio.viewer.internal.c.a.s.c.tree.TreeNode;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

/**
 * Parser Lexical Unit implementation.
 */
public abstract class AbstractCssValue implements CssTerm {

    /**
     * Neighbour links, null at either end of a chain; only the constructor, detachAll and linkAll
     * write them.
     */
    private CssTerm previous;
    private CssTerm next;
    private short type;

    /**
     * Sets previous.next to this term, so previous must be an AbstractCssValue or null; this.next
     * stays null until a later term is built with this one as its previous.
     */
    protected AbstractCssValue(short type, CssTerm previous) {
        this.previous = previous;
        this.type = type;
        if (previous != null) {
            ((AbstractCssValue) previous).next = this;
        }
    }

    /**
     * Gets the lexical unit type.
     */
    @Override
    public final short getType() {
        return this.type;
    }

    @Override
    public final CssTerm getFirst() {
        // Walks previous links (getLast) until one is null; for red → green → blue, getFirst on
        // blue returns red.
        CssTerm f = this;
        while (f.getLast() != null) f = f.getLast();
        return f;
    }

    /**
     * Gets the next sibling of this lexical unit, or null of there isn't one.
     */
    @Override
    public final CssTerm getNext() {
        return this.next;
    }

    /**
     * Gets the previous sibling of this lexical unit, or null of there isn't
     * one.
     */
    @Override
    public final CssTerm getLast() {
        return this.previous;
    }

    /**
     * Gets the integer value of this unit.
     */
    @Override
    public int getIntValue() {
        // Default for each typed accessor here: a term that doesn't carry this kind of value
        // throws, and subclasses that hold one override it.
        throw new ImageFormatException();
    }

    /**
     * Gets the float value of this unit.
     */
    @Override
    public float getFloatValue() {
        throw new ImageFormatException();
    }

    /**
     * Gets the function name of this unit.
     */
    @Override
    public String getSourceText() {
        throw new ImageFormatException();
    }

    /**
     * Gets the parameters of this unit.
     *
     * @return the parameters.
     */
    @Override
    public CssTerm getParent() {
        throw new ImageFormatException();
    }

    /**
     * Gets the string value of this unit.
     */
    @Override
    public String getStringValue() {
        throw new ImageFormatException();
    }

    /**
     * Strips a quote from each end independently, taking a start and a count for substring. For
     * "'ab'" (length 4, end 3) the leading quote gives start 1, length 3, and the trailing quote
     * sets length to 3 − 1 = 2, giving "ab". text must be non-empty, since charAt(0) is read
     * first.
     */
    public static CssTerm createString(CssTerm previous, String text) {
        int start = 0;
        int length = text.length();
        int end = length - 1;
        boolean quoted = false;
        if (text.charAt(0) == '\'' || text.charAt(0) == '"') {
            start = 1;
            length--;
            quoted = true;
        }
        if (text.charAt(end) == '\'' || text.charAt(end) == '"') {
            length = end - start;
            quoted = true;
        }

        if (quoted) {
            return new StringValue(previous, StringExtensions.substring(text, start, length));
        }
        return new StringValue(previous, text);
    }

    public static CssTerm createIdentifier(CssTerm previous, String value) {
        return new IdentifierValue(previous, value);
    }

    public static CssTerm createInteger(CssTerm previous, int value) {
        return new IntegerValue(previous, value);
    }

    public static CssTerm createTypedString(CssTerm previous, short type, String text) {
        return new TypedStringValue(type, text, previous);
    }

    public static CssTerm createTypedFloat(CssTerm previous, short type, float floatValue) {
        return new FloatValue(type, floatValue, previous);
    }

    public static CssTerm createBinary(CssTerm previous, String operator, CssTerm argument) {
        return new BinaryValue(previous, operator, argument);
    }

    public static CssTerm createFunction(CssTerm previous, short type, CssTerm first) {
        return new CssFunctionValue(previous, type, first);
    }

    /**
     * Splits the node text on spaces, drops the first word and rejoins the rest with single spaces
     * as a typed string of kind 47, so "a b c" gives "b c".
     */
    public static CssTerm parseSpaceSeparated(CssTerm previous, TreeNode cd) {
        ItemList<String> parts = new ItemList<String>(SystemArray.asList(StringExtensions.split(cd.getText(), new char[]{' '}, (short) 1)));
        // the first part is dropped, the rest is joined again
        parts.removeAt(0);
        return new TypedStringValue((short) 47, StringExtensions.join(" ", parts.toArray(new String[0])), previous);
    }

    public static CssTerm parseHexColor(CssTerm previous, TreeNode cd) {
        CssTerm value1 = null;
        String c = cd.getText();
        // The first character is skipped and the rest count as digits; only three or six are
        // accepted, any other count throws invalidColor.
        switch (c.length() - 1) {
            case 3:
                char redDigit = c.charAt(1);
                redDigit = CharUtils.normalizeCase(redDigit);

                char greenDigit = c.charAt(2);
                greenDigit = CharUtils.normalizeCase(greenDigit);

                char blueDigit = c.charAt(3);
                blueDigit = CharUtils.normalizeCase(blueDigit);

                if (!CssErrors.isHexDigit(redDigit) || !CssErrors.isHexDigit(greenDigit) || !CssErrors.isHexDigit(blueDigit)) {
                    throw CssErrors.invalidColor(cd);
                }

                // short form: each digit is doubled
                int red = CssErrors.hexDigitValue(redDigit);
                // Doubling a digit is value | value << 4: 'a' (10) gives 10 | 160 = 170, the same
                // as "aa".
                red |= red << 4;
                int green = CssErrors.hexDigitValue(greenDigit);
                green |= green << 4;
                int blue = CssErrors.hexDigitValue(blueDigit);
                blue |= blue << 4;

                // Channels are chained red → green → blue; value1 keeps the head, which becomes
                // the function's argument.
                value1 = createInteger(null, red);
                final CssTerm g = createInteger(value1, green);
                createInteger(g, blue);

                break;
            case 6:
                char redHigh = c.charAt(1);
                redHigh = CharUtils.normalizeCase(redHigh);

                char redLow = c.charAt(2);
                redLow = CharUtils.normalizeCase(redLow);

                char greenHigh = c.charAt(3);
                greenHigh = CharUtils.normalizeCase(greenHigh);

                char greenLow = c.charAt(4);
                greenLow = CharUtils.normalizeCase(greenLow);

                char blueHigh = c.charAt(5);
                blueHigh = CharUtils.normalizeCase(blueHigh);

                char blueLow = c.charAt(6);
                blueLow = CharUtils.normalizeCase(blueLow);

                if (!CssErrors.isHexDigit(redHigh) || !CssErrors.isHexDigit(redLow) || !CssErrors.isHexDigit(greenHigh) || !CssErrors.isHexDigit(greenLow) || !CssErrors.isHexDigit(blueHigh) || !CssErrors.isHexDigit(blueLow))
                    throw CssErrors.invalidColor(cd);

                // Each channel is high << 4 | low, so "1f" gives 16 | 15 = 31.
                int red0 = CssErrors.hexDigitValue(redHigh) << 4 | CssErrors.hexDigitValue(redLow);
                int green0 = CssErrors.hexDigitValue(greenHigh) << 4 | CssErrors.hexDigitValue(greenLow);
                int blue0 = CssErrors.hexDigitValue(blueHigh) << 4 | CssErrors.hexDigitValue(blueLow);

                value1 = createInteger(null, red0);
                final CssTerm g1 = createInteger(value1, green0);
                createInteger(g1, blue0);

                break;
            default:
                throw CssErrors.invalidColor(cd);
        }

        return createFunction(previous, (short) 27, value1);
    }

    /**
     * An optional sign part is followed by a value part whose kind picks the result: 13 gives a
     * clamped IntegerValue, 42 a UnitValue of 0 holding the part text, any other kind a FloatValue
     * typed with that kind.
     */
    public static CssTerm parseNumber(CssTerm previous, TreeNode cd) {
        final NumericUnitReader reader = NumericUnitReader.create(cd);
        int sign = 1;
        int kind = reader.nextPart();
        // optional leading sign
        switch (kind) {
            // Kind 1 keeps the sign positive and kind 2 negates; either way the next part is read
            // as the value.
            case 1:
                sign = 1;
                kind = reader.nextPart();
                break;
            case 2:
                sign = -1;
                kind = reader.nextPart();
                break;
        }

        switch (kind) {
            case 13:
                final long[] intvalue = {0};
                boolean success = Int64Helper.tryParse(reader.getPartText(), intvalue);
                long valueheap = intvalue[0];
                if (success) {
                    // The sign is applied to the 64-bit value before clamping, so "-3000000000"
                    // becomes Integer.MIN_VALUE instead of wrapping on the int cast.
                    valueheap *= sign;
                    if (valueheap < Integer.MIN_VALUE)
                        return new IntegerValue(previous, Integer.MIN_VALUE);
                    if (valueheap > Integer.MAX_VALUE)
                        return new IntegerValue(previous, Integer.MAX_VALUE);
                }

                return new IntegerValue(previous, (int) valueheap);
            case 42:
                return new UnitValue(previous, 0.0F, reader.getPartText());
            default:
                // The sign multiplies the parsed float, and StylesheetContext.DEFAULT fixes the
                // number format.
                float value = FloatUtil.parse(reader.getPartText(), StylesheetContext.DEFAULT) * (sign);
                return new FloatValue((short) kind, value, previous);
        }
    }

    /**
     * Takes the text between the first '(' and the last character: for "url('a%41b')" (length 12)
     * pose is 4 and the count 12 − 1 − 4 = 7, giving "'a%41b'", which trimming turns into "a%41b".
     */
    public static CssTerm parseUrl(CssTerm previous, TreeNode cd) {
        int pose = StringExtensions.indexOf(cd.getText(), '(');
        pose++;

        String innerString = StringExtensions.substring(cd.getText(), pose, cd.getText().length() - 1 - pose);
        String parted = StringExtensions.trim(innerString, '\'', '"', '\t', '\n', '\f', '\r', ' ');
        // parts[0] is the text before the first '%'; each later part began right after a '%'.
        String[] parts = StringExtensions.splitByChar(parted, '%');
        MutableString sb = new MutableString(parts[0]);

        // decode %XX escapes; anything else keeps its '%'
        for (int i = 1; i < parts.length; i++) {
            // Only a part's first two characters are tried as the code, parsed with number style
            // 515; on success they become that char and the rest of the part is kept, otherwise
            // the part is put back with its '%'.
            if (parts[i].length() >= 2) {
                String portion = StringExtensions.substring(parts[i], 0, 2);
                final int[] intvalue = {0};
                boolean success = IntUtils.tryParseWithStyle(portion, 515, StylesheetContext.DEFAULT, intvalue);
                int result = intvalue[0];

                if (success) {
                    sb.appendFormat("{0}{1}", (char) result, StringExtensions.substringFrom(parts[i], 2));
                } else {
                    sb.appendFormat("%{0}", parts[i]);
                }
            } else {
                sb.appendFormat("%{0}", parts[i]);
            }
        }

        String result = sb.toString();
        // Each escapePattern match loses its backslash, so "a\(b" becomes "a(b".
        if (StringExtensions.indexOf(result, '\\') != -1) {
            result = escapePattern.replace(result, new MatchEvaluator() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Css.Parser.AbstractCSSLexicalUnit.ReplaceEscapedIdentifiers(System.Text.RegularExpressions.Match)";
                }

                @Override
                public String evaluate(RegexMatch match) {
                    return unescapeMatch(match);
                }
            });
        }

        return new UriValue(previous, result);
    }

    // a backslash followed by a parenthesis, whitespace or quote
    private static final Regex2 escapePattern = new Regex2("\\\\[\\(\\)\\t\\n\\f\\r '\\\"]");

    /**
     * The pattern makes the first character of a match the backslash.
     */
    private static String unescapeMatch(RegexMatch match) {
        return StringExtensions.substringFrom(match.toString(), 1);
    }

    /**
     * Reads next before unlinking, cuts both links of each term from term onward and returns them
     * in order. term must not be null; if it is mid-chain, its predecessor loses only its next
     * link.
     */
    public static IList2<CssTerm> detachAll(CssTerm term) {
        ItemList<CssTerm> all = new ItemList<CssTerm>();

        do {
            CssTerm next = term.getNext();
            final AbstractCssValue asOut = (AbstractCssValue) term;

            if (asOut.previous != null) {
                ((AbstractCssValue) asOut.previous).next = null;
                asOut.previous = null;
            }

            if (asOut.next != null) {
                ((AbstractCssValue) asOut.next).previous = null;
                asOut.next = null;
            }

            all.addItem(term);
            term = next;
        } while (term != null);

        return all;
    }

    /**
     * Links each term after the one before it and returns the last term, not the first; getFirst
     * on the result reaches the head. The first term's previous and the last term's next are left
     * as they were.
     */
    public static CssTerm linkAll(Enumerable<CssTerm> enumerable) {
        final EntryCollection collection = enumerable.getEnumerator();

        collection.hasNext();

        AbstractCssValue linker = (AbstractCssValue) collection.next();

        while (collection.hasNext()) {
            final AbstractCssValue current = (AbstractCssValue) collection.next();
            current.previous = linker;
            linker.next = current;
            linker = current;
        }

        return linker;
    }
}
