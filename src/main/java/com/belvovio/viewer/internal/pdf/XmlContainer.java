/*
 * Element2 whose save format is set to XML at construction.
 */
package com.belvovio.viewer.internal.pdf;

public class XmlContainer extends Element2 {
    public XmlContainer()
    {
        format = SaveFormat.Xml;
    }
}
