/*
 * Loads a OneNote Document from the document stream, optionally with a password, and keeps its
 * OneNotePage nodes so page count and page sizes come from them. Password, I/O and format failures
 * become viewer exceptions. A failed protection check leaves an empty Document with no page nodes,
 * which gives zero pages. close clears nodes and document, after which the lazy getter starts
 * again from an empty list.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.Viewer;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.exception.IncorrectPasswordException;
import com.belvovio.viewer.exception.PasswordRequiredException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.layout4.Document;
import com.belvovio.viewer.internal.layout4.OneNotePasswordException;
import com.belvovio.viewer.internal.layout4.OneNoteLoadOptions;
import com.belvovio.viewer.internal.layout4.InvalidOneNoteFileException;
import com.belvovio.viewer.internal.layout4.OneNotePage;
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

public class OneNoteDocumentLoader extends AbstractDocumentLoader<Document> {
    /**
     * Filled by loadDocument with the Document's OneNotePage children; getPageNodes replaces null
     * with an empty list.
     */
    private List<OneNotePage> pageNodes;

    /**
     * Constructs instance of {@code OneNoteDocumentLoader}
     */
    public OneNoteDocumentLoader() {
        this(NullLogger.INSTANCE);
    }

    /**
     * Constructs instance of {@code OneNoteDocumentLoader}
     *
     * @param logger The logger
     */
    public OneNoteDocumentLoader(ILogger logger) {
        super(logger);
    }

    @Override
    protected int countPages() {
        // This is zero when loading set no page nodes, e.g. after the fallback document.
        return getPageNodes().size();
    }

    @Override
    protected void loadDocument(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // Computed before loading so the password catch can tell a wrong password from a missing
        // one; an empty string counts as no password.
        boolean hasPassword = !StringExtensions.isNullOrEmpty(loadOptions.getPassword());
        // Protection check: falls back to an empty document when it fails
        if (ProtectionCheck.INSTANCE.isEnabled()
                && (((150 << 18 | 0xe) ^ 5) & TypeHasher.hash(Operators.typeOf(Viewer.class).getFullName())) << 2 != 4194312) {
            if (ProtectionCheck.INSTANCE.shouldThrow()) {
                throw new IllegalStateException(ProtectionCheck.INSTANCE.getErrorMessage());
            }
            setInstance(new Document());
            return;
        }
        // The stream is closed once the Document is built, and a failure while closing also lands
        // in the IOException branch.
        try (InputStream documentStream = getDocumentStream()) {
            OneNoteLoadOptions options = new OneNoteLoadOptions();
            if (hasPassword) {
                options.setPassword(loadOptions.getPassword());
            }

            setInstance(new Document(documentStream, options));
            setPageNodes(getInstance().getChildNodes(OneNotePage.class));
        } catch (IOException e) {
            ViewerLogger.warning(e, "a7b7c98403b2");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (OneNotePasswordException e) {
            ViewerLogger.error(e, "fdc02bf05154 - {}", e.getMessage());
            // A password error with a password supplied means it was wrong; without one, the file
            // needs a password.
            if (hasPassword) {
                throw new IncorrectPasswordException();
            }
            throw new PasswordRequiredException();
        } catch (com.belvovio.viewer.internal.c.a.n.m e) {
            ViewerLogger.error(e, "dc2fd97f1f51 - {}", e.getMessage());
            // An m is logged and rethrown with the file name as the exception message.
            throw new BelvoVioViewerException(getFileName());
        } catch (InvalidOneNoteFileException e) {
            ViewerLogger.error(e, "f81835b275b3 - {}", e.getMessage());
            // An invalid file detected as ONE is reported as damaged; any other detected type was
            // routed here without being readable, so it is reported as unsupported.
            if (getFileType() == FileType.ONE) {
                throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
            }
            throw new BelvoVioViewerException("File type is not supported.");
        }
    }

    @Override
    public ViewInfo createViewInfo() {
        List<Page> pages = loadPages();
        return CacheableFactory.getInstance().newViewInfo(getFileType(), pages);
    }

    private List<Page> loadPages() {
        List<Page> pages = new ArrayList<>();
        int pageCount = countPages();
        for (int pos = 1; pos <= pageCount; pos++) {
            // Page n reads node n-1, relying on countPages equalling the node list size.
            OneNotePage oneNotePage = getPageNodes().get(pos - 1);
            // The int cast truncates, so a width of 612.9 becomes 612.
            int width = (int) oneNotePage.getSize().getWidth();
            int height = (int) oneNotePage.getSize().getHeight();
            pages.add(CacheableFactory.getInstance().newPage(pos, true, width, height));
        }

        return pages;
    }
    @Override
    public void close() {
        // Only a loaded document resets the nodes; afterwards getPageNodes hands out a fresh empty
        // list.
        if (getInstance() != null) {
            setPageNodes(null);
            setInstance(null);
        }
        super.close();
    }

    public List<OneNotePage> getPageNodes() {
        // Lazy creation means callers get a list, not null, even after close or
        // setPageNodes(null).
        if (pageNodes == null) {
            pageNodes = new ArrayList<>();
        }
        return pageNodes;
    }

    public void setPageNodes(List<OneNotePage> pageNodes) {
        this.pageNodes = pageNodes;
    }
}
