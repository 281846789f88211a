/*
 * Plain CollectionBase subtype adding no members; GlyphCodeList keeps one in its listeners field.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.containers.CollectionBase;

public class ChangeListeners extends CollectionBase {

    public ChangeListeners() {
    }
}
