// Stand-in for an absent class of the bundled engine: the runtime's drawing Brush.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing;

import com.belvovio.viewer.internal.c.a.ms.System.IDisposable;

/**
 * What fills shapes and text.
 */
public abstract class Brush implements IDisposable {
    /**
     * The JDK paint of the brush.
     */
    public abstract java.awt.Paint toPaint();

    /**
     * Releases the brush; nothing is held outside the JVM.
     */
    @Override
    public void dispose() {
    }
}
