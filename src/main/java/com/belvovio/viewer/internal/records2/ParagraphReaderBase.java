package com.belvovio.viewer.internal.records2;

/**
 * Shared hooks for paragraph readers. Neither hook changes the format or throws.
 */
abstract class ParagraphReaderBase<T extends ParagraphFormat> extends ReferenceQueueBase<T> {

    protected ParagraphReaderBase(ElementRecord root, ElementSource source) {
        super(root, source);
    }

    protected final void checkPageBreak(ParagraphFormat paragraphStyle) {
        // The condition is evaluated but no action is taken.
        if (paragraphStyle.isPageBreakBefore() && (paragraphStyle.getAlignment() & 0xff) != 1) {
        }
    }

    protected final void checkFontSize(int fontSize) {
        // No check is applied.
    }
}
