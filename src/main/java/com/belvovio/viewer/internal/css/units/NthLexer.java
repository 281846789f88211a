/*
 * Assigns one token type per scanToken call from an an+b style string: signs, a digit run, the
 * letter n, and the whole-input keywords odd and even. A character that starts none of these is
 * typed 0. Keywords are matched letter by letter in either case, and a type is set for them only
 * when end of input follows the last letter. getLookaheadLength turns each type into a character
 * count and defers to CssTokenizer for the others.
 */
package com.belvovio.viewer.internal.css.units;

import com.belvovio.viewer.internal.css.parser.CssTokenizer;

/**
 * Tokenizes an+b expressions together with the odd and even keywords.
 */
public class NthLexer extends CssTokenizer {

    public NthLexer(final String source) {
        super(source, true);
    }

    // Tokenizer implementation

    @Override
    protected void scanToken() {
        switch (current) {
            case -1:
                tokenType = -1;
                return;
            case '+':
                tokenType = 1;
                readChar();
                return;
            case '-':
                tokenType = 2;
                readChar();
                return;
            // Example "2n+1": '2' gives type 3 with scanDigits stopping on 'n', then 'n' gives 4,
            // '+' gives 1, and '1' gives 3 again.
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
                scanDigits();
                return;
            // When the letter after "o" or after "od" is wrong, the switch breaks out and the
            // token becomes type 0.
            case 'O':
            case 'o':
                switch (readChar()) {
                    case 'D':
                    case 'd':
                        switch (readChar()) {
                            case 'D':
                            case 'd':
                                readChar();
                                if (current == -1) {
                                    tokenType = 5;
                                }
                                return;
                        }
                        break;
                }
                break;
            case 'E':
            case 'e':
                switch (readChar()) {
                    case 'V':
                    case 'v':
                        switch (readChar()) {
                            case 'E':
                            case 'e':
                                switch (readChar()) {
                                    case 'N':
                                    case 'n':
                                        readChar();
                                        if (current == -1) {
                                            tokenType = 6;
                                        }
                                        return;
                                }
                                break;
                        }
                        break;
                }
                break;
            // n is consumed as a one-character token of type 4 whatever follows it.
            case 'N':
            case 'n':
                tokenType = 4;
                readChar();
                return;
            case ' ':
                scanToken();
                return;
            default:
                break;
        }
        tokenType = 0;
    }

    /**
     * Scans zero or more digits
     */
    void scanDigits() {
        // The first digit is already in current, so the loop only reads onward and stops on the
        // first non-digit, leaving current there for the next token. The type is 3 however many
        // digits were read.
        boolean stop = false;
        do {
            switch (readChar()) {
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
                default:
                    stop = true;
                    break;
            }
        } while (!stop);
        tokenType = 3;
    }

    // Lookahead

    @Override
    protected int getLookaheadLength() {
        // At end of input nothing is counted, whatever the type. Otherwise signs, n and a digit
        // run count 1, the digit run regardless of its length, odd counts 3 and even counts 4.
        if (current == -1) {
            return 0;
        }
        switch (tokenType) {
            case 2:
            case 1:
            case 3:
            case 4:
                return 1;
            case 5:
                return 3;
            case 6:
                return 4;
            default:
                return super.getLookaheadLength();
        }
    }
}
