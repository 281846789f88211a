/*
 * Holds a placeholder's type, orientation, size, index and custom-prompt flag plus an optional
 * extension list, read from the attributes and an extLst child of an XmlReader element. The three
 * byte codes come from the PlaceholderType, TextDirectionEnum and ScaleConverter parse helpers.
 * Their defaults are parsed once in the static initializer from "obj", "horz" and "full". writeTo
 * compares each field with its default and writes only those that differ, so a freshly built
 * instance produces an element with no attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Placeholder extends XmlElementBase
{
    private byte type;
    private byte orient;
    private byte size;
    private long idx;
    private boolean hasCustomPrompt;
    private ExtensionList extList;
    public static final byte defaultType;
    public static final byte defaultOrient;
    public static final byte defaultSize;
    /**
     * Indices 0 to 4 are attribute names and 5 is the extLst child, matching the case numbers in
     * both handlers.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("type", "orient", "sz", "idx", "hasCustomPrompt", "extLst");
    
    public Placeholder(final XmlReader reader) {
        // Defaults are set first so attributes absent from the input compare equal to them and are
        // not written back.
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        Placeholder.this.type = PlaceholderType.parse(value);
                        return true;
                    }
                    case 1: {
                        Placeholder.this.orient = TextDirectionEnum.parseValue(value);
                        return true;
                    }
                    case 2: {
                        Placeholder.this.size = ScaleConverter.parse(value);
                        return true;
                    }
                    case 3: {
                        Placeholder.this.idx = parseUnsignedLong(value);
                        return true;
                    }
                    case 4: {
                        Placeholder.this.hasCustomPrompt = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Only extLst is recognised as a child; a second extLst replaces the first.
        this.parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(final XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 5: {
                        Placeholder.this.extList = new ExtensionList(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    /**
     * Every field starts at its default and extList stays null, so writeTo writes no attributes
     * and no child.
     */
    public Placeholder() {
        this.resetDefaults();
    }
    
    private void resetDefaults() {
        this.type = Placeholder.defaultType;
        this.orient = Placeholder.defaultOrient;
        this.size = Placeholder.defaultSize;
        this.idx = 0L;
        this.hasCustomPrompt = false;
    }
    
    @Override
    public void writeTo(final String namespace, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(namespace, localName, null);
        // An attribute that was explicitly set to its default in the input, such as type="obj", is
        // dropped on write.
        if (this.type != Placeholder.defaultType) {
            writer.setAttribute("type", PlaceholderType.format(this.type));
        }
        if (this.orient != Placeholder.defaultOrient) {
            writer.setAttribute("orient", TextDirectionEnum.formatValue(this.orient));
        }
        if (this.size != Placeholder.defaultSize) {
            writer.setAttribute("sz", ScaleConverter.format(this.size));
        }
        // Index 0 is treated as unset: idx 0 is omitted, while idx 5 writes idx="5". Only the low
        // 32 bits are tested.
        if ((this.idx & 0xFFFFFFFFL) != 0x0L) {
            writer.setAttribute("idx", ValueConverter.formatLong(this.idx));
        }
        if (this.hasCustomPrompt) {
            // Only reached when the flag is true, so the value written is always "1".
            writer.setAttribute("hasCustomPrompt", this.hasCustomPrompt ? "1" : "0");
        }
        if (this.extList != null) {
            this.extList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    /**
     * The argument must be an ExtensionList; any other DrawingContainer fails the cast with
     * ClassCastException.
     */
    public final void setExtList(final DrawingContainer value) {
        this.extList = (ExtensionList)value;
    }
    
    public final byte getType() {
        return this.type;
    }
    
    public final void setType(final byte value) {
        this.type = value;
    }
    
    public final byte getOrient() {
        return this.orient;
    }
    
    public final void setOrient(final byte value) {
        this.orient = value;
    }
    
    public final byte getSize() {
        return this.size;
    }
    
    public final void setSize(final byte value) {
        this.size = value;
    }
    
    public final long getIdx() {
        return this.idx;
    }
    
    public final void setIdx(final long value) {
        this.idx = value;
    }
    
    public final boolean isHasCustomPrompt() {
        return this.hasCustomPrompt;
    }
    
    public final void setHasCustomPrompt(final boolean value) {
        this.hasCustomPrompt = value;
    }
    
    public final DrawingContainer getExtList() {
        return this.extList;
    }
    
    static {
        // The defaults are derived through the same parse helpers used for attributes, so a parsed
        // value and its default share one encoding and can be compared with !=.
        defaultType = PlaceholderType.parse("obj");
        defaultOrient = TextDirectionEnum.parseValue("horz");
        defaultSize = ScaleConverter.parse("full");
    }
}
