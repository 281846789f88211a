package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Replaces a glyph name on the operand stack with its glyph id when the name maps to exactly one code.
 */
public class GlyphNameResolver implements PairMatcher {
    private final IndexedRecord glyphNames;
    private final TableBase encoding;

    /**
     * Initializes a new instance of the {@link GlyphNameResolver} class.
     * @param glyphNames     The glyph name records to search in.
     * @param encoding     The encoding table.
     */
    public GlyphNameResolver(IndexedRecord glyphNames, TableBase encoding) {
        this.glyphNames = glyphNames;
        this.encoding = encoding;
    }

    /**
     * Resolves the item at the current position and advances on success.
     * @param stack     The operand stack.
     * @param i     Holds the current position.
     */
    @Override
    public final boolean matches(OperandStack stack, int[] i) {
        // The name is looked up by the item's source in the header index. A value of -1 means it
        // is not a glyph name.
        int isGlyphName = glyphNames.getHeader().indexOf(stack.getItem(i[0]).getSource());
        if (isGlyphName == -1) {
            return false;
        } else {
            GlyphEntry2 namePair = glyphNames.getEntry(isGlyphName);
            // A name mapping to no code or to several codes leaves the stack untouched.
            if (namePair == null || namePair.getCodes().size() != 1) {
                return false;
            }

            // The code is read as unsigned 16-bit. The position advances only after a successful
            // replacement.
            stack.getItems().get_Item(i[0]).setSource(
                new GlyphId((int) namePair.getCodes().get_Item(0) & 0xffff));
            stack.advance(i);
            return true;
        }
    }
}
