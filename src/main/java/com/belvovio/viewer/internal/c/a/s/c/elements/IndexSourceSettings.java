/*
 * Reads an element's sort options from its attributes and its sort-key children, keeps them in
 * fields, and writes them back. Construction runs initFields, then parseAttributes for seven
 * attribute names, then parseChildren for sort-key elements. writeTo writes only the attributes
 * that are set or that differ from the initFields defaults, then each sort key, then ends the
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Describes source settings for an index.
 */
public class IndexSourceSettings extends XmlElementBase {
    private String textPrefix;
    private String textSuffix;
    /**
     * Defaults to false, and writeTo emits it only when it is true.
     */
    private boolean numberedEntries;
    /**
     * Defaults to true, and writeTo emits it only when it is false.
     */
    private boolean sortByPosition;
    private String language;
    private String country;
    private String sortAlgorithm;
    /**
     * Sort keys in document order, appended by the child handler.
     */
    private ItemList<TextSortKey> sortKeys;
    /**
     * One map serves both handlers. Indexes 0 to 6 are attribute names and index 7 is the sort-key
     * child name, so each handler switches on its own range.
     */
    private final static StringIndexMap attributeNames = new StringIndexMap("text:prefix", "text:suffix", "text:numbered-entries", "text:sort-by-position", "fo:language", "fo:country", "text:sort-algorithm", "sort-key");

    /**
     * Initializes an #IndexSourceSettings instance.
     * @param  reader {@link XmlReader} to initialize from.
     */
    public IndexSourceSettings(XmlReader reader) {
        // Defaults are set before parsing, so attributes that are present overwrite them and
        // absent ones keep them.
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        textPrefix = value;
                        break;
                    }
                    case 1: {
                        textSuffix = value;
                        break;
                    }
                    case 2: {
                        // The attribute text is converted through ValueConverter.toBoolean, and
                        // the result replaces the default false.
                        numberedEntries = ValueConverter.toBoolean(value);
                        break;
                    }
                    case 3: {
                        sortByPosition = ValueConverter.toBoolean(value);
                        break;
                    }
                    case 4: {
                        language = value;
                        break;
                    }
                    case 5: {
                        country = value;
                        break;
                    }
                    case 6: {
                        sortAlgorithm = value;
                        break;
                    }
                    // Index 7 and unknown names reach this branch, so sort-key is never taken as
                    // an attribute.
                    default:
                        return false;
                }
                return true;
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only index 7, sort-key, is accepted here. Each match builds a TextSortKey from
                // the reader and appends it to sortKeys.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 7: {
                        TextSortKey sortKey = new TextSortKey(reader);
                        sortKeys.addItem(sortKey);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes an #IndexSourceSettings instance.
     */
    public IndexSourceSettings() {
        this.initFields();
    }

    /**
     * Both constructors share this method, so a parsed instance and a blank one start with the
     * same defaults and a non-null sortKeys list.
     */
    private void initFields() {
        this.numberedEntries = false;
        // With this default, a fresh instance writes no text:sort-by-position attribute. After the
        // value false has been read, writeTo writes "false".
        this.sortByPosition = true;
        this.sortKeys = new ItemList<>();
    }


    /**
     * Writes #IndexSourceSettings to {@link TransitionalUriWriter}
     * @param writer XML writer
     * @param prefix Namespace prefix
     * @param localName Element local name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // add relationship
        writer.addRelationship(prefix, localName, null);
        // textPrefix
        if (textPrefix != null)
            writer.setAttribute("text:prefix", textPrefix);
        // textSuffix
        if (textSuffix != null)
            writer.setAttribute("text:suffix", textSuffix);
        // numberedEntries
        if (numberedEntries)
            writer.setAttribute("text:numbered-entries", numberedEntries ? "true" : "false");
        // sortByPosition
        if (!sortByPosition)
            writer.setAttribute("text:sort-by-position", sortByPosition ? "true" : "false");
        // language
        if (language != null)
            writer.setAttribute("fo:language", language);
        // country
        if (country != null)
            writer.setAttribute("fo:country", country);
        // sortAlgorithm
        if (sortAlgorithm != null)
            writer.setAttribute("text:sort-algorithm", sortAlgorithm);
        // sortKeys
        Iterator iterator = sortKeys.iterator();
        // Each key is written as text:sort-key in list order. The finally block disposes the
        // iterator when it is Disposable.
        try {
            while (iterator.hasNext()) {
                TextSortKey sortKey = (TextSortKey)iterator.next();
                sortKey.writeTo("text", writer, "sort-key");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        // close tag
        writer.writeEndElement();
    }
}
