/*
 * Adds nothing to ChartElement: both constructors only delegate, and the reading one passes the
 * XmlReader up so parsing is inherited unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartElementExt extends ChartElement
{
    public ChartElementExt(XmlReader reader)
    {
        super(reader);
    }

    public ChartElementExt()
    {
    }
}
