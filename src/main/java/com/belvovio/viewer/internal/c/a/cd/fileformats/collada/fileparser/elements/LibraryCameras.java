/*
 * Holds a cameras library: an optional asset child, repeated camera and extra children, and id and
 * name attributes, each exposed by a final getter and setter pair annotated with the same element
 * or attribute name. Unlike the other library classes here, it declares no superclass, so it has
 * none of the ColladaElement members they inherit, such as createGeometry.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "library_cameras_type"
)
public class LibraryCameras {
    private Asset asset;
    /**
     * Arrays are stored and returned by reference, so editing the array passed to setCamera or
     * returned by getCamera changes this library's contents; null means no cameras were set.
     */
    private Camera[] camera;
    private Extra[] extra;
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
            name = "camera"
    )
    public final Camera[] getCamera() {
        return camera;
    }

    @ChildElement(
            name = "camera"
    )
    public final void setCamera(Camera[] value) {
        camera = value;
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
            name = "id",
            type = "ID"
    )
    public final String getId() {
        return id;
    }

    @ColladaAttribute(
            name = "id",
            type = "ID"
    )
    public final void setId(String value) {
        id = value;
    }

    @ColladaAttribute(
            name = "name",
            type = "token"
    )
    public final String getName() {
        return name;
    }

    @ColladaAttribute(
            name = "name",
            type = "token"
    )
    public final void setName(String value) {
        name = value;
    }

}
