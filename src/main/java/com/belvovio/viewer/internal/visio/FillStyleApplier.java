/*
 * Fills a GroupStyle's six cells (SelectMode, Format and Rect1 to Rect4) from a binary chunk.
 * loadBody sets the cell values straight from the first three bytes. loadCells reads a flag word
 * and passes each cell's formula to applyCellFormula, together with the matching formula of an
 * inherited group found through the masters' fill-style chains. Both are hooks of SwitchFill,
 * which receives the same chunk bytes in the constructor.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Applies group cell values and formulas read from chunk data.
 */
class FillStyleApplier extends SwitchFill
{
    private GroupStyle target;
    private ChunkReader source;
    /**
     * This is the same array handed to SwitchFill. Bytes 0 to 2 feed the cell values and bytes 21
     * to 24 the flag word, so it must hold at least 25 bytes.
     */
    private byte[] data13;

    /**
     * Initializes a new instance of the FillStyleApplier class.
     */
    public FillStyleApplier(VisioDocumentLoader sectionNode, GroupStyle target, ChunkReader source)
    {
        super(sectionNode, source.getData(), target.getNode(), 25);
        this.target = target;
        this.source = source;

        data13 = source.getData();
    }

    /**
     * Handles cell attributes
     */
    @Override
    protected void loadCells() throws Exception
    {
        // The flag word sits at offset 21; the cell at index n, from SelectMode at 0 to Rect4 at
        // 5, is passed with mask 1, 2, 4, 8, 16 or 32 in that order.
        int flags = BytesReader.readInt32(data13, 21);

        // This local shadows the field: this.target receives the formulas, while the local is the
        // inherited group. When no group is found it is null, and null inherited formulas are
        // passed.
        GroupStyle target = resolveParentGroup();
        applyCellFormula(this.target.getSelectMode().getFormula(), target == null ? null : target.getSelectMode().getFormula(), 0, flags, 1);
        applyCellFormula(this.target.getFormat().getFormula(), target == null ? null : target.getFormat().getFormula(), 1, flags, 2);
        applyCellFormula(this.target.getRect1().getFormula(), target == null ? null : target.getRect1().getFormula(), 2, flags, 4);
        applyCellFormula(this.target.getRect2().getFormula(), target == null ? null : target.getRect2().getFormula(), 3, flags, 8);
        applyCellFormula(this.target.getRect3().getFormula(), target == null ? null : target.getRect3().getFormula(), 4, flags, 16);
        applyCellFormula(this.target.getRect4().getFormula(), target == null ? null : target.getRect4().getFormula(), 5, flags, 32);
    }

    /**
     * Handles the body of the section.
     */
    @Override
    protected void loadBody()
    {
        initContext();
        applyBackColor();
        applyFlagOne();
        applyFlagTwo();
        applyFlagThree();
        applyFlagFour();
    }

    private GroupStyle resolveParentGroup()
    {
        // Masters are tried in a fixed order: the master sub-shape first, then the primary master,
        // then the secondary master; with none of them, null is returned.
        GroupStyle mergeTarget = null;
        // search styleTarget for the object
        if (getMasterShape2() != null)
        {
            // resolve object group for the masterSubShape
            if (getMasterShape2().getGroup().isDefault())
            {
                // When the sub-shape's own group is default, the first non-default group along its
                // fill-style chain is used instead.
                mergeTarget = findGroup(getMasterShape2().getFillStyle());
            }
            else
            {
                // styleTarget from the object group
                mergeTarget = getMasterShape2().getGroup();
            }
        }
        else if (getContext().getPrimaryMaster() != null)
        {
            mergeTarget = findGroup(getContext().getPrimaryMaster().getFillStyle());
        }
        else if (getContext().getSecondaryMaster() != null)
        {
            mergeTarget = findGroup(getContext().getSecondaryMaster().getFillStyle());
        }
        return mergeTarget;
    }

    private GroupStyle findGroup(StyleSheet style)
    {
        GroupStyle mergeTarget = null;
        // Walks the fill-style parent chain and stops at the first non-default group. If every
        // group is default, the last one visited is returned, and a null start returns null.
        while (style != null)
        {
            mergeTarget = style.getGroup();
            if (mergeTarget.isDefault() == false)
            {
                return mergeTarget;
            }

            style = style.getFillStyle();
        }
        return mergeTarget;
    }

    private void initContext()
    {
        // The & 0xFF reads the byte as 0 to 255 instead of a negative Java byte.
        target.getSelectMode().setValue(data13[0] & 0xFF);
    }

    private void applyBackColor()
    {
        target.getFormat().setValue(data13[1] & 0xFF);
    }

    private void applyFlagOne()
    {
        // Bit 0 of byte 2 gives 1 when clear and 2 when set. The next three methods test bits 1, 2
        // and 3 the same way, so byte 2 = 0x05 gives Rect1 2, Rect2 1, Rect3 2 and Rect4 1.
        int flags = data13[2] & 0xFF;
        if ((flags & 0x1) == 0)
        {
            target.getRect1().setValue(1);
        }
        else
        {
            target.getRect1().setValue(2);
        }
    }

    private void applyFlagTwo()
    {
        int flags = data13[2] & 0xFF;
        if ((flags & 0x2) == 0)
        {
            target.getRect2().setValue(1);
        }
        else
        {
            target.getRect2().setValue(2);
        }
    }

    private void applyFlagThree()
    {
        int flags = data13[2] & 0xFF;
        if ((flags & 0x4) == 0)
        {
            target.getRect3().setValue(1);
        }
        else
        {
            target.getRect3().setValue(2);
        }
    }

    private void applyFlagFour()
    {
        int flags = data13[2] & 0xFF;
        if ((flags & 0x8) == 0)
        {
            target.getRect4().setValue(1);
        }
        else
        {
            target.getRect4().setValue(2);
        }
    }

}
