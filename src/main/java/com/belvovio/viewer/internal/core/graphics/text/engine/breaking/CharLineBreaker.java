/*
 * Chooses where one line ends in plain character mode: the line stops at the width break or just
 * after the next label occurrence, whichever comes first. The whole span is recorded as one range
 * at x offset 0.
 */
package com.belvovio.viewer.internal.core.graphics.text.engine.breaking;

import com.belvovio.viewer.internal.core.graphics.text.engine.layout.LineState;
import com.belvovio.viewer.internal.core.api.tools.base.text.TextLayout2;

public class CharLineBreaker extends LineBreaker {
    public CharLineBreaker(TextLayout2 context, LineState lineState) {
        super(context, lineState);
    }

    @Override
    public void advance() {
        final int labelPos = lineState.text.indexOf(lineState.label, lineState.startIndex);
        if (this.isUnlimited()) {
            // With no width limit, the line runs through the label character, or to the end of
            // text when no label follows.
            lineState.endIndex = ((labelPos == -1) ? lineState.text.length() : (labelPos + 1));
            lineState.addRange(lineState.startIndex, lineState.endIndex, 0.0f);
        } else {
            final int limitPos = findBreakIndex(lineState);
            if (labelPos == -1) {
                lineState.endIndex = limitPos;
            } else {
                // A break equal to labelPos still gives labelPos + 1: with the label at 10, a
                // limit of 10 gives 11 and a limit of 7 gives 7.
                lineState.endIndex = ((limitPos < labelPos) ? limitPos : (labelPos + 1));
            }
            lineState.addRange(lineState.startIndex, lineState.endIndex, 0.0f);
        }
    }

    @Override
    protected int findBreakPoint(LineState lineState) {
        return findCharBreak(lineState);
    }
}
