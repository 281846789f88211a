/*
 * Writes the font-face declarations of the exported document. It opens "office:font-face-decls" on
 * the content writer, adds a "style:font-face" for each source font that has a name, and closes
 * the element. Pitch and generic family are converted by StyleFormatter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.Iterator;

final class TransformEngine
{
    private OdtDocumentExporter document;

    TransformEngine(OdtDocumentExporter document)
    {
        this.document = document;
    }

    final void writeFontFaces()
    {
        OdfXmlWriter writer;
        (writer = this.document.getContentWriter()).writeStartElement("office:font-face-decls");
        Iterator iterator = this.document.getSourceDocument().getFontInfos().iterator();
        while (iterator.hasNext()) this.writeFontFace((FontDefinition) iterator.next());
        writer.writeEndElement("office:font-face-decls");
    }

    private void writeFontFace(FontDefinition font)
    {
        // Fonts with a null or empty name are left out entirely, with no element written for them.
        if (!StringUtils.isNotNullOrEmpty(font.getName())) return;
        OdfXmlWriter writer;
        (writer = this.document.getContentWriter()).writeStartElement("style:font-face");
        writer.writeAttribute("style:name", font.getName());
        writer.writeAttribute("svg:font-family", StringUtil2.format("{0}", font.getName()));
        writer.writeAttribute("style:font-pitch", StyleFormatter.toOdfFontPitch(font.getPitch()));
        writer.writeAttribute("style:font-family-generic", StyleFormatter.toOdfFontFamilyGeneric(font.getFamily()));
        // Charset index 2 is the only case that writes "style:font-charset", as "x-symbol".
        if (font.getCharsetIndex() == 2) writer.writeAttribute("style:font-charset", "x-symbol");
        writer.writeEndElement("style:font-face");
    }
}
