/*
 * Models an element with a type attribute and child formula (f), number-format formula (nf) and
 * lvl entries, reading them from XML and writing them back in a fixed order. One StringIndexMap
 * serves both parsing passes: index 0 is the type attribute, and indexes 1 to 3 are the child
 * names. The no-argument constructor, together with createFormula, setFormula and addLevel, lets
 * callers build the same structure in code before calling writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.formats.office.core.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberFormatElement3 extends XmlElementBase {
    private int type;
    private ColumnSettings formula;
    private ColumnSettings nfFormula;
    private ItemList<StringCache> levels;
    /**
     * Shared lookup for attribute and child names. The position of each name is the case number
     * used in both handlers, so reordering the names shifts every case.
     */
    private static final StringIndexMap NUMBER_FORMAT_ATTRIBUTES;

    public NumberFormatElement3(final XmlReader xmlReader) {
        super();
        // initDefaults must run before parsing so that levels exists when lvl children arrive.
        this.initDefaults();
        this.parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attributeName, final String value) {
                switch (NumberFormatElement3.NUMBER_FORMAT_ATTRIBUTES.indexOf(attributeName)) {
                    case 0: {
                        // The type string is coded as an int through DataDimensionType, and
                        // writeTo turns it back with DataDimensionType.format.
                        NumberFormatElement3.this.type = DataDimensionType.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // A repeated f or nf child replaces the earlier one, while each lvl child is
                // appended, so levels keeps document order.
                switch (NumberFormatElement3.NUMBER_FORMAT_ATTRIBUTES.indexOf(xmlReader.getLocalName())) {
                    case 1: {
                        NumberFormatElement3.this.formula = new ColumnSettings(xmlReader);
                        break;
                    }
                    case 2: {
                        NumberFormatElement3.this.nfFormula = new ColumnSettings(xmlReader);
                        break;
                    }
                    case 3: {
                        final StringCache stringCache = new StringCache(xmlReader);
                        NumberFormatElement3.this.levels.addItem(stringCache);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only by the three handled cases, which break out of the switch instead
                // of returning.
                return true;
            }
        });
    }

    public NumberFormatElement3() {
        super();
        this.initDefaults();
    }

    private void initDefaults() {
        this.type = 0;
        this.levels = new ItemList<StringCache>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(prefix, localName, null);
        // type is always written, even when it still holds the default 0.
        writer.setAttribute("type", DataDimensionType.format(this.type));
        // Children are written as f, then nf, then every lvl in insertion order. f and nf are
        // skipped when null.
        if (this.formula != null) {
            this.formula.writeTo("cx", writer, "f");
        }
        if (this.nfFormula != null) {
            this.nfFormula.writeTo("cx", writer, "nf");
        }
        final Iterator<StringCache> iterator = this.levels.createIterator();
        try {
            while (iterator.hasNext()) {
                final StringCache stringCache = iterator.next();
                stringCache.writeTo("cx", writer, "lvl");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    public final ColumnSettings createFormula() {
        // Guards against a second formula. setFormula below replaces the current one without this
        // check.
        if (this.formula != null) {
            throw new InvalidStateException("Only one <f> element can be added.");
        }
        return this.formula = new ColumnSettings();
    }

    public final void setFormula(final ColumnSettings formula) {
        this.formula = formula;
    }

    public final StringCache addLevel() {
        // Each call appends a new empty StringCache and returns it for the caller to fill. It is
        // written after any earlier levels.
        final StringCache stringCache = new StringCache();
        this.levels.addItem(stringCache);
        return stringCache;
    }

    public final int getType() {
        return this.type;
    }

    public final void setType(final int type) {
        this.type = type;
    }

    public final ColumnSettings getFormula() {
        return this.formula;
    }

    public final StringCache[] getLevels() {
        return this.levels.toArray(new StringCache[0]);
    }

    static {
        NUMBER_FORMAT_ATTRIBUTES = new StringIndexMap("type", "f", "nf", "lvl");
    }
}
