/*
 * Skips a run of 0x00 and 0xFF padding bytes, one per step, creating a new NullSkipState for each,
 * and dispatches the first other byte. -1 at end of input is not padding, so it reaches
 * DispatchState, which ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class NullSkipState extends ParserState {
    NullSkipState(ParseRunner context) {
        super(context);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        int b = stream.readByte();
        if ((b == 0x00) || (b == 0xFF)) {
            getContext().setState(new NullSkipState(getContext()));
        } else {
            getContext().setState(new DispatchState(getContext(), b));
        }
    }
}
