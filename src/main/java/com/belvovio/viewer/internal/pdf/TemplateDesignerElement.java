/*
 * Element named templateDesigner that holds one designer string, read from the XML node's text
 * when data is applied and carried over by deepClone.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlNode;

class TemplateDesignerElement extends BaseElement
{
	private String designerName;

    public final String getDesigner()
    {
        return designerName;
    }
    public final void setDesigner(String value)
    {
        // A null value keeps the current designer.
        if (value == null) return;
        designerName = value;
    }

    public TemplateDesignerElement()
    {
    }

    @Override
    void applyData(ParseContext context, XmlNode nd)
    {
        // The designer is set before the base class applies the rest of the node.
        setDesigner(context.getNonEmptyText(nd));
        super.applyData(context, nd);
    }

    @Override
    String getTagName()
    {
        return "templateDesigner";
    }

    @Override
    BaseElement newInstance()
    {
        return new TemplateDesignerElement();
    }

    @Override
    public Object deepClone()
    {
        TemplateDesignerElement clone = (TemplateDesignerElement)super.deepClone();
        // The designer is copied onto the clone after the base class has cloned the rest.
        clone.setDesigner(getDesigner());
        return clone;
	}
}
