/*
 * Declares paragraph-level settings on a Drawable: font access, indent get and set, and setters
 * for spacing, alignment, line spacing, name, size, bold, underline and keep-together.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.formats.office.shapes.common.util.Drawable;

interface ParagraphProperties extends Drawable {
	ChartStyle2 getFont();

	int getIndent();

	void setIndent(int leftIndent);

	void setSpacingBefore(int paragraphSpacingBefore);

	void setName(String name);

	void setSpacingAfter(int paragraphSpacingAfter);

	void setAlignment(int alignment);

	void setLineSpacing(int lineSpacing);

	void setBold(boolean bold);

	void setKeepTogether(boolean keepTogether);

	void setSize(int size);

	void setUnderline(boolean underline);
}
