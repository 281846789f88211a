/*
 * Wraps the next state so that a command handler still holding input is first given -1; if that
 * call returns false parsing ends, otherwise the wrapped state takes over.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

class DelegateState extends ParserState {
    private final ParserState delegate;

    DelegateState(ParseRunner context, ParserState delegate) {
        super(context);
        this.delegate = delegate;
    }

    @Override
    public boolean isTerminal() {
        return false;
    }

    @Override
    public void parse(BufferedStream stream) {
        // An idle handler is not called at all, and control passes straight to the delegate.
        if (!getContext().commandHandler.isIdle()
                && !getContext().commandHandler.process(-1, stream)) {
            getContext().setState(new EndState(getContext(), true));
        } else {
            getContext().setState(delegate);
        }
    }
}
