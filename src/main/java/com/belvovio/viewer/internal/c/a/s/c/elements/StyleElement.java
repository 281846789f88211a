/*
 * Models a style definition made of three parts: attributes under the style: prefix, an ordered
 * list of property blocks of eleven kinds, and a list of map entries. The reading constructor sets
 * defaults and fills the attributes. It then wraps each property child in an ElementHolder tagged
 * with its element name, while map children go to their own list. createChild and addProperties
 * add blocks when a style is built in code. writeTo writes the attributes, then every property
 * block in list order, then every map entry, and closes the element; the name stored in each
 * holder decides the cast used to write its block.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class StyleElement extends XmlElementBase
{
    private String name;
    private String displayName;
    private String parentStyleName;
    private String nextStyleName;
    private String listStyleName;
    private String masterPageName;
    /**
     * Written only when true, so false and a missing attribute give the same output.
     */
    private boolean autoUpdate;
    private String dataStyleName;
    private String styleClass;
    /**
     * Unsigned 32-bit level kept in a long; the default set in initDefaults keeps it out of the
     * output.
     */
    private long defaultOutlineLevel;
    /**
     * Integer code from StyleFamilyEnum; it is 0 until a style:family attribute or setFamily
     * changes it, and writeTo always writes it.
     */
    private int family;
    /**
     * Property blocks in input or insertion order; writeTo picks each block's cast from its
     * holder's name, which must be one of the table entries at indexes 11 to 21 to be written.
     */
    private ItemList<ElementHolder> properties;
    /**
     * map children, written after all property blocks however they were interleaved in the input.
     */
    private ItemList<ConditionalFormat> mapEntries;
    /**
     * Indexes 0 to 10 are attribute names and 11 to 22 are child element names, so one lookup
     * serves both handlers, writeTo and createChild.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public StyleElement(final XmlReader reader) {
        // Defaults go first so both lists exist before children are added and missing attributes
        // keep their unset values.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (StyleElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        StyleElement.this.name = value;
                        return true;
                    }
                    case 1: {
                        StyleElement.this.displayName = value;
                        return true;
                    }
                    case 2: {
                        StyleElement.this.parentStyleName = value;
                        return true;
                    }
                    case 3: {
                        StyleElement.this.nextStyleName = value;
                        return true;
                    }
                    case 4: {
                        StyleElement.this.listStyleName = value;
                        return true;
                    }
                    case 5: {
                        StyleElement.this.masterPageName = value;
                        return true;
                    }
                    case 6: {
                        // The text is converted by ValueConverter.parseBoolean; since writeTo
                        // prints the attribute only when it is true, a value parsed as false is
                        // dropped on output.
                        StyleElement.this.autoUpdate = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        StyleElement.this.dataStyleName = value;
                        return true;
                    }
                    case 8: {
                        StyleElement.this.styleClass = value;
                        return true;
                    }
                    case 9: {
                        // Example: style:default-outline-level="2" stores 2, which differs from
                        // the unset marker and so is written again by writeTo.
                        StyleElement.this.defaultOutlineLevel = parseUnsignedLong(value);
                        return true;
                    }
                    case 10: {
                        StyleElement.this.family = StyleFamilyEnum.parseValue(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // The child name is matched against the table, where indexes 11 to 22 are child
                // names; an element named like one of the attributes at 0 to 10 falls to default.
                switch (StyleElement.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 11: {
                        final ChartProperties chartProperties = new ChartProperties(reader);
                        // The holder keeps the element name next to the parsed object, so the
                        // block can be written back under the same name and cast to the right
                        // class.
                        StyleElement.this.properties.addItem(new ElementHolder("chart-properties", chartProperties));
                        break;
                    }
                    case 12: {
                        final GraphicProperties graphicProperties = new GraphicProperties(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("graphic-properties", graphicProperties));
                        break;
                    }
                    case 13: {
                        final TableCellStyle cellStyle = new TableCellStyle(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("table-cell-properties", cellStyle));
                        break;
                    }
                    case 14: {
                        final ParagraphProperties paragraphProperties = new ParagraphProperties(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("paragraph-properties", paragraphProperties));
                        break;
                    }
                    case 15: {
                        final TextProperties2 textProperties = new TextProperties2(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("text-properties", textProperties));
                        break;
                    }
                    case 16: {
                        final PageStyle pageStyle = new PageStyle(reader);
                        // section-properties is parsed as a PageStyle; it is the holder name, not
                        // the class, that decides how writeTo and createChild treat it.
                        StyleElement.this.properties.addItem(new ElementHolder("section-properties", pageStyle));
                        break;
                    }
                    case 17: {
                        final RubyProperties rubyProperties = new RubyProperties(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("ruby-properties", rubyProperties));
                        break;
                    }
                    case 18: {
                        final TableProperties3 tableProperties = new TableProperties3(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("table-properties", tableProperties));
                        break;
                    }
                    case 19: {
                        final TableColumnElement columnElement = new TableColumnElement(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("table-column-properties", columnElement));
                        break;
                    }
                    case 20: {
                        final TableRowProperties rowProperties = new TableRowProperties(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("table-row-properties", rowProperties));
                        break;
                    }
                    case 21: {
                        final DrawPageProperties drawPageProperties = new DrawPageProperties(reader);
                        StyleElement.this.properties.addItem(new ElementHolder("drawing-page-properties", drawPageProperties));
                        break;
                    }
                    case 22: {
                        final ConditionalFormat conditionalFormat = new ConditionalFormat(reader);
                        // Map entries skip the holder list and go to mapEntries, keeping them
                        // apart from the property blocks.
                        StyleElement.this.mapEntries.addItem(conditionalFormat);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                // Every recognised child reaches this line and is reported as handled; unknown
                // names have already returned false.
                return true;
            }
        });
    }
    
    public StyleElement() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.autoUpdate = false;
        // max unsigned 32-bit value marks the outline level as unset
        this.defaultOutlineLevel = 4294967295L;
        // Family 0 is still written by writeTo, because the family attribute has no condition
        // there.
        this.family = 0;
        this.properties = new ItemList<ElementHolder>();
        this.mapEntries = new ItemList<ConditionalFormat>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Written even when null, unlike the optional strings below, which are left out when
        // unset.
        writer.setAttribute("style:name", this.name);
        if (this.displayName != null) {
            writer.setAttribute("style:display-name", this.displayName);
        }
        if (this.parentStyleName != null) {
            writer.setAttribute("style:parent-style-name", this.parentStyleName);
        }
        if (this.nextStyleName != null) {
            writer.setAttribute("style:next-style-name", this.nextStyleName);
        }
        if (this.listStyleName != null) {
            writer.setAttribute("style:list-style-name", this.listStyleName);
        }
        if (this.masterPageName != null) {
            writer.setAttribute("style:master-page-name", this.masterPageName);
        }
        if (this.autoUpdate) {
            writer.setAttribute("style:auto-update", this.autoUpdate ? "true" : "false");
        }
        if (this.dataStyleName != null) {
            writer.setAttribute("style:data-style-name", this.dataStyleName);
        }
        if (this.styleClass != null) {
            writer.setAttribute("style:class", this.styleClass);
        }
        // Only the low 32 bits are compared, so a level of 4294967295 counts as unset and is left
        // out.
        if ((this.defaultOutlineLevel & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("style:default-outline-level", ValueConverter.formatUnsigned(this.defaultOutlineLevel));
        }
        // The code is turned back into its name through StyleFamilyEnum, the reverse of the parse
        // in the attribute handler.
        writer.setAttribute("style:family", StyleFamilyEnum.formatValue(this.family));
        final Iterator<ElementHolder> iterator = this.properties.getIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder holder = iterator.next();
                // The holder name is looked up again to choose the cast; a holder whose name is
                // not one of the eleven property names matches no case and is passed over without
                // output.
                switch (StyleElement.ATTRIBUTE_NAMES.indexOf(holder.getName())) {
                    // Each block is written with prefix style and the holder's own name, so the
                    // output name matches the one it was read or created with.
                    case 11: {
                        ((ChartProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 12: {
                        ((GraphicProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 13: {
                        ((TableCellStyle)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 14: {
                        ((ParagraphProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 15: {
                        ((TextProperties2)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 16: {
                        ((PageStyle)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 17: {
                        ((RubyProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 18: {
                        ((TableProperties3)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 19: {
                        ((TableColumnElement)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 20: {
                        ((TableRowProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                    case 21: {
                        ((DrawPageProperties)holder.getTarget()).writeTo("style", writer, holder.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Disposal sits in finally, so an exception from one block still releases the iterator
            // before the exception propagates.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        // Map entries are written only after every property block, each with prefix style and name
        // map.
        final Iterator<ConditionalFormat> iterator2 = this.mapEntries.getIterator();
        try {
            while (iterator2.hasNext()) {
                iterator2.next().writeTo("style", writer, "map");
            }
        }
        finally {
            if (TypeUtil.isAssignable(iterator2, Disposable.class)) {
                ((Disposable)iterator2).dispose();
            }
        }
        writer.endElement();
    }
    
    /**
     * Builds an empty block of the named kind, appends it to properties and returns its holder so
     * the caller can fill it in. Example: createChild("table-row-properties") looks up index 20,
     * wraps a new TableRowProperties and adds it at the end of the list.
     */
    public final ElementHolder createChild(final String name) {
        ElementHolder result;
        switch (StyleElement.ATTRIBUTE_NAMES.indexOf(name)) {
            case 11: {
                result = new ElementHolder("chart-properties", new ChartProperties());
                break;
            }
            case 12: {
                result = new ElementHolder("graphic-properties", new GraphicProperties());
                break;
            }
            case 13: {
                result = new ElementHolder("table-cell-properties", new TableCellStyle());
                break;
            }
            case 14: {
                result = new ElementHolder("paragraph-properties", new ParagraphProperties());
                break;
            }
            case 15: {
                result = new ElementHolder("text-properties", new TextProperties2());
                break;
            }
            case 16: {
                result = new ElementHolder("section-properties", new PageStyle());
                break;
            }
            case 17: {
                result = new ElementHolder("ruby-properties", new RubyProperties());
                break;
            }
            case 18: {
                result = new ElementHolder("table-properties", new TableProperties3());
                break;
            }
            case 19: {
                result = new ElementHolder("table-column-properties", new TableColumnElement());
                break;
            }
            case 20: {
                result = new ElementHolder("table-row-properties", new TableRowProperties());
                break;
            }
            case 21: {
                result = new ElementHolder("drawing-page-properties", new DrawPageProperties());
                break;
            }
            default: {
                // Names outside indexes 11 to 21, including map and every attribute name, throw
                // InvalidStateException and add nothing to the list.
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        this.properties.addItem(result);
        return result;
    }
    
    /**
     * Appends the holder as given without checking its name; writeTo passes over holders whose
     * name matches no property kind.
     */
    public final void addProperties(final ElementHolder item) {
        this.properties.addItem(item);
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(final String value) {
        this.name = value;
    }
    
    public final String getParentStyleName() {
        return this.parentStyleName;
    }
    
    public final int getFamily() {
        return this.family;
    }
    
    public final void setFamily(final int value) {
        this.family = value;
    }
    
    /**
     * Returns the field itself, so changes made through it show up the next time writeTo runs.
     */
    public final ItemList<ElementHolder> getProperties() {
        return this.properties;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "style:name", "style:display-name", "style:parent-style-name", "style:next-style-name", "style:list-style-name", "style:master-page-name", "style:auto-update", "style:data-style-name", "style:class", "style:default-outline-level", "style:family", "chart-properties", "graphic-properties", "table-cell-properties", "paragraph-properties", "text-properties", "section-properties", "ruby-properties", "table-properties", "table-column-properties", "table-row-properties", "drawing-page-properties", "map" });
    }
}
