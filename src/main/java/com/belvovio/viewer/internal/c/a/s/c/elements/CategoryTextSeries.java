/*
 * Reads a category text series made of an "f" text child, an optional multi-level string cache and
 * an optional extension list, and writes them back in the same order. Each child name is matched
 * through ATTRIBUTES, and any unmatched child returns false to the base parser. Only one cache can
 * exist at a time: createMultiLevelStringCache refuses to replace a cache that is already present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CategoryTextSeries extends XmlElementBase {
    private String text;
    private DataLevels multiLevelStringCache;
    private ExtensionList4 extensionList;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("f", "multiLvlStrCache", "extLst");

    public CategoryTextSeries(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                // The switch reads the outer reader, not the handler's xmlReader argument, so both
                // must point at the same current node.
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        // The first text piece is stored directly. An empty "f" element stops
                        // here, and a non-empty one is extended below by concatenation.
                        CategoryTextSeries.this.text = reader.readString();
                        if (reader.isEmptyElement())
                            break;
                        // collect the remaining text pieces until node type 15 is reached
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            CategoryTextSeries.this.text = StringUtil.concat(CategoryTextSeries.this.text, reader.readString());
                        }
                        break;
                    case 1:
                        CategoryTextSeries.this.multiLevelStringCache = new DataLevels(reader);
                        break;
                    case 2:
                        CategoryTextSeries.this.extensionList = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public CategoryTextSeries()
    {

    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // The "f" text is written on every call, while the cache and the extension list are
        // written only when they are non-null.
        writeText("c", writer, "f", text, false);
        if (multiLevelStringCache != null)
            multiLevelStringCache.writeTo("c", writer, "multiLvlStrCache");
        if (extensionList != null)
            extensionList.writeTo("c", writer, "extLst");
        writer.writeEndElement();
    }

    /**
     * Throws InvalidStateException if a cache was already parsed or created. Otherwise it installs
     * a new empty DataLevels and returns it so the caller can fill it.
     */
    public final DataLevels createMultiLevelStringCache() {
        if (multiLevelStringCache != null)
            throw new InvalidStateException("Only one <multiLvlStrCache> element can be added.");
        multiLevelStringCache = new DataLevels();
        return multiLevelStringCache;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String value) {
        text = value;
    }

    public final DataLevels getMultiLevelStringCache() {
        return multiLevelStringCache;
    }

    public final DrawingContainer getExtensionList() {
        return extensionList;
    }

}
