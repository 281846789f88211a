/*
 * Collects an operand for a polyline command, starting from the command's text and appending bytes
 * up to and including the first ';'. If the stream ends before a ';', parsing ends. Otherwise the
 * command is dispatched with the operand, and the byte after the ';' goes to a DispatchState.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.EncodedPolylineCommand;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class OperandState extends ParserState {

    private EncodedPolylineCommand operand;

    OperandState(ParseRunner context, EncodedPolylineCommand operand) {
        super(context);
        this.operand = operand;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        StringBuilderWrapper operand = new StringBuilderWrapper(this.operand.getText());
        boolean found = false;
        int c = stream.readByte();
        while (c != -1) {
            // Unlike in DelimitedTokenState, the ';' is appended before the check, so the operand
            // ends with it.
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

        this.getContext().keywordHandler.getDispatcher().dispatch(this.operand, operand.toString(), stream);
        // The byte after ';' is read here and carried into the DispatchState, so it is not lost.
        c = stream.readByte();
        getContext().setState(new DispatchState(getContext(), c));
    }

}
