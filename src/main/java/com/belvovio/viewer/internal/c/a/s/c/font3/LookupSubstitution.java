/*
 * Matches the glyph at the current operand index against a lookup list and, on a hit, replaces a
 * run of glyphs with one range context. matches finds the operand's source in the lookup header,
 * then picks the first candidate coverage table whose index array passes the sequence test. It
 * replaces the current item, removes the candidate's other entries next to it (before it when the
 * stack is reversed), and advances the index.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class LookupSubstitution implements PairMatcher {
    
    private ListTable lookupList;
    private TableBase context;
    
    public LookupSubstitution(ListTable lookupList, TableBase context) {
        this.lookupList = lookupList;
        this.context = context;
    }
    
    @Override
    public final boolean matches(OperandStack operands, int[] index) {
        // index is a one-element in/out array; only its first slot is used and advance updates it.
        final int position = lookupList.getHeader().indexOf(
                operands.getItem(index[0]).getSource());
        if (position == -1) {
            return false;
        }
        
        final CoverageTable2 substitute = findSubstitute(operands, index[0], position);
        if (substitute == null) {
            return false;
        }
        
        final ItemList items = operands.getItems();
        
        items.set_Item(index[0], new RangeContext(substitute.getRangeType()));
        
        // Removes entryCount minus one items beside the current item; for example, a 3-entry
        // candidate removes 2 items.
        items.removeRange(
                operands.isReversed() ? index[0] - 1 : index[0] + 1,
                substitute.getEntryCount() - 1);
        
        operands.advance(index);
        
        return true;
    }
    
    private CoverageTable2 findSubstitute(OperandStack operands, int startIndex,
                                          int index) {
        final Item item = lookupList.getItem(index);
        final boolean isReversed = operands.isReversed();
        // The first passing candidate wins; the direction flag passed is the inverse of
        // isReversed.
        for (CoverageTable2 candidate : item.getCandidates()) {
            if (OpenTypeLayoutUtils.noGlyphMatchesSequence(operands, startIndex,
                    candidate.getIndexArray(), !isReversed)) {
                return candidate;
            }
        }
        
        return null;
    }
    
}
