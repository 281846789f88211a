/*
 * Groups paragraphs, treated as cells, and field starts under a padding so that their borders can
 * be merged. Groupers form a chain through parent. collect sends each node to the nearest grouper
 * in that chain, itself included, whose padding has inherited padding. finish then takes one of
 * three paths. If there is a field and no mismatch was seen, it copies the field items' borders.
 * With a single cell, it loads and stores that cell's borders and passes the cell up to the
 * parent. With several cells, it checks that they are adjacent and consistent before it rewrites
 * their borders.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class ShapeGrouper
{
    private ShapeGrouper parent;
    private BoxPadding padding;
    private ArrayList<GroupEntry> entries;
    private FieldBegin field;
    private BoxPadding fieldPadding;
    private boolean mixed;

    ShapeGrouper(ShapeGrouper parent, BoxPadding padding)
    {
        this.parent = parent;
        this.padding = padding;
        entries = new ArrayList<GroupEntry>();
    }

    final void collect(CompositeNode baseNode, BoxPadding entryPadding)
    {
        ShapeGrouper group;
        // Walk up to the nearest group that has inherited padding.
        for (group = this; group != null && !group.padding.hasInheritedPadding(); group = group.parent)
        {
        }
        // When no grouper in the chain has inherited padding, the node is dropped.
        if (group != null)
        {
            Paragraph2 paragraph;
            // A paragraph is checked first; a node that is neither a paragraph nor a field start
            // is ignored.
            if ((paragraph = ArchiveUtil.safeCast(baseNode, Paragraph2.class)) != null)
            {
                group.addCell(paragraph, entryPadding);
                return;
            }
            FieldBegin field;
            if ((field = ArchiveUtil.safeCast(baseNode, FieldBegin.class)) != null)
                group.setField(field, entryPadding);
        }
    }

    final void finish() throws Exception
    {
        if (!padding.hasInheritedPadding())
            return;
        if (field == null && entries.size() == 0)
            return;
        // The field path is taken only while mixed is false; a mixed group falls back to counting
        // its cells.
        if (field != null && !mixed)
            finishField();
        else if (entries.size() == 1)
            finishSingle();
        else if (entries.size() > 1)
            finishMulti();
    }

    /**
     * Cells are ignored once a field is set. A cell that is already present is removed and added
     * again, so each cell appears only once, at the place of its latest addition.
     */
    private void addCell(Paragraph2 cell, BoxPadding entryPadding)
    {
        if (field != null)
            return;
        GroupEntry entry = new GroupEntry(cell, entryPadding);
        int index;
        for (index = 0; index < entries.size(); index++)
        {
            GroupEntry other = entries.get(index);
            if (other.cell == entry.cell)
                break;
        }
        if (index < entries.size())
            entries.remove(index);
        ListUtil.add(entries, entry);
    }

    /**
     * The first field and its padding are kept. A later field that does not match sets mixed, and
     * once mixed is set, further fields change nothing.
     */
    private void setField(FieldBegin fieldBegin, BoxPadding entryPadding)
    {
        if (field == null)
        {
            field = fieldBegin;
            fieldPadding = entryPadding;
        }
        else if (!mixed)
        {
            if (!fieldBegin.matches(field))
                mixed = true;
        }
    }

    /**
     * Borders are copied only when the group has padding, the field's width is exactly 100
     * percent, the first cell has no drawing node, and the field's own padding is empty.
     */
    private void finishField() throws Exception
    {
        if (!padding.hasPadding())
            return;
        if (!field.getWidth().isSameAs(PreferredWidth.ofPercent(100.0)))
            return;
        if (entries.size() > 0 && cellAt(0).getDrawingNode() != null)
            return;
        if (!fieldPadding.hasPadding())
            for (int i = 0; i < field.getItems().getCount(); i++)
                padding.load(field.getItems().itemAt(i).getFormat().getBorders());
    }

    private void finishSingle() throws Exception
    {
        Paragraph2 cell = cellAt(0);
        BoxPadding cellPadding;
        if (!(cellPadding = paddingAt(0)).hasPadding())
        {
            // A cell that has padding of its own is left alone; otherwise its borders are loaded
            // and stored back when it has child nodes or the group is not mixed.
            if (cell.createNodeList(0, false).getCount() > 0 || !mixed)
            {
                padding.load(cell.getParagraphFormat().getBorders());
                padding.store(cell.getParagraphFormat().getBorders());
            }
        }

        // The parent receives the cell along with this group's padding, so a single cell keeps
        // rising through the chain.
        if (parent != null)
            parent.collect(cell, padding);
    }

    private void finishMulti() throws Exception
    {
        if (!padding.hasPadding())
            return;

        Paragraph2 first = cellAt(0);
        BoxPadding firstPadding = paddingAt(0);
        BoxPadding lastPadding = paddingAt(entries.size() - 1);
        // Whether the first entry shows a bottom line decides every width rule below.
        boolean hasBorder = firstPadding.paddingBottom.isLineVisible();
        double firstWidth = firstPadding.paddingTop.getWidth();
        double lastWidth = lastPadding.paddingBottom.getWidth();

        double span;
        // With first entry top 2 and bottom 6 and a visible bottom line, span is 4, and each
        // middle entry needs top 2 and bottom 6 (span + firstWidth). Without the line, span is 6
        // and each middle bottom must be 6.
        if (hasBorder)
            span = firstPadding.paddingBottom.getWidth() - firstWidth;
        else
            span = firstPadding.paddingBottom.getWidth();

        LineBorder line;
        if (hasBorder)
            line = firstPadding.paddingBottom;
        else
            line = null;

        boolean ok = true;

        //Validate adjacency
        for (int index = 0; index < entries.size(); index++)
        {
            // Each entry's previous non-composite node must be the next entry, so the entries run
            // backward through the document with no gaps between them.
            if (index != entries.size() - 1 && cellAt(index).getPreviousNonComposite() != cellAt(index + 1))
            {
                ok = false;
                break;
            }
        }
        if (!ok)
            return;

        //Validate tab stops
        for (int index = 1; index < entries.size(); index++)
        {
            Paragraph2 cell = cellAt(index);
            // Every cell must share the first cell's tab stop position and alignment.
            if (cell.getTabStops().getPosition() != first.getTabStops().getPosition() || cell.getTabStops().getAlignment() != first.getTabStops().getAlignment())
            {
                ok = false;
                break;
            }
        }
        if (!ok)
            return;

        //Validate borders and widths
        for (int index = 0; index < entries.size(); index++)
        {
            BoxPadding entryPadding;
            // No entry may show a top, right or left line.
            if ((entryPadding = paddingAt(index)).paddingTop.isLineVisible() || entryPadding.paddingRight.isLineVisible() || entryPadding
                    .paddingLeft.isLineVisible())
            {
                ok = false;
                break;
            }
            if (index != 0)
            {
                // When the first entry has a bottom line, each middle entry needs a visible bottom
                // line whose color is the same object as the first entry's line color.
                if (index != entries.size() - 1 && hasBorder)
                {
                    if (!entryPadding.paddingBottom.isLineVisible() || line.getLineColor() != entryPadding.paddingBottom.getLineColor())
                    {
                        ok = false;
                        break;
                    }
                }
                double localTop = entryPadding.paddingTop.getWidth();
                double localBottom = entryPadding.paddingBottom.getWidth();
                // The last entry must have a bottom width equal to lastWidth, and a top width
                // equal to firstWidth when the first entry has a bottom line.
                if (index == entries.size() - 1)
                {
                    if (hasBorder && !DoubleComparer.equal(localTop, firstWidth))
                        ok = false;
                    if (!DoubleComparer.equal(localBottom, lastWidth))
                        ok = false;
                }
                else if (!hasBorder)
                {
                    if (!DoubleComparer.equal(localBottom, span))
                        ok = false;
                }
                else
                {
                    if (!DoubleComparer.equal(localTop, firstWidth))
                        ok = false;
                    if (!DoubleComparer.equal(localBottom, span + firstWidth))
                        ok = false;
                }

                if (!ok)
                    break;
            }
        }
        if (!ok)
            return;

        //Apply formatting
        for (int index = 0; index < entries.size(); index++)
        {
            // Every cell gets a top width of firstWidth and a bottom width of lastWidth. When the
            // first entry has a bottom line, that line is also copied into the cell's border info
            // with width firstWidth.
            ParagraphFormat5 format = cellAt(index).getParagraphFormat();
            if (hasBorder)
            {
                line.applyLine(format.getBorders().getBorderInfo());
                format.getBorders().getBorderInfo().setWidth(firstWidth);
            }
            padding.load(format.getBorders());
            format.getBorders().getTop().setWidth(firstWidth);
            format.getBorders().getBottom().setWidth(lastWidth);
        }
    }

    private Paragraph2 cellAt(int index)
    {
        return entries.get(index).cell;
    }

    private BoxPadding paddingAt(int index)
    {
        return entries.get(index).padding;
    }
}
