/*
 * Ends a line in word mode. The line runs through the next label occurrence or to the end of text,
 * and is cut at the width break only when the font allows wrapping and a width limit is set. The
 * span is recorded as one range at x offset 0.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.breaking;

import com.belvovio.viewer.internal.core.graphics.text.engine.layout.LineState;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;

public class WordLineBreaker extends LineBreaker {
    public WordLineBreaker(TextLayout2 context, LineState lineState) {
        super(context, lineState);
    }

    @Override
    public void advance() {
        int labelPos = lineState.text.indexOf(lineState.label, lineState.startIndex);
        lineState.endIndex = ((labelPos == -1) ? lineState.text.length() : (labelPos + 1));
        if (this.isSpecialLayout() || this.isUnlimited()) {
            lineState.addRange(lineState.startIndex, lineState.endIndex, 0.0f);
        } else {
            // The line and its range stop at the break, capped at the end of the label.
            lineState.endIndex = Math.min(findBreakIndex(lineState), lineState.endIndex);
            lineState.addRange(lineState.startIndex, lineState.endIndex, 0.0f);
        }
    }

    @Override
    protected int findBreakPoint(LineState lineState) {
        // The raw break is the plain width break; any move back to a word boundary happens in
        // findBreakIndex.
        return findCharBreak(lineState);
    }
}
