// Stand-in for an absent class of the bundled engine: a field of the document.
package com.belvovio.viewer.internal.layout7;

/**
 * A field read from the source document.
 */
public class WordsField extends Field2
{
    WordsField(final int type, final String code, final String result)
    {
        super(type, code, result);
    }

    /**
     * Gets the result text the field shows.
     */
    public String getResult()
    {
        return this.getValue16();
    }
}
