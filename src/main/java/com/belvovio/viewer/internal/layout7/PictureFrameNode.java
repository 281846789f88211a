/*
 * A LabelStyle of type 9 that is never compatible with any inline node and applies only while it
 * is not suppressed.
 */
package com.belvovio.viewer.internal.layout7;

final class PictureFrameNode extends LabelStyle {
    PictureFrameNode(MarkdownText text, int kind) {
        super(text, kind);
    }

    @Override
    final boolean isCompatible(InlineNode node) {
        return false;
    }

    @Override
    final int getType() {
        return 9;
    }

    @Override
    protected final boolean isApplicable() {
        return !this.isSuppressed();
    }
}
