/*
 * Extends FxCommonColorOrTexture with one opaque attribute whose default is the string A_ONE.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.events.TaggedValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "fx_common_transparent_type")
public class FxCommonTransparent extends FxCommonColorOrTexture {

    /**
     * Initialised to A_ONE, the same string given in the TaggedValue annotations on both
     * accessors, so a change to one must be copied to the others. The setter accepts any String,
     * null included, without checking it.
     */
    private String opaque = "A_ONE";

    @ElementAttribute(name = "opaque")
    @TaggedValue(value = "A_ONE", type = String.class)
    public final String getOpaque() {
        return this.opaque;
    }

    @ElementAttribute(name = "opaque")
    @TaggedValue(value = "A_ONE", type = String.class)
    public final void setOpaque(String value) {
        this.opaque = value;
    }
}
