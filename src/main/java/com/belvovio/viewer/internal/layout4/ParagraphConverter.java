/*
 * Paragraph converter that reads both its runs and its base run style straight from the wrapped
 * RichText node, so fillRuns builds base runs from the same properties that applyStyle puts on the
 * paragraph style.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.core.model.layout.system.collections.Generic.IGenericEnumerable;

class ParagraphConverter extends AbstractParagraphConverter {

    public ParagraphConverter(RichText node, ElementFactory2 context) {
        super(node, context);
    }

    @Override
    public TextStyle2 getStyle() {
        return getNode().getProperties();
    }

    @Override
    public IGenericEnumerable<TextRun> getRuns() {
        return getNode().getRuns();
    }
}
