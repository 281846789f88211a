/*
 * Container element that accepts no direct text and adds every dispatched token as a child after
 * preparing. Its text is the children's text wrapped in asterisks.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class AsteriskText extends ElementContainer2 {
    @Override
    final boolean acceptsText(String text, int flags) {
        return false;
    }

    @Override
    final boolean dispatch(Element2 token) {
        prepare();
        add(token);
        return true;
    }

    @Override
    final byte getCategory() {
        return 3;
    }

    @Override
    final int getKind() {
        return 1;
    }

    @Override
    final String getText() {
        // For example, child text "bold" is returned as "*bold*".
        return StringUtil.format("{0}{1}{2}", "*", super.getText(), "*");
    }
}
