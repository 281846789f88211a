/*
 * Matches strings or cell keys against a fixed prefix, case-sensitively unless ignoreCase is set.
 * When the prefix does not match, it falls back to the optional comparer for an exact comparison.
 * The boolean methods accept on a prefix match or a comparer result of 0. The index methods return
 * 0 on a prefix match and otherwise the comparison of the prefix against the value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.util.StringComparer;
import com.belvovio.viewer.internal.c.a.c.platform.system.StringUtils;

class PrefixMatcher implements ValueSource {
  private final String prefix;
  private final boolean ignoreCase;
  private final PivotSettings comparer;
  /**
   * Comparable form of the prefix, built on first use and then reused, since prefix, ignoreCase
   * and comparer never change.
   */
  private Comparable comparable;

  public PrefixMatcher(String prefix, boolean ignoreCase, PivotSettings comparer) {
    this.prefix = prefix;
    this.ignoreCase = ignoreCase;
    this.comparer = comparer;
  }

  @Override
  public boolean accepts(String value) {
    if (!this.ignoreCase) {
      if (value.startsWith(this.prefix)) {
        return true;
      }
    } else if (StringComparer.startsWith(value, this.prefix)) {
      return true;
    }

    // The comparer gets the inverse of ignoreCase, so true asks for a case-sensitive comparison.
    return this.comparer != null && this.comparer.compare(this.prefix, value, !this.ignoreCase) == 0;
  }

  @Override
  public boolean isSet() {
    return true;
  }

  @Override
  public String getKey() {
    return this.prefix;
  }

  @Override
  public boolean contains(CellKey value) {
    if (!this.ignoreCase) {
      if (value.getText().startsWith(this.prefix)) {
        return true;
      }
    } else if (StringComparer.startsWith(value.getText(), this.prefix)) {
      return true;
    }

    if (this.comparer == null) {
      return false;
    } else {
      // A key that carries a comparable is compared through the cached prefix comparable instead
      // of through its text.
      if (value.getComparable() != null) {
        if (this.comparable == null) {
          this.comparable = this.comparer.comparableOf(this.prefix, !this.ignoreCase);
        }

        return this.comparable.compareTo((Object) value.getComparable()) == 0;
      } else {
        return this.comparer.compare(this.prefix, value.getText(), !this.ignoreCase) == 0;
      }
    }
  }

  @Override
  public int indexOfName(String name) {
    if (!this.ignoreCase) {
      if (name.startsWith(this.prefix)) {
        return 0;
      }
    } else if (StringComparer.startsWith(name, this.prefix)) {
      return 0;
    }

    return this.comparer == null ? StringUtils.compareStrings(this.prefix, name, !this.ignoreCase) : this.comparer.compare(this.prefix, name, !this.ignoreCase);
  }

  @Override
  public int indexOfCell(CellKey key) {
    if (!this.ignoreCase) {
      if (key.getText().startsWith(this.prefix)) {
        return 0;
      }
    } else if (StringComparer.startsWith(key.getText(), this.prefix)) {
      return 0;
    }

    if (this.comparer == null) {
      return StringUtils.compareStrings(this.prefix, key.getText(), !this.ignoreCase);
    } else {
      if (key.getComparable() != null) {
        if (this.comparable == null) {
          this.comparable = this.comparer.comparableOf(this.prefix, !this.ignoreCase);
        }

        return this.comparable.compareTo((Object) key.getComparable());
      } else {
        return this.comparer.compare(this.prefix, key.getText(), !this.ignoreCase);
      }
    }
  }
}
