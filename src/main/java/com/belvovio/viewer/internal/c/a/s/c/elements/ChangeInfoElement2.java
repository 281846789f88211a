/*
 * Holds one change-info record as CoreProperties, either read from the reader's child elements or
 * created empty. It writes that record back as an office:change-info child inside the element
 * named by the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChangeInfoElement2 extends XmlElementBase
{
    public ChangeInfoElement2(XmlReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // Only a change-info child is taken, and a repeated one replaces the earlier
                // record; any other child name yields false.
                switch (changeInfoNames.indexOf(reader.getLocalName()))
                {
                    case 0: changeInfo = new CoreProperties(reader);
                        return true;
                    default: return false;
                }
            }
        });
    }

    public ChangeInfoElement2()
    {
        changeInfo = new CoreProperties();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        changeInfo.writeTo("office", writer, "change-info");
        writer.endElement();
    }

    private CoreProperties changeInfo;
    private static final StringIndexMap changeInfoNames = new StringIndexMap("change-info");
}
