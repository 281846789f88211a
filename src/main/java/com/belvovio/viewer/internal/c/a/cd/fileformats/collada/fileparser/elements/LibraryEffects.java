/*
 * Holds an effects library: an optional asset child, repeated effect and extra children, and id
 * and name attributes. It extends ColladaElement, and each field is reached only through a final
 * getter and setter pair whose annotations give the same name, so both directions map to one
 * element or attribute.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "library_effects_type"
)
public class LibraryEffects extends ColladaElement {
    private Asset asset;
    /**
     * Stores the caller's array, not a copy; a null field means setEffect was never called or was
     * given null, so callers must check before iterating.
     */
    private Effect[] effect;
    private Extra[] extra;
    /**
     * Id and name start null and are stored as given, without checks against the annotated ID and
     * token types.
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
            name = "effect"
    )
    public final Effect[] getEffect() {
        return effect;
    }

    @ChildElement(
            name = "effect"
    )
    public final void setEffect(Effect[] value) {
        effect = value;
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
