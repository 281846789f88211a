/*
 * Tokenizes nth-style expressions such as "2n+1", "-n+3", "odd" or "even" for NthExpression.parse,
 * which calls nextToken repeatedly and reads each token's text from the CharScanner buffer. The
 * superclass is built with skipSpaces set, so advance drops spaces as it reads. As a result "2n +
 * 1" gives the same tokens as "2n+1", and "1 2" reads as the number 12. Letters match without
 * regard to case. Each scan leaves current on the first character after the token, and
 * getExtraLength trims that character off the token text.
 */
package com.belvovio.viewer.internal.c.a.i.internal.lexers;

import com.belvovio.viewer.internal.c.a.i.internal.scanner.CharScanner;

public class NthLexer extends CharScanner {

    /**
     * Token codes stored in token and returned by nextToken; END has the same value, -1, as the
     * scanner's EOF.
     */
    public static final int END = -1;
    public static final int NONE = 0;
    public static final int PLUS = 1;
    public static final int MINUS = 2;
    public static final int NUMBER = 3;
    public static final int N = 4;
    public static final int ODD = 5;
    public static final int EVEN = 6;

    /**
     * Spaces are skipped from the first read onward, and the superclass constructor has already
     * read the first character, so scan always starts with current set.
     */
    public NthLexer(String source) {
        super(source, true);
    }

    @Override
    protected void scan() {
        switch (this.current) {
            case EOF:
                token = END;
                return;
            case '+':
                token = PLUS;
                advance();
                return;
            case '-':
                token = MINUS;
                advance();
                return;
            // The letter n is always a token of its own; a coefficient before it, as in "3n",
            // arrives earlier as a separate NUMBER token.
            case 'n':
            case 'N':
                token = N;
                advance();
                return;
            // The keyword gives ODD only when "odd" ends the input; a wrong second or third letter
            // breaks out of the switch and the token becomes NONE.
            case 'o':
            case 'O':
                switch (advance()) {
                    case 'd':
                    case 'D':
                        switch (advance()) {
                            case 'd':
                            case 'D':
                                advance();
                                if (current == EOF) {
                                    token = ODD;
                                }
                                return;
                        }
                        break;
                }
                break;
            // Same scheme as "odd": each nested switch checks one more letter, and EVEN is set
            // only when "even" is followed by the end of input.
            case 'e':
            case 'E':
                switch (advance()) {
                    case 'v':
                    case 'V':
                        switch (advance()) {
                            case 'e':
                            case 'E':
                                switch (advance()) {
                                    case 'n':
                                    case 'N':
                                        advance();
                                        if (current == EOF) {
                                            token = EVEN;
                                        }
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                readDigits();
                return;
            case ' ':
                scan();
                return;
        }
        this.token = NONE;
    }

    /**
     * Consumes the digits after the first one and stops on the first non-digit or EOF, which stays
     * in current as lookahead. For "12n" it reads '2', stops on 'n', and nextToken trims the 'n'
     * so the text is "12".
     */
    void readDigits() {
        boolean isBreak = false;
        do {
            switch (advance()) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    break;
                default: {
                    isBreak = true;
                }
            }
        } while (!isBreak);
        token = NUMBER;
    }

    /**
     * Tells nextToken how many buffered characters at the end do not belong to the token. At EOF
     * nothing past the token was buffered, so the result is 0. Otherwise the one lookahead
     * character is dropped: for "n+" the token N keeps only the text "n".
     */
    @Override
    protected int getExtraLength() {
        if (current == EOF) {
            return 0;
        }
        switch (this.token) {
            case PLUS:
            case MINUS:
            case NUMBER:
            case N:
                return 1;
            case ODD:
                return 3;
            case EVEN:
                return 4;
        }
        return super.getExtraLength();
    }
}
