/*
 * Reads and writes a presentation properties element with up to six optional child parts, each in
 * its own field. The reading constructor stores each recognised child by local name. writeTo emits
 * the present ones under the p prefix in a fixed order, after making sure the r and a prefixes are
 * declared. addExtensionList allows only one extension list, whether it came from parsing or an
 * earlier call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresentationProperties extends XmlElementBase {
    private PresentationShow htmlPubPr;
    private WebPublishProperties webPr;
    private PrintProperties prnPr;
    private PresentationPropertiesNode showPr;
    private ColorChoice2 clrMru;
    private ExtensionList7 extensionList;
    /**
     * Child element names in the order writeTo emits them; the index selects which field a child
     * fills.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            new String[]{"htmlPubPr", "webPr", "prnPr", "showPr", "clrMru", "extLst"});

    public PresentationProperties(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // A repeated child replaces the earlier one, so the last occurrence wins. Cases
                // break to the shared return true, while unknown names return false for
                // parseChildren to handle.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        PresentationProperties.this.htmlPubPr = new PresentationShow(reader);
                        break;
                    }

                    case 1: {
                        PresentationProperties.this.webPr = new WebPublishProperties(reader);
                        break;
                    }

                    case 2: {
                        PresentationProperties.this.prnPr = new PrintProperties(reader);
                        break;
                    }

                    case 3: {
                        PresentationProperties.this.showPr = new PresentationPropertiesNode(reader);
                        break;
                    }

                    case 4: {
                        PresentationProperties.this.clrMru = new ColorChoice2(reader);
                        break;
                    }

                    case 5: {
                        PresentationProperties.this.extensionList = new ExtensionList7(reader);
                        break;
                    }

                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    public PresentationProperties() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored; the element is always written as p in the namespace
        // given here.
        writer.addRelationship("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // The r and a prefixes are declared only when the writer cannot already resolve them, so a
        // declaration made by an enclosing element is not repeated.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        // Children go out in this fixed order no matter what order they were read in; null fields
        // are skipped.
        if (htmlPubPr != null) {
            htmlPubPr.writeTo("p", writer, "htmlPubPr");
        }

        if (webPr != null) {
            webPr.writeTo("p", writer, "webPr");
        }

        if (prnPr != null) {
            prnPr.writeTo("p", writer, "prnPr");
        }

        if (showPr != null) {
            showPr.writeTo("p", writer, "showPr");
        }

        if (clrMru != null) {
            clrMru.writeTo("p", writer, "clrMru");
        }

        if (extensionList != null) {
            extensionList.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Passing null removes showPr from the output, since writeTo skips null fields.
     */
    public final void setShowProperties(PresentationPropertiesNode showProperties) {
        showPr = showProperties;
    }

    /**
     * Throws InvalidStateException when a list already exists, including one read from the input;
     * otherwise creates an empty one, stores it and returns it.
     */
    public final DrawingContainer addExtensionList() {
        if (extensionList != null) {
            throw new InvalidStateException("Only one <extLst> element can be added.");
        } else {
            extensionList = new ExtensionList7();
            return extensionList;
        }
    }

    public final PresentationPropertiesNode getShowProperties() {
        return showPr;
    }

    /**
     * Null when no extLst was parsed or added.
     */
    public final DrawingContainer getExtensionList() {
        return extensionList;
    }
}
