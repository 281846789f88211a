/*
 * Stream decoder contract; results come back through the one-element arrays version[0] and
 * properties[0].
 */
package com.belvovio.viewer.internal.fbx.properties;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;

public interface Decoder {
    boolean decodeHeader(int[] version);

    void decodeProperties(Dictionary2<String, PropertyNode>[] properties, int[] version);
}
