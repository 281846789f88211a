/*
 * Writes an NCX navigation document as XML to the output opened for the given path. writeNcx emits
 * the head metadata, the optional title and author, and a navMap built from the NavEntry list.
 * Each entry's level decides how deeply its navPoint is nested. baseHref must be computed before
 * writeNavMap runs, because entries without an href point to it. navPointCounter persists across
 * writeNavPoint calls and gives each navPoint an id of the form np1, np2 and so on.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.PathUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

final class NcxWriter extends XmlPartWriter
{
    NcxWriter(final String s, final PageContext pageContext, final ArrayList<NavEntry> navEntries, final String uid) throws Exception
    {
        super(openOutput(s, false), s, pageContext);
        this.navEntries = navEntries;
        this.uid = uid;
    }

    final void writeNcx() throws Exception
    {
        this.writeStartDocument();
        writeDocType("ncx", "-//NISO//DTD ncx 2005-1//EN", "http://www.daisy.org/z3986/2005/ncx-2005-1.dtd", null);
        this.writeStartElement("ncx");
        writeAttributeString("xmlns", "http://www.daisy.org/z3986/2005/ncx/");
        writeAttributeString("version", "2005-1");
        writeAttributeString("xml:lang", this.getLanguage());
        this.writeStartElement("head");
        writeMetaElement("dtb:uid", this.uid);
        writeMetaElement("dtb:depth", "1");
        // The generator meta element is written only when the save options ask for it.
        if (this.getSaveOptions().getExportGeneratorName())
        {
            writeMetaElement("dtb:generator", "Aspose.Words for Java 23.6.0");
        }
        writeMetaElement("dtb:totalPageCount", "0");
        writeMetaElement("dtb:maxPageNumber", "0");
        this.writeEndElement();
        // The title goes through normalizeTitle; both title and author are omitted entirely when
        // they have no text.
        writeOptionalElement("docTitle", normalizeTitle(this.getDocument().getProperties().getTitle()));
        writeOptionalElement("docAuthor", this.getDocument().getProperties().getAuthor());
        // Must run before writeNavMap, which uses baseHref for every entry whose href is null.
        this.baseHref = buildHref(this.getFileName(), true);
        this.writeStartElement("navMap");
        this.writeNavMap();
        this.writeEndElement();
        this.writeEndDocument();
    }

    /**
     * Keeps i equal to the number of currently open navPoint elements, and n as the play order. A
     * deeper entry first opens placeholder points for each skipped level. An entry at the same or
     * a shallower level first closes i - level + 1 points. The new point is then opened, so i
     * always equals its level. For levels 1, 3, 2: open 1; then a placeholder and the entry,
     * giving 3 open; then close 2 and open 1, giving 2 open; the final loop closes the last 2.
     */
    private void writeNavMap() throws Exception
    {
        if (this.navEntries != null)
        {
            this.navEntries.size();
        }
        int i = 0;
        int n = 1;
        for (NavEntry currentEntry : this.navEntries)
        {
            String label;
            if (currentEntry.href != null)
            {
                label = currentEntry.href;
            }
            else
            {
                label = this.baseHref;
            }
            String src;
            if (currentEntry.anchor != null)
            {
                src = label + "#" + currentEntry.anchor;
            }
            else
            {
                src = label;
            }
            // Fill skipped nesting levels with placeholder entries.
            for (int i2 = i + 1; i2 < currentEntry.level; ++i2)
            {
                // Placeholders reuse the current play order n, because n only advances after a
                // real entry.
                this.writeNavPoint(n, "***", src);
            }
            for (int j = i; j >= currentEntry.level; --j)
            {
                this.writeEndElement();
            }
            String name;
            if (currentEntry.title != null)
            {
                name = currentEntry.title;
            }
            else
            {
                // Without a title, the label is the file name taken from the href or base href.
                name = PathUtil.getFileName(label);
            }
            this.writeNavPoint(n, name, src);
            ++n;
            i = currentEntry.level;
        }
        while (i > 0)
        {
            this.writeEndElement();
            --i;
        }
    }

    /**
     * Leaves the navPoint element open so that deeper entries can nest inside it; writeNavMap
     * closes it. Only the content child is closed here.
     */
    private void writeNavPoint(final int n, final String s, final String s2)
    {
        this.writeStartElement("navPoint");
        ++this.navPointCounter;
        this.writeAttributeString("id", "np" + IntFormatter.toInvariantString(this.navPointCounter));
        this.writeIntAttribute("playOrder", n);
        this.writeOptionalElement("navLabel", s);
        this.writeStartElement("content");
        this.writeAttributeString("src", s2);
        this.writeEndElement();
    }

    /**
     * Writes the element name wrapping a text child holding the value, or nothing at all when the
     * value has no text.
     */
    private void writeOptionalElement(final String s, final String s2)
    {
        if (StringUtils.hasText(s2))
        {
            this.writeStartElement(s);
            this.writeStartElement("text");
            this.writeText(s2);
            this.writeFullEndElement();
            this.writeFullEndElement();
        }
    }

    private ArrayList<NavEntry> navEntries;
    private String uid;
    private String baseHref;
    /**
     * Counts every navPoint, including placeholders, so ids stay unique even when play orders
     * repeat.
     */
    private int navPointCounter;

}
