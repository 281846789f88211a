/*
 * Resizes the palette held by the canvas's palette state to the length given by a LengthValue
 * record. It copies the existing entries into an array of the new length, which keeps the leading
 * entries and drops the trailing ones when shrinking. Slots added by growth are then filled with a
 * fixed colour value. The clip flag is not read, so both passes resize.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.PaletteRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

import java.util.Arrays;

public class ResizeBuffer extends RenderCommand
{
	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{

		LengthValue dimensionsWrapper = TypeHelper.cast(record, LengthValue.class);
		if (dimensionsWrapper == null)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}

		int newLength = dimensionsWrapper.getLength();
		// A negative length is refused with its own message. Zero is allowed and leaves an empty
		// palette.
		if (newLength < 0)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " invalid palette length ", String.valueOf(newLength)}));
		}

		PaletteRecord paletteRecord = target.getCanvas().getPaletteState().getPalette();
		int prevLength = paletteRecord.getEntries().length;
		// An equal length skips the copy entirely, so entries are left untouched.
		if (paletteRecord.getEntries().length != newLength)
		{
			// Arrays.copyOf keeps entries from index 0 up to the smaller of the two lengths. For
			// example, 4 entries resized to 2 keeps entries 0 and 1, while 2 resized to 4 keeps
			// both and adds two zero slots.
			paletteRecord.setEntries(Arrays.copyOf(paletteRecord.getEntries(), newLength));
			// Only growth needs filling. In the 2-to-4 example, prevLength is 2, so slots 2 and 3
			// are overwritten instead of keeping the zeros copyOf put there.
			if (prevLength < paletteRecord.getEntries().length)
			{
				// new entries default to opaque black
				for (int i = prevLength; i < paletteRecord.getEntries().length; i++)
				{
					paletteRecord.getEntries()[i] = -16777216;
				}
			}
		}
	}
}
