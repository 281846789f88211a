/*
 * Holds the parsed content of a camera element: its asset block, its optics, any extra blocks, and
 * the id and name attributes. Every property is a private field behind a getter and setter that
 * carry the same annotation, so reading and writing a property use one element or attribute name.
 * The setters store the given reference as is, with no checks, so any property may be null.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.ClassSpec;
import com.belvovio.viewer.internal.libraries.drawing.cd.core.serialization.GeometrySpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ClassSpec(typeName = "camera_type")
public class Camera {
    private Asset asset;
    /**
     * Optics holds the projection settings, split into a common block and technique blocks in
     * CameraOptics.
     */
    private CameraOptics optics;
    private Extra[] extra;
    private String id;
    private String name;

    @GeometrySpec(name = "asset")
    public final Asset getAsset() {
        return asset;
    }

    @GeometrySpec(name = "asset")
    public final void setAsset(Asset value) {
        asset = value;
    }



    @GeometrySpec(name = "optics")
    public final CameraOptics getOptics() {
        return optics;
    }

    @GeometrySpec(name = "optics")
    public final void setOptics(CameraOptics value) {
        optics = value;
    }



    @GeometrySpec(name = "Extra")

    public final Extra[] getExtra() {
        return extra;
    }

    @GeometrySpec(name = "Extra")
    public final void setExtra(Extra[] value) {
        extra = value;
    }



    /**
     * id is tagged with the XSD ID type and name with token, but both are kept as plain strings
     * and returned exactly as set.
     */
    @AttributeSpec(name = "id", xsdType = "ID")
    public final String getId() {
        return id;
    }

    @AttributeSpec(name = "id", xsdType = "ID")
    public final void setId(String value) {
        id = value;
    }



    @AttributeSpec(name = "name", xsdType = "token")
    public final String getName() {
        return name;
    }

    @AttributeSpec(name = "name", xsdType = "token")
    public final void setName(String value) {
        name = value;
    }
}
