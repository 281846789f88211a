/*
 * Models a COLLADA surface whose geometry comes from exactly one of seven shape elements, stored
 * untyped in item, plus optional orient and origin children and sid and name attributes. The
 * Alternatives annotation on the item accessors pairs each element name with its class. When
 * geometry is requested, the chosen shape builds it and receives this surface's orients and
 * origin, so placement data set here reaches that shape.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;

@TypeSpec(name = "surface_type")
@MarkerAttribute
public class Surface extends ColladaElement {
    /**
     * Typed as Object because it may hold any of the seven alternative classes; createGeometry
     * uses it only when the cast to ColladaElement gives a non-null result.
     */
    private Object item;
    private Orient[] orients;
    private Origin origin;
    private String sid;
    private String name;

    /**
     * The getter and setter repeat the same seven choices, so a new surface kind has to be added
     * to both lists to keep them alike.
     */
    @GeometrySpec.Alternatives(choices =
            {
                    @GeometrySpec(name = "cone", type = Cone.class),
                    @GeometrySpec(name = "cylinder", type = Cylinder.class),
                    @GeometrySpec(name = "nurbs_surface", type = NurbsSurface.class),
                    @GeometrySpec(name = "plane", type = Plane.class),
                    @GeometrySpec(name = "sphere", type = Sphere.class),
                    @GeometrySpec(name = "swept_surface", type = SweptSurface.class),
                    @GeometrySpec(name = "torus", type = Torus.class),
            }
    )
    public final Object getItem() {
        return item;
    }

    @GeometrySpec.Alternatives(choices =
            {
                    @GeometrySpec(name = "cone", type = Cone.class),
                    @GeometrySpec(name = "cylinder", type = Cylinder.class),
                    @GeometrySpec(name = "nurbs_surface", type = NurbsSurface.class),
                    @GeometrySpec(name = "plane", type = Plane.class),
                    @GeometrySpec(name = "sphere", type = Sphere.class),
                    @GeometrySpec(name = "swept_surface", type = SweptSurface.class),
                    @GeometrySpec(name = "torus", type = Torus.class),
            }
    )
    public final void setItem(Object value) {
        item = value;
    }

    @GeometrySpec(name = "orient")
    public final Orient[] getOrient() {
        return orients;
    }

    @GeometrySpec(name = "orient")
    public final void setOrient(Orient[] value) {
        orients = value;
    }

    @GeometrySpec(name = "origin")
    public final Origin getOrigin() {
        return origin;
    }

    @GeometrySpec(name = "origin")
    public final void setOrigin(Origin value) {
        origin = value;
    }

    @AttributeSpec(type = "NCName", name = "sid")
    public final String getSid() {
        return sid;
    }

    @AttributeSpec(type = "NCName", name = "sid")
    public final void setSid(String value) {
        sid = value;
    }

    @AttributeSpec(type = "token", name = "name")
    public final String getName() {
        return name;
    }

    @AttributeSpec(type = "token", name = "name")
    public final void setName(String value) {
        name = value;
    }

    @Override
    public ElementBase createGeometry() {
        // When the cast gives null, the surface falls back to the inherited createGeometry result
        // instead of building from item.
        ColladaElement graphic = TypeHelper.cast(item, ColladaElement.class);
        if (graphic == null)
            return super.createGeometry();

        // Delegates to the chosen shape with getOrient() and getOrigin(); either may be null if
        // the matching child was never set.
        return graphic.getGraphicElement_internalized(getOrient(), getOrigin());
    }
}
