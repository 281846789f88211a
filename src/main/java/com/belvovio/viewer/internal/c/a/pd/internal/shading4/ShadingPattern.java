/*
 * Base for color components backed by a shading. It resolves a named resource into a
 * PdfShadingPattern, checks its shading type, and exposes the resource name as the only color
 * operand. Subclasses use either the two lookup constructors or the no-argument constructor; after
 * the no-argument one, they must call setShading and assign patternName themselves. In both lookup
 * paths, a direct dictionary entry is first registered as a new indirect stream, so
 * PdfShadingPattern always receives a PdfReference. The lookup paths store the name only after the
 * shading type matches the requested one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading4;

import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PdfObjectOwner;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfPage;

public abstract class ShadingPattern extends ColorComponents {
    /**
     * Protected so that the factory-based subclass constructors can overwrite it with the name the
     * factory registered.
     */
    protected PdfName2 patternName;
    /**
     * Null after the no-argument constructor until a subclass calls setShading.
     */
    private com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfShadingPattern shading;

    /**
     * Leaves both fields null; the caller must fill them in before getShading or getColors give
     * useful results.
     */
    protected ShadingPattern() {
    }

    protected ShadingPattern(PdfPage page, PdfName2 patternName, int patternType) {
        // The page path checks only the pattern dictionary, unlike the resource-set path, which
        // also tries the shading dictionary.
        PdfDictionary2 patDict = page.getPageNode().getResources().getPatternDictionary();
        if (patDict == null || !patDict.containsKey(patternName)) {
            throw new ArgumentException3("patternName: Unknown pattern");
        } else {
            PdfReference shadingObj = patDict.get(patternName).asIndirect();
            // Direct objects are registered as a new indirect stream first
            if (shadingObj == null) {
                // Creates the new stream with an id from the page's generator and generation 0.
                // The page is cast to PdfObjectOwner to own it.
                shadingObj = PdfObjectFactory.createStream((PdfObjectOwner) page, page.getIdGenerator().getNextId(), 0, patDict.get(patternName));
            }

            this.setShading(new com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfShadingPattern(shadingObj));
            if (this.getShading().getShadingObject().getShadingType() != patternType) {
                throw new ArgumentException3("patternName: invalid shading type");
            } else {
                // The name is stored only after the type check passes.
                this.patternName = patternName;
            }
        }
    }

    protected ShadingPattern(PdfResources pdfContentEditor, PdfName2 patternName, int type) {
        // The name is looked up in the pattern resources first, then in the shading resources
        PdfDictionary2 patDict;
        // The order decides which entry wins: if both dictionaries hold the name, the pattern
        // dictionary entry is used.
        if (pdfContentEditor.getPatternDictionary() != null && pdfContentEditor.getPatternDictionary().containsKey(patternName)) {
            patDict = pdfContentEditor.getPatternDictionary();
        } else if (pdfContentEditor.getShadingDictionary() != null && pdfContentEditor.getShadingDictionary().containsKey(patternName)) {
            patDict = pdfContentEditor.getShadingDictionary();
        } else {
            patDict = null;
        }

        if (patDict != null && patDict.containsKey(patternName)) {
            PdfReference shadingObj = patDict.get(patternName).asIndirect();
            if (shadingObj == null) {
                // Same as the page path, but the id comes from the resource set's generator and
                // the resource set owns the stream.
                shadingObj = PdfObjectFactory.createStream((PdfObjectOwner) pdfContentEditor, pdfContentEditor.getIdGenerator().getNextId(), 0, patDict.get(patternName));
            }

            this.setShading(new com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfShadingPattern(shadingObj));
            if (this.getShading().getShadingObject().getShadingType() != type) {
                throw new ArgumentException3("patternName: invalid shading type");
            } else {
                this.patternName = patternName;
            }
        } else {
            throw new ArgumentException3("patternName: Unknown pattern");
        }
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfShadingPattern getShading() {
        return this.shading;
    }

    /**
     * Package-private, so only classes in this package can replace the wrapped shading.
     */
    void setShading(com.belvovio.viewer.internal.c.a.pd.internal.pattern.PdfShadingPattern shading) {
        this.shading = shading;
    }

    /**
     * Each subclass returns the fixed type its constructors pass to the super constructor.
     */
    public abstract int getShadingType();

    public PdfName2 getPatternName() {
        return this.patternName;
    }

    @Override
    public IGenericList<PdfObject> getColors() {
        // The operand list holds the resource name alone. A pattern registered as Sh1 yields the
        // one-element list [Sh1].
        return ArrayUtil.asList(new PdfObject[]{this.patternName});
    }

    @Override
    protected double[] getRange() {
        // A new empty array on each call, because a shading has no numeric components.
        return new double[0];
    }

    @Override
    public int getComponentCount() {
        // 0x200 is 512, the same code TilingPattern returns and requires from a pattern color
        // space.
        return 0x200;
    }
}
