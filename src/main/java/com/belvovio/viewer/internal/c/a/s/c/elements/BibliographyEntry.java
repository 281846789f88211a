/*
 * Holds one bibliography entry read from XML and writes it back out. The constructor first resets
 * the type code, then fills fields from the element's attributes by matching each qualified name
 * against attrNames, whose position picks the switch case. It then walks the element's content up
 * to the matching end tag, skipping child elements and joining text nodes into text. writeTo emits
 * the relationship, the type attribute, every non-null string field under the same attribute names
 * it was read from, then the text, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element model for one bibliography entry; each string field stays null until its attribute is
 * read, and null ones are left out on write.
 */
public class BibliographyEntry extends XmlElementBase
{
    /**
     * Type code from BibliographyEntryType; unlike the string fields it is always written, so a
     * fresh entry still emits the name typeName gives for code 0.
     */
    private int bibliographyType;
    private String identifier;
    private String address;
    private String annote;
    private String author;
    private String booktitle;
    private String chapter;
    private String edition;
    private String editor;
    private String howPublished;
    private String institution;
    private String journal;
    private String month;
    private String note;
    private String number;
    private String organizations;
    private String pages;
    private String publisher;
    private String school;
    private String series;
    private String title;
    private String reportType;
    private String volume;
    private String year;
    private String url;
    private String custom1;
    private String custom2;
    private String custom3;
    private String custom4;
    private String custom5;
    private String isbn;
    private String issn;
    /**
     * Character content of the element, built from every text node read before the closing tag; it
     * stays null when there was none.
     */
    private String text;

    /**
     * Reads the attributes, then, unless the element is empty, consumes nodes until it meets this
     * element's end tag or no more nodes come.
     */
    public BibliographyEntry(final XmlReader reader)
    {
        // Defaults go in first so an element without text:bibliography-type leaves the code at 0.
        resetDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String qName, String value)
            {
                // The index of qName in attrNames selects the field, so the case numbers must
                // follow the order of names there, e.g. text:author sits at position 4 and sets
                // author; any index outside 0 to 31 reaches default and returns false.
                switch (attrNames.indexOf(qName))
                {
                case 0:
                    // Only this attribute is converted; every other one is kept as the raw string.
                    bibliographyType = BibliographyEntryType.indexOfType(value);
                    return true;
                case 1:
                    identifier = value;
                    return true;
                case 2:
                    address = value;
                    return true;
                case 3:
                    annote = value;
                    return true;
                case 4:
                    author = value;
                    return true;
                case 5:
                    booktitle = value;
                    return true;
                case 6:
                    chapter = value;
                    return true;
                case 7:
                    edition = value;
                    return true;
                case 8:
                    editor = value;
                    return true;
                case 9:
                    howPublished = value;
                    return true;
                case 10:
                    institution = value;
                    return true;
                case 11:
                    journal = value;
                    return true;
                case 12:
                    month = value;
                    return true;
                case 13:
                    note = value;
                    return true;
                case 14:
                    number = value;
                    return true;
                case 15:
                    organizations = value;
                    return true;
                case 16:
                    pages = value;
                    return true;
                case 17:
                    publisher = value;
                    return true;
                case 18:
                    school = value;
                    return true;
                case 19:
                    series = value;
                    return true;
                case 20:
                    title = value;
                    return true;
                case 21:
                    reportType = value;
                    return true;
                case 22:
                    volume = value;
                    return true;
                case 23:
                    year = value;
                    return true;
                case 24:
                    url = value;
                    return true;
                case 25:
                    custom1 = value;
                    return true;
                case 26:
                    custom2 = value;
                    return true;
                case 27:
                    custom3 = value;
                    return true;
                case 28:
                    custom4 = value;
                    return true;
                case 29:
                    custom5 = value;
                    return true;
                case 30:
                    isbn = value;
                    return true;
                case 31:
                    issn = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        // An empty element has no content or end tag to consume, so parsing stops after the
        // attributes.
        if (reader.isEmptyElement())
            return;

        // The element's own name is kept to recognise its closing tag in the loop below.
        String localName = reader.getName();
        // Starts false so the first pass asks hasNext for the next node.
        boolean proceed = false;
        // after a skipped child the reader already stands on the next node, so no read is needed then
        while ((proceed && !reader.isEof()) || reader.hasNext())
        {
            // node type 15 closes the element that was opened above
            if (reader.getNodeType() == 15)
                if (StringUtil.equals(reader.getName(), localName))
                    break;
            // Cleared on every pass so only a skip made in this pass lets the next test bypass
            // hasNext.
            proceed = false;
            // node type 1 is a child element, which is skipped
            if (reader.getNodeType() == 1)
            {
                // Whatever the child's name, the only branch skips it, so child elements never
                // change this entry.
                switch (attrNames.indexOf(reader.getName()))
                {
                default:
                    reader.skipElement();
                    proceed = true;
                    continue;
                }
            }
            // node types 3, 13 and 14 carry the text content
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
            {
                // Pieces are appended in document order, so text split across several nodes of
                // these types ends up as one string.
                text = StringUtil.concat(text, reader.getValue());
                continue;
            }
        }
    }

    /**
     * Writes the element as localName in namespace with attributes in the same order as attrNames,
     * then the text, then the end tag; each string attribute goes out only when non-null, so an
     * empty string is still written.
     */
    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(namespace, localName, null);
        writer.setAttribute("text:bibliography-type", BibliographyEntryType.typeName(bibliographyType));
        if (identifier != null)
            writer.setAttribute("text:identifier", identifier);
        if (address != null)
            writer.setAttribute("text:address", address);
        if (annote != null)
            writer.setAttribute("text:annote", annote);
        if (author != null)
            writer.setAttribute("text:author", author);
        if (booktitle != null)
            writer.setAttribute("text:booktitle", booktitle);
        if (chapter != null)
            writer.setAttribute("text:chapter", chapter);
        if (edition != null)
            writer.setAttribute("text:edition", edition);
        if (editor != null)
            writer.setAttribute("text:editor", editor);
        if (howPublished != null)
            writer.setAttribute("text:howpublished", howPublished);
        if (institution != null)
            writer.setAttribute("text:institution", institution);
        if (journal != null)
            writer.setAttribute("text:journal", journal);
        if (month != null)
            writer.setAttribute("text:month", month);
        if (note != null)
            writer.setAttribute("text:note", note);
        if (number != null)
            writer.setAttribute("text:number", number);
        if (organizations != null)
            writer.setAttribute("text:organizations", organizations);
        if (pages != null)
            writer.setAttribute("text:pages", pages);
        if (publisher != null)
            writer.setAttribute("text:publisher", publisher);
        if (school != null)
            writer.setAttribute("text:school", school);
        if (series != null)
            writer.setAttribute("text:series", series);
        if (title != null)
            writer.setAttribute("text:title", title);
        if (reportType != null)
            writer.setAttribute("text:report-type", reportType);
        if (volume != null)
            writer.setAttribute("text:volume", volume);
        if (year != null)
            writer.setAttribute("text:year", year);
        if (url != null)
            writer.setAttribute("text:url", url);
        if (custom1 != null)
            writer.setAttribute("text:custom1", custom1);
        if (custom2 != null)
            writer.setAttribute("text:custom2", custom2);
        if (custom3 != null)
            writer.setAttribute("text:custom3", custom3);
        if (custom4 != null)
            writer.setAttribute("text:custom4", custom4);
        if (custom5 != null)
            writer.setAttribute("text:custom5", custom5);
        if (isbn != null)
            writer.setAttribute("text:isbn", isbn);
        if (issn != null)
            writer.setAttribute("text:issn", issn);
        if (text != null)
            writer.writeText(text);
        writer.endElement();
    }

    /**
     * Builds an entry with only the type code set; written as is, it produces the
     * text:bibliography-type attribute and no other.
     */
    public BibliographyEntry()
    {
        resetDefaults();
    }

    /**
     * Only the type code has a default; the string fields keep their null.
     */
    private void resetDefaults()
    {
        bibliographyType = 0;
    }

    /**
     * Lookup table for attribute names; a name's position here is its case number in the
     * constructor's switch, so inserting or reordering names shifts which field each case fills.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("text:bibliography-type", "text:identifier", "text:address", "text:annote", "text:author", "text:booktitle", "text:chapter", "text:edition", "text:editor", "text:howpublished", "text:institution", "text:journal", "text:month", "text:note", "text:number", "text:organizations", "text:pages", "text:publisher", "text:school", "text:series", "text:title", "text:report-type", "text:volume", "text:year", "text:url", "text:custom1", "text:custom2", "text:custom3", "text:custom4", "text:custom5", "text:isbn", "text:issn");
}
