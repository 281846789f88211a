/*
 * Collects an operand for a label up to the context's current terminator character, starting from
 * the label's own text. The terminator is not added to the operand. If the stream ends before the
 * terminator, parsing ends. Otherwise the terminator is recorded on the label, the label is
 * dispatched with the operand, and the next byte goes to a DispatchState.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.HpglLabel;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class DelimitedTokenState extends ParserState {

    private HpglLabel lookup;

    DelimitedTokenState(ParseRunner context, HpglLabel lookup) {
        super(context);
        this.lookup = lookup;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        StringBuilderWrapper operand = new StringBuilderWrapper(this.lookup.getText());
        boolean found = false;
        int c = stream.readByte();
        while (c != -1) {
            // The terminator is read from the context on every byte, so it is the one in effect
            // when this state runs.
            if (c == getContext().getCharBuffer().getTerminator()) {
                found = true;
                break;
            }

            operand.append((char) c);

            c = stream.readByte();
        }

        if (found == false) {
            getContext().setState(new EndState(getContext(), true));
            return;
        }

        if (this.lookup == null) {
            getContext().setState(new EndState(getContext(), true));
            return;
        }

        // The terminator is stored on the label before dispatch.
        lookup.setTerminator(getContext().getCharBuffer());
        this.getContext().keywordHandler.getDispatcher().dispatch(this.lookup, operand
                .toString(), stream);
        c = stream.readByte();
        getContext().setState(new DispatchState(getContext(), c));
    }

}
