/*
 * Holds an ordered list of TextLine pieces and measures them: their total width, the width of a
 * space in the last piece's style, and the width of the leading word even when that word spans
 * several pieces.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.ArrayList;
import java.util.List;

public class LineList {
	private List<TextLine> lines = new ArrayList<TextLine>();

	public List<TextLine> getLines() {
		return lines;
	}

	@Override
	public String toString() {
		TextBuilder sb = new TextBuilder();
		for (TextLine element : getLines()) {
			sb.append(element.toString());
		}

		return sb.toString();
	}

	/**
	 * Each styled piece adds its measured text plus its spacing once per character, so "ab"
	 * measuring 10 with spacing 1.5 adds 13; pieces with no style add nothing.
	 */
	public float measureWidth() {
		float val = 0;

		for (TextLine line : lines) {
			if (line.getStyle() == null) {
				continue;
			}
			if (line.getText().length() > 0) {
				val += line.getStyle().measure(line.getText());
			}
			val += line.getText().length() * line.getSpacing();
		}

		return val;
	}

	/**
	 * Throws IndexOutOfBoundsException when the list is empty.
	 */
	public float measureLastLine() {
		TextLine last = lines.get(lines.size() - 1);
		return last.getStyle().getCharMetrics().measureChar(' ', last.getStyle().getSize());

	}

	public float measureFirstWord() {
		float result = 0;

		for (int i = 0; i < lines.size(); i++) {
			TextLine line = lines.get(i);
			int pos = StringHelper.indexOf(line.getText(), ' ');

			// A piece starting with a space ends the word unless it is the first piece, which then
			// adds nothing and the scan continues; a piece without a space is added whole.
			if (pos != -1) {
				if (pos != 0) {
					result += line.getStyle().measure(StringHelper.substring(line.getText(), 0, pos));
					break;
				} else if (i != 0) {
					break;
				}

			} else {
				result += line.getStyle().measure(line.getText());
			}
		}

		return result;
	}
}
