/*
 * Parser state that holds one character code and reads the byte after it to choose the next state,
 * passing that code along. A lowercase letter leads to TwoCharDispatchState. A digit, '+', '-' or
 * '.' starts a numeric token with an empty text. A byte from '@' to '^' starts an uppercase token.
 * Any other byte, including the -1 returned at end of stream, ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class CharDispatchState extends ParserState {

    /**
     * Passed on to the next state, where it becomes the prefix of the lookup key.
     */
    private int charCode;

    CharDispatchState(ParseRunner context, int charCode) {
        super(context);
        this.charCode = charCode;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        int nextChar = stream.readByte();
        if (nextChar > 95 && nextChar < 127) {
            // The lowercase byte goes in as firstChar and the held code as secondChar.
            getContext().setState(new TwoCharDispatchState(getContext(), nextChar, charCode));
            return;
        } else if (nextChar > 47 && nextChar < 58 || nextChar == 0x2B || nextChar == 0x2D
                || nextChar == 0x2E) {
            getContext().setState(new TokenStartState(getContext(), nextChar, charCode, 0, Strings.EMPTY));
            return;
        } else if (nextChar > 63 && nextChar < 95) {
            getContext().setState(new UpperCaseTokenState(getContext(), nextChar, charCode, 0, Strings.EMPTY));
            return;
        } else if (nextChar > 95 && nextChar < 127) {
            getContext().setState(new NameLookupState(getContext(), nextChar, charCode, 0, Strings.EMPTY));
            return;
        } else {
            getContext().setState(new EndState(getContext(), true));
            return;
        }
    }

}
