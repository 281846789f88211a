/*
 * Builds an outline tree from a flat sequence of level, title and target, placing each entry
 * relative to the last one added (tail): a deeper entry becomes its child, an equal one its
 * sibling, and a shallower one climbs up first. The root sits at level -1, and write emits its
 * children.
 */
package com.belvovio.viewer.internal.outline;

import com.belvovio.viewer.internal.text.support.StreamTextWriter;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

public class OutlineBuilder {
	private Outline root = new Outline(-1, "root", StringUtil.DEFAULT_FONT);
	private Outline tail;
	private int expandedLevels;

	public OutlineBuilder(int expandedLevels) {
		tail = this.root;

		this.expandedLevels = expandedLevels;
	}

	public final void addEntry(int level, String title, String target) {
		// Negative levels and empty titles or targets are dropped.
		if (level < 0 || !PdfStrings.isNonEmpty(title) || !PdfStrings.isNonEmpty(target))
			return;

		Outline item = new Outline(level, title, target);
		if (item.getLevel() > this.tail.getLevel())
			this.tail.addChild(item);
		else if (item.getLevel() < this.tail.getLevel()) {
			// Climbing stops at the root, whose level -1 is below any accepted level; e.g. tail
			// path 0, 1, 2 and a new level 1 attach under the level-0 entry.
			while (this.tail.getLevel() >= item.getLevel())
				this.tail = this.tail.getParent();

			this.tail.addChild(item);
		} else {
			this.tail.getParent().addChild(item);
		}

		this.tail = item;
	}

	public final void write(StreamTextWriter writer) {
		writer.writeText("outlines");
		writer.writeAttribute("expandedOutlineLevels", ValueConverter.toText(this.expandedLevels));

		this.root.writeChildren(writer);
		writer.endBlock();
	}
}
