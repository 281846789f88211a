/*
 * Parses a text body element and writes it back in a fixed order. The parsing constructor reads
 * the style:display attribute, stores each declaration and region child in its own field, and
 * appends each content child to an ordered list paired with its tag name. writeTo emits the
 * attribute only when it is false, then the declarations, then the content list in stored order,
 * then the regions, and finally closes the element. The constructor and writeTo share the
 * elementNames positions as case numbers. The tag name kept in each holder tells writeTo which
 * class to cast back to.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TextBody2 extends XmlElementBase {
    /**
     * Defaults to true in initFields; only a false value is written back.
     */
    private boolean display;
    /**
     * This field and the five below hold single declaration children: each stays null when absent,
     * is skipped by writeTo, and a repeated child replaces the one parsed before it.
     */
    private TrackedChangesElement trackedChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclaration sequenceDecls;
    private UserFieldDeclarations userFieldDecls;
    private DdeConnections ddeConnectionDecls;
    private AutoMarkFileElement autoMarkIndex;
    /**
     * Content children in document order; each holder pairs the tag name with the parsed object,
     * and writeTo switches on that name to pick the cast and the output name.
     */
    private ItemList<ElementHolder> elements;
    /**
     * The three region fields behave like the declaration fields but are written after the content
     * list with the style prefix.
     */
    private RegionElement regionLeft;
    private RegionElement regionCenter;
    private RegionElement regionRight;
    /**
     * Index 0 is the attribute name and indices 1 to 25 are child tag names. Both switch
     * statements in this class rely on these positions as case numbers, so inserting or reordering
     * an entry means renumbering the cases.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "style:display",
            "tracked-changes",
            "variable-decls",
            "sequence-decls",
            "user-field-decls",
            "dde-connection-decls",
            "alphabetical-index-auto-mark-file",
            "h",
            "p",
            "list",
            "table",
            "section",
            "table-of-content",
            "illustration-index",
            "table-index",
            "object-index",
            "user-index",
            "alphabetical-index",
            "bibliography",
            "index-title",
            "change",
            "change-start",
            "change-end",
            "region-left",
            "region-center",
            "region-right");

    /**
     * Sets defaults first so absent attributes and children keep them, then reads attributes, then
     * walks the child elements.
     */
    public TextBody2(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only style:display is accepted; any other attribute, even one whose name matches
                // a child tag in the same map, falls to the default and returns false.
                switch (elementNames.indexOf(name)) {
                    case 0: // Display
                        {
                            // The parsed result replaces the true default set in initFields.
                            display = ValueConverter.parseBoolean(value);
                            return true;
                        }
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Index 0, the attribute name, has no case here, so a child with that name falls
                // to the default.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    // Cases 1 to 6 fill single fields; a repeated tag overwrites the earlier
                    // object.
                    case 1: // TrackedChanges
                        {
                            trackedChanges = new TrackedChangesElement(reader);
                            break;
                        }
                    case 2: // VariableDecls
                        {
                            variableDecls = new VariableDeclarations(reader);
                            break;
                        }
                    case 3: // SequenceDecls
                        {
                            sequenceDecls = new SequenceDeclaration(reader);
                            break;
                        }
                    case 4: // UserFieldDecls
                        {
                            userFieldDecls = new UserFieldDeclarations(reader);
                            break;
                        }
                    case 5: // DdeConnectionDecls
                        {
                            ddeConnectionDecls = new DdeConnections(reader);
                            break;
                        }
                    case 6: // AutoMarkIndex
                        {
                            autoMarkIndex = new AutoMarkFileElement(reader);
                            break;
                        }
                    // Cases 7 to 22 append in read order, storing the tag name so writeTo can
                    // restore both the order and the concrete type.
                    case 7: // Heading
                        {
                            OdfHeading heading = new OdfHeading(reader);
                            elements.addItem(new ElementHolder("h", heading));
                            break;
                        }
                    case 8: // Paragraph
                        {
                            TextContainer2 paragraph = new TextContainer2(reader);
                            elements.addItem(new ElementHolder("p", paragraph));
                            break;
                        }
                    case 9: // List
                        {
                            TextList2 list = new TextList2(reader);
                            elements.addItem(new ElementHolder("list", list));
                            break;
                        }
                    // Tables are the one content child that writeTo emits under the table prefix
                    // rather than text.
                    case 10: // Table
                        {
                            Table2 table = new Table2(reader);
                            elements.addItem(new ElementHolder("table", table));
                            break;
                        }
                    case 11: // Section
                        {
                            SectionElement section = new SectionElement(reader);
                            elements.addItem(new ElementHolder("section", section));
                            break;
                        }
                    case 12: // TableOfContent
                        {
                            // table-of-content is read as TextSection; the matching cast in
                            // writeTo must name the same class or the write throws
                            // ClassCastException.
                            TextSection tableOfContent = new TextSection(reader);
                            elements.addItem(new ElementHolder("table-of-content", tableOfContent));
                            break;
                        }
                    case 13: // IllustrationIndex
                        {
                            TextIndex illustrationIndex = new TextIndex(reader);
                            elements.addItem(new ElementHolder("illustration-index", illustrationIndex));
                            break;
                        }
                    case 14: // TableIndex
                        {
                            TextIndexElement2 tableIndex = new TextIndexElement2(reader);
                            elements.addItem(new ElementHolder("table-index", tableIndex));
                            break;
                        }
                    case 15: // ObjectIndex
                        {
                            TextSection2 objectIndex = new TextSection2(reader);
                            elements.addItem(new ElementHolder("object-index", objectIndex));
                            break;
                        }
                    case 16: // UserIndex
                        {
                            TextIndexSection userIndex = new TextIndexSection(reader);
                            elements.addItem(new ElementHolder("user-index", userIndex));
                            break;
                        }
                    case 17: // AlphabeticalIndex
                        {
                            TextIndexElement3 alphabeticalIndex = new TextIndexElement3(reader);
                            elements.addItem(new ElementHolder("alphabetical-index", alphabeticalIndex));
                            break;
                        }
                    case 18: // Bibliography
                        {
                            TextIndexElement bibliography = new TextIndexElement(reader);
                            elements.addItem(new ElementHolder("bibliography", bibliography));
                            break;
                        }
                    case 19: // IndexTitle
                        {
                            IndexTitle indexTitle = new IndexTitle(reader);
                            elements.addItem(new ElementHolder("index-title", indexTitle));
                            break;
                        }
                    // change, change-start and change-end all parse into ChangeIdElement, so only
                    // the stored holder name keeps them apart on output.
                    case 20: // Change
                        {
                            ChangeIdElement changeElement = new ChangeIdElement(reader);
                            elements.addItem(new ElementHolder("change", changeElement));
                            break;
                        }
                    case 21: // ChangeStart
                        {
                            ChangeIdElement changeElement = new ChangeIdElement(reader);
                            elements.addItem(new ElementHolder("change-start", changeElement));
                            break;
                        }
                    case 22: // ChangeEnd
                        {
                            ChangeIdElement changeElement = new ChangeIdElement(reader);
                            elements.addItem(new ElementHolder("change-end", changeElement));
                            break;
                        }
                    // Cases 23 to 25 fill the region fields, and the last occurrence of each wins.
                    case 23: // RegionLeft
                        {
                            regionLeft = new RegionElement(reader);
                            break;
                        }
                    case 24: // RegionCenter
                        {
                            regionCenter = new RegionElement(reader);
                            break;
                        }
                    case 25: // RegionRight
                        {
                            regionRight = new RegionElement(reader);
                            break;
                        }
                    // Unknown children return false; every known case breaks out to the return
                    // true below.
                    default:
                        return false;
                }
                // Reached by every matched case, since each one ends with break.
                return true;
            }
        });
    }

    /**
     * Builds an empty body for writing: display true, no declarations or regions, and an empty
     * content list.
     */
    public TextBody2() {
        initFields();
    }

    private void initFields() {
        // True is the default, matching writeTo, which writes the attribute only when it is false.
        display = true;
        // Created here rather than lazily, because the child handler appends to it and writeTo
        // iterates it without a null check.
        elements = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Paired with the endElement call at the end of the method; the attribute and all children
        // are written between them.
        writer.addRelationship(prefix, localName, null);
        // Only false differs from the default, so the ternary always yields false here and true is
        // never written.
        if (display == false) {
            writer.setAttribute("style:display", display ? "true" : "false");
        }
        // Declarations are written first, in this fixed order, each with the text prefix and its
        // tag name, whatever order they were read in.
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
        if (autoMarkIndex != null) {
            autoMarkIndex.writeTo("text", writer, "alphabetical-index-auto-mark-file");
        }
        // Fetched before the try so the finally block can release it even if a child's writeTo
        // throws partway through the list.
        Iterator iterator = elements.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // Every holder the constructor creates carries one of the names at positions 7 to
                // 22, and each has a case here; a name outside that range would be skipped, as the
                // switch has no default.
                switch (elementNames.indexOf(holder.getName())) {
                    // Each cast must match the class the constructor created for the same name,
                    // for example table-index is a TextIndexElement2, and the holder name is
                    // reused as the output tag.
                    case 7: // h
                        {
                            ((OdfHeading) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 8: // p
                        {
                            ((TextContainer2) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 9: // list
                        {
                            ((TextList2) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    // The only content child written with the table prefix; all others use text.
                    case 10: // table
                        {
                            ((Table2) holder.getTarget()).writeTo("table", writer, holder.getName());
                            break;
                        }
                    case 11: // section
                        {
                            ((SectionElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 12: // table-of-content
                        {
                            ((TextSection) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 13: // illustration-index
                        {
                            ((TextIndex) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 14: // table-index
                        {
                            ((TextIndexElement2) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 15: // object-index
                        {
                            ((TextSection2) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 16: // user-index
                        {
                            ((TextIndexSection) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 17: // alphabetical-index
                        {
                            ((TextIndexElement3) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 18: // bibliography
                        {
                            ((TextIndexElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 19: // index-title
                        {
                            ((IndexTitle) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 20: // change
                        {
                            ((ChangeIdElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 21: // change-start
                        {
                            ((ChangeIdElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                    case 22: // change-end
                        {
                            ((ChangeIdElement) holder.getTarget()).writeTo("text", writer, holder.getName());
                            break;
                        }
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Regions come after the content list and use the style prefix, in left, center, right
        // order.
        if (regionLeft != null) {
            regionLeft.writeTo("style", writer, "region-left");
        }
        if (regionCenter != null) {
            regionCenter.writeTo("style", writer, "region-center");
        }
        if (regionRight != null) {
            regionRight.writeTo("style", writer, "region-right");
        }
        // Closes the element opened at the top; anything written after this call would land
        // outside it.
        writer.endElement();
    }
}
