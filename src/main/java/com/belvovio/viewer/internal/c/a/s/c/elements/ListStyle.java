/*
 * Models a list style: its name, display name, consecutive-numbering flag and an ordered list of
 * levels of three kinds. Parsing reads the attributes first, then wraps each number, bullet or
 * image level child in an ElementHolder tagged with its element name. writeTo uses that tag to
 * choose the type it casts the holder's target to, so a holder's name and target type must stay
 * paired. addLevel builds such pairs in code, and getLevels returns the same list object that
 * writeTo reads from, so changes made through it show up in the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Represents a list style with its number, bullet and image list levels.
/// </summary>
public class ListStyle extends XmlElementBase {
    private String styleName;
    private String displayName;
    private boolean consecutiveNumbering;
    /**
     * Each holder pairs an element name with the level object built for it; the order is the order
     * in which children were read or added.
     */
    private ItemList<ElementHolder> levels;

    /**
     * One map serves both attributes and children: indexes 0 to 2 are attribute names and 3 to 5
     * are the level element names, and the switches below rely on these numbers.
     */
    private static final StringIndexMap attributeKeys = new StringIndexMap(
            "style:name",
            "style:display-name",
            "text:consecutive-numbering",
            "list-level-style-number",
            "list-level-style-bullet",
            "list-level-style-image"
    );

    public ListStyle(final XmlReader reader) {
        initialize();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String value) {
                switch (attributeKeys.indexOf(attrName)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        displayName = value;
                        return true;
                    case 2:
                        // Only text:consecutive-numbering sets the flag; without it the false set
                        // by initialize() stays.
                        consecutiveNumbering = ValueConverter.toBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children are matched by full name against indexes 3 to 5; a child named like one
                // of the attributes gets an index from 0 to 2, falls to default and returns false.
                switch (attributeKeys.indexOf(reader.getName())) {
                    case 3: {
                        final ListLevel3 numberLevel = new ListLevel3(reader);
                        levels.addItem(new ElementHolder("list-level-style-number", numberLevel));
                        break;
                    }
                    case 4: {
                        final ListLevel2 bulletLevel = new ListLevel2(reader);
                        levels.addItem(new ElementHolder("list-level-style-bullet", bulletLevel));
                        break;
                    }
                    case 5: {
                        final ListLevelElement imageLevel = new ListLevelElement(reader);
                        levels.addItem(new ElementHolder("list-level-style-image", imageLevel));
                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public ListStyle() {
        initialize();
    }

    private void initialize() {
        // Set explicitly so both constructors start from the same state before any attributes are
        // read.
        this.consecutiveNumbering = false;
        this.levels = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        // style:name is set even when styleName was never assigned.
        writer.setAttribute("style:name", this.styleName);
        if (this.displayName != null)
            writer.setAttribute("style:display-name", this.displayName);
        // The flag is written only when it is true, so a parsed "false" is dropped on output.
        if (this.consecutiveNumbering)
            writer.setAttribute("text:consecutive-numbering", this.consecutiveNumbering ? "true" : "false");

        Iterator iterator = this.levels.createIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The holder's name selects the cast; a holder whose name is not one of the three
                // level names is passed over and not written.
                switch (attributeKeys.indexOf(holder.getName())) {
                    case 3:
                        ((ListLevel3) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 4:
                        ((ListLevel2) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;
                    case 5:
                        ((ListLevelElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                        break;

                    default:
                        break;
                }
            }
        } finally {
            // In the finally block so a Disposable iterator is released even if a level's writeTo
            // throws.
            if (TypeUtil.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.endElement();
    }

    public final ElementHolder addLevel(String name) {
        ElementHolder holder;

        // Only names at indexes 3 to 5 are accepted. For example, "list-level-style-bullet" adds a
        // holder with a new ListLevel2, while "style:name" maps to index 0 and throws.
        switch (attributeKeys.indexOf(name)) {
            case 3:
                holder = new ElementHolder("list-level-style-number", new ListLevel3());
                break;
            case 4:
                holder = new ElementHolder("list-level-style-bullet", new ListLevel2());
                break;
            case 5:
                holder = new ElementHolder("list-level-style-image", new ListLevelElement());
                break;

            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        // The holder is appended after any existing levels and is also returned, so the caller can
        // fill in its target.
        this.levels.addItem(holder);

        return holder;
    }

    public final String getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    public final ItemList<ElementHolder> getLevels(){
        return this.levels;
    }
}
