/*
 * Registers thirteen font and text-decoration properties, from baselineShift to weight, each
 * declared with the value 3. It reports FontElement2 as its return type and the
 * PropertyContainerSchema container type as its parent.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

class TextAttributes extends PresentationDocument {
    static final RuntimeType typeInfo = TypeHelper.typeOf(FontElement2.class);

    @Override
    public RuntimeType getReturnType() {
        return TextAttributes.typeInfo;
    }

    @Override
    public void registerMembers() {
        this.declare("baselineShift", 3);
        this.declare("lineThrough", 3);
        this.declare("lineThroughPeriod", 3);
        this.declare("overline", 3);
        this.declare("overlinePeriod", 3);
        this.declare("posture", 3);
        this.declare("size", 3);
        this.declare("typeface", 3);
        this.declare("underline", 3);
        this.declare("underlinePeriod", 3);
        this.declare("use", 3);
        this.declare("usehref", 3);
        this.declare("weight", 3);
    }

    @Override
    protected RuntimeType getParentType() {
        return PropertyContainerSchema.containerType;
    }
}
