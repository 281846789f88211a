package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.components.imaging.core.graphics.exceptions3.MetafileStateException;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.system.FontFormatException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/** 
 Represents data about single bitmap object.
*/
public final class BitmapObjectData extends ImageBrushSource {
	/** 
	 Gets the header of the bitmap object.
	*/
	private PaletteData bitmap;

	public final PaletteData getBitmap() {
		return this.bitmap;
	}

	public final void setBitmap(PaletteData value) {
		this.bitmap = value;
	}

	/** 
	 Gets matrix of pixels in raw bitmap data format.
	*/
	private byte[][] pixelRows;

	public final byte[][] getPixelRows() {
		return this.pixelRows;
	}

	public final void setPixelRows(byte[][] value) {
		this.pixelRows = value;
	}

	@Override
	public com.belvovio.viewer.internal.drawing8.RasterBitmap getImageSource() {
		// Always throws MetafileStateException; this record does not produce a raster image
		// itself.
		throw new MetafileStateException("Use EmfPlusBitmap.GetBitmap() instead of this.");
	}

	@Override
	public com.belvovio.viewer.internal.render.model.ItemCollection3 getPatternSource() {
		// Calls getImageSource first, so this always throws before any ImagePage is built.
		return new com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage(getImageSource());
	}

	@Override
	public byte[] getImageBytes() {
		// Always throws FontFormatException2.
		throw new FontFormatException2();
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	private boolean matches(BitmapObjectData obj) {
        // The header may be null on either side, so equalsValue is used for it.
        return ObjectUtils.equalsValue(bitmap, obj.bitmap)
                && GeometryHelper.arraysEqual(pixelRows, obj.pixelRows);
	}

	/** 
	 Determines whether the specified object is equal to the current one.
	 
	 @param obj The object to compare with the current object.
	 @return true if the specified object is equal to the current; otherwise, false.
	*/
	@Override
	public boolean equals(Object obj) {
        if (ObjectUtils.isReferenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.isReferenceEquals(this, obj)) {
            return true;
        }

		// The class is final, so this instance check behaves as an exact type match.
		return (TypeUtil.isInstance(obj, BitmapObjectData.class)) && matches((BitmapObjectData) obj);
	}

	/** 
	 Returns a hash code for this instance.
	 
	 @return A hash code for this instance.
	*/
	@Override
	public int hashCode() {
        // A null header or null pixel rows contribute 0 to the hash.
        return ((bitmap != null) ? bitmap.hashCode() : 0) * 397
                ^ ((pixelRows != null) ? SystemArray.wrap(pixelRows, 1, true).hashCode() : 0);
	}

	/** 
	 Returns size of serialized struct (in bytes)
	 
	 @return Size of serialized struct (bytes)
	*/
	@Override
	public int getSerializedSize() {
        int size = 0;
        // The header size is counted only when a bitmap header is set.
        size += (bitmap != null) ? getBitmap().getSerializedSize() : 0;
        if (pixelRows != null) {
            for (byte[] row : pixelRows) {
                size += (row != null) ? row.length : 0;
            }
        }
        return size;
	}
}
