/*
 * Handles a field's control tokens for the surrounding reader: it claims some token values for
 * itself, sends others to a fresh LineEndHandler, matches flag keywords against a fixed list, and
 * keeps a lock flag and a captured result node. Value 41 sets locked in writeLineEnd and captures
 * the result in finishLineEnd. Value 40 ends the field and later closes it with that captured
 * node, so closeField receives null unless a value-41 finishLineEnd came first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

class FieldCodeHandler extends ElementHandler {

	/**
	 * handleText switches on the position found in this list, so reordering the entries changes
	 * which branch each keyword reaches.
	 */
	private static final NameIndex fieldFlags = new NameIndex("\\flddirty",
			"\\fldlock", "\\datafield", "\\fldedit", "\\fldpriv");
	/**
	 * Set only by captureResult; it stays null until then and is passed as-is to closeField.
	 */
	private ToggleNode fieldResult;
	private boolean locked;

	FieldCodeHandler(Registrar registrar) {
		super(registrar);
		this.fieldResult = null;
		this.locked = false;
	}

	final boolean isLocked() {
		return this.locked;
	}

	@Override
	final void writeLineEnd(TokenBuffer token) throws Exception {
		switch (getDocument().getValue()) {
		case 42:
			getSettings().setValue(null);
			return;
		case 41:
			this.locked = true;
			return;
		case 40:
			getSettings().endField();
			return;
		}
		super.writeLineEnd(token);
	}

	@Override
	final void finishLineEnd() throws Exception {
		switch (getDocument().getValue()) {
		case 41:
			captureResult();
			return;
		case 40:
			getSettings().closeField(this.fieldResult);
			return;
		}
		super.finishLineEnd();
	}

	@Override
	final void handleText(TokenBuffer token) throws Exception {
		switch (fieldFlags.indexOf(token.readString())) {
		case 0:
			if (getSettings().getFieldLock() != null) {
				getSettings().getFieldLock().setLocked(true);
				return;
			}
			return;
		case 1:
			if (getSettings().getFieldLock() != null) {
				getSettings().getFieldLock().setReadOnly(true);
				return;
			}
			return;
		case 2:
			if (getSettings().getFieldEdit() != null)
				getSettings().getFieldEdit().setEditable(true);
			// Unlike indices 0 and 1, this keyword also goes on to the base handler after marking
			// the edit state.
			super.handleText(token);
			return;
		case 3:
		case 4:
			// Both keywords pass their own text to the host's protect call and skip the base
			// handler.
			this.host.protect(token.readString());
			return;
		}
		super.handleText(token);
	}

	@Override
	final ContextHandler resolveHandler(NamedValue2 token) throws Exception {
		switch (token.getValue()) {
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			// Each call returns a new handler instance for these values.
			return new LineEndHandler(this.host);
		case 41:
		case 42:
			// Returning this keeps values 41 and 42 here, so the writeLineEnd and finishLineEnd
			// overrides above see them.
			return this;
		}
		return super.resolveHandler(token);
	}

	private void captureResult() {
		// Detaches the node and attaches the same node back, so the settings still hold it while
		// this handler keeps a reference for the later closeField.
		this.fieldResult = getSettings().detachResult();
		getSettings().attachResult(this.fieldResult);
	}
}
