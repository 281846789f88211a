/*
 * Holds a cell's border styles as StyleKey values and moves them between a CellStyle and this
 * plain form. read pulls each side, the two special diagonal channels and the diagonal direction
 * bits out of the style's channels; apply writes them back, creating the special channels it
 * needs; same compares two sets field by field.
 */
package com.belvovio.viewer.internal.shapes;

class CellBorders {
    StyleKey top; 
    StyleKey left; 
    StyleKey bottom;
    StyleKey right;
    StyleKey diagonal;
    StyleKey startDiagonal; 
    StyleKey endDiagonal;

    int diagonalMode;
    boolean diagonalUp = false;
    boolean diagonalDown = false;  
    
    /**
     * The color is set only when the key holds a non-empty value other than the text undefined, so
     * such keys keep the format's current color; the bits are passed to the flags in every case.
     */
    private void applyBorder(StyleKey border, CellFormat5 format) {
        if (border.color != null && border.color.length() > 0 && !"undefined".equals(border.color))
            format.setColor(NumberParser.parseColor(border.color));

        format.flags.set(border.bits);
    }

    /**
     * Side channels are addressed by index: left 1, right 2, top 4, bottom 8, up diagonal 16, down
     * diagonal 32; null keys leave their channel untouched.
     */
    void apply(CellStyle style) {
        if (top != null)
            applyBorder(top, style.getChannels().getChannel(4));

        if (bottom != null)
            applyBorder(bottom, style.getChannels().getChannel(8));

        if (left != null)
            applyBorder(left, style.getChannels().getChannel(1));

        if (right != null)
            applyBorder(right, style.getChannels().getChannel(2));

        // Each present special diagonal gets a new CellFormat5 (128 for the start, 64 for the end)
        // before its key is applied, replacing any special channel the style already held.
        if (startDiagonal != null || endDiagonal != null) {
            if (startDiagonal != null) {
                style.getChannels().setSpecialChannelA(new CellFormat5(style.getChannels(), 128));
                applyBorder(startDiagonal, style.getChannels().getSpecialChannelA());
            }

            if (endDiagonal != null) {
                style.getChannels().setSpecialChannelB(new CellFormat5(style.getChannels(), 64));
                applyBorder(endDiagonal, style.getChannels().getSpecialChannelB());
            }
        }

        // One diagonal key serves both directions, so with both flags set channels 16 and 32
        // receive the same color and bits.
        if (diagonal != null) {
            if (diagonalUp)
                applyBorder(diagonal, style.getChannels().getChannel(16));
            if (diagonalDown)
                applyBorder(diagonal, style.getChannels().getChannel(32));
        }
    }

    static CellBorders read(CellStyle style) {
        CellBorders borders = new CellBorders();

        borders.top = StyleKey.ofIndex(style, 4);
        borders.left = StyleKey.ofIndex(style, 1);
        borders.bottom = StyleKey.ofIndex(style, 8);
        borders.right = StyleKey.ofIndex(style, 2);

        if (style.getChannels().getSpecialChannelA() != null)
            borders.startDiagonal = StyleKey.of(style.getChannels().getSpecialChannelA());

        if (style.getChannels().getSpecialChannelB() != null)
            borders.endDiagonal = StyleKey.of(style.getChannels().getSpecialChannelB());

        // bit 0 marks the up diagonal, bit 1 the down diagonal
        switch (style.getChannels().getStateBits() & 0xFF)
        {
            case 0x0:
                borders.diagonalUp = false;
                borders.diagonalDown = false;
                break;
            case 0x1:
                borders.diagonalUp = true;
                borders.diagonalDown = false;
                break;
            case 0x2:
                borders.diagonalUp = false;
                borders.diagonalDown = true;
                break;
            case 0x3:
                borders.diagonalUp = true;
                borders.diagonalDown = true;
                break;
        }

        // Low-byte values other than 0 to 3 match no case, leaving both flags false and no
        // diagonal read; for 0x3 only channel 16 is read and serves both directions, as apply
        // expects.
        if (borders.diagonalUp)
            borders.diagonal = StyleKey.ofIndex(style, 16);
        else if (borders.diagonalDown)
            borders.diagonal = StyleKey.ofIndex(style, 32);

        return borders;
    }

    /**
     * Two nulls are equal and a single null is not; otherwise every StyleKey must pass
     * StyleKey.matches and both direction flags must agree, while diagonalMode is not compared.
     */
    static boolean same(CellBorders a, CellBorders b)
    {
        if (a == null && b == null)
            return true;

        if (a == null || b == null)
            return false;

        if (!StyleKey.matches(a.bottom, b.bottom))
            return false;
        if (!StyleKey.matches(a.top, b.top))
            return false;
        if (!StyleKey.matches(a.left, b.left))
            return false;
        if (!StyleKey.matches(a.right, b.right))
            return false;
        if (!StyleKey.matches(a.diagonal, b.diagonal))
            return false;
        if (!StyleKey.matches(a.startDiagonal, b.startDiagonal))
            return false;
        if (!StyleKey.matches(a.endDiagonal, b.endDiagonal))
            return false;
        if (a.diagonalUp != b.diagonalUp)
            return false;
        if (a.diagonalDown != b.diagonalDown)
            return false;

        return true;
    }
}
