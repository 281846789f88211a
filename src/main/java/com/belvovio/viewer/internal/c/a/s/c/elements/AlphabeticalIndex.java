package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Specifies the behavior of an alphabetical index.
 */
public class AlphabeticalIndex extends XmlElementBase {

    /**
     * Specifies whether the index is over the whole
     * document or just the chapter that contains the
     * index.
     * <p/>
     * This attribute specifies whether or not the index
     * is over the whole document or just a chapter.
     */
    private int indexScope;
    /**
     * Specifies if the tab results for the index are
     * applied relative or absolute to the text indent.
     * <p/>
     * This attribute contains a Boolean value that specifies
     * if the tab results for the index are applied relative
     * or absolute to the text indent.
     */
    private boolean relativeTabStopPosition;
    /**
     * Specifies whether the index entries to be computed
     * are case sensitive.
     * <p/>
     * This attribute specifies whether or not the index
     * entries to be computed are case sensitive.
     */
    private boolean ignoreCase;
    /**
     * Specifies the style to be applied to the
     * main index entry text.
     * <p/>
     * This attribute specifies style to be applied to the
     * main index entry text.
     */
    private String mainEntryStyleName;
    /**
     * Specifies if alphabet separators to be inserted before each
     * group of entries beginning with the same letter.
     * <p/>
     * This attribute specifies if alphabet separators are to be
     * inserted before each group of entries beginning with the
     * same letter. These separators have the form of additional
     * list items in the list of index entries.
     */
    private boolean alphabeticalSeparators;
    /**
     * Specifies if entries for an index pointing to the same content
     * are combined in consecutive page numbers.
     * <p/>
     * This attribute specifies if entries for an index that
     * point to the same content are connected in consecutive
     * page numbers.
     */
    private boolean combineEntries;
    /**
     * Specifies if a dash is to be used when connecting the entries for the
     * index by consecutive numbers, if the attribute value of combine
     * consecutive numbers is true.
     * <p/>
     * This attribute specifies if a dash is to be used when connecting
     * the entries for the index by consecutive numbers, if the attribute
     * value of combine consecutive numbers is true.
     */
    private boolean combineEntriesWithDash;
    /**
     * Specifies if the entries for an index pointing
     * to the same content are to be combined, showing
     * all page numbers.
     * <p/>
     * This attribute indicates if there are any entries for an index
     * pointing to the same content, for which the page numbers
     * are to be shown in one entry.
     */
    private boolean combineEntriesWithPp;
    /**
     * Specifies whether index keys are used as entries.
     */
    private boolean useKeysAsEntries;
    /**
     * Specifies whether to capitalize the entries in the index.
     * <p/>
     * This attribute specifies whether or not the entries in a
     * paragraph are to be capitalized for the index.
     */
    private boolean capitalizeEntries;
    /**
     * Specifies whether the entries in a paragraph should be
     * comma-separated for the index.
     * <p/>
     * This attribute specifies whether or not the entries in
     * a paragraph should be comma-separated for the index.
     */
    private boolean commaSeparated;
    /**
     * Specifies the language of the entries in the index.
     * <p/>
     * This attribute specifies the language of the entries
     * in the index.
     */
    private String language;
    /**
     * Specifies the country of the entries in the index.
     * <p/>
     * This attribute specifies the country of the entries
     * in the index.
     */
    private String country;
    /**
     * Specifies the sort algorithm to be used for sorting the entries
     * of this index.
     * <p/>
     * This attribute specifies the sort algorithm to be used for sorting the entries of this index.
     */
    private String sortAlgorithm;
    /**
     * Describes the text style of an index title
     * <p/>
     * index-title-template  Title Styling
     * This element specifies the styling for the title for an
     * index.
     */
    private TextStyleElement2 indexTitleTemplate;
    /**
     * Entry templates in the order they were parsed or added; writeTo emits them in that order,
     * after the title template.
     */
    private ItemList<IndexTitle2> entries;
    /**
     * Specifies the default value for the index-scope attribute.
     */
    public static final int defaultIndexScope = SectionType2.parseValue("document");

    /**
     * One table serves both attributes and child elements. Positions 0 to 13 are attribute names
     * and 14 and 15 are child element names. The case numbers in the constructor depend on this
     * order, so new names must be appended, not inserted.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "text:index-scope",
            "text:relative-tab-stop-position",
            "text:ignore-case",
            "text:main-entry-style-name",
            "text:alphabetical-separators",
            "text:combine-entries",
            "text:combine-entries-with-dash",
            "text:combine-entries-with-pp",
            "text:use-keys-as-entries",
            "text:capitalize-entries",
            "text:comma-separated",
            "fo:language",
            "fo:country",
            "text:sort-algorithm",
            "index-title-template",
            "alphabetical-index-entry-template"
    );


    /**
     * Initializes a new empty instance of the {@link AlphabeticalIndex} class.
     */
    public AlphabeticalIndex() {
        // Starts with the same state as a parsed index that had no attributes and no children.
        initDefaults();
    }

    /**
     * These defaults are also the baseline writeTo compares against: a field left at its default
     * here is not written out. Changing a default here without changing the matching test in
     * writeTo makes output drop a value or add one.
     */
    private void initDefaults() {
        this.indexScope = defaultIndexScope;
        this.relativeTabStopPosition = true;
        this.ignoreCase = false;
        this.alphabeticalSeparators = false;
        this.combineEntries = true;
        this.combineEntriesWithDash = false;
        this.combineEntriesWithPp = true;
        this.useKeysAsEntries = false;
        this.capitalizeEntries = false;
        this.commaSeparated = false;
        // Entries start empty rather than null, so writeTo can iterate without a null check.
        this.entries = new ItemList<IndexTitle2>();
    }

    /**
     * Initializes a new instance from XML data.
     */
    public AlphabeticalIndex(final XmlReader reader) {
        // Defaults must be set before parsing, so attributes missing from the XML keep these
        // values rather than Java's false or zero.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                // An attribute name not in the table matches no case and returns false, so it is
                // not stored in any field.
                switch (attributeNames.indexOf(localName)) {
                    case 0:
                        indexScope = SectionType2.parseValue(value);
                        return true;
                    case 1:
                        relativeTabStopPosition = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        ignoreCase = ValueConverter.parseBoolean(value);
                        return true;
                    case 3:
                        mainEntryStyleName = value;
                        return true;
                    case 4:
                        alphabeticalSeparators = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        combineEntries = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        combineEntriesWithDash = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        combineEntriesWithPp = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        useKeysAsEntries = ValueConverter.parseBoolean(value);
                        return true;
                    case 9:
                        capitalizeEntries = ValueConverter.parseBoolean(value);
                        return true;
                    case 10:
                        commaSeparated = ValueConverter.parseBoolean(value);
                        return true;
                    case 11:
                        language = value;
                        return true;
                    case 12:
                        country = value;
                        return true;
                    case 13:
                        sortAlgorithm = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // A second index-title-template element replaces the first, since only one field
                // holds it.
                switch (attributeNames.indexOf(reader.localName())) {
                    case 14:
                        indexTitleTemplate = new TextStyleElement2(reader);
                        break;
                    // Each entry template is appended, so several are kept in document order.
                    case 15:
                        IndexTitle2 title = new IndexTitle2(reader);
                        entries.addItem(title);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Writes the contents of the XML element to the specified XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Opens the element. All attributes must be set before any child is written; endElement at
        // the end closes it.
        writer.addRelationship(prefix, localName, null);
        // Each attribute is written only when it differs from initDefaults, so an all-default
        // index writes no attributes. For example, ignoreCase false is omitted, while
        // combineEntries false is written as "false".
        if (this.indexScope != defaultIndexScope) {
            writer.setAttribute("text:index-scope", SectionType2.nameOf(this.indexScope));
        }
        if (!this.relativeTabStopPosition) {
            writer.setAttribute("text:relative-tab-stop-position", this.relativeTabStopPosition ? "true" : "false");
        }
        if (this.ignoreCase) {
            writer.setAttribute("text:ignore-case", this.ignoreCase ? "true" : "false");
        }
        // String attributes have no default and are written only when set.
        if (this.mainEntryStyleName != null) {
            writer.setAttribute("text:main-entry-style-name", this.mainEntryStyleName);
        }
        if (this.alphabeticalSeparators) {
            writer.setAttribute("text:alphabetical-separators", this.alphabeticalSeparators ? "true" : "false");
        }
        if (!this.combineEntries) {
            writer.setAttribute("text:combine-entries", this.combineEntries ? "true" : "false");
        }
        if (this.combineEntriesWithDash) {
            writer.setAttribute("text:combine-entries-with-dash", this.combineEntriesWithDash ? "true" : "false");
        }
        if (!this.combineEntriesWithPp) {
            writer.setAttribute("text:combine-entries-with-pp", this.combineEntriesWithPp ? "true" : "false");
        }
        if (this.useKeysAsEntries) {
            writer.setAttribute("text:use-keys-as-entries", this.useKeysAsEntries ? "true" : "false");
        }
        if (this.capitalizeEntries) {
            writer.setAttribute("text:capitalize-entries", this.capitalizeEntries ? "true" : "false");
        }
        if (this.commaSeparated) {
            writer.setAttribute("text:comma-separated", this.commaSeparated ? "true" : "false");
        }
        if (this.language != null) {
            writer.setAttribute("fo:language", this.language);
        }
        if (this.country != null) {
            writer.setAttribute("fo:country", this.country);
        }
        if (this.sortAlgorithm != null) {
            writer.setAttribute("text:sort-algorithm", this.sortAlgorithm);
        }
        // The title template is written before the entry templates to keep the child order.
        if (this.indexTitleTemplate != null) {
            this.indexTitleTemplate.writeTo("text", writer, "index-title-template");
        }
        Iterator iterator = this.entries.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((IndexTitle2) iterator.next()).writeTo("text", writer, "alphabetical-index-entry-template");
            }
        } finally {
            // Disposal runs in finally, so the iterator is released even if writing an entry
            // throws.
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Closes the element opened by addRelationship at the start of this method.
        writer.endElement();
    }
}
