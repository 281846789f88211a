/*
 * Handles margin-left: prepares the value container, resolves its value as a length against the
 * target's current left margin and stores the result.
 */
package com.belvovio.viewer.internal.layout7;

final class MarginLeftStyle extends AbstractLengthProperty
{
    MarginLeftStyle() {
        super("margin-left");
    }
    
    @Override
    final void onEvent(final CssValueContainer cssValueContainer, final LayoutTarget layoutTarget) {
        cssValueContainer.prepare();
        layoutTarget.setLeftMargin(this.resolveLength(cssValueContainer.getValue(), layoutTarget.getLeftMargin()));
    }
}
