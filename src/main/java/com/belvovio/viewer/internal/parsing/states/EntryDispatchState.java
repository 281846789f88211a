/*
 * Chooses how a command found in the keyword dictionary reads what follows it, by the runtime type
 * of the token. A label terminator definition goes to SemicolonTokenState, a label to
 * DelimitedTokenState, an encoded polyline to OperandState, and any other token to
 * DictionaryLookupState. It reads no input itself; the chosen state reads from the stream on its
 * own parse. If a token matched more than one of these types, the first check listed would win.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.EncodedPolylineCommand;
import com.belvovio.viewer.internal.c.a.cd.g.hpgl.HpglDefineLabelTerminator;
import com.belvovio.viewer.internal.c.a.cd.g.hpgl.HpglLabel;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class EntryDispatchState extends ParserState {
    private Token entry;

    EntryDispatchState(ParseRunner context, Token entry) {
        super(context);
        this.entry = entry;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        if (TypeHelper.isOf(entry, HpglDefineLabelTerminator.class)) {
            getContext().setState(new SemicolonTokenState(getContext(),
                    TypeHelper.castTo(entry, HpglDefineLabelTerminator.class)));
        } else if (TypeHelper.isOf(entry, HpglLabel.class)) {
            getContext().setState(new DelimitedTokenState(getContext(), TypeHelper.castTo(entry, HpglLabel.class)));
        } else if (TypeHelper.isOf(entry, EncodedPolylineCommand.class)) {
            getContext().setState(new OperandState(getContext(),
                    TypeHelper.castTo(entry, EncodedPolylineCommand.class)));
        } else {
            getContext().setState(new DictionaryLookupState(getContext(), entry));
        }
    }
}
