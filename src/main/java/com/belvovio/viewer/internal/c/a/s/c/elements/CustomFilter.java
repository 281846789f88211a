/*
 * Models one custom filter condition as an operator code plus a comparison value, both read from
 * and written to XML attributes. The operator defaults to equal, whether the filter is built or
 * read without an operator attribute, and writeTo leaves that default out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CustomFilter extends XmlElementBase {

    private int operator;
    private String value;

    /**
     * Operator code for equal, used both as the default and in writeTo's check for omitting the
     * attribute.
     */
    public static final int OPERATOR_EQUAL = ComparisonOperator2.parseIndex("equal");

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "operator",
            "val");

    public CustomFilter(XmlReader xmlReader) {
        super();
        initFields();

        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // Operator names are turned into codes by ComparisonOperator2.parseIndex,
                        // and writeTo turns them back into names with formatName.
                        operator = ComparisonOperator2.parseIndex(value);
                        return true;
                    case 1:
                        CustomFilter.this.value = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The element carries only attributes, so no children are dispatched before parseEmpty.
        parseEmpty(xmlReader);
    }

    public CustomFilter() {
        initFields();
    }

    private void initFields() {
        operator = OPERATOR_EQUAL;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // Example: a filter read with operator="equal" and one read with no operator attribute
        // both write no operator attribute, so they give the same output.
        if (operator != OPERATOR_EQUAL) {
            xmlWriter.setAttribute("operator", ComparisonOperator2.formatName(operator));
        }
        // A null value, as in a filter built with the no-argument constructor, omits val.
        if (value != null) xmlWriter.setAttribute("val", value);
        xmlWriter.endElement();
    }
}
