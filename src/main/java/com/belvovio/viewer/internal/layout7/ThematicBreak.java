package com.belvovio.viewer.internal.layout7;

/**
 * Recognises a thematic-break line: the prefix must match, there must be no info text, the indent
 * must be at most 3, and the content must be rule text. Visiting emits start and end with an
 * options flush between them. Any earlier element is rejected by canFollow. Fence characters are
 * '-', '_', '*' and space.
 */
final class ThematicBreak extends Element2 {
	@Override
	final void accept(ElementVisitor visitor) throws Exception {
		visitor.visitStart(this);
		visitor.getOptions().flush();
		visitor.visitEnd(this);
	}

	@Override
	final boolean matchOpen(String line, int position) {
		if (!this.matchesPrefix(line, position)) {
			return false;
		} else if (this.getInfo().length() > 0) {
			return false;
		} else if (this.getIndent() > 3) {
			return false;
		} else {
			return this.isRuleText();
		}
	}

	@Override
	final boolean canFollow(Element2 previous) {
		return false;
	}

	@Override
	protected final boolean isFenceChar(char ch) {
		if (ch != '-' && ch != '_' && ch != '*' && ch != ' ') {
			return false;
		} else {
			return true;
		}
	}

	@Override
	final byte getBlockType() {
		return 14;
	}

	@Override
	final int getPriority() {
		return 2;
	}

	// At least three identical non-space characters, spaces allowed between them.
	private boolean isRuleText() {
		// Examples: "- - -" and "***" pass, "-*-" fails on a mismatched character, and "--" fails
		// the length check.
		if (this.getContent().length() < 3) {
			return false;
		} else {
			int count = 0;

			for (int index = 0; index < this.getContent().length(); ++index) {
				char ch;
				if ((ch = this.getContent().charAt(index)) != ' ') {
					if (ch != this.getContent().charAt(0)) {
						return false;
					}

					++count;
				}
			}

			if (count >= 3) {
				return true;
			} else {
				return false;
			}
		}
	}
}
