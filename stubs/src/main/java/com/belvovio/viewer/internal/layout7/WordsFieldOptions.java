// Stand-in support class of the bundled engine: field options of a document (title for file-name fields, barcode generator).
package com.belvovio.viewer.internal.layout7;

/**
 * Options used when fields are updated.
 */
public final class WordsFieldOptions
{
    String documentTitle;
    FieldBarcodeGenerator barcodeGenerator;

    WordsFieldOptions()
    {
    }

    /**
     * Sets the name that file-name fields show.
     */
    public void aHu(final String value)
    {
        this.documentTitle = value;
    }

    /**
     * Sets the name that file-name fields show.
     */
    public void setDocumentTitle(final String value)
    {
        this.aHu(value);
    }

    /**
     * Sets the barcode generator.
     */
    public void setBarcodeGenerator(final FieldBarcodeGenerator generator)
    {
        this.barcodeGenerator = generator;
    }
}
