/*
 * Breaks lines by word while honouring tab stops. When the next tab does not lie past the label,
 * the line is laid out in tab-separated ranges through layoutTo. Otherwise WordLineBreaker handles
 * the line.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.breaking;

import com.belvovio.viewer.internal.core.graphics.text.engine.layout.LineState;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;

public class TabAwareWordBreaker extends WordLineBreaker {
    public TabAwareWordBreaker(TextLayout2 context, LineState lineState) {
        super(context, lineState);
    }

    @Override
    public void advance() {
        final int labelPos0 = lineState.text.indexOf(lineState.label, lineState.startIndex);
        final int labelPos = (labelPos0 == -1) ? lineState.text.length() : labelPos0;
        if (lineState.text.indexOf("\t", lineState.startIndex) <= labelPos) {
            lineState.endIndex = Math.min(labelPos + 1, lineState.text.length());
            // No-wrap fonts and unlimited widths keep the full span up to and including the label;
            // in other cases the tab-aware break may end the line earlier.
            if (this.isSpecialLayout() || this.isUnlimited()) {
                layoutTo(lineState.endIndex);
            } else {
                lineState.endIndex = Math.min(findBreakIndex(lineState), lineState.endIndex);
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
