/*
 * Parses one run element from an XmlReader and writes it back through a TransitionalUriWriter. The
 * constructor reads three rsid attributes, keeps a single rPr element apart, and gathers every
 * other recognized child into one list of ElementHolder pairs, each carrying the tag name and the
 * parsed object. writeTo replays this model: the non-zero rsid attributes, then rPr, then the
 * children in the order they were read. It picks each cast by looking the holder's name up in the
 * same childNames table the parser used, so a name and its element type must stay paired the same
 * way in both switches.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Extends XmlElementBase, which supplies the parseAttributes and parseChildren callbacks used by
 * the reading constructor; writeTo is overridden to emit the same structure.
 */
public class Run extends XmlElementBase {
    // properties
    private int rsidRPr;
    /**
     * Like rsidRPr above and rsidR below, 0 stands for an absent attribute: initFields sets 0 and
     * writeTo skips the attribute whenever the value is 0.
     */
    private int rsidDel;
    private int rsidR;
    /**
     * Null until an rPr child is read; a second rPr replaces the first, and writeTo emits it ahead
     * of every child regardless of where it sat in the input.
     */
    private RunPropertiesElement runProperties;
    /**
     * Holds every child except rPr, in document order. Each holder's name must be one of
     * childNames entries 4 to 35 and must match its element type, because writeTo picks the cast
     * by that name and silently skips names outside that range.
     */
    private ItemList<ElementHolder> children;


    /**
     * One lookup table serves attributes (positions 0 to 2), rPr (3) and run content (4 to 35).
     * The case numbers in both switches are positions in this list, so inserting or reordering an
     * entry shifts every case after it. Example: "t" sits at position 5, so the parser builds an
     * XmlSpaceElement for it and writeTo casts it back to XmlSpaceElement.
     */
    private static final StringIndexMap childNames = new StringIndexMap("w_RsidRPr", "w_RsidDel", "w_RsidR",
            "rPr", "br", "t", "delText", "instrText", "delInstrText", "noBreakHyphen",
            "softHyphen", "dayShort", "monthShort", "yearShort", "dayLong", "monthLong",
            "yearLong", "annotationRef", "footnoteRef", "endnoteRef", "separator", "continuationSeparator",
            "sym", "pgNum", "cr", "tab", "object",
            "pict", "fldChar", "ruby", "footnoteReference", "endnoteReference",
            "commentReference", "drawing", "ptab", "lastRenderedPageBreak");


    // constructor
    public Run(XmlReader reader) {
        // Must run before parsing, because the child callback appends to children, which would
        // otherwise still be null.
        initFields();
        // Attributes are handled before children; returning true marks a name as consumed here,
        // false reports it as not handled.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only positions 0 to 2 are treated as attributes; any other name, even a child
                // name from the same table, reaches the final return false.
                switch (childNames.indexOf(name)) {
                    case 0: { // w_RsidRPr
                        // The value goes through IntUtils.parseDefault; a parsed 0 cannot be told
                        // apart from a missing attribute once written out.
                        rsidRPr = IntUtils.parseDefault(value);
                        return true;
                    }
                    case 1: { // w_RsidDel
                        rsidDel = IntUtils.parseDefault(value);
                        return true;
                    }
                    case 2: { // w_RsidR
                        rsidR = IntUtils.parseDefault(value);
                        return true;
                    }
                }
                return false;
            }
        });
        // Runs after the attributes; each recognized child is parsed by the constructor of its
        // element type from the same reader.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // Positions 0 to 2 can match here too, but they have no case in this switch and
                // fall to default like any unknown name.
                switch (childNames.indexOf(reader.getName())) {
                    case 3: { // rPr
                        // Kept outside children, so it never takes part in the ordered replay; a
                        // later rPr overwrites an earlier one.
                        runProperties = new RunPropertiesElement(reader);
                        break;
                    }
                    case 4: {
                        // Each content child is parsed and wrapped with its tag name, so the list
                        // can keep mixed element types in their input order.
                        TypeClearElement br = new TypeClearElement(reader);
                        children.addItem(new ElementHolder("br", br));
                        break;
                    }
                    case 5: { // t
                        // t, delText, instrText and delInstrText all parse as XmlSpaceElement;
                        // only the holder name tells them apart when written.
                        XmlSpaceElement t = new XmlSpaceElement(reader);
                        children.addItem(new ElementHolder("t", t));
                        break;
                    }
                    case 6: { // delText
                        XmlSpaceElement delText = new XmlSpaceElement(reader);
                        children.addItem(new ElementHolder("delText", delText));
                        break;
                    }
                    case 7: { // instrText
                        XmlSpaceElement instrText = new XmlSpaceElement(reader);
                        children.addItem(new ElementHolder("instrText", instrText));
                        break;
                    }
                    case 8: {
                        XmlSpaceElement delInstrText = new XmlSpaceElement(reader);
                        children.addItem(new ElementHolder("delInstrText", delInstrText));
                        break;
                    }
                    case 9: { // noBreakHyphen
                        // The marker elements all share EmptyElement17, so the stored name string
                        // is the only thing that distinguishes, say, dayShort from cr.
                        EmptyElement17 noBreakHyphen = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("noBreakHyphen", noBreakHyphen));
                        break;
                    }
                    case 10: {
                        EmptyElement17 softHyphen = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("softHyphen", softHyphen));
                        break;
                    }
                    case 11: {
                        EmptyElement17 dayShort = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("dayShort", dayShort));
                        break;
                    }
                    case 12: {
                        EmptyElement17 monthShort = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("monthShort", monthShort));
                        break;
                    }
                    case 13: {
                        EmptyElement17 yearShort = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("yearShort", yearShort));
                        break;
                    }
                    case 14: {
                        EmptyElement17 dayLong = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("dayLong", dayLong));
                        break;
                    }
                    case 15: {
                        EmptyElement17 monthLong = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("monthLong", monthLong));
                        break;
                    }
                    case 16: {
                        EmptyElement17 yearLong = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("yearLong", yearLong));
                        break;
                    }
                    case 17: {
                        EmptyElement17 annotationRef = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("annotationRef", annotationRef));
                        break;
                    }
                    case 18: { // footnoteRef
                        EmptyElement17 footnoteRef = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("footnoteRef", footnoteRef));
                        break;
                    }
                    case 19: { // endnoteRef
                        EmptyElement17 endnoteRef = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("endnoteRef", endnoteRef));
                        break;
                    }
                    case 20: { // separator
                        EmptyElement17 separator = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("separator", separator));
                        break;
                    }
                    case 21: { // continuationSeparator
                        EmptyElement17 continuationSeparator = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("continuationSeparator", continuationSeparator));
                        break;
                    }
                    case 22: { // sym
                        // sym is the only child parsed as FontCharElement.
                        FontCharElement sym = new FontCharElement(reader);
                        children.addItem(new ElementHolder("sym", sym));
                        break;
                    }
                    case 23: {
                        EmptyElement17 pgNum = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("pgNum", pgNum));
                        break;
                    }
                    case 24: { // cr
                        EmptyElement17 cr = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("cr", cr));
                        break;
                    }
                    case 25: { // tab
                        EmptyElement17 tab = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("tab", tab));
                        break;
                    }
                    case 26: { // object
                        ObjectProperties object = new ObjectProperties(reader);
                        children.addItem(new ElementHolder("object", object));
                        break;
                    }
                    case 27: { // pict
                        ControlContainerElement pict = new ControlContainerElement(reader);
                        children.addItem(new ElementHolder("pict", pict));
                        break;
                    }
                    case 28: { // fldChar
                        FieldChar fldChar = new FieldChar(reader);
                        children.addItem(new ElementHolder("fldChar", fldChar));
                        break;
                    }
                    case 29: { // ruby
                        RubyElement ruby = new RubyElement(reader);
                        children.addItem(new ElementHolder("ruby", ruby));
                        break;
                    }
                    case 30: { // footnoteReference
                        // footnoteReference and endnoteReference share WordMarkReference, while
                        // commentReference below uses WordIdElement.
                        WordMarkReference footnoteReference = new WordMarkReference(reader);
                        children.addItem(new ElementHolder("footnoteReference", footnoteReference));
                        break;
                    }
                    case 31: { // endnoteReference
                        WordMarkReference endnoteReference = new WordMarkReference(reader);
                        children.addItem(new ElementHolder("endnoteReference", endnoteReference));
                        break;
                    }
                    case 32: { // commentReference
                        WordIdElement commentReference = new WordIdElement(reader);
                        children.addItem(new ElementHolder("commentReference", commentReference));
                        break;
                    }
                    case 33: { // drawing
                        DrawingPlacement drawing = new DrawingPlacement(reader);
                        children.addItem(new ElementHolder("drawing", drawing));
                        break;
                    }
                    case 34: { // ptab
                        TabStop ptab = new TabStop(reader);
                        children.addItem(new ElementHolder("ptab", ptab));
                        break;
                    }
                    case 35: { // lastRenderedPageBreak
                        // lastRenderedPageBreak is the last table entry, position 35, and like the
                        // other markers maps to EmptyElement17.
                        EmptyElement17 lastRenderedPageBreak = new EmptyElement17(reader);
                        children.addItem(new ElementHolder("lastRenderedPageBreak", lastRenderedPageBreak));
                        break;
                    }
                    default:
                        // Unrecognized children, including the three attribute names, return false
                        // and are not stored anywhere.
                        return false;
                }
                // Each stored child reaches this line and reports that it was consumed.
                return true;
            }
        });
    }


    // constructor
    public Run() {
        // The run then writes as a bare element: no rsid attributes, no rPr and no children.
        initFields();
    }


    /**
     * Shared by both constructors. It sets the defaults that writeTo treats as absent (rsids of 0)
     * and gives each instance its own empty children list, so writeTo can iterate without a null
     * check.
     */
    private void initFields() {
        rsidRPr = 0;
        rsidDel = 0;
        rsidR = 0;
        children = new ItemList<ElementHolder>();
    }


    // method
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        // Paired with the writer.endElement() call at the end of this method; attributes, rPr and
        // children are all written between the two.
        writer.addRelationship(prefix, elementName, null);
        // Each rsid attribute is written only when it is non-zero, converted with
        // ValueConverter.intToString.
        if (rsidRPr != 0)
            writer.setAttribute("w:rsidRPr", ValueConverter.intToString(rsidRPr));

        if (rsidDel != 0)
            writer.setAttribute("w:rsidDel", ValueConverter.intToString(rsidDel));

        if (rsidR != 0)
            writer.setAttribute("w:rsidR", ValueConverter.intToString(rsidR));

        // rPr always goes out before the children with the fixed prefix w, whatever its position
        // in the input.
        if (runProperties != null)
            runProperties.writeTo("w", writer, "rPr");

        // Children are written in list order, each with prefix w regardless of the prefix
        // argument. Example: input children t, rPr, tab give runProperties plus the list [t, tab],
        // and the output order is rPr, t, tab.
        Iterator iterator = children.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder child = (ElementHolder) iterator.next();
                // The index selects the cast, so a holder whose name does not match its stored
                // type fails here with a ClassCastException. Names with no case, such as rPr or an
                // attribute name, fall through the switch and produce no output.
                switch (childNames.indexOf(child.getName())) {
                    case 4: {
                        ((TypeClearElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    // Each branch passes the holder's own name back as the element name, so the
                    // output tag matches the tag that was read.
                    case 5: {
                        ((XmlSpaceElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 6: {
                        ((XmlSpaceElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 7: {
                        ((XmlSpaceElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 8: {
                        ((XmlSpaceElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    // Cases 9 to 21, 23 to 25 and 35 all write EmptyElement17 markers under their
                    // stored names.
                    case 9: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 10: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 11: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 12: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 13: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 14: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 15: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 16: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 17: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 18: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 19: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 20: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 21: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    // Position 22 is the only non-marker type between the marker cases.
                    case 22: {
                        ((FontCharElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 23: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 24: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 25: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    // Cases 26 to 34 each cast to the type the parser built for the same position.
                    case 26: {
                        ((ObjectProperties) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 27: {
                        ((ControlContainerElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 28: {
                        ((FieldChar) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 29: {
                        ((RubyElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 30: {
                        ((WordMarkReference) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 31: {
                        ((WordMarkReference) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 32: {
                        ((WordIdElement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 33: {
                        ((DrawingPlacement) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 34: {
                        ((TabStop) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                    case 35: {
                        ((EmptyElement17) child.getTarget()).writeTo("w", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // Runs even when a child's writeTo throws, and disposes the iterator only if ItemList
            // handed out one that implements Disposable.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Reached only on normal completion; an exception from a child passes through the finally
        // block without this call.
        writer.endElement();
    }
}
