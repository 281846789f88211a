/*
 * Schema under the fixed "stRef" prefix; map handling and text output come unchanged from
 * XmpSchema.
 */
package com.belvovio.viewer.internal.c.a.t.b.dW;

import com.belvovio.viewer.internal.c.a.t.b.dU.XmpSchema;

public final class ResourceRefSchema extends XmpSchema {
    public ResourceRefSchema() {
        super("stRef", "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }
}
