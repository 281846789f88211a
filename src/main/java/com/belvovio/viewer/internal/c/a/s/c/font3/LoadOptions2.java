/*
 * Pair matcher that succeeds when the glyph at the cursor start[0] is in the table's data table
 * and the masked count is nonzero. On success it applies the extra table at that item's offset and
 * advances the cursor by one. On failure start[0] is left unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class LoadOptions2 implements PairMatcher {

    private DataBlockTable table;
    private TableBase filter;

    LoadOptions2(DataBlockTable table, TableBase filter) {
        this.table = table;
        this.filter = filter;
    }

    @Override
    public final boolean matches(OperandStack stack, int[] start) {
        if (table.getDataTable().containsGlyph(stack.getItem(start[0]).getGlyph())) {
            if (TypeUtil.mask(Integer.valueOf(table.getCount()), 8) != 0) {
                OpenTypeLayoutUtils.applyLookup(table.getExtraTable(), stack.getItem(start[0]).getOffset(), stack);

                start[0] += 1;

                return true;
            }
        }

        return false;
    }
}
