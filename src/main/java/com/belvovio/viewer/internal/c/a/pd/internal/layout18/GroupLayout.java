/*
 * Emits the area that marks a group in the output. When group.isEnabled() is true, buildLine tags
 * a new ContentNode with the group's producer id and structure element, and layoutTo registers the
 * start id through prepare and adds one area to contentTarget. The iterator is drained whether or
 * not the group is enabled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout18;

import com.belvovio.viewer.internal.c.a.pd.internal.areas.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.Leader2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.BoxLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.LayoutContext;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.PdfContentWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.layout24.ContentSequence;

public class GroupLayout extends AbstractLayout {

    public GroupLayout(Leader2 source) {
        super(source);
    }

    @Override
    public ContentNode buildLine(LayoutContext context) {

        ContentNode result = new ContentNode();

        if (group.isEnabled()) {
            PdfContentWriter.setProducerId(result, group.getStart());
            PdfContentWriter.addStructureElement(result, group.getEnd());
        }

        return result;
    }

    @Override
    public <T> void layoutTo(ElementIterator<T> iterator, LayoutContext context) {
        if (group.isEnabled()) {
            prepare();

            // A LayoutBox target that is not a BoxLayout gets a ContentSequence tagged like the
            // node from buildLine; any other target gets the node from createNode.
            if (TypeHelper.isInstance(contentTarget, LayoutBox.class)
                    && !TypeHelper.isInstance(contentTarget,
                            BoxLayout.class)) {
                ContentSequence wrapper = new ContentSequence();
                PdfContentWriter.setProducerId(wrapper, group.getStart());
                PdfContentWriter.addStructureElement(wrapper, group.getEnd());

                contentTarget.addChildArea(wrapper);

            } else {
                ContentNode result = createNode();
                contentTarget.addChildArea(result);
            }
        }

        // The caller's iterator is left exhausted even when the group is disabled and nothing is
        // added.
        while (iterator.hasNext()) {
            iterator.next();
        }
    }

    @Override
    public void prepare() {
        getSource().registerId(group.getStart());
    }
}
