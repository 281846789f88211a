/*
 * Options object for the XSLFO document format. The constructor sets the inherited type to XSLFO,
 * leaves order at 0 and leaves name and the XslTransform null.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XslTransform;

public final class ImportOptions extends LineFormat
{
    private int order;
    private String name;
    private XslTransform cache;
    String label;
    
    public int getOrder() {
        return this.order;
    }
    
    public ImportOptions() {
        this.order = 0;
        this.name = null;
        this.cache = null;
        this.type = DocumentFormat.XSLFO;
    }
    
    public String getName() {
        return this.name;
    }
    
    final XslTransform getSettings() {
        return this.cache;
    }
}
