/*
 * Gives each document format a shared load sequence and shared state, with the format-specific
 * work left to subclasses. load2 checks its arguments, copies the input into a TempFile holder and
 * records the name, extension, file type, content type and output flags. It then calls the
 * subclass's loadContent, which reads the data back through getDocumentStream, and then
 * applyOptions. getPageCount passes the subclass's countPages result through
 * PageCountLimiter.limit. close releases the holder.
 */
package com.belvovio.viewer.domain.documents;

import com.belvovio.viewer.FileType;
import com.belvovio.viewer.common.ErrorMessages;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.c.a.ms.System.GC;
import com.belvovio.viewer.licensing.PageCountLimiter;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.options.BaseViewOptions;
import com.belvovio.viewer.options.JpgViewOptions;
import com.belvovio.viewer.options.LoadOptions;
import com.belvovio.viewer.options.PngViewOptions;
import com.belvovio.viewer.results.Attachment;
import com.belvovio.viewer.utils.Result;
import com.belvovio.viewer.utils.TempFile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the type of the parsed content that a subclass stores through setInstance and reads back
 * with getInstance.
 */
public abstract class AbstractDocument<T> implements Document2 {
    protected ILogger logger;

    protected AbstractDocument(ILogger logger) {
        this.logger = logger;
    }

    public ILogger getLogger() {
        return logger;
    }

    @Override
    public final int getPageCount() {
        // Final, so every subclass's raw count goes through PageCountLimiter.limit before callers
        // see it; subclasses override countPages, not this method.
        return PageCountLimiter.limit(countPages());
    }

    @Override
    public FileType getFileType() {
        return fileType;
    }

    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    private FileType fileType;

    protected final String getFileName() {
        return fileName;
    }

    private void setFileName(String value) {
        fileName = value;
    }

    private String fileName;

    public final String getExtension2() {
        return extension;
    }

    private void setExtension(String extension) {
        this.extension = extension;
    }

    private String extension;

    @Deprecated
    public InputStream getStream() {
        // Returns the same thing as getDocumentStream: a stream opened from the TempFile holder,
        // which stays null until load2 runs and again after close.
        return streamHolder.openInputStream();
    }

    private TempFile streamHolder;

    private void wrapStream(InputStream stream) {
        // The holder keeps the data after load2 returns, so loadContent and later calls can each
        // open a fresh stream instead of sharing the caller's one-pass stream.
        streamHolder = TempFile.fromStreamClosingInput(stream, true);
    }

    public InputStream getDocumentStream() {
        return streamHolder.openInputStream();
    }

    public final boolean isPrintable() {
        return printable;
    }

    public final void setPrintable(boolean printable) {
        this.printable = printable;
    }

    private boolean printable;

    public boolean isPngOutput() {
        return pngOutput;
    }

    public void setPngOutput(boolean pngOutput) {
        this.pngOutput = pngOutput;
    }

    private boolean pngOutput;

    public boolean isJpgOutput() {
        return jpgOutput;
    }

    public void setJpgOutput(boolean jpgOutput) {
        this.jpgOutput = jpgOutput;
    }

    private boolean jpgOutput;

    @Override
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Stays null until load2 fills it from the holder's computeHexId result.
     */
    private String contentType = null;

    public final T getInstance() {
        return instance;
    }

    public void setInstance(T instance) {
        this.instance = instance;
    }

    private T instance;

    @Override
    public void load2(String fileName, InputStream stream, LoadOptions loadOptions, BaseViewOptions viewOptions) {
        // All four arguments are checked before any field is set, so a rejected call leaves the
        // object unchanged.
        if (fileName == null) {
            throw new IllegalArgumentException("fileName");
        }
        if (stream == null) {
            throw new IllegalArgumentException("stream");
        }
        if (loadOptions == null) {
            throw new IllegalArgumentException("loadOptions");
        }
        if (viewOptions == null) {
            throw new IllegalArgumentException("viewOptions");
        }
        setFileName(fileName);
        // Must run before loadContent, because subclasses read the document through
        // getDocumentStream, which dereferences the holder.
        wrapStream(stream);
        setContentType(streamHolder.computeHexId());
        setExtension(loadOptions.getFileType().getExtension());
        setFileType(loadOptions.getFileType());
        // The printable flag comes from isUseOriginalSize; applyOptions sets it again from the
        // same getter.
        setPrintable(viewOptions.isUseOriginalSize());
        // True for PngViewOptions or whenever isCompressImages is set; the JPG flag below follows
        // the same pattern with JpgViewOptions and isEmbedFonts.
        setPngOutput(viewOptions instanceof PngViewOptions || viewOptions.isCompressImages());
        setJpgOutput(viewOptions instanceof JpgViewOptions || viewOptions.isEmbedFonts());
        logger.trace("Opening document.");
        loadContent(loadOptions, viewOptions);
        logger.trace("Document is loaded.");
        logger.trace("Applying options.");
        // Runs only after loadContent returns, so subclasses can build view output in applyOptions
        // from the content loaded just before.
        applyOptions(viewOptions);
    }

    protected abstract void loadContent(LoadOptions loadOptions, BaseViewOptions viewOptions);

    @Override
    public void applyOptions(BaseViewOptions options) {
        setPrintable(options.isUseOriginalSize());
    }

    protected abstract int countPages();

    @Override
    public List<Attachment> getAttachments() {
        // Default for formats without attachments: a new empty list on each call.
        return new ArrayList<Attachment>();
    }

    @Override
    public Result saveResource(String resourceName, OutputStream stream) {
        // Default for formats without embedded resources: any name throws instead of returning a
        // failure Result.
        throw new BelvoVioViewerException(ErrorMessages.getAttachmentNotFoundMessage(resourceName));
    }

    @Override
    public void close() {
        // The null check and reset make a second close a no-op for the holder; after close,
        // getDocumentStream and getStream throw NullPointerException.
        if (streamHolder != null) {
            streamHolder.close();
            streamHolder = null;
        }
        GC.suppressFinalize(this);
    }
}
