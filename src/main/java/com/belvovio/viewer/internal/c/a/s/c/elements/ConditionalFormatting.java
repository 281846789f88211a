/*
 * Reads a conditional-formatting element from an XmlReader and writes the same shape back through
 * a TransitionalUriWriter. It holds a pivot flag, a sqref string, an ordered list of rule elements
 * and an optional extension list. The reading constructor applies defaults first, then handles
 * attributes, then child elements. writeTo emits the attributes, then the rules in list order,
 * then the extensions, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.DisposableIterator;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ConditionalFormatting extends XmlElementBase {
    private boolean pivot;
    private String sqref;
    private ItemList<ConditionalFormattingRule> rules;
    private ExtensionList2 extensions;

    /**
     * One name table serves both passes: indices 0 and 1 are attribute names and 2 and 3 are child
     * element names. The switch cases in both handlers must stay in step with this order.
     */
    private static final StringIndexMap attributeIndex =
            new StringIndexMap("pivot", "sqref", "cfRule", "extLst");


    public ConditionalFormatting(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeIndex.indexOf(name)) {
                    case 0:
                        pivot = ValueConverter.toBoolean(value);
                        return true;
                    case 1:
                        sqref = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Each cfRule child is appended, so rules keep their document order, while a
                // second extLst replaces the earlier one. Returning false hands any other child
                // back to parseChildren.
                switch (attributeIndex.indexOf(reader.getLocalName())) {
                    case 2:
                        ConditionalFormattingRule rule = new ConditionalFormattingRule(reader);
                        rules.addItem(rule);
                        break;
                    case 3:
                        extensions = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ConditionalFormatting() {
        initDefaults();
    }

    /**
     * Runs before parsing so that rules can be appended to an existing list, and so that pivot
     * reads false when the attribute is absent.
     */
    private void initDefaults() {
        pivot = false;
        rules = new ItemList<>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String value) {
        writer.addRelationship(name, value, null);
        // pivot is written only when true, so a false value and a missing attribute give the same
        // output.
        if (pivot) {
            writer.setAttribute("pivot", pivot ? "1" : "0");
        }
        if (sqref != null) {
            writer.setAttribute("sqref", sqref);
        }
        Iterator<ConditionalFormattingRule> iterator = rules.getIterator();
        // The finally block disposes the iterator even if writing a rule throws, and only when the
        // iterator implements DisposableIterator.
        try {
            while (iterator.hasNext()) {
                ConditionalFormattingRule rule = iterator.next();
                rule.writeTo("ssml", writer, "cfRule");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        if (extensions != null) {
            extensions.writeTo("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }
}
