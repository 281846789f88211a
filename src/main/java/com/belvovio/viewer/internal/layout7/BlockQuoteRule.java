/*
 * Counts block-quote openings while walking lines. A line starting with up to three spaces and a
 * '>' counts once when its marker depth is greater than that of the last matched line.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.RegexMatch;

final class BlockQuoteRule extends CountedOperation {
  private Regex2 blockQuotePattern = new Regex2("^[ ]{0,3}>", 0);
  private int previousDepth;

  // Counts the run of '>' characters that starts at the first '>'.
  static int countMarkers(String markdown) {
    // For "  >> x" the run starts at index 2 and the result is 2; with no '>' the result is -1.
    int i = markdown.indexOf('>');
    if (i == -1) {
      return -1;
    }

    int num = 0;
    for (; i + num < markdown.length(); num++) {
      if (markdown.charAt(i + num) != '>') {
        return num;
      }
    }

    return num;
  }

  @Override
  protected final boolean processImpl(LineReader reader) {
    if (reader.isLineChanged()) {
      // The reset to -1 lets the first matching line after a line change count, since countMarkers
      // returns at least 0 when a '>' is present.
      this.previousDepth = -1;
    }

    RegexMatch match = blockQuotePattern.match(reader.getCurrentLine());
    if (match.isSuccess()) {
      int prev = this.previousDepth;
      this.previousDepth = countMarkers(match.getValue());
      if (this.previousDepth > prev) {
        this.setCount(this.getCount() + 1);
        return true;
      }
    }

    return false;
  }

  @Override
  protected final int getUnit() {
    return 2;
  }

  @Override
  protected final int getType() {
    return 7;
  }
}
