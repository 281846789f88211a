package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.pdf.internal.script.Trailer;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;

import java.io.Closeable;
import java.io.OutputStream;

/**
 * An interface to a PDF document.
 * 
 */
public interface Document2 extends Disposable, Closeable {

    /**
     * Returns a value indicating whether the document is Linearized.
     * 
     * @return Whether the document is Linearized
     */
    boolean isLinearized();

    /**
     * Returns the catalog of the document.
     * 
     * @return The catalog of the document
     */
    PdfStandard getCatalog();

    /**
     * Returns a value indicating whether the document is modified
     * 
     * @return Whether the document is modified.
     */
    boolean isModified();

    /**
     * Returns a reference to the document trailer object.
     * 
     * @return A reference to the document trailer object
     */
    Trailer getTrailer();

    /**
     * Returns the version of the document
     * 
     * @return The version of the document
     */
    String getVersion();

    /**
     * Returns document metadata
     * 
     * @return document metadata
     */
    PageCollection getMetadata();

    /**
     * Returns the document outline tree
     * 
     * @return The document outline
     */
    OutlineCollection getOutline();

    /**
     * Returns the named destinations.
     * 
     * @return The named destinations.
     */
    ParseContext getNamedDestinations();

    /**
     * Returns interactive form dictionary
     * 
     * @return Interactive form dictionary
     */
    AcroFormFields getAcroForm();

    /**
     * Returns the page labels.
     * 
     * @return Page Labels.
     */
    EmbeddedFileCollection getPageLabels();

    /**
     * Returns file name of the document.
     * 
     * @return File name of the document
     */
    String getFileName();

    /**
     * Returns strategy used to extract resources of the document.
     * 
     * @return Strategy used to extract resources of the document.
     */
    ResourceStrategy getResourceStrategy();

    /**
     * Returns a value indicating whether the document has XMP metadata.
     * 
     * @return Whether the document has XMP metadata
     */
    boolean hasXmp();

    /**
     * Returns document optional content groups.
     * 
     * @return Document optional content groups
     */
    DocumentInfo getLayers();

    /**
     * Returns the annotations container of the document.
     * 
     * @return The annotations container of the document
     */
    XmpDictionary getAnnotations();

    /**
     * Returns the document form fields
     * 
     * @return The document form fields
     */
    StructureTree getFormFields();

    /**
     * Clears cached document objects.
     */
    void clearCache();

    /**
     * Saves the document to the specified stream.
     * 
     * @param outputStream The stream to save the document to
     */
    void save(OutputStream outputStream);

    /**
     * Saves document to the specified file.
     * 
     * @param fileName The path to save the PDF file to.
     */
    void save(String fileName);

    /**
     * No arguments and no result. Any failure in flatten or optimize can only surface as an
     * exception.
     */
    void flatten();

    void optimize();

    /**
     * @return Permissions specified for this document.
     */
    int getPermissions();

    /**
     * Gets a value indicating whether this document is encrypted.
     * 
     * @return Document has encrypted objects
     */
    boolean isEncrypted();

    /**
     * Gets the security.
     * 
     * @return The security.
     */
    PdfStringPair getSecurity();

    /**
     * Takes no password or key. What unlocking needs must already be known to the implementation.
     */
    void unlock();

    ObjectCopier getSignatures();

    void removeSignatures();

    /**
     * Returns nothing, so problems found here can only be reported by throwing. Use isValid-style
     * checks elsewhere if a boolean answer is needed.
     */
    void validate();

    /**
     * Reports the outcome as a boolean instead of throwing, so callers must check the result. The
     * int argument is passed through as given, and its numbering base is left to implementations.
     */
    boolean copyPageTo(Stream stream, PdfStandard catalog, int i);

    boolean hasXfa();

    /**
     * Declared as a plain setter with a final parameter. How it relates to isModified is left to
     * implementations.
     */
    void setDirty(final boolean value);

    /**
     * Should be implemented in derived classes in order to clear related resources.
     */
    @Deprecated
    @Override
    void dispose();

}
