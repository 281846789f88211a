/*
 * Terminal state whose parse does nothing. The done flag is true when most states stop on
 * unexpected or missing input, and false only when DispatchState receives -1.
 */
package com.belvovio.viewer.internal.parsing.states;

import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.pcl.parser.ParseRunner;

public class EndState extends ParserState {
    private boolean done;

    EndState(ParseRunner context, boolean done) {
        super(context);
        setDone(done);
    }

    public final boolean isDone() {
        return done;
    }

    private void setDone(boolean done) {
        this.done = done;
    }

    @Override
    public boolean isTerminal() {
        return true;
    }

    @Override
    public void parse(BufferedStream stream) {
    }
}
