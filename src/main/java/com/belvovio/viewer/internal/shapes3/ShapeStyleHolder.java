/*
 * Holds three records for an axis: a primary and a secondary style record, and a third of type
 * ImageRecord. Each setter replaces its record without checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.ImageRecord;
import com.belvovio.viewer.internal.shapes3.core.records.PrimaryStyleRecord;
import com.belvovio.viewer.internal.shapes3.core.records.SecondaryStyleRecord;

class ShapeStyleHolder extends AxisBase {

    private PrimaryStyleRecord primaryStyle;
    private SecondaryStyleRecord secondaryStyle;
    private ImageRecord tertiaryStyle;

    public void setPrimaryStyle(PrimaryStyleRecord value) {
        this.primaryStyle = value;
    }

    public void setSecondaryStyle(SecondaryStyleRecord value) {
        this.secondaryStyle = value;
    }

    public void setTertiaryStyle(ImageRecord value) {
        this.tertiaryStyle = value;
    }
}
