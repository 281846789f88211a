/*
 * Models an element named "integer" whose value is a nullable Integer, read from the XML input
 * during attribute binding. format renders the value through the given culture. matchesValue
 * parses a string with the invariant culture and compares it numerically. Both treat a missing
 * number as no value.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.FormatCulture;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xml.XmlInput;

class PageNumberField extends ContentElement2 implements Matchable {
    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer value) {
        this.number = value;
    }

    private Integer number = null;

    String getUse() {
        return (String) getProperty("use").getValue();
    }

    void setUse(String value) {
        getProperty("use").setValue(value);
    }

    String getUseHref() {
        return (String) getProperty("usehref").getValue();
    }

    void setUseHref(String value) {
        getProperty("usehref").setValue(value);
    }

    @Override
    public Object deepClone() {
        // Copies number onto the clone explicitly after the base clone.
        PageNumberField result = (PageNumberField) super.deepClone();
        result.number = this.number;
        return result;
    }

    @Override
    void bindAttributes(ParseContext context, XmlInput input) {
        // The number is parsed before the base binding runs.
        this.number = context.parseInteger(input);
        super.bindAttributes(context, input);
    }

    @Override
    ContentElement2 newElement() {
        return new PageNumberField();
    }

    @Override
    String getElementName() {
        return "integer";
    }

    @Override
    public String format(FormatCulture culture) {
        if (number == null) {
            return null;

        }
        return IntHelper.toString(number.intValue(), culture);
    }

    @Override
    public boolean matchesValue(String value) {
        if (number == null) {
            return false;
        }

        // Any RuntimeException from parsing, such as on text that is not an integer, yields false
        // rather than propagating.
        try {
            return IntHelper.areEqual(IntHelper.parse(value, FormatCulture.getInvariant()), number.intValue());
        } catch (RuntimeException e) {
            return false;
        }
    }
}
