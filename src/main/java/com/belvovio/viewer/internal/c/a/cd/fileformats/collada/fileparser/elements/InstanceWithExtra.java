/*
 * Base data for instance elements: repeated extra children plus url, sid and name attributes, each
 * behind a final getter and setter pair whose annotations use matching names and types. The
 * Type.Types list names seven instance classes; InstanceNode, InstancePhysicsMaterial and
 * InstanceVisualScene extend this class and inherit these accessors unchanged, because the final
 * modifier stops subclasses from overriding them.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ChildElement;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.Type;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@Type.Types(value = {
	@Type(type = InstanceCamera.class), 
	@Type(type = InstanceJoint.class),
	@Type(type = InstancePhysicsMaterial.class), 
	@Type(type = InstanceNode.class),
	@Type(type = InstanceLight.class),
	@Type(type = InstanceImage.class),
	@Type(type = InstanceVisualScene.class) 
})
@MarkerAttribute
@ColladaType(
        name = "instance_with_extra_type"
)
public class InstanceWithExtra extends ColladaElement {
    // Holds the array reference passed to setExtra, not a copy, and is null until it is set.
    private Extra[] extra;
    // The url, sid and name fields start null; the setters store any string, including null,
    // without checking it against the annotated anyURI, NCName or token types.
    private String url;
    private String sid;
    private String name;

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
            type = "anyURI",
            name = "url"
    )
    public final String getUrl() {
        return url;
    }

    @ColladaAttribute(
            type = "anyURI",
            name = "url"
    )
    public final void setUrl(String value) {
        url = value;
    }

    @ColladaAttribute(
            type = "NCName",
            name = "sid"
    )
    public final String getSid() {
        return sid;
    }

    @ColladaAttribute(
            type = "NCName",
            name = "sid"
    )
    public final void setSid(String value) {
        sid = value;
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
