/*
 * Lays out a paragraph that holds a drawing as a single leaf node in the layout tree. Its size
 * comes from a layout box, built on first use by running a PageLayoutVisitor over the paragraph
 * and then cached. getDimension packs that box's width and height, and getWidth and getHeight read
 * them back after ensureMeasured. The type flags report a visible, non-empty drawing with no text,
 * children or namespace.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FloatBits;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

/**
 * Represents a drawing node.
 */
class DrawingNode extends LayoutNode3
{
    /**
     * Null until getContext first runs; afterwards holds the cached layout of node.
     */
    private LayoutBox3 drawingContext;
    private Paragraph node;

    DrawingNode(Paragraph paragraph)
    {
        node = paragraph;
    }

    @Override
    final void setStyle(TextElement5 style)
    {
        currentStyle = style;
    }

    @Override
    final protected long getDimension() throws Exception {
        // Each call goes through getContext, so the first call may trigger the full paragraph
        // layout and propagate its exception.
        return FloatBits.pack(getContext().getBoundingRect().getWidth(), getContext().getBoundingRect().getHeight());
    }

    /**
     * Works out an alignment code. If the type-8 ancestor sits first or last under a type-28
     * parent, that ancestor's own alignment is used. Otherwise a ListLevel4 format maps
     * justification 1 to 10, 2 to 1, 4 to 2 and anything else to 0. Any other case gives 1.
     */
    final int getAlignment4()
    {
        ListLevel4 listLevel = ObjectUtil.as(node.getParagraphFormat(), ListLevel4.class);

        Paragraph2 shapeParagraph = (Paragraph2)node.getAncestorByType(8);
        // shapeParagraph is null when there is no type-8 ancestor; that keeps isSingleInRow false
        // and guards the later dereference.
        boolean isSingleInRow = shapeParagraph != null && shapeParagraph.getParentNode().getNodeType() == 28 && (
                shapeParagraph.isFirstChildOfParent() || shapeParagraph.isLastChildOfParent());

        if (listLevel != null && !isSingleInRow)
        {
            switch (listLevel.getJustification())
            {
                case 1:
                    return 10;
                case 2:
                    return 1;
                case 4:
                    return 2;
                default:
                    return 0;
            }
        }
        if (isSingleInRow)
        {
            return shapeParagraph.getParagraphFormat().getAlignment();
        }
        return 1;
    }

    private static LayoutBox3 createContext(Paragraph paragraph) throws Exception {
        PageLayoutVisitor visitor = new PageLayoutVisitor();
        return visitor.layoutPage(paragraph);
    }

    @Override
    final double getHeight() throws Exception {
        ensureMeasured();
        // ensureMeasured must run first so packedSize is current; height is taken from its high
        // half.
        return FloatBits.getHighFloat(packedSize);
    }

    @Override
    final double getWidth() throws Exception {
        ensureMeasured();
        // Width is the low 32 bits of packedSize reinterpreted as float bits.
        return Float.intBitsToFloat((int)packedSize);
    }

    @Override
    final boolean isVisible()
    {
        return true;
    }

    @Override
    final boolean isEmpty()
    {
        return false;
    }

    @Override
    final boolean isDrawing()
    {
        return true;
    }

    @Override
    final boolean isTextRun()
    {
        return false;
    }

    @Override
    final boolean isComposite()
    {
        return false;
    }

    @Override
    final Node2 getNode()
    {
        return node;
    }

    @Override
    final String getText()
    {
        return "";
    }

    @Override
    final String getPrefix()
    {
        return "";
    }

    @Override
    final String getNamespace()
    {
        return null;
    }

    @Override
    final boolean hasChildNodes()
    {
        return false;
    }

    @Override
    final boolean isSpecial()
    {
        return false;
    }

    @Override
    final boolean isSection()
    {
        return false;
    }

    @Override
    final boolean isField()
    {
        return false;
    }

    @Override
    final boolean isHidden()
    {
        return false;
    }

    @Override
    final int getNodeKind()
    {
        return 0;
    }

    final LayoutBox3 getContext() throws Exception
    {
        // A failing layout leaves the field null, so the next call retries.
        if (drawingContext == null)
        {
            drawingContext = createContext(node);
        }
        return drawingContext;
    }
}
