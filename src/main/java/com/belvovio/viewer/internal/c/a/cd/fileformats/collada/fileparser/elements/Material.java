/*
 * Holds a material definition: an optional asset child, a single instance_effect child, repeated
 * extra children, and id and name attributes. Each value is reached through a final getter and
 * setter pair annotated with the same name, so the two directions stay matched. Objects of this
 * type are what LibraryMaterials holds in its material array.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "material_type"
)
public class Material extends ColladaElement {
    private Asset asset;
    /**
     * Only one InstanceEffect is kept; calling setInstanceEffect again replaces it, and the field
     * is null until set.
     */
    private InstanceEffect instanceEffect;
    /**
     * Stored by reference like the other arrays here; null when no extra children were set.
     */
    private Extra[] extra;
    /**
     * Id and name start null and are not checked against the ID and token annotation types.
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
            name = "instance_effect"
    )
    public final InstanceEffect getInstanceEffect() {
        return instanceEffect;
    }

    @ChildElement(
            name = "instance_effect"
    )
    public final void setInstanceEffect(InstanceEffect value) {
        instanceEffect = value;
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
