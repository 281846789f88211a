/*
 * Classifies the byte after ESC (0x1B). Bytes 0x30–0x7E go to ModeLetterState, and 0x21–0x2F go to
 * CharDispatchState, except '.' (0x2E), which goes to EscapeCodeState. Anything else, including
 * space, control bytes and -1, ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class EscapeState extends ParserState {
    EscapeState(ParseRunner context) {
        super(context);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        int code = stream.readByte();
        if ((code > 0x2F) && (code < 0x7F)) {
            getContext().setState(new ModeLetterState(getContext(), code));
        } else if ((code > 0x20) && (code < 0x30)) {
            if (code == 0x2E) {
                getContext().setState(new EscapeCodeState(getContext()));
            } else {
                getContext().setState(new CharDispatchState(getContext(), code));
            }
        } else {
            getContext().setState(new EndState(getContext(), true));
        }
    }
}
