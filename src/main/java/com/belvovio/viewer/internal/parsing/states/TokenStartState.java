/*
 * Collects a run of digits and dots by chaining new TokenStartState instances, one per byte, each
 * carrying the text so far in its prefix. The first byte that is neither a digit nor a dot picks
 * UpperCaseTokenState, NameLookupState or an error end.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

class TokenStartState extends ParserState {
    private int mode;
    private int currentChar;
    private String prefix;
    private int pendingChar;

    /**
     * last becomes currentChar and inputCharacter becomes pendingChar; mode and pendingChar are
     * only passed through to the next state.
     */
    TokenStartState(ParseRunner context, int last, int mode, int inputCharacter, String prefix) {
        super(context);
        this.currentChar = last;
        this.mode = mode;
        this.pendingChar = inputCharacter;
        this.prefix = prefix;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream reader) {
        StringBuilderWrapper sb = new StringBuilderWrapper(prefix);
        sb.appendChar((char) currentChar);
        int nextChar = reader.readByte();
        // Bytes 48 to 57 are '0' to '9' and 46 is '.'. For example, prefix "1" with currentChar
        // '2' followed by '.' gives a new state with prefix "12" and currentChar '.'.
        if ((nextChar > 47 && nextChar < 58) || nextChar == 46) // digit or .
        {
            this.getContext().setState(
                    new TokenStartState(this.getContext(), nextChar, mode, this.pendingChar, sb.toString()));
        } else {
            // The range 64 to 94 covers '@' through '^', so brackets, backslash and caret also go
            // this way; 95 '_' and 63 '?' fall through to the error end.
            if ((nextChar > 63 && nextChar < 95) || nextChar == 45) // uppercase
                                                                    // or -
            {
                this.getContext().setState(
                        new UpperCaseTokenState(this.getContext(), nextChar, mode, this.pendingChar, sb.toString()));
            } else {
                if (nextChar > 95 && nextChar < 127) // smallcase
                {
                    this.getContext().setState(
                            new NameLookupState(this.getContext(), nextChar, mode, this.pendingChar, sb.toString()));
                } else {
                    // invalid
                    this.getContext().setState(new EndState(this.getContext(), true));
                }
            }
        }
    }
}
