/*
 * Wraps one fixed table of element names. Other code turns a name into an index with indexOf and
 * an index back into a name with nameAt, and both lookups use the same StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class ElementNameTable {

    /**
     * Holds fifty-five entries in case-insensitive alphabetical order (bkpt comes before
     * bkPtFixedVal). Both lookups read this one array, so an index a caller keeps only has meaning
     * against this exact content; inserting or removing a name can change what a stored index
     * resolves to.
     */
    private static final StringIndex ELEMENT_NAMES = new StringIndex(new String[]{
            "alignTx",
            "ar",
            "autoTxRot",
            "begPts",
            "begSty",
            "bendPt",
            "bkpt",
            "bkPtFixedVal",
            "chAlign",
            "chDir",
            "connRout",
            "contDir",
            "ctrShpMap",
            "dim",
            "dstNode",
            "endPts",
            "endSty",
            "fallback",
            "flowDir",
            "grDir",
            "hierAlign",
            "horzAlign",
            "linDir",
            "lnSpAfChP",
            "lnSpAfParP",
            "lnSpCh",
            "lnSpPar",
            "nodeHorzAlign",
            "nodeVertAlign",
            "off",
            "parTxLTRAlign",
            "parTxRTLAlign",
            "pyraAcctBkgdNode",
            "pyraAcctPos",
            "pyraAcctTxMar",
            "pyraAcctTxNode",
            "pyraLvlNode",
            "rotPath",
            "rtShortDist",
            "secChAlign",
            "secLinDir",
            "shpTxLTRAlignCh",
            "shpTxRTLAlignCh",
            "spanAng",
            "srcNode",
            "stAng",
            "stBulletLvl",
            "stElem",
            "txAnchorHorz",
            "txAnchorHorzCh",
            "txAnchorVert",
            "txAnchorVertCh",
            "txBlDir",
            "txDir",
            "vertAlign"});

    public static int indexOf(String name) {
        return ELEMENT_NAMES.indexOf(name);
    }

    public static String nameAt(int index) {
        return ELEMENT_NAMES.nameAt(index);
    }

}
