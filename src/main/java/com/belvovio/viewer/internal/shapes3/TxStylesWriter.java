package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.TextStyles;

/**
 * Serializes a TextStyles object as a PresentationML txStyles element for a slide export.
 * beginWrite and endWrite bracket the element, and its children are delegated to each style's own
 * writeTo with the p prefix.
 */
class TxStylesWriter extends ChartXmlElementBase
{


    final void writeTxStyles(TextStyles styles)
    {
        beginWrite();
        getXmlWriter().writeStartElement("p:txStyles");
        // Declares the a, r and p namespaces on the element itself, so the children can use those
        // prefixes without further declarations.
        getXmlWriter()
        .writeAttributeNs("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        getXmlWriter()
        .writeAttributeNs("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        getXmlWriter()
        .writeAttributeNs("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");

        // Absent parts are skipped. Those present are written in the order titleStyle, bodyStyle,
        // otherStyle, extLst, which is the child order the PresentationML schema gives txStyles.
        if (styles.getTitleStyle() != null)
        {
            styles.getTitleStyle().writeTo("p", getXmlWriter(), "titleStyle");
        }

        if (styles.getBodyStyle() != null)
        {
            styles.getBodyStyle().writeTo("p", getXmlWriter(), "bodyStyle");
        }

        if (styles.getOtherStyle() != null)
        {
            styles.getOtherStyle().writeTo("p", getXmlWriter(), "otherStyle");
        }

        if (styles.getExtensionList() != null)
        {
            styles.getExtensionList().writeTo("p", getXmlWriter(), "extLst");
        }

        getXmlWriter().endElement();
        endWrite();
    }

    public TxStylesWriter(RelationshipOwnerPart part, SlideExportContext context)
    {
        super(part, context);

    }


}
