/*
 * Builds the layout commands for documents, pages, images and text fragments, applying the limits
 * and messages read from an EvaluationWatermark settings object. Two pieces of state link the
 * calls. createImageBuilder, given a page, resets a fragment counter and an alternation flag. Each
 * createFontBuilder call flips the flag, so successive images alternate their background fill.
 * Each createPageBuilder call advances the counter, so every n-th non-empty fragment becomes the
 * limit message and the rest are cut to a length limit.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.layout4.internal.records2.DocumentRecord;
import com.belvovio.viewer.internal.records2.EvaluationWatermark;
import com.belvovio.viewer.internal.layout4.internal.records2.ImageRecord;
import com.belvovio.viewer.internal.records2.ParagraphFormat2;
import com.belvovio.viewer.internal.records2.ShapeRecord2;

class ElementFactory extends ElementFactory4 {
    private final EvaluationWatermark settings;
    /**
     * Counts createPageBuilder calls since the last reset. Calls for empty fragments or evaluation
     * text also advance it, so they shift which later fragment lands on the n-th position.
     */
    private int counter;
    /**
     * Starts true after a reset and is flipped before each image builder uses it, so the first
     * image after a reset gets false, the second true, and so on.
     */
    private boolean alternate;

    public ElementFactory(EvaluationWatermark settings) {
        this.settings = settings;
        resetState();
    }

    @Override
    public LayoutCommand<DocumentRecord> createTableBuilder(Document document, SaveOptions content) {
        return new ListElementIterator(document, this, ListPosition.create(content, settings.getPageLimit(), settings.getShapeLimit()));
    }

    @Override
    public LayoutCommand<ShapeRecord2> createImageBuilder(Page2 page, boolean isTextWatermark) {
        // Restarts both cycles for each page, so the next text fragment counts as number 1 again.
        resetState();
        return new AlternativeTextSection(page, this, settings.getNotice(), settings.getPageMessage(), isTextWatermark);
    }

    @Override
    public LayoutCommand<ImageRecord> createFontBuilder(ImageElement image) {
        this.alternate = !this.alternate;
        return new ImageContent(settings.getTableMessage(), settings.getModeName(), image, this, this.alternate);
    }

    @Override
    public LayoutCommand<ParagraphFormat2> createPageBuilder(RichText fragment) {
        // Example: with getTableRows() equal to 3, calls 3, 6 and 9 get the limit message with
        // length 0. That value must be non-zero, because % by zero throws ArithmeticException.
        counter++;
        if (!StringUtils.isEmpty(fragment.getText()) && !settings.matchesEvaluationText(fragment.getText())) {
            // every n-th text fragment is replaced by the limit message
            if (counter % settings.getTableRows() == 0) {
                return new TruncatedTextSource(fragment, this, settings.getTextLimitMessage(), 0);
            } else {
                return new TruncatedTextSource(fragment, this, settings.getTextMessage(), settings.getTextLengthLimit());
            }
        } else {
            return super.createPageBuilder(fragment);
        }
    }

    private void resetState() {
        counter = 0;
        alternate = true;
    }
}
