/*
 * Represents a CSS @import rule as a URL and a media list, and prints it back as @import text.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.StringUtil;

final class ImportRule extends FlaggedItem {
  private String url;
  private MediaQueryList media;

  ImportRule(String url, MediaQueryList media) {
    super(1);
    StringUtil.isNotEmpty(url);
    this.url = url;
    this.media = media;
  }

  final String getUrl() {
    return this.url;
  }

  final MediaQueryList getMedia() {
    return this.media;
  }

  @Override
  final String getDisplayName() {
    // With url "a.css" and a media list printing as "screen", the result is "@import url('a.css')
    // screen;".
    return "@import url('" + this.url + "') " + this.media + ";";
  }
}
