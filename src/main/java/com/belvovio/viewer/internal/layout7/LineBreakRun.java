/*
 * Childless node of type 11 that dispatches no elements and treats no character as a break;
 * matchesAt adds two checks to the literal match.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class LineBreakRun extends Element2 {
    @Override
    final boolean matchesAt(String text, int position) {
        if (!this.matchesLiteral(text, position)) {
            return false;
        } else if (position > 0 && position == text.length()) {
            return false;
        } else {
            return StringUtils.isWordText(this.getText());
        }
    }

    @Override
    final boolean dispatch(Element2 element) {
        return false;
    }

    @Override
    protected final boolean isBreakChar(char ch) {
        return false;
    }

    @Override
    final byte getNodeType() {
        return 11;
    }

    @Override
    final int getChildCount() {
        return 0;
    }
}
