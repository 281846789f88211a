// Stand-in support class of the bundled engine: what the loader read from a document.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Sections, fields, comments and fonts read from a document.
 */
final class WordsContent
{
    final List<WordsSection> sections = new ArrayList<>();
    final List<WordsField> fields = new ArrayList<>();
    final Set<String> fontNames = new LinkedHashSet<>();
    boolean hasRevisions;
    /** A page break read at the end of a paragraph, to be put before the next one. */
    boolean pageBreakPending;
    /** The parsed web page a web document was read from, or null. */
    org.jsoup.nodes.Document sourceHtml;
    /** Image data read for the web page, by the src written in it. */
    final java.util.Map<String, byte[]> resources = new java.util.HashMap<>();

    WordsSection currentSection()
    {
        if (this.sections.isEmpty())
        {
            this.sections.add(new WordsSection());
        }
        return this.sections.get(this.sections.size() - 1);
    }

    WordsParagraph addParagraph(final String text)
    {
        final WordsParagraph paragraph = new WordsParagraph(text);
        this.currentSection().add(paragraph);
        return paragraph;
    }

    void add(final WordsNode node)
    {
        this.currentSection().add(node);
    }
}
