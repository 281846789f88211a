/*
 * Marker that holds a single ContentHeader, given at construction and read back through getFill.
 */
package com.belvovio.viewer.internal.effects;

import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;

public class ImageEffect extends Marker {
    private ContentHeader fill;

    public ImageEffect(ContentHeader resource) {
        this.fill = resource;
    }

    public final ContentHeader getFill() {
        return fill;
    }
}
