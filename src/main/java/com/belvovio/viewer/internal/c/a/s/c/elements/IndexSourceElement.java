/*
 * Reads and writes an element that has one outline-level attribute and a list of
 * index-source-style children, each held as a TextStyleReference2. The reading constructor fills
 * outlineLevel from the attribute and adds one child per matching child element, in document
 * order. writeTo emits the attribute and then writes the children in that same order before
 * closing the element. The no-argument constructor starts with an empty list and an outline level
 * of zero.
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

/**
 * Index source element with an outline level and index source style children.
 */
public class IndexSourceElement extends XmlElementBase {
    // #region Fields
    /// The outline level.
    private long outlineLevel;
    /// The sources collection.
    private ItemList<TextStyleReference2> sources;
    /**
     * The position of each name is the index the switches below test: 0 for the attribute and 1
     * for the child element, so reordering this list changes which case matches.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "text:outline-level",
            "index-source-style");

    // #endregion Fields
    // #region Constructors
    /**
     * Initializes a new instance of the {@code IndexSourceElement} class.
     * 
     * @param reader The reader
     */
    public IndexSourceElement(final XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String localName, String value) {
                        switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                            case 0:
                                // A missing attribute leaves the field at zero, and writeTo still
                                // writes that zero.
                                outlineLevel = XmlElementBase.parseUnsignedLong(value);
                                return true;
        
                            default:
                                return false;
                        }
                    }
                });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
                    /**
                     * Handles the child.
                     * 
                     * @param childReader The reader passed to the handler
                     * @return <c>true</c> if child was handled; otherwise, <c>false</c>
                     */
                    @Override
                    public boolean handleChild(XmlReader childReader) {
                        TextStyleReference2 child;
                        switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                            case 1:
                                child = new TextStyleReference2(reader);
                                // Children are kept in reading order, and repeated children stay
                                // as separate items.
                                sources.addItem(child);
                                return true;
        
                            default:
                                return false;
                        }
                    }
                });
    }

    /**
     * Initializes a new instance of the {@code IndexSourceElement} class.
     */
    public IndexSourceElement() {
        initFields();
    }

    /**
     * Both constructors call this before anything else, so sources is never null and writeTo can
     * iterate it even when no child was read.
     */
    private void initFields() {
        this.sources = new ItemList<TextStyleReference2>();
    }

    // #endregion Constructors
    /**
     * {@inheritDoc}
     *
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        writer.addRelationship(prefix, nodeName, null);

        // Written unconditionally, so an element read without the attribute gains
        // text:outline-level with value 0 on output.
        writer.setAttribute("text:outline-level", ValueConverter.toString(this.outlineLevel));

        Iterator iterator = this.sources.iterator();
        try {
            while (iterator.hasNext()) {
                TextStyleReference2 child = (TextStyleReference2) iterator.next();
                child.writeTo("text", writer, "index-source-style");
            }
        } finally {
            // Runs even if a child's write throws, and disposes the iterator only when it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }
}
