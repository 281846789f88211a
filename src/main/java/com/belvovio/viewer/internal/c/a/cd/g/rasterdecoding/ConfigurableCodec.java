/*
 * Codec contract that adds a readiness check and a configure step taking an index array and a
 * region.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Reconfigurable;

public interface ConfigurableCodec extends Reconfigurable {
    boolean isReady();

    void configure(int[] indices, Rectangle2 region);
}
