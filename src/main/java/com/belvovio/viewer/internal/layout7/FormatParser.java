/*
 * Turns a format string of command letters and integers into an array of commands, each weighted
 * by the pairs that follow it, and an array of coordinate pairs. parseFormat scans the characters
 * with a small state machine and hands finished buffers to flushToken or flushValue. These share
 * the buffer, the value count and the last absolute bases. Values after r, v or t commands are
 * stored relative to those bases. A command's weight is filled in only when the next command is
 * flushed, so parsing always ends with a flush.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class FormatParser {
    private StringBuilder buffer;
    private ArrayList<PathCommand> tokens;
    private ArrayList<PositionFlag> values;
    private PathCommand[] tokenArray;
    private Coordinate[] pairArray;
    /**
     * Counts values flushed since the last command; its parity says whether a value is first or
     * second in a pair, and half of it is the pair count used for weights.
     */
    private int digitCount;
    private boolean lastTokenRelative;
    /**
     * firstOffset and secondOffset hold the last first and second values seen under a non-relative
     * command, used as bases by relative commands.
     */
    private int firstOffset;
    private int secondOffset;
    /**
     * These three commands map to types 0, 1 and 2 and are the only ones treated as relative.
     */
    private static final NameIndex unitKeywords = new NameIndex("r", "v", "t");

    FormatParser(String format) {
        this.buffer = new StringBuilder();
        this.tokens = new ArrayList<PathCommand>();
        this.values = new ArrayList<PositionFlag>();
        // Lowercasing comes first because the scanner only treats lowercase letters as command
        // text.
        this.parseFormat(format.toLowerCase());
        this.tokenArray = new PathCommand[this.tokens.size()];
        for (int i = 0; i < this.tokens.size(); ++i) {
            this.tokenArray[i] = this.tokens.get(i);
        }
        // An odd trailing value is dropped: five values give two pairs.
        this.pairArray = new Coordinate[this.values.size() / 2];
        for (int i = 0; i < this.values.size() / 2; ++i) {
            this.pairArray[i] = new Coordinate(this.values.get(2 * i), this.values.get(2 * i + 1));
        }
    }

    private void parseFormat(String format) {
        int state;
        // States are 0 after a comma, 1 reading letters, 2 after '@' and 3 reading a number;
        // starting in 1 makes a leading number first flush a command from the buffer.
        state = 1;

        // Characters other than digits, '-', lowercase letters, ',' and '@' are skipped without
        // ending the buffer, so "1 2" is read as 12.
        for(int i = 0; i < format.length(); ++i) {
            char c = format.charAt(i);
            // '-' only starts or continues a number, so "10-5" reaches parseInt as one string.
            if (Character.isDigit(c) || c == '-') {
                switch(state) {
                    case 0:
                        state = 3;
                        break;
                    case 1:
                        flushToken();
                        state = 3;
                        break;
                    default:
                        break;
                }

                this.buffer.append(c);
            } else if (Character.isLowerCase(c)) {
                switch(state) {
                    case 0:
                        flushValue();
                        break;
                    case 1:
                        if (isUnitToken(this.buffer.toString())) {
                            flushToken();
                        }
                        break;
                    case 2:
                    case 3:
                        flushValue();
                }

                state = 1;
                this.buffer.append(c);
            } else if (c == ',') {
                switch(state) {
                    case 1:
                        flushToken();
                        break;
                    default:
                        break;
                }

                flushValue();
                state = 0;
            } else if (c == '@') {
                switch(state) {
                    case 1:
                        flushToken();
                        break;
                    case 2:
                    case 3:
                        flushValue();
                        break;
                    default:
                        break;
                }
                // '@' stays in the buffer so parseValue can mark the value, and it also ends any
                // preceding number.
                state = 2;
                this.buffer.append(c);
            }
        }

        flushPending(state);
    }

    private void flushPending(int state) {
        switch(state) {
            case 2:
            case 3:
                flushValue();
                // After a trailing number or '@' an "e" command is added; if input ends in
                // letters, those letters become the last command instead.
                this.buffer.append('e');
                break;
            default:
                break;
        }
        this.flushToken();
    }

    private void flushToken() {
        // The previous command's weight is known only now: six values give three pairs, and with
        // getPointsPerCommand 3 the weight is 1, while type 3 is always 1 and a non-positive
        // per-command count gives 0.
        if (this.tokens.size() > 0) {
            PathCommand last = this.tokens.get(this.tokens.size() - 1);
            this.tokens.set(this.tokens.size() - 1, new PathCommand(last.getType(), tokenWeight(last, digitCount / 2)));
        }
        String text = this.buffer.toString();
        this.buffer.setLength(0);
        // The new command starts with weight 0 until the next flushToken replaces it.
        PathCommand token = new PathCommand(unitTypeOf(text), 0);
        ListUtil.add(this.tokens, token);
        this.lastTokenRelative = isRelativeUnit(text);
        this.digitCount = 0;
    }

    private static int tokenWeight(PathCommand command, int count) {
        switch (command.getType()) {
            case 3:
                return 1;
            default:
                int perCommand = command.getPointsPerCommand();
                if (perCommand > 0) {
                    return count / perCommand;
                }
                return 0;
        }
    }

    private static boolean isUnitToken(String token) {
        return unitTypeOf(token) != -1;
    }

    private static int unitTypeOf(String token) {
        switch (unitKeywords.indexOf(token)) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return OleTypeParser.parseType(token);
        }
    }

    private static boolean isRelativeUnit(String string) {
        switch (unitKeywords.indexOf(string)) {
            case 0:
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }

    private void flushValue() {
        String v = this.buffer.toString();
        this.buffer.setLength(0);
        PositionFlag value = parseValue(v);
        boolean odd = DoubleComparer.isOdd(this.digitCount);
        // Example: "m10,20r5,5" stores bases 10 and 20, then records 15 and 25; relative values
        // never update the bases, so later relative pairs stay offset from 10 and 20.
        if (this.lastTokenRelative) {
            if (odd) {
                value = new PositionFlag(value.getIndex() + this.secondOffset);
            } else {
                value = new PositionFlag(value.getIndex() + this.firstOffset);
            }
        } else if (odd) {
            this.secondOffset = value.getIndex();
        } else {
            this.firstOffset = value.getIndex();
        }
        ListUtil.add(this.values, value);
        ++this.digitCount;
    }

    static PositionFlag parseValue(String s) {
        // An empty buffer yields a default PositionFlag; otherwise any '@' is stripped and sets
        // the flag before the digits are parsed.
        if (StringUtils.isNotEmpty(s)) {
            boolean flag = false;
            if (StringUtil.contains(s, "@", MatchOptions.ORDINAL)) {
                flag = true;
                s = StringUtil.removeChar(s, '@');
            }
            return new PositionFlag(IntFormatter.parseInt(s), flag);
        }
        return new PositionFlag();
    }

    final PathCommand[] getTokens() {
        return this.tokenArray;
    }

    final Coordinate[] getPairs() {
        return this.pairArray;
    }
}
