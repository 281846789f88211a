/*
 * On construction, appends the three marker attribute names (end, mid and start) to the inherited
 * list.
 */
package com.belvovio.viewer.internal.svg.attributes;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;

public class MarkerProperties extends Countable {

    public MarkerProperties() {
        names.addRange(ArrayUtils2.toList(new String[]{"marker-end", "marker-mid", "marker-start"}));
    }
}
