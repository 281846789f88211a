/*
 * Discards bytes up to and including the first ':' and dispatches the byte after it; if input ends
 * before any ':', parsing ends. For example, the bytes x, y, ':', 'A' dispatch 'A'.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class SkipToColonState extends ParserState {
    SkipToColonState(ParseRunner context) {
        super(context);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        int b = stream.readByte();
        boolean found = false;
        while (b != -1) {
            if (b == ':') {
                found = true;
                break;
            } else {
                b = stream.readByte();
            }
        }

        if (found) {
            int code = stream.readByte();
            getContext().setState(new DispatchState(getContext(), code));
        } else {
            getContext().setState(new EndState(getContext(), true));
        }
    }
}
