// Stand-in for an absent class of the bundled engine: an embedded file of a PDF (name, data, dates), read with Apache PDFBox.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Date;

/**
 * An embedded file.
 */
public class EmbeddedFile implements AutoCloseable {
    private final String key;
    private final PDComplexFileSpecification specification;
    private final PDDocument document;

    EmbeddedFile(final String key, final PDComplexFileSpecification specification, final PDDocument document) {
        this.key = key;
        this.specification = specification;
        this.document = document;
    }

    private PDEmbeddedFile file() {
        PDEmbeddedFile file = this.specification.getEmbeddedFileUnicode();
        if (file == null) {
            file = this.specification.getEmbeddedFile();
        }
        return file;
    }

    /** @return the file name */
    public String getName() {
        final String name = this.specification.getFilename();
        return name == null || name.isEmpty() ? this.key : name;
    }

    /** @return the file data, whose available() is its size */
    public InputStream getContents() {
        try {
            return new ByteArrayInputStream(aF.bytesOf(file()));
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** @return the file parameters */
    public Params getParams() {
        return new Params();
    }

    @Override
    public void close() {
    }

    /**
     * The parameters of an embedded file.
     */
    public final class Params {
        /**
         * Gets the modification date: the file's, else its creation date, else the document's.
         *
         * @return the date
         */
        public Date getModDate() {
            final PDEmbeddedFile file = file();
            Date date = null;
            try {
                date = file == null ? null : aF.toDate(file.getModDate());
                if (date == null && file != null) {
                    date = aF.toDate(file.getCreationDate());
                }
            } catch (final IOException ex) {
                date = null;
            }
            if (date == null) {
                date = aF.toDate(EmbeddedFile.this.document.getDocumentInformation().getModificationDate());
            }
            if (date == null) {
                date = aF.toDate(EmbeddedFile.this.document.getDocumentInformation().getCreationDate());
            }
            return date == null ? new Date(0L) : date;
        }
    }
}
