/*
 * Reads bytes into a new, empty operand up to and including the first ';' and dispatches the
 * label-terminator command with that operand. If the stream ends before a ';', parsing ends. After
 * dispatch the context state is set to the command object and then, in the same call, replaced
 * with a DispatchState for the byte after the ';'.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.HpglDefineLabelTerminator;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class SemicolonTokenState extends ParserState {

    private HpglDefineLabelTerminator operand;

    SemicolonTokenState(ParseRunner context, HpglDefineLabelTerminator operand) {
        super(context);
        this.operand = operand;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        StringBuilderWrapper operand = new StringBuilderWrapper();
        boolean found = false;
        int c = stream.readByte();
        while (c != -1) {
            // The ';' is kept as the last character of the operand.
            operand.append((char) c);
            if (c == 0x3B) {
                found = true;
                break;
            }

            c = stream.readByte();
        }

        if (found == false) {
            getContext().setState(new EndState(getContext(), true));
            return;
        }

        if (this.operand == null) {
            getContext().setState(new EndState(getContext(), true));
            return;
        }
        this.getContext().keywordHandler.getDispatcher().dispatch(this.operand, operand
                .toString(), stream);
        // This state is overwritten two lines later, so any effect depends on what setState does
        // when it is called.
        getContext().setState(this.operand);
        c = stream.readByte();
        getContext().setState(new DispatchState(getContext(), c));
    }

}
