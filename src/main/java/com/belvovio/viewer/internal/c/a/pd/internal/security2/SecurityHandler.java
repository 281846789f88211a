/*
 * Contract for a document's security: its id, password checks, permissions, encryption properties,
 * and encrypt and decrypt calls for bytes, strings and streams, each taking the PdfObject the data
 * belongs to.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.security2;

import com.belvovio.viewer.internal.pdf.EncryptionAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public interface SecurityHandler {
    /**
     * getId and setId share one identifier, which BaseSecurityHandler loads lazily while unset.
     */
    String getId();
    void setId(String value);
    boolean checkUserPassword(String password);
    boolean checkOwnerPassword(String password);
    ConstructorLoader getPermissions();
    EncryptionAlgorithm getSecurityProperties();
    boolean isEncrypted();
    void setEncrypted(boolean value);
    byte[] encryptBytes(byte[] value, PdfObject owner);
    String encryptString(String value, PdfObject owner);
    Stream encryptStream(Stream value, PdfObject owner);
    byte[] decryptBytes(byte[] value, PdfObject owner);
    String decryptString(String value, PdfObject owner);
    Stream decryptStream(Stream value, PdfObject owner);
}
