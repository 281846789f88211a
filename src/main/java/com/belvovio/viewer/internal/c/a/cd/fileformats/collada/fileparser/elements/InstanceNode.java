/*
 * Adds a proxy attribute to the url, sid, name and extra values inherited from InstanceWithExtra,
 * under the schema type name instance_node_type.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaAttribute;
import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "instance_node_type"
)
public class InstanceNode extends InstanceWithExtra {
    /**
     * Null until setProxy is called; the value is stored as given, without checking it against the
     * annotated anyURI type.
     */
    private String proxy;

    @ColladaAttribute(
            type = "anyURI",
            name = "proxy"
    )
    public final String getProxy() {
        return proxy;
    }

    @ColladaAttribute(
            type = "anyURI",
            name = "proxy"
    )
    public final void setProxy(String value) {
        proxy = value;
    }

}
