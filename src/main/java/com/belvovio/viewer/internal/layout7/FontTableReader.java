/*
 * Reads a fonts element through an OoxmlAttributeReader into the document model. Each child of
 * fonts is handled by name: a defaultFonts element has its attributes written into the page list's
 * attribute map, and each font element becomes a FontDefinition added to the style sheet. Unknown
 * children are skipped so the loop keeps advancing. Every switch dispatches on indexOf in one
 * shared NameIndex, so all the case numbers depend on the order of the names there. When the
 * source options ask to skip, finishElement is called and nothing is read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class FontTableReader {
    /**
     * The switches treat a name's position here as their case label: 0 defaultFonts, 1 font, 2 to
     * 5 the default-font attributes, 6 to 12 the font children, 13 to 18 the six sig attributes.
     * Reordering or inserting a name shifts every case below.
     */
    private static final NameIndex FONT_ATTRIBUTE_NAMES = new NameIndex("defaultFonts",
            "font", "ascii", "fareast", "h-ansi",
            "cs", "altName", "panose-1", "charset",
            "family", "notTrueType", "pitch", "sig",
            "usb-0", "usb-1", "usb-2", "usb-3",
            "csb-0", "csb-1");

    static void readFontTable(FontTableSource source) {
        OoxmlAttributeReader oxr = source.getReader();

        if (source.getOptions().shouldSkip()) {
            oxr.finishElement();
            return;
        }

        DocumentModel docModel = source.getDocument();

        while (oxr.moveToNextElement("fonts")) {
            switch (FONT_ATTRIBUTE_NAMES.indexOf(oxr.getLocalName())) {
                case 0:
                    readFontEntries(oxr, source.getDocument());
                    break;

                case 1:
                    docModel.getStyleSheet().addFont(readFont(oxr));
                    break;

                default:
                    oxr.skipElement();
                    break;
            }
        }
    }

    /**
     * Walks every attribute of the current element; names outside positions 2 to 5 fall through
     * readFontAttribute's switch and change nothing.
     */
    static void readFontEntries(OoxmlAttributeReader oxr, DocumentModel docModel) {
        while (oxr.moveToNextAttribute()) {
            readFontAttribute(oxr, docModel);
        }
    }

    private static void readFontAttribute(OoxmlAttributeReader oxr, DocumentModel docModel) {
        AttributeMap attributes = docModel.getPageList().getAttributes();

        switch (FONT_ATTRIBUTE_NAMES.indexOf(oxr.getLocalName())) {
            case 2:
                // The ascii, fareast, h-ansi and cs values go to attribute ids 230, 235, 240 and
                // 270 respectively.
                XmlValueHelper.setColorOrStyle(attributes, 230, oxr.getValue(), false);
                break;

            case 3:
                XmlValueHelper.setColorOrStyle(attributes, 235, oxr.getValue(), false);
                break;

            case 4:
                XmlValueHelper.setColorOrStyle(attributes, 240, oxr.getValue(), false);
                break;

            case 5:
                XmlValueHelper.setColorOrStyle(attributes, 270, oxr.getValue(), false);
                break;
        }
    }

    private static FontDefinition readFont(OoxmlAttributeReader oxr) {
        // The font's name attribute, or "" when absent, names the definition; child elements then
        // fill in its other properties until the font element ends.
        FontDefinition fontDefinition = new FontDefinition(oxr.getAttribute("name", ""));
        while (oxr.moveToNextElement("font")) {
            switch (FONT_ATTRIBUTE_NAMES.indexOf(oxr.getLocalName())) {
                case 6:
                    fontDefinition.setAltName(oxr.getAttribute("val", null));
                    break;

                case 7:
                    // The panose-1 val is decoded from hex into 10 bytes.
                    fontDefinition.setPanose(XmlValueHelper.decodeHexBytes(oxr.getAttribute("val", null), 10));
                    break;

                case 8:
                    fontDefinition.setCharsetIndex(XmlValueHelper.parseHexValue(oxr.getAttribute("val", null)));
                    break;

                case 9:
                    fontDefinition.setPitch(FontPitchParser.parse(oxr.getAttribute("val", null)));
                    break;

                case 10:
                    // notTrueType is inverted: a true value marks the definition as not enabled.
                    fontDefinition.setEnabled(!oxr.readBoolValue());
                    break;

                case 11:
                    fontDefinition.setFamily(ColorParser3.parse(oxr.getAttribute("val", null)));
                    break;

                case 12:
                    // A fresh 24-byte buffer is installed before the attributes are read, because
                    // readPanose writes into fd.getSignature() at fixed offsets.
                    fontDefinition.setSignature(new byte[24]);
                    while (oxr.moveToNextAttribute()) {
                        readPanose(oxr, fontDefinition);
                    }
                    break;

                default:
                    oxr.skipElement();
                    break;
            }
        }

        return fontDefinition;
    }

    /**
     * Maps usb-0 to usb-3 and csb-0, csb-1 to offsets 0, 4, 8, 12, 16 and 20 of the 24-byte
     * signature; for example csb-1 writes its hex value starting at byte 20. Any other attribute
     * name on sig throws IllegalArgumentException.
     */
    private static void readPanose(OoxmlAttributeReader oxr, FontDefinition fd) {
        String value = oxr.getValue();
        byte[] signature = fd.getSignature();
        int startIndex;

        switch (FONT_ATTRIBUTE_NAMES.indexOf(oxr.getLocalName())) {
            case 13:
                startIndex = 0;
                break;

            case 14:
                startIndex = 4;
                break;

            case 15:
                startIndex = 8;
                break;

            case 16:
                startIndex = 12;
                break;

            case 17:
                startIndex = 16;
                break;

            case 18:
                startIndex = 20;
                break;

            default:
                throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: " + oxr.getLocalName());
        }

        XmlValueHelper.writeHexBytes(value, signature, startIndex);
    }
}
