package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.FontInfo;
import com.belvovio.viewer.internal.drawing10.ArgbColor;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public class Cell3 {
	private int column;
	private ArgbColor borders = new ArgbColor();
	private int rowIndex;
	private int span;
	private TextRun2 format;
	private Row row;
	private Object tag;
	private ArgbColor padding = new ArgbColor();
	private boolean visible;
	private Object value;
	private int level;

	@Override
	public boolean equals(Object obj) {
		Cell3 other = TypeHelper.coerce(obj, Cell3.class);
		return ((other != null)
				&& (EnumFormatter.areEqual(FontResource.class, other.getColumn(), FontResource.class, this.getColumn())));
	}

	public final void setVisible(boolean value) {
		this.visible = value;
	}

	void setBorders(ArgbColor value) {
		this.borders = value.duplicate();
	}

	public final int getColumn() {
		return this.column;
	}

	public final void setColumn(int value) {
		this.column = value;
	}

	public final void setFormat(TextRun2 value) {
		this.format = value;
	}

	void setPadding(ArgbColor value) {
		this.padding = value.duplicate();
	}

	public final void setValue(Object value) {
		this.value = value;
	}

	public final void setSpan(int value) {
		this.span = value;
	}

	final void setRowIndex(int value) {
		this.rowIndex = value;
	}

	final void setRow(Row value) {
		this.row = value;
	}

	public final void setLevel(int value) {
		this.level = value;
	}

	public final void setTag(Object value) {
		this.tag = value;
	}

	private final FontInfo hasher = FontInfo.getDefault().createNext();

	@Override
	public int hashCode() {
		return hasher.hashCode();
	}
}
