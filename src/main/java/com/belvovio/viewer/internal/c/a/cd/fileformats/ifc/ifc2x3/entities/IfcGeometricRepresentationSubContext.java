package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcGeometricProjectionEnum;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcLabel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcPositiveRatioMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;

/**
 * A representation context nested under another one. The parent is held as a plain reference, and
 * no check is made when it is assigned.
 */
public class IfcGeometricRepresentationSubContext extends IfcGeometricRepresentationContext {
    private IfcGeometricRepresentationContext parentContext;
    private IfcPositiveRatioMeasure targetScale;
    private IfcGeometricProjectionEnum targetView;
    private IfcLabel userDefinedTargetView;

    /**
     * A reference to the parent geometric representation context of this sub context.
     */
    @Ordered(order = 0)
    @Deprecatable
    @MemberName("getParentContext")
    public final IfcGeometricRepresentationContext getParentContext() {
        return parentContext;
    }

    /**
     * Order values count getters and setters together in declaration order, with the getter even
     * and the setter odd. They start again at 0 in this class.
     */
    @Ordered(order = 1)
    @Deprecatable
    @MemberName("setParentContext")
    public final void setParentContext(IfcGeometricRepresentationContext value) {
        parentContext = value;
    }

    /**
     * Declares the scale factor applied to the views objects of the target view.
     */
    @Ordered(order = 2)
    @Deprecatable
    @MemberName("getTargetScale")
    public final IfcPositiveRatioMeasure getTargetScale() {
        return targetScale;
    }

    @Ordered(order = 3)
    @Deprecatable
    @MemberName("setTargetScale")
    public final void setTargetScale(IfcPositiveRatioMeasure value) {
        // The scale is kept as the wrapper object passed in, so passing null clears it.
        targetScale = value;
    }

    /**
     * Indicates the target view for which a special projection has to be set up.
     */
    @Ordered(order = 4)
    @Deprecatable
    @MemberName("getTargetView")
    public final IfcGeometricProjectionEnum getTargetView() {
        return targetView;
    }

    @Ordered(order = 5)
    @Deprecatable
    @MemberName("setTargetView")
    public final void setTargetView(IfcGeometricProjectionEnum value) {
        // targetView and userDefinedTargetView are stored independently, so setting one leaves the
        // other as it was.
        targetView = value;
    }

    /**
     * A user defined name or code for the target view for which a special projection has to be set up.
     */
    @Ordered(order = 6)
    @Deprecatable
    @MemberName("getUserDefinedTargetView")
    public final IfcLabel getUserDefinedTargetView() {
        return userDefinedTargetView;
    }

    @Ordered(order = 7)
    @Deprecatable
    @MemberName("setUserDefinedTargetView")
    public final void setUserDefinedTargetView(IfcLabel value) {
        userDefinedTargetView = value;
    }
}
