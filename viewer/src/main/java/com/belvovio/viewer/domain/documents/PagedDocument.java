/*
 * Loads a multi-frame image from the document stream and reports its pages for viewing.
 * applyOptions records whether HTML or view-info options ask for metadata. While the document is
 * printable, that flag makes countPages and getPages present the whole image as a single page.
 * Otherwise each frame is its own page. loadContent must run before the other members, because
 * each of them reads the instance it sets. close disposes that instance and clears it before the
 * base class closes.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.Metered;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.ViewInfoOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PagedDocument extends AbstractDocument<com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage>
{
    /**
     * Set only from HtmlViewOptions or ViewInfoOptions, and it has an effect only while the
     * document is printable.
     */
    private boolean renderToSinglePage;

    public PagedDocument()
    {
        super(NullLogger.INSTANCE);
    }

    public PagedDocument(ILogger logger)
    {
        super(logger);
    }

    private boolean isRenderToSinglePage()
    {
        return renderToSinglePage;
    }

    private void setRenderToSinglePage(boolean renderToSinglePage)
    {
        this.renderToSinglePage = renderToSinglePage;
    }

    @Override
    protected int countPages()
    {
        // Example: a printable three-frame image with the flag set counts as 1 page. Without the
        // flag, or when the document is not printable, it counts as 3.
        return (isPrintable() && isRenderToSinglePage())
                ? 1
                : getInstance().getPageCount();
    }

    public final com.belvovio.viewer.domain.documents.mail.PageOrientation getPageOrientation()
    {
        // Orientation compares the width and height of the whole image, not of any single frame.
        // For example, 800x600 is LANDSCAPE, and equal sides give SQUARE.
        if (getInstance().getWidth() < getInstance().getHeight())
        {
            return com.belvovio.viewer.domain.documents.mail.PageOrientation.PORTRAIT;
        }
        else if (getInstance().getWidth() > getInstance().getHeight())
        {
            return com.belvovio.viewer.domain.documents.mail.PageOrientation.LANDSCAPE;
        }
        else
        {
            return com.belvovio.viewer.domain.documents.mail.PageOrientation.SQUARE;
        }
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions)
    {
        // Licensing integrity check; on failure an empty image is loaded
        if (ProtectionCheck.INSTANCE.isActive()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Metered.class).getFullName())) << 2 != 4194312){
        {
            // A recorded violation stops loading with its message instead of falling back to the
            // empty image.
            if (ProtectionCheck.INSTANCE.isViolated())
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getViolationMessage());
            setInstance(new com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage(null, new com.belvovio.viewer.internal.c.a.i.k.b()));
            return;
        }}
        // The stream is closed once loading ends, whether it succeeds or fails.
        try (InputStream src = getStream())
        {
            setInstance(Operators.as(Image.load(src), com.belvovio.viewer.internal.c.a.i.h.g.MultiFrameImage.class));
        }
        catch (IOException e)
        {
            ViewerLogger.warning(e, "958e8df9cb88");
            // All three load failures are logged under their own tags but surface with the same
            // corrupted-file message.
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
        catch (ArgumentException e)
        {
            ViewerLogger.error(e, "50b0c1eb506a - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
        catch (com.belvovio.viewer.internal.c.a.i.c.ImageLoadException e)
        {
            ViewerLogger.error(e, "674649c9b80a - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }

    }

    @Override
    public ViewInfo getViewInfo()
    {
        List<Page> pages = getPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    /**
     * Applies view options.
     *
     * @param options View options.
     */
    @Override
    public void applyOptions(BaseViewOptions options)
    {
        if (options instanceof HtmlViewOptions
                || options instanceof ViewInfoOptions)
        {
            // The include-metadata flag serves as the single-page switch. Other option types keep
            // the previous value.
            setRenderToSinglePage(options.isIncludeMetadata());
        }
        super.applyOptions(options);
    }

    private List<Page> getPages()
    {
        List<Page> pages = new ArrayList<Page>();

        // A document that is not printable always lists one page per frame and ignores the
        // single-page flag.
        if (!isPrintable())
        {
            addPages(pages);
        }
        else
        {
            if (isRenderToSinglePage())
            {
                // The single page takes the width and height of the whole image.
                pages.add(CacheableFactory.getInstance().newPage(
                        1, true, getInstance().getWidth(), getInstance().getHeight()));
            }
            else
            {
                addPages(pages);
            }
        }

        return pages;
    }

    private void addPages(List<Page> pages)
    {
        // Page numbers start at 1 and follow frame order, so frame 0 becomes page 1.
        int pageNumber = 1;
        for (Image page : getInstance().getPages())
        {
            pages.add(CacheableFactory.getInstance().newPage(pageNumber, true, page.getWidth(), page.getHeight()));
            pageNumber++;
        }
    }

    /**
     * Releases the underlying document.
     */
    @Override
    public void close()
    {
        if (getInstance() != null)
        {
            // Disposing and then clearing the instance keeps a repeated close from disposing it
            // twice.
            getInstance().dispose();
            setInstance(null);
        }

        super.close();
    }
}
