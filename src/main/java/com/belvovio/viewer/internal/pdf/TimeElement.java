/*
 * Holds a time value as raw text taken from the source XML. bindAttributes stores that text,
 * deepClone carries it over, and format and matches expose it through the Matchable interface, the
 * same way ValueElement2 reads and compares its first child. The use and usehref attributes
 * default to empty strings.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class TimeElement extends ContentElement2 implements Matchable
{
    private String text;

    public String getText()
    {
        return this.text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public TimeElement()
    {
        ElementAttributeFactory.createStringAttribute(this, "use", StringHelper.Empty);
        ElementAttributeFactory.createStringAttribute(this, "usehref", StringHelper.Empty);
    }


    @Override
    public Object deepClone()
    {
        TimeElement result = (TimeElement)super.deepClone();
        // The text lives in a field outside the attribute set, so it is copied onto the clone
        // returned by the base class.
        result.text = this.text;
        return result;
    }


    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 source)
    {
        // The text is read from the source node before the base class binds the attributes.
        this.text = parseContext.getText(source);
        super.bindAttributes(parseContext, source);
    }


    @Override
    ContentElement2 newElement()
    {
        return new TimeElement();
    }


    @Override
    String getElementName()
    {
        return "time";
    }


    String getUse()
    {
        return (String) getAttribute("use").getValue();
    }

    void setUse(String value)
    {
        getAttribute("use").setValue(value);
    }


    String getUseHref()
    {
        return (String) getAttribute("usehref").getValue();
    }

    void setUseHref(String value)
    {
        getAttribute("usehref").setValue(value);
    }


    @Override
    public String format(CultureInfo2 culture)
    {
        // The culture is ignored, and the stored text is returned unchanged.
        return this.text;
    }


    @Override
    public boolean matches(String value)
    {
        // A null text matches nothing, not even a null value.
        if (this.text == null)
        {
            return false;
        }
        return StringHelper.areEqual(this.text, value);
    }
}
