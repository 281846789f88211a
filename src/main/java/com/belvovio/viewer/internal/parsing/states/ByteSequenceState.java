/*
 * Passes a given run of bytes to the context's command handler when constructed, then on parse
 * keeps reading bytes and passing each to the same handler until one must go back to dispatch.
 * Bytes 0x08–0x0F, ESC (0x1B) and '@' hand control to DispatchState. End of input, or a false
 * return from the handler, ends parsing.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class ByteSequenceState extends ParserState {
    ByteSequenceState(ParseRunner context, byte[] buffer) {
        super(context);
        if (buffer != null) {
            for (byte aBuffer : buffer) {
                // Masking with 0xFF keeps bytes above 0x7F positive (0..255) rather than negative;
                // a null stream is passed because these bytes were already read.
                getContext().commandHandler.process(aBuffer & 0xFF, null);
            }
        }
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        // Reading continues only once the context's ended flag is set, which ModeLetterState does
        // for an EndRecord; otherwise this state ends parsing at once.
        if (!getContext().isEnded()) {
            getContext().setState(new EndState(getContext(), true));
        } else {
            int b;
            do {
                b = stream.readByte();
                // These codes start a new command, so the byte is carried into DispatchState
                // instead of being given to the handler; -1 is outside all three tests, so this
                // check can safely come first.
                if (((b > 0x07) && (b < 0x10))
                        || (b == 0x1B)
                        || (b == 0x40)) {
                    getContext().setState(new DispatchState(getContext(), b));
                    return;
                }

                if (b == -1) {
                    getContext().setState(new EndState(getContext(), true));
                    return;
                }
            }
            while (getContext().commandHandler.process(b, stream));

            getContext().setState(new EndState(getContext(), true));
        }
    }
}
