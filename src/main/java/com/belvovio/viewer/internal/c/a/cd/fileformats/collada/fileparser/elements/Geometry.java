/*
 * Models a geometry element: optional asset metadata, one shape body, any number of extra
 * children, and id and name attributes. The shape body is held as a plain Object because the
 * annotation on its accessors allows four alternative child elements, each bound to its own class,
 * so code using getItem has to test its type before casting.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "geometry_type")
public class Geometry extends ColladaElement {
    
    private Asset asset;

    /**
     * One of brep, convex_mesh, mesh or spline, bound to Brep, ConvexMesh, Mesh and Spline by the
     * Choices annotation. setItem stores any Object without checking it, so code that sets it
     * directly has to keep it to those four types. Null when no body was set.
     */
    private Object item;

    private Extra[] extra;

    private String id;

    private String name;

    @ElementChild(name = "asset")
    public final Asset getAsset() {
        return this.asset;
    }

    @ElementChild(name = "asset")
    public final void setAsset(Asset value) {
        this.asset = value;
    }

    @ElementChild.Choices(alternatives = {@ElementChild(name = "brep", type = Brep.class), @ElementChild(name = "convex_mesh", type = ConvexMesh.class), @ElementChild(name = "mesh", type = Mesh.class), @ElementChild(name = "spline", type = Spline.class)})
    public final Object getItem() {
        return this.item;
    }

    @ElementChild.Choices(alternatives = {@ElementChild(name = "brep", type = Brep.class), @ElementChild(name = "convex_mesh", type = ConvexMesh.class), @ElementChild(name = "mesh", type = Mesh.class), @ElementChild(name = "spline", type = Spline.class)})
    public final void setItem(Object value) {
        this.item = value;
    }

    /**
     * Returns the stored array, not a copy; null if never set.
     */
    @ElementChild(name = "extra")
    public final Extra[] getExtra() {
        return this.extra;
    }

    @ElementChild(name = "extra")
    public final void setExtra(Extra[] value) {
        this.extra = value;
    }

    @ElementAttribute(name = "id", type = "ID")
    public final String getId() {
        return this.id;
    }

    @ElementAttribute(name = "id", type = "ID")
    public final void setId(String value) {
        this.id = value;
    }

    @ElementAttribute(name = "name", type = "token")
    public final String getName() {
        return this.name;
    }

    @ElementAttribute(name = "name", type = "token")
    public final void setName(String value) {
        this.name = value;
    }
}
