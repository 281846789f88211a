/*
 * Base of the parsing states. Each holds the ParseRunner it drives and, in parse, reads from the
 * stream and installs its successor through getContext().setState. Among these states only
 * EndState returns true from isTerminal.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public abstract class ParserState {
    private ParseRunner context;

    protected ParserState(ParseRunner context) {
        setContext(context);
    }

    public abstract boolean isTerminal();

    protected final ParseRunner getContext() {
        return context;
    }

    protected final void setContext(ParseRunner context) {
        this.context = context;
    }

    public abstract void parse(BufferedStream stream);
}
