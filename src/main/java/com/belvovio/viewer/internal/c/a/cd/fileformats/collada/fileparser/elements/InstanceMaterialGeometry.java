/*
 * Maps an instance_material_type element: symbol and target attributes, optional sid and name, and
 * three repeated children for bind, bind_vertex_input and extra. All arrays and strings start null
 * and are filled only through the setters, and nothing here links the symbol to the target.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementChild;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "instance_material_type")
public class InstanceMaterialGeometry extends ColladaElement {
    
    /**
     * The getters return the stored arrays, not copies, so changes to their slots show in this
     * instance.
     */
    private Bind[] bind;

    private BindVertexInput[] bindVertexInput;

    private Extra[] extra;

    /**
     * The NCName symbol and the anyURI target are kept exactly as given; neither is checked or
     * resolved here.
     */
    private String symbol;

    private String target;

    private String sid;

    private String name;

    @ElementChild(name = "bind")
    public final Bind[] getBind() {
        return this.bind;
    }

    @ElementChild(name = "bind")
    public final void setBind(Bind[] value) {
        this.bind = value;
    }

    @ElementChild(name = "bind_vertex_input")
    public final BindVertexInput[] getBindVertexInput() {
        return this.bindVertexInput;
    }

    @ElementChild(name = "bind_vertex_input")
    public final void setBindVertexInput(BindVertexInput[] value) {
        this.bindVertexInput = value;
    }

    @ElementChild(name = "extra")
    public final Extra[] getExtra() {
        return this.extra;
    }

    @ElementChild(name = "extra")
    public final void setExtra(Extra[] value) {
        this.extra = value;
    }

    @ElementAttribute(name = "symbol", type = "NCName")
    public final String getSymbol() {
        return this.symbol;
    }

    @ElementAttribute(name = "symbol", type = "NCName")
    public final void setSymbol(String value) {
        this.symbol = value;
    }

    @ElementAttribute(name = "target", type = "anyURI")
    public final String getTarget() {
        return this.target;
    }

    @ElementAttribute(name = "target", type = "anyURI")
    public final void setTarget(String value) {
        this.target = value;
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
}
