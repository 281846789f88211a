/*
 * Declares four face lookups for subclasses and chains them in selectFace, so a caller gets either
 * a face or an exception. Only selectFace is implemented here; it keeps the first non-null result
 * and never calls findFamily.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttables;

import com.belvovio.viewer.internal.ext.lib.graphics.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.ext.lib.graphics.internal.fonts2.FontUtil;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class FontFallback implements Disposable {

    // Tries the requested family, then the fallback family, then the default face, then any face.
    public final FontFace selectFace(String familyName, int style, String fallbackFamilyName) {
        FontFace face = findFace(familyName, style);
        // When FontUtil.isNotEmpty rejects the fallback name, this step is skipped and the style
        // goes straight to findDefaultFace.
        if (face == null && FontUtil.isNotEmpty(fallbackFamilyName)) {
            face = findFace(fallbackFamilyName, style);
        }
        if (face == null) {
            face = findDefaultFace(style);
        }
        if (face == null) {
            face = findAnyFace();
        }
        // Reached only when every lookup, findAnyFace included, returned null, so the caller gets
        // InvalidOperationException rather than null.
        if (face == null) {
            throw new InvalidOperationException("Cannot find any fonts installed on the system.");
        }
        return face;
    }

    public abstract FontFace findFace(String familyName, int style);

    public abstract FontFamily findFamily(String familyName);

    public abstract FontFace findDefaultFace(int style);

    public abstract FontFace findAnyFace();
}
