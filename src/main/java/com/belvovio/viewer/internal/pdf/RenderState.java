/*
 * Holds a document together with the ScriptResources read from its pdfCore field at construction.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.script.ScriptResources;

class RenderState
{
    private final PdfDocument2 context;
    private final ScriptResources resources;
    
    public RenderState(final PdfDocument2 context) {
        this.context = context;
        this.resources = context.pdfCore;
    }
}
