package com.belvovio.viewer.internal.layout7;

final class MarginBottomHandler extends AbstractLengthProperty {
    MarginBottomHandler() {
        super("margin-bottom");
    }

    @Override
    final void onEvent(CssValueContainer values, LayoutTarget target) {
        // The value is consumed before it is read, and the length resolves against the target's
        // bottom margin.
        values.advance();
        target.setBottomMargin(this.resolveLength(values.getLengthValue(), target.getBottomMargin()));
    }
}
