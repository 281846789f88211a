/*
 * Fills the parameter tables inherited from ETeXPrimitives. The constructor adds four token-list
 * parameters to the pages-attribute list, one integer parameter to the page items, five dimension
 * parameters to the page parameters, and a fixed set of named PdfOperators to the object-attribute
 * list. It then appends every entry from PdfOperators.getObjectNames to that list. The parameter
 * objects are static, so each instance registers the same shared objects rather than its own
 * copies.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import java.util.Map;

class PageAttributeDefaults extends ETeXPrimitives {
    static final int PAGE_ATTR_COUNT = 6;
    /**
     * The first argument of each parameter is its numeric code; the four token-list parameters use
     * 0xb through 0xe in declaration order, although all four share one name.
     */
    static final TokenListParam pagesAttrsPrimary = new TokenListParam(0xb, "objPagesAttr");
    static final TokenListParam pagesAttrsSecondary = new TokenListParam(0xc, "objPagesAttr");
    static final TokenListParam objectAttrs = new TokenListParam(0xd, "objPagesAttr");
    static final TokenListParam pagesAttrsTertiary = new TokenListParam(0xe, "objPagesAttr");
    static final IntParameter draftMode = new IntParameter(0x41, "objDraftMode", false);
    static final DimenParameter hOrigin = new DimenParameter(0x15, "objHOrigin", false);
    static final DimenParameter vOrigin = new DimenParameter(0x16, "objVOrigin", false);
    static final DimenParameter pageWidth = new DimenParameter(0x17, "objPageWidth", false);
    static final DimenParameter pageHeight = new DimenParameter(0x18, "objPageHeight", false);
    static final DimenParameter linkMargin = new DimenParameter(0x19, "objLinkMargin", false);

    PageAttributeDefaults() {
        // The token-list parameters are added in code order: 0xb, 0xc, 0xd, then 0xe.
        this.pagesAttrList().add(pagesAttrsPrimary);
        this.pagesAttrList().add(pagesAttrsSecondary);
        this.pagesAttrList().add(objectAttrs);
        this.pagesAttrList().add(pagesAttrsTertiary);
        this.pageItems().addItem(draftMode);
        this.pageParams().addItem(hOrigin);
        this.pageParams().addItem(vOrigin);
        this.pageParams().addItem(pageWidth);
        this.pageParams().addItem(pageHeight);
        this.pageParams().addItem(linkMargin);
        // Each fixed operator takes a name and two integer codes. Several names share the first
        // code: 0x6c appears in seven entries, 70 in three and 0x69 in two.
        this.objectAttrList().add(new PdfOperators("objPrimitive", 0x67, 1));
        this.objectAttrList().add(new PdfOperators("objTeXversion", 70, 6));
        this.objectAttrList().add(new PdfOperators("objElapsedTime", 70, 0x10));
        this.objectAttrList().add(new PdfOperators("objLastImage", 70, 9));
        this.objectAttrList().add(new PdfOperators("ifincsname", 0x69, 20));
        this.objectAttrList().add(new PdfOperators("ifObjPrimitive", 0x69, 0x15));
        this.objectAttrList().add(new PdfOperators("objNoLigatures", 78, 6));
        this.objectAttrList().add(new PdfOperators("objTeXrevision", 0x6c, 7));
        this.objectAttrList().add(new PdfOperators("objFileSize", 0x6c, 0x18));
        this.objectAttrList().add(new PdfOperators("objMdFiveSum", 0x6c, 0x19));
        this.objectAttrList().add(new PdfOperators("objFileDump", 0x6c, 0x1a));
        this.objectAttrList().add(new PdfOperators("objEscapeHex", 0x6c, 20));
        this.objectAttrList().add(new PdfOperators("objUnescapeHex", 0x6c, 0x15));
        this.objectAttrList().add(new PdfOperators("objStrCmp", 0x6c, 0x12));
        // These entries come from a map keyed by code, so they use the two-argument constructor.
        // They are added after all the fixed entries, in whatever order the map's iteration
        // yields.
        for (Map.Entry<Integer, String> entry : PdfOperators.getObjectNames().entrySet()) {
            this.objectAttrList().add(new PdfOperators(entry.getValue(), entry.getKey()));
        }
    }
}
