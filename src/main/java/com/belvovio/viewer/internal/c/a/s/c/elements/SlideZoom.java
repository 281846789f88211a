/*
 * Holds a slide zoom element: one SlideReference and an optional ExtensionList7. Reading fills
 * whichever of the two children appear. writeTo uses the pslz prefix and declares the p166, a, r
 * and p prefixes when the writer cannot resolve them yet. It then writes sldZmObj, followed by
 * extLst if present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SlideZoom extends XmlElementBase {
    private SlideReference slideZoomObject;
    private ExtensionList7 extensionList;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            new String[]{"sldZmObj", "extLst"});

    public SlideZoom(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // A repeated child replaces the earlier one. Cases fall out of the switch to
                // return true, and unknown names return false for parseChildren.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        SlideZoom.this.slideZoomObject = new SlideReference(reader);
                        break;
                    }

                    case 1: {
                        SlideZoom.this.extensionList = new ExtensionList7(reader);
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

    /**
     * Creates an empty SlideReference because writeTo writes slideZoomObject without a null check;
     * extensionList stays null and is skipped.
     */
    public SlideZoom() {
        this.slideZoomObject = new SlideReference();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // The prefix argument is ignored in favour of pslz and the namespace given here.
        writer.addRelationship("pslz", localName, "http://schemas.microsoft.com/office/powerpoint/2016/slidezoom");
        // Each prefix is declared only when resolveUri returns null, so one already declared by an
        // enclosing element is not repeated.
        if (writer.resolveUri("http://schemas.microsoft.com/office/powerpoint/2016/6/main") == null) {
            writer.writeRelationship("xmlns", "p166", (String) null, "http://schemas.microsoft.com/office/powerpoint/2016/6/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "a", (String) null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/presentationml/2006/main") == null) {
            writer.writeRelationship("xmlns", "p", (String) null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        // sldZmObj is always written before extLst, whatever the input order.
        this.slideZoomObject.writeTo("pslz", writer, "sldZmObj");
        if (this.extensionList != null) {
            this.extensionList.writeTo("pslz", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Returns the held reference, so changes made to it show up in the next writeTo.
     */
    public final SlideReference getSlideZoomObject() {
        return this.slideZoomObject;
    }
}
