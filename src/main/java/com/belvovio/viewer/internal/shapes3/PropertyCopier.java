/*
 * Two mirror-image static methods move the same sixteen values, six styles, seven layout values
 * and three formats, between a LayoutOptions and a CellFormat2. Each getter on one side feeds the
 * matching setter on the other, so a round trip through both returns the same sixteen values.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Transfers formatting properties between LayoutOptions and CellFormat2 objects.
 */
class PropertyCopier {

    /**
     * Copies properties from a CellFormat2 to LayoutOptions.
     */
    public static void applyProperties(LayoutOptions dest, com.belvovio.viewer.internal.c.a.s.c.elements.CellFormat2 src) {
        // A null source is a no-op, but the destination is not checked, so a null one throws
        // NullPointerException at the first setter.
        if (src == null)
            return;

        dest.setStyleF(src.getCellStyleF());
        dest.setStyleE(src.getCellStyleE());
        dest.setStyleD(src.getCellStyleD());
        dest.setStyleC(src.getCellStyleC());
        dest.setStyleB(src.getCellStyleB());
        dest.setStyleA(src.getCellStyleA());

        dest.setTop(src.getCellTop());
        dest.setHeight(src.getCellHeight());
        dest.setWidth(src.getCellWidth());
        dest.setExtent(src.getCellExtent());
        dest.setFlagF(src.getCellFlagF());
        dest.setFlagG(src.getCellFlagG());
        dest.setOffset(src.getCellOffset());

        // Format objects are handed over as their getters return them; no copy is made here.
        dest.setBodyFormat(src.getCellBodyFormat());
        dest.setLineFormat(src.getCellLineFormat());
        dest.setEffectFormat(src.getCellEffectFormat());
    }

    /**
     * Copies properties from LayoutOptions to a CellFormat2.
     */
    public static void extractProperties(LayoutOptions src, com.belvovio.viewer.internal.c.a.s.c.elements.CellFormat2 dest) {
        // Same null handling as applyProperties: a null source returns, a null destination throws
        // on the first setter.
        if (src == null)
            return;

        dest.setCellStyleF(src.getStyleF());
        dest.setCellStyleE(src.getStyleE());
        dest.setCellStyleD(src.getStyleD());
        dest.setCellStyleC(src.getStyleC());
        dest.setCellStyleB(src.getStyleB());
        dest.setCellStyleA(src.getStyleA());

        dest.setCellTop(src.getTop());
        dest.setCellHeight(src.getHeight());
        dest.setCellWidth(src.getWidth());
        dest.setCellExtent(src.getExtent());
        dest.setCellFlagF(src.getFlagF());
        dest.setCellFlagG(src.getFlagG());
        dest.setCellOffset(src.getOffset());

        dest.setCellBodyFormat(src.getBodyFormat());
        dest.setCellLineFormat(src.getLineFormat());
        dest.setCellEffectFormat(src.getEffectFormat());
    }
}
