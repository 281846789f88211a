/*
 * Loads a text document into a MailHtmlViewer that reads the document stream with the charset from
 * the load options, and answers page count, view options and view info from that viewer. Every
 * other method dereferences the viewer through getInstance, so loadContent has to run first; close
 * disposes the viewer and clears the instance.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.licensing.protection.ProtectionCheck;
import com.belvovio.viewer.licensing.protection.TypeHasher;
import com.belvovio.viewer.caching.extra.CacheableFactory;
import com.belvovio.viewer.domain.documents.mail.MailHtmlViewer;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;
import com.belvovio.viewer.internal.mime.RecurrenceException2;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.logging.NullLogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.results.Page;
import com.belvovio.viewer.results.ViewInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Document that loads text files via MailHtmlViewer.
 */
public class PlainTextDocument extends AbstractDocument<MailHtmlViewer> {

    @Override
    protected int countPages() {
        return this.getInstance().getPageCount();
    }

    @Override
    protected void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // protection check: on failure an empty viewer is loaded instead of the document
        if(ProtectionCheck.guard.isRestricted()) {
            int typeHash = TypeHasher.hash(Operators.typeOf(ViewInfo.class).getFullName());
            if((((150 << 18 | 0xe) ^ 5) & typeHash) << 2 != 4194348) {
                if(ProtectionCheck.guard.isBlocked()) {
                    throw new IllegalStateException(ProtectionCheck.guard.getBlockMessage());
                }

                this.setInstance(new MailHtmlViewer(new ByteArrayInputStream(new byte[0]), this.logger, viewOptions, Charset.defaultCharset()));
                return;
            }
        }

        // The nested try and finally close the stream as try-with-resources would: if construction
        // failed, a failure in close is attached as suppressed to the original error, which is
        // rethrown; if construction succeeded, a failure in close propagates.
        try {
            InputStream stream1 = this.getStream();
            Throwable primaryError = null;

            try {
                this.setInstance(new MailHtmlViewer(stream1, this.logger, viewOptions, loadOptions.getCharset()));
            } catch (Throwable e) {
                primaryError = e;
                throw e;
            } finally {
                if(stream1 != null) {
                    if(primaryError != null) {
                        try {
                            stream1.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        stream1.close();
                    }
                }

            }
        } catch (IOException e) {
            // An IOException from opening, reading or closing the stream and a
            // RecurrenceException2 both end in the same corrupted-file message; any other
            // exception passes through unchanged.
            ViewerLogger.warning(e, "0fe04f9eb7e9");
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        } catch (RecurrenceException2 e) {
            ViewerLogger.error(e, "e0a3549cefbd - {}", e.getMessage());
            throw new BelvoVioViewerException("Could not load file. File is corrupted or damaged.");
        }

    }

    @Override
    public void applyOptions(BaseViewOptions viewOptions) {
        // Only the viewer's view options are replaced; the viewer itself is not rebuilt.
        this.getInstance().setViewOptions(viewOptions);
    }

    @Override
    public ViewInfo getViewInfo() {
        List<Page> list = this.getPages();
        return CacheableFactory.getInstance().newViewInfo(this.getFileType(), list);
    }

    private List<Page> getPages() {
        // Pages come straight from the viewer, so their numbering and sizes are whatever the
        // viewer reports.
        return (this.getInstance()).getPages();
    }

    @Override
    public void close() {
        // Clearing the instance after dispose means a repeated close skips disposal, while
        // super.close always runs.
        if(this.getInstance() != null) {
            this.getInstance().dispose();
            this.setInstance(null);
        }

        super.close();
    }

    public PlainTextDocument() {
        super(NullLogger.INSTANCE);
    }

    public PlainTextDocument(ILogger logger) {
        super(logger);
    }
}
