/*
 * Holds at most one text range child, either charRg or pRg. The child is parsed into a TimeRange
 * and wrapped in an ElementHolder that carries its element name. That stored name decides which
 * element writeTo emits, and createRange builds the holder when the element is constructed without
 * a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextRangeElement extends XmlElementBase
{
    private ElementHolder range;
    /**
     * Index 0 is charRg and 1 is pRg; the cases in the constructor, writeTo and createRange rely
     * on this order.
     */
    private static final StringIndexMap rangeTypes = new StringIndexMap("charRg", "pRg");
    
    public TextRangeElement(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
			public boolean handleChild(final XmlReader child) {
                // A second range child replaces the first, so only the last one is kept.
                switch (rangeTypes.indexOf(reader.getLocalName())) {
                    case 0: {
                        TextRangeElement.this.range = new ElementHolder("charRg", new TimeRange(reader));
                        return true;
                    }
                    case 1: {
                        TextRangeElement.this.range = new ElementHolder("pRg", new TimeRange(reader));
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
     * range stays null, so writeTo emits the element without a child.
     */
    public TextRangeElement() {
    }
    
    @Override
    public void writeTo(final String namespace, final TransitionalUriWriter writer, final String localName) {
        writer.addRelationship(namespace, localName, null);
        if (this.range != null) {
            // Both cases write the TimeRange under the "p" prefix with the holder's own name; a
            // holder whose name is neither entry writes no child.
            switch (rangeTypes.indexOf(this.range.getName())) {
                case 0: {
                    ((TimeRange)this.range.getTarget()).writeTo("p", writer, this.range.getName());
                    break;
                }
                case 1: {
                    ((TimeRange)this.range.getTarget()).writeTo("p", writer, this.range.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Accepts only "charRg" or "pRg"; any other name throws InvalidStateException, as does any
     * call once a range exists. The returned holder gives access to the new TimeRange through
     * getTarget.
     */
    public final ElementHolder createRange(final String rangeType) {
        if (this.range != null) {
            throw new InvalidStateException("Range already is initialized.");
        }
        switch (rangeTypes.indexOf(rangeType)) {
            case 0: {
                this.range = new ElementHolder("charRg", new TimeRange());
                break;
            }
            case 1: {
                this.range = new ElementHolder("pRg", new TimeRange());
                break;
            }
            default: {
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", rangeType));
            }
        }
        return this.range;
    }
    
    public final ElementHolder getRange() {
        return this.range;
    }
}
