/*
 * Holds one material-rendering instance element: an optional technique_override child, repeated
 * bind and extra children, and a url attribute. Each private field is read and written only
 * through a final getter and setter pair that carry the same annotation and name, so both
 * directions of the mapping refer to one element or attribute.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType
public class InstanceMaterialRendering extends ColladaElement {
    private TechniqueOverride techniqueOverride;
    /**
     * Array fields keep the caller's array itself, not a copy, so later changes to the array
     * passed to setBind, or to the one getBind returns, show up in this element.
     */
    private Bind[] bind;
    private Extra[] extra;
    /**
     * Null until setUrl is called; the string is stored as given, with no check against the
     * annotated anyURI type.
     */
    private String url;

    @ChildElement(
            name = "technique_override"
    )
    public final TechniqueOverride getTechniqueOverride() {
        return techniqueOverride;
    }

    @ChildElement(
            name = "technique_override"
    )
    public final void setTechniqueOverride(TechniqueOverride value) {
        techniqueOverride = value;
    }

    @ChildElement(
            name = "bind"
    )
    public final Bind[] getBind() {
        return bind;
    }

    @ChildElement(
            name = "bind"
    )
    public final void setBind(Bind[] value) {
        bind = value;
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
            name = "url",
            type = "anyURI"
    )
    public final String getUrl() {
        return url;
    }

    @ColladaAttribute(
            name = "url",
            type = "anyURI"
    )
    public final void setUrl(String value) {
        url = value;
    }

}
