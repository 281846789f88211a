/*
 * Holds an icon set rule: which icon set to use, three display flags and a list of conditional
 * value children. The reader constructor starts from defaults, overwrites them from attributes,
 * then collects cfvo children in order. writeTo writes back only the attributes that differ from
 * those defaults, followed by the cfvo children under the "ssml" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class IconSet extends XmlElementBase {
    private int iconSet;
    private boolean showValue;
    private boolean percent;
    private boolean reverse;
    private ItemList<ConditionalValueElement> cfvos;

    /**
     * Index of the default icon set, used both to initialise iconSet and in writeTo to decide
     * whether the attribute is needed.
     */
    public static final int DEFAULT_ICON_SET = IconSetLookup.iconSetIndexOf("3TrafficLights1");

    /**
     * One table serves both passes: indexes 0 to 3 are attribute names and index 4 is the cfvo
     * child name.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("iconSet", "showValue",
            "percent", "reverse", "cfvo");

    public IconSet(final XmlReader reader) {
        initDefaults();
        {
            parseAttributes(reader, new XmlElementBase.AttributeHandler() {
                @Override
                public boolean handleAttribute(String localName, String value) {
                    switch (ELEMENT_NAMES.indexOf(localName)) {
                        case 0: {
                            // The name is stored as its index from IconSetLookup and turned back
                            // into a name by iconSetName when written.
                            iconSet = IconSetLookup.iconSetIndexOf(value);
                            return true;
                        }
                        case 1: {
                            showValue = ValueConverter.parseBoolean(value);
                            return true;
                        }
                        case 2: {
                            percent = ValueConverter.parseBoolean(value);
                            return true;
                        }
                        case 3: {
                            reverse = ValueConverter.parseBoolean(value);
                            return true;
                        }
                    }

                    return false;
                }
            });
        }
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only a cfvo child is accepted here; a child named like an attribute, such as
                // iconSet, matches index 0 and still returns false.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 4: {
                        ConditionalValueElement conditionalValue = new ConditionalValueElement(reader);
                        cfvos.addItem(conditionalValue);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    public IconSet() {
        initDefaults();
    }

    /**
     * These defaults must match the checks in writeTo, since an attribute equal to its default is
     * not written and reading it back restores it from here.
     */
    private void initDefaults() {
        this.iconSet = DEFAULT_ICON_SET;
        this.showValue = true;
        this.percent = true;
        this.reverse = false;
        this.cfvos = new ItemList<ConditionalValueElement>();
    }

    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespacePrefix, localName, null);

        if (this.iconSet != DEFAULT_ICON_SET)
            writer.setAttribute("iconSet", IconSetLookup.iconSetName(this.iconSet));

        // Inside this branch showValue is false, so the written value is always "0"; the same
        // holds for percent below, while reverse can only write "1".
        if (!this.showValue)
            writer.setAttribute("showValue", this.showValue ? "1" : "0");

        if (!this.percent)
            writer.setAttribute("percent", this.percent ? "1" : "0");

        if (this.reverse)
            writer.setAttribute("reverse", this.reverse ? "1" : "0");

        {
            Iterator<ConditionalValueElement> conditionalValueElementIterator = this.cfvos.getEnumerator();
            try {
                while (conditionalValueElementIterator.hasNext()) {
                    ConditionalValueElement conditionalValue = conditionalValueElementIterator.next();
                    conditionalValue.writeTo("ssml", writer, "cfvo");
                }
            } finally {
                // Disposing in finally releases the iterator even if writing a cfvo throws.
                if (TypeUtil.isAssignable(conditionalValueElementIterator, Disposable.class)) {
                    ((Disposable)conditionalValueElementIterator).dispose();
                }
            }
        }

        writer.writeEndElement();
    }
}
