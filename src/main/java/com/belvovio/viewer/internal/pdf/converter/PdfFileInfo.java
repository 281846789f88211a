/*
 * Opens a PDF from an InputStream and reports its encryption, an access level code and whether a
 * password is needed. Construction goes through load into the overridden loadDocument, which
 * catches failures and records them instead of throwing. A password failure sets hasError, which
 * lets isEncrypted and getAccessLevel answer without a document. Otherwise both throw through
 * checkInitialized when no document is loaded.
 */
package com.belvovio.viewer.internal.pdf.converter;

import com.belvovio.viewer.internal.pdf.DocumentInfo;
import com.belvovio.viewer.internal.pdf.structure.PasswordException;
import com.belvovio.viewer.internal.c.a.pd.internal.security2.SecurityHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NullReferenceException2;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PdfFileInfo extends PdfFileBase {
	private static final Logger logger = Diagnostics.createLogger(PdfFileInfo.class.getName());
    
    private String fileName;
    private InputStream stream;
    private boolean failed;
    private String errorReason = null;
    private Map<String, String> info;
    /**
     * Set only by a PasswordException during loading and cleared by close; it short-circuits
     * isEncrypted and getAccessLevel.
     */
    private boolean hasError = false;
    private boolean flag = false;

    /// <summary>
    /// Inits self document field by given document. Content stream of given document must be readable and have valid PDF content.
    /// </summary>
    @Override
	protected void loadDocument(Stream reader, String password) {
        // Failures are swallowed here, and a caller learns of them only when checkInitialized
        // later appends errorReason to its message.
        try {
            super.loadDocument(reader, password);
            this.readDocumentInfo();
        } catch (PasswordException n1) {
			logger.log(Level.INFO, "Exception occur", n1);
            this.errorReason = n1.getMessage();
            this.hasError = true;
            this.failed = true;
        } catch (RuntimeException ex) {
			logger.log(Level.INFO, "Exception occur", ex);
            this.errorReason = ex.getMessage();
            this.failed = false;
        }
    }

    private void readDocumentInfo() {
        this.checkInitialized();

        this.failed = true;
        this.info = new HashMap<String, String>();

        // Keys are cast to String, and those that DocumentInfo.isStandardKey accepts are left out,
        // so info holds only non-standard entries, rebuilt on each load.
        Iterator iterator = this.getDocument().getLayers().iterator();
        while (iterator.hasNext()) {
            DictionaryEntry2 kvp = (DictionaryEntry2) iterator.next();
            if (!DocumentInfo.isStandardKey((String) kvp.getKey())) {
                ((Map) info).put(kvp.getKey(), kvp.getValue());
            }
        }

        this.getDocument().getMetadata().initialize(1);
    }

    @Override
    protected void checkInitialized() {
        if (this.document == null) {
            String message = "PdfFileInfo is not initialized. Use constructors with parameters or properties for initialization.";
            if (this.fileName != null) {
                message = StringHelper.concat(message, StringHelper.join(new String[]{" (File: ", fileName, ")"}));
            }
            if (this.errorReason != null) {
                message = StringHelper.concat(message, StringHelper.join(new String[]{" (Reason: ", this.errorReason, ")"}));
            }
            throw new NullReferenceException2(message);
        }
    }

    public boolean isEncrypted() {
        if (this.hasError) {
            return true;
        }
        this.checkInitialized();
        return this.getDocument().isEncrypted();
    }

    public PdfFileInfo() {
    }

    public PdfFileInfo(InputStream stream) {
        this(stream, null);
    }

    public PdfFileInfo(InputStream stream, String password) {
        super();
        this.stream = stream;
        this.load(stream, password);
    }

    /// <summary>
    /// Gets current user access level.
    /// </summary>
    public int getAccessLevel() {
        // Yields 3 after a password failure. For an encrypted document it yields 1 when the
        // security handler accepts its own id as owner password and 2 otherwise, and it yields 0
        // when the document is not encrypted.
        if (this.hasError) {
            return 3;
        }
        if (this.isEncrypted() && this.getDocument() != null) {
            SecurityHandler security = this.getDocument().getTrailer().getPdfDocument().getSecurityHandler();

            if (security.checkOwnerPassword(security.getId())) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 0;
        }
    }

    /// <summary>
    /// Indicates whether PDF requires a password for access.
    /// </summary>
    public boolean requiresPassword() {
        // security is null only without a document, and then getAccessLevel returns 3 or throws,
        // so cases 1 and 2 always have a handler.
        SecurityHandler security = this.getDocument() != null
                ? this.getDocument().getTrailer().getPdfDocument().getSecurityHandler()
                : null;

        switch (this.getAccessLevel()) {
            case 0:
                return false;

            case 1:
                return !StringHelper.equals(security.getId(), StringHelper.EMPTY);

            case 2:
                return !security.checkOwnerPassword(StringHelper.EMPTY);

            case 3:
                return true;

            default:
                break;
        }
        return false;
    }

    /// <summary>
    /// Releases the resources
    /// </summary>
    @Override
    public void close() {
        // Disposes the document first; the stream is dropped without being closed, which leaves it
        // to the caller.
        super.close();

        this.stream = null;
        this.fileName = null;
        this.info = null;
        this.failed = false;
        this.hasError = false;
        this.errorReason = null;
    }

    /**
	 * @deprecated Use {@link #close()} instead.
	 */
	@Deprecated
	@Override
    public void dispose() {
		this.close();
    }

}
