/*
 * Renders a text file through an HtmlViewDocument and reports its pages. Each call into that
 * document gets a fresh RenderOptions from createViewOptions. Those options are built from the
 * single-page flag and text options held here. loadContent creates the instance from the document
 * stream using the load charset, and applyOptions pushes updated render options into it. Page
 * sizes are measured by rendering the document to PNG and reading back the image dimensions, so
 * the instance must exist before any page query.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.common.ImageUtils;
import com.belvovio.viewer.domain.documents.converters.SyntaxHighlighter;
import com.belvovio.viewer.domain.documents.mail.HtmlViewDocument;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.TextOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;
import com.belvovio.viewer.utils.FileUtils;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class TextDocument extends AbstractDocument<HtmlViewDocument>
{
    /**
     * Taken from the include-metadata flag of HTML or view-info options, and copied into every
     * RenderOptions that is built.
     */
    private boolean renderToSinglePage;
    /**
     * May stay null until options are supplied. Whatever value it holds is passed into each
     * RenderOptions.
     */
    private TextOptions textOptions;

    public TextDocument()
    {
        super(NullLogger.INSTANCE);
    }

    public TextDocument(ILogger logger)
    {
        super(logger);
    }

    public void setTextOptions(TextOptions textOptions)
    {
        this.textOptions = textOptions;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions)
    {
        // Text options are stored before the licensing check, so createViewOptions already carries
        // them for whichever instance is created below.
        setTextOptions(viewOptions.getTextOptions());
        // Licensing integrity check; on failure a placeholder document is loaded
        if (ProtectionCheck.INSTANCE.isActive()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312){
        {
            if (ProtectionCheck.INSTANCE.isViolated())
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getViolationMessage());
            try (InputStream src = new ByteArrayInputStream("c0f570c81e45".getBytes())) {
                // The placeholder content is read with the platform default charset, not the
                // charset from LoadOptions.
                setInstance(new HtmlViewDocument(src, getFileName(), getFileType(), createViewOptions(), Charset.defaultCharset()));
                return;
            } catch (IOException e) {
                throw new BelvoVioViewerException(e);
            }
        }}
        try (InputStream src = getDocumentStream())
        {
            // The charset from LoadOptions decides how the stream's bytes are turned into text.
            setInstance(new HtmlViewDocument(src, getFileName(), getFileType(), createViewOptions(), loadOptions.getCharset()));
            setTextOptions(viewOptions.getTextOptions());
        }
        catch (IOException e)
        {
            ViewerLogger.warning(e, "1c6b1edf0f89");
            // I/O failures keep their cause in the thrown exception.
            throw new BelvoVioViewerException(e);
        }
        catch (Exception ex)
        {
            ViewerLogger.error(ex, "64e83a73ca95");
            // Any other failure while building the document is logged and reported only with the
            // generic corrupted-file message.
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions)
    {
        if (viewOptions instanceof HtmlViewOptions || viewOptions instanceof ViewInfoOptions)
        {
            renderToSinglePage = viewOptions.isIncludeMetadata();
        }
        // loadContent must already have created the instance. The single-page flag set just above
        // is included in the options pushed here.
        getInstance().updateOptions(createViewOptions());
        setTextOptions(viewOptions.getTextOptions());
        super.applyOptions(viewOptions);
    }

    private Dimension getPageSize()
    {
        try (ReusableByteStream stream = new ReusableByteStream())
        {
            // The document is rendered to PNG in an in-memory stream, and its dimensions are read
            // back from that image. The stream is released when the block ends.
            getInstance().writePng(stream, createViewOptions());
            return ImageUtils.getImageDimensions(stream.openAutoReleasingStream());
        }
    }

    /**
     * Return the number of pages in a document.
     *
     * @return page count
     */
    @Override
    protected int countPages()
    {
       RenderOptions opt= createViewOptions();
        // The count depends on the render options, so changing the single-page flag or the text
        // options can change it.
        return getInstance().getPageCount(opt);
    }

    @Override
    public ViewInfo getViewInfo()
    {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> getPages()
    {
        // Every page gets the same size, taken from a single rendering of the document.
        Dimension size = (Dimension) getPageSize().clone();
        List<Page> pages = new ArrayList<Page>();
        for (int i = 1; i <= getPageCount(); i++)
        {
            pages.add(CacheableFactory.getInstance().newPage(
                    i, true, FileUtils.toInt(size.getWidth()), FileUtils.toInt(size.getHeight())));
        }

        return pages;
    }

    public RenderOptions createViewOptions()
    {
        RenderOptions result = new RenderOptions();
        result.setRenderToSinglePage(renderToSinglePage);
        result.setTextOptions(textOptions);
        // Antialiasing is turned on only for file types that SyntaxHighlighter does not colorize.
        result.setAntialias(!SyntaxHighlighter.isColorizable(getFileType()));
        return result;
    }

    /**
     * Releases the underlying document.
     */
    @Override
    public void close()
    {
        if (getInstance() != null)
        {
            setInstance(null);
        }

        super.close();
    }
}
