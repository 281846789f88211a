/*
 * Checks that a document begins with an xpacket processing instruction and builds an XmpHeader
 * from its id pseudo-attribute. Both begin and id are read through the inherited attributeReader,
 * and begin decides whether a byte order mark is present. Structural problems and a missing mark
 * are reported as LibraryException carrying the document XML.
 */
package com.belvovio.viewer.internal.c.a.i.internal.xmp;

import com.belvovio.viewer.internal.bundled.library.core.errors.LibraryException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.ScriptTagResolver;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.xmp3.XmpHeader;

/**
 * Provides reading header
 */
public class XmpHeaderReader extends PairOperandsB implements BasicAllocator {

    @Override
    public XmpHeader readHeader(XmlDocument2 xmlDocument, boolean byteOrderMark) {
        if (xmlDocument == null) {
            throw new ArgumentNullException("xmlDocument");
        } else if (xmlDocument.getFirstChild().getNodeType() != 7) { // processing instruction
            throw new LibraryException(StringHelper.format("Invalid xmp header. Xmp package should start from PI header. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        ScriptTagResolver pi = (ScriptTagResolver) xmlDocument.getFirstChild();
        if (!StringHelper.equals(pi.getName(), "xpacket", (short) 5)) {
            throw new LibraryException(StringHelper.format("Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        String[] temp = new String[]{null};
        // The boolean result is ignored; because the reader clears the slot first, an absent
        // attribute leaves null.
        this.attributeReader.tryGetAttribute(pi, "begin", temp);
        String byteOrderMarkPresense = temp[0];

        temp = new String[]{null};
        this.attributeReader.tryGetAttribute(pi, "id", temp);
        String id = temp[0];

        // The mark counts as found only when begin is exactly the single character U+FEFF.
        boolean byteOrderMarkFound = !StringHelper.isNullOrEmpty(byteOrderMarkPresense) && "\uFEFF".equals(byteOrderMarkPresense);

        // Throws only when the mark is absent and the caller passed false. With true, any begin
        // value, or none at all, is accepted. Example: begin="" with false throws.
        if (!byteOrderMarkFound && !byteOrderMark) {
            throw new LibraryException(StringHelper.format("Invalid xmp header. Byte order marker not found. XMP: {0}",
                    new Object[]{xmlDocument.getOuterXml()}));
        }

        // The id is null when the instruction has no id attribute.
        return new XmpHeader(id);
    }

}
