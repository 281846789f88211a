// Stand-in for an absent class of the bundled engine: a loaded web document (HTML, MHTML, CHM); it is the word-processing document stand-in under the names the web viewer uses.
package com.belvovio.viewer.internal.bundled.libs.words;

import com.belvovio.viewer.internal.layout7.FontSourceManager;
import com.belvovio.viewer.internal.layout7.LoadOptions2;
import com.belvovio.viewer.internal.layout7.NodeCollection;
import com.belvovio.viewer.internal.layout7.ObjectBounds;
import com.belvovio.viewer.internal.layout7.WordsDocumentAccess;
import com.belvovio.viewer.internal.layout7.WordsFieldOptions;
import com.belvovio.viewer.internal.layout7.WordsRange;
import com.belvovio.viewer.internal.layout7.WordsSectionList;
import com.belvovio.viewer.internal.layout7.WordsDocument;

import java.io.InputStream;

/**
 * A loaded web document.
 */
public class Document2 extends WordsDocument
{
    /**
     * Creates an empty document.
     */
    public Document2()
    {
        super();
    }

    /**
     * Loads a document.
     *
     * @throws Exception FormatException2 when the format is not read, CorruptedDocumentException
     *                   when the file cannot be parsed
     */
    public Document2(final InputStream stream, final LoadOptions2 options) throws Exception
    {
        super();
        WordsDocumentAccess.load(this, stream, options);
    }

    /**
     * Gets a copy of the document.
     */
    public Document2 cloneDocument()
    {
        final Document2 copy = new Document2();
        WordsDocumentAccess.copy(this, copy);
        return copy;
    }

    /**
     * Gets the field options.
     */
    public WordsFieldOptions getFields()
    {
        return this.getFieldOptions();
    }

    /**
     * Gets the document range, which gives the fields.
     */
    public WordsRange getEnumerator()
    {
        return this.getRange();
    }

    /**
     * Sets the font settings.
     */
    public void setFontSettings(final FontSourceManager settings)
    {
        WordsDocumentAccess.setFontSettings(this, settings);
    }

    /**
     * Gets the sections.
     */
    public WordsSectionList getSectionCollection()
    {
        return this.getSections();
    }

    /**
     * Gets the nodes of a type (see getChildNodes).
     */
    public NodeCollection<?> createNodeList(final int nodeType, final boolean deep)
    {
        return this.getChildNodes(nodeType, deep);
    }

    /**
     * Gets the size of a page in points.
     */
    public ObjectBounds getBoundsAt(final int pageIndex)
    {
        return this.getPageInfo(pageIndex);
    }
}
