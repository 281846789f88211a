/*
 * Rebuilds a FrameFormat2 from a TitleNode, the reverse of ContextLookup: id, attributes and
 * borders are copied and margins are converted back with pointToHalfInch. The prefix run becomes
 * its own container, while the text and suffix runs share a second one. Each container is turned
 * into an element by a command from the ElementFactory2 and appended to the frame. A title with no
 * runs still gets one empty run with the default style, so the frame always receives at least one
 * element.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.records2.FrameFormat2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class Entry implements LayoutCommand
{
    private final TitleNode sourceNode;
    private final ElementFactory2 nodeFactory;

    public Entry(TitleNode sourceNode, ElementFactory2 nodeFactory)
    {
        this.sourceNode = sourceNode;
        this.nodeFactory = nodeFactory;
    }

    public FrameFormat2 buildNode()
    {
        FrameFormat2 sn = new FrameFormat2(sourceNode.getNodeId());
        sn.setAttributes(sourceNode.getAttributes());

        sn.setBottomBorder(sourceNode.getBottomBorder());
        sn.setTopBorder(sourceNode.getTopBorder());
        sn.setLeftMargin(DisplayUnitsConverter.pointToHalfInch(sourceNode.getLeftMargin()));
        sn.setRightMargin(DisplayUnitsConverter.pointToHalfInch(sourceNode.getRightMargin()));

        // This applies only when all three slots are empty. The placeholder then goes through
        // appendSingleChild and is flagged as a prefix part, like a real prefix.
        if (sourceNode.getPrefixNode() == null && sourceNode.getTextNode() == null && sourceNode.getSuffixNode() == null)
        {
            RichText run = new RichText();
            run.setText(StringUtils.EMPTY);
            run.setStyle(TextStyle2.createDefault());
            appendSingleChild(sn, run);
        }
        else
        {
            // A null prefix is skipped inside appendSingleChild, so a title with only text or
            // suffix gets just the shared container.
            appendSingleChild(sn, sourceNode.getPrefixNode());
            appendSplitChildren(sn);
        }

        return sn;
    }

    private void appendSingleChild(FrameFormat2 sn, RichText run)
    {
        if (run != null)
        {
            run.setPrefixPart(true);
            run.setParent(null);

            OutlineElement ln = new OutlineElement();
            ln.setLastModifiedTime(run.getSettings());
            ln.setCreationTimeInternal(run.getSettings());
            ln.appendChildLast(run);
            ln.setPrefixPart(true);

            // Measuring against an unbounded size gives the run's natural size, which then sets
            // the container's width and height.
            run.actualizeSize(new SizeF2(Float.MAX_VALUE, Float.MAX_VALUE));

            OutlineContainer ps = new OutlineContainer();
            ps.setPrefixPart(true);
            ps.setTitleContainer(true);
            ps.setLastModifiedTime(run.getSettings());
            SizeF2 ms = run.getOuterSize();
            ps.setHeight(ms.getHeight());
            ps.setWidth(ms.getWidth());
            // Inside a page, the container may grow to the page width less the left margin.
            // Without a parent, it is capped at the measured width.
            if (sourceNode.getParentNode() != null)
            {
                Page2 page = TypeCast.as(sourceNode.getParentNode(), Page2.class);
                ps.setMaxWidth(page.getPageSize().getWidth() - page.getMargins().getLeft());
            }
            else
            {
                ps.setMaxWidth(ms.getWidth());
            }

            ps.appendChildLast(ln);

            // The factory's command turns the container into the element stored in the frame's
            // element list.
            LayoutCommand result = nodeFactory.create(ps);
            ((IGenericList)sn.getElements()).addItem(result.execute());
        }
    }

    private void appendSplitChildren(FrameFormat2 sn)
    {
        if (sourceNode.getTextNode() != null || sourceNode.getSuffixNode() != null)
        {
            OutlineContainer ps = new OutlineContainer();
            ps.setTextPart(true);
            ps.setTitleContainer(true);
            // The timestamp starts as now and is replaced by the text run's settings when a text
            // run exists; a suffix alone leaves it at now.
            ps.setLastModifiedTime(DateTime.getNow());

            if (sourceNode.getTextNode() != null)
            {
                ps.setLastModifiedTime(sourceNode.getTextNode().getSettings());
                sourceNode.getTextNode().setParent(null);
                sourceNode.getTextNode().setTextPart(true);
                OutlineElement l = new OutlineElement();
                l.setLastModifiedTime(sourceNode.getTextNode().getSettings());
                l.setCreationTimeInternal(sourceNode.getTextNode().getSettings());
                l.appendChildLast(sourceNode.getTextNode());

                ps.appendChildLast(l);
            }

            // The suffix gets its own OutlineElement, appended after the text one, so the shared
            // container keeps text-then-suffix order.
            if (sourceNode.getSuffixNode() != null)
            {
                sourceNode.getSuffixNode().setParent(null);
                sourceNode.getSuffixNode().setSuffixPart(true);
                OutlineElement l = new OutlineElement();
                l.setLastModifiedTime(sourceNode.getSuffixNode().getSettings());
                l.setCreationTimeInternal(sourceNode.getSuffixNode().getSettings());
                l.appendChildLast(sourceNode.getSuffixNode());

                ps.appendChildLast(l);
            }

            LayoutCommand result = nodeFactory.create(ps);
            ((IGenericList)sn.getElements()).addItem(result.execute());
        }
    }

    @Override
    public Object execute()
    {
        return buildNode();
    }
}
