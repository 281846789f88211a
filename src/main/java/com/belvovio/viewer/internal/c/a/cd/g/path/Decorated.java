/*
 * Contract for objects exposing a transform matrix and a GraphicsPath content.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;

public interface Decorated {
     Matrix2 getTransform();

    GraphicsPath getContent();

}
