/*
 * Key of three strings with value equality and no setters. equals requires exactly the same class
 * and ordinal matches on all three parts, and hashCode combines the three string hashes.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class TripleKey {
// --- Type declarations ---

	private String primary;

	private String secondary;

	private String tertiary;

// --- Constructors ---

	TripleKey(String primary, String secondary, String tertiary) {
		// Each part passes through StringUtils.checkNotNull before hashCode calls hashCode on it
		// without guards.
		StringUtils.checkNotNull(primary);
		StringUtils.checkNotNull(secondary);
		StringUtils.checkNotNull(tertiary);

		this.primary = primary;
		this.secondary = secondary;
		this.tertiary = tertiary;
	}

// --- Type overrides ---

	@Override
	public final boolean equals(Object other) {
		if (ObjectUtil.isSame(null, other)) {
			return false;
		}

		if (ObjectUtil.isSame(this, other)) {
			return true;
		}

		// Comparing exact classes keeps equals symmetric between this class and any other type.
		if (other.getClass() != this.getClass()) {
			return false;
		}

		return sameKey((TripleKey) other);
	}

	@Override
	public final int hashCode() {
		int hashCode = this.primary.hashCode();

		// Multiplying by 397 before each XOR makes part order matter, so ("a","b","c") and
		// ("b","a","c") can hash differently; int overflow simply wraps.
		hashCode = (hashCode * 397) ^ this.secondary.hashCode();
		hashCode = (hashCode * 397) ^ this.tertiary.hashCode();

		return hashCode;
	}

// --- Member functions ---

	private boolean sameKey(TripleKey other) {
		// Any single differing part makes the keys unequal.
		if (!StringUtil.equals(this.primary,other.primary, MatchOptions.ORDINAL) ||
			!StringUtil.equals(this.secondary,other.secondary, MatchOptions.ORDINAL) ||
			!StringUtil.equals(this.tertiary,other.tertiary, MatchOptions.ORDINAL)) {
			return false;
		}

		return true;
	}

// --- Properties ---

	final String getPrimary() {
		return this.primary;
	}

	final String getSecondary() {
		return this.secondary;
	}

	final String getTertiary() {
		return this.tertiary;
	}
}
