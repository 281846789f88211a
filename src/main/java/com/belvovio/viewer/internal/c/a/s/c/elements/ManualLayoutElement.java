/*
 * Wraps an optional manualLayout child and an optional extLst child, filled from the reader or
 * through addManualLayout and setExtensionList. writeTo writes them back in that fixed order with
 * the c prefix and skips any that are null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.api.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ManualLayoutElement extends XmlElementBase
{
    public ManualLayoutElement(XmlReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader child)
            {
                // A repeated manualLayout or extLst child replaces the earlier one; unknown names
                // return false without touching either field.
                switch (layoutNames.indexOf(reader.getLocalName()))
                {
                    case 0: manualLayout = new LayoutProperties(reader);
                        break;
                    case 1: extensionList = new ExtensionList4(reader);
                        break;
                    default: return false;
                }
                return true;
            }
        });
    }

    public ManualLayoutElement()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (manualLayout != null)
            manualLayout.writeTo("c", writer, "manualLayout");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");
        writer.endElement();
    }

    /**
     * Creates the layout only once: a second call throws InvalidStateException rather than
     * replacing the existing layout and its settings.
     */
    public final LayoutProperties addManualLayout()
    {
        if (manualLayout != null)
            throw new InvalidStateException("Only one <manualLayout> element can be added.");
        manualLayout = new LayoutProperties();
        return manualLayout;
    }

    /**
     * The cast means any DrawingContainer that is not an ExtensionList4 throws ClassCastException;
     * passing null clears the list, so writeTo skips it.
     */
    public final void setExtensionList(DrawingContainer content) { extensionList = (ExtensionList4) content; }
    public final LayoutProperties getManualLayout() { return manualLayout; }
    public final DrawingContainer getExtensionList() { return extensionList; }

    private LayoutProperties manualLayout;
    private ExtensionList4 extensionList;
    private static final StringIndexMap layoutNames = new StringIndexMap("manualLayout", "extLst");
}
