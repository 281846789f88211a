/*
 * Central router of the state machine: given one byte already read, it chooses the state that
 * handles it, and most other states come back here with the next byte they read. Control bytes,
 * ESC and '@' go through a DelegateState so pending handler input is dealt with first. Letters
 * lead to a reset sequence or a two-letter command. Separators and digits are skipped, and other
 * bytes go to the handler as a byte sequence.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class DispatchState extends ParserState {
    private int code;

    public DispatchState(ParseRunner context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        if (getContext() == null) {
            return;
        }

        if ((code > 0x07) && (code < 0x10)) {
            getContext().setState(new DelegateState(getContext(), new PrinterCommandState(getContext(), code)));
        } else if (code == 0x1B) {
            getContext().setState(new DelegateState(getContext(), new EscapeState(getContext())));
        } else if (code == 0x40) {
            getContext().setState(new DelegateState(getContext(), new PjlHeaderState(getContext())));
        } else if (CharHelper.isLetter((char) code)) {
            // The first letter seen while there are no results goes to ResetPrinterState, which
            // adds results and re-dispatches the same letter, so the second pass takes the
            // MultiCharState branch.
            if (!getContext().hasResults()) {
                getContext().setState(new ResetPrinterState(getContext(), code));
            } else {
                getContext().setState(new DelegateState(getContext(), new MultiCharState(getContext(), code)));
            }
        } else if (code == -1) {
            getContext().setState(new EndState(getContext(), false));
        } else if ((code == 0x3B) || (code == 0x20)) {
            // ';' and space act as separators: they are dropped and the next byte is dispatched.
            int b = stream.readByte();
            getContext().setState(new DispatchState(getContext(), b));
        } else if ((code < 0x30) || (code > 0x39)) {
            getContext().setState(new ByteSequenceState(getContext(), new byte[]{(byte) code}));
        } else {
            int b = stream.readByte();
            getContext().setState(new DispatchState(getContext(), b));
        }
    }
}
