/*
 * Encodes and decodes a line set as arithmetic-coded segments. collect walks the positions in
 * slices of up to 4096. For each position, encodeLine writes a quantized offset from the previous
 * position. It then writes the normals, colors and texture coordinates of lines that join the
 * position to lower-indexed positions, each as a delta from an average over those earlier
 * neighbours. transfer reads one such segment back through decodeLine, which appends to the shared
 * file.lineSet and bumps its description counters. Both directions use the same context numbers
 * and the same neighbour filtering, so their predictions stay in step.
 */
package com.belvovio.viewer.internal.core.lib.threed.engine.blocks;

import com.belvovio.viewer.internal.codepages.Vector3F;
import com.belvovio.viewer.internal.codepages.Vector4F;
import com.belvovio.viewer.internal.arithmetic.ArithmeticDecoder;
import com.belvovio.viewer.internal.arithmetic.IEncodedBuffer;
import com.belvovio.viewer.internal.arithmetic.RangeEncoder;
import com.belvovio.viewer.internal.u3d.io.BlockContext;
import com.belvovio.viewer.internal.u3d.io.LineConnectivity;
import com.belvovio.viewer.internal.u3d.io.LineVertices;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorLineSetDescription;
import com.belvovio.viewer.internal.c.a.cd.fileformats.u3d.elements.U3dAuthorMaterial;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Block whose payload is the line set on file; collect turns it into encoded buffers and transfer
 * rebuilds it from a decoder.
 */
public class LineSetBlock extends Element2 {
	/**
	 * Adjacency over file.lineSet. collect and transfer both rebuild it first, and transfer
	 * refreshes it after every decoded position so that later predictions see the lines just
	 * added.
	 */
	private LineConnectivity connectivity;

	/**
	 * Index of the last diffuse color written in the current segment. When the next index to write
	 * equals it, encodeLine sends only flag 1. collect resets it to 4294967295, the largest
	 * unsigned 32-bit value, at each segment start.
	 */
	private long lastDiffuse;
	/**
	 * Same repeat cache as lastDiffuse, for specular colors.
	 */
	private long lastSpecular;
	/**
	 * Same repeat cache for texture coordinates, shared by every texture layer, so a repeat is
	 * only caught against the coordinate coded just before.
	 */
	private long lastTexCoord;

	/**
	 * First position index of the segment read by transfer.
	 */
	private long startLine;
	/**
	 * Position index one past the last one decoded; transfer compares it with startLine as an
	 * unsigned 32-bit value.
	 */
	private long endLine;

	public LineSetBlock(BlockContext context) {
		super(context);
		// collect copies this offset, masked to 32 bits, onto every buffer it produces as the
		// buffer's extra offset.
		this.setOffset(4294967103L);
	}

	@Override
	public void setLabel(String label) {
		// The label becomes the line set name, which collect writes at the head of every segment.
		this.file.lineSet.Name = label;
	}

	@Override
	protected void transfer(ArithmeticDecoder decoder) {
		// Connectivity is built before anything is decoded, and updateConnectivity below keeps it
		// current.
		this.connectivity = new LineConnectivity(this.file.lineSet);

		// The header mirrors what collect writes: the name, one integer (collect always writes 0),
		// then the start and end position indices.
		String[] str = new String[] { this.file.lineSet.Name };
		decoder.readString(str);
		this.file.lineSet.Name = str[0];

		long[] count_ul = new long[] { 0L };
		decoder.readInt(count_ul);
		long count = count_ul[0];

		// readInt works through a one-element array: the field's current value seeds it, and the
		// value read is taken back out.
		long[] ul = new long[] { this.startLine };
		decoder.readInt(ul);
		this.startLine = ul[0];
		ul[0] = this.endLine;
		decoder.readInt(ul);
		this.endLine = ul[0];

		// Each position in [start, end) is decoded in order, and a range with end <= start decodes
		// nothing. Masking with 4294967295 makes the comparison unsigned 32-bit.
		for (long i = this.startLine; (i & 4294967295L) < (this.endLine & 4294967295L); ++i) {
			// decodeLine predicts from the neighbours of the previous position. Connectivity
			// therefore has to be refreshed after each position and before the next one is
			// decoded, or predictions would differ from the encoder's.
			this.decodeLine(decoder, i);

			// update line connectivity adjacency lists
			this.connectivity.updateConnectivity();

			// normalize all normals of the mesh
			this.file.lineSet.normalizeNormals();
		}
	}

	@Override
	public void collect(ItemList<IEncodedBuffer>[] buffers) {
		// Every segment is appended to one new list stored at buffers[0], which replaces any list
		// already there.
		buffers[0] = new ItemList<IEncodedBuffer>();

		U3dAuthorLineSetDescription lineSetDesc = this.file.lineSetDescription;

		// create line connectivity
		this.connectivity = new LineConnectivity(this.file.lineSet);

		// normalize all normals of the mesh
		this.file.lineSet.normalizeNormals();

		// positions are encoded in segments of at most 4096 entries
		for (long i = 0, count = lineSetDesc.NumPositions; (i & 4294967295L) < (count
				& 4294967295L);) {
			// end is i + 4096, clamped to NumPositions. For example, 10000 positions give the
			// segments [0,4096), [4096,8192) and [8192,10000). Zero positions give no segment at
			// all.
			long end = (i & 4294967295L) + (1024 * 4) & 4294967295L;

			if ((end & 4294967295L) > (count & 4294967295L)) {
				end = count;
			}

			RangeEncoder encoder = new RangeEncoder();
			// Segment header, read back by transfer as name, an integer, the start index and the
			// end index.
			encoder.encodeString(this.file.lineSet.Name);
			encoder.encodeInt(0L);

			encoder.encodeInt(i & 4294967295L);
			encoder.encodeInt(end & 4294967295L);

			// Resetting the caches at each segment start keeps a repeat flag from pointing at an
			// attribute index written in an earlier segment's stream.
			this.lastDiffuse = 4294967295L;
			this.lastSpecular = 4294967295L;
			this.lastTexCoord = 4294967295L;

			for (long j = i; (j & 4294967295L) < (end & 4294967295L); ++j) {
				this.encodeLine(encoder, j);
			}

			// i advances to end before finish, so the outer loop stops once end has reached count.
			i = end;

			IEncodedBuffer[] segment = new IEncodedBuffer[] { null };
			// finish hands back the encoded bytes through a one-element array.
			encoder.finish(segment);
			IEncodedBuffer buffer = segment[0];
			buffer.setExtraOffset(this.getOffset() & 4294967295L);
			buffers[0].add(buffer);
		}
	}

	/**
	 * Reads one position and everything attached to it, in exactly the order encodeLine writes it.
	 * That order is the previous-position index, the position delta, the normals, then each line
	 * to an earlier position with its material, far endpoint, and per-end colors and texture
	 * coordinates. Each new attribute is stored at the current description count, which is then
	 * incremented, so the tables grow strictly in stream order.
	 */
	private void decodeLine(ArithmeticDecoder decoder, long line) {
		U3dAuthorLineSetDescription lineSetDesc = this.file.lineSet.getLineSetDesc();

		byte bytes_AC[] = new byte[] { 0 };
		long values_AC[] = new long[] { 0 };

		long pLine = 0;
		long x = 0;
		long y = 0;
		long z = 0;
		byte signs = 0;

		// decode line
		if ((line & 4294967295L) > 1) {
			long[] line_AC = new long[] { pLine };
			decoder.decodeInt(1024 + (line & 4294967295L) & 4294967295L, line_AC);
			pLine = line_AC[0];
		} else {
			decoder.decodeInt(1024 + 1, values_AC);
			pLine = values_AC[0];
		}

		// Sign bits and quantized magnitudes of the position delta, in contexts 20 to 23.
		decoder.decodeByte(20, bytes_AC);
		signs = bytes_AC[0];
		decoder.decodeInt(21, values_AC);
		x = values_AC[0];
		decoder.decodeInt(22, values_AC);
		y = values_AC[0];
		decoder.decodeInt(23, values_AC);
		z = values_AC[0];

		Vector3F tempPosition = new Vector3F();
		Vector3F tempLineStrip = new Vector3F(0, 0, 0);

		// get reference position
		if ((line & 4294967295L) > 0) {
			Vector3F[] array = new Vector3F[] { tempLineStrip };
			this.file.lineSet.getPosition(pLine, array);
			tempLineStrip = array[0];
			array[0].copyTo(tempLineStrip);
		}

		// restore
		Vector3F[] array = new Vector3F[] { tempPosition };
		this.restorePosition(signs, x, y, z, array);
		tempPosition = array[0];
		array[0].copyTo(tempPosition);

		// update values
		Vector3F.add(tempPosition, tempLineStrip).copyTo(tempPosition);
		// NumPositions counts decoded positions; the average helpers return a zero prediction
		// while it is still zero.
		++lineSetDesc.NumPositions;
		this.file.lineSet.setPosition(line, tempPosition);

		long count_AC = 0;

		// decode normal
		long nNormals = 0;
		long[] nNormals_AC = new long[] { nNormals };
		// Normal count for this position. encodeLine writes two per earlier-neighbour line, or 0
		// when the set has no normals or for position 0.
		decoder.decodeInt(40, nNormals_AC);
		nNormals = nNormals_AC[0];

		if ((nNormals & 4294967295L) > 0) {
			Vector3F normal = new Vector3F();
			Vector3F tempNormal = new Vector3F(0, 0, 0);
			Vector3F[] array2 = new Vector3F[] { tempNormal };
			// The prediction is the normalized sum of neighbour normals around pLine; encodeLine
			// subtracts the same prediction before quantizing.
			this.averageNormal(line, pLine, array2);
			tempNormal = array2[0];
			array2[0].copyTo(tempNormal);

			// Normals are appended in stream order starting at the current NumNormals, so this
			// position's normals form one contiguous block. The endpoint numbers read later index
			// into this block.
			for (long i = 0; (i & 4294967295L) < (nNormals & 4294967295L); ++i) {
				bytes_AC[0] = signs;
				decoder.decodeByte(41, bytes_AC);
				signs = bytes_AC[0];
				values_AC[0] = x;
				decoder.decodeInt(42, values_AC);
				x = values_AC[0];
				values_AC[0] = y;
				decoder.decodeInt(43, values_AC);
				y = values_AC[0];
				values_AC[0] = z;
				decoder.decodeInt(44, values_AC);
				z = values_AC[0];

				Vector3F[] temp_AC2 = new Vector3F[] { normal };
				this.restoreNormal(signs, x, y, z, temp_AC2);
				normal = temp_AC2[0];
				temp_AC2[0].copyTo(normal);

				Vector3F.add(normal, tempNormal).copyTo(normal);

				this.file.lineSet.setNormal(
						lineSetDesc.NumNormals,
						normal.deepClone());
				++lineSetDesc.NumNormals;
			}
		}

		// decode lines
		long nLines = 0;
		long[] nLines_AC = new long[] { nLines };
		// Number of lines joining this position to earlier ones, in context 1; it is zero for
		// position 0.
		decoder.decodeInt(1, nLines_AC);
		nLines = nLines_AC[0];

		if ((nLines & 4294967295L) > 0) {
			LineVertices verts = new LineVertices();
			long lineLine = 0;
			long[] endPoints = new long[] { 0, 0 };
			long[] diffuse = new long[] { 0, 0 };
			long[] specular = new long[] { 0, 0 };
			// Holds indices for up to eight texture layers, two line ends each.
			long[][] texcoords = new long[8][2];
			long material = 0;

			for (long i = 0; (i & 4294967295L) < (nLines & 4294967295L); ++i) {
				// The new line takes the next free line slot. NumLines is bumped only after the
				// slot's position and normal tables are set, so lineIndex stays the slot in use.
				long lineIndex = lineSetDesc.NumLines;

				values_AC[0] = material;
				decoder.decodeInt(1, values_AC);
				material = values_AC[0];

				this.file.lineSet.setLineMaterial(lineIndex, material);

				values_AC[0] = lineLine;
				// Index of the earlier position at the far end, in the same 1024 + line context
				// encodeLine uses for neighbours.
				decoder.decodeInt(1024 + (line & 4294967295L) & 4294967295L, values_AC);
				lineLine = values_AC[0];

				// The position line is stored as (far earlier position, current position), so
				// vertex 0 is the far end.
				verts.setVertex(0, lineLine);
				verts.setVertex(1, line);

				this.file.lineSet.setPositionLine(lineIndex, verts.copy());

				U3dAuthorMaterial[] array3 = new U3dAuthorMaterial[] { null };
				// The material decides which color and texture blocks follow for this line. Its
				// flags must match what the encoder saw, or the stream desynchronizes.
				this.file.lineSet.getMaterial(material, array3);
				U3dAuthorMaterial tempMaterial = array3[0];

				// j = 0 is the far end and j = 1 this position's end, the same order encodeLine
				// uses.
				for (long j = 0; (j & 4294967295L) < 2; ++j) {
					values_AC[0] = endPoints[(int) (0 + j)];
					// Endpoint number within this position's normal block; encodeLine writes 2*i +
					// j.
					decoder.decodeInt(45, values_AC);
					endPoints[(int) (0 + j)] = values_AC[0];

					byte bitfieldUByte = 0;
					Vector4F tempColor = new Vector4F(0, 0, 0, 0);
					Vector4F color = new Vector4F();
					long cr = 0;
					long cg = 0;
					long cb = 0;
					long ca = 0;

					// diffuse
					if (tempMaterial.hasDiffuseColors()) {
						bytes_AC[0] = bitfieldUByte;
						// Flag 0 means a new diffuse color follows. Any other value reuses the
						// most recently appended diffuse color, NumDiffuseColors - 1, which is the
						// one encodeLine last wrote when its cache matched.
						decoder.decodeByte(56, bytes_AC);
						bitfieldUByte = bytes_AC[0];

						if ((bitfieldUByte & 255) == 0) {
							bytes_AC[0] = signs;
							decoder.decodeByte(41, bytes_AC);
							signs = bytes_AC[0];
							values_AC[0] = cr;
							decoder.decodeInt(60, values_AC);
							cr = values_AC[0];
							values_AC[0] = cg;
							decoder.decodeInt(61, values_AC);
							cg = values_AC[0];
							values_AC[0] = cb;
							decoder.decodeInt(62, values_AC);
							cb = values_AC[0];
							values_AC[0] = ca;
							decoder.decodeInt(63, values_AC);
							ca = values_AC[0];

							Vector4F[] temp_AC4 = new Vector4F[] { tempColor };
							// The prediction is the mean diffuse color at pLine's end of the
							// earlier-neighbour lines; the decoded delta is added to it.
							this.averageColor(true, line, pLine, temp_AC4);
							tempColor = temp_AC4[0];
							temp_AC4[0].copyTo(tempColor);

							Vector4F[] temp_AC5 = new Vector4F[] { color };
							this.restoreColor(true, signs, cr, cg, cb, ca, temp_AC5);
							color = temp_AC5[0];
							temp_AC5[0].copyTo(color);

							Vector4F.add(tempColor, color).copyTo(color);

							// The new color goes to the next free slot, and that slot is recorded
							// for this end.
							this.file.lineSet.setDiffuseColor(
									lineSetDesc.NumDiffuseColors,
									color.deepClone());
							diffuse[(int) (0 + j)] = lineSetDesc.NumDiffuseColors;
							++lineSetDesc.NumDiffuseColors;
						} else {
							// When no diffuse color exists yet, 0 - 1 masked to 32 bits gives
							// 4294967295.
							diffuse[(int) (0 + j)] =
									((lineSetDesc.NumDiffuseColors & 4294967295L) - 1) & 4294967295L;
						}
					}

					// specular
					if (tempMaterial.hasSpecularColors()) {
						bytes_AC[0] = bitfieldUByte;
						// Specular uses the same flag context 56 and sign context 41 as diffuse;
						// only the prediction and the stored table differ.
						decoder.decodeByte(56, bytes_AC);
						bitfieldUByte = bytes_AC[0];

						if ((bitfieldUByte & 255) == 0) {
							bytes_AC[0] = signs;
							decoder.decodeByte(41, bytes_AC);
							signs = bytes_AC[0];
							values_AC[0] = cr;
							decoder.decodeInt(60, values_AC);
							cr = values_AC[0];
							values_AC[0] = cg;
							decoder.decodeInt(61, values_AC);
							cg = values_AC[0];
							values_AC[0] = cb;
							decoder.decodeInt(62, values_AC);
							cb = values_AC[0];
							values_AC[0] = ca;
							decoder.decodeInt(63, values_AC);
							ca = values_AC[0];

							Vector4F[] temp_AC5 = new Vector4F[] { tempColor };
							this.averageColor(false, line, pLine, temp_AC5);
							tempColor = temp_AC5[0];
							temp_AC5[0].copyTo(tempColor);

							Vector4F[] temp_AC6 = new Vector4F[] { color };
							this.restoreColor(false, signs, cr, cg, cb, ca, temp_AC6);
							color = temp_AC6[0];
							temp_AC6[0].copyTo(color);

							Vector4F.add(tempColor, color).copyTo(color);

							this.file.lineSet.setSpecularColor(
									lineSetDesc.NumSpecularColors,
									color.deepClone());
							specular[(int) (0 + j)] = lineSetDesc.NumSpecularColors;
							++lineSetDesc.NumSpecularColors;
						} else {
							specular[(int) (0 + j)] =
									((lineSetDesc.NumSpecularColors & 4294967295L) - 1) & 4294967295L;
						}
					}

					// texture coords
					if ((this.file.lineSetDescription.NumTexCoords & 4294967295L) > 0L) {
						tempColor = new Vector4F();
						color = new Vector4F(0, 0, 0, 0);

						for (long k = 0; (k & 4294967295L) < (tempMaterial.getNumTextureLayers()
								& 4294967295L); ++k) {
							bytes_AC[0] = bitfieldUByte;
							decoder.decodeByte(39, bytes_AC);
							bitfieldUByte = bytes_AC[0];

							if ((bitfieldUByte & 255) == 0) {
								bytes_AC[0] = signs;
								decoder.decodeByte(32, bytes_AC);
								signs = bytes_AC[0];
								values_AC[0] = cr;
								decoder.decodeInt(33, values_AC);
								cr = values_AC[0];
								values_AC[0] = cg;
								decoder.decodeInt(34, values_AC);
								cg = values_AC[0];
								values_AC[0] = cb;
								decoder.decodeInt(35, values_AC);
								cb = values_AC[0];
								values_AC[0] = ca;
								decoder.decodeInt(36, values_AC);
								ca = values_AC[0];

								Vector4F[] temp_AC7 = new Vector4F[] { tempColor };
								// Layer k prediction: the mean texture coordinate on that layer at
								// pLine's end of the earlier-neighbour lines.
								this.averageTexCoord(k, line, pLine, temp_AC7);
								tempColor = temp_AC7[0];
								temp_AC7[0].copyTo(tempColor);

								Vector4F[] temp_AC8 = new Vector4F[] { color };
								this.restoreTexCoord(signs, cr, cg, cb, ca, temp_AC8);
								color = temp_AC8[0];
								temp_AC8[0].copyTo(color);

								Vector4F.add(tempColor, color).copyTo(color);

								this.file.lineSet.setTexCoord(
										lineSetDesc.NumTexCoords,
										color.deepClone());
								texcoords[(int) (k + 0)][(int) (0 + j)] = lineSetDesc.NumTexCoords;
								++lineSetDesc.NumTexCoords;
							} else {
								// A repeat flag reuses the last appended texture coordinate,
								// whatever layer it was stored for.
								texcoords[(int) (k + 0)][(int) (0 + j)] =
										((lineSetDesc.NumTexCoords & 4294967295L) - 1) & 4294967295L;
							}
						}
					}
				}

				// normal indexes
				if (tempMaterial.HasNormals) {
					// offset is where this position's normal block begins. For example, with 5
					// normals before and nNormals = 4, NumNormals is 9 and offset is 5, so
					// endpoints 2 and 3 of the second line map to normals 7 and 8.
					long offset = ((lineSetDesc.NumNormals & 4294967295L) - (nNormals &
							4294967295L)) & 4294967295L;

					verts.setVertex(
							0,
							(offset & 4294967295L) + (endPoints[0] & 4294967295L) & 4294967295L);
					verts.setVertex(
							1,
							(offset & 4294967295L) + (endPoints[1] & 4294967295L) & 4294967295L);

					this.file.lineSet.setNormalLine(
							lineIndex,
							verts.copy());
				}

				// The increment comes before the color tables are written; they still use
				// lineIndex, the slot reserved above.
				++lineSetDesc.NumLines;

				// diffuse indexes
				if (tempMaterial.hasDiffuseColors()) {
					// The diffuse line lists the color index for each end in the j order above,
					// far end first.
					verts.setVertex(0, diffuse[0]);
					verts.setVertex(1, diffuse[1]);

					this.file.lineSet.setDiffuseLine(lineIndex, verts.copy());
				}

				// specular indexes
				if (tempMaterial.hasSpecularColors()) {
					verts.setVertex(0, specular[0]);
					verts.setVertex(1, specular[1]);

					this.file.lineSet.setSpecularLine(lineIndex, verts.copy());
				}

				// texcoord indexes
				if ((lineSetDesc.NumTexCoords & 4294967295L) > 0L) {
					// One texture line per layer j, all for this line slot.
					for (long j = 0; (j & 4294967295L) < (tempMaterial.getNumTextureLayers()
							& 4294967295L); ++j) {
						verts.setVertex(0, texcoords[(int) (0 + j)][0]);
						verts.setVertex(1, texcoords[(int) (0 + j)][1]);

						this.file
								.lineSet
								.setTexLine(
										j,
										lineIndex,
										verts.copy());
					}
				}
			}
		}
	}

	/**
	 * Inverse of encodePosition. Bits 1, 2 and 4 of signs negate x, y and z, and each unsigned
	 * 32-bit magnitude is scaled by positionInverseQuant. For example, signs = 5, x = 3, y = 5, z
	 * = 2 with inverse quant 0.5 gives (-1.5, 2.5, -1.0).
	 */
	private void restorePosition(
			byte signs,
			long x,
			long y,
			long z,
			Vector3F[] out_position) {
		out_position[0] = new Vector3F();
		out_position[0].X = ((((signs & 255)) & 1) > 0) ? -this.file.positionInverseQuant *
				(x & 4294967295L)
				: this.file.positionInverseQuant * (x & 4294967295L);
		out_position[0].Y = ((((signs & 255)) & 2) > 0) ? -this.file.positionInverseQuant *
				(y & 4294967295L)
				: this.file.positionInverseQuant * (y & 4294967295L);
		out_position[0].Z = ((((signs & 255)) & 4) > 0) ? -this.file.positionInverseQuant *
				(z & 4294967295L)
				: this.file.positionInverseQuant * (z & 4294967295L);
	}

	/**
	 * Same scheme as restorePosition, scaled by normalInverseQuant.
	 */
	private void restoreNormal(
			byte signs,
			long x,
			long y,
			long z,
			Vector3F[] out_normal) {
		out_normal[0] = new Vector3F();
		out_normal[0].X = ((((signs & 255)) & 1) > 0) ? -this.file.normalInverseQuant *
				(x & 4294967295L)
				: this.file.normalInverseQuant * (x & 4294967295L);
		out_normal[0].Y = ((((signs & 255)) & 2) > 0) ? -this.file.normalInverseQuant *
				(y & 4294967295L)
				: this.file.normalInverseQuant * (y & 4294967295L);
		out_normal[0].Z = ((((signs & 255)) & 4) > 0) ? -this.file.normalInverseQuant *
				(z & 4294967295L)
				: this.file.normalInverseQuant * (z & 4294967295L);
	}

	/**
	 * Like restorePosition, with a fourth sign bit (8) for alpha. The coefficient is the diffuse
	 * or the specular inverse quantization, chosen by the same flag encodeColor uses.
	 */
	private void restoreColor(
			boolean isDiffuse,
			byte signs,
			long cr,
			long cg,
			long cb,
			long ca,
			Vector4F[] out_color) {
		float coef = isDiffuse ? this.file.diffuseInverseQuant : this
				.file.specularInverseQuant;

		out_color[0] = new Vector4F();
		out_color[0].setR(((((signs & 255)) & 1) > 0) ? -coef * (cr & 4294967295L)
				: coef * (cr & 4294967295L));
		out_color[0].setG(((((signs & 255)) & 2) > 0) ? -coef * (cg & 4294967295L)
				: coef * (cg & 4294967295L));
		out_color[0].setB(((((signs & 255)) & 4) > 0) ? -coef * (cb & 4294967295L)
				: coef * (cb & 4294967295L));
		out_color[0].setA(((((signs & 255)) & 8) > 0) ? -coef * (ca & 4294967295L)
				: coef * (ca & 4294967295L));
	}

	/**
	 * Four components scaled by texCoordInverseQuant, with sign bits 1, 2, 4 and 8.
	 */
	private void restoreTexCoord(
			byte signs,
			long tu,
			long tv,
			long tw,
			long reserved,
			Vector4F[] out_texcoord) {
		out_texcoord[0] = new Vector4F();
		out_texcoord[0].setR(((((signs & 255)) & 1) > 0) ? -this.file.texCoordInverseQuant * (tu & 4294967295L)
				: this.file.texCoordInverseQuant * (tu & 4294967295L));
		out_texcoord[0].setG(((((signs & 255)) & 2) > 0) ? -this.file.texCoordInverseQuant * (tv & 4294967295L)
				: this.file.texCoordInverseQuant * (tv & 4294967295L));
		out_texcoord[0].setB(((((signs & 255)) & 4) > 0) ? -this.file.texCoordInverseQuant * (tw & 4294967295L)
				: this.file.texCoordInverseQuant * (tw & 4294967295L));
		out_texcoord[0].setA(((((signs & 255)) & 8) > 0) ? -this.file.texCoordInverseQuant * (reserved & 4294967295L)
				: this.file.texCoordInverseQuant * (reserved & 4294967295L));
	}

	/**
	 * Writes one position: its reference index and quantized delta, then normals and lines linking
	 * it to lower-indexed positions. Only lines whose far end has a lower index are written. Those
	 * are exactly the lines the decoder can rebuild, because their far positions are decoded
	 * first.
	 */
	private void encodeLine(RangeEncoder encoder, long line) {
		Vector3F delta = new Vector3F();
		Vector3F position = new Vector3F();
		Vector3F pline = new Vector3F();

		int rw = 0;
		long x = 0;
		long y = 0;
		long z = 0;
		byte signs = 0;

		U3dAuthorLineSetDescription lineSetDesc = this.file.lineSetDescription;

		// service line
		if ((line & 4294967295L) == 0) {
			// write line
			encoder.encodeSymbolValue(1024 + 1 & 4294967295L, 0L);

			// write position
			Vector3F[] position_temp = new Vector3F[] { position };
			this.file.lineSet.getPosition(0, position_temp);
			position = position_temp[0];
			position_temp[0].copyTo(position);

			// compute values
			byte[] signs_temp = new byte[] { signs };
			long[] x_temp = new long[] { x };
			long[] y_temp = new long[] { y };
			long[] z_temp = new long[] { z };
			this.encodePosition(
					position.deepClone(),
					signs_temp,
					x_temp,
					y_temp,
					z_temp);
			signs = signs_temp[0];
			x = x_temp[0];
			y = y_temp[0];
			z = z_temp[0];

			// write values
			encoder.encodeContextByte(20L, signs);
			encoder.encodeSymbolValue(21L, x);
			encoder.encodeSymbolValue(22L, y);
			encoder.encodeSymbolValue(23L, z);

			// write normals
			encoder.encodeSymbolValue(40L, 0L);

			// write lines
			encoder.encodeSymbolValue(1L, 0L);

			return;
		}

		long pl = (line & 4294967295L) - 1 & 4294967295L;

		// write line
		encoder.encodeSymbolValue(1024 + (line & 4294967295L) & 4294967295L, pl);

		// write position
		Vector3F[] position_temp = new Vector3F[] { position };
		this.file.lineSet.getPosition(line, position_temp);
		position = position_temp[0];
		position_temp[0].copyTo(position);

		Vector3F[] pline_temp = new Vector3F[] { pline };
		this.file.lineSet.getPosition(pl, pline_temp);
		pline = pline_temp[0];
		pline_temp[0].copyTo(pline);

		// compute local coordinates
		Vector3F.subtract(position, pline).copyTo(delta);

		// compute values
		byte[] signs_temp = new byte[] { signs };
		long[] x_temp = new long[] { x };
		long[] y_temp = new long[] { y };
		long[] z_temp = new long[] { z };
		this.encodePosition(delta.deepClone(), signs_temp, x_temp, y_temp, z_temp);
		signs = signs_temp[0];
		x = x_temp[0];
		y = y_temp[0];
		z = z_temp[0];

		// write values
		encoder.encodeContextByte(20L, signs);
		encoder.encodeSymbolValue(21L, x);
		encoder.encodeSymbolValue(22L, y);
		encoder.encodeSymbolValue(23L, z);

		// neighbors
		ItemList<Long> neighbors = null;
		ItemList<Long> lines = null;
		ItemList<Long> new_neighbors = new ItemList<Long>();
		ItemList<Long> new_lines = new ItemList<Long>();

		ItemList<Long>[] neighbors_array = new ItemList[] { neighbors };
		ItemList<Long>[] lines_array = new ItemList[] { lines };
		// getNeighbors fills two parallel lists. lines holds line indices, and neighbors holds the
		// other position on each of those lines.
		this.connectivity.getNeighbors(line, lines_array, neighbors_array);
		neighbors = neighbors_array[0];
		lines = lines_array[0];
		int neighbors_size = lines.size();

		long lineCount = 0;

		for (int i = 0; i < neighbors_size; ++i) {
			// Keeps only lines whose far position has a lower index and so is already coded.
			if ((neighbors.get_Item(i) & 4294967295L) < (line & 4294967295L)) {
				new_neighbors.addItem(neighbors.get_Item(i));
				new_lines.addItem(lines.get_Item(i));
				++lineCount;
			}
		}

		lines = new_lines;
		neighbors = new_neighbors;

		// normal
		if ((lineSetDesc.NumNormals & 4294967295L) > 0L) {
			Vector3F c = new Vector3F();
			Vector3F norm = new Vector3F();
			Vector3F[] norm_temp = new Vector3F[] { norm };
			this.averageNormal(line, pl, norm_temp);
			norm = norm_temp[0];
			norm_temp[0].copyTo(norm);

			// The count written is 2 * lineCount, which decodeLine reads as nNormals.
			encoder.encodeSymbolValue(40L, 2 * (lineCount & 4294967295L) & 4294967295L);

			for (int i = 0; (i & 4294967295L) < (lineCount & 4294967295L); ++i) {
				LineVertices vert1 = new LineVertices();

				long a = 0;
				long b = 0;

				Vector3F temp1 = new Vector3F();
				Vector3F temp2 = new Vector3F();

				// get point vertices
				a = (Long) lines.get_Item(i);

				LineVertices[] vert1_temp = new LineVertices[] { vert1 };
				this.file.lineSet.getPositionLine(a, vert1_temp);
				vert1_temp[0].copyTo(vert1);

				a = vert1.vertexA;
				b = vert1.vertexB;

				// get normal vertices
				vert1_temp[0] = vert1;
				this.file.lineSet.getNormalLine(
						(Long) lines.get_Item(i),
						vert1_temp);
				vert1_temp[0].copyTo(vert1);

				// When the position line starts at this position, the normal line is read as (A,
				// B); otherwise it is swapped. Either way temp1 is the normal at this end and
				// temp2 the one at the far end.
				if (a == line) {
					a = vert1.vertexA;
					b = vert1.vertexB;

					Vector3F[] temp1_temp = new Vector3F[] { temp1 };
					this.file.lineSet.getNormal(a, temp1_temp);
					temp1 = temp1_temp[0];
					temp1_temp[0].copyTo(temp1);
					Vector3F[] temp2_temp = new Vector3F[] { temp2 };
					this.file.lineSet.getNormal(b, temp2_temp);
					temp2 = temp2_temp[0];
					temp2_temp[0].copyTo(temp2);
				} else {
					b = vert1.vertexB;
					a = vert1.vertexA;

					Vector3F[] temp1_temp = new Vector3F[] { temp1 };
					this.file.lineSet.getNormal(b, temp1_temp);
					temp1 = temp1_temp[0];
					temp1_temp[0].copyTo(temp1);
					Vector3F[] temp2_temp = new Vector3F[] { temp2 };
					this.file.lineSet.getNormal(a, temp2_temp);
					temp2 = temp2_temp[0];
					temp2_temp[0].copyTo(temp2);
				}

				// compute local coordinates
				Vector3F.subtract(temp2, norm).copyTo(c);

				// compute values
				byte[] signs_temp2 = new byte[] { signs };
				long[] x_temp2 = new long[] { x };
				long[] y_temp2 = new long[] { y };
				long[] z_temp2 = new long[] { z };
				this.encodeNormal(
						c.deepClone(),
						signs_temp2,
						x_temp2,
						y_temp2,
						z_temp2);
				signs = signs_temp2[0];
				x = x_temp2[0];
				y = y_temp2[0];
				z = z_temp2[0];

				// write values
				encoder.encodeContextByte(41L, signs);
				encoder.encodeSymbolValue(42L, x);
				encoder.encodeSymbolValue(43L, y);
				encoder.encodeSymbolValue(44L, z);

				// compute local coordinates
				Vector3F.subtract(temp1, norm).copyTo(c);

				// compute values
				signs_temp2[0] = signs;
				x_temp2[0] = x;
				y_temp2[0] = y;
				z_temp2[0] = z;
				this.encodeNormal(
						c.deepClone(),
						signs_temp2,
						x_temp2,
						y_temp2,
						z_temp2);
				signs = signs_temp2[0];
				x = x_temp2[0];
				y = y_temp2[0];
				z = z_temp2[0];

				// write values
				encoder.encodeContextByte(41L, signs);
				encoder.encodeSymbolValue(42L, x);
				encoder.encodeSymbolValue(43L, y);
				encoder.encodeSymbolValue(44L, z);
			}
		} else {
			encoder.encodeSymbolValue(40L, 0L);
		}

		// write lines
		encoder.encodeSymbolValue(1L, lineCount);

		// write line data
		for (int i = 0; (i & 4294967295L) < (lineCount & 4294967295L); ++i) {
			long lc = 0;
			long index = 0;

			// line
			index = (Long) lines.get_Item(i);

			// write material
			long[] material_temp = new long[] { 0 };
			this.file.lineSet.getLineMaterial(index, material_temp);
			long material = material_temp[0];
			// The material index is written first, then the far position index, mirroring
			// decodeLine.
			encoder.encodeSymbolValue(1L, material);

			// write line
			encoder.encodeSymbolValue(1024 + (line & 4294967295L) & 4294967295L, (Long) neighbors
					.get_Item(i));

			U3dAuthorMaterial tempMaterial = null;
			long tmp_diffuse_a = 0;
			long tmp_diffuse_b = 0;

			long tmp_specular_a = 0;
			long tmp_specular_b = 0;

			U3dAuthorMaterial[] mat_temp = new U3dAuthorMaterial[] { tempMaterial };
			this.file.lineSet.getMaterial(material, mat_temp);
			tempMaterial = mat_temp[0];

			// diffuse indexes
			if (tempMaterial.hasDiffuseColors()) {
				long[] a_temp = new long[] { tmp_diffuse_a };
				long[] b_temp = new long[] { tmp_diffuse_b };
				// tmp_diffuse_a is the color index at this position's end and tmp_diffuse_b the
				// one at the far end.
				this.getAttributeIndices(index, line, 1, a_temp, b_temp);
				tmp_diffuse_a = a_temp[0];
				tmp_diffuse_b = b_temp[0];
			}

			// specular indexes
			if (tempMaterial.hasSpecularColors()) {
				long[] a_temp = new long[] { tmp_specular_a };
				long[] b_temp = new long[] { tmp_specular_b };
				this.getAttributeIndices(index, line, 2, a_temp, b_temp);
				tmp_specular_a = a_temp[0];
				tmp_specular_b = b_temp[0];
			}

			for (long j = 0; (j & 4294967295L) < 2; ++j) {
				// Endpoint number 2*i + j points into this position's normal block. j = 0 is the
				// far end and j = 1 this end, matching both the normal order above and the (far,
				// this) position line decodeLine builds.
				encoder.encodeSymbolValue(45L, ((2 * i) + (j & 4294967295L)) & 4294967295L);

				byte tmp = 0;
				Vector4F acol = new Vector4F(0, 0, 0, 0);
				Vector4F col = new Vector4F();

				long r = 0;
				long g = 0;
				long b2 = 0;
				long a2 = 0;

				long diffuse = 0;

				// diffuse
				if (tempMaterial.hasDiffuseColors()) {
					if ((j & 4294967295L) == 0) {
						// An index equal to the last one written is sent as flag 1 only; otherwise
						// flag 0 and a delta from the neighbour average are sent. For example, if
						// two lines share far-end color 12, the first writes it and the second
						// sends flag 1, and decodeLine reuses NumDiffuseColors - 1.
						if ((this.lastDiffuse & 4294967295L) != (tmp_diffuse_b & 4294967295L)) {
							Vector4F[] col_temp = new Vector4F[] { col };
							this.file.lineSet.getDiffuseColor(tmp_diffuse_b, col_temp);
							col = col_temp[0];
							col_temp[0].copyTo(col);

							Vector4F[] acol_temp = new Vector4F[] { acol };
							// The prediction uses pl, just as decodeLine uses pLine, so both sides
							// subtract and add the same average.
							this.averageColor(true, line, pl, acol_temp);
							acol = acol_temp[0];
							acol_temp[0].copyTo(acol);

							diffuse = 0;
							this.lastDiffuse = tmp_diffuse_b;
						} else {
							diffuse = 1;
						}
					} else {
						if ((this.lastDiffuse & 4294967295L) != (tmp_diffuse_a & 4294967295L)) {
							Vector4F[] col_temp = new Vector4F[] { col };
							this.file.lineSet.getDiffuseColor(tmp_diffuse_a, col_temp);
							col = col_temp[0];
							col_temp[0].copyTo(col);

							Vector4F[] acol_temp = new Vector4F[] { acol };
							this.averageColor(true, line, pl, acol_temp);
							acol = acol_temp[0];
							acol_temp[0].copyTo(acol);

							diffuse = 0;
							this.lastDiffuse = tmp_diffuse_a;
						} else {
							diffuse = 1;
						}
					}

					encoder.encodeContextByte(56L, (byte) diffuse);

					if ((diffuse & 255) == 0) {
						Vector4F.subtract(col, acol).copyTo(acol);

						signs_temp = new byte[] { signs };
						long[] r_temp = new long[] { r };
						long[] g_temp = new long[] { g };
						long[] b_temp2 = new long[] { b2 };
						long[] a_temp2 = new long[] { a2 };
						this.encodeColor(
								true,
								acol.deepClone(),
								signs_temp,
								r_temp,
								g_temp,
								b_temp2,
								a_temp2);
						signs = signs_temp[0];
						r = r_temp[0];
						g = g_temp[0];
						b2 = b_temp2[0];
						a2 = a_temp2[0];

						encoder.encodeContextByte(41L, signs);
						encoder.encodeSymbolValue(60L, r);
						encoder.encodeSymbolValue(61L, g);
						encoder.encodeSymbolValue(62L, b2);
						encoder.encodeSymbolValue(63L, a2);
					}
				}

				// The variable diffuse is reused as the flag for the specular and texture steps
				// that follow.
				diffuse = 1;

				// specular
				if (tempMaterial.hasSpecularColors()) {
					if ((j & 4294967295L) == 0) {
						if ((this.lastSpecular & 4294967295L) != (tmp_specular_b & 4294967295L)) {
							Vector4F[] col_temp = new Vector4F[] { col };
							this.file.lineSet.getSpecularColor(tmp_specular_b, col_temp);
							col = col_temp[0];
							col_temp[0].copyTo(col);

							Vector4F[] acol_temp = new Vector4F[] { acol };
							this.averageColor(false, line, pl, acol_temp);
							acol = acol_temp[0];
							acol_temp[0].copyTo(acol);

							diffuse = 0;
							this.lastSpecular = tmp_specular_b;
						} else {
							diffuse = 1;
						}
					} else {
						if ((this.lastSpecular & 4294967295L) != (tmp_specular_a & 4294967295L)) {
							Vector4F[] col_temp = new Vector4F[] { col };
							this.file.lineSet.getSpecularColor(tmp_specular_a, col_temp);
							col = col_temp[0];
							col_temp[0].copyTo(col);

							Vector4F[] acol_temp = new Vector4F[] { acol };
							this.averageColor(false, line, pl, acol_temp);
							acol = acol_temp[0];
							acol_temp[0].copyTo(acol);

							diffuse = 0;
							this.lastSpecular = tmp_specular_a;
						} else {
							diffuse = 1;
						}
					}

					encoder.encodeContextByte(56L, (byte) diffuse);

					if ((diffuse & 255) == 0) {
						Vector4F.subtract(col, acol).copyTo(acol);

						signs_temp = new byte[] { signs };
						long[] r_temp = new long[] { r };
						long[] g_temp = new long[] { g };
						long[] b_temp2 = new long[] { b2 };
						long[] a_temp2 = new long[] { a2 };
						this.encodeColor(
								false,
								acol.deepClone(),
								signs_temp,
								r_temp,
								g_temp,
								b_temp2,
								a_temp2);
						signs = signs_temp[0];
						r = r_temp[0];
						g = g_temp[0];
						b2 = b_temp2[0];
						a2 = a_temp2[0];

						encoder.encodeContextByte(41L, signs);
						encoder.encodeSymbolValue(60L, r);
						encoder.encodeSymbolValue(61L, g);
						encoder.encodeSymbolValue(62L, b2);
						encoder.encodeSymbolValue(63L, a2);
					}
				}

				long tmp_texcoord_a = 0;
				long tmp_texcoord_b = 0;

				Vector4F tu = new Vector4F(0, 0, 0, 0);
				Vector4F utemp = new Vector4F(0, 0, 0, 0);
				Vector4F tempTex = new Vector4F();

				// texcoords
				if ((lineSetDesc.NumTexCoords & 4294967295L) > 0L) {
					for (long k = 0; (k & 4294967295L) < (tempMaterial.getNumTextureLayers()
							& 4294967295L); ++k) {
						long[] a3 = new long[] { tmp_texcoord_a };
						long[] b3 = new long[] { tmp_texcoord_b };
						// getTexIndices orients layer k's texture line the same way
						// getAttributeIndices does, with a at this end and b at the far end.
						this.getTexIndices(k, index, line, a3, b3);
						tmp_texcoord_a = a3[0];
						tmp_texcoord_b = b3[0];

						if ((j & 4294967295L) == 0) {
							if ((this.lastTexCoord & 4294967295L) != (tmp_texcoord_b & 4294967295L)) {
								Vector4F[] tu_temp = new Vector4F[] { tu };
								this.file.lineSet.getTexCoord(tmp_texcoord_b, tu_temp);
								tu = tu_temp[0];
								tu_temp[0].copyTo(tu);

								Vector4F[] utemp_temp = new Vector4F[] { utemp };
								this.averageTexCoord(k, line, pl, utemp_temp);
								utemp = utemp_temp[0];
								utemp_temp[0].copyTo(utemp);

								diffuse = 0;
								this.lastTexCoord = tmp_texcoord_b;
							} else {
								diffuse = 1;
							}
						} else {
							if ((this.lastTexCoord & 4294967295L) != (tmp_texcoord_a & 4294967295L)) {
								Vector4F[] tu_temp = new Vector4F[] { tu };
								this.file.lineSet.getTexCoord(tmp_texcoord_a, tu_temp);
								tu = tu_temp[0];
								tu_temp[0].copyTo(tu);

								Vector4F[] utemp_temp = new Vector4F[] { utemp };
								this.averageTexCoord(k, line, pl, utemp_temp);
								utemp = utemp_temp[0];
								utemp_temp[0].copyTo(utemp);

								diffuse = 0;
								this.lastTexCoord = tmp_texcoord_a;
							} else {
								diffuse = 1;
							}
						}

						encoder.encodeContextByte(39L, (byte) diffuse);

						if ((diffuse & 255) == 0) {
							Vector4F.subtract(tu, utemp).copyTo(tempTex);

							signs_temp = new byte[] { signs };
							long[] r_temp = new long[] { r };
							long[] g_temp = new long[] { g };
							long[] b_temp2 = new long[] { b2 };
							long[] a_temp2 = new long[] { a2 };
							this.encodeTexCoord(
									tempTex.deepClone(),
									signs_temp,
									r_temp,
									g_temp,
									b_temp2,
									a_temp2);
							signs = signs_temp[0];
							r = r_temp[0];
							g = g_temp[0];
							b2 = b_temp2[0];
							a2 = a_temp2[0];

							encoder.encodeContextByte(32L, signs);
							encoder.encodeSymbolValue(33L, r);
							encoder.encodeSymbolValue(34L, g);
							encoder.encodeSymbolValue(35L, b2);
							encoder.encodeSymbolValue(36L, a2);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets sign bits 1, 2 and 4 for negative x, y and z, and computes each magnitude as |v| *
	 * positionQuantFactor plus 0.5 before toUInt32. For example, with factor 100 and x = -0.123,
	 * bit 1 is set and 12.3 + 0.5 = 12.8, which a truncating conversion turns into 12.
	 */
	private void encodePosition(
			Vector3F position,
			byte[] out_signs,
			long[] out_x,
			long[] out_y,
			long[] out_z) {
		out_signs[0] = (byte) ((position.X < 0.0 ? 1
				: 0) | (position.Y < 0.0 ? 1 : 0) << 1 |
				(position.Z < 0.0 ? 1 : 0) << 2);

		out_x[0] = TypeHelper
				.toUInt32(0.5f + this.file.positionQuantFactor * (MathOps.abs(position.X)));
		out_y[0] = TypeHelper
				.toUInt32(0.5f + this.file.positionQuantFactor * (MathOps.abs(position.Y)));
		out_z[0] = TypeHelper
				.toUInt32(0.5f + this.file.positionQuantFactor * (MathOps.abs(position.Z)));
	}

	/**
	 * Same scheme as encodePosition, scaled by normalQuantFactor.
	 */
	private void encodeNormal(
			Vector3F normal,
			byte[] out_signs,
			long[] out_x,
			long[] out_y,
			long[] out_z) {
		out_signs[0] = (byte) ((normal.X < 0.0 ? 1
				: 0) | (normal.Y < 0.0 ? 1 : 0) << 1 |
				(normal.Z < 0.0 ? 1 : 0) << 2);

		out_x[0] = TypeHelper
				.toUInt32(0.5f + this.file.normalQuantFactor * (MathOps.abs(normal.X)));
		out_y[0] = TypeHelper
				.toUInt32(0.5f + this.file.normalQuantFactor * (MathOps.abs(normal.Y)));
		out_z[0] = TypeHelper
				.toUInt32(0.5f + this.file.normalQuantFactor * (MathOps.abs(normal.Z)));
	}

	/**
	 * Four sign bits, with alpha in bit 8. coef selects the diffuse or specular quant factor,
	 * matching the inverse that restoreColor picks for the same flag.
	 */
	private void encodeColor(
			boolean isDiffuse,
			Vector4F color,
			byte[] out_signs,
			long[] out_r,
			long[] out_g,
			long[] out_b,
			long[] out_a) {
		float coef = isDiffuse ? this.file.diffuseQuantFactor : this
				.file.specularQuantFactor;

		out_signs[0] = (byte) ((color.getR() < 0.0f ? 1
				: 0) | (color.getG() < 0.0f ? 1 :
						0) << 1 |
				(color.getB() < 0.0f ? 1 : 0) <<
				2 | (color.getA() < 0.0f ? 1 :
						0) << 3);

		out_r[0] = TypeHelper
				.toUInt32(0.5f + coef *
						MathOps.abs(color.getR()));
		out_g[0] = TypeHelper
				.toUInt32(0.5f + coef *
						MathOps.abs(color.getG()));
		out_b[0] = TypeHelper
				.toUInt32(0.5f + coef *
						MathOps.abs(color.getB()));
		out_a[0] = TypeHelper
				.toUInt32(0.5f + coef * MathOps.abs(color.getA()));
	}

	/**
	 * Four sign bits and magnitudes scaled by texCoordInverseQuant's forward counterpart,
	 * texCoordQuantFactor.
	 */
	private void encodeTexCoord(
			Vector4F texCoord,
			byte[] out_signs,
			long[] out_u,
			long[] out_v,
			long[] out_w,
			long[] out_r) {
		out_signs[0] = (byte) ((texCoord.getR() < 0.0f ? 1
				: 0) | (texCoord.getG() < 0.0f ? 1
						: 0) << 1 |
				(texCoord.getB() < 0.0f ? 1 : 0) << 2 | (texCoord
						.getA() < 0.0f ? 1 : 0) << 3);

		out_u[0] = TypeHelper
				.toUInt32(0.5f + this.file.texCoordQuantFactor *
						MathOps.abs(texCoord.getR()));
		out_v[0] = TypeHelper
				.toUInt32(0.5f + this.file.texCoordQuantFactor *
						MathOps.abs(texCoord.getG()));
		out_w[0] = TypeHelper
				.toUInt32(0.5f + this.file.texCoordQuantFactor *
						MathOps.abs(texCoord.getB()));
		out_r[0] = TypeHelper
				.toUInt32(0.5f + this.file.texCoordQuantFactor *
						MathOps.abs(texCoord.getA()));
	}

	/**
	 * Returns the attribute indices of a line oriented so that out_a is at position iLine and
	 * out_b at the other end. For example, with position line (7, 3), diffuse line (12, 10) and
	 * iLine = 3: vertexA 7 differs from 3, so out_a = 10 and out_b = 12.
	 */
	private void getAttributeIndices(
			long line,
			long iLine,
			int attribute,
			long[] out_a,
			long[] out_b) {
		LineVertices vert1 = new LineVertices();
		LineVertices vert2 = new LineVertices();

		long a = 0;
		long b = 0;

		LineVertices[] vert1_temp = new LineVertices[] { vert1 };
		this.file.lineSet.getPositionLine(line, vert1_temp);
		vert1_temp[0].copyTo(vert1);

		a = vert1.vertexA;
		b = vert1.vertexB;

		// Attribute 0 reads normals, 1 diffuse and 2 specular; any other value leaves vert2 as a
		// fresh LineVertices.
		switch (attribute) {
		case 0: // normal
			vert1_temp[0] = vert2;
			this.file.lineSet.getNormalLine(line, vert1_temp);
			vert1_temp[0].copyTo(vert2);
			break;

		case 1: // diffuse
			vert1_temp[0] = vert2;
			this.file.lineSet.getDiffuseLine(line, vert1_temp);
			vert1_temp[0].copyTo(vert2);
			break;

		case 2: // specular
			vert1_temp[0] = vert2;
			this.file.lineSet.getSpecularLine(line, vert1_temp);
			vert1_temp[0].copyTo(vert2);
			break;

		default:
			break;
		}

		if (a == iLine) {
			out_a[0] = vert2.vertexA;
			out_b[0] = vert2.vertexB;
		} else {
			out_a[0] = vert2.vertexB;
			out_b[0] = vert2.vertexA;
		}
	}

	/**
	 * Same orientation rule as getAttributeIndices, applied to the texture line of layer index.
	 */
	private void getTexIndices(
			long index,
			long line,
			long iLine,
			long[] out_a,
			long[] out_b) {
		LineVertices vert1 = new LineVertices();
		LineVertices vert2 = new LineVertices();

		long a = 0;
		long b = 0;

		LineVertices[] vert1_temp = new LineVertices[] { vert1 };
		this.file.lineSet.getPositionLine(line, vert1_temp);
		vert1_temp[0].copyTo(vert1);

		a = vert1.vertexA;
		b = vert1.vertexB;

		vert1_temp[0] = vert2;
		this.file.lineSet.getTexLine(index, line, vert1_temp);
		vert1_temp[0].copyTo(vert2);

		if (a == iLine) {
			out_a[0] = vert2.vertexA;
			out_b[0] = vert2.vertexB;
		} else {
			out_a[0] = vert2.vertexB;
			out_b[0] = vert2.vertexA;
		}
	}

	private void averageNormal(long line, long iLine, Vector3F[] out_v) {
		out_v[0] = new Vector3F(0, 0, 0);

		U3dAuthorLineSetDescription lineSetDesc = this.file.lineSet.getLineSetDesc();

		if ((lineSetDesc.NumLines & 4294967295L) == 0
				|| (lineSetDesc.NumPositions & 4294967295L) == 0) {
			return;
		}

		// service line
		if ((line & 4294967295L) == 0) {
			return;
		}

		// neighbors
		ItemList<Long> neighbors = null;
		ItemList<Long> lines = null;
		ItemList<Long> new_neighbors = new ItemList<Long>();
		ItemList<Long> new_lines = new ItemList<Long>();

		ItemList<Long>[] neighbors_array = new ItemList[] { neighbors };
		ItemList<Long>[] lines_array = new ItemList[] { lines };
		this.connectivity.getNeighbors(iLine, lines_array, neighbors_array);
		neighbors = neighbors_array[0];
		lines = lines_array[0];
		int neighbors_size = lines.size();

		if (neighbors_size == 0) {
			return;
		}

		int lineCount = 0;

		for (int i = 0; i < neighbors_size; ++i) {
			// Same lower-index filter as encodeLine, so encoder and decoder average over the same
			// set of lines.
			if ((neighbors.get_Item(i) & 4294967295L) < (line & 4294967295L)) {
				new_neighbors.addItem(neighbors.get_Item(i));
				new_lines.addItem(lines.get_Item(i));
				++lineCount;
			}
		}

		lines = new_lines;
		neighbors = new_neighbors;

		if (lineCount == 0) {
			return;
		}

		for (int i = 0; (i & 4294967295L) < (lineCount & 4294967295L); ++i) {
			LineVertices vert1 = new LineVertices();
			Vector3F temp1 = new Vector3F();

			long a = 0;
			long b = 0;

			LineVertices[] vert1_temp = new LineVertices[] { vert1 };
			this.file.lineSet.getPositionLine((Long) lines.get_Item(i), vert1_temp);
			vert1_temp[0].copyTo(vert1);

			a = vert1.vertexA;
			b = vert1.vertexB;

			vert1_temp[0] = vert1;
			this.file.lineSet.getNormalLine((Long) lines.get_Item(i), vert1_temp);
			vert1_temp[0].copyTo(vert1);

			// Takes the normal at iLine's end: vertexA of the normal line when the position line
			// starts at iLine, else vertexB.
			if (a == iLine) {
				long na = vert1.vertexA;

				Vector3F[] temp1_temp = new Vector3F[] { temp1 };
				this.file.lineSet.getNormal(na, temp1_temp);
				temp1 = temp1_temp[0];
				temp1_temp[0].copyTo(temp1);
			} else {
				long na = vert1.vertexB;

				Vector3F[] temp1_temp = new Vector3F[] { temp1 };
				this.file.lineSet.getNormal(na, temp1_temp);
				temp1 = temp1_temp[0];
				temp1_temp[0].copyTo(temp1);
			}

			temp1 = Vector3F.add(out_v[0], temp1);
			temp1.copyTo(out_v[0]);
		}

		// The sum goes through normalize instead of being divided by the count, unlike the color
		// and texture averages.
		out_v[0].normalize().copyTo(out_v[0]);
	}

	private void averageColor(
			boolean isDiffuse,
			long line,
			long pl,
			Vector4F[] out_c) {
		out_c[0] = new Vector4F(0, 0, 0, 0);

		U3dAuthorLineSetDescription lineSetDesc = this.file.lineSet.getLineSetDesc();

		if ((lineSetDesc.NumLines & 4294967295L) == 0
				|| (lineSetDesc.NumPositions & 4294967295L) == 0) {
			return;
		}

		// service line
		if ((line & 4294967295L) == 0) {
			return;
		}

		// no colors of the requested kind yet
		if ((lineSetDesc.NumDiffuseColors & 4294967295L) == 0 && isDiffuse
				|| (lineSetDesc.NumSpecularColors & 4294967295L) == 0 && !isDiffuse) {
			return;
		}

		// neighbors
		ItemList<Long> neighbors = null;
		ItemList<Long> lines = null;
		ItemList<Long> new_neighbors = new ItemList<Long>();
		ItemList<Long> new_lines = new ItemList<Long>();

		ItemList<Long>[] neighbors_array = new ItemList[] { neighbors };
		ItemList<Long>[] lines_array = new ItemList[] { lines };
		this.connectivity.getNeighbors(pl, lines_array, neighbors_array);
		neighbors = neighbors_array[0];
		lines = lines_array[0];
		int neighbors_size = lines.size();

		if (neighbors_size == 0) {
			return;
		}

		int lineCount = 0;

		for (int i = 0; i < neighbors_size; ++i) {
			if ((neighbors.get_Item(i) & 4294967295L) < (line & 4294967295L)) {
				new_neighbors.addItem(neighbors.get_Item(i));
				new_lines.addItem(lines.get_Item(i));
				++lineCount;
			}
		}

		lines = new_lines;
		neighbors = new_neighbors;

		if (lineCount == 0) {
			return;
		}

		for (int i = 0; (i & 4294967295L) < (lineCount & 4294967295L); ++i) {
			LineVertices vert1 = new LineVertices();
			Vector4F temp1 = new Vector4F();

			long a = 0;
			long b = 0;

			LineVertices[] vert1_temp = new LineVertices[] { vert1 };
			this.file.lineSet.getPositionLine((Long) lines.get_Item(i), vert1_temp);
			vert1_temp[0].copyTo(vert1);

			a = vert1.vertexA;
			b = vert1.vertexB;

			if (isDiffuse) {
				vert1_temp[0] = vert1;
				this.file.lineSet.getDiffuseLine((Long) lines.get_Item(i), vert1_temp);
				vert1_temp[0].copyTo(vert1);
			} else {
				vert1_temp[0] = vert1;
				this.file.lineSet.getSpecularLine((Long) lines.get_Item(i), vert1_temp);
				vert1_temp[0].copyTo(vert1);
			}

			// Color index at pl's end: vertexA of the attribute line when the position line starts
			// at pl, otherwise vertexB.
			long index = (a == pl) ? vert1.vertexA : vert1.vertexB;

			if (isDiffuse) {
				Vector4F[] temp1_temp = new Vector4F[] { temp1 };
				this.file.lineSet.getDiffuseColor(index, temp1_temp);
				temp1 = temp1_temp[0];
				temp1_temp[0].copyTo(temp1);
			} else {
				Vector4F[] temp1_temp = new Vector4F[] { temp1 };
				this.file.lineSet.getSpecularColor(index, temp1_temp);
				temp1 = temp1_temp[0];
				temp1_temp[0].copyTo(temp1);
			}

			temp1 = Vector4F.add(out_c[0], temp1);

			temp1.copyTo(out_c[0]);
		}

		// Divides by the kept-line count. For example, colors (0.2, 0.4, 0, 1) and (0.4, 0, 0, 1)
		// average to (0.3, 0.2, 0, 1).
		Vector4F.divide(out_c[0], lineCount).copyTo(out_c[0]);
	}

	/**
	 * Predicts layer index's texture coordinate as the mean over qualifying lines at pl, using the
	 * same filtering and early returns as averageColor.
	 */
	private void averageTexCoord(
			long index,
			long line,
			long pl,
			Vector4F[] out_t) {
		out_t[0] = new Vector4F(0, 0, 0, 0);

		U3dAuthorLineSetDescription lineSetDesc = this.file.lineSet.getLineSetDesc();

		if ((lineSetDesc.NumLines & 4294967295L) == 0
				|| (lineSetDesc.NumPositions & 4294967295L) == 0) {
			return;
		}

		// service line
		if ((line & 4294967295L) == 0) {
			return;
		}

		// Zero prediction when index is not below NumTexCoords.
		if ((index & 4294967295L) >= (lineSetDesc.NumTexCoords & 4294967295L)) {
			return;
		}

		// neighbors
		ItemList<Long> neighbors = null;
		ItemList<Long> lines = null;
		ItemList<Long> new_neighbors = new ItemList<Long>();
		ItemList<Long> new_lines = new ItemList<Long>();

		ItemList<Long>[] neighbors_array = new ItemList[] { neighbors };
		ItemList<Long>[] lines_array = new ItemList[] { lines };
		this.connectivity.getNeighbors(pl, lines_array, neighbors_array);
		neighbors = neighbors_array[0];
		lines = lines_array[0];
		int neighbors_size = lines.size();

		if (neighbors_size == 0) {
			return;
		}

		int lineCount = 0;

		for (int i = 0; i < neighbors_size; ++i) {
			if ((neighbors.get_Item(i) & 4294967295L) < (line & 4294967295L)) {
				new_neighbors.addItem(neighbors.get_Item(i));
				new_lines.addItem(lines.get_Item(i));
				++lineCount;
			}
		}

		lines = new_lines;
		neighbors = new_neighbors;

		if (lineCount == 0) {
			return;
		}

		for (int i = 0; (i & 4294967295L) < (lineCount & 4294967295L); ++i) {
			LineVertices vert1 = new LineVertices();
			Vector4F temp1 = new Vector4F();

			long a = 0;
			long b = 0;

			LineVertices[] vert1_temp = new LineVertices[] { vert1 };
			this.file.lineSet.getPositionLine((Long) lines.get_Item(i), vert1_temp);
			vert1_temp[0].copyTo(vert1);

			a = vert1.vertexA;
			b = vert1.vertexB;

			vert1_temp[0] = vert1;
			this.file.lineSet.getTexLine(index, (Long) lines.get_Item(i), vert1_temp);
			vert1_temp[0].copyTo(vert1);

			// Texture index at pl's end, chosen by the same orientation test as averageColor.
			long tindex = (a == pl) ? vert1.vertexA : vert1.vertexB;

			Vector4F[] temp1_temp = new Vector4F[] { temp1 };
			this.file.lineSet.getTexCoord(tindex, temp1_temp);
			temp1 = temp1_temp[0];
			temp1_temp[0].copyTo(temp1);

			temp1 = Vector4F.add(out_t[0], temp1);

			temp1.copyTo(out_t[0]);
		}

		// Mean over the kept lines, as in averageColor.
		Vector4F.divide(out_t[0], lineCount).copyTo(out_t[0]);
	}
}
