/*
 * Holds a font family name and index together with a BoundsRect and a DrawingShape supplied at
 * construction. No setters exist, so these four values can be read but not replaced after the
 * object is built.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;

final class FontFaceInfo {
    private String familyName;
    private int index;
    private BoundsRect fontData;
    private DrawingShape fontFile;

    FontFaceInfo(String familyName, int index, BoundsRect fontData, DrawingShape fontFile) {
        this.familyName = familyName;
        this.index = index;
        this.fontData = fontData;
        this.fontFile = fontFile;
    }

    final String getFamilyName() {
        return familyName;
    }

    final int getIndex() {
        return index;
    }

    final BoundsRect getFontData() {
        return fontData;
    }

    final DrawingShape getFontFile() {
        return fontFile;
    }
}
