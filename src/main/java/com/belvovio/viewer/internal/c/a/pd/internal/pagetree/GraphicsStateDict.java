/*
 * Exposes the entries of a graphics state parameter dictionary through typed getters, and each
 * getter returns null when its key is absent. BG and UCR are turned into function objects on first
 * call and kept in fields, as are BG2 and UCR2 when they hold references. The other entries are
 * read from the dictionary on every call. resetTransparency writes back fill and stroke alpha,
 * blend mode and soft mask as 1, Normal and None, and does this only for entries that already
 * exist.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class GraphicsStateDict extends PdfDictionary implements GraphicsStateSpec {
    /**
     * Cached functions for BG, BG2, UCR and UCR2; each stays null until its getter first finds the
     * key, and is not refreshed if the entry changes later.
     */
    private PdfFunction backgroundFunction;
    private PdfFunction backgroundFunction2;
    private PdfFunction undercolorRemovalFunction;
    private PdfFunction undercolorRemovalFunction2;

    public GraphicsStateDict(PdfDictionary2 pageDict) {
        super(pageDict);
    }

    /**
     * Used for a new dictionary: unlike the other constructor, it writes Type ExtGState at once.
     */
    public GraphicsStateDict(EngineObjectStore changesProvider) {
        super(changesProvider);
        put("Type", PdfObjectFactory.createName2("ExtGState"));
    }

    @Override
    public PdfNumber getLineWidth() {

        if (containsKey("LW"))
            return getEntry("LW").toNumber();
        else
            return null;

    }

    @Override
    public PdfNumber getLineCap() {

        if (containsKey("LC"))
            return getEntry("LC").toNumber();
        else
            return null;

    }

    @Override
    public PdfNumber getLineJoin() {

        if (containsKey("LJ"))
            return getEntry("LJ").toNumber();
        else
            return null;

    }

    @Override
    public PdfNumber getMiterLimit() {

        if (containsKey("ML"))
            return getEntry("ML").toNumber();
        else
            return null;

    }

    @Override
    public PdfArray getDashArray() {

        if (containsKey("D"))
            return getEntry("D").toArray();
        else
            return null;

    }

    @Override
    public PdfName2 getRenderingIntent() {

        if (containsKey("RI"))
            return getEntry("RI").toName();
        else
            return null;

    }

    @Override
    public PdfBoolean getOverprint() {

        if (containsKey("OP"))
            return getEntry("OP").toBoolean();
        else
            return null;

    }

    @Override
    public PdfNumber getOverprintMode() {

        if (containsKey("OPM"))
            return getEntry("OPM").toNumber();
        else
            return null;

    }

    @Override
    public PdfArray getFont() {

        if (containsKey("Font"))
            return getEntry("Font").toArray();
        else
            return null;

    }

    @Override
    public PdfFunction getBackgroundFunction() {

        // The BG entry is converted with toReference, and the built function is cached so later
        // calls skip the factory.
        if ((backgroundFunction == null) && containsKey("BG"))
            backgroundFunction = PdfObjectFactory.createFunction(getEntry("BG").toReference());
        return backgroundFunction;

    }

    @Override
    public PdfObject getBackgroundFunction2() {

        if ((backgroundFunction2 == null) && containsKey("BG2")) {
            PdfObject bg = getEntry("BG2");

            // Only a reference is turned into a cached function; any other value is returned
            // straight from the dictionary on each call and nothing is cached, which is why the
            // return type is PdfObject.
            if (bg.isReference())
                backgroundFunction2 = PdfObjectFactory.createFunction(bg.toReference());
            else
                return bg;
        }

        return backgroundFunction2;

    }

    @Override
    public PdfFunction getUndercolorRemovalFunction() {

        // Same as BG: the UCR entry is read as a reference and the function is kept for later
        // calls.
        if ((undercolorRemovalFunction == null) && containsKey("UCR"))
            undercolorRemovalFunction = PdfObjectFactory.createFunction(getEntry("UCR").toReference());
        return undercolorRemovalFunction;

    }

    @Override
    public PdfObject getUndercolorRemovalFunction2() {

        if ((undercolorRemovalFunction2 == null) && containsKey("UCR2")) {
            PdfObject ucr = getEntry("UCR2");

            // As with BG2, a UCR2 value that is not a reference is returned uncached.
            if (ucr.isReference())
                undercolorRemovalFunction2 = PdfObjectFactory.createFunction(ucr.toReference());
            else
                return ucr;
        }
        return undercolorRemovalFunction2;

    }

    @Override
    public PdfObject getTransferFunction() {

        // TR, TR2, HT, BM and SMask are returned as raw objects with no type conversion, so
        // callers must check what kind of object they got.
        if (containsKey("TR"))
            return getEntry("TR");
        else
            return null;

    }

    @Override
    public PdfObject getTransferFunction2() {

        if (containsKey("TR2"))
            return getEntry("TR2");
        else
            return null;

    }

    @Override
    public PdfObject getHalftone() {

        if (containsKey("HT"))
            return getEntry("HT");
        else
            return null;

    }

    @Override
    public PdfNumber getFlatness() {

        if (containsKey("FL"))
            return getEntry("FL").toNumber();
        else
            return null;

    }

    @Override
    public PdfNumber getSmoothness() {

        if (containsKey("SM"))
            return getEntry("SM").toNumber();
        else
            return null;

    }

    @Override
    public PdfBoolean getStrokeAdjustment() {

        if (containsKey("SA"))
            return getEntry("SA").toBoolean();
        else
            return null;

    }

    @Override
    public PdfObject getBlendMode() {

        if (containsKey("BM"))
            return getEntry("BM");
        else
            return null;

    }

    @Override
    public PdfObject getSoftMask() {

        if (containsKey("SMask"))
            return getEntry("SMask");
        else
            return null;

    }

    @Override
    public PdfNumber getStrokeAlpha() {

        if (containsKey("CA"))
            return getEntry("CA").toNumber();
        else
            return null;

    }

    @Override
    public PdfNumber getFillAlpha() {

        if (containsKey("ca"))
            return getEntry("ca").toNumber();
        else
            return null;

    }

    @Override
    public PdfBoolean getAlphaIsShape() {

        if (containsKey("AIS"))
            return getEntry("AIS").toBoolean();
        else
            return null;

    }

    @Override
    public PdfBoolean getTextKnockout() {

        if (containsKey("TK"))
            return getEntry("TK").toBoolean();
        else
            return null;

    }

    /**
     * Resets "CA", "ca", "BM","SMask" properties
     * 
     * 
     * 
     */
    @Override
    public final void resetTransparency() {
        // The alpha numbers are changed in place on the objects already stored, so a dictionary
        // without ca or CA stays without them.
        if (getFillAlpha() != null)
            getFillAlpha().setValue(1d);
        if (getStrokeAlpha() != null)
            getStrokeAlpha().setValue(1d);
        // BM and SMask are replaced with new names only when present, so a reset never adds keys.
        // For example, {CA 0.5, BM /Multiply} becomes {CA 1, BM /Normal}, and ca and SMask stay
        // absent.
        if (getBlendMode() != null)
            set("BM", PdfObjectFactory.createName2("Normal"));
        if (getSoftMask() != null)
            set("SMask", PdfObjectFactory.createName2("None"));
    }
}
