/*
 * Reads font-face declarations from an XML reader and turns each face into a font definition that
 * is added to the handler context's font collection. parseFontFaceDecls walks the children of the
 * declarations element and passes font-face children to parseFontFace. parseFontFace reads all
 * attributes in one pass, sorting each by its position in fontFaceAttributes. It then skips the
 * face's child elements and builds the definition. Along the way it records a
 * display-name-to-family entry in the handler's attribute map, which is shared state.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Parses {@code style:font-face} declarations.
 */
final class FontFaceParser {

    /**
     * Valid {@code font-face} attribute names.
     */
    private static final NameIndex fontFaceAttributes = new NameIndex("font-family", "name",
            "font-family-generic", "font-pitch", "panose-1", "font-charset", "font-adornments",
            "accent-height", "alphabetic", "ascent", "bbox", "cap-height", "descent", "font-size",
            "font-stretch", "font-style", "font-variant", "font-weight", "hanging", "ideographic",
            "mathematical", "overline-position", "overline-thickness", "slope", "stemh",
            "stemv", "strikethrough-position", "strikethrough-thickness", "underline-position",
            "underline-thickness", "unicode-range", "units-per-em", "v-alphabetic", "v-hanging",
            "v-ideographic", "v-mathematical", "widths", "x-height");

    /**
     * Parses the {@code font-face-decls} element and registers each font face in the font collection.
     */
    static void parseFontFaceDecls(OdtContentHandler handler, SourceCache sourceCache) throws Exception {
        XmlReader reader = handler.getReader();
        // The loop runs while the reader is on a child of font-face-decls; each branch either
        // parses or skips that child.
        while (reader.isAtChild("font-face-decls")) {
            if (sourceCache != null) {
                // The source is enqueued before the branch, so skipped children are recorded too
                // when a cache is given.
                sourceCache.enqueue(reader.currentSource());
            }
            if ("font-face".equals(reader.getLocalName())) {
                parseFontFace(handler);
            } else {
                reader.skipElement();
            }
        }
    }

    private static void parseFontFace(OdtContentHandler handler) {
        XmlReader reader = handler.getReader();
        String fontFamily = null;
        String displayName = null;
        String fontFamilyGeneric = null;
        String fontPitch = null;
        String fontCharSet = null;
        String panose1 = null;
        while (reader.hasNextAttribute()) {
            // The value is read once for every attribute, but case 0 reads it again through
            // parseFontFamily.
            String attrValue = reader.getValue();
            // The index is the name's position in fontFaceAttributes, e.g. "font-pitch" gives 3
            // and "x-height" gives 37; names outside the list reach the default branch.
            switch (fontFaceAttributes.indexOf(reader.getLocalName())) {
                case 0:
                    fontFamily = parseFontFamily(reader);
                    break;
                case 1:
                    displayName = attrValue;
                    break;
                case 2:
                    fontFamilyGeneric = attrValue;
                    break;
                case 3:
                    fontPitch = attrValue;
                    break;
                case 4:
                    panose1 = attrValue;
                    break;
                case 5:
                    // font-charset is reported as unsupported yet still kept, because an
                    // "x-symbol" value later sets the charset index.
                    handler.reportUnsupported(256, false, "style:font-face");
                    fontCharSet = attrValue;
                    break;
                // Positions 6 to 37 cover every remaining listed name from font-adornments to
                // x-height; they are reported but their values are dropped.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                    handler.reportUnsupported(256, false, "style:font-face");
                    break;
                default:
                    handler.reportUnexpectedName("font-face", reader.getLocalName());
                    break;
            }
        }
        // Children are skipped before the name check, so they are consumed even for a face that is
        // not registered.
        skipFontFaceSrc(handler);
        if (displayName == null) {
            return;
        }
        // Add font to name map
        if (!handler.getAttrMap().containsKey(displayName)) {
            ArchiveUtil.putEntry(handler.getAttrMap(), displayName, fontFamily);
        }
        // A missing or blank family falls back to the display name, e.g. name="Arial1" with no
        // family yields a definition named "Arial1".
        if (!StringUtils.hasText(fontFamily)) {
            fontFamily = displayName;
        }
        FontDefinition fontInfo = new FontDefinition(fontFamily);
        if (StringUtils.hasText(fontFamilyGeneric)) {
            fontInfo.setFamily(StyleFormatter.parseFamily(fontFamilyGeneric));
        }
        if (StringUtils.hasText(fontPitch)) {
            fontInfo.setPitch(StyleFormatter.parsePitch(fontPitch));
        }
        // Only the exact value "x-symbol" changes the charset index; any other charset keeps the
        // default.
        if ("x-symbol".equals(fontCharSet)) {
            fontInfo.setCharsetIndex(2);
        }
        if (StringUtils.hasText(panose1)) {
            // Components are space-separated decimal bytes, e.g. "2 2 6 3 5 4 5 2 3 4" fills all
            // ten slots. Fewer components leave the trailing bytes at zero. More than ten throws
            // ArrayIndexOutOfBoundsException, and a value outside -128..127 throws
            // NumberFormatException.
            int i = 0;
            byte[] panoseBytes = new byte[10];
            for (String panoseComponent : StringUtil.split(panose1, ' ')) {
                panoseBytes[i++] = Byte.parseByte(panoseComponent);
            }
            fontInfo.setPanose(panoseBytes);
        }
        handler.getContext().getFontCollection().add(fontInfo);
    }

    private static String parseFontFamily(XmlReader reader) {
        // Quotes are dropped and only the first family is kept, e.g. "'Times New Roman', serif"
        // gives "Times New Roman".
        String quotedName = reader.getValue().replace("'", "");
        String[] familyNames = StringUtil.split(quotedName, ',');
        // An empty split result gives null, which later triggers the display-name fallback.
        if (familyNames.length > 0) {
            String firstFamilyName = familyNames[0];
            return firstFamilyName.trim();
        }
        return null;
    }

    private static void skipFontFaceSrc(OdtContentHandler handler) {
        XmlReader reader = handler.getReader();
        while (reader.isAtChild("font-face")) {
            // definition-src and font-face-src are reported with the second flag set; only other
            // children are skipped explicitly here.
            if ("definition-src".equals(reader.getLocalName()) || "font-face-src".equals(reader.getLocalName())) {
                handler.reportUnsupported(256, true, "style:font-face");
            } else {
                handler.getReader().skipElement();
            }
        }
    }

}
