/*
 * Holds raw byte data for four border kinds, plus a kind, a unit size and two offsets. Kinds 0 and
 * 3 each hold three slots chosen by index, while kinds 1 and 2 hold one array each and ignore the
 * index. An unknown kind makes setBorderData throw, while getBorderData returns an empty array.
 */
package com.belvovio.viewer.internal.layout7;

final class ImageBorderSet
{
    private int kind;
    private int unitSize;
    private int offsetX;
    private int offsetY;

    private byte[] leftBorder;
    private byte[] bottomBorder;
    private byte[][] sideBorders;
    private byte[][] topBorders;

    ImageBorderSet(int kind, int unitSize, int offsetX, int offsetY)
    {
        this.kind = kind;
        this.unitSize = unitSize;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.sideBorders = new byte[3][];
        this.topBorders = new byte[3][];
    }

    final int getKind()
    {
        return kind;
    }

    /**
     * Float division, so offsetX 6 with unitSize 4 gives 1.5. A unitSize of 0 gives an infinite or
     * NaN ratio instead of an exception.
     */
    final float getWidthRatio()
    {
        return (float) offsetX / unitSize;
    }

    final float getHeightRatio()
    {
        return (float) offsetY / unitSize;
    }

    final void setBorderData(int borderKind, int index, byte[] data)
    {
        switch (borderKind)
        {
		case 0:
			// Only indexes 0 to 2 exist for kinds 0 and 3; any other index throws
			// ArrayIndexOutOfBoundsException.
			topBorders[index] = data;
			return;
		case 1:
			leftBorder = data;
			return;
		case 2:
			bottomBorder = data;
			return;
		case 3:
			sideBorders[index] = data;
			return;
		default:
			throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: borderType");
        }
    }

    final byte[] getBorderData(int borderKind, int index)
    {
        switch (borderKind)
        {
		case 0:
			// A slot that was never set returns null, not an empty array.
			return topBorders[index];
		case 1:
			return leftBorder;
		case 2:
			return bottomBorder;
		case 3:
			return sideBorders[index];
		default:
			return new byte[0];
        }
    }
}
