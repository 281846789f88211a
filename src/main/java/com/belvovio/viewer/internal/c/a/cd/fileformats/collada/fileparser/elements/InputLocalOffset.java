/*
 * Describes one input by an offset, a semantic, a source and a set number, plus a separate boolean
 * flag kept beside the set value.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementFlag;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "input_local_offset_type")
public class InputLocalOffset extends ColladaElement {

    /**
     * A long that starts at 0, so an offset that was never set reads the same as offset 0.
     */
    private long offset;

    private String semantic;

    private String source;

    /**
     * Starts at 0, so 0 alone does not show whether a set number was ever assigned. The boolean
     * setSpecified sits beside it, and neither setter updates the other field, so code that
     * assigns one has to assign the other to keep the two consistent.
     */
    private long singleSet;

    private boolean setSpecified;

    @ElementAttribute(name = "offset")
    public final long getOffset() {
        return this.offset;
    }

    @ElementAttribute(name = "offset")
    public final void setOffset(long value) {
        this.offset = value;
    }

    @ElementAttribute(name = "semantic", type = "NMTOKEN")
    public final String getSemantic() {
        return this.semantic;
    }

    @ElementAttribute(name = "semantic", type = "NMTOKEN")
    public final void setSemantic(String value) {
        this.semantic = value;
    }

    @ElementAttribute(name = "source")
    public final String getSource() {
        return this.source;
    }

    @ElementAttribute(name = "source")
    public final void setSource(String value) {
        this.source = value;
    }

    @ElementAttribute(name = "set")
    public final long getSingleSet() {
        return this.singleSet;
    }

    @ElementAttribute(name = "set")
    public final void setSingleSet(long value) {
        this.singleSet = value;
    }

    @ElementFlag
    public final boolean getSetSpecified() {
        return this.setSpecified;
    }

    @ElementFlag
    public final void setSetSpecified(boolean value) {
        this.setSpecified = value;
    }
}
