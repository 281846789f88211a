/*
 * Holds the element collection of a geometric set and exposes it through getMembers as a
 * collection of the general IIfcSelect type that IfcObjectListEntity requires. setElements stores
 * the collection it is given, and getElements returns that same collection. getMembers builds its
 * result from that collection on each call.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IIfcSelect;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcCollection;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.IfcSelectPredicate;
import com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.types.IfcGeometricSetSelect;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.TypeMapped;
import com.belvovio.viewer.internal.c.a.cd.g.annotations.Deprecatable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MemberName;
import com.belvovio.viewer.internal.fileformats.ifc.entities.Ordered;
import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcObjectListEntity;

public class IfcGeometricSet extends IfcGeometricRepresentationItem implements IfcObjectListEntity {
    /**
     * Null until setElements runs; until then getMembers throws a NullPointerException when it
     * calls select on it.
     */
    private IfcCollection<IfcGeometricSetSelect> elements;

    /**
     * Container for points, curves, and surfaces (no solids).
     */
    @Ordered(order = 0)
    @Deprecatable
    @TypeMapped(type = IfcGeometricSetSelect.class)
    @MemberName("getElements")
    public final IfcCollection<IfcGeometricSetSelect> getElements() {
        return elements;
    }

    @Ordered(order = 1)
    @Deprecatable
    @TypeMapped(type = IfcGeometricSetSelect.class)
    @MemberName("setElements")
    public final void setElements(IfcCollection<IfcGeometricSetSelect> value) {
        elements = value;
    }

    @Override
    @Ordered(order = 2)
    @MemberName("getElementsFromInterface_internalized")
    public final IfcCollection<IIfcSelect> getMembers() {
        // Each element is cast to IfcGeometricSetSelect and returned unchanged, which compiles
        // because that type widens to IIfcSelect; an element of any other type would throw
        // ClassCastException in invoke.
        return getElements().select(IIfcSelect.class, new IfcSelectPredicate() {
            @MemberName("invoke")
            public IIfcSelect toIfcSelect(IfcGeometricSetSelect entity) {
                return entity;
            }

            @Override
            @MemberName("invoke")
            public Object invoke(Object o) {
                return toIfcSelect((IfcGeometricSetSelect) o);
            }
        });
    }
}
