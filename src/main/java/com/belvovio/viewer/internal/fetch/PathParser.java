/*
 * Turns path data text into PathSegment objects that carry the command numbers PathSegment
 * documents. parse cuts the text before each command letter, maps the letter with commandIndex and
 * gives each piece its own PathTokenizer. The helpers then pull argument groups from that
 * tokenizer until it reports an error, adding one segment per complete group. Lengths pass through
 * the LengthConverter; the arc angle and flags do not.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.regex.Regex2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

/// <summary>
/// Parses string given in <tt>d</tt> attribute of <tt>path</tt> elements and produces
/// sequence of <see cref="PathSegment" />s from it.
/// </summary>
public class PathParser {

    /**
     * The lookahead splits before each command letter without consuming it, so "M10 20L30 40"
     * gives "M10 20" and "L30 40". E and e are not in the class, so an exponent such as 1e5 stays
     * inside its piece.
     */
    private static final Regex2 commandSplitter = new Regex2("(?=[MmZzLlHhVvCcSsQqTtAa])");
    private static final StringIndexMap commandNames = new StringIndexMap("M", "m", "Z", "z", "L", "l", "H", "h", "V", "v", "C", "c", "S", "s", "Q", "q", "T", "t", "A", "a");

    ///<summary>
    /// Processes a string containing <tt>Path</tt> element data.
    ///</summary>
    ///<param name="input">String containing data to parse.</param>
    /// <param name="converter"><see cref="LengthConverter" /> to use for length conversion.</param>
    public static ItemList<PathSegment> parse(String input, LengthConverter converter) {
        ItemList<PathSegment> segments = new ItemList<PathSegment>();
        if (StringUtil.isEmpty(input)) {
            return segments;
        }
        String[] rawSegments = commandSplitter.split(input);
        for (String rs : rawSegments) {
            // Blank pieces are skipped. A first piece that does not start with a command letter
            // maps to 19 in commandIndex and matches no case below, so its text is ignored.
            if (StringUtil.isEmpty(StringUtil.trim(rs))) {
                continue;
            }
            //the first rs character is expected to be a command

            int command = commandIndex(CharUtils.toText(rs.charAt(0)));

            PathTokenizer pt = new PathTokenizer(rs);

            switch (command) {
                case 2: //"Z", "z":
                    segments.addItem(new PathSegment(command));
                    break;
                case 0: //"M":
                case 1: //"m":
                    float[] tmp = new float[2];
                    if (!readNumbers(pt, tmp)) {
                        break;
                    }

                    // isMoving records the relative form before the leading-m rewrite, so the
                    // implicit pairs after an initial m stay relative lineto (4) even though the
                    // moveto itself becomes absolute: "m10 20 5 5" gives M 10,20 and then l 5,5.
                    boolean isMoving = command == 1;

                    if (isMoving && segments.size() == 0) {          //a leading relative move to is treated as absolute
                        command = 0;
                    }
                    segments.addItem(new PathSegment(command, converter.toPixels(tmp[0]), converter.toPixels(tmp[1])));

                    //further coordinate pairs are line to commands of the same kind
                    int l = isMoving ? 4 : 3;
                    addRepeatedSegments(2, segments, l, pt, converter);
                    break;
                case 3: //"L":
                case 4: //"l":
                case 15: //"T":
                case 16: //"t":
                    addRepeatedSegments(2, segments, command, pt, converter);
                    break;
                case 5: //"H":
                case 6: //"h":
                case 7: //"V":
                case 8: //"v":
                    // H and V take one number per segment, C takes six, and S and Q take four.
                    // Extra numbers make more segments of the same command, so C followed by
                    // twelve numbers yields two C segments.
                    addRepeatedSegments(1, segments, command, pt, converter);
                    break;
                case 9: // "C":
                case 10: // "c":
                    addRepeatedSegments(6, segments, command, pt, converter);
                    break;
                case 11: // "S":
                case 12: // "s":
                case 13: // "Q":
                case 14: // "q":
                    addRepeatedSegments(4, segments, command, pt, converter);
                    break;
                case 17: // "A":
                case 18: // "a":
                    float[] args = new float[7];
                    // Arc groups hold seven values in SVG order: rx, ry, x-axis rotation,
                    // large-arc flag, sweep flag, x, y. Indices 2 to 4 are an angle and two 0/1
                    // flags, so only the other values are converted to pixels.
                    while (readArcArguments(pt, args)) {
                        for (int c = 0; c < args.length; c++) {
                            if (c == 2 || c == 3 || c == 4) {
                                continue;
                            }
                            args[c] = converter.toPixels(args[c]);
                        }
                        segments.addItem(new PathSegment(command, args));
                    }
                    break;
            }
        }
        return segments;
    }

    /**
     * The array is reused for every group. A group whose read fails adds no segment, even if it
     * was partly filled. Because tokenizer errors persist, the first error ends all reading for
     * this piece.
     */
    private static void addRepeatedSegments(int numArguments, ItemList<PathSegment> segments, int command, PathTokenizer pt, LengthConverter converter) {
        float[] data = new float[numArguments];
        while (readNumbers(pt, data)) {
            for (int i = 0; i < numArguments; i++) {
                data[i] = converter.toPixels(data[i]);
            }

            segments.addItem(new PathSegment(command, data));
        }
    }

    /**
     * Every slot is filled before the check, so a true result means the whole group was read
     * without error.
     */
    private static boolean readNumbers(PathTokenizer pt, float[] data) {
        for (int c = 0; c < data.length; c++) {
            data[c] = pt.readNumber();
        }

        return !pt.hasError();
    }

    private static boolean readArcArguments(PathTokenizer pt, float[] data) {
        data[0] = pt.readNumber();
        data[1] = pt.readNumber();
        data[2] = pt.readNumber();
        data[3] = pt.readFlag() ? 1 : 0;
        data[4] = pt.readFlag() ? 1 : 0;
        data[5] = pt.readNumber();
        data[6] = pt.readNumber();
        return !pt.hasError();
    }

    /**
     * Unknown letters give 19, the no-command value that parse's switch ignores; Z and z both give
     * 2.
     */
    private static int commandIndex(String command) {
        switch (commandNames.indexOf(command)) {
            case 0: // "M"
                return 0;
            case 1: // "m" 
                return 1;
            case 2: // "Z" 
                return 2;
            case 3: // "z" 
                return 2;
            case 4: // "L" 
                return 3;
            case 5: // "l" 
                return 4;
            case 6: // "H" 
                return 5;
            case 7: // "h" 
                return 6;
            case 8: // "V" 
                return 7;
            case 9: // "v" 
                return 8;
            case 10: // "C" 
                return 9;
            case 11: // "c" 
                return 10;
            case 12: // "S" 
                return 11;
            case 13: // "s" 
                return 12;
            case 14: // "Q" 
                return 13;
            case 15: // "q" 
                return 14;
            case 16: // "T" 
                return 15;
            case 17: // "t" 
                return 16;
            case 18: // "A" 
                return 17;
            case 19: // "a" 
                return 18;
        }

        return 19;
    }
}
