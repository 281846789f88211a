/*
 * Parses TrueType glyph records from a glyph data table, located through loca offsets, and
 * re-encodes outlines into new glyph records. loadGlyph goes through readGlyph and parseGlyph.
 * parseGlyph reads the header and metrics in readMetrics, then either decodes a simple outline
 * (readSimpleGlyph, then applyTransform, which may run the glyph program) or walks a composite's
 * components in readCompositeGlyph, which calls parseGlyph again for each one. prepareHinting runs
 * the font and control value programs whenever the scale differs from the last one and keeps the
 * result in hintingState. encodeGlyph appends encoded records to glyphData and records each index
 * in glyphIndexByKey, so a composite can only be encoded after its components; readData
 * concatenates the records when the table owns its source.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonttables;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.vendor.engine.render.core.collections.AttributeMap;
import com.belvovio.viewer.internal.vendor.engine.render.core.collections.ObjectList;
import com.belvovio.viewer.internal.vendor.engine.render.core.collections.ObjectStack;
import com.belvovio.viewer.internal.core.common.graphics.support.content.ByteContent;
import com.belvovio.viewer.internal.core.common.graphics.support.content.Content2;
import com.belvovio.viewer.internal.c.a.cd.support.geometry.Rectangle2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.EndOfStreamException2;
import com.belvovio.viewer.internal.font.opentype.closure.GlyphPlacement;
import com.belvovio.viewer.internal.font.opentype.closure.TtfFontBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.CachedPath;
import com.belvovio.viewer.internal.c.a.cd.g.geometry5.PathNode;
import com.belvovio.viewer.internal.render.model.AffineTransform2;
import com.belvovio.viewer.internal.render.model.CompositeGraphic;
import com.belvovio.viewer.internal.render.model.FontBoundsCalculator;
import com.belvovio.viewer.internal.render.model.FontSize;
import com.belvovio.viewer.internal.render.model.GlyphCodeList;
import com.belvovio.viewer.internal.vendor.engine.render.core.glyphs.LabelSize;
import com.belvovio.viewer.internal.render.model.NumericGlyphCode;
import com.belvovio.viewer.internal.render.model.PathOptimizer;
import com.belvovio.viewer.internal.render.model.ShapeBinding;
import com.belvovio.viewer.internal.render.model.SharedServices;
import com.belvovio.viewer.internal.c.a.cd.g.gstate.ByteRange;
import com.belvovio.viewer.internal.c.a.cd.g.gstate.GraphicsState;
import com.belvovio.viewer.internal.c.a.cd.g.gstate.MatrixState;
import com.belvovio.viewer.internal.c.a.cd.g.gstate.TrueTypeInterpreter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.vendor.engine.render.core.logging.Logger;
import com.belvovio.viewer.internal.paths.BezierPath;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.AffineMatrix;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.MutablePoint;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Offset;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Point2D2;
import com.belvovio.viewer.internal.core.common.graphics.support.segments.Vector2D;
import com.belvovio.viewer.internal.vendor.engine.render.core.system.ArrayHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.vendor.engine.render.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class GlyphLoader extends FontTable
{
	/**
	 * Encoded glyph records in the order encodeGlyph appended them. A record's position is its
	 * index. When the table owns its source, readGlyph reads glyph bytes from here by glyph index
	 * and readData writes them back to back.
	 */
	private ObjectStack glyphData = new ObjectStack();
	/**
	 * Maps a getKey string to a position in glyphData, stored masked to 16 bits. A hit lets
	 * encodeGlyph reuse a record, and composite encoding uses it to find each component's index.
	 */
	private AttributeMap glyphIndexByKey = new AttributeMap();
	/**
	 * Result of the last fpgm/prep run, with the scaled control values and the placement it was
	 * built for. It stays null until prepareHinting succeeds on a font that has an fpgm table.
	 */
	private HintingState hintingState;
	
	public GlyphLoader(FontTableSet fontTableSet, TtfFontBuilder builder)
	{
		super(fontTableSet, builder);
	}
	
	public GlyphLoader(PathNode path, long offset, long size, long timestamp)
	{
		super(path, offset, size, timestamp);
	}
	
	/**
	 * Fails fast on a null context because every later step reads its matrix, size and hinting
	 * switches. A stream that ends mid-glyph does not throw: readGlyph returns an empty outline
	 * marked with scale 1.
	 */
	public FontBoundsCalculator loadGlyph(int glyphIndex, FontSize glyphContext)
	{
		if (glyphContext == null)
			throw new ArgumentNullException2("glyphContext");
		return readGlyph(glyphIndex, glyphContext);
	}
	
	/**
	 * Collects the direct component glyph IDs of a composite glyph into children without
	 * descending into them, skipping IDs already present. It returns at once for a glyph with no
	 * bytes or with a non-negative contour count, which is a simple glyph.
	 */
	public final void visitComponents(int glyphIndex, GlyphCodeList children)
	{
		BinaryReader reader = new BinaryReader(getStream().getSegment(glyphIndex));
		try
		{
			long offset = getTables().getLoca().getOffsets().get(glyphIndex);
			// The glyph's byte length is the difference of consecutive loca offsets, taken as
			// unsigned 32-bit values. For example, offsets 100 and 140 give 40; equal offsets mean
			// an empty glyph with nothing to visit.
			if (MathOps.abs(
							(getTables().getLoca().getOffsets().get(glyphIndex + 1) & 0xffffffffL)
							- (offset & 0xffffffffL) & 0xffffffffL)
					<= 0L)
				return;
			// Absolute position is the table offset plus the glyph's loca offset, wrapped to 32
			// bits.
			reader.setPosition((this.getOffset() & 0xffffffffL) + (offset & 0xffffffffL) & 0xffffffffL);
			short numberOfContours = reader.readInt16();
			if (numberOfContours >= 0)
				return;
			// Skips the bounding box, four int16 values totalling 8 bytes, to reach the first
			// component record.
			reader.setPosition(reader.getPosition() + 8L);
			int flags;
			do
			{
				flags = reader.readUnsignedShort();
				NumericGlyphCode glyphID = new NumericGlyphCode(reader.readUnsignedShort() & 0xffff);
				if (!children.contains(glyphID))
					children.add(glyphID);
				// Bit 32 means more components follow. When it is clear this was the last record,
				// so the argument bytes need not be skipped.
				if ((flags & 0xffff & 32) == 0)
					return;
				// Counts bytes to skip after the flags and glyph ID. Arguments take 4 bytes when
				// bit 1 (word arguments) is set, else 2. A single scale (bit 8) adds 2, separate
				// x/y scales (bit 64) add 4, and a 2x2 matrix (bit 128) adds 8. For example, flags
				// 1|8|32 skip 4+2 = 6 bytes.
				int arguments;
				if ((flags & 0xffff & 1) != 0)
					arguments = 4;
				else
					arguments = 2;
				if ((flags & 0xffff & 8) != 0)
					arguments += 2;
				else if ((flags & 0xffff & 64) != 0)
					arguments += 4;
				if ((flags & 0xffff & 128) != 0)
					arguments += 8;
				reader.setPosition(reader.getPosition() + arguments);
			}
			while ((flags & 0xffff & 32) != 0);
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
	}
	
	/**
	 * Chooses the byte source first. A table that does not own its source reads the glyph's
	 * segment from the stream; otherwise it reads the bytes previously stored in glyphData at
	 * glyphIndex. The single-element arrays act as out parameters that parseGlyph fills.
	 */
	private FontBoundsCalculator readGlyph(int glyphIndex, FontSize glyphContext)
	{
		FontBoundsCalculator glyph = null;
		Content2 source;
		if (!isOwnsSource())
			source = getStream().getSegment(glyphIndex);
		else
			source = new ByteContent(TypeHelper.cast(glyphData.get_Item(glyphIndex), byte[].class));
		BinaryReader reader = new BinaryReader(source);
		try
		{
			int depth = 0;
			FontBoundsCalculator[] glyphs = {glyph};
			int[] nesting = {0};
			parseGlyph(reader, glyphIndex, glyphContext, glyphs, nesting);
			glyph = glyphs[0];
			depth = nesting[0];
			// Every successfully parsed glyph carries the head table's flags.
			glyph.setFlags((int) getTables().getHead().getFlags());
		}
		catch (EndOfStreamException2 e)
		{
			Logger.log(Strings.format("parsing of glyph#{0} failed. exception: {1}",
							   new Object[]{Integer.valueOf(glyphIndex), e.toString()}));
			// On a truncated stream the glyph becomes an empty calculator with scale 1, which
			// encodeGlyph writes out as a zero-length record.
			glyph = new FontBoundsCalculator();
			glyph.setFlags((int) getTables().getHead().getFlags());
			glyph.setScale(1);
		}
		finally
		{
			if (reader != null)
				reader.dispose();
		}
		return glyph;
	}
	
	/**
	 * Finds where the glyph starts and how long it is, reads its header, then fills horizontal and
	 * vertical metrics from hmtx, hhea and OS/2. The reader is left just after the bounding box,
	 * where readSimpleGlyph and readCompositeGlyph expect to start.
	 */
	private GlyphMetrics2 readMetrics(int glyphIndex, BinaryReader reader)
	{
		GlyphMetrics2 metrics = new GlyphMetrics2();
		long num;
		// A CachedPath stream or an owned source gives a reader that holds only this glyph, so the
		// glyph starts at 0 and its length is the reader's length. Otherwise the loca offsets for
		// glyphIndex and glyphIndex + 1 bound it.
		if (TypeHelper.is(getStream(), CachedPath.class))
		{
			metrics.offset = 0L;
			num = reader.getLength() & 0xffffffffL;
		}
		else
		{
			if (!isOwnsSource())
			{
				metrics.offset = getTables().getLoca().getOffsets().get(glyphIndex);
				num = getTables().getLoca().getOffsets().get(glyphIndex + 1);
			}
			else
			{
				metrics.offset = 0L;
				num = reader.getLength() & 0xffffffffL;
			}
		}
		metrics.length = (int) MathOps.abs((num & 0xffffffffL) - (metrics.offset & 0xffffffffL) & 0xffffffffL);
		if (metrics.length > 0)
		{
			// The header is an int16 contour count, which is negative for a composite, followed by
			// four int16 bounding-box values passed to Rectangle2 in file order. A zero-length
			// glyph gets a default rectangle and keeps contourCount 0.
			reader.setPosition((this.getOffset() & 0xffffffffL) + (metrics.offset & 0xffffffffL) & 0xffffffffL);
			metrics.contourCount = reader.readInt16();
			short xmin = reader.readShort();
			short ymin = reader.readShort();
			short xmax = reader.readShort();
			short ymax = reader.readShort();
			metrics.bounds = new Rectangle2(xmin, ymin, xmax, ymax);
		}
		else
			metrics.bounds = new Rectangle2();
		if (getTables().getHmtx() != null)
		{
			// With a single long metric, every glyph takes that advance and the first entry of the
			// separate left-side-bearing array.
			if (getTables().getHmtx().getHMetrics().size() == 1)
			{
				metrics.advance =
						getTables().getHmtx().getHMetrics().get(0).advanceWidth & 0xffff;
				if (getTables().getHmtx().getLeftSideBearings().length > 0)
					metrics.leftBearing = getTables().getHmtx().getLeftSideBearings()[0];
			}
			else if (glyphIndex <= getTables().getHmtx().getHMetrics().size() - 1)
			{
				metrics.advance =
						getTables().getHmtx().getHMetrics().get(glyphIndex).advanceWidth & 0xffff;
				metrics.leftBearing =
						getTables().getHmtx().getHMetrics().get(glyphIndex).leftSideBearing;
			}
			else if (getTables().getHhea() != null)
			{
				int metricCount = getTables().getHmtx().getHMetrics().size();
				metrics.advance = metricCount > 0
						? getTables().getHmtx().getHMetrics().get(metricCount - 1).advanceWidth & 0xffff
						: getTables().getHhea().getAdvanceWidthMax() & 0xffff;
				int num1 = glyphIndex - getTables().getHmtx().getHMetrics().size();
				if (num1 >= 0 && num1 < getTables().getHmtx().getLeftSideBearings().length)
					metrics.leftBearing = getTables().getHmtx().getLeftSideBearings()[num1];
			}
		}
		// OS/2 version 0xFFFF is treated as absent. The vertical extent is |ascender - descender|
		// and topBearing is the ascender; for example, typo values 800 and -200 give width 1000
		// and topBearing 800.
		if (getTables().getOs2() != null &&
			(getTables().getOs2().getVersion() & 0xffff) != 65535L)
		{
			metrics.width = MathOps.abs(getTables().getOs2().getTypoAscender() -
										getTables().getOs2().getTypoDescender());
			metrics.topBearing = getTables().getOs2().getTypoAscender();
		}
		else
		{
			metrics.width =
					MathOps.abs(getTables().getHhea().getAscender() - getTables().getHhea().getDescender());
			metrics.topBearing = getTables().getHhea().getAscender();
		}
		return metrics;
	}
	
	/**
	 * Builds one glyph into glyphs[0] and always sets its bounds and scaled metrics afterwards. A
	 * glyph with bytes and a non-negative contour count is read as an outline, a negative count as
	 * a composite, and zero length as an empty path.
	 */
	private void parseGlyph(BinaryReader reader, int glyphIndex, FontSize glyphContext,
						  FontBoundsCalculator[] glyphs, int[] nesting)
	{
		GlyphMetrics2 metrics = readMetrics(glyphIndex, reader).copy();
		if (metrics.length > 0)
		{
			if (metrics.contourCount > -1)
			{
				// Hinting must be prepared before reading, because the render state used below
				// comes from hintingState and the control values are set on the stream.
				if (glyphContext.isHinting())
					prepareHinting(glyphContext);
				glyphs[0] = new FontBoundsCalculator();
				readSimpleGlyph(reader, glyphIndex, glyphs[0], glyphContext,
								metrics.offset, metrics.contourCount);
				// Boldness widens the outline after decoding but before scaling, so it is measured
				// in font units.
				if (glyphContext.getBoldness() > 0)
					PathOptimizer.apply((BezierPath) glyphs[0].getSource(),
									  glyphContext.getBoldness());
				// The render state is passed only when hinting; applyTransform reads its render
				// mode to decide whether to append phantom points and run the glyph program.
				GraphicsState renderState = hintingState != null ? hintingState.getRenderState() : null;
				applyTransform(glyphs[0], glyphContext,
							   glyphContext.isHinting() ? (renderState != null ? renderState.copy() : null) : null,
							   metrics.copy());
			}
			else
			{
				CompositeGraphic compositeGraphic = new CompositeGraphic();
				glyphs[0] = compositeGraphic;
				readCompositeGlyph(reader, glyphIndex, glyphContext, nesting, compositeGraphic);
				// Reaching the nesting limit marks the composite with scale 1, which encodeGlyph
				// writes out as an empty record.
				if (nesting[0] >= 50)
					glyphs[0].setScale(1);
			}
		}
		else
		{
			glyphs[0] = new FontBoundsCalculator();
			glyphs[0].setDataInfo(
					new FontBoundsCalculator.FontDataInfo(
							getStream(), new NumericGlyphCode(
							glyphIndex), new byte[0]));
			BezierPath source = BezierPath.createEmpty();
			glyphs[0].setSource(source);
		}
		updateBounds(glyphs[0]);
		// Scale factors come from the context matrix's diagonal entries, converted through the
		// stream settings; the same factors are used in applyTransform.
		double scaleX = getStream().getSettings().createScale(
				(float) glyphContext.getMatrix().getM11()).getScale();
		double scaleY = getStream().getSettings().createScale(
				(float) glyphContext.getMatrix().getM22()).getScale();
		// The setters receive values as named in the calls. The left bearing and top bearing are
		// scaled, the advance is widened by twice the boldness and scaled, and the skew gets
		// advance minus left bearing minus (bounds.width - bounds.x), scaled. For example, advance
		// 600, lsb 50 and bounds x 50, width 550 give 50 before scaling.
		glyphs[0].setMaxX(metrics.leftBearing * scaleX);
		glyphs[0].setMaxY(metrics.topBearing * scaleY);
		glyphs[0].setMinX(
				(metrics.advance + glyphContext.getBoldness() * 2) *
				scaleX);
		glyphs[0].setMinY(0.0);
		glyphs[0].setSkew(
				(metrics.advance - metrics.leftBearing - (metrics.bounds.width - metrics.bounds.x)) *
				scaleX);
	}
	
	/**
	 * Stores the outline's computed bounds as the glyph's metrics; encodeGlyph writes these four
	 * values as a record's bounding box.
	 */
	private void updateBounds(FontBoundsCalculator glyph)
	{
		Rectangle2 bounds = new Rectangle2();
		glyph.computeBounds(bounds);
		glyph.setMetrics(bounds);
	}
	
	/**
	 * Decodes a simple outline from just after the header. It reads contour end points, the
	 * instruction bytes (kept only when hinting), the flag array with run-length repeats, and then
	 * the x and y coordinates as deltas made absolute.
	 */
	private void readSimpleGlyph(BinaryReader reader, int glyphIndex,
							  FontBoundsCalculator glyph,
							  FontSize glyphContext, long offset,
							  short count)
	{
		// A zero contour count gives an empty path and leaves the reader where it is.
		if (count == 0)
		{
			glyph.setSource(BezierPath.createEmpty());
			return;
		}
		BezierPath source = BezierPath.createDefault();
		glyph.setSource(source);
		source.count = count;
		source.contourEnds = new int[count];
		for (int index = 0; index < count; index++)
		{
			source.contourEnds[index] = reader.readUnsignedShort();
		}
		int instructionCount = reader.readUnsignedShort();
		if (glyphContext.isHinting())
		{
			source.kinds = new byte[instructionCount & 0xffff];
			for (int index = 0;
				 index < (instructionCount & 0xffff); ++index)
			{
				source.kinds[index] = reader.readUnsignedByte();
			}
		}
		else
		{
			reader.setPosition(
					reader.getPosition() + (instructionCount & 0xffff));
		}
		source.flaggedCount = 0;
		// Point count is the largest contour end index plus one; for example, ends [3, 9] give 10
		// points.
		for (int contourEnd : source.contourEnds)
			if (source.flaggedCount < (contourEnd & 0xffff))
				source.flaggedCount = (contourEnd & 0xffff);
		source.flaggedCount++;
		source.onCurve = new boolean[source.flaggedCount];
		source.closed = new boolean[source.flaggedCount];
		source.flags = new byte[source.flaggedCount];
		for (int i = 0; i < source.flaggedCount; i++)
		{
			byte flags = reader.readUnsignedByte();
			source.flags[i] = flags;
			// Bit 8 means the next byte repeats this flag that many more times. The loop bound
			// stops a repeat count from running past the point count; for example, flag 9 followed
			// by 3 fills four entries.
			if ((flags & 0xff & 8) != 0)
			{
				int repeatFlagCount = reader.readUnsignedByte() & 0xff;
				for (int idx = 0; idx < repeatFlagCount && i + 1 < source.flaggedCount; idx++)
					source.flags[++i] = flags;
			}
		}
		short[] xOffsets = new short[source.flaggedCount];
		source.xs = new double[source.flaggedCount];
		for (int index1 = 0; index1 < source.flaggedCount; index1++)
		{
			// Bit 2 means a one-byte delta whose sign is given by bit 16 (set means positive).
			// Without bit 2, bit 16 means the coordinate repeats the previous one, otherwise an
			// int16 delta follows. For example, deltas 100, -20 and 0 give xs 100, 80 and 80.
			if ((source.flags[index1] & 0xff & 2) != 0)
			{
				if ((source.flags[index1] & 0xff & 16) != 0)
					xOffsets[index1] = (short) (reader.readUnsignedByte() & 0xff);
				else
					xOffsets[index1] =
							(short) -(reader.readUnsignedByte() & 0xff);
			}
			else if ((source.flags[index1] & 0xff & 16) != 0)
				xOffsets[index1] = 0;
			else
				xOffsets[index1] = reader.readInt16();
			if (index1 == 0)
				source.xs[index1] = xOffsets[index1];
			else
				source.xs[index1] = xOffsets[index1] + source.xs[index1 - 1];
		}
		short[] yOffsets = new short[source.flaggedCount];
		source.ys = new double[source.flaggedCount];
		for (int index2 = 0; index2 < source.flaggedCount; index2++)
		{
			// The same scheme for y, with bit 4 for a one-byte delta and bit 32 for its sign or
			// for repeating the previous value.
			if ((source.flags[index2] & 0xff & 4) != 0)
			{
				if ((source.flags[index2] & 0xff & 32) != 0)
					yOffsets[index2] =
							(short) (reader.readUnsignedByte() & 0xff);
				else
					yOffsets[index2] =
							(short) -(reader.readUnsignedByte() & 0xff);
			}
			else if ((source.flags[index2] & 0xff & 32) != 0)
				yOffsets[index2] = 0;
			else
				yOffsets[index2] = reader.readInt16();
			if (index2 == 0)
				source.ys[index2] = yOffsets[index2];
			else
				source.ys[index2] = yOffsets[index2] + source.ys[index2 - 1];
		}
		// Rewinds to the glyph start and captures everything read so far, header, instructions and
		// coordinates included, as raw bytes. encodeGlyph can copy these back unchanged.
		long position = reader.getPosition() & 0xffffffffL;
		reader.setPosition((this.getOffset() & 0xffffffffL) + (offset & 0xffffffffL) & 0xffffffffL);
		byte[] data = reader.readBytes((int) ((position & 0xffffffffL) -
				((this.getOffset() & 0xffffffffL) + (offset & 0xffffffffL) & 0xffffffffL)));
		glyph.setDataInfo(
				new FontBoundsCalculator.FontDataInfo(
						getStream(), new NumericGlyphCode(glyphIndex),
						data));
	}
	
	/**
	 * Scales the outline into device space and, when hinting is active and bit 0 of the render
	 * mode is clear, appends four phantom points and runs the glyph program. With no state,
	 * skipPhantomPoints stays true, so the program is skipped.
	 */
	private void applyTransform(FontBoundsCalculator g, FontSize glyphContext,
								 GraphicsState state, GlyphMetrics2 metrics)
	{
		BezierPath path = (BezierPath) g.getSource();
		boolean skipPhantomPoints = true;
		if (state != null)
			skipPhantomPoints = (state.renderMode & 1) != 0;
		if (glyphContext.isHinting() && !skipPhantomPoints)
		{
			// append the four phantom points used by the glyph program
			path.flaggedCount += 4;
			double[] xs = new double[path.flaggedCount];
			ArrayHelper.copy(path.xs, 0, xs, 0,
									   path.xs.length);
			path.xs = xs;
			double[] ys = new double[path.flaggedCount];
			ArrayHelper.copy(path.ys, 0, ys, 0,
									   path.ys.length);
			path.ys = ys;
			// The phantom points are: left origin at xMin minus the left bearing, then that plus
			// the advance (both at y 0), then a top point at bounds.height + topBearing, and a
			// bottom point that lies width below it.
			path.xs[path.flaggedCount - 4] =
					metrics.bounds.x - metrics.leftBearing;
			path.ys[path.flaggedCount - 4] = 0.0;
			path.xs[path.flaggedCount - 3] =
					path.xs[path.flaggedCount - 4] + metrics.advance;
			path.ys[path.flaggedCount - 3] = 0.0;
			path.xs[path.flaggedCount - 2] = 0.0;
			path.ys[path.flaggedCount - 2] =
					metrics.bounds.height + metrics.topBearing;
			path.xs[path.flaggedCount - 1] = 0.0;
			path.ys[path.flaggedCount - 1] =
					path.ys[path.flaggedCount - 2] - metrics.width;
			boolean[] closed = new boolean[path.flaggedCount];
			ArrayHelper.copy(path.closed, 0, closed, 0,
									   path.closed.length);
			path.closed = closed;
			boolean[] onCurve = new boolean[path.flaggedCount];
			ArrayHelper.copy(path.onCurve, 0, onCurve, 0,
									   path.onCurve.length);
			path.onCurve = onCurve;
		}
		double scaleX = getStream().getSettings().createScale(
				(float) glyphContext.getMatrix().getM11()).getScale();
		double scaleY = getStream().getSettings().createScale(
				(float) glyphContext.getMatrix().getM22()).getScale();
		double skew = getStream().getSettings().createScale(
				(float) glyphContext.getMatrix().getM21()).getScale();
		// x is transformed before y is scaled, so the skew term uses the unscaled y. For example,
		// x 100, y 200, width 1000, scaleX 0.02 and skew 0.001 give 2 + 0.8 = 2.8.
		for (int i = 0; i < path.flaggedCount; i++)
		{
			path.xs[i] = path.xs[i] * scaleX + (metrics.width -
												path.ys[i]) * skew;
			path.ys[i] *= scaleY;
		}
		if (glyphContext.isHinting() && !skipPhantomPoints)
		{
			runGlyphProgram(g, glyphContext, state);
			// Dropping the count hides the phantom points from later users of the path, while the
			// grown arrays keep them.
			path.flaggedCount -= 4;
		}
	}
	
	/**
	 * Runs the glyph's own instructions on its points with the supplied state. With exception mode
	 * 1, runtime errors go to the shared handler and the glyph keeps its current points; otherwise
	 * they propagate.
	 */
	private void runGlyphProgram(FontBoundsCalculator glyph, FontSize glyphContext,
						  GraphicsState state)
	{
		if (state == null)
			return;
		try
		{
			TrueTypeInterpreter ip = new TrueTypeInterpreter(glyph, getStream(),
															 glyphContext,
															 state);
			ip.context.initialize(glyph);
			ip.run();
		}
		catch (RuntimeException e)
		{
			if (LabelSize.getInstance().getExceptionMode() != 1)
				throw e;
			SharedServices.getInstance().getContext().getExceptionHandler().handle(e);
		}
	}
	
	private void prepareHinting(FontSize glyphContext)
	{
		// The cache is reused only when both position and scale of the new placement match the
		// stored one; any change triggers a rebuild.
		GlyphPlacement scale = getStream().getSettings().createScale(
				glyphContext.getSize());
		if (hintingState == null || hintingState.getScale().getPosition() != scale.getPosition() ||
			hintingState.getScale().getScale() != scale.getScale())
		{
			TrueTypeInterpreter ip = null;
			// Room for the four phantom points is added to maxp's maximum point count so the
			// interpreter's point arrays can hold them.
			int pointCount = getStream().getContext().getMaxp().getMaxPoints() & 0xffff;
			pointCount += 4;
			try
			{
				// Without an fpgm table nothing is built, hintingState stays null and this branch
				// repeats on every call.
				if (getTables().getFpgm() != null)
				{
					ip = new TrueTypeInterpreter(
							getTables().getFpgm().getFontProgram(),
							getTables().getFpgm().getStream(), glyphContext);
					// The font program runs only on the first build; later rebuilds for a new
					// scale reuse the new interpreter without running it.
					if (hintingState == null)
						ip.run();
					ip.context.primaryMatrix =
							new MatrixState(
									BezierPath.createWithCount(pointCount));
					ip.context.primaryMatrix.getMatrix().flaggedCount =
							pointCount;
					ip.context.primaryMatrix.getSavedMatrix().flaggedCount =
							pointCount;
					// Each cvt value is multiplied by the scale and snapped to 26.6 fixed point,
					// then written into the stream's lengths array, which the interpreters read as
					// control values.
					if (getStream().getContext().getCvt() != null)
					{
						int valueCount = getStream().getContext().getCvt().getShortCount();
						getStream().setLengths(new double[valueCount]);
						for (int k = 0; k < valueCount; k++)
						{
							double point =
									getStream().getContext().getCvt().getShort(k);
							getStream().getLengths()[k] =
									TrueTypeInterpreter.snapToF26Dot6(
											point *
											scale.getScale());
						}
					}
					if (getTables().getPrep() != null)
					{
						ByteRange program = new ByteRange(
								getTables().getPrep().getControlValueProgram());
						// The prep interpreter is given the font program's context, so it runs
						// against the state fpgm set up; that context is reset afterwards before
						// being cached.
						ip = new TrueTypeInterpreter(program,
															   getStream(),
															   glyphContext, ip.context);
						ip.run();
						ip.context.reset();
					}
					// Stores a clone of the lengths array, so later writes to the stream's array
					// do not change the cached values.
					hintingState = new HintingState(ip.context,
												 TypeHelper.cast(
														 getStream().getLengths().clone(),
														 double[].class),
												 new GlyphPlacement(scale));
				}
			}
			catch (RuntimeException e)
			{
				if (LabelSize.getInstance().getExceptionMode() != 1)
					throw e;
				SharedServices.getInstance().getContext().getExceptionHandler().handle(e);
			}
		}
		else
			getStream().setLengths(TypeHelper.cast(hintingState.getTransform().clone(),
													   double[].class));
	}
	
	/**
	 * Glyphs whose data info is DEFAULT have no key and are never reported as cached.
	 */
	public final boolean isCached(FontBoundsCalculator glyph)
	{
		if (glyph.getDataInfo() !=
			FontBoundsCalculator.FontDataInfo.DEFAULT)
		{
			String key = getKey(glyph);
			return glyphIndexByKey.containsKey(key);
		}
		return false;
	}
	
	/**
	 * Call only after isCached returned true; the index is the 16-bit position of the glyph's
	 * record in glyphData.
	 */
	public final int getCacheIndex(FontBoundsCalculator glyph)
	{
		String key = getKey(glyph);
		return TypeHelper.unbox(glyphIndexByKey.get(key), int.class).intValue();
	}
	
	/**
	 * Reads component records until one lacks bit 32. For each, it builds a transform, parses the
	 * referenced glyph and adds it with that transform to compositeGraphic. nesting is incremented
	 * here and never decremented, so it counts every composite entered during one readGlyph call,
	 * not only the current depth.
	 */
	private void readCompositeGlyph(BinaryReader reader, int glyphIndex,
								  FontSize glyphContext, int[] nesting,
								  CompositeGraphic compositeGraphic)
	{
		++nesting[0];
		int flags;
		do
		{
			flags = reader.readUnsignedShort();
			int glyphRef = reader.readUnsignedShort();
			AffineTransform2 matrix = new AffineTransform2();
			short arg1;
			short arg2;
			// Bit 1 selects two int16 arguments, otherwise two signed bytes.
			if ((flags & 0xffff & 1) != 0)
			{
				arg1 = reader.readInt16();
				arg2 = reader.readInt16();
			}
			else
			{
				arg1 = reader.readSignedByte();
				arg2 = reader.readSignedByte();
			}
			// Bit 8 gives one F2Dot14 scale for both axes, bit 64 separate x and y scales, and bit
			// 128 a full 2x2 matrix.
			if ((flags & 0xffff & 8) != 0)
			{
				matrix.setM11(reader.readF2Dot14());
				matrix.setM22(matrix.getM11());
			}
			else if ((flags & 0xffff & 64) != 0)
			{
				matrix.setM11(reader.readF2Dot14());
				matrix.setM22(reader.readF2Dot14());
			}
			else if ((flags & 0xffff & 128) != 0)
			{
				matrix.setM11(reader.readF2Dot14());
				matrix.setM12(reader.readF2Dot14());
				matrix.setM21(reader.readF2Dot14());
				matrix.setM22(reader.readF2Dot14());
			}
			// The offset factor per axis is the larger absolute matrix entry in its row, doubled
			// when the compared absolute entries are equal. Bit 2 then multiplies by the
			// arguments. For example, m11=1, m12=0, m21=0, m22=1 with arguments 10 and -5 give
			// offsets 10 and -5.
			matrix.setOffsetX(MathOps.max(
					MathOps.abs(matrix.getM11()),
					MathOps.abs(matrix.getM12())));
			matrix.setOffsetY(MathOps.max(
					MathOps.abs(matrix.getM21()),
					MathOps.abs(matrix.getM22())));
			if (MathOps.abs(
					MathOps.abs(matrix.getM11()) -
					MathOps.abs(matrix.getM21())) <= 0.0)
				matrix.setOffsetX(2.0 * matrix.getOffsetX());
			if (MathOps.abs(
					MathOps.abs(matrix.getM21()) -
					MathOps.abs(matrix.getM22())) <= 0.0)
				matrix.setOffsetY(2.0 * matrix.getOffsetY());
			if ((flags & 0xffff & 2) != 0)
			{
				matrix.setOffsetX(matrix.getOffsetX() * arg1);
				matrix.setOffsetY(matrix.getOffsetY() * arg2);
			}
			// Saved here because parsing a component on the shared reader moves it; the reader
			// returns here before the next record.
			long position = reader.getPosition();
			// stop descending into deeply nested components
			if (nesting[0] >= 50)
				break;
			// A component that names the glyph itself is skipped, which prevents direct
			// self-recursion.
			if (glyphIndex != (glyphRef & 0xffff))
			{
				FontBoundsCalculator refGlyph = null;
				if (TypeHelper.is(getStream(), CachedPath.class))
				{
					// For a CachedPath stream each component has its own segment; a missing
					// segment leaves the component out.
					Content2 segment = ((CachedPath) getStream()).getSegment(glyphRef & 0xffff);
					if (segment != null)
					{
						BinaryReader referenceReader =
								new BinaryReader(segment);
						FontBoundsCalculator[] glyphs = {refGlyph};
						parseGlyph(referenceReader,
										  glyphRef & 0xffff,
										  glyphContext,
										  glyphs, nesting);
						refGlyph = glyphs[0];
					}
				}
				else
				{
					FontBoundsCalculator[] glyphs = {refGlyph};
					parseGlyph(reader, glyphRef & 0xffff,
									  glyphContext,
									  glyphs, nesting);
					refGlyph = glyphs[0];
				}
				if (refGlyph != null)
				{
					// Offsets are finally multiplied by the scale for the context's font size.
					double scale =
							getStream().getSettings().createScale(
									glyphContext.getSize()).getScale();
					matrix.setOffsetX(matrix.getOffsetX() * scale);
					matrix.setOffsetY(matrix.getOffsetY() * scale);
					compositeGraphic.getShapes().add(
							new ShapeBinding(refGlyph, matrix));
				}
			}
			reader.setPosition(position);
		}
		while ((flags & 0xffff & 32) != 0);
		// Checks the flags of the last record read. Bit 256 means an int16 instruction count and
		// bytes follow; they are stored on the composite's path. The prep program runs first and
		// its context is reused to run the composite's own instructions.
		if ((flags & 0xffff & 256) != 0 && getStream().getSettings().isHintingEnabled())
		{
			byte[] instructions = new byte[reader.readInt16()];
			for (int i = 0; i < instructions.length; i++)
				instructions[i] = reader.readUnsignedByte();
			((BezierPath) compositeGraphic.getSource()).kinds =
					instructions;
			if (getTables().getPrep() != null)
				try
				{
					TrueTypeInterpreter ip = new TrueTypeInterpreter(getTables().getPrep().getControlValueProgram(),
							getTables().getPrep().getStream(), glyphContext);
					ip.run();
					ip.context.initialize(compositeGraphic);
					ip = new TrueTypeInterpreter(compositeGraphic, this.getStream(), glyphContext, ip.context);
					ip.run();
				}
				catch (RuntimeException e)
				{
					if (LabelSize.getInstance().getExceptionMode() != 1)
						throw e;
					SharedServices.getInstance().getContext().getExceptionHandler().handle(e);
				}
		}
		// Data info carries no raw bytes for composites, so encodeGlyph always rebuilds them from
		// their components.
		compositeGraphic.setDataInfo(
				new FontBoundsCalculator.FontDataInfo(getStream(),
																	  new NumericGlyphCode(
																			  glyphIndex),
																	  null));
	}
	
	/**
	 * Returns the encoded record through data[0] and sets preprocessed[0] to true only when a new
	 * record was appended. A cached key returns the stored bytes with preprocessed false; a glyph
	 * with no key is encoded every time.
	 */
	public final void encodeGlyph(FontBoundsCalculator glyph,
								  byte[][] data,
								  boolean[] preprocessed)
	{
		String key = getKey(glyph);
		if (key != null && glyphIndexByKey.containsKey(key))
		{
			int cachedIndex = TypeHelper.unbox(glyphIndexByKey.get(key), int.class).intValue();
			data[0] = TypeHelper.cast(glyphData.get_Item(cachedIndex & 0xffff), byte[].class);
			preprocessed[0] = false;
		}
		else
		{
			// Scale 1 marks a glyph that failed to parse or passed the composite limit, and it is
			// stored as a zero-length record.
			if (glyph.getScale() == 1)
			{
				data[0] = new byte[0];
				glyphData.addItem(data[0]);
				preprocessed[0] = true;
				if (key != null)
					glyphIndexByKey.put(key, Integer.valueOf(
							glyphData.size() - 1 & 0xffff));
				return;
			}
			ObjectStack contours = new ObjectStack();
			Contour contour = null;
			int prevX = 0;
			int prevY = 0;
			CompositeGraphic compositeGraphic = TypeHelper.as(
					glyph, CompositeGraphic.class);
			// A non-composite glyph read from the stream's parent font file is copied from the raw
			// bytes readSimpleGlyph captured.
			if (compositeGraphic == null && getStream().getParent() != null &&
				glyph.getDataInfo() !=
				FontBoundsCalculator.FontDataInfo.DEFAULT &&
				getStream().getParent() ==
				glyph.getDataInfo().getFontFile())
			{
				ByteStream stream = new ByteStream();
				try
				{
					BinaryWriter writer = new BinaryWriter(stream);
					try
					{
						data[0] = glyph.getDataInfo().getData();
						writer.writeBytes(data[0]);
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			else if (compositeGraphic != null &&
					 compositeGraphic.getShapes().size() > 0)
			{
				ByteStream stream = new ByteStream();
				try
				{
					BinaryWriter writer = new BinaryWriter(stream);
					try
					{
						// Writes a composite record with contour count -1 and the metrics as its
						// bounding box.
						writer.writeShort((short) -1);
						writer.writeShort(TypeHelper.toShort(glyph.getMetrics().x));
						writer.writeShort(TypeHelper.toShort(glyph.getMetrics().y));
						writer.writeShort(TypeHelper.toShort(glyph.getMetrics().width));
						writer.writeShort(TypeHelper.toShort(glyph.getMetrics().height));
						for (int i = 0;
							 i < compositeGraphic.getShapes().size(); i++)
						{
							ShapeBinding shape =
									compositeGraphic.getShapes().get(i);
							// Each component uses flags 1|128|2 = 131 (word arguments, 2x2 matrix,
							// x/y offsets), plus 32 for all but the last, which gives 163.
							int flags = (1 & 0xffff) & 0xffff;
							flags = (flags & 0xffff | 128) & 0xffff &
									0xffff;
							flags = (flags & 0xffff | 2) & 0xffff;
							if (i < compositeGraphic.getShapes().size() - 1)
								flags = (flags & 0xffff | 32) & 0xffff;
							writer.writeUnsignedShort(flags);
							String code = getKey(compositeGraphic.getShapes().get(i).getShape());
							// Every component must already have been encoded, since its record
							// index is taken from glyphIndexByKey.
							writer.writeUnsignedShort(
									TypeHelper.unbox(glyphIndexByKey.get(code), int.class).intValue());
							int offsetX = TypeHelper.toInt(shape.getMatrix().getOffsetX());
							int offsetY = TypeHelper.toInt(shape.getMatrix().getOffsetY());
							writer.writeShort((short) offsetX);
							writer.writeShort((short) offsetY);
							writer.writeF2Dot14(shape.getMatrix().getM11());
							writer.writeF2Dot14(shape.getMatrix().getM12());
							writer.writeF2Dot14(shape.getMatrix().getM21());
							writer.writeF2Dot14(shape.getMatrix().getM22());
						}
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
					stream.close();
					data[0] = stream.toArray();
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			else
			{
				// Otherwise rebuilds a simple outline from the path segments. Point2D2 ends the
				// current contour, Offset and Vector2D add on-curve points, and AffineMatrix adds
				// a curve.
				for (MutablePoint mutablePoint : (Iterable<MutablePoint>) glyph.getBounds().getSegments())
				{
					if (TypeHelper.is(mutablePoint, Point2D2.class))
					{
						contour = null;
						continue;
					}
					if (contour == null)
					{
						contour = new Contour();
						contours.addItem(contour);
					}
					Offset offset;
					if ((offset = TypeHelper.as(mutablePoint, Offset.class)) != null)
					{
						int[] iArray = new int[]{prevX};
						int[] iArray4 = new int[]{prevY};
						addPoint(contour, TypeHelper.toInt(offset.getX()),
								 TypeHelper.toInt(offset.getY()), (byte) 1, iArray,
								 iArray4);
						prevX = iArray[0];
						prevY = iArray4[0];
						continue;
					}
					Vector2D vector2d;
					if ((vector2d = TypeHelper.as(mutablePoint, Vector2D.class)) != null)
					{
						int[] iArray = new int[]{prevX};
						int[] iArray5 = new int[]{prevY};
						addPoint(contour, TypeHelper.toInt(vector2d.getX()),
								 TypeHelper.toInt(vector2d.getY()), (byte) 1, iArray,
								 iArray5);
						prevX = iArray[0];
						prevY = iArray5[0];
						continue;
					}
					AffineMatrix affineMatrix;
					if ((affineMatrix = TypeHelper.as(mutablePoint, AffineMatrix.class)) != null)
					{
						// A cubic curve is approximated by two off-curve points (3*c1+p0)/4 and
						// (3*c2+p3)/4 plus its on-curve end. For example, p0 (0,0), c1 (40,0), c2
						// (60,100) and p3 (100,100) give (30,0), (70,100) and (100,100).
						int x0 = prevX;
						int y0 = prevY;
						int[] iArray = new int[]{prevX};
						int[] iArray5 = new int[]{prevY};
						addPoint(contour,
								 TypeHelper.toInt(
										 (affineMatrix.getX1() *
										  3.0 + x0) /
										 4.0),
								 TypeHelper.toInt(
										 (affineMatrix.getY1() *
										  3.0 + y0) /
										 4.0), (byte) 0, iArray,
								 iArray5);
						int x1 = iArray[0];
						int y1 = iArray5[0];
						iArray[0] = x1;
						iArray5[0] = y1;
						addPoint(contour, TypeHelper.toInt(
										 (affineMatrix.getX2() * 3.0 +
										  affineMatrix.getX3()) / 4.0),
								 TypeHelper.toInt(
										 (affineMatrix.getY2() *
										  3.0 +
										  affineMatrix.getY3()) /
										 4.0),
								 (byte) 0, iArray, iArray5);
						int x2 = iArray[0];
						int y2 = iArray5[0];
						iArray[0] = x2;
						iArray5[0] = y2;
						addPoint(contour, TypeHelper.toInt(
										 affineMatrix.getX3()),
								 TypeHelper.toInt(
										 affineMatrix.getY3()),
								 (byte) 1, iArray, iArray5);
						prevX = iArray[0];
						prevY = iArray5[0];
					}
				}
				ByteStream stream = new ByteStream();
				try
				{
					BinaryWriter writer = new BinaryWriter(stream);
					try
					{
						// No contours produce a zero-length record.
						if (contours.size() > 0)
						{
							writer.writeShort((short) contours.size());
							writer.writeShort(TypeHelper.toShort(glyph.getMetrics().x));
							writer.writeShort(TypeHelper.toShort(glyph.getMetrics().y));
							writer.writeShort(TypeHelper.toShort(glyph.getMetrics().width));
							writer.writeShort(TypeHelper.toShort(glyph.getMetrics().height));
							// End indices are cumulative point counts minus one; contours of 4 and
							// 3 points give 3 and 6.
							int endOfContour = 0;
							Iterator tempVar = contours.iterator();
							try
							{
								while (tempVar.hasNext())
								{
									endOfContour += ((Contour) tempVar.next()).size();
									writer.writeUnsignedShort(
											endOfContour - 1 & 0xffff);
								}
							}
							finally
							{
								if (TypeHelper.as(tempVar, Disposable.class) != null)
									((Disposable) tempVar).dispose();
							}
							// The instruction length is written as zero, so no hinting
							// instructions are emitted.
							writer.writeUnsignedShort(0);
							tempVar = contours.iterator();
							try
							{
								while (tempVar.hasNext())
								{
									Contour contour2 = (Contour) tempVar.next();
									// One flag byte per point with no repeat runs. Only the
									// on-curve bit can be set, so every coordinate follows as an
									// int16 delta.
									for (int i = 0; i < contour2.size(); i++)
										writer.writeRawByte(contour2.getPoint(i).copy().flags);
								}
							}
							finally
							{
								if (TypeHelper.as(tempVar, Disposable.class) != null)
									((Disposable) tempVar).dispose();
							}
							tempVar = contours.iterator();
							try
							{
								while (tempVar.hasNext())
								{
									Contour contour3 = (Contour) tempVar.next();
									for (int i = 0; i < contour3.size(); i++)
										writer.writeShort((short) contour3.getPoint(i).copy().x);
								}
							}
							finally
							{
								if (TypeHelper.as(tempVar, Disposable.class) != null)
									((Disposable) tempVar).dispose();
							}
							tempVar = contours.iterator();
							try
							{
								while (tempVar.hasNext())
								{
									Contour contour4 = (Contour) tempVar.next();
									for (int i = 0; i < contour4.size(); i++)
										writer.writeShort((short) contour4.getPoint(i).copy().y);
								}
							}
							finally
							{
								if (TypeHelper.as(tempVar, Disposable.class) != null)
									((Disposable) tempVar).dispose();
							}
						}
					}
					finally
					{
						if (writer != null)
							writer.dispose();
					}
					stream.close();
					data[0] = stream.toArray();
				}
				finally
				{
					if (stream != null)
						stream.dispose();
				}
			}
			// New records are appended and keyed by their position, which readData later preserves
			// as write order.
			glyphData.addItem(data[0]);
			preprocessed[0] = true;
			if (key != null)
				glyphIndexByKey.put(key, Integer.valueOf(glyphData.size() - 1 &
											  0xffff));
		}
	}
	
	/**
	 * Builds the cache key from the font file's hash code and the glyph code, joined by a hyphen.
	 * The encoding must be a NumericGlyphCode or the cast throws.
	 */
	private static String getKey(FontBoundsCalculator glyph)
	{
		if (glyph.getDataInfo() !=
			FontBoundsCalculator.FontDataInfo.DEFAULT)
		{
			int hash = glyph.getDataInfo().getFontFile().
					hashCode();
			int code = ((NumericGlyphCode) glyph.getDataInfo().getEncoding()).getCode();
			return Strings.format("{0}-{1}", new Object[]{Integer.valueOf(hash),
							 Integer.valueOf(code)});
		}
		return null;
	}
	
	/**
	 * Stores the point as a delta from the previous absolute position and advances that position.
	 * For example, previous (100,50) and new (130,40) store (30,-10).
	 */
	private static void addPoint(Contour points, int x, int y, byte flags,
								 int[] previousX, int[] previousY)
	{
		GlyphPoint point = new GlyphPoint();
		point.flags =
				(byte) (point.flags & 0xff |
						flags & 0xff);
		point.x = x - previousX[0];
		point.y = y - previousY[0];
		points.addPoint(point.copy());
		previousX[0] = x;
		previousY[0] = y;
	}
	
	/**
	 * An owned source is rebuilt by writing every glyphData record back to back in index order and
	 * passing the writer and stream to finishData.
	 */
	@Override
	public void readData(byte[][] data, long[] offset,
							 long[] cachedOffset)
	{
		if (!isOwnsSource())
			super.readData(data, offset, cachedOffset);
		else
		{
			ByteStream stream = new ByteStream();
			try
			{
				BinaryWriter writer = new BinaryWriter(stream, true);
				try
				{
					Iterator iterator = glyphData.iterator();
					try
					{
						while (iterator.hasNext())
							writer.writeBytes((byte[]) iterator.next());
					}
					finally
					{
						if (TypeHelper.as(iterator, Disposable.class) != null)
							((Disposable) iterator).dispose();
					}
					finishData(writer, stream, data, offset,
									 cachedOffset);
				}
				finally
				{
					if (writer != null)
						writer.dispose();
				}
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}
	}
	
	/**
	 * Snapshot made by prepareHinting: the interpreter context after prep, the scaled control
	 * values and the placement they were computed for.
	 */
	private static class HintingState
	{
		private GraphicsState renderState;
		private double[] lengths;
		private GlyphPlacement placement;
		
		public HintingState(GraphicsState renderState,
										  double[] lengths, GlyphPlacement placement)
		{
			this.renderState = renderState;
			this.lengths = lengths;
			this.placement = placement;
		}
		
		public final GraphicsState getRenderState()
		{
			return renderState;
		}
		
		public final double[] getTransform()
		{
			return lengths;
		}
		
		public final GlyphPlacement getScale()
		{
			return placement;
		}
	}
	
	/**
	 * A point for encoding, with flags and x, y stored as deltas from the previous point, as set
	 * by addPoint.
	 */
	private static class GlyphPoint extends TypedBase
			implements Cloneable
	{
		public byte flags;
		public int x;
		public int y;

		public GlyphPoint()
		{
		}
		
		public void copyTo(GlyphPoint target)
		{
			target.flags = this.flags;
			target.x = this.x;
			target.y = this.y;
		}
		
		public GlyphPoint copy()
		{
			GlyphPoint target = new GlyphPoint();
			copyTo(target);
			return target;
		}
		
		@Override
		public Object clone()
		{
			return this.copy();
		}
		
		private boolean sameAs(GlyphPoint other)
		{
			return other.flags == this.flags && other.x == this.x &&
				   other.y == this.y;
		}
		
		@Override
		public boolean equals(Object other)
		{
			if (this == other)
				return true;
			if (!(other instanceof GlyphPoint))
				return false;
			return sameAs((GlyphPoint) other);
		}
		
		@Override
		public int hashCode()
		{
			return super.hashCode();
		}
		
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		
		@Override
		public void CloneTo(Object target)
		{
			copyTo((GlyphPoint) target);
		}
	}
	
	/**
	 * Points of one contour in order. addPoint stores a copy, so callers may reuse or change their
	 * instance.
	 */
	private static class Contour extends ObjectList
	{
		private ItemList<GlyphPoint> points = new ItemList<>();
		
		public final void addPoint(GlyphPoint point)
		{
			points.addItem(point.copy());
		}
		
		@Override
		public final int size()
		{
			return points.size();
		}
		
		public final GlyphPoint getPoint(int index)
		{
			return points.get_Item(index);
		}
		
		@Override
		public Object get_Item(int index)
		{
			return getPoint(index);
		}
	}
	
	/**
	 * Per-glyph values from readMetrics. offset is where the glyph starts, length its byte count
	 * and contourCount is negative for composites. width is the vertical extent from ascender to
	 * descender, while advance and the bearings are in font units. copyTo shares the bounds
	 * rectangle rather than copying it.
	 */
	private static class GlyphMetrics2 extends TypedBase implements Cloneable
	{
		public long offset;
		public int length;
		public short contourCount;
		public double leftBearing;
		public double topBearing;
		public double advance;
		public double width;
		public Rectangle2 bounds;

		public GlyphMetrics2()
		{
		}
		
		public void copyTo(GlyphMetrics2 target)
		{
			target.offset = this.offset;
			target.length = this.length;
			target.contourCount = this.contourCount;
			target.leftBearing = this.leftBearing;
			target.topBearing = this.topBearing;
			target.advance = this.advance;
			target.width = this.width;
			target.bounds = this.bounds;
		}
		
		public GlyphMetrics2 copy()
		{
			GlyphMetrics2 target = new GlyphMetrics2();
			copyTo(target);
			return target;
		}
		
		@Override
		public Object clone()
		{
			return this.copy();
		}
		
		private boolean sameAs(GlyphMetrics2 other)
		{
			return other.offset == this.offset &&
				   other.length == this.length &&
				   other.contourCount == this.contourCount &&
				   other.leftBearing == this.leftBearing &&
				   other.topBearing == this.topBearing &&
				   other.advance == this.advance &&
				   other.width == this.width &&
				   DelegateUtils.areEqual(other.bounds,
														  this.bounds);
		}
		
		@Override
		public boolean equals(Object other)
		{
			if (this == other)
				return true;
			if (!(other instanceof GlyphMetrics2))
				return false;
			return sameAs((GlyphMetrics2) other);
		}
		
		@Override
		public int hashCode()
		{
			return super.hashCode();
		}
		
		@Override
		public Object Clone()
		{
			return this.copy();
		}
		
		@Override
		public void CloneTo(Object target)
		{
			copyTo((GlyphMetrics2) target);
		}
	}
}
