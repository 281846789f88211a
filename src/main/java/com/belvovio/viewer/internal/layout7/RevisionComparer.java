package com.belvovio.viewer.internal.layout7;

final class RevisionComparer extends AttributeFilter implements MergeHandler {
	RevisionComparer(int i, StyleCollection2 styles) {
		super(i, styles);
	}

	@Override
	public final Node2 compare(Node2 entryTag1, Node2 entryTag2, boolean includeLeft, CopyContext context)
			throws Exception {
		return processNodes(entryTag1, entryTag2);
	}

	@Override
	protected final void processPair(ParagraphNode2 leftPara, ParagraphNode2 rightPara) {
		copyMatches(leftPara, rightPara);
	}

	@Override
	protected final boolean matches(int key, Object value, ParagraphNode2 element) {
		// Key 130 always matches whatever its value; other keys match by the base rule or
		// isSpecialAttribute.
		return isSpecialCode(key) || super.matches(key, value, element) || isSpecialAttribute(key, value);
	}

	private static boolean isSpecialCode(int key) {
		switch (key) {
		case 130:
			return true;
		}

		return false;
	}
}
