/*
 * Holds a document marker and a slide marker read from "docMk" and "sldMk" children, and writes
 * them back under a fixed "pc" prefix. The no-argument constructor creates both markers. The
 * reading constructor sets only the markers that are present in the XML. writeTo emits the
 * document marker before the slide marker.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PowerPointCommandExt extends ElementBase {
    private PresentationCommand docMarker;
    private SlideIdElement sldMarker;

    private static final StringIndexMap markerNames = new StringIndexMap("docMk", "sldMk");

    public PowerPointCommandExt(XmlReader reader) {
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (markerNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        docMarker = new PresentationCommand(reader);
                        break;
                    }
                    case 1: {
                        sldMarker = new SlideIdElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PowerPointCommandExt() {
        docMarker = new PresentationCommand();
        sldMarker = new SlideIdElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        // The prefix argument is not used: the element is registered under "pc" with a constant
        // namespace string, and both children reuse that prefix.
        writer.addRelationship("pc", ns, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");

        docMarker.writeTo("pc", writer, "docMk");
        sldMarker.writeTo("pc", writer, "sldMk");
        writer.writeEndElement();
    }

    public final SlideIdElement getSldMarker() {
        return sldMarker;
    }
}
