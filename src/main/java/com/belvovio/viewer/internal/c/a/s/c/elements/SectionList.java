/*
 * Holds an ordered list of section entries read from section child elements and writes them back
 * inside a p14-prefixed element. The reading constructor appends entries in document order,
 * addSection appends them one at a time, and getSections returns them as an array. writeTo
 * declares the prefixes it needs, then writes each entry in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Represents a container element that contains the extension for the sections 
 * contained in a presentation
 *
 */
public class SectionList extends XmlElementBase {
    private ItemList<SlideListEntry> sectionList;
    
    private static final StringIndexMap attributeNames = new StringIndexMap("section");
    
    public SectionList(XmlReader reader) {
        // The list must exist before parseChildren runs, because the child handler appends to it.
        initSections();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        SlideListEntry section = new SlideListEntry(reader);
                        sectionList.addItem(section);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public SectionList() {
        initSections();
    }
    
    private void initSections() {
        sectionList = new ItemList<SlideListEntry>();
    }
    
    @Override
    public void writeTo(String presentationMlNS, TransitionalUriWriter writer, String sectionListName) {
        final String uri14 = "http://schemas.microsoft.com/office/powerpoint/2010/main";
        final String uriPresentationMl = "http://schemas.openxmlformats.org/presentationml/2006/main";
        writer.addRelationship("p14", sectionListName, uri14);
        // The p prefix is declared only when the writer has no prefix for the presentation
        // namespace yet, which avoids a second declaration.
        if (writer.resolveUri(uriPresentationMl) == null) {
            writer.writeRelationship("xmlns", "p", null, uriPresentationMl);
        }
        Iterator iter = sectionList.iterator();
        try {
            while (iter.hasNext()) {
                SlideListEntry slide = (SlideListEntry) iter.next();
                slide.writeTo("p14", writer, "section");
            }
        } finally {
            // Runs even if writing an entry throws, and disposes the iterator only when it
            // implements Disposable.
            if (TypeUtil.isAssignable(iter, Disposable.class)) { ((Disposable) iter).dispose(); }
        }
        writer.endElement();
    }
    
    /**
     * The new entry is appended at the end and returned so the caller can fill it in before
     * writing.
     */
    public final SlideListEntry addSection() {
        SlideListEntry result = new SlideListEntry();
        sectionList.addItem(result);
        return result;
    }
    
    public final SlideListEntry[] getSections() {
        return sectionList.toArray(new SlideListEntry[0]);
    }
}
