/*
 * Holds a named, numbered custom show made of a slide list and an optional extension list. The
 * reading constructor takes name and id from attributes, then builds child objects for sldLst and
 * extLst elements. writeTo emits both attributes, then the slide list and, when present, the
 * extension list, both under the p prefix, and closes the element. The getters and setters let
 * callers read or replace the name and id and reach the slide list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.engine.core.formats.system.runtime.base.Converter;

public class CustomShow extends XmlElementBase {
    private String name;
    private long id;
    private PageSequence slideList;
    private ExtensionList7 extensionList;
    /**
     * One map serves both attribute keys (positions 0 and 1) and child element names (positions 2
     * and 3), which the two switch statements rely on.
     */
    private static final com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap ATTRIBUTE_KEYS;

    public CustomShow(com.belvovio.viewer.internal.xml3.XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (CustomShow.ATTRIBUTE_KEYS.indexOf(key)) {
                    case 0:
                        CustomShow.this.name = value;
                        return true;
                    case 1:
                        // Parsed as unsigned into a long, then written back with
                        // Converter.toString in writeTo.
                        CustomShow.this.id = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(com.belvovio.viewer.internal.xml3.XmlReader child) {
                switch (CustomShow.ATTRIBUTE_KEYS.indexOf(reader.getName())) {
                    case 2:
                        CustomShow.this.slideList = new PageSequence(reader);
                        break;
                    case 3:
                        CustomShow.this.extensionList = new ExtensionList7(reader);
                        break;
                    default:
                        // Children other than sldLst and extLst return false so parseChildren can
                        // deal with them.
                        return false;
                }

                return true;
            }
        });
    }

    public CustomShow() {
        // writeTo calls slideList.writeTo without a null check, so this constructor supplies an
        // empty PageSequence rather than leaving the field null.
        this.slideList = new PageSequence();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Name and id are written on every call; the id is written even when it still holds 0.
        writer.setAttribute("name", this.name);
        writer.setAttribute("id", Converter.toString(this.id));
        this.slideList.writeTo("p", writer, "sldLst");
        // The extension list is optional and only written when one was read or set.
        if (this.extensionList != null) {
            this.extensionList.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final long getId() {
        return this.id;
    }

    public final void setId(long value) {
        this.id = value;
    }

    public final PageSequence getSlideList() {
        return this.slideList;
    }

    static {
        ATTRIBUTE_KEYS = new com.belvovio.viewer.internal.engine.core.formats.markup.helpers.StringSwitchMap(new String[]{"name", "id", "sldLst", "extLst"});
    }
}
