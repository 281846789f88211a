/*
 * Holds an entry with an optional name, an identifier, a slide id list child and optional
 * extensions. The reading constructor starts id at the empty default and then overwrites id and
 * the other fields from attributes and children. The no-argument constructor also creates an empty
 * list, so writeTo has one to write. writeTo writes name when it is set and id only when it
 * differs from the default. It then writes the list and any extensions under the p14 prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SlideListEntry extends XmlElementBase
{
    private String name;
    private StyleGuid id;
    private Fill slideIdList;
    private ExtensionList7 extensions;
    public static final StyleGuid DEFAULT_ID;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public SlideListEntry(final XmlReader reader) {
        // A fresh StyleGuid is made before resetDefaults because resetDefaults passes this.id to
        // copyTo instead of assigning a new object.
        this.id = new StyleGuid();
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (SlideListEntry.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        SlideListEntry.this.name = value;
                        return true;
                    }
                    case 1: {
                        // The id attribute builds a new StyleGuid from its text, replacing the
                        // instance created by the constructor.
                        SlideListEntry.this.id = new StyleGuid(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // If no sldIdLst child appears, slideIdList stays null in this constructor, whereas the
        // no-argument constructor creates one.
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (SlideListEntry.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 2: {
                        SlideListEntry.this.slideIdList = new Fill(reader);
                        break;
                    }
                    case 3: {
                        SlideListEntry.this.extensions = new ExtensionList7(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public SlideListEntry() {
        this.id = new StyleGuid();
        this.resetDefaults();
        this.slideIdList = new Fill();
    }
    
    private void resetDefaults() {
        // Passes this.id to DEFAULT_ID.copyTo, so the entry keeps its own StyleGuid object instead
        // of referring to DEFAULT_ID.
        SlideListEntry.DEFAULT_ID.copyTo(this.id);
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        if (this.name != null) {
            writer.setAttribute("name", this.name);
        }
        if (StyleGuid.notEquals(this.id, SlideListEntry.DEFAULT_ID)) {
            // The id is written as braces around the hex form of the bytes of a copy of the id.
            writer.setAttribute("id", StringUtil.concat("{", StringUtil.toHexString(ValueConverter.toBytes(this.id.copy())), "}"));
        }
        this.slideIdList.writeTo("p14", writer, "sldIdLst");
        if (this.extensions != null) {
            this.extensions.writeTo("p14", writer, "extLst");
        }
        writer.endElement();
    }
    
    public final String getName() {
        return this.name;
    }
    
    public final void setName(final String value) {
        this.name = value;
    }
    
    public final StyleGuid getId() {
        return this.id;
    }
    
    /**
     * Uses the same value.copyTo(this.id) call shape as resetDefaults, so the entry keeps its own
     * StyleGuid object.
     */
    public final void copyIdTo(final StyleGuid value) {
        value.copyTo(this.id);
    }
    
    public final Fill getSlideIdList() {
        return this.slideIdList;
    }
    
    static {
        // The default is a copy of StyleGuid.EMPTY, so writeTo compares id against an empty
        // identifier.
        DEFAULT_ID = StyleGuid.EMPTY.copy();
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "name", "id", "sldIdLst", "extLst" });
    }
}
