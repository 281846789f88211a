/*
 * Writes RTF character formatting for a text run held in an AttributeMap: font references, font
 * hints, and each run attribute as control words on the context's Palette output. writeRun is the
 * core path: it registers any theme font in the style sheet, wraps the run in FontRuns, writes the
 * font runs and hints, then the font reference chosen by the hint, then every attribute. For a
 * revised run, writeTrackedChange calls writeRun for the accepted formatting, and writeAuthorInfo
 * calls it again inside an \*\oldcprops group for the original. currentRun and withCharStyle are
 * replaced on each writeRun call and read by the private writers.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;

class RtfRunWriter
{
	/**
	 * Theme fonts this writer has already added to the style sheet, so each is added at most once.
	 */
	private ArrayList<FontFace> writtenStyles = new ArrayList<>();
	private WriterContext context;
	private Palette output;
	private FontHintWriter stateWriter;
	private FontRunWriter styleWriter;
	private FontRuns currentRun;
	private boolean withCharStyle;

	RtfRunWriter(WriterContext context)
	{
		ArchiveUtil.ensureInitialized(WriterContext.class);
		this.context = context;
		this.output = context.getWriter();
		this.styleWriter = new FontRunWriter(context);
		this.stateWriter = new FontHintWriter(context);
		this.writtenStyles.clear();
	}

	final void writeTrackedChange(AttributeMap run) throws Exception
	{
		if (run.hasRevision())
		{
			// Copies are changed rather than the incoming run: one copy with the revision accepted
			// is written as the current formatting, and a second copy merged with it is passed on
			// as the original formatting.
			AttributeMap currentCopy = (AttributeMap)run.copy();
			currentCopy.acceptRevision();
			this.writeRun(currentCopy, true);
			AttributeMap originalCopy = (AttributeMap)run.copy();
			originalCopy.mergeRevision(currentCopy);
			this.writeAuthorInfo(originalCopy);
		}
		else
		{
			this.writeRun(run, true);
		}

	}

	final void writeRun(AttributeMap run, boolean withStyle) throws Exception
	{
		// Registration comes before any font reference is written, so a theme font's definition is
		// already in the style sheet when writeStyleIndex runs.
		this.registerStyle(run.getFontFace());
		this.context.getDocumentModel().getParagraphs();
		this.currentRun = new FontRuns(run);
		this.withCharStyle = withStyle;
		// In legacy mode the font runs are written with the flag set and the hint writer is reset
		// instead of writing hints, so the hint passed to writeStyleIndex comes from the reset
		// state.
		if (this.context.getFormat().isLegacyMode())
		{
			this.styleWriter.writeFontRuns(this.currentRun, true);
			this.stateWriter.reset();
		}
		else
		{
			this.styleWriter.writeFontRuns(this.currentRun, false);
			this.stateWriter.writeFontHints(this.currentRun);
		}
		this.writeStyleIndex(this.stateWriter.getHint());
		this.writeAttributes();
	}

	static void writeStyleRef(WriterContext context, boolean complexScript, FontFace style) throws Exception
	{
		if (style != null)
		{
			// complexScript selects \af over \f; a null style writes nothing.
			context.getWriter().writeValue(complexScript ? "\\af" : "\\f", context.getFontIndex(style));
		}
	}

	private void registerStyle(FontFace style)
	{
		// Non-theme fonts and theme fonts already in writtenStyles are skipped.
		if (style.isThemeFont() && !this.writtenStyles.contains(style))
		{
			Theme theme = this.context.getDocumentModel().getParagraphs();
			String name = FontFace.resolveName(style, theme);
			// The style is recorded only when a definition is added, so a theme font whose name is
			// empty or already in the style sheet is resolved again on later runs but never added
			// twice.
			if (StringUtils.isNotEmpty(name) && this.context.getDocumentModel().getStyleSheet().findByName(name) == null)
			{
				FontDefinition definition = new FontDefinition(name);
				definition.setCharsetIndex(colorIndex(theme));
				this.context.getDocumentModel().getStyleSheet().add(definition);
				ListUtil.add(this.writtenStyles, style);
			}
		}
	}

	private static int colorIndex(Theme theme)
	{
		// Only the low 8 bits of the charset are used; 4, 17 and 18 map to 134, 128 and 129, and
		// every other value maps to 0.
		switch (theme.getColorMapping().charset & 255)
		{
			case 4:
				return 134;
			case 17:
				return 128;
			case 18:
				return 129;
			default:
				return 0;
		}
	}

	private void writeStyleIndex(int hint) throws Exception
	{
		// A hint for which the run has no font writes no \f and leaves the code page unchanged.
		FontFace style = this.currentRun.getFontForHint(hint);
		if (style != null)
		{
			writeStyleRef(this.context, false, style);
			this.context.applyCodePage(style);
		}
	}

	private void writeAuthorInfo(AttributeMap run) throws Exception
	{
		Revision revision = run.getRevision();
		// Author and date of the revision are written at the current level; the original
		// formatting then follows inside a \*\oldcprops destination group, through the same
		// writeRun path.
		this.output.writeValue("\\crauth", this.context.getStyleMap().getIndex(revision.getStyleName()));
		this.output.writeValue("\\crdate", CharsetUtil.toRtfDate(revision.getKind()));
		this.output.startGroup();
		this.output.writeDestination("\\*\\oldcprops");
		this.writeRun(run, true);
		this.output.endGroup();
	}

	private void writeAttributes() throws Exception
	{
		for (IndexedValue attribute : this.currentRun.getAttributes())
		{
			Object value = attribute.getValue();
			// Each attribute key selects its control words; any key not listed reaches the default
			// and throws, since case labels placed after default are still matched.
			switch (attribute.getKey())
			{
				case 10:
					this.output.writeControlWord("\\spv");
					break;
				case 12:
					this.writeRevisionMark((CloneableEntry)value);
					break;
				case 13:
				case 15:
					this.writeMove((IndexedClone)value);
					break;
				case 14:
					this.writeRevisionMark((CloneableEntry)value);
					break;
				case 20:
					// The color goes to a palette index and back before the lookup, so the value
					// mapped is the color returned by fromPaletteIndex rather than the stored one.
					value = PaletteColorMapper.fromPaletteIndex(PaletteColorMapper.toPaletteIndex((DrColor2)value));
					this.output.writeValue("\\highlight", this.context.getFontMapping((DrColor2)value));
					break;
				case 30:
					int charRsid = (Integer)value;
					this.output.writeValue("\\charrsid", charRsid);
					break;
				case 40:
					int insRsid = (Integer)value;
					this.output.writeValue("\\insrsid", insRsid);
					break;
				case 45:
					this.output.writeValueIfNotDefault("\\lbr", ArchiveUtil.toInt(value), 0);
					break;
				case 50:
					if (this.withCharStyle)
					{
						// \cs is written only when writeRun was called with withStyle set.
						this.output.writeValue("\\cs", (Integer)value);
					}
					break;
				case 80:
					this.output.writeToggle("\\strike", ((IndirectValue)value).isSet());
					break;
				case 90:
					this.output.writeToggle("\\outl", ((IndirectValue)value).isSet());
					break;
				case 100:
					this.output.writeToggle("\\shad", ((IndirectValue)value).isSet());
					break;
				case 110:
					this.output.writeToggle("\\scaps", ((IndirectValue)value).isSet());
					break;
				case 120:
					this.output.writeToggle("\\caps", ((IndirectValue)value).isSet());
					break;
				case 130:
					this.output.writeToggle("\\v", ((IndirectValue)value).isSet());
					break;
				case 132:
					this.output.writeFlag("\\webhidden", ((IndirectValue)value).isSet());
					break;
				case 140:
					this.output.writeControlWord(RtfTokenTables.underlineName((Integer)value));
					break;
				case 150:
					int spacing = (Integer)value;
					// Spacing is written twice: \expnd in the units returned by
					// CharsetUtil.toQuarterPoints and \expndtw with the raw value.
					this.output.writeValue("\\expnd", (int)CharsetUtil.toQuarterPoints(spacing));
					this.output.writeValue("\\expndtw", spacing);
					break;
				case 160:
					this.output.writeValue("\\cf", this.context.getFontMapping((DrColor2)value));
					break;
				case 170:
					this.output.writeToggle("\\embo", ((IndirectValue)value).isSet());
					break;
				case 180:
					this.output.writeToggle("\\impr", ((IndirectValue)value).isSet());
					break;
				case 200:
					int position = (Integer)value;
					// Positive positions raise the text, negative ones lower it by their magnitude
					// (-6 gives \dn 6), and 0 writes nothing.
					if (position > 0)
					{
						this.output.writeValue("\\up", position);
					}
					else if (position < 0)
					{
						this.output.writeValue("\\dn", -position);
					}
					break;
				case 210:
					this.writeScript((Integer)value);
					break;
				case 220:
					this.output.writeValue("\\kerning", (Integer)value);
					break;
				case 290:
					this.output.writeValue("\\charscalex", (Integer)value);
					break;
				case 300:
					this.output.writeToggleValue("\\striked", ((IndirectValue)value).isSet());
					break;
				case 310:
					this.output.writeValue("\\animtext", ArchiveUtil.toInt(value));
					break;
				case 330:
					if (!((IndirectValue)value).isSet())
					{
						this.output.writeToggle("\\cgrid", ((IndirectValue)value).isSet());
					}
					break;
				default:
					throw new IllegalStateException("Unexpected attribute is encountered.");
				case 360:
					this.output.writeControlWord("\\chbrdr");
					NodeHelper.writeBorder(this.context, (BorderInfo)value);
					break;
				case 370:
					LayoutStyle shading = (LayoutStyle)value;
					NodeHelper.writeShading(this.context, shading, "\\chshdng", "\\chcbpat", "\\chcfpat", RtfTokenTables.shadingName(shading.getPattern()));
					break;
				case 440:
					this.output.writeFlag("\\noproof", ((IndirectValue)value).isSet());
					break;
				case 450:
					this.output.writeValue("\\ulc", this.context.getFontMapping((DrColor2)value));
					break;
				case 770:
					this.output.writeControlWord(RtfTokenTables.accentName((Integer)value));
					break;
				case 780:
					this.output.writeControlWord(RtfTokenTables.buildHorzVertCode((FrameState)value));
					break;
				case 880:
					// When the context flag is set, -1 is passed in place of the width, with 0 as
					// the default value given to writeValueIfNotDefault.
					this.output.writeValueIfNotDefault("\\fittext", this.context.getFlagI() ? -1 : ((FitTextSpec)value).getWidth(), 0);
			}
		}

	}

	private void writeScript(int script) throws Exception
	{
		// Script 1 writes \super, 2 writes \sub, and any other value writes nothing.
		switch (script)
		{
			case 1:
				this.output.writeControlWord("\\super");
				break;
			case 2:
				this.output.writeControlWord("\\sub");
		}

	}

	private void writeRevisionMark(CloneableEntry revision) throws Exception
	{
		if (revision == null)
		{
			return;
		}
		// Index 0 writes \revised with \revauth and \revdttm, index 1 writes \deleted with the
		// deletion variants, and any other index writes nothing.
		switch (revision.getIndex())
		{
			case 0:
				this.output.writeControlWord("\\revised");
				this.output.writeValue("\\revauth", this.context.getStyleMap().getIndex(revision.getStyleName()));
				this.output.writeValue("\\revdttm", CharsetUtil.toRtfDate(revision.getKind()));
				break;
			case 1:
				this.output.writeControlWord("\\deleted");
				this.output.writeValue("\\revauthdel", this.context.getStyleMap().getIndex(revision.getStyleName()));
				this.output.writeValue("\\revdttmdel", CharsetUtil.toRtfDate(revision.getKind()));
		}

	}

	private void writeMove(IndexedClone move) throws Exception
	{
		if (move == null)
		{
			return;
		}
		// Author and date are looked up before the switch, so the lookup happens even when the
		// node index matches no case.
		int author = this.context.getStyleMap().getIndex(move.getStyleName());
		int date = CharsetUtil.toRtfDate(move.getKind());
		// Index 0 writes the moved-from side (\mvf) as a deletion and index 1 the moved-to side
		// (\mvt) as a revision; both carry the move author and date next to the revision ones.
		switch (move.getNodeIndex())
		{
			case 0:
				this.output.writeControlWord("\\deleted");
				this.output.writeValue("\\mvauth", author);
				this.output.writeValue("\\mvdate", date);
				this.output.writeControlWord("\\mvf");
				this.output.writeValue("\\revauthdel", author);
				this.output.writeValue("\\revdttmdel", date);
				break;
			case 1:
				this.output.writeControlWord("\\revised");
				this.output.writeValue("\\revauth", author);
				this.output.writeValue("\\revdttm", date);
				this.output.writeValue("\\mvauth", author);
				this.output.writeValue("\\mvdate", date);
				this.output.writeControlWord("\\mvt");
		}

	}
}
