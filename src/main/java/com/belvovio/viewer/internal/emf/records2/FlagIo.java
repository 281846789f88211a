/*
 * Reads a float radius followed by an int flag, where any positive int means enabled.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.Effect2;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class FlagIo {
    public static Effect2 readFlag(InputStreamReader2 s) {
        Effect2 aa = new Effect2();
        aa.setRadius(s.readFloat());
        aa.setEnabled(s.readInt() > 0);
        return aa;
    }
}
