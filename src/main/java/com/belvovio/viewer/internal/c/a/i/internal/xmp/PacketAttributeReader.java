/*
 * Reads one named pseudo-attribute from the data of a processing instruction. The data is wrapped
 * in a fake element, "<pi " + data + "/>", and parsed by the owner document's node reader, so
 * pairs like begin="..." become ordinary XML attributes. The string overload first builds a small
 * document whose first child is an xpacket instruction carrying the text. It then hands that node
 * to the node overload. Values come back through a one-element array; hasAttribute passes a
 * throwaway array and keeps only the boolean.
 */
package com.belvovio.viewer.internal.c.a.i.internal.xmp;

import com.belvovio.viewer.internal.bundled.library.core.errors.LibraryException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.library.core.internal.Exceptions.Xml.XmlException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.bundled.library.core.internal.io.Comparison;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.ScriptTagResolver;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.SparklineGroupCollection;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.TrackKernTextBlock;
import com.belvovio.viewer.internal.core.shared.platform.internal.xml.XmlDocument2;
import com.belvovio.viewer.internal.bundled.library.core.internal.xml.XmlResolver;

/**
 * Reads xmp processing instruction attributes
 */
public class PacketAttributeReader implements AntiDiagonalPaintContext {

    @Override
    public boolean tryGetAttribute(ScriptTagResolver pi, String attributeName, String[] value) {
        if (pi == null) {
            throw new ArgumentNullException("processingInstruction");
        } else if (pi.getOwnerDocument() == null) {
            throw new ArgumentException("OwnerDocument is null");
        } else if (StringHelper.isNullOrEmpty(attributeName)) {
            throw new ArgumentNullException("attributeName");
        }

        // Cleared before parsing so that every false return, including a parse failure, leaves
        // null in the slot.
        value[0] = null;

        // The instruction data is read as the attributes of a pseudo element
        try {
            // Example: data `begin="x" id="y"` becomes `<pi begin="x" id="y"/>`.
            TrackKernTextBlock pir = TrackKernTextBlock.create(new Comparison(StringHelper.concat(new String[]{"<pi ", pi.getData(), "/>"})));
            SparklineGroupCollection root = (SparklineGroupCollection) pi.getOwnerDocument().readNode(pir);
            if (root == null) {
                return false;
            }

            value[0] = root.getAttribute(attributeName);
            // The result comes from hasAttribute rather than from the value, so a present but
            // empty attribute returns true with "" while an absent one returns false.
            return root.hasAttribute(attributeName);
        } catch (XmlException ex) {
            // Malformed instruction data is reported as "not found" instead of being thrown,
            // unlike the string overload's load step.
            return false;
        }
    }

    @Override
    public boolean tryGetAttribute(String packet, String attributeName, String[] value) {
        if (StringHelper.isNullOrEmpty(packet)) {
            throw new ArgumentNullException("piValue");
        } else if (StringHelper.isNullOrEmpty(attributeName)) {
            throw new ArgumentNullException("attributeName");
        }

        // The placeholder element supplies the single root element a well-formed document needs,
        // so the instruction is the document's first child.
        packet = StringHelper.format("<?xpacket {0} ?>\n<fakeNode>test</fakeNode>\n<?xpacket?>", new Object[]{packet});
        XmlDocument2 xmlDocument = new XmlDocument2();
        xmlDocument.setXmlResolver((XmlResolver) null);
        try
        {
            xmlDocument.loadXml(packet);
        } catch (XmlException ex) {
            // A load failure here is rethrown as LibraryException, whereas failures inside the
            // node overload only yield false.
            throw new LibraryException("Invalid xml", ex);
        }
        ScriptTagResolver pi = TypeHelper.as(xmlDocument.getFirstChild(), ScriptTagResolver.class);
        return tryGetAttribute(pi, attributeName, value);
    }

    @Override
    public boolean hasAttribute(ScriptTagResolver pi, String attributeName) {
        return this.tryGetAttribute(pi, attributeName, new String[]{null});
    }

}
