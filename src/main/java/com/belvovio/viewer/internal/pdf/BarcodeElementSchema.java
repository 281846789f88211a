/*
 * Script schema for BarcodeElement objects, the largest attribute set in this group. build
 * registers nineteen attribute names, and the two type accessors return BarcodeElement's runtime
 * type, held in typeRef, and BinaryBase.containerType.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

class BarcodeElementSchema extends PresentationDocument {
    /**
     * Computed once at class load, so getReturnType returns this same object on every call.
     */
    static final RuntimeType typeRef = TypeHelper.getRuntimeType(BarcodeElement.class);

    @Override
    public void build() {
        // The names run alphabetically, and each one passes the same value, 3.
        addAttribute("charEncoding", 3);
        addAttribute("checksum", 3);
        addAttribute("dataColumnCount", 3);
        addAttribute("dataLength", 3);
        addAttribute("dataPrep", 3);
        addAttribute("dataRowCount", 3);
        addAttribute("endChar", 3);
        addAttribute("errorCorrectionLevel", 3);
        addAttribute("moduleHeight", 3);
        addAttribute("moduleWidth", 3);
        addAttribute("printCheckDigit", 3);
        addAttribute("rowColumnRatio", 3);
        addAttribute("startChar", 3);
        addAttribute("textLocation", 3);
        addAttribute("truncate", 3);
        addAttribute("type", 3);
        addAttribute("use", 3);
        addAttribute("usehref", 3);
        addAttribute("wideNarrowRatio", 3);
    }

    @Override
    public RuntimeType getReturnType() {
        return typeRef;
    }

    @Override
    protected RuntimeType getParentType() {
        return BinaryBase.containerType;
    }
}
