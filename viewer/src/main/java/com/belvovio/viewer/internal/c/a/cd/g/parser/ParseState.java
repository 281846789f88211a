/*
 * One parse step: advance emits text and may install the next state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.parser;

public interface ParseState {
    boolean isFinished();
    boolean advance(FacetParser context, String[] output);
}
