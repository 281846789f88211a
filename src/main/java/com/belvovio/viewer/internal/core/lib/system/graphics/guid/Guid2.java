/*
 * Parses text of the form "guid" or "prefix:guid" into a StyleGuid plus an optional prefix, and
 * inject writes it back in the same form. The guid goes through copy() both when it is stored and
 * when it is read.
 */
package com.belvovio.viewer.internal.core.lib.system.graphics.guid;

import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.lib.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.injection.BaseInjectable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class Guid2 extends BaseInjectable {
	private StyleGuid guidValue = new StyleGuid();
	private String prefix;

	/**
	 * Class instance constructor
	 */
	public Guid2 (String value) {
		// Text that StringUtil.isEmpty reports as empty is rejected as a null-argument error
		// before any splitting.
		if (StringUtil.isEmpty(value)) {
			throw new ArgumentNullException3("value");
		}
		// accepts either "prefix:guid" or "guid"
		String[] parts = StringUtil.split(value, ':');
		// Three or more parts, as from two colons, are rejected.
		if (parts.length > 2) {
			throw new ArgumentException2("Invalid guid form", "value");
		}

		String gp = parts.length == 2 ? parts[1] : parts[0];
		// Any RuntimeException from parsing the guid text is rethrown as one invalid-value
		// argument error.
		try {
			this.setGuid(new StyleGuid(gp).copy());
		} catch (RuntimeException e) {
			throw new ArgumentException2("Invalid guid value", "value");
		}

		// A one-part input leaves the prefix null, which makes inject emit the bare guid.
		this.setPrefix(parts.length == 2 ? parts[0] : null);
	}

	public final String getPrefix() {
		return this.prefix;
	}

	public final void setPrefix(String value) {
		this.prefix = value;
	}

	public final StyleGuid getGuid() {
		return this.guidValue.copy();
	}

	public final void setGuid(StyleGuid value) {
		this.guidValue = value.copy();
	}

	@Override
	public String inject() {
		// A null prefix gives the bare guid; otherwise the output is "prefix:guid", which the
		// constructor accepts again.
		return this.getPrefix() == null ? this.getGuid().toString()
				: StringUtil.format("{0}:{1}", new Object[]{this.getPrefix(), this.getGuid().copy()});
	}
}
