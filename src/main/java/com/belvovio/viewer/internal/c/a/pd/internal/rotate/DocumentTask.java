/*
 * Base for tasks that validate or convert a document while writing a sectioned log. Callers set
 * the document, logger and parameters through the setters, then call validate or convert. Each of
 * those checks the document, writes the header, runs the subclass step, logs the outcome and
 * closes the log, so the logger must be set before either call. Subclasses supply
 * performValidation and performConversion, and they can use hasPages and the log helpers in
 * between.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rotate;

import com.belvovio.viewer.internal.pdf.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

public abstract class DocumentTask implements DocumentOperation {
    // Fields
    protected Document2 document;
    /**
     * Every log helper dereferences this directly, so none of them works while it is null.
     */
    protected LineReader logger;
    protected Object[] parameters;

    // Methods
    @Override
    public final Document2 getDocument() {
        return document;
    }

    @Override
    public final void setDocument(Document2 value) {
        document = value;
    }

    @Override
    public final LineReader getLogger() {
        return logger;
    }

    @Override
    public final void setLogger(LineReader value) {
        logger = value;
    }

    @Override
    public final Object[] getParameters() {
        return parameters;
    }

    @Override
    public final void setParameters(Object[] value) {
        parameters = value;
    }

    protected final void checkDocument() {
        if (document == null) {
            throw new NullReferenceException2("Document");
        }
    }

    protected final void checkParameters() {
        if (parameters == null) {
            throw new NullReferenceException2("Parameters");
        }
    }

    /**
     * Opens the Compliance section and leaves it open so that later entries nest inside it, and
     * finishLog closes it. The nested File section is opened and closed here, and its page count
     * is the size of the document's metadata collection.
     */
    protected final void logHeader(boolean isValidation) {
        logger.beginSection("Compliance");
        logger.writeEntry("Name", "Log");
        logger.writeEntry("Operation", isValidation ? "Validation" : "Conversion");
        logger.writeElement("Copyright", "Copyright (c) 2001-2024 Example Software Inc. All Rights Reserved.");
        logger.writeElement("Date", DateTime.now().toString());

        logger.beginSection("File");
        logger.writeEntry("Version", document.getVersion().toString());
        logger.writeEntry("Name", document.getFileName());
        logger.writeEntry("Pages", IntParser.box(document.getMetadata().size()));
        logger.endSection();
    }

    /**
     * Must come last: afterwards the outer section is ended and a file-backed logger is closed.
     */
    protected final void finishLog() {
        logger.endSection();
        closeLogWriter();
    }

    // File-backed logs are closed; other targets are only flushed.
    private void closeLogWriter() {
        if (TypeHelper.isInstance(logger.getStream(), FileStream2.class)) {
            logger.close();
        } else {
            logger.flush();
        }
    }

    protected final void logSuccess() {
        logger.beginSection(StringHelper.format("{0} {1}.", new Object[]{"Operation", "completed"}));
        logger.endSection();
    }

    protected final void logFailure() {
        logger.beginSection(StringHelper.format("{0} {1}.", new Object[]{"Operation", "failed"}));
        logger.endSection();
    }

    protected final void logMessage(String text) {
        logEntry(text, null, null);
    }

    /**
     * The entry line is written only when both entry and value are non-null, so logMessage, which
     * passes nulls, yields a section holding just the text.
     */
    protected final void logEntry(String text, String entry, String value) {
        logger.beginSection(text);

        if (entry != null && value != null) {
            logger.writeEntry(entry, value);
        }

        logger.endSection();
    }

    @Override
    public boolean validate() {
        checkDocument();

        logHeader(true);

        boolean result = performValidation();

        logSuccess();
        finishLog();

        return result;
    }

    @Override
    public boolean convert() {
        checkDocument();

        logHeader(false);

        // The subclass result picks the closing section: true logs completed, false logs failed,
        // and the same value is returned to the caller.
        boolean result = performConversion();

        if (result) {
            logSuccess();
        } else {
            logFailure();
        }

        finishLog();

        return result;
    }

    protected abstract boolean performValidation();

    protected abstract boolean performConversion();

    /**
     * Treats the metadata collection as the page list. A null or empty collection logs a message
     * and returns false, and the caller decides what to return.
     */
    protected final boolean hasPages() {
        if (document.getMetadata() == null || document.getMetadata().size() <= 0) {
            logMessage("No Pages found.");
            return false;
        }

        return true;
    }
}
