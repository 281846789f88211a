/*
 * Reads and writes an element carrying an r:link relationship attribute and an optional extLst
 * child, held as ExtensionList6. The reader constructor fills both from XML. writeTo binds the
 * relationships namespace to the r prefix when the writer cannot already resolve it, then writes
 * r:link and, if present, the extension list under the a prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HyperlinkElement5 extends XmlElementBase
{

    private String linkId;

    private ExtensionList6 extensionList;

    /**
     * One map serves both handlers: index 0 is accepted only as an attribute and index 1 only as a
     * child name.
     */
    private static final StringIndexMap LINK_ATTRIBUTES = new StringIndexMap("r:link", "extLst");

    public HyperlinkElement5(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (LINK_ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        linkId = value;
                        return true;
                }
                
                return false;
            }
        });        
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader _reader)
            {
                switch (LINK_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 1:
                        extensionList = new ExtensionList6(reader);
                        return true;
                }
                
                return false;
            }
        });
    }

    public HyperlinkElement5()
    {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        // The r prefix used by r:link needs this declaration, so it is added whenever resolveUri
        // finds no binding for the namespace yet.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        writer.setAttribute("r:link", linkId);
        if (extensionList != null)
            extensionList.writeTo("a", writer, "extLst");

        writer.writeEndElement();
    }
}
