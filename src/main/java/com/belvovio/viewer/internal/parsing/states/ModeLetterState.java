/*
 * Handles a single character after ESC. Only 'E', '9' and '=' are accepted. Each is looked up in
 * the keyword handler and, if found, handled, after which the next byte is dispatched. Any other
 * character, or a failed lookup, ends parsing. A found EndRecord sets the context's ended flag,
 * which ByteSequenceState checks before it reads further input.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.codepages.support.pcl5.commands.jobcontrol.EndRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class ModeLetterState extends ParserState {
    private int code;

    ModeLetterState(ParseRunner context, int code) {
        super(context);
        this.code = code;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        if ((code != "E".charAt(0))
                && (code != "9".charAt(0))
                && (code != "=".charAt(0))) {
            getContext().setState(new EndState(getContext(), true));
        } else {
            Token entry = getContext().keywordHandler.find(CharHelper.charToString((char) code));
            if (entry == null) {
                getContext().setState(new EndState(getContext(), true));
            } else {
                if (TypeHelper.isOf(entry, EndRecord.class)) {
                    // The flag is set before handle runs, so it is already in place during
                    // handling.
                    getContext().setEnded(true);
                }

                getContext().keywordHandler.handle(entry, CharHelper.charToString((char) code), stream);
                int b = stream.readByte();
                getContext().setState(new DispatchState(getContext(), b));
            }
        }
    }
}
