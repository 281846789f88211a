/*
 * Reads one byte and routes it: 0x03 means the byte after it goes to PaperResetState, 0x00 starts
 * skipping padding in NullSkipState, and anything else, including -1 at end of input, goes
 * straight to DispatchState.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class ControlCodeState extends ParserState {
    public ControlCodeState(ParseRunner context) {
        super(context);
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        int b = stream.readByte();
        if (b == 0x03) {
            b = stream.readByte();
            getContext().setState(new PaperResetState(getContext(), b));
        } else if (b == 0x00) {
            getContext().setState(new NullSkipState(getContext()));
        } else {
            getContext().setState(new DispatchState(getContext(), b));
        }
    }
}
