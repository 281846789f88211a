/*
 * Represents an element with a type attribute and the children f, nf and any number of lvl, read
 * from XML by the reader constructor and written back by writeTo. The type is stored as a
 * CategoryKind code, f and nf as ColumnSettings, and each lvl as a StringCache2 kept in input
 * order. initFields runs in both constructors, so the level list exists before parsing or
 * addLevel. writeTo always emits the children in the order f, nf, lvl, whatever order the input
 * used.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.engine.shared.platform.system.xml.XmlInputReader;

import java.util.Iterator;

public class NumberingLevel extends XmlElementBase {
    
    /**
     * CategoryKind code; it is 0 after initFields and is always written as the type attribute.
     */
    private int type;
    
    private ColumnSettings formula;
    
    private ColumnSettings negativeFormula;
    
    private ItemList<StringCache2> levels;
    
    private static final StringIndexMap attributeKeys;
    
    public NumberingLevel(final XmlInputReader reader) {
        super();
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (NumberingLevel.attributeKeys.indexOf(name)) {
                    case 0: {
                        NumberingLevel.this.type = CategoryKind.indexOf(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlInputReader reader2) {
                // Child names sit at indices 1 to 3 of the same map that holds the type attribute
                // at 0; a repeated f or nf replaces the earlier one.
                switch (NumberingLevel.attributeKeys.indexOf(reader.getLocalName())) {
                    case 1: {
                        NumberingLevel.this.formula = new ColumnSettings(reader);
                        break;
                    }
                    case 2: {
                        NumberingLevel.this.negativeFormula = new ColumnSettings(reader);
                        break;
                    }
                    case 3: {
                        final StringCache2 level = new StringCache2(reader);
                        NumberingLevel.this.levels.addItem(level);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Reached only after a recognised child, so unknown children go to the default
                // case and return false.
                return true;
            }
        });
    }
    
    public NumberingLevel() {
        super();
        this.initFields();
    }
    
    private void initFields() {
        this.type = 0;
        this.levels = new ItemList<StringCache2>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        writer.setAttribute("type", CategoryKind.nameOf(this.type));
        if (this.formula != null) {
            // Children are written with the cx prefix under the fixed names f, nf and lvl, so the
            // output order does not depend on the parse order.
            this.formula.writeTo("cx", writer, "f");
        }
        if (this.negativeFormula != null) {
            this.negativeFormula.writeTo("cx", writer, "nf");
        }
        final Iterator iterator = this.levels.itemIterator();
        try {
            while (iterator.hasNext()) {
                ((StringCache2) iterator.next()).writeTo("cx", writer, "lvl");
            }
        }
        finally {
            // Disposes the iterator in finally whenever it implements Disposable, even if a level
            // fails to write.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Creates and stores the f child only once; a second call throws InvalidStateException, while
     * setFormula below replaces or clears it without that check.
     */
    public final ColumnSettings newFormula() {
        if (this.formula != null) {
            throw new InvalidStateException("Only one <f> element can be added.");
        }
        return this.formula = new ColumnSettings();
    }
    
    public final void setFormula(final ColumnSettings value) {
        this.formula = value;
    }
    
    /**
     * Appends a new empty level at the end of the list and returns it for the caller to fill;
     * levels are written in this order.
     */
    public final StringCache2 addLevel() {
        final StringCache2 level = new StringCache2();
        this.levels.addItem(level);
        return level;
    }
    
    public final int getType() {
        return this.type;
    }
    
    public final void setType(final int value) {
        this.type = value;
    }
    
    public final ColumnSettings getFormula() {
        return this.formula;
    }
    
    /**
     * Returns the levels as an array in list order, built through toArray.
     */
    public final StringCache2[] getLevels() {
        return this.levels.toArray(new StringCache2[0]);
    }
    
    static {
        // Index 0 is the attribute name and indices 1 to 3 are child names, matching the case
        // numbers above.
        attributeKeys = new StringIndexMap("type", "f", "nf", "lvl");
    }
}
