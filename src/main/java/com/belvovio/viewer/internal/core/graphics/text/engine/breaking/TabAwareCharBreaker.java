/*
 * Breaks lines by character while honouring tab stops. When the next tab does not lie past the
 * label, the line end comes from the tab-aware break and is laid out as several positioned ranges
 * through layoutTo. Otherwise CharLineBreaker's single-range logic runs.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.breaking;

import com.belvovio.viewer.internal.core.graphics.text.engine.layout.LineState;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;

public class TabAwareCharBreaker extends CharLineBreaker {
    public TabAwareCharBreaker(TextLayout2 context, LineState lineState) {
        super(context, lineState);
    }

    @Override
    public void advance() {
        final int labelPos0 = lineState.text.indexOf(lineState.label, lineState.startIndex);
        final int labelPos = (labelPos0 == -1) ? lineState.text.length() : labelPos0;
        if (lineState.text.indexOf("\t", lineState.startIndex) <= labelPos) {
            if (isUnlimited()) {
                // Includes the label character, capped at the text length when no label follows.
                lineState.endIndex = Math.min(labelPos + 1, lineState.text.length());
                layoutTo(lineState.endIndex);
            } else {
                final int breakIndex = findBreakIndex(lineState);
                // Takes the earliest of the width break, the position just after the label and the
                // end of text.
                lineState.endIndex = Math.min(breakIndex, labelPos + 1);
                lineState.endIndex = Math.min(lineState.endIndex, lineState.text.length());
                layoutTo(lineState.endIndex);
            }
        } else {
            super.advance();
        }
    }

    @Override
    protected int findBreakPoint(LineState lineState) {
        return findTabAwareBreak(lineState);
    }
}
