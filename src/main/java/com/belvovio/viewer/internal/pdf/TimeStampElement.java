/*
 * Models the timeStamp element of a field. When its parent is an XfaField, bindAttributes creates
 * a text form field and makes it editable or not from the parent's access mode. render then places
 * that form field at the given location and size, applies the parent's validate rules, and records
 * it on the page. The canvas is added to the page in every case. The element accepts no child
 * elements.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.foundation.rendering.Canvas2;
import com.belvovio.viewer.internal.foundation.rendering.TextFormField;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class TimeStampElement extends TextBlockRenderer
{
	/**
	 * Created only in bindAttributes and only under an XfaField parent, so render must cope with
	 * it being null.
	 */
	private TextFormField stamp; 

    public TimeStampElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "server", StringHelper.Empty);
        ElementAttributeFactory.createObjectAttribute(this, "type", TypeHelper.box(XfaEnums.RequiredState.optional));
    }


     @Override
     String[] getChildNames()
    {
        // An empty list, so no child elements are accepted.
        return new String[0];
    }


    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 source)
    {
        XfaField field = TypeHelper.tryCast(getParentElement(), XfaField.class);
        if (field != null)
        {
            // Begins with an empty location, text and size; render supplies the real location and
            // size later.
            stamp = new TextFormField(PointF2.Empty.copy(), StringHelper.Empty, Size2.toSizeF(Size2.Empty).copy(), true);
            // the stamp is editable unless the field is read-only or non-interactive
            stamp.setEditable(!(field.getAccess().equals(XfaEnums.ReadOnlyMode.readOnly)
                    || field.getAccess().equals(XfaEnums.ReadOnlyMode.nonInteractive)));
        }
        super.bindAttributes(parseContext, source);
    }


    @Override
    ContentElement2 newElement()
    {
        return new TimeStampElement();
    }


     static String getElementName7()
    {
        return "timeStamp";
    }


    @Override
    String getElementName()
    {
        return TimeStampElement.getElementName7();
    }


    @Override
    public void render(Canvas2 g, Canvas2 masterCanvas, ApsNodeCollection pdfPage, PointF2 location, SizeF2 size)
    {
        if (stamp != null)
        {
            // The size and location are copied before they are handed to the form field, so later
            // changes by the caller do not move it.
            stamp.setSize(size.copy());
            stamp.setLocation(location.copy());
            stamp.setCanvas(g);

            XfaField field = TypeHelper.tryCast(getParentElement(), XfaField.class);
            if (field != null)
            {
                // The parent's validate child is cast directly to ValidationTests before it is
                // applied to the form field.
                applyValidation((ValidationTests)field.getChildByName(ValidationTests.getValidateName()), stamp);
            }
            pdfPage.addRecord(stamp);
        }
        // The canvas is added even when there is no form field, so whatever was drawn on it still
        // reaches the page.
        pdfPage.addApsNode(g);
        
    }
}
