/*
 * Scans a fontconfig-style XML document for an alias whose family text equals the target, and
 * returns the first prefer family listed under it. Element names are kept lowercase on a stack,
 * and toString joins them into a path such as /fontconfig/alias/prefer/family, which the text
 * callback tests. matched marks the alias currently open as a hit, and result keeps only the first
 * value recorded.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fonts;

import com.belvovio.viewer.internal.u3d.io.StringInput;
import com.belvovio.viewer.internal.xml.XmlReader;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

class FontConfigAliasHandler extends XmlReader implements XmlReader.XmlHandler {
  private final ItemList<String> path = new ItemList<String>();
  private final String targetFamily;
  private String result = null;
  // within currently running alias
  private boolean matched = false;

  FontConfigAliasHandler(final String targetFamily) {
    super();
    this.targetFamily = targetFamily;
  }

  public void parse(final String s) {
    // Only the path is reset; result and matched carry over between parse calls.
    path.clear();
    parse(new StringInput(s), this);
  }

  public String getResult() {
    return result;
  }

  private void recordResult(final String newResult) {
    if (result == null) {
      result = newResult;
    }
  }

  private boolean pathEquals(final String s) {
    return s.equals(toString());
  }

  private boolean skipLeadingWhitespace() {
    return pathEquals("/fontconfig/alias/family");
  }

  private boolean peek() {
    return pathEquals("/fontconfig/alias/prefer/family");
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    for (String p : path) {
      sb.append("/").append(p);
    }
    return sb.toString();
  }

  @Override
  public void startDocument(final XmlReader reader) {}

  @Override
  public void endDocument(final XmlReader reader) {}

  @Override
  public void startElement(final String name, final AttributeSink attributes) {
    path.add(name.toLowerCase());
  }

  @Override
  public void endElement(final String name) {
    // This is checked before popping, so it fires when the alias element itself closes.
    if (pathEquals("/fontconfig/alias")) {
      matched = false;
    }
    path.removeAt(path.size() - 1);
  }

  @Override
  public void processingInstruction(final String context, final String data) {}

  @Override
  public void text(final String data) {
    // Only the text is lowercased, so a target given with capitals never matches.
    if (skipLeadingWhitespace() && data.toLowerCase().equals(targetFamily)) {
      matched = true;
    } else if (peek() && matched) {
      recordResult(data);
    }
  }

  @Override
  public void whitespace(final String data) {}
}
