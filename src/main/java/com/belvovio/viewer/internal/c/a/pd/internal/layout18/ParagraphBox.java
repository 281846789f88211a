/*
 * Lays out an option as a block layout over the option's delegate. Its attribute writing adds
 * bullet, character and style data before the base attributes. It reports itself as flagged when
 * the option body has kind 149, and as empty when its first run has kind 9. Initialization and
 * child layout pass straight to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentItem;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineObject;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Option;
import com.belvovio.viewer.internal.html.rendering.FlowItem;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ContentNode;

public class ParagraphBox extends BlockLayout implements com.belvovio.viewer.internal.c.a.pd.internal.layout17.FlaggedLayout {
    private Option sourceElement;
    private boolean flagged;
    private int offset;

    public ParagraphBox(Option sourceElement) {
        super((InlineObject) sourceElement.getDelegate());
        this.flagged = false;
        this.sourceElement = sourceElement;
        // The null check keeps options without a body unflagged.
        if (this.sourceElement.getOptionBody() != null && this.sourceElement.getOptionBody().getKind() == 149) {
            this.flagged = true;
        }
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    protected void writeAttributes(ContentItem item) {
        ContentNode contentElement = (ContentNode) item;
        // These attributes are written before the base attributes, so they come first in the item.
        PdfContentWriter.writeBulletAlternate(item, this.sourceElement.getOptionBody());
        PdfContentWriter.writeCharacter(item, 235);
        PdfContentWriter.writeStyleFlags(item, this.sourceElement.getStyleFlags());
        super.writeAttributes(contentElement);
    }

    @Override
    public boolean isEmpty() {
        return this.getFirstRun().getKind() == 9;
    }

    @Override
    public GenericList<FlowItem> layoutChildren(final LayoutContext layoutContext, final int originalPosition) {
        return super.layoutChildren(layoutContext, originalPosition);
    }

    @Override
    public boolean isFlagged() {
        return this.flagged;
    }
}
