/*
 * Converts a FrameFormat2 source node into a TitleNode. It copies the id, attributes and borders
 * and converts the margins. It then builds each child paragraph through the CommandFactory and
 * sorts the resulting RichText runs into the title's prefix, text and suffix slots.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.records2.FrameFormat2;
import com.belvovio.viewer.internal.records2.StyleRecord;

import java.util.Iterator;
import java.util.List;

class ContextLookup extends DocumentNodeBuilder
{
    private final CommandFactory treeReader;

    public ContextLookup(CommandFactory treeReader, Document document, FrameFormat2 sourceNode)
    {
        super(document, sourceNode);
        this.treeReader = treeReader;
    }

    public TitleNode toShapeModel()
    {
        TitleNode node = new TitleNode();

        node.setNodeId(((FrameFormat2)this.getHierarchy()).getNodeId());
        node.setAttributes(((FrameFormat2)this.getHierarchy()).getAttributes());
        node.setBottomBorder(((FrameFormat2)this.getHierarchy()).getBottomBorder());
        node.setTopBorder(((FrameFormat2)this.getHierarchy()).getTopBorder());

        // Margins go through halfInchToPoint here; Entry applies pointToHalfInch on the way back.
        node.setLeftMargin(DisplayUnitsConverter.halfInchToPoint(((FrameFormat2)this.getHierarchy()).getLeftMargin()));
        node.setRightMargin(DisplayUnitsConverter.halfInchToPoint(((FrameFormat2)this.getHierarchy()).getRightMargin()));

        int totalRunCount = 0;
        int suffixOrPrefixCount = 0;
        RichText suffixOrPrefix = null;
        for (Iterator i = ((FrameFormat2)this.getHierarchy()).getElements().iterator(); i.hasNext(); )
        {
            StyleRecord paragraph = (StyleRecord)i.next();
            // Every element must be a StyleRecord whose builder yields an OutlineContainer, or the
            // cast fails.
            OutlineContainer shape = (OutlineContainer)treeReader.createBuilder(this.getDocument(), paragraph).toModel();

            List runs = shape.getChildNodes(RichText.class);
            totalRunCount += runs.size();
            for (final RichText richText : (List<RichText>)runs)
            {
                // The run is detached from the shape built for this paragraph before it is stored
                // on the title.
                richText.setParent(null);
                // Flags are tested in this order, so a run with several flags lands in the first
                // matching slot. A later run with the same flag is passed to the same setter
                // again.
                if (richText.getWidowControl())
                {
                    node.setPrefixNode(richText);
                }
                else if (richText.getHyphenate())
                {
                    node.setTextNode(richText);
                }
                else if (richText.isJustified())
                {
                    node.setSuffixNode(richText);
                }
                else
                {
                    suffixOrPrefixCount++;
                    suffixOrPrefix = richText;
                }
            }
        }

        // Only with exactly three runs, one of them unflagged, does that run fill the first empty
        // slot, checked prefix, text, suffix. For example, a flagged prefix and suffix plus one
        // plain run make the plain run the text.
        if (suffixOrPrefixCount == 1 && totalRunCount == 3)
        {
            if (node.getPrefixNode() == null) {
                node.setPrefixNode(suffixOrPrefix);
            } else if (node.getTextNode() == null) {
                node.setTextNode(suffixOrPrefix);
            } else if (node.getSuffixNode() == null) {
                node.setSuffixNode(suffixOrPrefix);
            }
        }
        return node;
    }

    @Override
    public Object toModel()
    {
        return this.toShapeModel();
    }
}
