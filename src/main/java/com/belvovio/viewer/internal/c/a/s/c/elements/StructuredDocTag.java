/*
 * Holds up to three child elements, read by name from an XmlReader and written back under the w
 * prefix in the fixed order sdtPr, sdtEndPr, sdtContent. The element has no attributes of its own.
 * Absent children stay null and are skipped on output, and a repeated child replaces the earlier
 * one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Structured document tag with its &lt;sdtPr&gt;, &lt;sdtEndPr&gt; and
 &lt;sdtContent&gt; child elements.
*/
public class StructuredDocTag extends XmlElementBase {

    public StructuredDocTag(XmlReader reader) {
        class ElementChildHandler implements ChildHandler {
            public boolean handleChild(XmlReader childReader) {
                // the current child is read from the constructor's reader
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        sdtProperties = new SdtProperties(reader);
                        break;
                    }
                    case 1: {
                        sdtEndProperties = new RunContainerNode(reader);
                        break;
                    }
                    case 2: {
                        sdtContent = new ParagraphContent(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        }
        parseChildren(reader, new ElementChildHandler());
    }

    /** Creates empty element. */
    public StructuredDocTag() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elementName) {
        // Children are written in field order regardless of read order, each under the w prefix,
        // between this call and writeEndElement.
        uriWriter.addRelationship(prefix, elementName, null);

        if (sdtProperties != null) {
            sdtProperties.writeTo("w", uriWriter, "sdtPr");
        }
        if (sdtEndProperties != null) {
            sdtEndProperties.writeTo("w", uriWriter, "sdtEndPr");
        }
        if (sdtContent != null) {
            sdtContent.writeTo("w", uriWriter, "sdtContent");
        }

        uriWriter.writeEndElement();
    }

    // sdtPr element
    private SdtProperties sdtProperties;

    // sdtEndPr element
    private RunContainerNode sdtEndProperties;

    // sdtContent element
    private ParagraphContent sdtContent;

    private static final StringIndexMap childNames
            = new StringIndexMap("sdtPr", "sdtEndPr", "sdtContent");
}
