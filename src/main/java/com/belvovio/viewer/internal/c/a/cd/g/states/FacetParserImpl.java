/*
 * Drives the parse-state machine: parse keeps asking the current state to advance while states
 * install their successors through setState, and joins the text from every step into one string.
 * The initial state passed to the constructor must not be null, because the loop calls it
 * directly.
 */
package com.belvovio.viewer.internal.c.a.cd.g.states;

import com.belvovio.viewer.internal.c.a.cd.g.parser.FacetParser;
import com.belvovio.viewer.internal.c.a.cd.g.parser.ParseState;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class FacetParserImpl
    implements FacetParser {
    
    public FacetParserImpl(ParseState initialState) {
        setState(initialState);
    }
    
    private ParseState state;
    
    public final ParseState getState() {
        return state;
    }
    
    @Override
    public final void setState(ParseState value) {
        state = value;
    }
    
    @Override
    public final boolean parse(String[] output) {
        StringBuilderWrapper info = new StringBuilderWrapper();
        while (!getState().isFinished()) {
            String[] buffer = new String[1];
            buffer[0] = null;
            // Any failing step discards the text gathered so far and reports failure.
            boolean failed = !getState().advance(this, buffer);
            String value = buffer[0];
            if (failed) {
                output[0] = Strings.EMPTY;
                return false;
            }
            info.append(value);
        }
        output[0] = info.toString();
        // A "solid" header without a following "facet" is limited to 80 characters.
        if (Strings.startsWith(output[0], "solid", true, null) && !Strings.endsWith(output[0], "facet", true, null)) {
            output[0] = Strings.substring(output[0], 0, MathOps.min(output[0].length(), 80));
        }
        return true;
    }
}
