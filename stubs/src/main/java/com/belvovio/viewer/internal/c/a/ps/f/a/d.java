// Stand-in for an absent class of the bundled engine: creates empty PSD engine images.
package com.belvovio.viewer.internal.c.a.ps.f.a;

import com.belvovio.viewer.internal.drawing7.PsdImage;

public final class d {

    private d() {
    }

    /** Creates a white image of the given size. */
    public static PsdImage create(final com.belvovio.viewer.internal.c.a.ps.i.a options, final int width, final int height) {
        return PsdImage.create(options, width, height);
    }
}
