/*
 * Holds up to two drawing-shape controls, a choice and a fallback, and writes them either inside a
 * markup-compatibility AlternateContent block or as a bare fallback control. Reading fills only
 * one of the two slots, and it picks the slot from the element's namespace prefix. Each create
 * method fills its slot at most once. writeTo emits the mc wrapper only when a choice control
 * exists, so a lone fallback is written without any mc elements.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.OoxmlNamespaces;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AlternateContent extends XmlElementBase {
    private DrawingShape fallbackControl;
    private DrawingShape choiceControl;

    /**
     * The element becomes the choice control only when the VML namespace is among the known
     * namespaces and the current prefix is "v". Any other element, such as one with a "p" prefix,
     * becomes the fallback.
     */
    AlternateContent(XmlReader xmlReader) {
        if (OoxmlNamespaces.knownNamespaces.contains("urn:schemas-microsoft-com:vml")
                && "v".equals(xmlReader.getPrefix())) {
            choiceControl = new DrawingShape(xmlReader);
        } else {
            fallbackControl = new DrawingShape(xmlReader);
        }
    }

    AlternateContent() {
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        // With a choice present, the output is mc:AlternateContent, then mc:Choice (declaring
        // xmlns:v and Requires="v"), then mc:Fallback if one exists. Each addRelationship here is
        // paired with a writeEndElement, so the nesting stays balanced.
        if (choiceControl != null) {
            xmlWriter.addRelationship("mc", "AlternateContent",
                    "http://schemas.openxmlformats.org/markup-compatibility/2006");
            if (choiceControl != null) {
                xmlWriter.addRelationship("mc", "Choice", null);
                xmlWriter.writeRelationship(((String) "xmlns"), ((String) "v"), null, "urn:schemas-microsoft-com:vml");
                xmlWriter.setAttribute(((String) "Requires"), ((String) "v"));
                // The choice is always written with the "p" prefix, while the fallback reuses the
                // caller's first argument.
                choiceControl.writeTo("p", xmlWriter, "control");
                xmlWriter.writeEndElement();
            }
            if (fallbackControl != null) {
                xmlWriter.addRelationship("mc", "Fallback", null);
                fallbackControl.writeTo(localName, xmlWriter, "control");
                xmlWriter.writeEndElement();
            }
            xmlWriter.writeEndElement();
        } else {
            // Without a choice, the fallback is written on its own. With neither control set,
            // nothing is written at all.
            if (fallbackControl != null) {
                fallbackControl.writeTo(localName, xmlWriter, "control");
            }
        }
    }

    /**
     * Throws when a fallback already exists, including one created while reading.
     */
    public final DrawingShape createFallbackControl() {
        if (fallbackControl != null) {
            throw new InvalidStateException("Only one <control> element can be added.");
        }
        fallbackControl = new DrawingShape();
        return fallbackControl;
    }

    public final DrawingShape createChoiceControl() {
        if (choiceControl != null) {
            throw new InvalidStateException("Only one <control> element can be added.");
        }
        choiceControl = new DrawingShape();
        return choiceControl;
    }

    public final DrawingShape getFallbackControl() {
        return fallbackControl;
    }

    public final DrawingShape getChoiceControl() {
        return choiceControl;
    }
}
