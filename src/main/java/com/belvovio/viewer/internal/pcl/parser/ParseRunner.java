/*
 * Runs the parse as a state machine over the input stream. onFinished wraps the stream in a
 * BufferedStream, starts at ControlCodeState and calls parse on the current state until a terminal
 * state is reached, each state choosing its successor through setState. The outcome is written to
 * the owning PclParser: a final EndState sets the failed flag from isDone, and a RuntimeException
 * sets it to true. In both cases an EofToken is queued last on the results queue.
 */
package com.belvovio.viewer.internal.pcl.parser;

import com.belvovio.viewer.internal.c.a.cd.g.hpgl.HpglDefineLabelTerminator;
import com.belvovio.viewer.internal.io2.BufferedStream;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.EofToken;
import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.Token;
import com.belvovio.viewer.internal.parsing.states.ControlCodeState;
import com.belvovio.viewer.internal.parsing.states.EndState;
import com.belvovio.viewer.internal.parsing.states.ParserState;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.core.formats.pcl.runtime.threading.DateTime;

public class ParseRunner extends ParserBase {
    /**
     * Set to true by UpperCaseTokenState when it decodes one of its record types that mark the
     * context ended.
     */
    private boolean ended;

    public ParseRunner(PclParser owner) {
        super(owner);
        this.setCharBuffer(new HpglDefineLabelTerminator());
    }

    /**
     * Gets Char buffer
     */
    private HpglDefineLabelTerminator charBuffer;

    public final HpglDefineLabelTerminator getCharBuffer() {
        return charBuffer;
    }

    public final void setCharBuffer(HpglDefineLabelTerminator value) {
        charBuffer = value;
    }

    public final boolean isEnded() {
        return ended;
    }

    public final void setEnded(boolean value) {
        ended = value;
    }

    /**
     * False when there is no owner, no queue, or an empty queue.
     */
    public final boolean hasResults() {
        if (this.parser == null) {
            return false;
        }
        if (this.parser.getResults() == null) {
            return false;
        }
        return this.parser.getResults().size() > 0;
    }

    /**
     * Gets Current state
     */
    private ParserState currentState;

    public final ParserState getCurrentState() {
        return currentState;
    }

    final void setCurrentState(ParserState value) {
        currentState = value;
    }

    /**
     * Sets Current state
     * 
     * @param state
     *            The state.
     */
    public final void setState(ParserState state) {
        // The states live in another package and cannot call the package-private setCurrentState,
        // so they go through this method.
        setCurrentState(state);
    }

    /**
     * Adds result
     * 
     * @param result
     *            The result.
     */
    public final void addResult(Token result) {
        // Tokens are dropped silently when there is no owner or no results queue.
        if (this.parser != null) {
            if (this.parser.getResults() != null) {
                this.parser.getResults().enqueue2(result);
            }
        }
    }

    @Override
    public void onFinished() {
        EofToken eofToken = null;
        try {
            OutputSink strm = this.stream;

            BufferedStream reader = new BufferedStream(strm);
            this.setState(new ControlCodeState(this));
            if (getCurrentState() == null) {
                return;
            }
            // Each parse call is one step; a state that set no successor would be parsed again.
            while (!getCurrentState().isTerminal()) {
                getCurrentState().parse(reader);
                DateTime.sleep(0);
            }
            EndState endState = TypeHelper.asType(getCurrentState(), EndState.class);
            if (endState != null) {
                this.parser.setFailed(endState.isDone());
            }
        } catch (java.lang.RuntimeException ex) {
            this.parser.setFailed(true);
            return;
        } finally {
            // This runs in the finally block, so a consumer of the queue still gets an end token
            // after a failure.
            eofToken = new EofToken();
            this.parser.getResults().enqueue2(eofToken);
        }
    }
}
