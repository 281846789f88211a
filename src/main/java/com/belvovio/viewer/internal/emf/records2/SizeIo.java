/*
 * Reads a Size2 as two ints, width and then height.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.emf.model.Size2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class SizeIo {
    public static Size2 readSize(InputStreamReader2 s) {
        Size2 r = new Size2();
        r.setWidth(s.readInt());
        r.setHeight(s.readInt());
        return r;
    }
}
