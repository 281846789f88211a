/*
 * Represents a page background: a colour-mode byte plus at most one background element. That
 * element is held in an ElementHolder named either "bgPr" (BackgroundProperties) or "bgRef"
 * (ColorChoice9). One StringIndexMap serves both the "bwMode" attribute (index 0) and the two
 * child names (1 and 2), so the reader, writeTo and createBackground all dispatch on the same
 * indices. The mode is written only when it differs from DEFAULT_MODE.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PageBackground extends XmlElementBase
{
    private byte backgroundMode;
    /**
     * This is null until a child is read or createBackground is called. The holder's name decides
     * which type its target is cast to in writeTo.
     */
    private ElementHolder background;
    public static final byte DEFAULT_MODE;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public PageBackground(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrNs, final String text) {
                switch (PageBackground.ATTRIBUTE_NAMES.indexOf(attrNs)) {
                    case 0: {
                        PageBackground.this.backgroundMode = ColorPatternType.parseType(text);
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
                switch (PageBackground.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        // Each matching child replaces background, so if both "bgPr" and "bgRef"
                        // appear, the later one is kept.
                        PageBackground.this.background = new ElementHolder("bgPr", new BackgroundProperties(reader));
                        break;
                    }
                    case 2: {
                        PageBackground.this.background = new ElementHolder("bgRef", new ColorChoice9(reader));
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
    
    public PageBackground() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.backgroundMode = PageBackground.DEFAULT_MODE;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // For example, a mode parsed from "white" equals DEFAULT_MODE, so no bwMode attribute is
        // written.
        if (this.backgroundMode != PageBackground.DEFAULT_MODE) {
            writer.setAttribute("bwMode", ColorPatternType.nameOf(this.backgroundMode));
        }
        if (this.background != null) {
            // The holder's name is looked up again to choose the cast. A name other than "bgPr" or
            // "bgRef" writes nothing for the background.
            switch (PageBackground.ATTRIBUTE_NAMES.indexOf(this.background.getName())) {
                case 1: {
                    ((BackgroundProperties)this.background.getTarget()).writeTo("p", writer, this.background.getName());
                    break;
                }
                case 2: {
                    ((ColorChoice9)this.background.getTarget()).writeTo("p", writer, this.background.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }
    
    public final ElementHolder createBackground(final String name) {
        // Only one background may be created. A second call throws, and so does a call after a
        // background child has been read.
        if (this.background != null) {
            throw new InvalidStateException("Background already is initialized.");
        }
        final int indexOf = PageBackground.ATTRIBUTE_NAMES.indexOf(name);
        // "bwMode" maps to index 0 and falls to the default branch, so it is rejected like an
        // unknown name.
        switch (indexOf) {
            case 1: {
                this.background = new ElementHolder("bgPr", new BackgroundProperties());
                break;
            }
            case 2: {
                this.background = new ElementHolder("bgRef", new ColorChoice9());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
            }
        }
        return this.background;
    }
    
    public final byte getBackgroundMode() {
        return this.backgroundMode;
    }
    
    /**
     * There is no range check here. writeTo passes this value to ColorPatternType.nameOf whenever
     * it differs from DEFAULT_MODE.
     */
    public final void setBackgroundMode(final byte value) {
        this.backgroundMode = value;
    }
    
    public final ElementHolder getBackground() {
        return this.background;
    }
    
    static {
        DEFAULT_MODE = ColorPatternType.parseType("white");
        ATTRIBUTE_NAMES = new StringIndexMap("bwMode", "bgPr", "bgRef");
    }
}
