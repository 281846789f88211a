/*
 * Owns a list of LineElement entries together with a lock flag and a level, accepts a visitor, and
 * releases every entry on dispose.
 */
package com.belvovio.viewer.internal.pdf.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.visitor.Visitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public class LockableList implements Disposable {
	public GenericList<LineElement> getEntries() {
		return entries;
	}

	private GenericList<LineElement> entries = new GenericList<LineElement>();

	private boolean locked = false;

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	private short level = 0;

	public short getLevel() {
		return level;
	}

	public void setLevel(short value) {
		level = value;
	}

	public void accept(Visitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Releases each element, then clears and drops the list; a second call returns at once, and
	 * getEntries returns null afterwards.
	 */
	public void dispose() {
		if (entries == null)
			return;

		for (LineElement e : entries) {
			e.release();
		}

		entries.clear();
		entries = null;
	}
}
