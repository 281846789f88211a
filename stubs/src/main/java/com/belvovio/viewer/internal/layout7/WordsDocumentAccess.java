// Stand-in support class of the bundled engine: lets the web document, which lives in another package, reach the loader of the word-processing document.
package com.belvovio.viewer.internal.layout7;

import java.io.InputStream;

/**
 * Access to package parts of the document for the web document.
 */
public final class WordsDocumentAccess
{
    private WordsDocumentAccess()
    {
    }

    /**
     * Loads the document, reporting failures as the web viewer expects.
     *
     * @throws FormatException2 when the format is not read
     * @throws CorruptedDocumentException when the file cannot be parsed
     */
    public static void load(final WordsDocument document, final InputStream stream, final LoadOptions2 options)
            throws FormatException2, CorruptedDocumentException, java.io.IOException
    {
        try
        {
            document.sections.clear();
            document.loadFrom(stream, options);
        }
        catch (UnsupportedFileFormatException e)
        {
            throw new FormatException2(e.getMessage());
        }
        catch (FileCorruptedException | WordsPasswordException e)
        {
            throw new CorruptedDocumentException(e);
        }
        catch (java.io.IOException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new CorruptedDocumentException(e);
        }
    }

    /**
     * Copies a document into another.
     */
    public static void copy(final WordsDocument source, final WordsDocument target)
    {
        source.copyInto(target);
    }

    /**
     * Sets the font settings of a document.
     */
    public static void setFontSettings(final WordsDocument document, final FontSourceManager settings)
    {
        document.setFontSettingsInternal(settings);
    }
}
