/*
 * Builds a numeric-version node from the document's compatibility mode and a format index chosen
 * by the field's switches. Each of its four known switch names is classified as id 1.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.SettingsHolder;

public class NumberFormatField extends Field2 implements NameResolver2 {
	private static final NameIndex switchNames = new NameIndex("\\h", "\\l", "\\s", "\\u");

	@Override
	final ChildHandler createOwnerNode() {
		int formatIndex = this.resolveFormatIndex();
		return new DefaultField(this, new NumericVersion(this.getTableFormat().getDocument().getCompatibilityMode(), formatIndex));
	}

	@Override
	final String getFormatString() {
		return IntFormatter.getDefaultPattern();
	}

	private int resolveFormatIndex() {
		if (this.hasHSwitch()) {
			// Field mode 0 picks the index from the shared settings instance, mode 1 picks it from
			// this field's own flags, and any other mode is rejected.
			switch (this.getTableFormat().getDocument().getFields().getMode()) {
				case 0:
					return this.getDefaultFormatIndex();
				case 1:
					return this.getDocFormatIndex();
				default:
					throw new IllegalArgumentException();
			}
		} else if (this.hasSSwitch()) {
			return 3;
		} else {
			return this.hasUSwitch() ? 4 : 0;
		}
	}

	private int getDocFormatIndex() {
		int numberFormatFlags = this.getResultInfo().getNumericFlags();
		int mergeFormatFlags = this.getResultInfo().getFormatFlags();
		// The merge flags are consulted only when a format flag is present or the numeric flags
		// match 9; flag 1 then wins over flag 13.
		if (this.getResultInfo().hasFormatFlag() || ArchiveUtil.matchesFlag(numberFormatFlags, 9)) {
			if (ArchiveUtil.matchesFlag(mergeFormatFlags, 1)) {
				return 1;
			}

			if (ArchiveUtil.matchesFlag(mergeFormatFlags, 13)) {
				return 2;
			}
		}

		return 0;
	}

	private int getDefaultFormatIndex() {
		// Global flags 1 and 13 decide directly. Only when neither matches but flag 9 does are the
		// field's own format flags checked the same way.
		int globalSettings = SettingsHolder.getInstance().getValue();
		int itemFormatFlags = this.getResultInfo().getFormatFlags();
		if (ArchiveUtil.matchesFlag(globalSettings, 1)) {
			return 1;
		} else if (ArchiveUtil.matchesFlag(globalSettings, 13)) {
			return 2;
		} else if (!ArchiveUtil.matchesFlag(globalSettings, 9)) {
			return 0;
		} else if (ArchiveUtil.matchesFlag(itemFormatFlags, 1)) {
			return 1;
		} else {
			return ArchiveUtil.matchesFlag(itemFormatFlags, 13) ? 2 : 0;
		}
	}

	public boolean hasHSwitch() {
		return this.getResultInfo().hasSwitch("\\h");
	}

	public boolean hasSSwitch() {
		return this.getResultInfo().hasSwitch("\\s");
	}

	public boolean hasUSwitch() {
		return this.getResultInfo().hasSwitch("\\u");
	}

	@Override
	@Deprecated
	public int resolveId(String escape) {
		switch (switchNames.indexOf(escape)) {
			case 0:
			case 1:
			case 2:
			case 3:
				return 1;
			default:
				return 0;
		}
	}
}
