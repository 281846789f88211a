/*
 * Carries a url attribute, optional sid and name, an optional bind_material child and any number
 * of extra children, and overrides createGeometry to wrap the element in an InstanceGeometryNode.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;
import com.belvovio.viewer.internal.collada.nodes.ElementBase;
import com.belvovio.viewer.internal.collada.nodes.InstanceGeometryNode;

@MarkerAttribute
@ElementType(name = "instance_geometry_type")
public class InstanceGeometry extends ColladaElement {
    
    /**
     * Single optional child, null when none was set; unlike extra it is not an array.
     */
    private BindMaterial bindMaterial;

    private Extra[] extra;

    /**
     * Kept as text typed anyURI; this class does not resolve it.
     */
    private String url;

    private String sid;

    private String name;

    @ElementChild(name = "bind_material")
    public final BindMaterial getBindMaterial() {
        return this.bindMaterial;
    }

    @ElementChild(name = "bind_material")
    public final void setBindMaterial(BindMaterial value) {
        this.bindMaterial = value;
    }

    @ElementChild(name = "extra")
    public final Extra[] getExtra() {
        // Returns the stored array itself; null if never set.
        return this.extra;
    }

    @ElementChild(name = "extra")
    public final void setExtra(Extra[] value) {
        this.extra = value;
    }

    @ElementAttribute(name = "url", type = "anyURI")
    public final String getUrl() {
        return this.url;
    }

    @ElementAttribute(name = "url", type = "anyURI")
    public final void setUrl(String value) {
        this.url = value;
    }

    @ElementAttribute(name = "sid", type = "NCName")
    public final String getSid() {
        return this.sid;
    }

    @ElementAttribute(name = "sid", type = "NCName")
    public final void setSid(String value) {
        this.sid = value;
    }

    @ElementAttribute(name = "name", type = "token")
    public final String getName() {
        return this.name;
    }

    @ElementAttribute(name = "name", type = "token")
    public final void setName(String value) {
        this.name = value;
    }

    @Override
    public ElementBase createGeometry() {
        return new InstanceGeometryNode(this);
    }
}
