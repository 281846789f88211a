/*
 * Plain CollectionBase subtype; GlyphCodeList notifies the entries of one when it is cleared.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.containers.CollectionBase;

public class ContourList extends CollectionBase {

    public ContourList() {
    }
}
