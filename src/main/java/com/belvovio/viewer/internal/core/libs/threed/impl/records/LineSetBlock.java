/*
 * Reads and writes a line-set record through the arithmetic decoder and range encoder, sharing its
 * results with other records through the block context held in file. transfer puts a fresh
 * line-set description on the context, fills its counts and materials from the stream, builds the
 * context's line set from it, then reads five inverse scales and a list of named attributes.
 * write2 emits the same layout from the context's description and writes zero for each header
 * integer that transfer reads and discards. Before writing the inverse scales it recomputes them
 * from the line set's positions, so the context's line set must already hold its positions when
 * write2 runs.
 */
package com.belvovio.viewer.internal.core.libs.threed.impl.records;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.NamedAttribute;
import com.belvovio.viewer.internal.core.libs.threed.impl.lang.Operators;
import com.belvovio.viewer.internal.core.libs.threed.impl.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class LineSetBlock extends Element2
{
	/**
	 * Named attributes that close the record; transfer appends to this list without clearing it,
	 * and write2 writes its size followed by each entry.
	 */
	private ItemList<NamedAttribute> attributes;

	/**
	 * Starts with an empty attribute list, which transfer appends to and write2 iterates.
	 */
	public LineSetBlock(BlockContext file) {
		super(file);
		setOffset(4294967095L);
		setAttributes(new ItemList<NamedAttribute>());
	}

	public final ItemList<NamedAttribute> getAttributes() {
		return attributes;
	}

	public final void setAttributes(ItemList<NamedAttribute> value) {
		attributes = value;
	}

	@Override
	protected void transfer(ArithmeticDecoder decoder) {
		// Each read starts from a new description on the shared context instead of adding to an
		// earlier one.
		file.lineSetDescription = new U3dAuthorLineSetDescription();
		// The decoder returns values through one-element arrays: it fills element 0, which is then
		// copied back into the field or local.
		String[] tmpString1 = new String[] {label};
		decoder.readString(tmpString1);
	    label = tmpString1[0];
	    // The first two integers after the label are read only to keep the stream position; write2
	    // writes zeros in their place.
	    long[] tmp2 = new long[] {0L};
	    decoder.readInt(tmp2);
		long num23 = tmp2[0];
	    tmp2[0] = 0L;
	    decoder.readInt(tmp2);
		long num24 = tmp2[0];
	    long[] tmp = new long[] {file.lineSetDescription.NumLines};
		decoder.readInt(tmp);
		file.lineSetDescription.NumLines = tmp[0];

		tmp[0] = file.lineSetDescription.NumPositions;
		decoder.readInt(tmp);
		file.lineSetDescription.NumPositions = tmp[0];

		tmp[0] = file.lineSetDescription.NumNormals;
		decoder.readInt(tmp);
		file.lineSetDescription.NumNormals = tmp[0];

		// The normal count is doubled after reading and kept to 32 bits: a stored 5 becomes 10,
		// and 0x80000000 wraps to 0.
		file.lineSetDescription.NumNormals = ((file.lineSetDescription.NumNormals & 0xFFFFFFFFL) * 2L & 0xFFFFFFFFL);

		tmp[0] = file.lineSetDescription.NumDiffuseColors;
		decoder.readInt(tmp);
		file.lineSetDescription.NumDiffuseColors = tmp[0];

		tmp[0] = file.lineSetDescription.NumSpecularColors;
		decoder.readInt(tmp);
		file.lineSetDescription.NumSpecularColors = tmp[0];

		tmp[0] = file.lineSetDescription.NumTexCoords;
		decoder.readInt(tmp);
		file.lineSetDescription.NumTexCoords = tmp[0];

		tmp[0] = file.lineSetDescription.NumMaterials;
		decoder.readInt(tmp);
		file.lineSetDescription.NumMaterials = tmp[0];

		// Materials follow the counts directly, one per NumMaterials, with the count treated as
		// unsigned 32-bit; a count of 0 reads none.
		for (int index = 0; index < (file.lineSetDescription.NumMaterials & 0xFFFFFFFFL); index++)
		{

			U3dAuthorMaterial u3dAuthorMaterial = new U3dAuthorMaterial();
			u3dAuthorMaterial.read(decoder);

			file.lineSetDescription.getMaterials().addItem(u3dAuthorMaterial);
		}
		// The line set is built from the filled description, and the counts in the description it
		// then returns are reset to zero; NumMaterials is not reset.
		file.lineSet = new U3dAuthorLineSet(file.lineSetDescription);
		U3dAuthorLineSetDescription desc = file.lineSet.getLineSetDesc();
		desc.NumNormals = 0L;
		desc.NumLines = 0L;
		desc.NumPositions = 0L;

		desc.NumDiffuseColors = 0L;
		desc.NumSpecularColors = 0L;
		desc.NumTexCoords = 0L;

		// These header values are read to stay in step with the stream but are not used.
		long num66= 0L;
		tmp2[0] = 0L;
		decoder.readInt(tmp2);
		long num30= tmp2[0];
		decoder.readInt(tmp2);
		 num66= tmp2[0];
		decoder.readInt(tmp2);
		long num63= tmp2[0];
		// The five inverse scales go onto the shared context; write2 does not write these read
		// values back but replaces them through computeScales.
		float[] tmp3 = new float[] {file.invPositionScale};
		decoder.readFloat(tmp3);
		file.invPositionScale = tmp3[0];
		tmp3[0] = file.invNormalScale;
		decoder.readFloat(tmp3);
		file.invNormalScale = tmp3[0];
		tmp3[0] = file.invTexCoordScale;
		decoder.readFloat(tmp3);
		file.invTexCoordScale = tmp3[0];
		tmp3[0] = file.invDiffuseScale;
		decoder.readFloat(tmp3);
		file.invDiffuseScale = tmp3[0];
		tmp3[0] = file.invSpecularScale;
		decoder.readFloat(tmp3);
		file.invSpecularScale = tmp3[0];

		// Of these four integers only the last is used, as the number of attributes that follow.
		tmp2[0] = 0L;
		decoder.readInt(tmp2);
		long num64=  tmp2[0];;
		tmp2[0] = 0L;
		decoder.readInt(tmp2);
		long num65= tmp2[0];
		tmp2[0] = 0L;
		decoder.readInt(tmp2);
		long num7 = tmp2[0];
		tmp2[0] = 0L;
		decoder.readInt(tmp2);
		long num8 = tmp2[0];

		// Each decoded attribute is added as a copy; a count of 0 or less adds nothing.
		for (long index = num8; index > 0L; index--)
		{
			NamedAttribute namedAttribute  = new NamedAttribute();
			namedAttribute .readFrom(decoder);
			getAttributes().addItem(namedAttribute.copy());
		}
	}

	@Override
	protected void write2(RangeEncoder encoder)
	{
		// The write order mirrors transfer: label, two zeros for the two skipped integers, then
		// the seven counts from the context's description.
		encoder.encodeString(label);
		encoder.encodeInt(0L);
		U3dAuthorLineSetDescription lineSetDescription = file.lineSetDescription;
		encoder.encodeInt(0L);
		encoder.encodeInt(lineSetDescription.NumLines);
		encoder.encodeInt(lineSetDescription.NumPositions);
		encoder.encodeInt(lineSetDescription.NumNormals);
		encoder.encodeInt(lineSetDescription.NumDiffuseColors);
		encoder.encodeInt(lineSetDescription.NumSpecularColors);
		encoder.encodeInt(lineSetDescription.NumTexCoords);
		encoder.encodeInt(lineSetDescription.NumMaterials);

		// The iterator is disposed in a finally block when it implements Disposable, so this
		// happens even if writing a material throws.
		Iterator materials = lineSetDescription.getMaterials().iterator();
		try
		{
			while (materials.hasNext())
			{
				((U3dAuthorMaterial) materials.next()).write(encoder);
			}
		}
		finally
		{
			if (Operators.is(materials, Disposable.class))
			{
				((Disposable) materials).dispose();
			}
		}

		// These three zeros fill the three integer slots that transfer reads and discards, keeping
		// the two layouts aligned.
		encoder.encodeInt(0L);
		encoder.encodeInt(0L);
		encoder.encodeInt(0L);

		// computeScales must run before the five floats are written, because it overwrites all
		// five inverse scales on the context; skipping it would write whatever transfer last read.
		computeScales();

		encoder.encodeFloat(file.invPositionScale);
		encoder.encodeFloat(file.invNormalScale);
		encoder.encodeFloat(file.invTexCoordScale);
		encoder.encodeFloat(file.invDiffuseScale);
		encoder.encodeFloat(file.invSpecularScale);

		// Three zeros and then the attribute count match the four integers transfer reads before
		// the attributes.
		encoder.encodeInt(0L);
		encoder.encodeInt(0L);
		encoder.encodeInt(0L);

		encoder.encodeInt(getAttributes().size() & 0xFFFFFFFFL);

		Iterator namedAttributes = getAttributes().iterator();
		try
		{
			while (namedAttributes.hasNext())
			{
				((NamedAttribute) namedAttributes.next()).writeTo(encoder);
			}
		}
		finally
		{
			if (Operators.is(namedAttributes, Disposable.class))
			{
				((Disposable) namedAttributes).dispose();
			}
		}
	}

	// Derives the quantization scales from fixed quality values and the bounds of the positions.
	private void computeScales()
	{
		// Every quality is fixed at 1000, so each ternary below takes its first branch:
		// positionScale starts at 2^18 = 262144 and the other four scales are 2^14 = 16384.
		long positionQuality = 1000L;
		long normalQuality = 1000L;
		long texcoordQuality = 1000L;
		long diffuseQuality = 1000L;
		long specularQuality = 1000L;
		file.positionScale = (1000L == (positionQuality & 0xFFFFFFFFL))
				? (float)MathOps.pow(2.0, 18.0)
				: (float)MathOps.pow(1.0076537604105040, 545.0 + (positionQuality & 0xFFFFFFFFL));

		Vector3F min = new Vector3F();
		Vector3F max = new Vector3F();
		// The bounding box is seeded from position 0 and widened over positions 1 to
		// NumPositions-1 of the context's description, so Positions needs at least that many
		// entries.
		min = new Vector3F(file.lineSet.Positions[0].copy());
		max = new Vector3F(file.lineSet.Positions[0].copy());

		for (int i = 1; i < (file.lineSetDescription.NumPositions & 0xFFFFFFFFL); i++)
		{
			// Each update adds the difference times 1 or 0, so a coordinate replaces the bound
			// only when it is smaller, or larger for max: with min.X = 2 and X = -1, min.X becomes
			// 2 + (-3)*1 = -1; with X = 5 it stays 2 + 3*0 = 2.
			min.X += (file.lineSet.Positions[i].X - min.X) * boolToFloat(file.lineSet.Positions[i].X < min.X);
			min.Y += (file.lineSet.Positions[i].Y - min.Y) * boolToFloat(file.lineSet.Positions[i].Y < min.Y);
			min.Z += (file.lineSet.Positions[i].Z - min.Z) * boolToFloat(file.lineSet.Positions[i].Z < min.Z);

			max.X += (file.lineSet.Positions[i].X - max.X) * boolToFloat(file.lineSet.Positions[i].X > max.X);
			max.Y += (file.lineSet.Positions[i].Y - max.Y) * boolToFloat(file.lineSet.Positions[i].Y > max.Y);
			max.Z += (file.lineSet.Positions[i].Z - max.Z) * boolToFloat(file.lineSet.Positions[i].Z > max.Z);
		}

		// The center is the box midpoint, (min + max) * 0.5, computed in place on a copy of min.
		Vector3F center = new Vector3F(min.copy());
		Vector3F.add(center, max).copyTo(center);
		Vector3F.multiply(center, 0.5f).copyTo(center);

		// The radius is the greatest distance from the center to positions 1 onward, found with
		// the same multiply-by-0-or-1 selection.
		float radius = 0.0f;
		for (int i = 1; i < (file.lineSetDescription.NumPositions & 0xFFFFFFFFL); i++)
		{
			float dist = Vector3F.subtract(center, file.lineSet.Positions[i]).copy().magnitude();
			radius = radius + ((dist - radius) * boolToFloat(dist > radius));
		}

		// A positive radius divides the scale by its square root: a radius of 4 takes 262144 down
		// to 131072, while a radius of 0 leaves it unchanged.
		if (radius > 0.0f)
		{
			file.positionScale = file.positionScale / (float)MathOps.sqrt(radius);
		}

		// tmp is the largest absolute coordinate among the box corners, and the position scale is
		// capped at 4.2949668E9 divided by it: with tmp = 100 the cap is about 4.29e7, well above
		// 131072, so the scale stays as it was.
		float tmp = MathOps.abs(max.X);
		tmp = MathOps.max(tmp, MathOps.abs(max.Y));
		tmp = MathOps.max(tmp, MathOps.abs(max.Z));
		tmp = MathOps.max(tmp, MathOps.abs(min.X));
		tmp = MathOps.max(tmp, MathOps.abs(min.Y));
		tmp = MathOps.max(tmp, MathOps.abs(min.Z));

		float max_dist = 4.2949668E9f / tmp;
		file.positionScale = MathOps.min(file.positionScale, max_dist);

		file.normalScale = (1000L == (normalQuality & 0xFFFFFFFFL))
				? (float)MathOps.pow(2.0, 14.0)
				: (float)MathOps.pow(1.0048638204237854, 857.0 + (normalQuality & 0xFFFFFFFFL));

		file.texCoordScale = (1000L == (texcoordQuality & 0xFFFFFFFFL))
				? (float)MathOps.pow(2.0, 14.0)
				: (float)MathOps.pow(1.0048638204237854, 857.0 + (texcoordQuality & 0xFFFFFFFFL));

		file.diffuseScale = (1000L == (diffuseQuality & 0xFFFFFFFFL))
				? (float)MathOps.pow(2.0, 14.0)
				: (float)MathOps.pow(1.0022294514890520, 1741.0 + (diffuseQuality & 0xFFFFFFFFL));

		file.specularScale = (1000L == (specularQuality & 0xFFFFFFFFL))
				? (float)MathOps.pow(2.0, 14.0)
				: (float)MathOps.pow(1.0022294514890520, 1741.0 + (specularQuality & 0xFFFFFFFFL));

		// These inverses are what write2 encodes; with the fixed qualities the four non-position
		// inverses are 1/16384, about 6.1e-5.
		file.invPositionScale = 1.0f / file.positionScale;
		file.invNormalScale = 1.0f / file.normalScale;
		file.invTexCoordScale = 1.0f / file.texCoordScale;
		file.invDiffuseScale = 1.0f / file.diffuseScale;
		file.invSpecularScale = 1.0f / file.specularScale;

	}

	/**
	 * Turns a comparison into a 0 or 1 multiplier for the branch-free min, max and radius updates
	 * above.
	 */
	private static float boolToFloat(boolean value)
	{
		return value ? 1.0f : 0.0f;
	}
}
