/*
 * Holds a piece of text with its ContentRange2 format and an optional ContentRange of details. The
 * with methods copy it, replacing one part and leaving this instance unchanged.
 */
package com.belvovio.viewer.internal.layout7;

class StyledText {
  private String text;
  private ContentRange2 format;
  private ContentRange details;

  StyledText(ContentRange2 format, String text, ContentRange details) {
    this.format = format;
    this.text = text;
    this.details = details;
  }

  final String getText() {
    return text;
  }

  final ContentRange2 getFormat() {
    return format;
  }

  final ContentRange getDetails() {
    return details;
  }

  /**
   * True only when a details range was supplied, since the constructor accepts null.
   */
  final boolean hasDetails() {
    StyledText textSource = this;
    if (textSource.details != null) {
      return true;
    }
    return false;
  }

  /**
   * The new object keeps this one's text and details references.
   */
  final StyledText withFormat(ContentRange2 format) {
    StyledText textSource = this;
    String text = textSource.text;
    StyledText textSource2 = this;
    return new StyledText(format, text, textSource2.details);
  }

  final StyledText withDetails(ContentRange details) {
    StyledText textSource = this;
    ContentRange2 format = textSource.format;
    StyledText textSource2 = this;
    return new StyledText(format, textSource2.text, details);
  }
}
