/*
 * Passes a control byte from 0x08–0x0F and the stream to the context's buffer handler, which may
 * read further bytes. It then reads the next byte and dispatches it, so whatever the handler
 * consumed is never seen by the state machine.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class PrinterCommandState extends ParserState {
    private int code;

    PrinterCommandState(ParseRunner context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        getContext().bufferHandler.process(code, stream);
        int b = stream.readByte();
        getContext().setState(new DispatchState(getContext(), b));
    }
}
