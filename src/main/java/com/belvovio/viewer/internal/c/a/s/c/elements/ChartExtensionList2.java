/*
 * Wraps at most one extLst child: the reading constructor keeps the last "extLst" element it is
 * handed, and writeTo writes it back under the "cx" prefix when present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartExtensionList2 extends XmlElementBase
{
    private ExtensionListElement extLst;
    private static final StringIndexMap extLstName;

    public ChartExtensionList2(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Only "extLst", at index 0, is accepted; any other child name returns false.
                switch (ChartExtensionList2.extLstName.indexOf(reader.getLocalName())) {
                    case 0: {
                        ChartExtensionList2.this.extLst = new ExtensionListElement(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Starts with extLst null, so writeTo writes no child until setExtLst supplies one.
     */
    public ChartExtensionList2() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter uriWriter, final String localName) {
        uriWriter.addRelationship(prefix, localName, null);
        if (this.extLst != null) {
            this.extLst.writeTo("cx", uriWriter, "extLst");
        }
        uriWriter.writeEndElement();
    }

    public final void setExtLst(final ExtensionListElement value) {
        this.extLst = value;
    }

    public final ExtensionListElement getExtLst() {
        return this.extLst;
    }

    static {
        extLstName = new StringIndexMap("extLst");
    }
}
