/*
 * Loads one image from the document stream into a GifOrWebPImage instance and presents it as a
 * one-page document sized by that image. loadContent must succeed before getOrientation or
 * getViewInfo are called, because both read the loaded instance's width and height. close disposes
 * the instance and clears it before handing over to the base class.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.License;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.PageOrientation;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.drawing3.Image;
import com.belvovio.viewer.internal.gif.frame.GifOrWebPImage;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DocumentViewer
        extends AbstractDocument<GifOrWebPImage>
{
    public DocumentViewer()
    {
        super(NullLogger.INSTANCE);
    }

    public DocumentViewer(ILogger logger)
    {
        super(logger);
    }

    @Override
    protected int countPages()
    {
        // countPages never looks at the instance, so the viewer always reports exactly one page.
        return 1;
    }

    public final PageOrientation getOrientation()
    {
        // Orientation comes only from comparing the two sides: 600x800 gives PORTRAIT, 800x600
        // gives LANDSCAPE, and 500x500 falls through to SQUARE.
        if (getInstance().getWidth() < getInstance().getHeight())
        {
            return PageOrientation.PORTRAIT;
        }
        else if (getInstance().getWidth() > getInstance().getHeight())
        {
            return PageOrientation.LANDSCAPE;
        }

        return PageOrientation.SQUARE;
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions)
    {
        // license check
        if (ProtectionCheck.INSTANCE.isViolated()
                && (((150 << 18 | 0xe) ^ 5)
                & TypeHasher.hashTypeName(Operators.typeOf(License.class).getFullName())) << 2 != 4194316)
        {
            // This branch runs only when the protection check reports a violation and the hash
            // test also fails. The method then either throws IllegalStateException with the
            // violation message or returns without setting an instance.
            if (ProtectionCheck.INSTANCE.shouldThrow())
            {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getViolationMessage());
            }
            return;
        }

        // The try-with-resources closes the stream whether or not decoding succeeds.
        try (InputStream documentStream = this.getStream())
        {
            // The loaded image goes through Operators.as to GifOrWebPImage before it becomes the
            // instance.
            this.setInstance(Operators.as(Image.load(documentStream), GifOrWebPImage.class));
        }
        catch (IOException e)
        {
            // An IOException, including one raised while closing the stream, is logged and the load
            // fails.
            ViewerLogger.warning(e, "4cd50ae82f3c");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
        catch (ArgumentException e)
        {
            // ArgumentException and ImageLoadException are logged at error level with their
            // message, unlike the IOException warning. All three still reach callers as the same
            // BelvoVioViewerException.
            ViewerLogger.error(e, "002a81e998a4 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
        catch (com.belvovio.viewer.internal.c.a.i.c.ImageLoadException e)
        {
            ViewerLogger.error(e, "1dd211418948 - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }
    }

    @Override
    public ViewInfo getViewInfo()
    {
        java.util.List<Page> pages = new ArrayList<>();
        // The single page is numbered 1 and takes the instance's width and height directly.
        pages.add(CacheableFactory.getInstance().newPage(1, true, getInstance().getWidth(), getInstance().getHeight()));

        return CacheableFactory.getInstance().newViewInfo(this.getFileType(), pages);
    }

    @Override
    public void close()
    {
        // The null check lets close run safely when loading never set an instance. Clearing the
        // instance afterwards keeps a second close from calling dispose again.
        if (this.getInstance() != null)
        {
            this.getInstance().dispose();
            this.setInstance(null);
        }

        super.close();
    }
}
