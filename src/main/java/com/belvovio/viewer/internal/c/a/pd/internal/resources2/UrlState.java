/*
 * Mutable holder for the URL context of a resource: its base URL, its document URL, and flags for
 * whether it is embedded or external. All four are plain fields with getters and setters and no
 * checks. The protected constructor sets only the external flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.resources2;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

public class UrlState {

    private Url baseUrl;
    private Url documentUrl;
    private boolean embedded;
    private boolean external;

    public UrlState() {
    }

    protected UrlState(boolean isExternal) {
        this.setExternal(isExternal);
    }

    public Url getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(Url value) {
        baseUrl = value;
    }

    public Url getDocumentUrl() {
        return documentUrl;
    }

    public void setDocumentUrl(Url value) {
        documentUrl = value;
    }

    public boolean isEmbedded() {
        return embedded;
    }

    public void setEmbedded(boolean value) {
        embedded = value;
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean value) {
        external = value;
    }

    /**
     * Returns the runtime type object for void, obtained through TypeHelper.getType.
     */
    public RuntimeType getVoidType() {
        return TypeHelper.getType(void.class);
    }

}
