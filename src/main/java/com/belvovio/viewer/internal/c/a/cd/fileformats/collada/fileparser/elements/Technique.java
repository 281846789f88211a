/*
 * Represents a technique block whose only fixed data is a profile attribute. All of its child
 * content is kept as generic Element2 nodes through the NodeWriter-annotated accessors, so
 * arbitrary children are carried without a dedicated class for each.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.support.serialization.Element2;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.NodeWriter;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.AttributeSpec;
import com.belvovio.viewer.internal.c.a.cd.core.serialization.TypeSpec;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@TypeSpec
@MarkerAttribute
public class Technique extends ColladaElement {
    private String profile;
    /**
     * Stored as given; null means no child nodes were set.
     */
    private Element2[] any;

    @AttributeSpec(name = "profile")
    public final String getProfile() {
        return profile;
    }

    @AttributeSpec(name = "profile")
    public final void setProfile(String value) {
        profile = value;
    }

    @NodeWriter
    public final Element2[] getAny() {
        return any;
    }

    @NodeWriter
    public final void setAny(Element2[] value) {
        any = value;
    }
}
