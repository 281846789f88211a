/*
 * Builds encoding and character-map objects for fonts, either around a source it is given or from
 * CMap data reached through a Type0 font's encoding entry. createFromFont and createDescriptor
 * both go through findProgram, which passes type 0 or 1 on to CMapFactory; its result is then cast
 * to EncodingSource or FontProgramSource. findProgram resolves a name, a dictionary, or an
 * indirect reference to either, and returns null otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapBase2;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.EncodingSource;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontWrapperHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.PdfFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.Type0Font;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.StaticJvmExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.FontCharMap;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;

public class FontFactory {
    public static FontCmapEncoding wrapProgram(EncodingSource encoding) {
        return new FontCmapEncoding(encoding);
    }

    public static FontCmapEncoding createFromFont(PdfFontSource font) {
        // A null from findProgram passes the cast and reaches the FontCmapEncoding constructor as
        // null.
        EncodingSource encoding = (EncodingSource) findProgram(font, (byte) 0);
        return new FontCmapEncoding(encoding);
    }

    public static FontCharMap createFromProgram(FontProgramSource program) {
        return new FontCharMap(program);
    }

    public static FontCharMap createDescriptor(PdfFontSource font) {
        FontProgramSource program = (FontProgramSource) findProgram(font, (byte) 1);
        return new FontCharMap(program);
    }

    public static FontCharMap createWrapped(FontProgramSource font) {
        return new FontWrapperHandler(font);
    }

    /**
     * Gives null when type0 is null or has no encoding. Otherwise it checks, in order, for a name,
     * a direct dictionary, an indirect reference resolving to a name, and one resolving to a
     * dictionary. Names are looked up by the subtype read through asArray, and dictionaries are
     * parsed from their stream.
     */
    private static CMapBase2 findProgram(PdfFontSource font, byte programType) {
        Type0Font type0 = StaticJvmExtensions.as(font, Type0Font.class);
        if (type0 == null || type0.getEncoding() == null) return null;
        if (type0.getEncoding().isName()) return findProgramByName(type0.getEncoding().asArray().getSubtype(), programType);

        Array2 dict = null;
        if (type0.getEncoding().isDictionary()) {
            dict = type0.getEncoding().asDictionary2();
        } else if (type0.getEncoding().isIndirect() && type0.getEncoding().asIndirect().getResolvedPrimitive().isName()) {
            return findProgramByName(type0.getEncoding().asIndirect().getResolvedPrimitive().asArray().getSubtype(), programType);
        } else if (type0.getEncoding().isIndirect() && type0.getEncoding().asIndirect().getResolvedPrimitive().isDictionary()) {
            dict = type0.getEncoding().asIndirect().getResolvedPrimitive().asDictionary2();
        }

        if (dict == null) return null;

        // The CMap is built before the finally block runs, and the handle is disposed even when
        // parsing throws.
        StreamHandle guard = dict.openStream();
        try {
            return CMapFactory.createCMapFromStream(programType, guard.getStream());
        } finally {
            if (guard != null) guard.dispose();
        }
    }

    /**
     * The fallback to createPredefinedCMap does not receive the name, so any name missing from the
     * CMapFactory cache yields the same predefined result for a given type.
     */
    private static CMapBase2 findProgramByName(String name, byte programType) {
        if (CMapFactory.getCache().containsKey(name)) return CMapFactory.getCache().createNamedCMap(name, programType);

        return CMapFactory.createPredefinedCMap(programType);
    }
}
