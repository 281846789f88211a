/*
 * Contract exposing a size, an emit into an OutputBuffer at a position, and a DrColor2 transform,
 * the last two also taking a ContentFilter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.render.html.css.internal.OutputBuffer;

interface RuleVisitor {
    int size();

    void emit(OutputBuffer spanBuilder, int position, ContentFilter renderer);

    DrColor2 transform(DrColor2 textStyle, ContentFilter renderer);
}
