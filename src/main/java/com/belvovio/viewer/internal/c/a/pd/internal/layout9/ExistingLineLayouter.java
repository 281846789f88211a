/*
 * Builds the line area for a field, reusing a name found in the font cache under the source key,
 * or else making an empty text field whose baseline comes from placeholder text. Unlike
 * NewLineLayouter it only reads the cache, so a miss here leaves the cache unchanged.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout9;

import com.belvovio.viewer.internal.c.a.pd.internal.area.AreaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.textlayout.TextField;
import com.belvovio.viewer.internal.c.a.pd.internal.area.TextLine;
import com.belvovio.viewer.internal.c.a.pd.internal.fo.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.layout5.Candidate;
import com.belvovio.viewer.internal.c.a.pd.internal.layout6.LayoutState;

public class ExistingLineLayouter extends FieldLayouterBase {
	public ExistingLineLayouter(PathNode node) {
		super(node);
	}

	@Override
	public AreaElement getLayout(LayoutState node) {
		layout = createLine();
		return layout;
	}

	private AreaElement createLine() {
		TextLine line = null;
		Candidate cachedLine = getFontCache().find(source.getKey());
		int width = getLineWidth();
		// fromCache records which branch ran; both branches set width and baseline and register
		// the line.
		if (cachedLine != null) {
			String existingName = cachedLine.getName();
			line = new TextLine();
			int baseline = measureText(existingName);
			line.setWidth(width);
			line.appendText(existingName, 0, width);
			line.setBaseline(baseline);
			fromCache = true;
		} else {
			line = new TextField(source.getKey(), style);
			// nothing cached yet: measure a placeholder text
			int baseline = measureText("MMM");
			line.setWidth(width);
			line.setBaseline(baseline);
			fromCache = false;
		}
		registerLine(line);
		return line;

	}
}
