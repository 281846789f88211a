/*
 * Turns the Security settings into a PDF permission bit mask and passes it, together with the open
 * and permissions passwords, to the document's a method with the AESx128 algorithm. Only the
 * constructor checks its input; apply ignores the page numbers and acts on the whole document.
 */
package com.belvovio.viewer.domain.documents.processing.impl;

import com.belvovio.viewer.domain.documents.processing.contracts.DocumentProcessor;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.pdf.aF;
import com.belvovio.viewer.internal.pdf.CryptoAlgorithm;
import com.belvovio.viewer.options.Security;

/**
 * The PDF encryption processor.
 */
public class PdfEncryptionProcessor implements DocumentProcessor {
    private final Security security;

    public PdfEncryptionProcessor(Security security) {
        // Rejecting null here lets apply read the settings without further checks.
        if (security == null) {
            throw new IllegalArgumentException("security");
        }

        this.security = security;
    }

    @Override
    public final void apply(int[] pages, aF document) {
        int permissions = toPdfPermissions(security.getPermissions());

        // A missing password is passed as StringExtensions.Empty rather than null, so each
        // password argument always receives a string.
        document.a(
                security.getDocumentOpenPassword() == null ? StringExtensions.Empty : security.getDocumentOpenPassword(),
                security.getPermissionsPassword() == null ? StringExtensions.Empty : security.getPermissionsPassword(),
                permissions, CryptoAlgorithm.AESx128);
    }

    /**
     * Starts from the mask 0xF3C and only looks at flags 1, 2 and 4; any other bits of permissions
     * have no effect. Example: permissions 0 returns 0xF3C unchanged, and permissions 1 clears 0x4
     * and 0x800, giving 0x738.
     */
    private int toPdfPermissions(int permissions) {
        // Clears the PDF permission bits that match each flag set in the given permissions.
        int pdfPermissions = 0b00000000_00000000_00001111_00111100;

        if ((permissions & 1) == 1) {
            pdfPermissions &= ~0b00000000_00000000_00000000_00000100;
            pdfPermissions &= ~0b00000000_00000000_00001000_00000000;
        }


        if ((permissions & 2) == 2) {
            pdfPermissions &= ~0b00000000_00000000_00000001_00000000;
            pdfPermissions &= ~0b00000000_00000000_00000100_00000000;
            pdfPermissions &= ~0b00000000_00000000_00000000_00100000;
            pdfPermissions &= ~0b00000000_00000000_00000000_00001000;
        }

        if ((permissions & 4) == 4) {
            pdfPermissions &= ~0b00000000_00000000_00000000_00010000;
            pdfPermissions &= ~0b00000000_00000000_00000010_00000000;
        }

        return pdfPermissions;
    }
}
