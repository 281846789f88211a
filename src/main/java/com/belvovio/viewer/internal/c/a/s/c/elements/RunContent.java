/*
 * Models the content of a run as it is read from XML and written back. The reader constructor
 * walks the direct children and looks up each one by prefix plus local name in elementNames. m:rPr
 * and a:rPr fill two single property fields. Every other listed name is wrapped, with a matching
 * element type, in an ElementHolder and appended to contents in document order. Unlisted elements
 * are skipped and text nodes are ignored. writeTo emits both property elements first and then
 * replays contents, using each holder's name to choose both the cast and the tag, so a holder's
 * name and target type must agree. The add methods build the same structure in code without a
 * reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.base.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Run content: optional run properties followed by text and other child elements.
 */
public class RunContent extends XmlElementBase {

    /**
     * Read from or written as m:rPr. It is null until parsed or created by addRunProperties.
     */
    private DiagramTextProperties runProperties;

    /**
     * Read from or written as a:rPr. It is null until parsed or created by
     * addSecondaryRunProperties.
     */
    private RunProperties3 secondaryRunProperties;
    /**
     * Content items in the order they were read or added. writeTo emits them in this order after
     * both property elements.
     */
    private ItemList<ElementHolder> contents;

    /**
     * An entry's position is the case number in the constructor and in writeTo. Entries 0 and 1
     * are the property elements and never go into contents. Entries 2 to 34 are content items.
     * Inserting or reordering entries shifts the indexes, so both switches have to change with
     * them.
     */
    private static final StringIndexMap elementNames = new StringIndexMap(
            "m:rPr",
            "a:rPr",
            "w:br",
            "w:t",
            "w:delText",
            "w:instrText",
            "w:delInstrText",
            "w:noBreakHyphen",
            "w:softHyphen",
            "w:dayShort",
            "w:monthShort",
            "w:yearShort",
            "w:dayLong",
            "w:monthLong",
            "w:yearLong",
            "w:annotationRef",
            "w:footnoteRef",
            "w:endnoteRef",
            "w:separator",
            "w:continuationSeparator",
            "w:sym",
            "w:pgNum",
            "w:cr",
            "w:tab",
            "w:object",
            "w:pict",
            "w:fldChar",
            "w:ruby",
            "w:footnoteReference",
            "w:endnoteReference",
            "w:commentReference",
            "w:drawing",
            "w:ptab",
            "w:lastRenderedPageBreak",
            "m:t"
    );

    /**
     * Builds the run from the reader, which is expected to stand on the run's start tag.
     */
    public RunContent(XmlReader reader) {
        // The list is created before the empty-element check, so getContents never returns null,
        // even for an empty run.
        initContents();
        // An empty run has no children to read, so it keeps no properties and an empty list.
        if (reader.isEmptyElement()) {
            return;
        }
        // The loop ends at the end tag with this local name, so the child element constructors
        // have to leave the reader inside or at the end of their own elements.
        String startName = reader.getLocalName();
        // Set after reader.skip(), which already moves the reader on. The next pass then checks
        // only isEof() and does not call read(), so the node after the skipped element is not
        // lost.
        boolean skip = false;
        while ((skip && !reader.isEof()) || reader.read()) {
            // 15: end element
            if (reader.getNodeType() == 15
                    && StringUtil.equals(reader.getLocalName(), startName)) {
                // The run's own end tag ends parsing. Whatever follows is left for the caller.
                break;
            }
            // Reset here so that read() advances the reader normally unless this pass skips again.
            skip = false;
            // 1: element
            if (reader.getNodeType() == 1) {
                // The key joins the literal prefix and the local name. For example, <w:t> becomes
                // "w:t", which is index 3. A child using another prefix, such as <x:t>, gets index
                // -1 and goes to the default branch.
                int index = elementNames.indexOf(
                        StringUtil.concat(reader.getPrefix(), ":", reader.getLocalName()));
                switch (index) {
                    // A repeated m:rPr replaces the earlier one. Unlike addRunProperties, parsing
                    // does not throw.
                    case 0 /*m:rPr*/:
                        runProperties = new DiagramTextProperties(reader);
                        break;
                    // A repeated a:rPr also replaces the earlier one without an error.
                    case 1 /*a:rPr*/:
                        secondaryRunProperties = new RunProperties3(reader);
                        break;
                    // Every holder name is built to equal its table entry ("w:" + "br" is "w:br"),
                    // so writeTo maps the holder back to index 2 and to the same cast.
                    case 2 /*w:br*/:
                        ElementHolder h_w_br = new ElementHolder(
                                StringUtil.concat("w:", "br"),new TypeClearElement(reader));
                        contents.addItem(h_w_br);
                        break;
                    // Cases 3 to 6 (t, delText, instrText, delInstrText) all hold an
                    // XmlSpaceElement. Only the holder name tells them apart when they are
                    // written.
                    case 3 /*w:t*/:
                        ElementHolder h_w_t = new ElementHolder(
                                StringUtil.concat("w:", "t"),new XmlSpaceElement(reader));
                        contents.addItem(h_w_t);
                        break;
                    case 4 /*w:delText*/:
                        ElementHolder h_w_delText = new ElementHolder(
                                StringUtil.concat("w:", "delText"),new XmlSpaceElement(reader));
                        contents.addItem(h_w_delText);
                        break;
                    case 5 /*w:instrText*/:
                        ElementHolder h_w_instrText = new ElementHolder(
                                StringUtil.concat("w:", "instrText"),new XmlSpaceElement(reader));
                        contents.addItem(h_w_instrText);
                        break;
                    case 6 /*w:delInstrText*/:
                        ElementHolder h_w_delInstrText = new ElementHolder(
                                StringUtil.concat("w:", "delInstrText"),new XmlSpaceElement(reader));
                        contents.addItem(h_w_delInstrText);
                        break;
                    // Cases 7 to 19, 21 to 23 and 33 are marker elements without content. They all
                    // hold an EmptyElement17, and only the holder name decides which tag is
                    // written back.
                    case 7 /*w:noBreakHyphen*/:
                        ElementHolder h_w_noBreakHyphen = new ElementHolder(
                                StringUtil.concat("w:", "noBreakHyphen"),new EmptyElement17(reader));
                        contents.addItem(h_w_noBreakHyphen);
                        break;
                    case 8 /*w:softHyphen*/:
                        ElementHolder h_w_softHyphen = new ElementHolder(
                                StringUtil.concat("w:", "softHyphen"),new EmptyElement17(reader));
                        contents.addItem(h_w_softHyphen);
                        break;
                    case 9 /*w:dayShort*/:
                        ElementHolder h_w_dayShort = new ElementHolder(
                                StringUtil.concat("w:", "dayShort"),new EmptyElement17(reader));
                        contents.addItem(h_w_dayShort);
                        break;
                    case 10 /*w:monthShort*/:
                        ElementHolder h_w_monthShort = new ElementHolder(
                                StringUtil.concat("w:", "monthShort"),new EmptyElement17(reader));
                        contents.addItem(h_w_monthShort);
                        break;
                    case 11 /*w:yearShort*/:
                        ElementHolder h_w_yearShort = new ElementHolder(
                                StringUtil.concat("w:", "yearShort"),new EmptyElement17(reader));
                        contents.addItem(h_w_yearShort);
                        break;
                    case 12 /*w:dayLong*/:
                        ElementHolder h_w_dayLong = new ElementHolder(
                                StringUtil.concat("w:", "dayLong"),new EmptyElement17(reader));
                        contents.addItem(h_w_dayLong);
                        break;
                    case 13 /*w:monthLong*/:
                        ElementHolder h_w_monthLong = new ElementHolder(
                                StringUtil.concat("w:", "monthLong"),new EmptyElement17(reader));
                        contents.addItem(h_w_monthLong);
                        break;
                    case 14 /*w:yearLong*/:
                        ElementHolder h_w_yearLong = new ElementHolder(
                                StringUtil.concat("w:", "yearLong"),new EmptyElement17(reader));
                        contents.addItem(h_w_yearLong);
                        break;
                    case 15 /*w:annotationRef*/:
                        ElementHolder h_w_annotationRef = new ElementHolder(
                                StringUtil.concat("w:", "annotationRef"),new EmptyElement17(reader));
                        contents.addItem(h_w_annotationRef);
                        break;
                    case 16 /*w:footnoteRef*/:
                        ElementHolder h_w_footnoteRef = new ElementHolder(
                                StringUtil.concat("w:", "footnoteRef"),new EmptyElement17(reader));
                        contents.addItem(h_w_footnoteRef);
                        break;
                    case 17 /*w:endnoteRef*/:
                        ElementHolder h_w_endnoteRef = new ElementHolder(
                                StringUtil.concat("w:", "endnoteRef"),new EmptyElement17(reader));
                        contents.addItem(h_w_endnoteRef);
                        break;
                    case 18 /*w:separator*/:
                        ElementHolder h_w_separator = new ElementHolder(
                                StringUtil.concat("w:", "separator"),new EmptyElement17(reader));
                        contents.addItem(h_w_separator);
                        break;
                    case 19 /*w:continuationSeparator*/:
                        ElementHolder h_w_continuationSeparator = new ElementHolder(
                                StringUtil.concat("w:", "continuationSeparator"),new EmptyElement17(reader));
                        contents.addItem(h_w_continuationSeparator);
                        break;
                    // w:sym is the only case holding a FontCharElement.
                    case 20 /*w:sym*/:
                        ElementHolder h_w_sym = new ElementHolder(
                                StringUtil.concat("w:", "sym"),new FontCharElement(reader));
                        contents.addItem(h_w_sym);
                        break;
                    case 21 /*w:pgNum*/:
                        ElementHolder h_w_pgNum = new ElementHolder(
                                StringUtil.concat("w:", "pgNum"),new EmptyElement17(reader));
                        contents.addItem(h_w_pgNum);
                        break;
                    case 22 /*w:cr*/:
                        ElementHolder h_w_cr = new ElementHolder(
                                StringUtil.concat("w:", "cr"),new EmptyElement17(reader));
                        contents.addItem(h_w_cr);
                        break;
                    case 23 /*w:tab*/:
                        ElementHolder h_w_tab = new ElementHolder(
                                StringUtil.concat("w:", "tab"),new EmptyElement17(reader));
                        contents.addItem(h_w_tab);
                        break;
                    // w:object holds an ObjectProperties, which writeTo casts back under index 24.
                    case 24 /*w:object*/:
                        ElementHolder h_w_object = new ElementHolder(
                                StringUtil.concat("w:", "object"),new ObjectProperties(reader));
                        contents.addItem(h_w_object);
                        break;
                    // w:pict holds a ControlContainerElement.
                    case 25 /*w:pict*/:
                        ElementHolder h_w_pict = new ElementHolder(
                                StringUtil.concat("w:", "pict"),new ControlContainerElement(reader));
                        contents.addItem(h_w_pict);
                        break;
                    // w:fldChar holds a FieldChar.
                    case 26 /*w:fldChar*/:
                        ElementHolder h_w_fldChar = new ElementHolder(
                                StringUtil.concat("w:", "fldChar"),new FieldChar(reader));
                        contents.addItem(h_w_fldChar);
                        break;
                    // w:ruby holds a RubyElement.
                    case 27 /*w:ruby*/:
                        ElementHolder h_w_ruby = new ElementHolder(
                                StringUtil.concat("w:", "ruby"),new RubyElement(reader));
                        contents.addItem(h_w_ruby);
                        break;
                    // w:footnoteReference and w:endnoteReference (case 29) share WordMarkReference
                    // and differ only in holder name.
                    case 28 /*w:footnoteReference*/:
                        ElementHolder h_w_footnoteReference = new ElementHolder(
                                StringUtil.concat("w:", "footnoteReference"),new WordMarkReference(reader));
                        contents.addItem(h_w_footnoteReference);
                        break;
                    case 29 /*w:endnoteReference*/:
                        ElementHolder h_w_endnoteReference = new ElementHolder(
                                StringUtil.concat("w:", "endnoteReference"),new WordMarkReference(reader));
                        contents.addItem(h_w_endnoteReference);
                        break;
                    // w:commentReference holds a WordIdElement, not the WordMarkReference used by
                    // the other two reference kinds.
                    case 30 /*w:commentReference*/:
                        ElementHolder h_w_commentReference = new ElementHolder(
                                StringUtil.concat("w:", "commentReference"),new WordIdElement(reader));
                        contents.addItem(h_w_commentReference);
                        break;
                    // w:drawing holds a DrawingPlacement.
                    case 31 /*w:drawing*/:
                        ElementHolder h_w_drawing = new ElementHolder(
                                StringUtil.concat("w:", "drawing"),new DrawingPlacement(reader));
                        contents.addItem(h_w_drawing);
                        break;
                    // w:ptab holds a TabStop.
                    case 32 /*w:ptab*/:
                        ElementHolder h_w_ptab = new ElementHolder(
                                StringUtil.concat("w:", "ptab"),new TabStop(reader));
                        contents.addItem(h_w_ptab);
                        break;
                    // w:lastRenderedPageBreak is another EmptyElement17 marker, at index 33.
                    case 33 /*w:lastRenderedPageBreak*/:
                        ElementHolder h_w_lastRenderedPageBreak = new ElementHolder(
                                StringUtil.concat("w:", "lastRenderedPageBreak"),new EmptyElement17(reader));
                        contents.addItem(h_w_lastRenderedPageBreak);
                        break;
                    // m:t is the only content item with the m prefix. Its holder is named "m:t",
                    // so writeTo writes it back under prefix m.
                    case 34 /*m:t*/:
                        ElementHolder h_m_t = new ElementHolder(
                                StringUtil.concat("m:", "t"),new TextElement2(reader));
                        contents.addItem(h_m_t);
                        break;
                    // Unlisted children, including those with unexpected prefixes, are dropped
                    // from the model, so they are missing when the run is written again.
                    default:
                        reader.skip();
                        skip = true;
                        break;
                }
                // Only element nodes reach this point. Text or whitespace directly inside the run
                // fails the element test above and is not stored.
                continue;
            }
        }
    }

    /**
     * Creates an empty run with no properties and an empty list, ready for the add methods.
     */
    public RunContent() {
        this.initContents();
    }

    /**
     * Shared by both constructors so contents is never null.
     */
    private void initContents() {
        contents = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String writeAs, TransitionalUriWriter writer, String elementName) {
        // Opens the run element under the caller's prefix and name. Everything below is written
        // inside it until writeEndElement.
        writer.addRelationship(writeAs, elementName, null);
        // m:rPr is always emitted first. If it appeared after content items in the input, it is
        // still written before them.
        if (runProperties != null) {
            runProperties.writeTo("m", writer, "rPr");
        }
        // a:rPr comes second, after m:rPr and before any content item.
        if (secondaryRunProperties != null) {
            secondaryRunProperties.writeTo("a", writer, "rPr");
        }
        // The iteration follows contents order, so items keep the order they were read or added
        // in.
        Iterator<ElementHolder> enumerator = contents.getEnumerator();
        try {
            while(enumerator.hasNext()) {
                ElementHolder item = enumerator.next();
                // The holder's name selects the case. Names outside indexes 2 to 34, including
                // "m:rPr", "a:rPr" or any unknown name, match no case and write nothing.
                int index = elementNames.indexOf(item.getName());
                switch (index) {
                    // The cast depends on the holder pairing "w:br" with a TypeClearElement. A
                    // holder named "w:br" that wraps another type throws ClassCastException here.
                    case 2 /*w:br*/:
                        ((TypeClearElement)item.getTarget()).writeTo("w", writer, "br");
                        break;
                    // Cases 3 to 6 cast to XmlSpaceElement and pass a different local name, so one
                    // class serves four tags.
                    case 3 /*w:t*/:
                        ((XmlSpaceElement)item.getTarget()).writeTo("w", writer, "t");
                        break;
                    case 4 /*w:delText*/:
                        ((XmlSpaceElement)item.getTarget()).writeTo("w", writer, "delText");
                        break;
                    case 5 /*w:instrText*/:
                        ((XmlSpaceElement)item.getTarget()).writeTo("w", writer, "instrText");
                        break;
                    case 6 /*w:delInstrText*/:
                        ((XmlSpaceElement)item.getTarget()).writeTo("w", writer, "delInstrText");
                        break;
                    // All EmptyElement17 cases write only the tag named by the holder. For
                    // example, "w:tab" gives a w:tab element with the prefix "w".
                    case 7 /*w:noBreakHyphen*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "noBreakHyphen");
                        break;
                    case 8 /*w:softHyphen*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "softHyphen");
                        break;
                    case 9 /*w:dayShort*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "dayShort");
                        break;
                    case 10 /*w:monthShort*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "monthShort");
                        break;
                    case 11 /*w:yearShort*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "yearShort");
                        break;
                    case 12 /*w:dayLong*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "dayLong");
                        break;
                    case 13 /*w:monthLong*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "monthLong");
                        break;
                    case 14 /*w:yearLong*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "yearLong");
                        break;
                    case 15 /*w:annotationRef*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "annotationRef");
                        break;
                    case 16 /*w:footnoteRef*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "footnoteRef");
                        break;
                    case 17 /*w:endnoteRef*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "endnoteRef");
                        break;
                    case 18 /*w:separator*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "separator");
                        break;
                    case 19 /*w:continuationSeparator*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "continuationSeparator");
                        break;
                    // w:sym needs a FontCharElement target, matching what the constructor stores.
                    case 20 /*w:sym*/:
                        ((FontCharElement)item.getTarget()).writeTo("w", writer, "sym");
                        break;
                    case 21 /*w:pgNum*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "pgNum");
                        break;
                    case 22 /*w:cr*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "cr");
                        break;
                    case 23 /*w:tab*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "tab");
                        break;
                    case 24 /*w:object*/:
                        ((ObjectProperties)item.getTarget()).writeTo("w", writer, "object");
                        break;
                    case 25 /*w:pict*/:
                        ((ControlContainerElement)item.getTarget()).writeTo("w", writer, "pict");
                        break;
                    case 26 /*w:fldChar*/:
                        ((FieldChar)item.getTarget()).writeTo("w", writer, "fldChar");
                        break;
                    case 27 /*w:ruby*/:
                        ((RubyElement)item.getTarget()).writeTo("w", writer, "ruby");
                        break;
                    // Both footnoteReference and endnoteReference cast to WordMarkReference.
                    case 28 /*w:footnoteReference*/:
                        ((WordMarkReference)item.getTarget()).writeTo("w", writer, "footnoteReference");
                        break;
                    case 29 /*w:endnoteReference*/:
                        ((WordMarkReference)item.getTarget()).writeTo("w", writer, "endnoteReference");
                        break;
                    case 30 /*w:commentReference*/:
                        ((WordIdElement)item.getTarget()).writeTo("w", writer, "commentReference");
                        break;
                    case 31 /*w:drawing*/:
                        ((DrawingPlacement)item.getTarget()).writeTo("w", writer, "drawing");
                        break;
                    case 32 /*w:ptab*/:
                        ((TabStop)item.getTarget()).writeTo("w", writer, "ptab");
                        break;
                    case 33 /*w:lastRenderedPageBreak*/:
                        ((EmptyElement17)item.getTarget()).writeTo("w", writer, "lastRenderedPageBreak");
                        break;
                    // m:t is written with prefix "m", unlike every other content item.
                    case 34 /*m:t*/:
                        ((TextElement2)item.getTarget()).writeTo("m", writer, "t");
                        break;
                }
            }
        } finally {
            // Runs even if a write throws. It releases the enumerator only when the list's
            // enumerator implements Disposable.
            if (TypeUtil.isAssignable(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        // Closes the run only after both property elements and all items are written.
        writer.writeEndElement();
    }

    /**
     * Adds run properties to a run content.
     * Only one run properties element can be added.
     *
     * @return a newly created element.
     * @throws InvalidStateException if run properties were already added.
     */
    public final DiagramTextProperties addRunProperties() {
        // Only one m:rPr may exist. A second call throws instead of replacing the existing
        // properties.
        if (runProperties != null)
            throw new InvalidStateException(
                    "Only one <rPr> element can be added.");
        else
            runProperties = new DiagramTextProperties();
        // Returns the stored instance, so the caller fills in the object that writeTo will emit.
        return runProperties;
    }

    /**
     * Adds secondary run properties (written as a:rPr) to a run content.
     * Only one secondary properties element can be added.
     *
     * @return a newly created element.
     * @throws InvalidStateException if secondary run properties were already added.
     */
    public final RunProperties3 addSecondaryRunProperties() {
        // Same single-instance rule for a:rPr, tracked separately from m:rPr, so both can be
        // present.
        if (secondaryRunProperties != null)
            throw new InvalidStateException(
                    "Only one <rPr2> element can be added.");
        else
            secondaryRunProperties = new RunProperties3();
        // The returned object is the field itself, and later changes to it show up in writeTo.
        return secondaryRunProperties;
    }

    /**
     * Adds a content item to a run content.
     *
     * @param item An item.
     */
    public final void addContent(ElementHolder item) {
        // The name is not checked. It must be one of the table's content names (indexes 2 to 34)
        // with a matching target type, or writeTo skips it or fails on the cast.
        contents.addItem(item);
    }

    /**
     * Secondary run properties.
     *
     * @return The element or null if there is no such element.
     */
    public final RunProperties3 getSecondaryRunProperties() {
        // Null unless a:rPr was parsed or addSecondaryRunProperties was called.
        return secondaryRunProperties;
    }
    /**
     * Text elements.
     *
     * @return List of elements. If there are no elements, list is empty.
     */

    public final ItemList<ElementHolder> getContents() {
        // Returns the list held by this run, not a copy, so items added to it are written like
        // items added through addContent.
        return contents;
    }
}
