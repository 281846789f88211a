/*
 * Decides whether a PDF stream needs an open password, and whether a given password opens it. The
 * input is copied into a reusable in-memory buffer so it can be read twice: first without a
 * password to inspect the encryption, then with the password.
 */
package com.belvovio.viewer.domain.documents.mail;

import com.belvovio.viewer.internal.pdf.converter.PdfEncryptionInfo;
import com.belvovio.viewer.utils.ReusableByteStream;
import com.belvovio.viewer.utils.StreamUtils;

import java.io.InputStream;

public class DocumentPasswordChecker {

    public static PasswordStatus checkPassword(InputStream stream, String password) {
        ReusableByteStream inputStream = new ReusableByteStream();

        try {
            StreamUtils.copy(stream, inputStream);

            PdfEncryptionInfo fileInfo = new PdfEncryptionInfo(inputStream.openAutoReleasingStream());

            try {
                boolean requiresPassword = fileInfo.isEncrypted()
                        && fileInfo.getPasswordType() == 3
                        && fileInfo.hasOpenPassword();

                if (!requiresPassword) {
                    return PasswordStatus.NOT_REQUIRED;
                } else if (password == null) {
                    return PasswordStatus.INVALID;
                } else {
                    // Re-reads the buffered bytes with the password. The password counts as valid
                    // when the reported password type is no longer 3.
                    PdfEncryptionInfo infoWithPassword = new PdfEncryptionInfo(inputStream.openAutoReleasingStream(), password);

                    try {
                        requiresPassword = infoWithPassword.getPasswordType() != 3;
                        return requiresPassword ? PasswordStatus.VALID : PasswordStatus.INVALID;
                    } finally {
                        infoWithPassword.dispose();
                    }
                }
            } finally {
                fileInfo.dispose();
            }
        } finally {
            // Runs last, after the inner finally blocks have disposed both encryption infos.
            inputStream.release();
        }
    }

}
