// Stand-in support class of the bundled engine: the sections of a document.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The sections of a document.
 */
public final class WordsSectionList implements Iterable<WordsSection>
{
    private final List<WordsSection> sections;

    WordsSectionList(final List<WordsSection> sections)
    {
        this.sections = sections;
    }

    /**
     * Gets the sections as an array.
     */
    public WordsSection[] toArray()
    {
        return this.sections.toArray(new WordsSection[0]);
    }

    /**
     * Gets the sections as a list.
     */
    public List<ColumnNode2> getSectionList()
    {
        return new ArrayList<ColumnNode2>(this.sections);
    }

    @Override
    public Iterator<WordsSection> iterator()
    {
        return new ArrayList<>(this.sections).iterator();
    }
}
