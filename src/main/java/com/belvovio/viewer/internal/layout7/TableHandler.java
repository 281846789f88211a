/*
 * Builds a table style from an RTF style group and adds it to the output document's styles. Only
 * groups whose document value is 266 are handled. startGroup creates a StyleNode with the next id,
 * handleControlWord fills it, and endGroup normalizes its properties, renames four of them and
 * adds it. createWriter returns the node's properties, so startGroup must have run before it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

/**
 * Handles style for table content.
 */
final class TableHandler extends TableElement implements ContentSource {
	private StyleNode styleNode;
	private LabelLayout labelLayout;
	private BorderKeywordHandler borderKeywords;

	TableHandler(Registrar host) {
		super(host);

		labelLayout = new LabelLayout(host, this);
		borderKeywords = new BorderKeywordHandler(host);
	}

	@Override
	final void startGroup(TokenBuffer table) {
		if (getDocument().getValue() != 266) {
			return;
		}

		// The id is one past getLastId of the output document's styles.
		int id = host.getOutputDocument().getStyles().getLastId() + 1;
		styleNode = new StyleNode(id);
	}

	@Override
	final void endGroup() {
		if (getDocument().getValue() != 266) {
			return;
		}

		PropertyNormalizer.normalize(styleNode.getProperties());

		// Each key is copied to its new key and then removed, after normalization and before
		// removeDefaults.
		moveEntry(styleNode.getProperties(), 1160, 1592);
		moveEntry(styleNode.getProperties(), 1150, 1593);
		moveEntry(styleNode.getProperties(), 1200, 1594);
		moveEntry(styleNode.getProperties(), 1220, 1595);
		styleNode.removeDefaults();

		host.getOutputDocument().getStyles().add(styleNode);
	}

	private static void moveEntry(Disposable src, int fromKey, int toKey) {
		src.setProperty(toKey, src.getProperty(fromKey));
		src.remove(fromKey);
	}

	@Override
	final void handleControlWord(TokenBuffer table) throws Exception {
		// \ipgp sets the parent id and \itap sets the spacing. Any other word goes to labelLayout
		// first and reaches borderKeywords only when labelLayout declines it.
		switch (keywords.indexOf(table.readString())) {
		case 0:
			styleNode.setParentId(table.parseInt());
			break;

		case 1:
			styleNode.setSpacing(table.parseInt());
			break;

		default:
			if (labelLayout.tryHandle(table) == false) {
				borderKeywords.handle(table);
			}
			break;
		}
	}

	@Override
	final TableElement findHandler(NamedValue2 type) {
		switch (type.getValue()) {
		case 266:
			return this;
		default:
			return null;
		}
	}

	@Override
	public final AttributeMap createReader() {
		return null;
	}

	@Override
	public final PageBreakBox createWriter() {
		return styleNode.getProperties();
	}

	private static final NameIndex keywords = new NameIndex("\\ipgp", "\\itap");
}
