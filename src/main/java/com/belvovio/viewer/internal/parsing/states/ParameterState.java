/*
 * Collects parameter text for a token found by TokenState, one byte per step, each step creating a
 * new state with the longer prefix. A ';' passes the entry and the collected prefix to the page
 * reader and returns to TokenState with an empty prefix; end of input ends parsing. For example,
 * after "PS " the bytes '1', '0', ';' give the prefix "PS 10" to handle, and the ';' is not
 * appended.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class ParameterState extends ParserState {
    private String prefix;
    private Token entry;

    ParameterState(ParseRunner context, Token entry, String prefix) {
        super(context);
        this.prefix = prefix;
        this.entry = entry;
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

        int b = stream.readByte();
        if (b == 0x3B) {
            // With a null entry the ';' is consumed without calling the page reader.
            if (entry != null) {
                getContext().getPageReader().handle(entry, prefix, stream);
            }

            getContext().setState(new TokenState(getContext(), Strings.EMPTY));
        } else if (b == -1) {
            getContext().setState(new EndState(getContext(), true));
        } else {
            StringBuilderWrapper sb = new StringBuilderWrapper(prefix);
            sb.append((char) b);
            getContext().setState(new ParameterState(getContext(), entry, sb.toString()));
        }
    }
}
