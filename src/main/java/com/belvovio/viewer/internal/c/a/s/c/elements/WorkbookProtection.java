/*
 * Models workbook protection settings: two 16-bit password values and three lock flags, all
 * attributes of an empty element. Both constructors call resetDefaults first, so 0xffff marks an
 * unset password and false marks an unset lock. Reading then overwrites these from attributes, and
 * writeTo emits only values that differ from the defaults.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.Int16;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.core.api.shared.platform.arrays2.xml3.ElementReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class WorkbookProtection extends XmlElementBase
{
    private int workbookPassword;
    private int revisionsPassword;
    private boolean lockStructure;
    private boolean lockWindows;
    private boolean lockRevision;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
        "workbookPassword",
        "revisionsPassword",
        "lockStructure",
        "lockWindows",
        "lockRevision");

    public WorkbookProtection(final ElementReader e)
    {
        resetDefaults();

        parseAttributes(e, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(final String name, final String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        // Both password attributes are parsed with Int16.parseWithRadix, passing
                        // the same radix argument.
                        workbookPassword = Int16.parseWithRadix(value, 515);
                        return true;
                    case 1:
                        revisionsPassword = Int16.parseWithRadix(value, 515);
                        return true;
                    case 2:
                        lockStructure = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        lockWindows = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        lockRevision = ValueConverter.parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        parseEmpty(e);
    }

    public WorkbookProtection()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // 0xffff is the no-password value that writeTo checks for.
        workbookPassword = 0xffff;
        revisionsPassword = 0xffff;

        lockStructure = false;
        lockWindows = false;
        lockRevision = false;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
    {
        writer.addRelationship(prefix, localName, null);

        // Only the low 16 bits are compared and written. For example, 0x12345 masks to 0x2345,
        // which differs from 0xffff, so it is written with the "X4" format; 0x1FFFF masks to
        // 0xFFFF and is left out like the default.
        if ((workbookPassword & 0xffff) != 0xffff)
        {
            writer.setAttribute(
                "workbookPassword",
                IntUtils.toStringFormat(workbookPassword & 0xffff & 0xffff, "X4"));
        }

        if ((revisionsPassword & 0xffff) != 0xffff)
        {
            writer.setAttribute(
                "revisionsPassword",
                IntUtils.toStringFormat(revisionsPassword & 0xffff & 0xffff, "X4"));
        }

        // As with the passwords, only non-default values are written, so a set flag always appears
        // as "1".
        if (lockStructure)
            writer.setAttribute("lockStructure", lockStructure ? "1" : "0");

        if (lockWindows)
            writer.setAttribute("lockWindows", lockWindows ? "1" : "0");

        if (lockRevision)
            writer.setAttribute("lockRevision", lockRevision ? "1" : "0");

        writer.endElement();
    }
}
