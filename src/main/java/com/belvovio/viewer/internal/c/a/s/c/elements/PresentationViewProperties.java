/*
 * Wraps the slide view properties (cSldViewPr) and an optional extension list (extLst). Both are
 * read from child elements and written back in that order with the "p" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PresentationViewProperties extends XmlElementBase
{
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Written unconditionally, so viewProperties must not be null. The no-arg constructor
        // ensures this, but the reading constructor sets it only when a cSldViewPr child is
        // present.
        this.viewProperties.writeTo("p", writer, "cSldViewPr");
        if (this.extensionList != null) {
            this.extensionList.writeTo("p", writer, "extLst");
        }
        writer.endElement();
    }
    
    public PresentationViewProperties(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                // A repeated child replaces the earlier one, so the last cSldViewPr or extLst
                // wins.
                switch (PresentationViewProperties.attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        PresentationViewProperties.this.viewProperties = new PresentationView(reader);
                        break;
                    }
                    case 1: {
                        PresentationViewProperties.this.extensionList = new ExtensionList7(reader);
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
     * Creates the required view properties so a newly built instance can be written.
     */
    public PresentationViewProperties() {
        this.viewProperties = new PresentationView();
    }
    
    public final PresentationView getViewProperties() {
        return this.viewProperties;
    }
    
    private PresentationView viewProperties;
    private ExtensionList7 extensionList;
    private static final StringIndexMap attributeNames = new StringIndexMap("cSldViewPr", "extLst");
}
