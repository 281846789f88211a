/*
 * Plain CollectionBase subtype; GlyphCodeList notifies each element of one, as a
 * GlyphAddedListener, when a code is added.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.containers.CollectionBase;

public class GlyphCollection extends CollectionBase {

    public GlyphCollection() {
    }
}
