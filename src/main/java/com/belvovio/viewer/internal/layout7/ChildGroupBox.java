/*
 * Builds a non-renderable box that stacks its child layout boxes vertically, one spacing gap
 * apart, and keeps per-channel leading, trailing and total extents that callers grow through
 * updateExtent. The constructor sizes the per-channel arrays by the child count and fills
 * alignments and starting extents from the paragraph format. It then derives the start offset and
 * spacing from the format and half the font size. During layout every child is measured, then laid
 * out, then translated below the previous one. The group's bounds then become the accumulated
 * height and the widest child's width, and the anchor is re-derived from the first or last child.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;

class ChildGroupBox extends LayoutBox3
{
    private int childCount;
    private float[] extents;
    private float[] leadingSizes;
    private float[] trailingSizes;
    private int[] alignments = null;
    private float startOffset;
    private float spacing;

    ChildGroupBox(PenDataLoader loader, Paragraph para)
    {
        // Casts the format to ShapeProperties2 without checking, so this constructor only works
        // for paragraphs whose format is that type; any other format throws ClassCastException.
        this(loader, para, ((ShapeProperties2) para.getFormat()).getItems().getCount());
    }

    ChildGroupBox(PenDataLoader loader, Paragraph para, int childCount)
    {
        super(loader, para);
        this.childCount = childCount;
        // All four arrays are indexed by channel and have childCount slots, so callers must pass
        // channels in 0..childCount-1.
        extents = new float[childCount];
        trailingSizes = new float[childCount];
        leadingSizes = new float[childCount];
        alignments = new int[childCount];
        collectAlignments(para);
        startOffset = computeStartOffset(para);
        spacing = computeSpacing(para);
    }

    private static float computeStartOffset(Paragraph para)
    {
        int emSize = para.getFont().getSize();
        // Dividing as a double keeps odd sizes exact: a size of 11 gives 5.5, not 5.
        float half = (float)((double)emSize / 2);
        if (para.getFormat().getFormatType() != 19)
            return half;
        ShapeProperties2 props = (ShapeProperties2) para.getFormat();
        switch (props.getStartMode())
        {
            case 1:
                return half * 1.5f;
            case 2:
                return half * 2f;
            case 3:
                // The start value is divided by 20 and then halved: a start value of 240 gives 12,
                // then 6, independent of the font size.
                return (float)((double)props.getStartValue() / 20) / 2f;
            case 4:
                // Scales half the em size by half the start value: half 6 with value 3 gives 9.
                return half * props.getStartValue() / 2f;
            default:
                return half;
        }
    }

    private void collectAlignments(Paragraph para)
    {
        if (para.getFormat().getFormatType() != 19)
            return;
        ShapeProperties2 props = (ShapeProperties2) para.getFormat();
        // Writes one slot per format item, so the item count must not exceed childCount or the
        // array writes go out of range.
        for (int i = 0; i < props.getItems().getCount(); i++)
        {
            int alignment;
            // Codes 1 and 2 swap, 3 is kept, and any other code becomes 0.
            switch (props.getItems().getItem(i).getAlignment())
            {
                case 1:
                    alignment = 2;
                    break;
                case 2:
                    alignment = 1;
                    break;
                case 3:
                    alignment = 3;
                    break;
                default:
                    alignment = 0;
                    break;
            }
            alignments[i] = alignment;
            // Every item's extent starts at the format's minimum extent, so updateExtent can only
            // raise it from there.
            extents[i] = props.getMinExtent();
        }
    }

    private static float computeSpacing(Paragraph para)
    {
        int spacingMode = 0;
        float spacing = 0;
        // Picks the spacing mode by format type: type 1 always uses mode 1, types 9 and 19 read
        // mode and value from their properties, type 10 uses mode 1 only for kinds 0 and 2, and
        // other types leave mode 0 and spacing 0.
        switch (para.getFormat().getFormatType())
        {
            case 1:
                spacingMode = 1;
                break;
            case 9:
                SectionProperties props = (SectionProperties) para.getFormat();
                spacingMode = props.getSpacingMode();
                spacing = props.getSpacingValue();
                break;
            case 10:
                FieldCharNode fieldChar = (FieldCharNode) para.getFormat();
                if (fieldChar.getKind() == 0 || fieldChar.getKind() == 2)
                    spacingMode = 1;
                break;
            case 19:
                ShapeProperties2 props2 = (ShapeProperties2) para.getFormat();
                spacingMode = props2.getSpacingMode();
                spacing = props2.getSpacingValue();
                break;
        }
        int emSize = para.getFont().getSize();
        float half = (float)((double)emSize / 2);
        switch (spacingMode)
        {
            case 1:
                // Mode 1 is a quarter of the em size: size 12 gives 3.
                return half * 0.5f;
            case 2:
                return half;
            case 3:
                return (float)((double)spacing / 20) / 2f;
            case 4:
                // A NaN value gives 0; otherwise, with half 6, a value of 4 gives 6 and a value of
                // 2 gives 0.
                return DoubleComparer.isNaN(spacing) ? 0 : half * (spacing / 2f - 1f);
            default:
                return 0;
        }
    }

    @Override
    protected void layoutChildren() throws Exception
    {
        // Children must be measured first, because the loop below reads their bounding rectangles.
        layoutAndMeasureChildren();
        float groupWidth = getBoundingRect().getWidth();
        float groupHeight = getBoundingRect().getHeight();
        // Stacks the children vertically, separated by the spacing.
        for (int i = 0; i < getChildren().size(); i++)
        {
            LayoutBox3 child = (LayoutBox3)getChildren().get(i);
            // Links the child's transform under the group's, so the translation below places the
            // child relative to the group.
            getTransform().addChild(child.getTransform());
            if (child.getTransform().getMatrix() == null)
                child.getTransform().setMatrix(new Matrix3());
            // Stacking starts at the group's current height, and only children after the first get
            // a gap: starting from 0 with spacing 3 and child heights 10 and 20, the children sit
            // at 0 and 13 and the height ends at 33.
            float baseline = groupHeight + (i > 0 ? spacing : 0);
            child.getTransform().getMatrix().translate(0.0F, baseline, 1);
            groupHeight = baseline + child.getBoundingRect().getHeight();
            // The group width ends up as the width of the widest child.
            groupWidth = Math.max(groupWidth, child.getBoundingRect().getWidth());
        }
        // Keeps the group's origin and replaces only its size.
        setBounds(new BoundsRect(getBoundingRect().getX(), getBoundingRect().getY(), groupWidth, groupHeight));
        addBackgroundIfNeeded();
        // Runs after setBounds because the bottom-anchored case reads the new group height.
        adjustOffset();
    }

    private void adjustOffset()
    {
        if (getNode().getFormat().getFormatType() == 19 || getNode().getFormat().getFormatType() == 9)
        {
            // Both cases read the first or last child, so a group with a justification of 0 or 1
            // needs at least one child; other values leave the anchor unchanged.
            int justification = (Integer) getNode().getFormat().getAttribute(15230);
            switch (justification)
            {
                case 0:
                {
                    LayoutBox3 firstBox = (LayoutBox3) getChildren().get(0);
                    setAnchorX(firstBox.getAnchorX());
                    break;
                }
                case 1:
                {
                    LayoutBox3 lastBox = (LayoutBox3) getChildren().get(getChildren().size() - 1);
                    // Keeps the last child's distance from its anchor to its bottom: group height
                    // 33, child height 20 and child anchor 15 give 33 - 5 = 28.
                    setAnchorX(getBoundingRect().getHeight() - (lastBox.getBoundingRect().getHeight() - lastBox.getAnchorX()));
                    break;
                }
            }
        }
    }

    @Override
    void layoutAndMeasureChildren() throws Exception
    {
        // Two passes, so every child is measured before any child is laid out.
        prepareChildren();
        for (LayoutBox3 child : getChildren())
            ((LayoutItem) child).layout();
    }

    void prepareChildren() throws Exception
    {
        for (LayoutBox3 child : getChildren())
            ((LayoutItem) child).layoutAndMeasureChildren();
    }

    final void updateExtent(float diameter, float origin, int channel)
    {
        // A NaN origin centres the item, splitting the diameter evenly between leading and
        // trailing.
        if (Float.isNaN(origin))
        {
            leadingSizes[channel] = Math.max(leadingSizes[channel], diameter / 2);
            trailingSizes[channel] = Math.max(trailingSizes[channel], diameter / 2);
        }
        else
        {
            leadingSizes[channel] = Math.max(leadingSizes[channel], origin);
            trailingSizes[channel] = Math.max(trailingSizes[channel], diameter - origin);
        }
        // Leading and trailing grow independently, so the extent can exceed every single diameter:
        // diameter 10 at origin 8, then 10 at origin 2, leaves leading 8, trailing 8 and extent
        // 16.
        extents[channel] = Math.max(extents[channel], leadingSizes[channel] + trailingSizes[channel]);
    }

    final float getExtent(int channel)
    {
        return extents[channel];
    }

    final float getLeading(int channel)
    {
        return leadingSizes[channel];
    }

    @Override
    final boolean isRenderable()
    {
        return false;
    }

    final float getStartOffset()
    {
        return startOffset;
    }

    final void setStartOffset(float startOffset)
    {
        this.startOffset = startOffset;
    }

    final float getSpacing()
    {
        return spacing;
    }

    final void setSpacing(float spacing)
    {
        this.spacing = spacing;
    }

    final int getChildCount()
    {
        return childCount;
    }

    final int[] getAlignments()
    {
        // Returns the internal array itself, so writes by callers change this box's alignments.
        return alignments;
    }
}
