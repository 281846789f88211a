/*
 * Reads and writes a text body made of optional declaration blocks, an ordered run of block-level
 * content and three optional page regions. The reading constructor takes the style:display
 * attribute, then dispatches each child by local name. Declaration and region children each fill a
 * single field. Headings, paragraphs, lists, tables, sections, indexes and change marks are
 * appended to items, each wrapped in an ElementHolder that records its element name. writeTo emits
 * the attribute, the declarations, the items in stored order and finally the regions, so output
 * follows this fixed grouping rather than input order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextContainer extends XmlElementBase {

    /**
     * Defaults to true in initFields and is written only when false.
     */
    private boolean display;
    /**
     * Single-instance children: a second occurrence of the same element replaces the earlier
     * value.
     */
    private TrackedChangesElement trackedChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclaration sequenceDecls;
    private UserFieldDeclarations userFieldDecls;
    private DdeConnections ddeConnectionDecls;
    /**
     * Set from alphabetical-index-auto-mark-file and written back under that same name.
     */
    private AutoMarkFileElement alphabeticalIndexAutoMark;
    /**
     * Block content in document order; each holder's name must be one of entries 7-22 and its
     * target the type the constructor creates for that name, because writeTo casts by name.
     */
    private ItemList<ElementHolder> items;
    /**
     * Region children are kept apart from items and always written after them.
     */
    private RegionElement regionLeft;
    private RegionElement regionCenter;
    private RegionElement regionRight;

    /**
     * One map serves both the attribute name at index 0 and child local names at 1-25; the case
     * numbers in the constructor and writeTo depend on this order.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "style:display",              //0
            "tracked-changes",            //1
            "variable-decls",            //2
            "sequence-decls",            //3
            "user-field-decls",            //4
            "dde-connection-decls",        //5
            "alphabetical-index-auto-mark-file",//6
            "h",                //7
            "p",                //8
            "list",                //9
            "table",                //10
            "section",                    //11
            "table-of-content",            //12
            "illustration-index",        //13
            "table-index",                //14
            "object-index",                //15
            "user-index",                //16
            "alphabetical-index",        //17
            "bibliography",                //18
            "index-title",                    //19
            "change",                    //20
            "change-start",                    //21
            "change-end",                    //22
            "region-left",                    //23
            "region-center",                //24
            "region-right"                //25
    );

    public TextContainer(final XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Only style:display is handled; any other attribute returns false.
                        display = ValueConverter.parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Cases 1-6 and 23-25 overwrite a field, cases 7-22 append to items, and names
                // outside the map return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        trackedChanges = new TrackedChangesElement(reader);
                        break;

                    case 2:
                        variableDecls = new VariableDeclarations(reader);
                        break;

                    case 3:
                        sequenceDecls = new SequenceDeclaration(reader);
                        break;

                    case 4:
                        userFieldDecls = new UserFieldDeclarations(reader);
                        break;

                    case 5:
                        ddeConnectionDecls = new DdeConnections(reader);
                        break;

                    case 6:
                        alphabeticalIndexAutoMark = new AutoMarkFileElement(reader);
                        break;

                    // Each block child is wrapped with the exact local name it was read under;
                    // that string, not the target's type, later selects how it is written.
                    case 7: {
                        OdfHeading heading = new OdfHeading(reader);
                        items.addItem(new ElementHolder("h", heading));
                        break;
                    }

                    case 8: {
                        TextContainer2 paragraph = new TextContainer2(reader);
                        items.addItem(new ElementHolder("p", paragraph));
                        break;
                    }

                    case 9: {
                        TextList2 list = new TextList2(reader);
                        items.addItem(new ElementHolder("list", list));
                        break;
                    }

                    case 10: {
                        Table2 table = new Table2(reader);
                        items.addItem(new ElementHolder("table", table));
                        break;
                    }

                    case 11: {
                        SectionElement section = new SectionElement(reader);
                        items.addItem(new ElementHolder("section", section));
                        break;
                    }

                    // Each index-like element has its own class, for example TextSection for
                    // table-of-content and TextIndexElement for bibliography, and writeTo must
                    // cast to the same class for that name.
                    case 12: {
                        TextSection tableOfContent = new TextSection(reader);
                        items.addItem(new ElementHolder("table-of-content", tableOfContent));
                        break;
                    }

                    case 13: {
                        TextIndex illustrationIndex = new TextIndex(reader);
                        items.addItem(new ElementHolder("illustration-index", illustrationIndex));
                        break;
                    }

                    case 14: {
                        TextIndexElement2 tableIndex = new TextIndexElement2(reader);
                        items.addItem(new ElementHolder("table-index", tableIndex));
                        break;
                    }

                    case 15: {
                        TextSection2 objectIndex = new TextSection2(reader);
                        items.addItem(new ElementHolder("object-index", objectIndex));
                        break;
                    }

                    case 16: {
                        TextIndexSection userIndex = new TextIndexSection(reader);
                        items.addItem(new ElementHolder("user-index", userIndex));
                        break;
                    }

                    case 17: {
                        TextIndexElement3 alphabeticalIndex = new TextIndexElement3(reader);
                        items.addItem(new ElementHolder("alphabetical-index", alphabeticalIndex));
                        break;
                    }

                    case 18: {
                        TextIndexElement bibliography = new TextIndexElement(reader);
                        items.addItem(new ElementHolder("bibliography", bibliography));
                        break;
                    }

                    case 19: {
                        IndexTitle indexTitle = new IndexTitle(reader);
                        items.addItem(new ElementHolder("index-title", indexTitle));
                        break;
                    }

                    // change, change-start and change-end share ChangeIdElement and differ only by
                    // the name kept in the holder, which writeTo uses to restore the element name.
                    case 20: {
                        ChangeIdElement change = new ChangeIdElement(reader);
                        items.addItem(new ElementHolder("change", change));
                        break;
                    }

                    case 21: {
                        ChangeIdElement changeStart = new ChangeIdElement(reader);
                        items.addItem(new ElementHolder("change-start", changeStart));
                        break;
                    }

                    case 22: {
                        ChangeIdElement changeEnd = new ChangeIdElement(reader);
                        items.addItem(new ElementHolder("change-end", changeEnd));
                        break;
                    }

                    // A region that appears before block content is still written after it, since
                    // writeTo emits regions last.
                    case 23:
                        regionLeft = new RegionElement(reader);
                        break;

                    case 24:
                        regionCenter = new RegionElement(reader);
                        break;

                    case 25:
                        regionRight = new RegionElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Builds an empty container: display true, no declarations, no items and no regions.
     */
    public TextContainer() {
        initFields();
    }

    private void initFields() {
        // True is the state that writes nothing, so a default-constructed container emits no
        // style:display attribute.
        display = true;
        // Created up front because parsing appends to it without a null check.
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        // Starts the element; the display attribute is set right after, before any child is
        // written.
        writer.addRelationship(prefix, element, null);

        // Inside this branch display is false, so the expression always yields "false".
        if (!display) {
            writer.setAttribute("style:display", display ? "true" : "false");
        }

        // Declarations are written in this fixed order regardless of how they appeared in the
        // input.
        if (trackedChanges != null) {
            trackedChanges.writeTo("text", writer, "tracked-changes");
        }

        if (variableDecls != null) {
            variableDecls.writeTo("text", writer, "variable-decls");
        }

        if (sequenceDecls != null) {
            sequenceDecls.writeTo("text", writer, "sequence-decls");
        }

        if (userFieldDecls != null) {
            userFieldDecls.writeTo("text", writer, "user-field-decls");
        }

        if (ddeConnectionDecls != null) {
            ddeConnectionDecls.writeTo("text", writer, "dde-connection-decls");
        }

        if (alphabeticalIndexAutoMark != null) {
            alphabeticalIndexAutoMark.writeTo("text", writer, "alphabetical-index-auto-mark-file");
        }

        // Items are replayed in insertion order; each holder's name picks both the cast and the
        // element name passed on to writeTo.
        final Iterator<ElementHolder> iterator = items.getItemIterator();
        try {
            while (iterator.hasNext()) {
                final ElementHolder obj = iterator.next();
                // A holder whose name falls outside 7-22 matches no case and writes nothing.
                switch (ATTRIBUTE_NAMES.indexOf(obj.getName())) {
                    case 7:
                        ((OdfHeading) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 8:
                        ((TextContainer2) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 9:
                        ((TextList2) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    // Tables go under the table prefix; every other item uses text.
                    case 10:
                        ((Table2) obj.getTarget()).writeTo("table", writer, obj.getName());
                        break;
                    case 11:
                        ((SectionElement) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 12:
                        ((TextSection) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 13:
                        ((TextIndex) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 14:
                        ((TextIndexElement2) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 15:
                        ((TextSection2) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 16:
                        ((TextIndexSection) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 17:
                        ((TextIndexElement3) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 18:
                        ((TextIndexElement) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 19:
                        ((IndexTitle) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 20:
                        ((ChangeIdElement) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 21:
                        ((ChangeIdElement) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                    case 22:
                        ((ChangeIdElement) obj.getTarget()).writeTo("text", writer, obj.getName());
                        break;
                }
            }
        } finally {
            // Disposal sits in finally so it happens even if an item's writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Regions follow all items and use the style prefix.
        if (regionLeft != null) {
            regionLeft.writeTo("style", writer, "region-left");
        }

        if (regionCenter != null) {
            regionCenter.writeTo("style", writer, "region-center");
        }

        if (regionRight != null) {
            regionRight.writeTo("style", writer, "region-right");
        }

        // Closes the element opened by addRelationship, after all children.
        writer.writeEndElement();
    }
}
