/*
 * Serializes a CircleElement2 as a CheckBox through the ActionBase hooks. Its filled flag is
 * stored as Value and its radius as Size, and nothing is written in the trailer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.attributes;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing.paths.Caption;
import com.belvovio.viewer.internal.drawing.paths.CircleElement2;
import com.belvovio.viewer.internal.drawing.paths.Node2;
import com.belvovio.viewer.internal.drawing.paths.Shape2;

class CheckBoxSerializer extends ActionBase {

    @Override
    protected String getElementName() {
        return "CheckBox";
    }

    @Override
    public boolean isInstance(Node2 node) {
        // A Caption is turned away before the CircleElement2 test, so this handler never claims a
        // Caption node, even one that is also a CircleElement2.
        if (TypeHelper.isInstanceOf(node, Caption.class))
            return false;
        return TypeHelper.isInstanceOf(node, CircleElement2.class);
    }

    @Override
    protected void writeDetails(Shape2 element, ExportContext context) {
        CircleElement2 circle = TypeHelper.castTo(element, CircleElement2.class);
        context.getWriter().writeBooleanAttribute("Value", circle.isFilled());
        context.getWriter().writeFloatAttribute("Size", circle.getRadius());
    }

    @Override
    protected void writeTrailer(Shape2 shape, ExportContext context) {

    }

    @Override
    protected void readDetails(Shape2 shape, PropertyReader reader) {
        CircleElement2 element = TypeHelper.castTo(shape, CircleElement2.class);

        // Each value is applied only if read, so a missing Value or Size leaves the model's filled
        // flag or radius as constructed. For example, data with only Size=4 sets the radius to 4
        // and leaves filled untouched.
        boolean valueResult = false;
        boolean[] result0 = new boolean[1];
        boolean lResult0 = reader.readBoolean("Value", result0);
        valueResult = result0[0];

        if (lResult0) {
            element.setFilled(valueResult);
        }

        float sizeResult = 0f;
        float[] result1 = new float[1];
        boolean lResult1 = reader.readFloat("Size", result1);
        sizeResult = result1[0];

        if (lResult1) {
            element.setRadius(sizeResult);
        }

    }

    @Override
    protected Shape2 createModel() {
        return new CircleElement2();
    }
}
