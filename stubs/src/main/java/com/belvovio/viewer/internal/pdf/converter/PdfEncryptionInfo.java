// Stand-in for an absent class of the bundled engine: reads whether a PDF is encrypted and which password it was opened with, through Apache PDFBox.
package com.belvovio.viewer.internal.pdf.converter;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Information about a PDF file and its password.
 */
public class PdfEncryptionInfo {
    /** No password was needed. */
    public static final int PASSWORD_NONE = 0;
    /** Opened with the user password. */
    public static final int PASSWORD_USER = 1;
    /** Opened with the owner password. */
    public static final int PASSWORD_OWNER = 2;
    /** The document cannot be opened with the password given. */
    public static final int PASSWORD_INACCESSIBLE = 3;

    private final boolean encrypted;
    private final int passwordType;
    private final boolean openPassword;

    /**
     * Reads a file without a password.
     *
     * @param stream the PDF data
     */
    public PdfEncryptionInfo(final InputStream stream) {
        this(stream, null);
    }

    /**
     * Reads a file with a password.
     *
     * @param stream the PDF data
     * @param password the password, or null
     */
    public PdfEncryptionInfo(final InputStream stream, final String password) {
        final byte[] data;
        try {
            data = stream.readAllBytes();
        } catch (final IOException ex) {
            throw new UncheckedIOException(ex);
        }
        boolean isEncrypted;
        int type;
        boolean needsOpenPassword = false;
        try (PDDocument document = Loader.loadPDF(data, password == null ? "" : password)) {
            isEncrypted = document.isEncrypted();
            if (!isEncrypted) {
                type = PASSWORD_NONE;
            } else {
                type = document.getCurrentAccessPermission().isOwnerPermission() ? PASSWORD_OWNER : PASSWORD_USER;
                if (password != null && !password.isEmpty()) {
                    try (PDDocument withoutPassword = Loader.loadPDF(data, "")) {
                        needsOpenPassword = false;
                    } catch (final InvalidPasswordException ex) {
                        needsOpenPassword = true;
                    }
                }
            }
        } catch (final InvalidPasswordException ex) {
            isEncrypted = true;
            type = PASSWORD_INACCESSIBLE;
            needsOpenPassword = true;
        } catch (final IOException ex) {
            isEncrypted = false;
            type = PASSWORD_NONE;
        }
        this.encrypted = isEncrypted;
        this.passwordType = type;
        this.openPassword = needsOpenPassword;
    }

    /** @return whether the file is encrypted */
    public boolean isEncrypted() {
        return this.encrypted;
    }

    /** @return the password type: 0 none, 1 user, 2 owner, 3 inaccessible */
    public int getPasswordType() {
        return this.passwordType;
    }

    /** @return whether a password is needed to open the file */
    public boolean hasOpenPassword() {
        return this.openPassword;
    }

    /** Releases the information. */
    public void dispose() {
    }
}
