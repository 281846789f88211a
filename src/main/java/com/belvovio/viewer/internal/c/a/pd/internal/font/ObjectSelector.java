/*
 * Picks a FontProgram2 from a FontParser by its name or by its position in getPrograms().
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class ObjectSelector implements ISelector {
	private String name;
	/**
	 * The has flags tell a set value apart from the defaults, so a selector built with no
	 * arguments matches nothing.
	 */
	private boolean hasName = false;
	private int index;
	private boolean hasIndex = false;

	public ObjectSelector() {
	}

	public ObjectSelector(String name) {
		setName(name);
	}

	public ObjectSelector(int index) {
		setIndex(index);
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
		hasName = true;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int value) {
		index = value;
		hasIndex = true;
	}

	@Override
	public FontProgram2 find(FontParser parser) {
		// Returns the first program in list order that matches either set criterion, or null if
		// none does.
		int i = 0;
		for (FontProgram2 program : parser.getPrograms()) {
			if (hasName && StringHelper.areEqual(program.getName(), this.name)) {
				return program;
			} else if (hasIndex && i == this.index) {
				return program;
			}
			i++;
		}
		return null;
	}
}
