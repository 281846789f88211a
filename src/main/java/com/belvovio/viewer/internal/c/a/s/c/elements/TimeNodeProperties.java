/*
 * Reads a time-node element into three attribute codes and up to three child elements, and writes
 * them back. -1 marks an attribute that is unset. The common-time-node child is written
 * unconditionally, while the two condition lists are written only when present. A condition list
 * can be created once, either by parsing or by its add method; a second attempt throws.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.presentation.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Time node with concurrency and previous/next action settings,
 * common timing properties and optional condition lists.
 */
public class TimeNodeProperties extends ElementBase {
    /**
     * Each of the three codes is -1 when unset; writeTo skips the attribute in that case.
     */
    private byte concurrent;
    private byte prevAc;
    private byte nextAc;
    private CommonTimeNode cTn;
    private ConditionList prevCondLst;
    private ConditionList nextCondLst;

    /**
     * Indices 0 to 2 are attribute names, used only by the attribute handler; 3 to 5 are child
     * element names, used only by the child handler. The case labels in both handlers depend on
     * this order.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap(
            "concurrent", "prevAc", "nextAc", "cTn", "prevCondLst", "nextCondLst");

    public TimeNodeProperties(final XmlReader reader) {
        initFields();

        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (CHILD_NAMES.indexOf(name)) {
                    case 0: // concurrent
                        // The byte produced by parseBooleanByte is stored as is. writeTo treats
                        // only 1 as true.
                        concurrent = parseBooleanByte(value);
                        return true;
                    case 1: // prevAc
                        prevAc = SkipModes.parseSkipMode(value);
                        return true;
                    case 2: // nextAc
                        nextAc = SeekMode.parseSeekMode(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The switch is on the reader's current local name. A repeated <cTn> or condition
                // list replaces the earlier one.
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 3: // <cTn>
                        cTn = new CommonTimeNode(reader);
                        return true;
                    case 4: // <prevCondLst>
                        prevCondLst = new ConditionList(reader);
                        return true;
                    case 5: // <nextCondLst>
                        nextCondLst = new ConditionList(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TimeNodeProperties() {
        initFields();

        // cTn is created here because writeTo calls it without a null check. The reading
        // constructor sets cTn only when the input has a <cTn> child.
        cTn = new CommonTimeNode();
    }

    private void initFields() {
        // -1 is the unset sentinel that writeTo checks for each attribute.
        concurrent = -1;
        prevAc = -1;
        nextAc = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Only 1 writes "1"; any other set value, such as 0 or 5, writes "0".
        if (concurrent != -1)
            writer.setAttribute("concurrent", (concurrent == 1) ? "1" : "0");

        if (prevAc != -1)
            writer.setAttribute("prevAc", SkipModes.formatSkipMode(prevAc));
        if (nextAc != -1)
            writer.setAttribute("nextAc", SeekMode.formatSeekMode(nextAc));

        // cTn is written before the condition lists, which are written only when non-null.
        cTn.writeTo("p", writer, "cTn");

        if (prevCondLst != null)
            prevCondLst.writeTo("p", writer, "prevCondLst");
        if (nextCondLst != null)
            nextCondLst.writeTo("p", writer, "nextCondLst");

        writer.endElement();
    }

    /**
     * Adds the <prevCondLst> element; only one can be added.
     */
    public final ConditionList addPrevCondLst() {
        // A list parsed from the input counts too, so this throws on any element that already had
        // a <prevCondLst> child.
        if (prevCondLst != null) {
            throw new InvalidStateException("Only one <prevCondLst> element can be added.");
        }
        else
            prevCondLst = new ConditionList();

        return prevCondLst;
    }

    /**
     * Adds the <nextCondLst> element; only one can be added.
     */
    public final ConditionList addNextCondLst() {
        // As with addPrevCondLst, a <nextCondLst> read from the input also makes this throw.
        if (nextCondLst != null) {
            throw new InvalidStateException("Only one <nextCondLst> element can be added.");
        }
        else
            nextCondLst = new ConditionList();

        return nextCondLst;
    }

    /**
     * Whether this time node runs concurrently: 1, 0, or -1 when not set.
     */
    public final byte getConcurrent() {
        return concurrent;
    }

    /**
     * Accepts any byte: -1 drops the attribute, 1 writes "1", and anything else writes "0".
     */
    public final void setConcurrent(byte value) {
        concurrent = value;
    }

    /**
     * Previous action code, or -1 when not set.
     */
    public final byte getPrevAc() {
        return prevAc;
    }

    /**
     * Next action code, or -1 when not set.
     */
    public final byte getNextAc() {
        return nextAc;
    }

    /**
     * The value goes to SeekMode.formatSeekMode on write unless it is -1.
     */
    public final void setNextAc(byte value) {
        nextAc = value;
    }

    /**
     * Specifies the common timing properties for this time node.
     */
    public final CommonTimeNode getCTn() {
        return cTn;
    }

    /**
     * The <prevCondLst> element, or null when not present.
     */
    public final ConditionList getPrevCondLst() {
        return prevCondLst;
    }

    /**
     * The <nextCondLst> element, or null when not present.
     */
    public final ConditionList getNextCondLst() {
        return nextCondLst;
    }
}
