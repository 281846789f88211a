/*
 * Stateless class whose only feature is the MarkerAttribute annotation.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class Placeholder {
    public Placeholder() {
    }
}
