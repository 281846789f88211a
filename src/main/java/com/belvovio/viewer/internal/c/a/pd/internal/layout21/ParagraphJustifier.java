/*
 * Positions the nodes of one PageRow within the line set by the document style's left indent and
 * horizontal size, following the alignment mode stored in the instance. The mode starts as
 * FullyJustified and changes only through setMode. Left, right and center alignment first move the
 * row to the left indent. Full justification instead spreads the row's spare room across its
 * nodes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Line2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;

/*
* Processes a paragraph with one of the target Alignment modes (right, left, center, fully justified)
*/
class ParagraphJustifier
{
    private DocumentStyle style;
    /*
    * Document Style
    */

    private Typesetter.Alignment mode = Typesetter.Alignment.FullyJustified;
    /*
    * Alignment type of the paragraph
    */

    /*
    * Creates a ParagraphJustifier with default justification type FullyJustified
    */
    ParagraphJustifier(DocumentStyle style)
    {
        LatexUtils.requireValue(style, "style");
        this.style = style;
    }

    /*
    * Performs the justification of the PageRow
    */
    void justify(PageRow pageRow)
    {
        LatexUtils.requireValue(pageRow, "pageRow");
        switch (mode)
        {
            case Center:
                alignCenter(pageRow);
                break;
            case FullyJustified:
                distributeSpacing(pageRow);
                break;
            case LeftJustified:
                alignLeft(pageRow);
                break;
            case RightJustified:
                alignRight(pageRow);
                break;
            default:
                throw new IllegalArgumentException("Specified parameter can't be processed: " + mode.name());
        }
    }

    private void alignRight(PageRow pageRow)
    {
        alignToLeftIndent(pageRow);
        // The offset is the gap between the line's right end (left indent plus horizontal size)
        // and the row's right measure after left alignment.
        pageRow.collectBoxes((style.getLeftIndent() + style.getHSize()) -
                pageRow.measureWidth(LatexTextUtils.MetricDirection.Right));
    }

    private void alignLeft(PageRow pageRow)
    {
        alignToLeftIndent(pageRow);
    }

    private void alignCenter(PageRow pageRow)
    {
        alignToLeftIndent(pageRow);
        // The offset is half of the horizontal size minus the row height, clamped to zero. Any
        // nodes returned are then translated right by the gap between the line's right end and
        // their right metric.
        List<Node2> apsNodes = pageRow.collectBoxes(Math.max((style.getHSize() - pageRow.getHeight()) / 2.0f, 0f));
        if (apsNodes.size() > 0)
        {
            LatexTextUtils.translateRight(apsNodes,
                    style.getLeftIndent() + style.getHSize() - LatexTextUtils.getMetric(apsNodes,
                            LatexTextUtils.MetricDirection.Right));
        }
    }

    private void alignToLeftIndent(PageRow pageRow)
    {
        float leftIndent = pageRow.measureWidth(LatexTextUtils.MetricDirection.Left) - style.getLeftIndent();
        // A row that already starts at the left indent is left untouched. Otherwise the negated
        // difference is passed: left measure 20 with indent 5 passes -15.
        if (leftIndent != 0f)
            pageRow.collectBoxes(-leftIndent);
    }

    private static boolean isGlue(Node2 node)
    {
        return node instanceof Line2
                || (node.getParent() instanceof Line2);
    }

    private void distributeSpacing(PageRow pageRow)
    {
        int count = pageRow.countNonListNodes();
        if (count <= 1)
            return;
        float totalHeight = pageRow.getContentHeight();
        // The spare room is divided among the gaps between nodes: indent 100, content height 70
        // and 4 nodes give a step of 10.
        float step = (pageRow.getIndent() - totalHeight) / (float)(count - 1);
        // A row with no spare room, or an overfull row, is left as it is.
        if (step <= 0)
            return;
        // Leading glue nodes are skipped, so the first non-glue node stays fixed and later nodes
        // shift by growing multiples of the step. With no leading glue and a step of 10, nodes 1,
        // 2 and 3 move by 10, 20 and 30.
        int glueIndex = 0;
        if (isGlue((Node2) pageRow.getNodes().get(glueIndex)))
            ++glueIndex;
         while (glueIndex < pageRow.getNodes().size() && isGlue((Node2) pageRow.getNodes().get(glueIndex)))
            ++glueIndex;
        int ordinalIndex = glueIndex + 1;
        for (int i = ordinalIndex; i < pageRow.getNodeCount(); ++i)
            pageRow.adjustNodeAt(i, step * (float)(i - glueIndex));
    }

    /**
     * Gets the Alignment type of the paragraph
     * @return The Alignment type
     */
    Typesetter.Alignment getMode()
    {
        return mode;
    }
    /**
     * Sets the Alignment type of the paragraph
     * @param mode The Alignment type
     */
    void setMode(Typesetter.Alignment mode)
    {
        LatexUtils.requireValue(mode, "mode");
        this.mode = mode;
    }

    boolean isFullyJustified()
    {
        return getMode() == Typesetter.Alignment.FullyJustified;
    }
}
