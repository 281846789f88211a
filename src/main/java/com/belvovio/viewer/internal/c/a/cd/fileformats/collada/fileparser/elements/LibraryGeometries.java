/*
 * Holds a geometries library: an optional asset child, repeated geometry and extra children, and
 * id and name attributes. Each field sits behind a final getter and setter pair annotated with one
 * shared element or attribute name, and the class extends ColladaElement like most other library
 * classes here.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "library_geometries_type"
)
public class LibraryGeometries extends ColladaElement {
    private Asset asset;
    /**
     * Keeps whatever array setGeometry receives, so later changes to it, or to the array
     * getGeometry returns, alter this library; null means none were set.
     */
    private Geometry[] geometry;
    private Extra[] extra;
    /**
     * Both id and name default to null; the setters do not check a value against the ID or token
     * type named in its annotation.
     */
    private String id;
    private String name;

    @ChildElement(
            name = "asset"
    )
    public final Asset getAsset() {
        return asset;
    }

    @ChildElement(
            name = "asset"
    )
    public final void setAsset(Asset value) {
        asset = value;
    }

    @ChildElement(
            name = "geometry"
    )
    public final Geometry[] getGeometry() {
        return geometry;
    }

    @ChildElement(
            name = "geometry"
    )
    public final void setGeometry(Geometry[] value) {
        geometry = value;
    }

    @ChildElement(
            name = "extra"
    )
    public final Extra[] getExtra() {
        return extra;
    }

    @ChildElement(
            name = "extra"
    )
    public final void setExtra(Extra[] value) {
        extra = value;
    }

    @ColladaAttribute(
            type = "ID",
            name = "id"
    )
    public final String getId() {
        return id;
    }

    @ColladaAttribute(
            type = "ID",
            name = "id"
    )
    public final void setId(String value) {
        id = value;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final String getName() {
        return name;
    }

    @ColladaAttribute(
            type = "token",
            name = "name"
    )
    public final void setName(String value) {
        name = value;
    }

}
