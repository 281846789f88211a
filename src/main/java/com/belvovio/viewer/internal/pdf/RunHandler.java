/*
 * Holds a source and target page pair and copies the PDF Resources dictionary between their page
 * objects. mergeResources expects both page objects to be PdfReference values whose dictionaries
 * carry a Resources entry, and it replaces Resources as a whole rather than entry by entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

class RunHandler {
    private Page2 sourcePage;
    private Page2 targetPage;
    private ItemCollection contents;
    private boolean merged;

    public Page2 getSourcePage() {
        return sourcePage;
    }

    Page2 getTargetPage() {
        return targetPage;
    }

    public ItemCollection getContents() {
        return contents;
    }

    public boolean isMerged() {
        return merged;
    }

    void mergeResources(boolean isSourcePage) {
        // The flag swaps which page dictionary is read from and which is written to.
        PdfDictionary2 srcDict = isSourcePage ? TypeHelper.cast(getSourcePage().getPageObject(), PdfReference.class).asDictionary()
                : TypeHelper.cast(getTargetPage().getPageObject(), PdfReference.class).asDictionary();

        PdfDictionary2 trgDict = isSourcePage ? TypeHelper.cast(getTargetPage().getPageObject(), PdfReference.class).asDictionary()
                : TypeHelper.cast(getSourcePage().getPageObject(), PdfReference.class).asDictionary();

        if (isSourcePage) {
            PdfDictionary2 srcResources = srcDict.get("Resources").asDictionary();
            PdfDictionary2 trgResources = trgDict.get("Resources").asDictionary();

            // The target's Resources is replaced by a copy of the source's when the source has
            // fonts and the target either has no Font dictionary or lacks any one of the source's
            // font names; if every name is present nothing changes.
            if (srcResources.containsKey("Font")) {
                PdfDictionary2 srcFontsDict = srcResources.get("Font").asDictionary();
                boolean fontKeyExists;

                if (trgResources.containsKey("Font")) {
                    PdfDictionary2 trgFontsDict = trgResources.get("Font").asDictionary();
                    fontKeyExists = true;
                    for (Object fontNm : srcFontsDict.getEntries()) {
                        if (!trgFontsDict.containsKey((String) fontNm)) {
                            fontKeyExists = false;
                            break;
                        }
                    }
                } else {
                    fontKeyExists = false;
                }

                if (!fontKeyExists) {
                    // The copy is made through the target page's document, and resetResources
                    // follows so the target page drops its earlier resources.
                    trgDict.set("Resources", getTargetPage().document.getSignatures().copyObject(srcDict.get("Resources"), true));
                    getTargetPage().resetResources();
                }
            }

            // Images follow the same rule for XObject names; if both fonts and images are missing,
            // the copy happens twice from the same source.
            if (srcResources.containsKey("XObject")) {
                PdfDictionary2 srcImagesDict = srcResources.get("XObject").asDictionary();
                boolean imageExists;

                if (trgResources.containsKey("XObject")) {
                    PdfDictionary2 trgImagesDict = trgResources.get("XObject").asDictionary();
                    imageExists = true;
                    for (Object imageKey : srcImagesDict.getEntries()) {
                        if (!trgImagesDict.containsKey((String) imageKey)) {
                            imageExists = false;
                            break;
                        }
                    }
                } else {
                    imageExists = false;
                }

                if (!imageExists) {
                    trgDict.set("Resources", getTargetPage().document.getSignatures().copyObject(srcDict.get("Resources"), true));
                    getTargetPage().resetResources();
                }
            }
        } else {
            // With the flag false the source page's dictionary receives a copy of the target
            // page's Resources unconditionally, and the source page's resources are reset.
            trgDict.set("Resources", getTargetPage().document.getSignatures().copyObject(srcDict.get("Resources"), true));
            getSourcePage().resetResources();
        }
    }
}
