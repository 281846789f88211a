package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;

/**
     * Sets the group attributes
     */
public final class TransparencyGroup {
    private com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary groupDictionary;

    /**
     * Initializes a new instance of the TransparencyGroup class.
     *
     * @param pdfPage Pdf page.
     */
    public TransparencyGroup(Page pdfPage) {
        // An existing group is reused unchanged; only a missing one is created and filled.
        groupDictionary = pdfPage.getPageObject().getResources().getGroup();
        if (groupDictionary == null) {
            groupDictionary = PdfObjectFactory.createDictionary((PdfObject) pdfPage.getPageObject());
            // The new dictionary is attached to the page as "Group" before it is filled. The same
            // reference is filled afterwards, so the entries still reach the page.
            pdfPage.getPageObject().getDictionary().set("Group", groupDictionary);
            groupDictionary.set("Type", PdfObjectFactory.createName2("Group"));
            groupDictionary.set("S", PdfObjectFactory.createName2("Transparency"));
            // Only a newly created group gets color space 0; an existing group keeps its "CS".
            setColorSpace(0);
        }
    }


    /**
     * Set color space.
     * @param colorSpace Color space
     */
    public void setColorSpace(int colorSpace) {
        PdfName CS = PdfObjectFactory.createName2(ColorSpaceName.getName(colorSpace));
        // Overwrites any earlier "CS" entry.
        groupDictionary.set("CS", CS);
    }

    /**
     * Checks that the group object is transparency group
     *
     * @return true if the group subtype is a name
     */
    public boolean isTransparencyGroup() {
        Object obj = groupDictionary.getOrDefault("S");
        // True for any name in "S", not only "Transparency"; false when "S" is absent.
        return obj instanceof PdfName;
    }
}
