/*
 * Groups three optional page-settings children (header/footer, margins, page setup): the reading
 * constructor keeps the last matching child of each name, and writeTo re-emits the non-null ones
 * under the "cx" prefix in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageLayout extends XmlElementBase {
    private HeaderFooter headerFooter;
    private PageMargins pageMargins;
    private PrintSettings pageSetup;

    /**
     * Indices 0 to 2 select which field a child element fills; any other name makes the handler
     * return false.
     */
    private static final StringIndexMap childNames = new StringIndexMap("headerFooter", "pageMargins", "pageSetup");

    public PageLayout(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        headerFooter = new HeaderFooter(reader);
                        break;
                    case 1:
                        pageMargins = new PageMargins(reader);
                        break;
                    case 2:
                        pageSetup = new PrintSettings(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    /**
     * Leaves all three children null, so writeTo emits an empty element.
     */
    public PageLayout() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Output order is always headerFooter, pageMargins, pageSetup, regardless of input order;
        // a null field writes nothing.
        if (this.headerFooter != null) {
            headerFooter.writeTo("cx", writer, "headerFooter");
        }
        if (this.pageMargins != null) {
            pageMargins.writeTo("cx", writer, "pageMargins");
        }
        if (this.pageSetup != null) {
            pageSetup.writeTo("cx", writer, "pageSetup");
        }
        writer.endElement();
    }
}
