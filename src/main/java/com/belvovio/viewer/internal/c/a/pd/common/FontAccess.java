/*
 * Static pass-throughs that let callers reach DeferredDisposer, FontMapper and MappedFont members,
 * including the package-private track and isSymbolic.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectContext;

public class FontAccess {
	public static void trackItem(DeferredDisposer disposer, FontFaceInfo entry) {
		disposer.track(entry);
	}

	public static DeferredDisposer getBatch(PdfObjectContext owner) {
		// Returns the owner's shared disposer, creating and storing it on the first call.
		return DeferredDisposer.forOwner(owner);
	}

	public static FontProgram2 getFont(FontMapper mapper) {
		return mapper.getFont();
	}

    public static void setFont(FontMapper mapper, FontProgram2 value) {
        mapper.setFont(value);
    }

	public static boolean isSymbolic(MappedFont font) {
		return font.isSymbolic();
	}

}
