/*
 * Stores seven DrawingContainer references, Primary through Septenary, on top of what LayoutBase
 * already carries. Each slot has its own setter, and nothing in this class checks the values or
 * links the slots to each other.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ChartFormatSettings extends LayoutBase {
    /**
     * Every setter accepts null and overwrites the previous value without any check.
     */
    private DrawingContainer Primary;

    public void setPrimary(DrawingContainer value) {
        Primary = value;
    }

    private DrawingContainer Secondary;

    public void setSecondary(DrawingContainer value) {
        Secondary = value;
    }

    private DrawingContainer Tertiary;

    public void setTertiary(DrawingContainer value) {
        Tertiary = value;
    }

    private DrawingContainer Quaternary;

    public void setQuaternary(DrawingContainer value) {
        Quaternary = value;
    }

    private DrawingContainer Quinary;

    public void setQuinary(DrawingContainer value) {
        Quinary = value;
    }

    private DrawingContainer Senary;

    public void setSenary(DrawingContainer value) {
        Senary = value;
    }

    private DrawingContainer Septenary;

    public void setSeptenary(DrawingContainer value) {
        Septenary = value;
    }
}
