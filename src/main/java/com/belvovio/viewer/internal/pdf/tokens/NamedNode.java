/*
 * Node with a settable title, a StyleSpec and a ParamSet state.
 */
package com.belvovio.viewer.internal.pdf.tokens;

public interface NamedNode {
    String getTitle();
    void setTitle(String prop);

    StyleSpec getStyle();

    ParamSet getState();
}
