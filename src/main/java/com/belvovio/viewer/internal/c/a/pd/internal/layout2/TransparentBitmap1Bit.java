/*
 * A one-bit bitmap whose entry 0 is fully transparent, so only set bits are visible. setAlpha
 * changes the opacity of entry 1 while keeping its color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout2;

import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ColorMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ImageWithDecode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.xobject.ImageXObject2;

public class TransparentBitmap1Bit extends Bitmap1BitPalette implements AlphaAware {
	public TransparentBitmap1Bit(ImageXObject2 image, int i, int j,
			int k, ImageSource surface, ImageWithDecode fontDecoder,
			ColorMap palette, double d, double d1) {
		super(image, i, j, k, surface, fontDecoder, palette, d, d1);
		ColorPalette2 palThis = this.getBitmap().getColorPalette();
		// Replaces whatever color the base constructor chose for entry 0, whether white or an
		// indexed color.
		Color2.fromArgb(0, 0, 0, 0).copyTo(palThis.getEntries()[0]);
		this.getBitmap().setColorPalette(palThis);
	}

	@Override
	public void setAlpha(float alpha) {
		// Marks the bitmap as changed before the palette is rewritten.
		this.isDirty = true;

		Color2 temp = this.getBitmap().getColorPalette().getEntries()[0];
		ColorPalette2 palThis = this.getBitmap().getColorPalette();
		palThis.getEntries()[0] = temp;
		// Entry 1 keeps its red, green and blue. Its alpha becomes (int)(alpha * 255), so 0.5
		// gives 127 and 1.0 gives 255.
		Color2.fromArgb((int) (alpha * 255),
				this.getBitmap().getColorPalette().getEntries()[1].getR() & 255,
				this.getBitmap().getColorPalette().getEntries()[1].getG() & 255,
				this.getBitmap().getColorPalette().getEntries()[1].getB() & 255).copyTo(
				palThis.getEntries()[1]);
		this.getBitmap().setColorPalette(palThis);
	}
}
