/*
 * A checkbox form field that dispatches differently: both accept overloads call
 * visitFormFieldRadioButton, so visitors and renderers can handle radio buttons apart from
 * checkboxes.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.apsrender.ApsGraphicsRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.awt.geom.Point2D;

@MarkerAttribute
public class RadioButtonField extends FormFieldCheckbox {
    public RadioButtonField(PointF2 location, String caption, float size) {
        super(location.copy(), caption, size);
    }

    /**
     * Converts the AWT point with PointF2.fromPoint2D and delegates to the PointF2 constructor.
     */
    public RadioButtonField(Point2D.Float location, String caption, float size) {
        this(PointF2.fromPoint2D(location), caption, size);
    }

    public RadioButtonField() {

    }

    @Override
    public void accept(RenderVisitor visitor) {
        visitor.visitFormFieldRadioButton(this);
    }

    @Override
    public void accept(ApsGraphicsRenderer visitor) {
        visitor.visitFormFieldRadioButton(this);
    }
}
