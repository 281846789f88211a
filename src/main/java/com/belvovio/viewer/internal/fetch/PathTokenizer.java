/*
 * Reads numbers and 0/1 flags one at a time from a single piece of path text, using a
 * character-level state machine. position, tokenStart and state carry over between calls, so each
 * read starts where the last one stopped and the caller must ask for values in argument order. The
 * states are 1 between tokens, 2 after a sign, 3 integer digits, 4 after a decimal point, 5
 * fraction digits, 6 after an exponent letter, 7 after an exponent sign and 8 exponent digits; 0
 * stands for a character that cannot continue the token. Errors are sticky: once valid is false,
 * every later read fails.
 */
package com.belvovio.viewer.internal.fetch;

import com.belvovio.viewer.internal.arrays2.CharUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

public class PathTokenizer {

    private String data;
    /**
     * Index where the token being read begins; the parsed text runs from here up to the character
     * that ends the token.
     */
    private int tokenStart = 0;
    private int state = 1;
    /**
     * state is where the scan stands inside a token, and nextState is where the current character
     * leads; comparing the two decides whether a token has ended.
     */
    private int nextState = 1;
    private int position = 0;
    /**
     * Cleared by empty input or by a failed read, and never set back afterwards, because every
     * success path first requires it to be true.
     */
    private boolean valid = true;

    public PathTokenizer(String src) {
        data = src;

        if (StringUtil.isEmpty(data)) {
            valid = false;
        }

        // skip the leading command letter
        if (CharUtils.isLetter(src.charAt(0))) {
            position += 1;
        }
    }

    public final boolean hasError() {
        return !valid;
    }

    /**
     * Records the outcome and also steps past the current character, so a successful read consumes
     * the character that ended it.
     */
    private boolean setValid(boolean isValid) {
        valid = isValid;
        position += 1;
        return isValid;
    }

    /**
     * Skips separators, then reads exactly one character: '0' gives false and '1' gives true, and
     * valid stays true. Any other character, a call made outside state 1, or reaching the end of
     * the text marks an error and also returns false, so callers must check hasError to tell a 0
     * flag from a failure. No separator is needed after a flag, so "10" reads as two flags.
     */
    public final boolean readFlag() {
        while ((position < data.length()) && valid) {
            switch (state) {
                case 1:	//initial state
                    if (isSeparator(data.charAt(position))) {
                        nextState = 1;
                        position += 1;
                    } else if (data.charAt(position) == 48) {
                        nextState = 1;
                        tokenStart = position + 1;
                        setValid(true);
                        return false;
                    } else if (data.charAt(position) == 49) {
                        nextState = 1;
                        tokenStart = position + 1;
                        setValid(true);
                        return true;
                    } else {
                        setValid(false);
                        return false;
                    }
                    break;
                default:
                    setValid(false);
                    return false;
            }
        }
        setValid(false);
        return false;
    }

    /**
     * A token ends when the next state drops below the current one after digits, or when the text
     * runs out. On failure this returns -Float.MAX_VALUE and marks an error, so callers should
     * rely on hasError rather than on the value.
     */
    public final float readNumber() {
        while ((position < data.length()) && valid) {
            switch (state) {
                case 1:	//initial state
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 3;
                    } else if (isSeparator(data.charAt(position))) {
                        nextState = 1;
                    } else {
                        switch (data.charAt(position)) {
                            case 46:	//'.'
                                nextState = 4;
                                break;
                            case 43:	//'+'
                                nextState = 2;
                                break;
                            case 45:	//'-'
                                nextState = 2;
                                break;
                            default:
                                nextState = 0;
                                break;
                        }
                    }
                    break;
                // After a sign only a digit or a point may follow, so "-," and "+-" are errors.
                case 2:	//sign state
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 3;
                    } else if (data.charAt(position) == 46) {
                        nextState = 4;
                    } else {
                        nextState = 0;
                    }
                    break;
                case 3:	//integer part state
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 3;
                    } else if (isSeparator(data.charAt(position))) {
                        nextState = 1;
                    } else {
                        switch (data.charAt(position)) {
                            case 46:	//'.' - to fractional state
                                nextState = 4;
                                break;
                            case 43:  //'+' - to sign state
                                nextState = 2;
                                break;
                            case 45:	//'-' - to sign state
                                nextState = 2;
                                break;
                            case 69:	//'E'
                                nextState = 6;
                                break;
                            case 101:	//'e'
                                nextState = 6;
                                break;
                            default:
                                nextState = 0;
                                break;
                        }
                    }
                    break;
                case 4:	//fractional part state (decimal point)
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 5;
                    } else if (isSeparator(data.charAt(position))) {
                        nextState = 1;
                    } else {
                        switch (data.charAt(position)) {
                            case 69:	//'E'
                                nextState = 6;
                                break;
                            case 101:	//'e'
                                nextState = 6;
                                break;
                            case 43:	//'+'
                                nextState = 2;
                                break;
                            case 45:	//'-'
                                nextState = 2;
                                break;
                            default:
                                nextState = 0;
                                break;
                        }
                    }
                    break;
                case 5:	//fractional part state (numbers)
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 5;
                    } else if (isSeparator(data.charAt(position))) {
                        nextState = 1;
                    } else {
                        switch (data.charAt(position)) {
                            case 46:	//'.'
                                nextState = 4;
                                break;
                            case 69:	//'E'
                                nextState = 6;
                                break;
                            case 101:	//'e'
                                nextState = 6;
                                break;
                            case 43:	//'+'
                                nextState = 2;
                                break;
                            case 45:	//'-'
                                nextState = 2;
                                break;
                            default:
                                nextState = 0;
                                break;
                        }
                    }
                    break;
                case 6:	//'E' exponent state
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 8;
                    } else if (isSeparator(data.charAt(position))) {
                        // A separator right after the exponent letter is an error, so "2e 5" fails
                        // instead of reading 2.
                        nextState = 0;
                    } else {
                        switch (data.charAt(position)) {
                            case 46:	//'.'
                                nextState = 0;
                                break;
                            case 43:	//'+'
                                nextState = 7;
                                break;
                            case 45:	//'-'
                                nextState = 7;
                                break;
                            default:
                                nextState = 0;
                                break;
                        }
                    }
                    break;
                case 7:	//integer part exponent sign state
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 8;
                    } else {
                        nextState = 0;
                    }
                    break;
                case 8:	//integer part exponent state
                    if (CharUtils.isDigit(data.charAt(position))) {
                        nextState = 8;
                    } else if (isSeparator(data.charAt(position))) {
                        nextState = 1;
                    } else {
                        switch (data.charAt(position)) {
                            case 46:	//'.'
                                // Like the other digit states, exponent digits end at a point,
                                // sign or separator, so "1e2.5" reads "1e2" and then ".5".
                                nextState = 4;
                                break;
                            case 43:	//'+'
                                nextState = 2;
                                break;
                            case 45:	//'-'
                                nextState = 2;
                                break;
                            default:
                                nextState = 0;
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            // A move to a lower state ends the current token if it holds digits; a lone sign, point,
            // separator or unfinished exponent fails below instead. The ending character is consumed
            // and its new state kept. So "1.5-2" reads 1.5 and then starts -2 at the sign, and
            // "1.5.5" reads 1.5 and then .5.
            if ((nextState < state) && ((state == 3) || (state == 5) || (state == 8) || ((state == 4)
                    && (position - tokenStart > 1) && CharUtils.isDigit(data.charAt(position - 2))))) {
                // The parsed text runs from tokenStart up to, but not including, the ending
                // character: in "10 20" the space at index 2 ends the first read with "10".
                float ret = FloatUtil.parseFloat(StringUtil.substring(data, tokenStart, position - tokenStart), 167, CultureInfo2.invariant());
                // tokenStart is moved to the ending character. A sign or point kept there becomes
                // part of the next token, while a separator is passed over when the next token
                // starts.
                tokenStart = position;
                state = nextState;
                setValid(true);
                return ret;
            }
            // Leaving state 1 marks where a token really starts, so leading separators stay out of
            // the parsed text; in "10 20" the second read moves tokenStart from 2 to 3.
            if ((nextState != state) && (state == 1)) {
                tokenStart = position;
            }
            // Either the character cannot continue the token (state 0), or a lower state came
            // after text with no digits, such as ". "; both mark an error. An unchanged state, as
            // over a run of separators, just advances.
            if ((nextState == 0) || (nextState < state)) {
                setValid(false);
                return -3.4028235e+38F;
            } else {
                state = nextState;
                position += 1;
            }
        }
        // At the end of the text, a token still in progress is parsed to the end. tokenStart is
        // then moved to the end, so the next call finds nothing and fails, which is how the
        // parser's repeat loops stop. A call that starts in state 1 with nothing left, as after a
        // trailing separator, also fails.
        if ((state != 1) && valid && (tokenStart < data.length())) {
            float ret = FloatUtil.parseFloat(StringUtil.substring(data, tokenStart, data.length() - tokenStart), 167, CultureInfo2.invariant());
            tokenStart = data.length();
            setValid(true);
            return ret;
        }
        setValid(false);
        return -3.4028235e+38F;
    }

    /**
     * Whitespace and commas are treated alike, so "10,20" and "10 20" give the same numbers, and a
     * run such as ", " is skipped as a whole in state 1.
     */
    private static boolean isSeparator(char c) {
        switch (c) {
            case 32: //' '
                return true;
            case 44: //','
                return true;
            case 9: //'\t'
                return true;
            case 10: //'\n'
                return true;
            case 13: //'\r'
                return true;
            default:
                return false;
        }
    }
}
