/*
 * Gathers the color state for one raster image: palette, color space, per-channel ranges, scaling,
 * pixel layout, tone curves, pixel blocks and the currently selected palette color. Three pending
 * components, threshold1 to threshold3, are set one by one and then committed by
 * storeCurrentColor, which clamps them to the channel ranges and writes the result into the
 * palette at a given index. setPaletteIndex reads an entry back as a private copy stamped with the
 * current color space. Whether the palette counts as standard decides whether storeCurrentColor
 * may write and how much state equals and hashCode look at.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.palette;

import java.util.Arrays;
import com.belvovio.viewer.internal.core.lib.pd.internal.pclpage.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.PclPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.ColorSpaceType;

public class ImageColorSettings {
	/**
	 * When true, storeCurrentColor writes nothing, and equals and hashCode narrow to color space
	 * and palette. setPalette recomputes it from the palette's type.
	 */
	boolean standardPalette = true;
	DecoyBlock profile;
	/**
	 * Starts non-null, so a fresh instance always has a palette to read from and to clone.
	 */
	PclPalette palette = new ColorPalette2();
	ColorSpaceType colorSpace = ColorSpaceType.RGB;
	/**
	 * Each channel's min and max bound the matching threshold when storeCurrentColor clamps it,
	 * and the defaults span 0 to 255.
	 */
	float channel1Min = 0;
	float channel1Max = 255;
	float channel2Min = 0;
	float channel2Max = 255;
	float channel3Min = 0;
	float channel3Max = 255;
	/**
	 * Integer scale factors, both 1 by default, which count in equals and hashCode only for
	 * non-standard palettes.
	 */
	int scaleX = 1;
	int scaleY = 1;
	CompressionMethod pixelLayout = CompressionMethod.INDEXED_BY_PLANE;
	float offset = 0;
	float[] curve1;
	float[] curve5;
	float[] curve4;
	float gain;
	float bias;
	float[] curve2;
	float[] curve3;
	ColorSpaceData transform;
	HalftoneType filter;
	/**
	 * blockCount is stored apart from blocks.length, and neither setter keeps the two in step.
	 */
	PixelBlock[] blocks;
	int blockCount = 0;
	int rowCount = 0;
	Sampler sampler;
	/**
	 * Pending components for the next storeCurrentColor call. They start at -1, which clamps up to
	 * the channel minimum if committed unchanged, and they are reset to 0 after each commit.
	 */
	float threshold1 = -1;
	float threshold2 = -1;
	float threshold3 = -1;
	AlphaMode alphaMode = AlphaMode.MATTE;
	boolean dithering = false;
	int paletteIndex = 0;
	/**
	 * Replaced by setPaletteIndex. The constructors leave it at (0, 0, 0) without reading the
	 * palette.
	 */
	Color2 currentColor = new Color2(0, 0, 0);

	/**
	 * Leaves paletteIndex at 0 without loading that entry into currentColor.
	 */
	public ImageColorSettings(boolean standardPalette) {
		this.standardPalette = standardPalette;
	}

	public ImageColorSettings(int paletteIndex) {
		this.paletteIndex = paletteIndex;
	}

	public ImageColorSettings(boolean standardPalette, int paletteIndex) {
		this.standardPalette = standardPalette;
		this.paletteIndex = paletteIndex;
	}

	/**
	 * Copies only alpha mode, dithering, palette index and current color. currentColor is shared
	 * by reference, so changing that object through either instance affects both.
	 */
	public void copyStateTo(ImageColorSettings target) {
		target.alphaMode = this.alphaMode;
		target.dithering = this.dithering;
		target.paletteIndex = this.paletteIndex;
		target.currentColor = this.currentColor;
	}

	/**
	 * Does nothing while the palette is standard; otherwise it commits the pending thresholds as
	 * one color at colorIndex.
	 */
	public void storeCurrentColor(int colorIndex) {
		if (standardPalette) return;
		// Clamp each component to its channel range before writing it into the palette.
		if (this.threshold1 < this.channel1Min) {
			this.threshold1 = this.channel1Min;
		} else if (this.threshold1 > this.channel1Max) {
			this.threshold1 = this.channel1Max;
		}

		if (this.threshold2 < this.channel2Min) {
			this.threshold2 = this.channel2Min;
		} else if (this.threshold2 > this.channel2Max) {
			this.threshold2 = this.channel2Max;
		}

		if (this.threshold3 < this.channel3Min) {
			this.threshold3 = this.channel3Min;
		} else if (this.threshold3 > this.channel3Max) {
			this.threshold3 = this.channel3Max;
		}

		// The int cast truncates: with channel1Max 255, a threshold1 of 300.0 becomes 255, and one
		// of 12.7 becomes 12.
		this.palette.setColorAt(new Color2((int) this.threshold1, (int) this.threshold2, (int) this.threshold3), colorIndex);
		// Resetting to 0 rather than -1 means a following commit with no new values writes 0, or
		// the channel minimum if that is higher.
		this.threshold1 = this.threshold2 = this.threshold3 = 0;
	}

	public int getPaletteIndex() {
		return this.paletteIndex;
	}

	public void setPaletteIndex(int paletteIndex) {
		this.paletteIndex = paletteIndex;
		// Clones the entry so edits to currentColor never reach the palette, then tags it with the
		// color space set at this moment. A later setColorSpace does not update it, so set the
		// color space first.
		this.currentColor = (Color2) this.palette.getColorAt(paletteIndex).clone();
		this.currentColor.setColorSpace(this.colorSpace);
	}

	public Color2 getCurrentColor() {
		return this.currentColor;
	}

	public DecoyBlock getProfile() {
		return this.profile;
	}

	public void setProfile(DecoyBlock value) {
		this.profile = value;
	}

	public PclPalette getPalette() {
		return this.palette;
	}

	/**
	 * A null or equal palette leaves the current object in place, yet standardPalette is still
	 * recomputed from the argument, so passing null marks the palette standard.
	 */
	public void setPalette(PclPalette value) {
		if (value != null && !value.equals(this.palette))
			this.palette = value;
		// Only these three palette types count as non-standard, which lets storeCurrentColor write
		// into the palette.
		if (value instanceof IndexedPalette || value instanceof BasicColorPalette2 ||
				value instanceof InvertedRgb8Palette)
			this.standardPalette = false;
		else
			this.standardPalette = true;
	}

	public ColorSpaceType getColorSpace() {
		return this.colorSpace;
	}

	public void setColorSpace(ColorSpaceType value) {
		this.colorSpace = value;
	}

	public float getChannel1Min() {
		return this.channel1Min;
	}

	public void setChannel1Min(float value) {
		this.channel1Min = value;
	}

	public float getChannel1Max() {
		return this.channel1Max;
	}

	public void setChannel1Max(float value) {
		this.channel1Max = value;
	}

	public float getChannel2Min() {
		return this.channel2Min;
	}

	public void setChannel2Min(float value) {
		this.channel2Min = value;
	}

	public float getChannel2Max() {
		return this.channel2Max;
	}

	public void setChannel2Max(float value) {
		this.channel2Max = value;
	}

	public float getChannel3Min() {
		return this.channel3Min;
	}

	public void setChannel3Min(float value) {
		this.channel3Min = value;
	}

	public float getChannel3Max() {
		return this.channel3Max;
	}

	public void setChannel3Max(float value) {
		this.channel3Max = value;
	}

	public int getScaleX() {
		return this.scaleX;
	}

	public void setScaleX(int value) {
		this.scaleX = value;
	}

	public int getScaleY() {
		return this.scaleY;
	}

	public void setScaleY(int value) {
		this.scaleY = value;
	}

	public CompressionMethod getPixelLayout() {
		return this.pixelLayout;
	}

	public void setPixelLayout(CompressionMethod value) {
		this.pixelLayout = value;
	}

	public float getOffset() {
		return this.offset;
	}

	public void setOffset(float value) {
		this.offset = value;
	}

	public float getBias() {
		return this.bias;
	}

	public void setBias(float value) {
		this.bias = value;
	}

	public float getGain() {
		return this.gain;
	}

	public void setGain(float value) {
		this.gain = value;
	}

	public ColorSpaceData getTransform() {
		return this.transform;
	}

	public void setTransform(ColorSpaceData value) {
		this.transform = value;
	}

	public HalftoneType getFilter() {
		return this.filter;
	}

	public void setFilter(HalftoneType value) {
		this.filter = value;
	}

	/**
	 * Returns the internal array, so element changes made by the caller affect this object.
	 */
	public PixelBlock[] getBlocks() {
		return blocks;
	}

	public void setBlocks(PixelBlock[] blocks) {
		this.blocks = blocks;
	}

	public float getThreshold1() {
		return this.threshold1;
	}

	public void setThreshold1(float value) {
		this.threshold1 = value;
	}

	public float getThreshold2() {
		return this.threshold2;
	}

	public void setThreshold2(float value) {
		this.threshold2 = value;
	}

	public float getThreshold3() {
		return this.threshold3;
	}

	public void setThreshold3(float value) {
		this.threshold3 = value;
	}

	public AlphaMode getAlphaMode() {
		return this.alphaMode;
	}

	public void setAlphaMode(AlphaMode value) {
		this.alphaMode = value;
	}

	public boolean isDithering() {
		return this.dithering;
	}

	public void setDithering(boolean value) {
		this.dithering = value;
	}

	public int getBlockCount() {
		return this.blockCount;
	}

	public void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	public int getRowCount() {
		return this.rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

	public Sampler getSampler() {
		return sampler;
	}

	public void setSampler(Sampler sampler) {
		this.sampler = sampler;
	}

	public float[] getCurve1() {
		return curve1;
	}

	public void setCurve1(float[] curve) {
		this.curve1 = curve;
	}

	public float[] getCurve2() {
		return curve2;
	}

	public void setCurve2(float[] curve) {
		this.curve2 = curve;
	}

	public float[] getCurve3() {
		return curve3;
	}

	public void setCurve3(float[] curve) {
		this.curve3 = curve;
	}

	public float[] getCurve4() {
		return curve4;
	}

	public void setCurve4(float[] curve) {
		this.curve4 = curve;
	}

	public float[] getCurve5() {
		return curve5;
	}

	public void setCurve5(float[] curve) {
		this.curve5 = curve;
	}

	/**
	 * Deep-copies the palette, curves, transform, pixel blocks and current color, while profile,
	 * filter and sampler are shared with the original.
	 */
	@Override
	public Object clone() {
		// The constructor carries standardPalette and paletteIndex over. currentColor keeps its
		// (0, 0, 0) default unless the source has one to clone.
		ImageColorSettings set = new ImageColorSettings(this.standardPalette, this.paletteIndex);
		set.profile = this.profile;
		set.colorSpace = this.colorSpace;
		// No null check is made here. setPalette never stores null, and the field starts non-null.
		set.palette = (PclPalette) this.palette.clone();
		set.channel1Min = this.channel1Min;
		set.channel1Max = this.channel1Max;
		set.channel2Min = this.channel2Min;
		set.channel2Max = this.channel2Max;
		set.channel3Min = this.channel3Min;
		set.channel3Max = this.channel3Max;
		set.scaleX = this.scaleX;
		set.scaleY = this.scaleY;
		set.pixelLayout = this.pixelLayout;
		set.offset = this.offset;
		if (this.curve1 != null) {
			set.curve1 = Arrays.copyOf(this.curve1, this.curve1.length);
		}
		if (this.curve2 != null) {
			set.curve2 = Arrays.copyOf(this.curve2, this.curve2.length);
		}
		if (this.curve5 != null) {
			set.curve5 = Arrays.copyOf(this.curve5, this.curve5.length);
		}
		set.bias = this.bias;
		set.gain = this.gain;
		if (this.curve3 != null) {
			set.curve3 = Arrays.copyOf(this.curve3, this.curve3.length);
		}
		if (this.curve4 != null) {
			set.curve4 = Arrays.copyOf(this.curve4, this.curve4.length);
		}
		if (this.transform != null)
			set.transform = (ColorSpaceData) this.transform.clone();

		set.filter = this.filter;

		// An empty blocks array leaves the copy's blocks null.
		if (this.blocks != null && this.blocks.length > 0) {
			set.blocks = new PixelBlock[this.blocks.length];
			int index = 0;
			for (PixelBlock block : this.blocks) {
				set.blocks[index++] = (PixelBlock) block.clone();
			}
		}
		set.blockCount = this.blockCount;
		set.rowCount = this.rowCount;
		set.sampler = this.sampler;
		set.threshold1 = threshold1;
		set.threshold2 = threshold2;
		set.threshold3 = threshold3;
		set.alphaMode = this.alphaMode;
		set.dithering = this.dithering;
		if (this.currentColor != null) {
			set.currentColor = (Color2) this.currentColor.clone();
		}
		return set;
	}

	/**
	 * With a standard palette, only color space and palette are hashed, matching the early exit in
	 * equals. Otherwise most settings are folded in with the usual multiply-by-31 chain. Curves,
	 * sampler, thresholds, alpha mode, dithering, palette index and current color never affect the
	 * hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		if (this.standardPalette) {
			result = prime * result + ((this.colorSpace == null) ? 0 : this.colorSpace.hashCode());
			return prime * result + ((this.palette == null) ? 0 : this.palette.hashCode());
		}
		result = prime * result + this.scaleY;
		result = prime * result + this.scaleX;
		result = prime * result + ((this.transform == null) ? 0 : this.transform.hashCode());
		result = prime * result + ((this.colorSpace == null) ? 0 : this.colorSpace.hashCode());
		result = prime * result + ((this.profile == null) ? 0 : this.profile.hashCode());
		result = prime * result + Arrays.hashCode(this.blocks);
		result = prime * result + Float.floatToIntBits(this.offset);
		result = prime * result + this.rowCount;
		result = prime * result + Float.floatToIntBits(this.channel1Max);
		result = prime * result + Float.floatToIntBits(this.channel2Max);
		result = prime * result + Float.floatToIntBits(this.channel3Max);
		result = prime * result + Float.floatToIntBits(this.channel1Min);
		result = prime * result + Float.floatToIntBits(this.channel2Min);
		result = prime * result + Float.floatToIntBits(this.channel3Min);
		result = prime * result + ((this.palette == null) ? 0 : this.palette.hashCode());
		result = prime * result + ((this.pixelLayout == null) ? 0 : this.pixelLayout.hashCode());
		result = prime * result + ((this.filter == null) ? 0 : this.filter.hashCode());
		result = prime * result + this.blockCount;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (this.standardPalette ? 1231 : 1237);
		result = prime * result + Float.floatToIntBits(this.bias);
		result = prime * result + Float.floatToIntBits(this.gain);
		return result;
	}

	/**
	 * Checks color space and palette first, and stops with true if both sides use standard
	 * palettes. Otherwise it goes on through scale, transform, profile, blocks, offset, row count,
	 * channel bounds, layout, filter, block count, bias and gain. standardPalette, curves,
	 * sampler, thresholds, alpha mode, dithering, palette index and current color are not
	 * compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ImageColorSettings other = (ImageColorSettings) obj;
		// Color space is compared by reference, as are pixelLayout and filter below.
		if (this.colorSpace != other.colorSpace)
			return false;

		// When this palette is null, the check is skipped here and settled by the null-aware
		// comparison further down.
		if (this.palette != null && !this.palette.equals(other.palette)) {
			return false;
		}
		// When both use a standard palette, only color space and palette are compared.
		if (this.standardPalette && other.standardPalette) {
			return true;
		}
		if (this.scaleY != other.scaleY)
			return false;

		if (this.scaleX != other.scaleX)
			return false;

		// A null transform on this side skips the comparison, whatever the other side holds.
		if (this.transform != null && !this.transform.equals(other.transform)) {
			return false;
		}
		// Profiles must be the same object, not merely equal.
		if (this.profile != other.profile) {
			return false;
		}
		// Arrays.equals compares blocks element by element through PixelBlock.equals, and null
		// matches only null.
		if (!Arrays.equals(this.blocks, other.blocks))
			return false;

		// Comparing bit patterns makes NaN equal NaN but 0.0 differ from -0.0. The channel bounds
		// below use plain ==, where the opposite holds.
		if (Float.floatToIntBits(this.offset) != Float.floatToIntBits(other.offset)) {
			return false;
		}
		if (this.rowCount != other.rowCount) {
			return false;
		}
		if (this.channel1Min != other.channel1Min) {
			return false;
		}
		if (this.channel2Min != other.channel2Min) {
			return false;
		}
		if (this.channel3Min != other.channel3Min) {
			return false;
		}
		if (this.channel1Max != other.channel1Max) {
			return false;
		}
		if (this.channel2Max != other.channel2Max) {
			return false;
		}
		if (this.channel3Max != other.channel3Max) {
			return false;
		}
		if (this.palette == null) {
			if (other.palette != null) {
				return false;
			}
		} else if (!this.palette.equals(other.palette)) {
			return false;
		}
		if (this.pixelLayout != other.pixelLayout) {
			return false;
		}
		if (this.filter != other.filter) {
			return false;
		}
		if (this.blockCount != other.blockCount) {
			return false;
		}
		if (Float.floatToIntBits(this.bias) != Float.floatToIntBits(other.bias)) {
			return false;
		}
		if (Float.floatToIntBits(this.gain) != Float.floatToIntBits(other.gain)) {
			return false;
		}
		return true;
	}
}
