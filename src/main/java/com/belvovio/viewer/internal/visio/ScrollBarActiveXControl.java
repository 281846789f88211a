/*
 * Scroll bar variant of the spin button control. The constructor widens the inherited maximum, and
 * getType reports a fixed code. The large change value lives in the shared control data, and its
 * setter reports the change as row type 49. getPropertyMask turns a row type into a single-bit
 * mask.
 */
package com.belvovio.viewer.internal.visio;

/** 
 <p class="aioken_classdescription">Represents a ScrollBar ActiveX control.</p>*/
public class ScrollBarActiveXControl extends SpinButtonActiveXControl
{
    ScrollBarActiveXControl(Shape shape)
    {
        super(shape);
        // Runs after super so that the base constructor's control data already exists and this
        // maximum replaces whatever the base class set.
        getControlData().max = 32767;
    }

    /** 
     <p class="aioken_criteria">Description: Gets the shape control type.</p>*/
    @Override
    public int getType()
    {
        return 10;
    }
    /** 
     <p class="aioken_criteria">Description: Gets or sets the large change value of the scroll bar.</p>*/
    public int getLargeChange()
    {
        return getControlData().largeChange;
    }

    public void setLargeChange(int value)
    {
        getControlData().largeChange = value;
        // Row type 49 is the one getPropertyMask maps to bit position 12, so this change
        // corresponds to mask 1 << 12 = 4096.
        onPropertyChanged(49);
    }

    @Override
    int getPropertyMask(int rowType)
    {
        int mask;
        // Each known row type picks a bit position; any other row type returns 0 before the shift,
        // so no bit is set.
        switch (rowType)
        {
            case 3:
                mask = 0;
                break;
            case 4:
                mask = 1;
                break;
            case 5:
                mask = 4;
                break;
            case 8:
                mask = 3;
                break;
            case 14:
                mask = 2;
                break;
            case 15:
                mask = 16;
                break;
            case 43:
                mask = 5;
                break;
            case 44:
                mask = 6;
                break;
            case 45:
                mask = 7;
                break;
            case 46:
                mask = 9;
                break;
            case 47:
                mask = 10;
                break;
            case 48:
                mask = 11;
                break;
            case 49:
                mask = 12;
                break;
            case 50:
                mask = 13;
                break;
            case 51:
                mask = 14;
                break;
            case 52:
                mask = 15;
                break;
            default:
                return 0;
        }

        // For example, row type 15 picks position 16 and yields 65536, and row type 3 picks
        // position 0 and yields 1.
        return 1 << mask;
    }
}
