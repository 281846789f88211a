/*
 * Models the value element of a field or draw, where the first child node holds the actual value.
 * valueTypes maps each value kind's element name to the case numbers used by valueEquals and
 * setValueText. getValueText and textOf read the first child as text through Matchable, and
 * setValueText parses a string into that child according to its kind, or creates a text child when
 * there is none. bindAttributes binds both the value kinds and the shapes such as rectangle, which
 * the subform background renders.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BooleanUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.GuidValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

class ValueElement2 extends ContentElement2
{
    /**
     * The order matters: indexOf gives text 0, boolean 1, date 2, dateTime 3, decimal 4, exData 5,
     * float 6, integer 7 and time 8, and the switches below depend on these numbers.
     */
    private final static NameIndex valueTypes = new NameIndex(
            "text", 
            "boolean", "date", "dateTime", "decimal", "exData", "float", "integer", "time");

    ValueElement2()
    {
        ElementAttributeFactory.createBoolAttribute(this, "override", false);
    }


    @Override
    void bindAttributes(ParseContext parseContext, XmlNode2 source)
    {
        // Besides the nine value kinds, the binder also accepts arc, image, line and rectangle,
        // none of which has a case in the switches below.
        NodeBinder nb = new NodeBinder(
            new String[]
                {
                    ArcElement.getName60(), "boolean", "date", "dateTime", "decimal", "exData", "float", ImageElement.elementName(), "integer", 
                    LineElement.getNodeName(), RectangleElement.getTagName(), "text", "time"
                }, this);
        nb.bindNodes(parseContext, source, this);
        super.bindAttributes(parseContext, source);
    }


    @Override
    ContentElement2 newElement()
    {
        return new ValueElement2();
    }


     static String getTypeName()
    {
        return "value";
    }


     static String textOf(ContentElement2 child)
    {
        // A child that does not implement Matchable yields null. Otherwise its text is formatted
        // with the invariant culture, so the result does not depend on the locale.
        Matchable match = TypeHelper.tryCast(child, Matchable.class);
        return match == null ? null : match.format(CultureInfo2.getInvariantCulture());
    }


    String getValueText()
    {
        // With no child nodes there is no value, and null is returned rather than an empty string.
        if (getNodes().getCount() == 0)
        {
            return null;
        }
        return textOf((ContentElement2) getNodes().get(0));
    }


    void addTextNode()
    {
        ElementFactory factory = ElementFactory.getInstance();
        // The node is built by the shared factory under the name text and cast to XfaText. It is
        // appended after any existing nodes, so it becomes the value only when the list was empty.
        XfaText text = (XfaText) factory.createElement("text", 1);
        text.setParent((ProcessContext)this);
        getNodes().add(text);
    }


    boolean valueEquals(ContentElement2 otherObj)
    {
        // An empty value or a null argument is never equal to anything.
        if (getNodes().getCount() == 0 || otherObj == null)
        {
            return false;
        }
        ContentElement2 currentObj = (ContentElement2) getNodes().get(0);

        // elements of different kinds are compared by their text
        if (!StringHelper.areEqual(currentObj.getElementName(), otherObj.getElementName()))
        {
            // Elements of different kinds are compared by their text in the invariant culture, so
            // both must implement Matchable or the cast throws.
            return StringHelper.areEqual(((Matchable) currentObj).format(CultureInfo2.getInvariantCulture()),
                    ((Matchable) otherObj).format(CultureInfo2.getInvariantCulture()));
        }

        // Here both elements have the same name, so each case casts both sides to that kind's
        // class. Names outside valueTypes fall through to false.
        switch ((int) valueTypes.indexOf(otherObj.getElementName()))
        {
            case 0:
                return StringHelper.areEqual(((XfaText) otherObj).getText(), ((XfaText) currentObj).getText());

            case 1:
                return BooleanUtil.areEqual(((BooleanElement) otherObj).isBoolValue(), ((BooleanElement) currentObj).isBoolValue());

            case 2:
                return StringHelper.areEqual(((DateElement) otherObj).getValue(), ((DateElement) currentObj).getValue());

            case 3:
                return StringHelper.areEqual(((DateTimeElement) otherObj).getValue(), ((DateTimeElement) currentObj).getValue());

            case 4:
                // The current value is boxed before comparison, because the other side's getValue
                // is compared with equals.
                return ((DecimalElement) otherObj).getValue().equals(TypeHelper.box(((DecimalElement) currentObj).getValue()));

            case 5:
                return StringHelper.areEqual(((ExData) otherObj).getContent(), ((ExData) currentObj).getContent());

            case 6:
                return ((FloatElement) otherObj).getValue().equals(TypeHelper.box(((FloatElement) currentObj).getValue()));

            case 7:
                // The integer kind is handled as a PageNumberField and compared by its number.
                return ((PageNumberField) otherObj).getNumber().equals(TypeHelper.box(((PageNumberField) currentObj).getNumber()));

            case 8:
                return StringHelper.areEqual(((TimeElement) otherObj).getText(), ((TimeElement) currentObj).getText());

        }
        return false;
    }


    void setValueText(String value)
    {
        if (getNodes().getCount() == 0)
        {
            // With no child nodes, a new text node holding the string becomes the value.
            XfaText xfaText = new XfaText(this, value);
            getNodes().add(xfaText);
            return;
        }

        ContentElement2 currentObj = (ContentElement2) getNodes().get(0);

        switch ((int) valueTypes.indexOf(currentObj.getElementName()))
        {
            case 0:
                XfaText xfaTextCurrent = (XfaText) currentObj;
                xfaTextCurrent.setText(value);
                break;

            case 1:
                BooleanElement boolCurrent = (BooleanElement) currentObj;
                // The string is parsed as an integer and any nonzero number sets true, so "1"
                // gives true and "0" gives false.
                boolCurrent.setBoolValue(IntParser.parse(value) != 0);
                break;

            case 2:
                DateElement dateCurrent = (DateElement) currentObj;
                dateCurrent.setValue(value);
                break;

            case 3:
                DateTimeElement dateTimeCurrent = (DateTimeElement) currentObj;
                dateTimeCurrent.setValue(value);
                break;

            case 4:
                DecimalElement decimalCurrent = (DecimalElement) currentObj;
                // The decimal is parsed with style flags 511 and the invariant culture, and a
                // clone of the parsed value is stored.
                decimalCurrent.setValue(
                    GuidValue.parseWithStyles(value, 511, CultureInfo2.getInvariantCulture()).cloneValue());
                break;

            case 5:
                ExData exDataCurrent = (ExData) currentObj;
                exDataCurrent.setContent(value);
                break;

            case 6:
                FloatElement flCurrent = (FloatElement) currentObj;
                // The float and integer kinds use the same style flags 511 and the invariant
                // culture.
                flCurrent.setValue(Float.valueOf(FloatHelper.parseWithStyles(value, 511, CultureInfo2.getInvariantCulture())));
                break;

            case 7:
                PageNumberField pnCurrent = (PageNumberField) currentObj;
                pnCurrent.setNumber(Integer.valueOf(IntParser.parseWithStyles(
                    value, 511, CultureInfo2.getInvariantCulture())));
                break;

            case 8:
                TimeElement timeCurrent = (TimeElement) currentObj;
                timeCurrent.setText(value);
                break;
        }
    }


    @Override
    String getElementName()
    {
        return ValueElement2.getTypeName();
    }

    @Override
    SizeF2 adjustBounds(SizeF2 areaBounds)
    {
        // The bounds are adjusted by the first child, so there must be at least one child node.
        return ((ContentElement2) getNodes().get(0)).adjustBounds(areaBounds.copy());
    }

}
