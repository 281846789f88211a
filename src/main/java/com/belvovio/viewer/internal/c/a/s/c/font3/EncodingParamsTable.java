package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Positions mark glyphs relative to their base glyphs.
 */
class EncodingParamsTable implements TrackKernTextBlock {
    /**
     * The glyph lookup table.
     */
    private MarkToBaseLookup glyphLookup;

    /**
     * The kern table.
     */
    private TableBase kernTable;

    /**
     * Initializes a new instance of the {@link EncodingParamsTable} class.
     *
     * @param glyphLookup The table to lookup glyphs
     * @param kernTable   The kerning table.
     */
    EncodingParamsTable(MarkToBaseLookup glyphLookup, TableBase kernTable) {
        this.glyphLookup = glyphLookup;
        this.kernTable = kernTable;
    }

    @Override
    public final boolean matches(OperandStack stack, int[] index) {
        // index[0] is the current glyph, which must be a covered mark; -1 means not covered.
        int markCoverageIndex = glyphLookup.getMarkCoverage().getCoverageIndex(stack.getItem(index[0]).getGlyphId());

        if (markCoverageIndex == -1) {
            return false;
        }

        // Only the glyph immediately before is tried as the base, so a mark at position 0 never
        // matches.
        int backtrackIndex = index[0] - 1;

        if (backtrackIndex < 0) {
            return false;
        }

        int baseCoverageIndex = glyphLookup.getBaseCoverage().getCoverageIndex(stack.getItem(backtrackIndex).getGlyphId());

        if (baseCoverageIndex == -1) {
            return false;
        }

        return computeKerning(stack,
                markCoverageIndex,
                baseCoverageIndex,
                index,
                backtrackIndex);
    }

    /**
     * Positions the mark glyph on its base glyph.
     *
     * @param glyphs             The glyphs.
     * @param markCoverageIndex  The mark coverage index.
     * @param baseCoverageIndex  The base coverage index.
     * @param index              The index.
     * @param checkingGlyphIndex The checking glyph index.
     * @return {@code true}.
     */
    private boolean computeKerning(OperandStack glyphs, int markCoverageIndex, int baseCoverageIndex, int[] index, int checkingGlyphIndex) {
        // Always succeeds once both glyphs are covered, and moves index[0] past the mark.
        IndexedEntry mark = glyphLookup.getMarkArray().getMarkRecord(markCoverageIndex);
        int markY1 = 0;
        int markX2 = 0;
        int markY2 = 0;
        int markX3 = 0;
        int[] markX4 = new int[] { 0 };
        int[] markY4 = new int[] { 0 };

        OpenTypeLayoutUtils.applyAnchorAdjustment(mark.getValue(), glyphs, markX4, markY4);
        int markX5 = markX4[0];
        int markY5 = markY4[0];

        AnchorOffsets baseRecord = glyphLookup.getBaseArray().getBaseRecord(baseCoverageIndex);
        int[] baseX = new int[] { 0 };
        int[] baseY = new int[] { 0 };

        // The mark record's index selects which of the base's anchors is used.
        OpenTypeLayoutUtils.applyAnchorAdjustment(baseRecord.getAnchor(mark.getIndex()), glyphs, baseX, baseY);
        int baseXValue = baseX[0];
        int baseYValue = baseY[0];

        // The mark is drawn after the base's advance, so that advance is subtracted to pull it
        // back. Base anchor x 300, mark anchor x 50 and base advance 600 give -350.
        glyphs.getItem(index[0]).getAdjustment().setXPlacement(
                baseXValue -
                        markX5 -
                        com.belvovio.viewer.internal.chart.area.render.TypeUtil.toInt(glyphs.getFont().getHorizontalMetrics().getAdvanceWidth(glyphs.getItem(checkingGlyphIndex).getGlyphId()), 14)
        );

        glyphs.getItem(index[0]).getAdjustment().setYPlacement(baseYValue - markY5);
        // Zero advance, so the mark adds no width.
        glyphs.getItem(index[0]).getAdjustment().setXAdvance(0);
        glyphs.getItem(index[0]).getAdjustment().setYAdvance(0);
        index[0]++;

        return true;
    }
}
