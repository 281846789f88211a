/*
 * Package-private list that adds seven paint and rendering attribute names, from clip-path to
 * opacity, at construction.
 */
package com.belvovio.viewer.internal.svg.attributes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

class PaintProperties extends AttributeNameList {

    public PaintProperties() {
        names.addRange(ArrayUtils2.toList(new String[]{"clip-path", "color-interpolation", "color-rendering", "cursor", "filter",
                "mask", "opacity"}));
    }
}
