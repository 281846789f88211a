/*
 * Base for texture coordinate entities that adds one inverse lookup: the annotation surfaces that
 * refer to this instance. It scans the model through getModel().findEntities with a predicate, so
 * the result reflects the model's state at the time of the call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcPredicate;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;

public abstract class IfcTextureCoordinate extends IfcEntity {
    // Annotation surfaces whose texture coordinates are this instance.
    @Ordered(order = 0)
    @MemberName("getAnnotatedSurface")
    public final IfcCollection<IfcAnnotationSurface> getAnnotatedSurface() {

        return getModel().findEntities(IfcAnnotationSurface.class, new IfcPredicate() {
            @MemberName("invoke")
            public boolean invoke(IfcAnnotationSurface obj) {
                // Checks for a null reference before calling equals, so a surface with no texture
                // coordinates is excluded; a match is decided by equals against this instance.
                return !DelegateUtils.areSame(obj.getTextureCoordinates(), null) && obj.getTextureCoordinates().equals(IfcTextureCoordinate.this);
            }

            @Override
            @MemberName("invoke")
            public boolean invoke(Object o) {
                return invoke((IfcAnnotationSurface) o);
            }
        });
    }
}
