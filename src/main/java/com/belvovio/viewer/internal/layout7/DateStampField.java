/*
 * Creates its owner node with a version taken from the document's compatibility mode and uses
 * IntFormatter.now() as its format string.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

public class DateStampField extends AttributeNode {
	@Override
	final ChildHandler createOwnerNode() {
		return new DefaultField(this, new NumericVersion(this.getTableFormat().getDocument().getCompatibilityMode()));
	}

	@Override
	final String getFormatString() {
		return IntFormatter.now();
	}
}
