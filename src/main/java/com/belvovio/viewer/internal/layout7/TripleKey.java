/*
 * Key made of three nullable strings, with equals and hashCode built from the same three parts so
 * equal keys hash alike in hash-based collections.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

public class TripleKey {
	private String first;
	private String second;
	private String third;

	public TripleKey(String first, String second, String third) {
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public int hashCode() {
		// Null parts add nothing, and the multiplier applies only when a later part is present, so
		// (a, null, b) and (a, b, null) share a hash while not being equal.
		int hash = 0;
		if (this.getFirst() != null) {
			hash += this.getFirst().hashCode();
		}
		if (this.getSecond() != null) {
			hash = hash * 31 + this.getSecond().hashCode();
		}
		if (this.getThird() != null) {
			hash = hash * 31 + this.getThird().hashCode();
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (ArchiveUtil.refEquals(null, obj)) {
			return false;
		}

		if (ArchiveUtil.refEquals(this, obj)) {
			return true;
		}

		// Requires the exact same class, so a subclass instance never equals a plain TripleKey.
		if (obj.getClass() != this.getClass()) {
			return false;
		}
		TripleKey other = (TripleKey) obj;
		// Each part is compared with null-aware equality, so two null parts match.
		if (StringUtil.equalsNullable(other.getFirst(), this.getFirst()) && StringUtil.equalsNullable(other.getSecond(), this.getSecond())
				&& StringUtil.equalsNullable(other.getThird(), this.getThird())) {
			return true;
		} else {
			return false;
		}
	}

	public String getFirst() {
		return this.first;
	}

	public String getSecond() {
		return this.second;
	}

	public String getThird() {
		return this.third;
	}
}
