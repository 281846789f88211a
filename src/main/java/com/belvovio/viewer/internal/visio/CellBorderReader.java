/*
 * Reads tab cell formulas from a binary data chunk into an existing Tabs list. For each tab, it
 * applies the position, alignment and name formulas. It passes the matching style tab's formula,
 * found by the same IX, as a reference when one exists. An existence bit mask decides which of
 * each tab's three cells are present.
 */
package com.belvovio.viewer.internal.visio;

/**
 * Reads tab cell formulas.
 */
class CellBorderReader extends TabListReader {
    /**
     * Initializes a new instance of the CellBorderReader class.
     *
     * @param loader    The loader.
     * @param tabs      The tabs.
     * @param dataChunk The data chunk.
     */
    public CellBorderReader(VisioDocumentLoader loader, Tabs tabs, ChunkReader dataChunk) {
        super(loader, tabs, dataChunk, 29);
    }

    @Override
    protected void readTabProperties() throws Exception {
        // With no tabs it returns before touching the chunk, so the mask at offset 25 is never
        // read.
        if (getTabs().getCount() == 0)
            return;

        // The shift drops bit 0 of the 32-bit value read at byte offset 25. From then on, each tab
        // owns three consecutive bits.
        int cellExistanceMask = BytesReader.readInt32(getData(), 25) >> 1;
        Tabs styleTabs = getStyleTabs();
        for (int i = 0; i < getTabs().getCount(); i++) {
            Tab tab = getTabs().getTab(i);

            // refTab is null when there are no style tabs or no style tab has this IX. A null
            // reference formula is then passed.
            Tab refTab = (styleTabs == null) ? null : styleTabs.tryGetTab(tab.getIX());
            // Multiplication binds tighter than the shift. For i = 2 the mask is shifted by 6, the
            // formula indices are 8, 7 and 9, and the last argument picks bit 0, 1 or 2 of the
            // shifted mask.
            applyCellFormula(tab.getPosition().getUfe(),
                    (refTab == null) ? null : refTab.getPosition().getUfe(), 2 + i * 3, cellExistanceMask >> i * 3,
                    1 << 0);
            applyCellFormula(tab.getAlignment().getUfe(),
                    (refTab == null) ? null : refTab.getAlignment().getUfe(), 1 + i * 3, cellExistanceMask >> i * 3,
                    1 << 1);
            applyCellFormula(tab.getName().getUfe(), (refTab == null) ? null : refTab.getName().getUfe(),
                    3 + i * 3, cellExistanceMask >> i * 3, 1 << 2);
        }
    }
}
