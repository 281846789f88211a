/*
 * Holds a color, kept in BitFlags, and a level for an owner reached through a ChannelSet. Setting
 * the color or the public level marks the owner for refresh and pushes a style index derived from
 * pattern, so pattern must be in place first; setLevelInternal skips that step when no context is
 * present.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.SystemColors;

public class CellFormat5 {

	private ChannelSet context;

	BitFlags flags;
	private int pattern;
	private int level = 0;

	CellFormat5(ChannelSet context) {
		this.context = context;
		// Flags start in auto mode, so getColor returns black until a non-black color is set.
		flags = new BitFlags(false);
		flags.setAuto(true);
	}

	CellFormat5(ChannelSet context, int pattern) {
		this.context = context;
		flags = new BitFlags(false);
		flags.setAuto(true);
		this.pattern = pattern;
	}

	public ArgbColor getColor() {
		if (flags.isAuto())
			return ArgbColor.black();
		return flags.resolveColor(
				context.getOwner().getPalette() == null ? null : context.getOwner().getPalette().getPaletteIndex());
	}

	public void setColor(ArgbColor value) {
		if (SystemColors.isNullOrEmpty(value) || value == ArgbColor.black())
			flags.setAuto(true);
		else
			flags.setValue(2, value.toArgb());
		flags.normalize();
		applyFormat();
	}

	private void applyFormat() {
		if (!context.getOwner().needsRefresh())
			context.getOwner().setNeedsRefresh(true);
		int styleIndex = 32;
		// Patterns 1 to 32 map to 256 through 8192 (4 gives 1024), 64 keeps 64, and 128 or any
		// other value gives 32.
		switch (pattern) {
		case 1:
			styleIndex = 256;
			break;
		case 2:
			styleIndex = 512;
			break;
		case 4:
			styleIndex = 1024;
			break;
		case 8:
			styleIndex = 2048;
			break;
		case 16:
			styleIndex = 4096;
			break;
		case 32:
			styleIndex = 8192;
			break;
		case 64:
			styleIndex = 64;
			break;
		case 128:
			styleIndex = 32;
			break;
		}

		context.getOwner().setStyleIndex(styleIndex);
	}

	int getPattern() {
		return pattern;
	}

	void setPattern(int value) {
		pattern = value;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int value) {
		level = value;
		applyFormat();
	}

	void setLevelInternal(int value) {
		level = value;
		if (context != null)
			applyFormat();
	}

	void copyFrom(CellFormat5 obj) {
		copyFrom(obj, null);
	}

	void copyFrom(CellFormat5 obj, CopyContext settings) {
		if (settings == null) {
			boolean isSamePalette = false;
			// With different palettes and a source color of kind 3 or 4, the source is resolved
			// against its own palette and stored as an explicit kind-2 value; otherwise the flags
			// are copied as they are.
			if (obj.context.getOwner().getPalette() != context.getOwner().getPalette()) {
				if ((obj.flags.getKind() == 4 || obj.flags.getKind() == 3))
					isSamePalette = true;
			}
			if (isSamePalette)
				flags.setValue(2, obj.flags.resolveIndex(obj.context.getOwner().getPalette().getPaletteIndex()));
			else
				flags.copyFrom(obj.flags);

		} else
			flags.copyFrom(obj.flags, settings);

		level = obj.level;
	}

	boolean isEqualTo(CellFormat5 obj, Workbook2 destWorkbook, Workbook2 srcWorkbook) {
		// At level 0 the colors are ignored, so two formats at level 0 always match.
		if (level != obj.level)
			return false;
		else if (level != 0 && flags.differsFrom(obj.flags, destWorkbook, srcWorkbook))
			return false;
		return true;
	}

	boolean equalsFormat(CellFormat5 obj) {
		if (level != obj.level)
			return false;
		else if (level != 0 && !flags.equalsFlags(obj.flags))
			return false;
		return true;
	}
}
