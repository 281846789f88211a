/*
 * Turns formatted text into a list of styled text runs and can flatten those runs back into plain
 * text. convertRtfToText first cleans the input with decodeRtf, which calls recodeText, and then
 * scans it with parseRuns. parseRuns builds up plain characters as pending text and flushes them
 * into runs through buildRuns whenever it meets a command, a brace or the end of the input.
 * Commands change the current TextStyle through applyControlWord and its helpers, and braces save
 * and restore copies of that style on a stack. buildRuns also clears the special, hidden and brush
 * settings on the style it is given, so each of them applies to one flush only.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadtextoutline;

import com.belvovio.viewer.internal.codepages.CodePage;
import com.belvovio.viewer.internal.codepages.CodePageNames;
import com.belvovio.viewer.internal.c.a.cd.g.collections.Stack2;
import com.belvovio.viewer.internal.core.api.cad.system.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Nullable;
import com.belvovio.viewer.internal.core.api.cad.system.reflection2.ShortUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.SpecialFolders;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.GeometryUtil;
import com.belvovio.viewer.internal.cad.spline.TextUtils;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Every member is static, so state is held only in local variables and in the TextStyle objects
 * that are passed between the methods.
 */
public final class RtfParser {
    // Maps format codes and their arguments to the case numbers used by the switch statements below.
    private static final StringIndexMap controlWords = new StringIndexMap("",
            "", "", "", "", "", "", "", "", "", "", "\t", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

    /**
     * Flattens the parsed runs into one string. Each run adds its text, then its brush parts
     * joined by "/", then the OS variant string if the run is special, then a space if it is
     * hidden. With CodePage.Default no hex segments are decoded first.
     */
    public static String convertRtfToText(String text) {
        ItemList<TextStyle> runs = parseRuns(decodeRtf(text, CodePage.Default), new TextStyle(), true);
        String result = Strings.EMPTY;

        Iterator<TextStyle> iterator = runs.iterator();
        try {
            while (iterator.hasNext()) {
                TextStyle run = iterator.next();
                if (!Strings.isNullOrEmpty(run.getText())) {
                    result = Strings.concat(result, run.getText());
                }
                if (run.getBrush() != null) {
                    result = Strings.concat(result, Strings.concat(new String[]{run.getBrush().getPart1(), "/", run.getBrush().getPart2()}));
                }
                if (run.isSpecial()) {
                    result = Strings.concat(result, SpecialFolders.getOsVariant());
                }
                if (run.isHidden()) {
                    result = Strings.concat(result, " ");
                }
            }
        } finally {
            // The iterator is disposed even if concatenation throws, but only when it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return result;
    }

    /**
     * When applyCommands is false, only the %% markers are acted on, and backslashes, braces,
     * carets and tabs stay in the text as ordinary characters.
     */
    public static ItemList<TextStyle> parseRuns(String text, TextStyle initialStyle, boolean applyCommands) {
        ItemList<Character> controlLetters = new ItemList<Character>();
        controlLetters.addItem('L');
        controlLetters.addItem('l');
        controlLetters.addItem('P');
        controlLetters.addItem('H');
        controlLetters.addItem('W');
        controlLetters.addItem('F');
        controlLetters.addItem('f');
        controlLetters.addItem('C');
        controlLetters.addItem('c');
        controlLetters.addItem('p');
        controlLetters.addItem('A');
        controlLetters.addItem('S');
        controlLetters.addItem('T');
        controlLetters.addItem('O');
        controlLetters.addItem('o');
        controlLetters.addItem('Q');
        controlLetters.addItem('K');

        Stack2<TextStyle> stack = new Stack2<TextStyle>();
        ItemList<TextStyle> result = new ItemList<TextStyle>();
        String pending = Strings.EMPTY;
        // Holder through which buildRuns clears the pending text.
        String[] pendingHolder = new String[]{pending};
        // buildRuns always returns at least one run, even for empty pending text, because an empty
        // word split falls back to the whole cleaned text. From here on the working style is that
        // returned run, not initialStyle itself.
        TextStyle currentStyle = buildRuns(initialStyle, pendingHolder).get_Item(0);
        pending = pendingHolder[0];

        int index = 0;
        while (index < text.length()) {
            char ch = text.charAt(index);
            // The look-ahead index is clamped to the last character, so at the end of the text
            // next is ch itself. For "a\" at index 1 both are the backslash, which matches no
            // command letter.
            char next = text.charAt(MathOps.min(index + 1, text.length() - 1));

            // The %% characters are not consumed here: after this check they fall through and are
            // added to the pending text like any other character. A following v flushes the
            // pending text, and a following U or u toggles underline on the current style.
            if (ch == '%' && next == '%') {
                char next2 = text.charAt(MathOps.min(index + 2, text.length() - 1));
                if (next2 == 'v' && !Strings.isNullOrEmpty(pending)) {
                    pendingHolder[0] = pending;
                    result.addRange(buildRuns(currentStyle, pendingHolder));
                    pending = pendingHolder[0];
                }
                if (next2 == 'U' || next2 == 'u') {
                    currentStyle.setUnderline(!currentStyle.isUnderline());
                }
            }

            if (applyCommands) {
                // A command starts at a backslash followed by one of the listed letters, at a
                // caret followed by I, or at a tab character. Pending text is flushed first, so it
                // keeps the style it had before the command changes it.
                if (ch == '\\' && controlLetters.containsItem(Character.valueOf(next)) || ch == '^' && next == 'I' || ch == '\t') {
                    if (!Strings.isNullOrEmpty(pending)) {
                        pendingHolder[0] = pending;
                        result.addRange(buildRuns(currentStyle, pendingHolder));
                        pending = pendingHolder[0];
                    }
                    // With no delimiters, a tab gives a one-character command and a letter in
                    // findTokenEnd's short set gives a two-character command. Any other command
                    // runs to the end of the text. For "\Pab" at index 0 the end is 1, so the
                    // command is "\P" and scanning resumes at "a".
                    int commandEnd = findTokenEnd(text, index + 1, new char[0]);
                    if (commandEnd >= 0) {
                        String command = Strings.substring(text, index, commandEnd - index + 1);
                        // A true result means the command needs its own run. Nothing is pending at
                        // this point, so buildRuns emits a run that carries the command's flags,
                        // then clears special, hidden and brush on currentStyle.
                        if (applyControlWord(currentStyle, command)) {
                            pendingHolder[0] = pending;
                            result.addRange(buildRuns(currentStyle, pendingHolder));
                            pending = pendingHolder[0];
                        }
                        index = commandEnd + 1;
                        continue;
                    }
                    index = text.length();
                    continue;
                }

                if (ch == '{') {
                    if (!Strings.isNullOrEmpty(pending)) {
                        pendingHolder[0] = pending;
                        result.addRange(buildRuns(currentStyle, pendingHolder));
                        pending = pendingHolder[0];
                    }
                    // An opening brace saves a copy of the current style. A closing brace restores
                    // the most recent copy, and an unmatched closing brace leaves the style
                    // unchanged.
                    stack.push(currentStyle.copy());
                    ++index;
                    continue;
                }

                if (ch == '}') {
                    if (!Strings.isNullOrEmpty(pending)) {
                        pendingHolder[0] = pending;
                        result.addRange(buildRuns(currentStyle, pendingHolder));
                        pending = pendingHolder[0];
                    }
                    if (stack.size() > 0) {
                        currentStyle = stack.pop();
                    }
                    ++index;
                    continue;
                }
            }

            pending = Strings.concat(pending, CharHelper.charToString(ch));
            ++index;
        }

        // Unlike the flushes inside the loop, the final flush is skipped when the leftover text is
        // only whitespace.
        if (!Strings.isNullOrEmpty(pending) && Strings.trim(pending).length() > 0) {
            pendingHolder[0] = pending;
            result.addRange(buildRuns(currentStyle, pendingHolder));
            pending = pendingHolder[0];
        }

        return result;
    }

    /**
     * Returns the index of a command's last character. start is the index just after the command's
     * first character.
     */
    private static int findTokenEnd(String text, int start, char[] delimiters) {
        // Character 9 is a tab, which forms a command on its own.
        if (text.charAt(start - 1) == 9) {
            return start - 1;
        }
        ItemList<Character> special = new ItemList<Character>();
        special.addItem('P');
        special.addItem('I');
        special.addItem('L');
        special.addItem('l');
        special.addItem('O');
        special.addItem('o');
        special.addItem('K');
        if (special.containsItem(Character.valueOf(text.charAt(start)))) {
            return start;
        }

        int end = text.length() - 1;
        for (int i = 0; i < delimiters.length; ++i) {
            // The first delimiter marks the end position itself, and each later delimiter marks
            // the position just before it. Only positions greater than 0 count, and the earliest
            // one wins.
            int pos = Strings.indexOf(text, delimiters[i], start) - (i == 0 ? 0 : 1);
            if (pos > 0) {
                end = MathOps.min(end, pos);
            }
        }
        return end;
    }

    /**
     * Splits text into word pieces: each CJK character becomes its own piece, and each stretch of
     * other characters is split on plain and ideographic spaces. Every piece except the last in a
     * stretch gets a trailing space back, so "ab cd" gives "ab " and "cd", and "x漢y" gives "x",
     * "漢" and "y".
     */
    private static ItemList<String> splitIntoWords(String value) {
        ItemList<String> result = new ItemList<String>();
        String trimmed = Strings.trimStart(value, new char[0]);
        char[] separators = new char[]{' ', '\u3000'};
        for (int i = 0; i < trimmed.length(); ++i) {
            if (TextUtils.isCjkChar(trimmed.charAt(i))) {
                result.addItem(CharHelper.charToString(trimmed.charAt(i)));
                continue;
            }
            int start = i;
            int length = 0;
            while (i < trimmed.length()) {
                if (TextUtils.isCjkChar(trimmed.charAt(i))) {
                    // Steps back one place so that the for loop's increment lands on this CJK
                    // character again and it gets added as its own piece.
                    --i;
                    break;
                }
                ++length;
                ++i;
            }
            String chunk = Strings.substring(trimmed, start, length);
            String[] parts = Strings.split(chunk, separators);
            for (int partIndex = 0; partIndex < parts.length; ++partIndex) {
                result.addItem(partIndex < parts.length - 1 ? Strings.concat(new String[]{parts[partIndex], " "}) : parts[partIndex]);
            }
        }
        return result;
    }

    /**
     * Turns the pending text in pendingRef[0] into one run per word and empties pendingRef[0],
     * which callers read back into their own pending variable. The style passed in is copied for
     * each run, and its one-shot flags are then cleared.
     */
    private static ItemList<TextStyle> buildRuns(TextStyle style, String[] pendingRef) {
        ItemList<TextStyle> result = new ItemList<TextStyle>();
        String clean = TextUtils.normalizeText(TextUtils.decodeChain(Strings.replace(pendingRef[0], "\\~", "")));
        // Text in this font has its characters replaced through TextUtils before splitting.
        if (style.getFontName() != null && "acaderef".equals(Strings.toLowerCase(style.getFontName()))) {
            clean = TextUtils.replaceChars(clean);
        }

        boolean trailingSpace = Strings.endsWith(clean, " ");
        pendingRef[0] = Strings.EMPTY;

        ItemList<String> pieces;
        // Text containing Hebrew is never split into words and stays a single run.
        if (TextUtils.containsHebrew(clean)) {
            pieces = new ItemList<String>();
            pieces.addItem(clean);
        } else {
            pieces = splitIntoWords(clean);
            if (pieces.size() == 0) {
                pieces.addItem(clean);
            } else if (pieces.size() == 1) {
                // With a single word, the whole cleaned text replaces it, keeping any leading
                // whitespace that splitIntoWords trimmed off.
                pieces.set_Item(0, clean);
            }
            if (trailingSpace) {
                pieces.set_Item(pieces.size() - 1, pieces.get_Item(pieces.size() - 1) + " ");
            }
        }

        for (int i = 0; i < pieces.size(); ++i) {
            TextStyle current = style.copy();
            // Only the first run is marked mirrored, and it also gets the full cleaned text as its
            // font file name. Every run except the last is marked vertical, and the last one is
            // too when the text ended with a space.
            current.setMirrored(i == 0);
            current.setVertical(i < pieces.size() - 1 || trailingSpace);
            current.setText(pieces.get_Item(i));
            if (i == 0) {
                current.setFontFileName(clean);
            } else {
                // Later runs get zero kerning and offsets, so those positioning adjustments apply
                // only to the first run of a flush.
                current.setKerning(0.0f);
                current.setYOffset(0.0f);
                current.setXOffset(0.0f);
            }
            style.setSpecial(false);
            style.setHidden(false);
            style.setBrush(null);
            result.addItem(current);
        }
        return result;
    }

    /**
     * Hex segments are decoded with the named code page only when a non-default page is given, and
     * the text is always recoded afterwards.
     */
    public static String decodeRtf(String rtf, CodePage encoding) {
        if (encoding != CodePage.Default) {
            rtf = TextUtils.decodeHexSegments(rtf, CodePageNames.getName(encoding));
        }
        return recodeText(rtf);
    }

    /**
     * Chooses an action by looking up the command's first two characters in controlWords, and
     * returns true only for cases 2, 10 or 11, and 13. Numeric arguments are read from the third
     * character onward with semicolons removed, and a value that cannot be parsed leaves the style
     * unchanged.
     */
    private static boolean applyControlWord(TextStyle style, String word) {
        boolean split = false;
        String prefix = Strings.substring(word, 0, MathOps.min(word.length(), 2));
        int controlWordIndex = controlWords.indexOf(prefix);
        switch (controlWordIndex) {
            case 0:
                style.setUnderline(true);
                break;
            case 1:
                style.setUnderline(false);
                break;
            case 2:
                style.setSpecial(true);
                split = true;
                break;
            case 3:
                style.setHeight(parseMeasure(word, style.getHeight(), false));
                break;
            case 4:
                style.setWidthFactor(parseMeasure(word, style.getWidthFactor(), false));
                break;
            case 5:
            case 6:
                applyFontInfo(style, word);
                break;
            case 7: {
                short[] shorts = new short[]{0};
                boolean ok = ShortUtils.tryParseShort(Strings.replace(Strings.substring(word, 2), ";", ""), shorts);
                short parsed = shorts[0];
                if (ok) {
                    style.transferColorIndexes(new Nullable<Short>(Short.valueOf(HandleConverter.toShort(Short.valueOf(parsed)))));
                }
                break;
            }
            case 8: {
                int[] ints = new int[]{0};
                boolean ok = IntFormatter.tryParseInt(Strings.replace(Strings.substring(word, 2), ";", ""), ints);
                int parsed = ints[0];
                if (ok) {
                    style.setTrueColors(new Nullable<Integer>(Integer.valueOf(HandleConverter.toInt(Integer.valueOf(parsed)))));
                }
                break;
            }
            case 9:
                applySpacing(style, word);
                applyAlignment(style, word);
                break;
            case 10:
            case 11:
                style.setHidden(true);
                if (style.getCharWidths() != null && style.getCharWidths().size() > 0) {
                    // Each such command uses up the first remaining per-character width as the
                    // kerning, so repeated commands step through the list that applySpacing built.
                    style.setKerning((float) style.getCharWidths().get_Item(0));
                    style.getCharWidths().removeAt(0);
                }
                split = true;
                break;
            case 12: {
                int[] ints = new int[]{0};
                boolean ok = IntFormatter.tryParseInt(Strings.replace(Strings.substring(word, 2), ";", ""), ints);
                int parsed = ints[0];
                if (ok) {
                    style.setColorValues(new Nullable<Integer>(Integer.valueOf(HandleConverter.toInt(Integer.valueOf(parsed)))));
                }
            }
            break;
            case 13:
                applyTabStop(style, word);
                split = true;
                break;
            case 14:
                style.setBaseline(parseMeasure(word, style.getBaseline(), false));
                break;
            case 15:
                // The parsed value is converted to radians before it is stored.
                style.setDescent((float) GeometryUtil.toRadians(parseMeasure(word, style.getDescent(), false)));
                break;
            case 16:
                style.setStrikeout(true);
                break;
            default:
                break;
        }
        return split;
    }

    /**
     * Splits the argument after the two-character prefix at the first separator that gives exactly
     * two parts, and stores the parts as the style's brush. If no separator matches, the style is
     * left as it is.
     */
    private static void applyTabStop(TextStyle style, String word) {
        char[] separators = new char[]{};
        String body = Strings.trimChars(Strings.substring(word, 2), new char[]{});
        for (char delimiter : separators) {
            String[] parts = Strings.split(body, delimiter);
            if (parts.length != 2) {
                continue;
            }
            TextSplitConfig brush = new TextSplitConfig();
            brush.setPart1(parts[0]);
            brush.setPart2(parts[1]);
            brush.setDelimiter(delimiter);
            style.setBrush(brush);
            return;
        }
    }

    private static void applySpacing(TextStyle style, String word) {
        // The ';' is searched for from position 4, and subtracting 2 turns its position into a
        // length counted from index 2. With ';' at 10 the length is 8, so characters 2 through 9
        // are taken.
        int index = Strings.indexOf(word, ";", (short) 4) - 2;
        String[] parts = Strings.split(Strings.substring(word, 2, index), new String[]{","}, 0);
        boolean convertedChars = false;
        float scale = style.getHeight();

        for (int i = 0; i < parts.length; ++i) {
            String current = parts[i];
            // Each comma-separated part is chosen by its first character, and its value follows
            // that character.
            switch (controlWords.indexOf(Strings.substring(current, 0, 1))) {
                case 17: {
                    style.setYOffset(parseMeasure(Strings.substring(current, 1), style.getYOffset(), true));
                    if (convertedChars && Strings.contains(word, "") && Strings.contains(word, "")) {
                        style.setYOffset(style.getYOffset() * scale);
                    }
                    break;
                }
                case 18:
                    style.setXOffset(parseMeasure(Strings.substring(current, 1), style.getXOffset(), true));
                    if (convertedChars) {
                        style.setXOffset(style.getXOffset() * scale);
                    }
                    break;
                case 19:
                    if (Strings.startsWith(current, "")) {
                        style.setKerning(0.0f);
                        break;
                    }
                    // Once a width list starts, this part and every part after it are read as
                    // widths, and the loop ends. The widths are scaled by the height when the
                    // scaling marker was seen earlier.
                    style.setCharWidths(new ItemList<Float>());
                    for (int j = i; j < parts.length; ++j) {
                        float width = parseMeasure(Strings.replace(parts[j], "", Strings.EMPTY), 0.0f, true);
                        if (convertedChars) {
                            width *= scale;
                        }
                        style.getCharWidths().addItem(width);
                    }
                    return;
                case 20:
                    // Drop the leading marker and handle the rest of this part again.
                    if (Strings.startsWith(current, "")) {
                        convertedChars = true;
                        parts[i] = Strings.remove(parts[i], 0, 1);
                        --i;
                    }
                    break;
            }
        }
    }

    /**
     * Sets the paragraph alignment from whole comma-separated parts. Each pair of cases gives one
     * value, and when several parts match, the last one wins.
     */
    private static void applyAlignment(TextStyle style, String word) {
        int end = Strings.indexOf(word, ";", (short) 4) - 2;
        String[] parts = Strings.split(Strings.substring(word, 2, end), new String[]{","}, 0);
        for (String part : parts) {
            switch (controlWords.indexOf(part)) {
                case 21:
                case 22:
                    style.setParagraphAlignment(0);
                    break;
                case 23:
                case 24:
                    style.setParagraphAlignment(3);
                    break;
                case 25:
                case 26:
                    style.setParagraphAlignment(2);
                    break;
                case 27:
                case 28:
                    style.setParagraphAlignment(1);
                    break;
                case 29:
                case 30:
                    style.setParagraphAlignment(4);
                    break;
                case 31:
                case 32:
                    style.setParagraphAlignment(5);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * When plainNumber is false, the first two characters and the last character are dropped, or
     * the last two when the suffix is present. Parsing uses "." as the decimal separator. If
     * parsing fails, defaultValue is returned unchanged.
     */
    private static float parseMeasure(String text, float defaultValue, boolean plainNumber) {
        float result = 0.0f;
        // A value with this suffix is a factor of the current value.
        boolean containsSpace = Strings.endsWith(text, "");
        NumberFormatInfo2 info = new NumberFormatInfo2();
        info.setPercentDecimalSeparator(".");
        int endIndex = containsSpace ? 4 : 3;
        String numberPart = plainNumber ? text : Strings.substring(text, 2, text.length() - endIndex);
        float[] parsedValue = new float[]{result};
        boolean parsed = FloatUtils.tryParseFloat(numberPart, 167, info, parsedValue);
        result = parsedValue[0];
        if (parsed) {
            // With the suffix, the result is a factor: a current value of 2.0 and a parsed 1.5
            // give 3.0.
            return containsSpace ? defaultValue * result : result;
        }
        return defaultValue;
    }

    /**
     * The font name runs from index 2 to just before the first '|', or to the end when there is
     * none. Bold and italic depend on markers found after position 0, and the two alignment values
     * keep their current settings when their markers are missing.
     */
    private static void applyFontInfo(TextStyle style, String word) {
        String trimmed = Strings.replace(Strings.trimStart(Strings.toLowerCase(word), new char[]{}), "", Strings.EMPTY);
        style.setFontName(Strings.substring(trimmed, 2, (Strings.indexOf(trimmed, "|") > 0 ? Strings.indexOf(trimmed, "|") : trimmed.length()) - 2));
        style.setBold(Strings.indexOf(trimmed, "") > 0);
        style.setItalic(Strings.indexOf(trimmed, "") > 0);
        style.setAlignment(TypeHelper.convertFloat(parseNumberAfter(trimmed, "", style.getAlignment()), 13));
        style.setVerticalAlignment(TypeHelper.convertFloat(parseNumberAfter(trimmed, "", style.getVerticalAlignment()), 13));
    }

    /**
     * The value starts two characters after the marker and ends at the next '|' or at the end of
     * the text. For example, a marker at 5 with '|' at 9 gives the characters at 7 and 8. A marker
     * found at position 0 is ignored.
     */
    private static float parseNumberAfter(String text, String marker, float current) {
        int pos = Strings.indexOf(text, marker);
        if (pos > 0) {
            int start = pos + 2;
            int end = Strings.indexOf(text, "|", start);
            if (end < 0) {
                end = text.length();
            }
            return HandleConverter.parseFloat(Strings.substring(text, start, end - start));
        }
        return current;
    }

    /**
     * Removes line breaks and control characters, then encodes and decodes the text with the
     * shared encoding. When the encoded bytes start with 195 then 162, the first decoded character
     * is replaced by a fixed prefix.
     */
    private static String recodeText(String value) {
        String noLineBreaks = removeLineBreaks(Strings.replace(value, "", Strings.EMPTY));
        noLineBreaks = stripControlChars(noLineBreaks);
        byte[] bytes = Charsets.getEncoding().encode(noLineBreaks);
        String result = Charsets.getEncoding().decode(bytes);
        if (bytes.length > 1 && (bytes[0] & 255) == 195 && (bytes[1] & 255) == 162) {
            result = Strings.concat(new String[]{"", Strings.remove(result, 0, 1)});
        }
        return result;
    }

    private static String removeLineBreaks(String input) {
        String result = input;
        // CR LF pairs are replaced before lone LF, so each pair is handled as one unit.
        result = Strings.replace(result, "\r\n", "");
        result = Strings.replace(result, "", "");
        result = Strings.replace(result, "", "");
        result = Strings.replace(result, "\n", "");
        return result;
    }

    private static String stripControlChars(String value) {
        StringBuilderWrapper builder = new StringBuilderWrapper();
        for (int i = 0; i < value.length(); ++i) {
            char ch = value.charAt(i);
            // Tabs (9) are kept because parseRuns treats a tab as a command.
            if (!CharHelper.isControl(ch) || ch == 9) {
                builder.append(ch);
            }
        }
        return builder.toString();
    }
}
