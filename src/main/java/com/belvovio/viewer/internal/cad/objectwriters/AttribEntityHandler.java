/*
 * Serializes an attribute entity on top of its parent writer: linkHandles adds a hard pointer to
 * the attribute's text style after the base entity references are linked, and writeHookE writes
 * the attribute's position and text fields behind a one-byte presence mask. A mask bit is set when
 * its field equals zero, and a set bit means that field is left out of the stream and stands for
 * zero.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class AttribEntityHandler extends AttribWriter
{
	public AttribEntityHandler(BitBuffer stream, CadAttrib entity, DrawingHeader document)
	{
		super(stream, entity, document);
	}

	@Override
	public void linkHandles(HandleEntityCollection r)
	{
		// The base links the owner, color, layer and secondary references first, and a missing
		// layer throws there before any style is looked up.
		super.linkHandles(r);
		ItemList<TextStyleEntity> styles = r.getOfType(TextStyleEntity.class);
		if (styles.size() <= 0)
		{
			return;
		}

		Iterator iterator = styles.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TextStyleEntity style = (TextStyleEntity) iterator.next();
				// Style names are compared ignoring case; only the first matching style gets a
				// pointer, and if none matches no style reference is added.
				if (!Strings.equalsIgnoreCase(style.getStyleTable().getStyleName(), this.attrib.getStyleType()))
				{
					continue;
				}

				IndexEntry entry = new IndexEntry();
				entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
				entry.setCount(countHandleBytes(style.getHandle()));
				entry.setOffset(style.getHandle());
				this.handleReferences.addItem(entry);
				return;
			}
		}
		finally
		{
			// This also runs on the early return, so the iterator is disposed however the loop
			// ends.
			if (TypeHelper.is(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	@Override
	protected void writeHookE()
	{
		/* elevation is always written as zero */
		double elevation = 0;
		// Example: alignment point (0,0), oblique 0, rotation 30, relative scale 1, text flags 0,
		// horizontal justification 1 and vertical 0 give 1|2|4|0x20|0x80 = 0xA7, so of the
		// optional fields only rotation, relative scale and horizontal justification are written.
		byte flags = 0;

		if (elevation == 0)
		{
			flags |= 1;
		}
		if (attrib.getAlignmentPoint().getX() == 0 && attrib.getAlignmentPoint().getY() == 0)
		{
			flags |= 2;
		}
		if (attrib.getObliqueAngle() == 0)
		{
			flags |= 4;
		}
		if (attrib.getTextRotation() == 0)
		{
			flags |= 8;
		}
		if (attrib.getRelativeScale() == 0)
		{
			flags |= 0x10;
		}
		if (attrib.getTextFlags() == 0)
		{
			flags |= 0x20;
		}
		if (attrib.getTextJustH() == 0)
		{
			flags |= 0x40;
		}
		if (attrib.getTextJustV() == 0)
		{
			flags |= 0x80;
		}

		writeByte(flags);
		// Masking with 0xFF keeps each test on the low eight bits, since the byte becomes negative
		// once bit 0x80 is set.
		if ((flags & 0xFF & 1) == 0)
		{
			writeRawDouble(elevation);
		}

		writeRawDouble(attrib.getTextStartPoint().getX());
		writeRawDouble(attrib.getTextStartPoint().getY());

		if ((flags & 0xFF & 2) == 0)
		{
			writeRawDouble2D(attrib.getAlignmentPoint().getX(), attrib.getTextStartPoint().getX());
			writeRawDouble2D(attrib.getAlignmentPoint().getY(), attrib.getTextStartPoint().getY());
		}

		writeSpecialPoint3D(attrib.getExtrusionDirection());
		writeBitDouble(attrib.getThickness());

		if ((flags & 0xFF & 4) == 0)
		{
			// Angles are held in degrees and written in radians, so 90 becomes about 1.5708.
			writeRawDouble(AngleConverter.degreesToRadians(attrib.getObliqueAngle()));
		}
		if ((flags & 0xFF & 8) == 0)
		{
			writeRawDouble(AngleConverter.degreesToRadians(attrib.getTextRotation()));
		}

		writeRawDouble(attrib.getTextHeight());

		if ((flags & 0xFF & 0x10) == 0)
		{
			writeRawDouble(attrib.getRelativeScale());
		}

		writeString(attrib.getDefaultText());
		if ((flags & 0xFF & 0x20) == 0)
		{
			writeRawShort(attrib.getTextFlags());
		}
		if ((flags & 0xFF & 0x40) == 0)
		{
			writeRawShort(attrib.getTextJustH());
		}
		if ((flags & 0xFF & 0x80) == 0)
		{
			writeRawShort(attrib.getTextJustV());
		}
	}
}
