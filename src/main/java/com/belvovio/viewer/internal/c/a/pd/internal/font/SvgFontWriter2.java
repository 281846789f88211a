package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int16Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int32Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.UInt16Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlWriterSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SvgFontWriter2
{
	private TrueTypeFont font;
	
	private XmlWriter writer;
	private MemoryStream2 buffer;
	
	private static Encoding2 formatter = Encoding2.getDefault();

	
	public boolean groupsClosed = false;
	public boolean svgOpen, defsOpen, fontOpen;

	private String svgText, fontId; 
	private KerningTable charMap = null;
	
	private class KernPair 
	{
		public String leftGlyph, rightGlyph;
		public short kerning;
		public KernPair(String leftGlyph, String rightGlyph, short kerning) 
		{
			this.leftGlyph = leftGlyph;
			this.rightGlyph = rightGlyph;
			this.kerning = kerning;
		}
	}

	private List<KernPair> kernPairs = new ArrayList<KernPair>();
	private GenericDictionary<Long, String> glyphNames = new GenericDictionary<Long, String>();

	private boolean glyphNamed;		
	
	public SvgFontWriter2(TrueTypeFont font)
	{
		this.font = font;
		initialize();
	}

	/**
	 * Initializes the writer.
	 */
	private void initialize()
	{
		charMap = font.getTables().getKerning();
		
		svgText = null;
		buffer = new MemoryStream2();
		
		XmlWriterSettings settings = new XmlWriterSettings();
		configureWriter(settings);

		writer = XmlWriter.create(buffer, settings);

		writeHeader();
	}

	/**
	 * Gets the formatted svg xml-document.
	 * 
	 * @return Svg xml-document.
	 */
	public String getSvgText()
	{
		// The first call closes the open elements, flushes and disposes the buffer, and caches the
		// text. Later calls return that cached string, so nothing written after the first call
		// reaches it.
		if (svgText == null)
		{
			if (!groupsClosed)
			{
				// The elements must be closed before the flush, or the buffered XML ends with open
				// tags.
				closeOpenGroups();
			}

			try
			{
				writer.flush();
				buffer.close();

				svgText = formatter.getString(buffer.toArray());
			}
			finally
			{
				buffer.dispose();
			}
		}
		
		return svgText;
	}

	/**
	 * @return Text encoding instance of the Svg.
	 */
	public Encoding2 getFormatter()
	{
		return formatter;
	}

	/**
	 * Writes the start of the xml document.
	 */
	private void writeHeader()
	{
		// Indentation is not left to the writer: glyph, hkern and closing tags add their own
		// newlines and spaces through writeRaw.
		writer.setIndent(false);

		writer.writeDocType("svg", "-//W3C//DTD SVG 1.1//EN", "http://www.w3.org/Graphics/SVG/1.1/DTD/svg11.dtd", null);
		writer.writeStartElementNs("svg", "http://www.w3.org/2000/svg");
		svgOpen = true;
		writer.writeAttributeNs("xmlns", "xlink", null, "http://www.w3.org/1999/xlink");
		writer.writeAttributeString("version", "1.1");
		// write helpful metadata
		writer.writeStartElement("metadata");
		writer.writeComment(StringHelper.format("Created by Glyphworks at {0}", DateTime.now().toString()));
		writer.writeEndElement();
		// start font definition
		writer.writeStartElement("defs");
		defsOpen = true;
		groupsClosed = false;
	}

	/**
	 * Closes the currently open groups. This method should be called in order to complete the xml document.
	 */
	private void closeOpenGroups()
	{
		// Elements close innermost first (font, defs, svg), the reverse of the order they were
		// opened in.
		if (fontOpen)
		{
			writer.writeRaw(newlineIndent(ElementKind.Font));
			writer.writeEndElement();
		}

		if (defsOpen)
		{
			writer.writeRaw(newlineIndent(ElementKind.Defs));
			writer.writeEndElement();
		}

		if (svgOpen)
		{
			writer.writeRaw(newlineIndent(ElementKind.Svg));
			writer.writeEndElement();
		}

		groupsClosed = true;
	}

	/**
	 * Adjusts xml writer settings.
	 * 
	 * @param settings
	 *            Writer settings to adjust.
	 */
	private void configureWriter(XmlWriterSettings settings)
	{
		settings.setOmitXmlDeclaration(true);
		settings.setEncoding(formatter);
	}

	/**
	 * Writes font-element start tag.
	 */
	public void writeFontElement()
	{
		writer.writeStartElement("font");
		fontOpen = true;

		// fontId is only set here. writeFontFaceElement falls back to it for an empty family name,
		// so this method has to run first.
		fontId = FontHinter.getFontId(font);

		writer.writeAttributeString("id", fontId);

		// Set the default horizontal advance.
		// This will only be correct if the font is monospace.
		// Otherwise it is just a best guess.
		int advance = (int) computeAverageAdvance(font);
		writer.writeAttributeString("horiz-adv-x", Int32Formatter.toString(advance));
	}

	/**
	 * Writes font-face element and nested metric attributes.
	 */
	public void writeFontFaceElement()
	{
		writer.writeStartElement("font-face");

		// Font family name
		String family = FontHinter.getFamilyName(font);
		if (StringHelper.isNullOrEmpty(family))
		{
			// Error - we don't have a valid family name.
			// Just use the unique font id.
			family = fontId;
		}

		writer.writeAttributeString("font-family", family);

		writer.writeAttributeString("font-weight", FontHinter.getFontWeight(font));

		writer.writeAttributeString("units-per-em", UInt16Formatter.toString(font.getHead().getUnitsPerEm()));
		writeFontStyle();

		// Get global ascent and descent
		double ascent = 0, descent = 0;
		double ascentBox[] = { 0 }, descentBox[] = { 0 };
		
		FontHinter.getAscentDescent(font, ascentBox, descentBox);

		ascent = ascentBox[0];
		descent = descentBox[0];
		
		// Zero ascent or descent leaves the attribute out. Non-zero values are truncated to short.
		if (ascent != 0)
		{
			writer.writeAttributeString("ascent", Int16Formatter.toString((short) ascent));
		}

		if (descent != 0)
		{
			writer.writeAttributeString("descent", Int16Formatter.toString((short) descent));
		}

		Os2Table os2 = font.getTables().getOs2();
		if (os2 != null)
		{
			if (os2.getUsWidthClass() != 0)
				writer.writeAttributeString("font-stretch",
									FontHinter.getFontStretch(os2.getUsWidthClass()));

			// Panose is written only when at least one byte is non-zero.
			if (hasNonZeroByte(os2.getPanose()))
				writer.writeAttributeString("panose-1",
									toByteString(os2.getPanose()));

			// cap-height
			if (os2.getSCapHeight() != 0)
				writer.writeAttributeString("cap-height",
									Int16Formatter.toString(os2.getSCapHeight()));
		}

		// x-height
		int xHeight = 1024;

		// OS/2 table x-height might be 0
		if (os2 != null && os2.getSxHeight() != 0)
		{
			// Unsigned 16bit
			xHeight = os2.getSxHeight() & 0xffff;
		}

		writer.writeAttributeString("x-height", Int32Formatter.toString(xHeight));

		// font-bbox attribute is head.xMin, yMin, xMax, yMax
		// i.e. the bounding box for all glyphs in the font
		BoundingBox bbox = font.getHead().getBoundingBox();

		if (!MathUtils.isEmpty(bbox))
		{
			writer.writeAttributeString("bbox", SvgFontHelper.toString(bbox));
		}

		PostTable post = font.getTables().getPost();
		if (post != null)
		{
			if (post.getUnderlineThickness() != 0)
				writer.writeAttributeString("underline-thickness",
									Int16Formatter.toString(post.getUnderlineThickness()));

			if (post.getUnderlinePosition() != 0)
				writer.writeAttributeString("underline-position",
									Int16Formatter.toString(post.getUnderlinePosition()));
		}

		writeUnicodeRange();

		writer.writeEndElement();
	}

	/**
	 * Writes the <code>missing-glyph</code> element from glyph 0.
	 */
	public void writeGlyphsSection()
	{
		// This writes a missing-glyph element for glyph 0, with its advance and outline.
		writeGlyphOpenTag(true);

		// default advance
		DrawingObject glyph0 = font.getGlyph(new LongObject(0));
		writeHorizAdvAttr(glyph0);
		
		// empty tags
		writeSelfClosingEnd();
	}

	/**
	 * Writes the glyph elements from the cmap table if possible,
	 * otherwise from the glyph names of the post table.
	 */
	public void writeMissingGlyph()
	{
		CmapTable cmapTable = font.getTables().getCmapTable();

		// The post table names are used only when there is no cmap, or when no cmap code produced
		// a written glyph.
		if (cmapTable != null)
		{
			if (writeCmapGlyphs(cmapTable))
				return;
		}
		// else this is a post table font (no Unicode values)

		PostTable post = font.getTables().getPost();
		if (post != null)
		{
			writeGlyphNames(post);
		}
	}

	public void writeKerning()
	{
		if (charMap != null)
		{
			collectKernPairs();
		}

		for (KernPair pair : kernPairs)
		{
			writeKernPair(pair);
		}
	}
	
	/**
	 * Attempts to write Unicode cmap glyph data to Svg.
	 * 
	 * @param cmapTable
	 * @return Method has actions
	 */
	private boolean writeCmapGlyphs(CmapTable cmapTable)
	{
		boolean hasGlyphs = false;

		int platformId = 1, encodingId = 0;
		boolean _is3_0Table[] = { true };
		int platformIds[] = { 0 };
		int encodingIds[] = { 0 };
		
		// Only the returned subtable is used afterwards. The platform, encoding and 3-0 values
		// copied out below are not read again.
		CmapSubtable table = FontHinter.findSubtable(cmapTable, _is3_0Table, platformIds, encodingIds);
		
		boolean is3_0Table = _is3_0Table[0];
		platformId = platformIds[0];
		encodingId = encodingIds[0];
		
		if (table == null)
		{
			return false;
		}

		Iterator<Long> uniChars = table.getCodes().iterator();
		while (uniChars.hasNext())
		{
			long uniChar = (long) uniChars.next();
			
			long glyphIndex = table.getGlyph(uniChar);

			// skip unmapped glyphIndex-reference
			if (glyphIndex == LongObject.getZero().getValue())
				continue;

			// get glyphData of the current glyphIndex-reference
			DrawingObject glyphData = font.getGlyph(new LongObject(glyphIndex));
			
			// skip unmapped outline
			if (glyphData == null)
				continue;

			// write the glyph to output
			writeGlyphOpenTag(false);
			// The entity is already in reference form, so writeGlyphAttrs writes it unescaped.
			String entity = entityFor(uniChar);
			
			// writes the attributes and closes the tag
			writeGlyphAttrs(glyphData, entity, true);
			
			// self-closing tag
			writeSelfClosingEnd();

			if (!hasGlyphs)
			{
				hasGlyphs = true;
			}

			if (charMap != null)
			{
				// The map is keyed by glyph index. When several codes share a glyph, the last
				// code's entity is the one kept.
				glyphNames.set_Item(glyphIndex, entity);
			}
		}

		if (charMap != null)
		{
			collectKernPairs();
		}

		return hasGlyphs;
	}

	/**
	 * Writes glyph names from post table.
	 * 
	 * @param post
	 */
	private void writeGlyphNames(PostTable post)
	{
		boolean hasGlyphs = false;

		// The loop starts at 1, so glyph 0 never becomes a named glyph.
		for (long i = 1; i < font.getGlyphCount(); i++)
		{
			String glyphName = post.getGlyphName(i);
			// Skip the .notdef glyph
			if (glyphName != GlyphName.getNotdef().getName())
			{
				// Skip glyphs without data
				DrawingObject glyphData = font.getGlyph(new LongObject(i));
				if (glyphData == null)
				{
					continue;
				}

				// write the glyph to output
				writeGlyphOpenTag(false);
				writeGlyphAttrs(glyphData, glyphName, false);
				writeSelfClosingEnd();

				if (!hasGlyphs)
				{
					hasGlyphs = true;
				}

				if (charMap != null)
				{
					glyphNames.set_Item(i, glyphName);
				}
			}
		}

		if (charMap != null)
		{
			collectKernPairs();
			// This switches the hkern attributes to g1/g2 and turns on escaping of glyph names.
			glyphNamed = true;
		}
	}

	/**
	 * Writes opening glyph-element.
	 * 
	 * @param isMissingGlyph
	 */
	private void writeGlyphOpenTag(boolean isMissingGlyph)
	{
		String indent = newlineIndent(ElementKind.Glyph);
		if (!isMissingGlyph)
			writer.writeRaw(indent + "<" + "glyph");
		else
			writer.writeRaw(indent + "<" + "missing-glyph");
	}

	/**
	 * Writes self-closing end-element tag.
	 */
	private void writeSelfClosingEnd()
	{
		writer.writeRaw(" />");
	}

	private String newlineIndent(ElementKind kind)
	{
		return "\r\n" + StringHelper.repeat(' ', indentDepth(kind));
	}

	private int indentDepth(ElementKind kind)
	{
		// hkern lines share the glyph indentation.
		if (kind == ElementKind.HKern)
		{
			kind = ElementKind.Glyph;
		}

		// Depth is ordinal times 2: Svg 0, Defs 2, Font 4, Glyph 6 spaces. Reordering ElementKind
		// changes the output.
		return kind.ordinal() * 2;
	}

	/**
	 * Writes horizontal advancement.
	 * 
	 * @param glyphData
	 *            The target glyph.
	 */
	private void writeHorizAdvAttr(DrawingObject glyphData)
	{
		writer.writeRaw(StringHelper.format(" {0}=\"{1}\"",
							"horiz-adv-x",
							DoubleHelper.toString(glyphData.getSkew())));

		writePathAttr(glyphData);
	}

	/**
	 * Writes glyphdata as the element attributes.
	 * 
	 * @param glyphData
	 *            Font glyph.
	 * @param name
	 *            Unicode.
	 * @param isUnicode
	 */
	private void writeGlyphAttrs(DrawingObject glyphData, String name, boolean isUnicode)
	{
		String glyphName = "glyph-name";

		if (isUnicode)
		{
			// unicode or glyph-name
			glyphName = "unicode";
		}

		// Unicode values come from entityFor and are already escaped; escaping them again would
		// turn "&#38;" into "&amp;#38;".
		writer.writeRaw(StringHelper.format(" {0}=\"{1}\"", glyphName, isUnicode ? name : escapeAttribute(name)));

		// horizontal advancement
		writer.writeRaw(StringHelper.format(" {0}=\"{1}\"",
							"horiz-adv-x",
							DoubleHelper.toString(glyphData.getSkew())));

		writePathAttr(glyphData);
	}

	/**
	 * Writes path attribute data.
	 * 
	 * @param glyphData
	 *            Pathpoints.
	 */
	private void writePathAttr(DrawingObject glyphData)
	{
		String pathData = buildPathData(glyphData);

		if (!StringHelper.isNullOrEmpty(pathData))
			writer.writeRaw(StringHelper.format(" {0}=\"{1}\"", "d", pathData));
	}

	/**
	 * Writes style attribute name and value to output xml stream.
	 */
	private void writeFontStyle()
	{
		String e = "font-style";

		Os2Table os2 = font.getTables().getOs2();
		// When fsSelection is non-zero, only bits 0, 6 and 9 are checked, in that order. If none
		// is set, no attribute is written, and the flags and name fallbacks are skipped.
		if (os2 != null && os2.getFsSelection() != 0)
		{
			// Italic
			if (MathUtils.isBitSet(os2.getFsSelection(), 0))
			{
				writer.writeAttributeString(e, "italic");
				return;
			}

			// Normal
			if (MathUtils.isBitSet(os2.getFsSelection(), 6))
			{
				writer.writeAttributeString(e, "normal");
				return;
			}

			if (MathUtils.isBitSet(os2.getFsSelection(), 9))
			{
				writer.writeAttributeString(e, "oblique");
				return;
			}
		}
		else if ((font.getFlags() & 0x4) != 0)
		{
			writer.writeAttributeString(e, "Italic".toLowerCase());
			return;
		}
		else if (!StringHelper.isNullOrEmpty(font.getFontName()))
		{
			// Ideally 'Italic' or 'Oblique' would be solid
			// words but sometimes these names are split into parts
			// like 'Rockwell Extra Bold Italic'
			String v = "Italic";

			// Look for italic name before oblique
			if (font.getFontName().indexOf(v, 1) != -1)
			{
				writer.writeAttributeString(e, v.toLowerCase());
				return;
			}

			v = "oblique";

			if (font.getFontName().indexOf(v, 1) != -1)
			{
				writer.writeAttributeString(e, v);
				return;
			}
		}

		// no style tag
	}

	/**
	 * Writes the <code>unicode-range</code> attribute.
	 */
	private void writeUnicodeRange()
	{
		UnicodeRange[] ranges = FontHinter.getUnicodeRanges(font);

		// With no ranges the attribute is omitted. Each range is formatted like "U+0020-007E", and
		// ranges are separated by commas.
		if (ranges.length != 0)
		{
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < ranges.length; i++)
			{
				builder.append("U+");
				builder.append(StringHelper.format("{0}-{1}", IntParser.toString(ranges[i].start, "X4"), IntParser.toString(ranges[i].end, "X4")));
				if (i != ranges.length - 1)
				{
					builder.append(',');
				}
			}

			writer.writeAttributeString("unicode-range", builder.toString());
		}
	}

	/**
	 * @param bytes
	 * @return If any member of the given array has non-zero value.
	 */
	private static boolean hasNonZeroByte(byte[] bytes)
	{
		for (byte value : bytes)
		{
			if (value != 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @param bytes
	 * @return String representation of the given byte array.
	 */
	private static String toByteString(byte[] bytes)
	{
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
		{
			// Java bytes are signed, so 0x80 is appended as "-128".
			builder.append(bytes[i]);
			if (i != bytes.length - 1)
			{
				builder.append(' ');
			}
		}

		return builder.toString();
	}

	/**
	 * Computes the average advance width.
	 * 
	 * @param font
	 *            Font instance to prepare data from.
	 * @return Average advance.
	 */
	private static double computeAverageAdvance(TrueTypeFont font)
	{
		Os2Table os2 = font.getTables().getOs2();
		
		//already given
		if (os2 != null && os2.getXAvgCharWidth() != 0)
			return os2.getXAvgCharWidth();

		HmtxTable hmtx = font.getTables().getHmtx();
		
		if (font.getTables().getGlyphTable() != null && hmtx != null)
		{
			// Glyphs with zero advance are left out of both the sum and the count. The division is
			// integer, so 1500 and 1001 average to 1250.
			int totalAdvance = 0;
			int nGoodSpaces = 0;
			
			for (int i = 0; i < font.getGlyphCount(); i++)
			{
				int advance = FontHinter.getAdvanceWidth (font, i);
				
				if (advance != 0)
				{
					totalAdvance += advance;
					nGoodSpaces++;
				}
			}
			
			//to avoid devision by zero crash
			if (nGoodSpaces != 0)
				return totalAdvance / nGoodSpaces;

			return 1000.0;
		}

		return 1000.0;
	}

	/**
	 * Constructs the path data for the svg source.
	 * 
	 * @param glyph
	 *            Target glyph.
	 * @return Path instructions data.
	 */
	private String buildPathData(DrawingObject glyph)
	{
		StringBuilder result = new StringBuilder();

		// Segment types not matched below add nothing to the path.
		for (PathSegment segment : glyph.getElements().items())
		{
			if (segment instanceof OffsetPoint)
			{
				//move to
				OffsetPoint line = TypeHelper.cast(segment, OffsetPoint.class);
				result.append(StringHelper.format("M{0} {1}", line.getX(), line.getY()));
			}
			else if (segment instanceof Point2)
			{
				//line to
				Point2 line = TypeHelper.cast(segment, Point2.class);
				result.append(StringHelper.format("L{0} {1}",
						line.getX(),
						line.getY()));
			}
			else if (segment instanceof AffineMatrix3)
			{
				AffineMatrix3 curve = TypeHelper.cast(segment, AffineMatrix3.class);
				// SVG "C" expects two control points followed by the end point, so X1/Y1 is
				// written last. Curve coordinates are truncated to short, while M and L
				// coordinates are written as they are.
				result.append(StringHelper.format("C{0} {1} {2} {3} {4} {5}",
						(short) curve.getX2(),
						(short) curve.getY2(),
						(short) curve.getX3(),
						(short) curve.getY3(),
						(short) curve.getX1(),
						(short) curve.getY1()));
			}
			else if (segment instanceof Point3)
			{
				result.append('z');
			}
		}

		return result.toString();
	}

	private String entityFor(long uniChar)
	{
		String entity;

		if (isAsciiChar(uniChar))
		{
			// The five XML-special characters become decimal references, for example '&' (38)
			// becomes "&#38;". Other codes below 0x7f are written as the character itself.
			if (uniChar == '"' || uniChar == '&'
					|| uniChar == '\'' || uniChar == '<'
					|| uniChar == '>')
			{
				entity = StringHelper.format("&#{0};", uniChar);
			}
			else
			{
				entity = StringHelper.repeat((char)uniChar, 1);
			}
		}
		else
			entity = "&#x" + Int64Formatter.toString(uniChar, "X2") + ";";

		return entity;
	}

	private boolean isAsciiChar(long uniChar)
	{
		// 0x7f itself is not counted and takes the hex-reference branch.
		return (uniChar < 0x7f);
	}

	private void collectKernPairs()
	{
		kernPairs.clear();
		FontMetrics2 metrics = charMap.getChecksumOwner();

		// Keys are glyph indices, not code points. Pairs are made only between glyphs that were
		// actually written.
		for (long uniChar : glyphNames.getKeys())
		{
			// get the hash of the glyph
			int hash = metrics.getGlyphHash(new LongObject(uniChar));

			// check if the hash has any kerning data
			if (metrics.kerning.containsKey(hash))
			{
				// get matching kern pairs
				Dictionary3 kerntab = metrics.kerning.get(hash);

				// match kerning character pair against current glyph, add if match
				for (Object key : kerntab.getKeys())
				{
					int kernedChar = (Integer) key;
					// Only the low 16 bits identify the glyph
					if (glyphNames.containsKey((long) (kernedChar & 0xffff)))
					{
						KerningValue val = (KerningValue) kerntab.get_Item(kernedChar);
						this.kernPairs.add(new KernPair(glyphNames.get_Item(uniChar), glyphNames.get_Item((long)(kernedChar & 0xffff)), (short) val.kerning));
					}
				}
			}
		}
	}

	/**
	 * Writes kerning pair.
	 * 
	 * @param kernPair
	 *            Pair to write.
	 */
	private void writeKernPair(KernPair kernPair)
	{
		String indent = newlineIndent(ElementKind.HKern);
		writer.writeRaw(indent + "<" + "hkern");
		writeKernAttrs(kernPair);
		writeSelfClosingEnd();
	}

	/**
	 * Writes kerning attributes.
	 * 
	 * @param hKernData
	 *            Kerning pair data.
	 */
	private void writeKernAttrs(KernPair hKernData)
	{
		// Cmap output refers to glyphs by unicode (u1/u2); post-name output refers to them by
		// glyph-name (g1/g2).
		final String firstGlyphAlias = !glyphNamed ? "u1" : "g1";
		final String secondGlyphAlias = !glyphNamed ? "u2" : "g2";

		final String leftGlyph = glyphNamed ? escapeAttribute(hKernData.leftGlyph) : hKernData.leftGlyph;
		final String rightGlyph = glyphNamed ? escapeAttribute(hKernData.rightGlyph) : hKernData.rightGlyph;

		writer.writeRaw(StringHelper.format(" {0}=\"{1}\"", firstGlyphAlias, leftGlyph));
		writer.writeRaw(StringHelper.format(" {0}=\"{1}\"", secondGlyphAlias, rightGlyph));
		writer.writeRaw(StringHelper.format(" k=\"{0}\"", hKernData.kerning));
	}

	private static String escapeAttribute(String value)
	{
		if (value == null)
		{
			// A null value passes through unchanged.
			return null;
		}

		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch (c)
			{
				case '&': builder.append("&amp;"); break;
				case '<': builder.append("&lt;"); break;
				case '>': builder.append("&gt;"); break;
				case '"': builder.append("&quot;"); break;
				case '\'': builder.append("&apos;"); break;
				default: builder.append(c); break;
			}
		}

		return builder.toString();
	}

	/**
	 * The types of xml elements written by this writer file.
	 */
	static enum ElementKind
	{
		/**
		 * Svg root element.
		 */
		Svg,
		/**
		 * <code>defs</code>
		 */
		Defs,
		/**
		 * <code>font</code>
		 */
		Font,
		/**
		 * <code>glyph</code>
		 */
		Glyph,
		/**
		 * <code>hkern</code>
		 */
		HKern;


		/**
		 * Gets an array of enum values.
		 */
		public static ElementKind[] getAll()
		{
			ElementKind[] arr = values();
			// values() already returns a fresh array, so the clone is a second copy that callers
			// can modify freely.
			return (ElementKind[])arr.clone();
		}

		/**
		 * Gets an enum of specified value.
		 */
		public static ElementKind fromName(String name)
		{
			return Enum.valueOf(ElementKind.class, name);
		}
	}
}
