// Stand-in support class of the bundled engine: the whole text range of a document, giving its fields.
package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.List;

/**
 * The document's range: gives access to its fields.
 */
public final class WordsRange
{
    private final List<WordsField> fields;

    WordsRange(final List<WordsField> fields)
    {
        this.fields = fields;
    }

    /**
     * Gets the fields.
     */
    public List<WordsField> getFields()
    {
        return new ArrayList<>(this.fields);
    }

    /**
     * Gets the fields.
     */
    public List<Field2> iterateFields()
    {
        return new ArrayList<Field2>(this.fields);
    }
}
