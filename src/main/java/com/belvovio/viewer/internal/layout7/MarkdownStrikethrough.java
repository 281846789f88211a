/*
 * Markdown strikethrough container: it rejects direct text, takes every dispatched element after
 * ensureOpen, and renders its inner text between double tildes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;

final class MarkdownStrikethrough extends ElementContainer2
{
    @Override
    final boolean acceptsText(final String text, final int state) {
        return false;
    }
    
    @Override
    final boolean dispatch(final Element2 element) {
        this.ensureOpen();
        this.add(element);
        return true;
    }
    
    @Override
    final byte getMarkerCode() {
        return 5;
    }
    
    @Override
    final int getWeight() {
        return 1;
    }
    
    @Override
    final String getText() {
        // For the inner text "old", this returns "~~old~~".
        return StringUtil.format("{0}{1}{2}", "~~", super.getText(), "~~");
    }
}
