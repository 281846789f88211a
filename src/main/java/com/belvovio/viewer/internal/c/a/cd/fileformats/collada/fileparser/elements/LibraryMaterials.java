/*
 * Holds a materials library: an optional asset child, repeated material and extra children, and id
 * and name attributes, exposed through final getter and setter pairs that share one annotation
 * name each. Its entries are Material objects, each of which in turn holds one instance_effect
 * child.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "library_materials_type"
)
public class LibraryMaterials extends ColladaElement {
    private Asset asset;
    /**
     * The setter keeps the given array reference; code iterating getMaterial needs a null check,
     * since the field is null until setMaterial is called with a non-null array.
     */
    private Material[] material;
    private Extra[] extra;
    /**
     * Id and name are plain strings with no validation against the annotated ID and token types.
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
            name = "material"
    )
    public final Material[] getMaterial() {
        return material;
    }

    @ChildElement(
            name = "material"
    )
    public final void setMaterial(Material[] value) {
        material = value;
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
