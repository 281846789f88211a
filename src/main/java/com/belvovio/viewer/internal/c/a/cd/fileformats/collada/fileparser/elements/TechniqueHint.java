/*
 * Stores three NCName attributes of a technique hint: platform, profile and ref. The Java property
 * for ref is named reference, so code looking it up by attribute name must use the annotation
 * string ref rather than the field name.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@TypeSpec
public class TechniqueHint extends ColladaElement {
    /**
     * All three fields are null until set; the NCName type is declared only in the annotations and
     * is not checked by any setter.
     */
    private String platform;
    private String profile;
    private String reference;

    @AttributeSpec(type = "NCName", name = "platform")
    public final String getPlatform() {
        return platform;
    }

    @AttributeSpec(type = "NCName", name = "platform")
    public final void setPlatform(String value) {
        platform = value;
    }

    @AttributeSpec(type = "NCName", name = "profile")
    public final String getProfile() {
        return profile;
    }

    @AttributeSpec(type = "NCName", name = "profile")
    public final void setProfile(String value) {
        profile = value;
    }

    @AttributeSpec(type = "NCName", name = "ref")
    public final String getReference() {
        return reference;
    }

    @AttributeSpec(type = "NCName", name = "ref")
    public final void setReference(String value) {
        reference = value;
    }
}
