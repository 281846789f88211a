/*
 * Represents a marked-content reference in the structure tree. It is built either from a
 * dictionary carrying MCID, Stm and StmOwn, or from a bare number that is itself the MCID.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structtree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

public class MarkedContentReference extends ContentItemBase {
    /**
     * Stays 0 when the dictionary has no MCID entry.
     */
    private int mcid;
    private PdfReference stm;
    private PdfReference stmOwn;

    public MarkedContentReference(PdfObject obj, TagContext parent) {
        super(obj, parent, 0);
        PdfDictionary2 asDictionary = obj.asDictionary();
        if (asDictionary.containsKey("MCID")) {
            // The entry is converted through its string form rather than read as a number object.
            this.mcid = ValueConverter.parseInt(asDictionary.get("MCID").toString());
        }
        if (asDictionary.containsKey("Stm")) {
            // Stm and StmOwn stay null when absent, so callers must check them before use.
            this.stm = asDictionary.get("Stm").asReference();
        }
        if (asDictionary.containsKey("StmOwn")) {
            this.stmOwn = asDictionary.get("StmOwn").asReference();
        }
    }

    public MarkedContentReference(PdfNumber pdfNumber, TagContext parent) {
        super(pdfNumber, parent, 0);
        // This form has no dictionary, so Stm and StmOwn always remain null.
        this.mcid = pdfNumber.getValue();
    }

    public int getMcid() {
        return this.mcid;
    }

    public PdfReference getStm() {
        return this.stm;
    }

    public PdfReference getStmOwn() {
        return this.stmOwn;
    }
}
