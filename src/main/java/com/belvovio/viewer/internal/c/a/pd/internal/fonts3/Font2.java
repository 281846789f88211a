/*
 * Defines a read-only font contract: naming and type, the font's text, mapping a code to an index,
 * per-index width, height, depth, kerning and left bearing, a pairwise kerning lookup, the list of
 * codes and a nested kerning table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts3;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public interface Font2 {
    String getText();

    String getAlias();

    GenericList<String> getCharNames();

    String getBaseName();

    FontType getFontType();

    int mapCode(int i);

    int mapIndex(int i);

    int getWidthAt(int i);

    int getHeightAt(int i);

    int getDepthAt(int i);

    int getKerning(int i);

    int getLeftBearing(int i);

    int getKerningPair(int i, int i2);

    int[] getCodes();

    boolean isEmbedded();

    Dictionary3<Integer, Dictionary3<Integer, Integer>> getKerningTable();
}
