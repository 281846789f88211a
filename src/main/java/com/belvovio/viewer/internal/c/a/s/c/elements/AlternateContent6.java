/*
 * Holds one chart style child, either a plain ChartStyleElement or a c14 ByteValueElement, and
 * writes it back. The c14 form is wrapped in markup-compatibility AlternateContent. The reading
 * constructor fills exactly one of the two fields, chosen from the reader's prefix, while the
 * create methods let a builder fill both. When the c14 style is set, writeTo emits
 * mc:AlternateContent with a Choice, plus a Fallback when the plain style also exists. Otherwise
 * it writes only the plain style, and it writes nothing when neither is set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.office.format.model.errors.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AlternateContent6 extends XmlElementBase {

    /**
     * Plain style; it is written as the Fallback branch, or on its own when no c14 style exists.
     */
    private ChartStyleElement fallbackStyle;
    /**
     * c14 style; when set, writeTo puts the whole output inside the AlternateContent wrapper.
     */
    private ByteValueElement choiceStyle;

    AlternateContent6(XmlReader xmlReader) {
        super();
        // the c14 style is read only when its namespace is known, otherwise the plain style is used
        if (OoxmlNamespaces.knownNamespaces.contains("http://schemas.microsoft.com/office/drawing/2007/8/2/chart") && "c14".equals(xmlReader.getPrefix())) {
            choiceStyle = new ByteValueElement(xmlReader);
        } else {
            fallbackStyle = new ChartStyleElement(xmlReader);
        }
    }

    /**
     * Leaves both styles null, so writeTo writes nothing until a create method is called.
     */
    AlternateContent6() {
    }

    /**
     * The localName argument is not used: both branches write their child under the fixed name
     * "style".
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        if (choiceStyle != null) {
            xmlWriter.addRelationship("mc", "AlternateContent", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            if (choiceStyle != null) {
                xmlWriter.addRelationship("mc", "Choice", null);
                xmlWriter.writeRelationship(
                        "xmlns",
                        "c14",
                        null,
                        "http://schemas.microsoft.com/office/drawing/2007/8/2/chart");
                // Requires names the c14 prefix declared on this Choice element, so under markup
                // compatibility a consumer that does not know that namespace takes the Fallback
                // instead.
                xmlWriter.setAttribute("Requires", "c14");
                choiceStyle.writeTo("c14", xmlWriter, "style");
                xmlWriter.endElement();
            }
            if (fallbackStyle != null) {
                xmlWriter.addRelationship("mc", "Fallback", null);
                // The fallback keeps the caller's prefix, while the choice copy is always written
                // under c14.
                fallbackStyle.writeTo(prefix, xmlWriter, "style");
                xmlWriter.endElement();
            }
            xmlWriter.endElement();
        } else if (fallbackStyle != null) {
            fallbackStyle.writeTo(prefix, xmlWriter, "style");
        }
    }

    /**
     * A second call throws InvalidStateException instead of replacing the existing style, and
     * createChoiceStyle has the same guard; both also throw when the style was already filled from
     * XML.
     */
    public final ChartStyleElement createFallbackStyle() {
        if (fallbackStyle != null) {
            throw new InvalidStateException("Only one <style> element can be added.");
        }
        fallbackStyle = new ChartStyleElement();
        return fallbackStyle;
    }

    public final ByteValueElement createChoiceStyle() {
        if (choiceStyle != null) {
            throw new InvalidStateException("Only one <style> element can be added.");
        }
        choiceStyle = new ByteValueElement();
        return choiceStyle;
    }

    public final ChartStyleElement getFallbackStyle() {
        return fallbackStyle;
    }

    public final ByteValueElement getChoiceStyle() {
        return choiceStyle;
    }
}
