/*
 * A FontControl that models a check box and keeps its state as a string in a FormFieldData held in
 * controlInfo. The constructor installs that FormFieldData, and getCheckData casts controlInfo
 * back to it, so controlInfo must keep that type. initialize copies the size and caption from the
 * source shape and resets the state to "0". getValue and setValue convert between that string and
 * the ints 0, 1 and 2.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.util.lookup.KeywordIndex;

public class CheckBoxItem extends FontControl
{
    private static final KeywordIndex valueCodes = new KeywordIndex("1", "0");

    CheckBoxItem(Shape2 shape)
    {
        super(shape);
        
        controlInfo = new FormFieldData();
        getCheckData().flags = -2147483640;
    }

    private FormFieldData getCheckData()
    {
        return (FormFieldData)controlInfo;
    }

    @Override
    public int getType()
    {
        return 9;
    }

    @Override
    int getFlags(int part)
    {
        return FormFieldData.flagsFor(part);
    }

    @Override
    void initialize()
    {
        // Without a source shape, the flags set in the constructor stay as they are, and no size,
        // caption or kind is assigned.
        if (sourceShape == null)
            return;

        drawFlags = -2134900410;

        controlInfo.flags = -2147483630;
        controlInfo.flagMask = -2147483633;

        controlInfo.width = UnitConverter.convert(sourceShape.getWidth());
        controlInfo.height = UnitConverter.convert(sourceShape.getHeight());

        getCheckData().objectType = 6;
        getCheckData().checkState = "0";
        
        getCheckData().caption = sourceShape.getCaption();

        kind = ControlType.CHECK_BOX;
    }

    public String getCaption()
    {
        return controlInfo.caption;
    }

    // "1" maps to 1, "0" to 0, anything else to 2.
    public int getValue()
    {
        // A null state reads as 0 and never reaches indexOf.
        if (getCheckData().checkState == null)
            return 0;

        switch (valueCodes.indexOf(getCheckData().checkState))
        {
            case 0:
                return 1;
            case 1:
                return 0;
            default:
                return 2;
        }
    }

    void setValue(int value)
    {
        switch (value)
        {
            case 0:
                getCheckData().checkState = "0";
                break;

            case 1:
                getCheckData().checkState = "1";
                break;

            // Any other value, for example -1 or 5, is stored as "2", which getValue then reports
            // as 2.
            default:
                getCheckData().checkState = "2";
                break;
        }

        // This runs on every branch, even when the stored state does not change.
        notifyChanged(40);
    }
}
