/*
 * Parses the child elements of a revision element and sends each recognised one to a
 * PropertyTarget together with the run's font and a flag. The static accept and reject helpers
 * create a handler through ServiceRegistry and pass it to RevisionLog as an insert or a delete.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class RevisionHandler extends CtrlPrParser {
  private PropertyTarget handler;
  private static final NameIndex tagIndex = new NameIndex("del", "ins");

  RevisionHandler(Reader2 reader, ParserState state, ParseScope scope, PropertyTarget target) {
    super(reader, state, scope);
    this.handler = target;
  }

  @Override
  protected final boolean parseChild(String name, ParseContext tag) throws Exception {
    // Index 0 applies the tag with flag true and index 1 with flag false. Any other index returns
    // false, so the caller handles that child. The tag is cast to ImageOptions, so a recognised
    // name carrying another kind of context throws ClassCastException.
    switch (tagIndex.indexOf(name)) {
      case 0 -> {
        this.handler.apply(this.getFont(), (ImageOptions) tag, true);
      }

      case 1 -> {
        this.handler.apply(this.getFont(), (ImageOptions) tag, false);
      }

      default -> {
        return false;
      }
    }

    return true;
  }

  static void accept(Reader2 reader) throws Exception {
    RevisionLog.recordInsert(ServiceRegistry.createRevisionHandler(reader));
  }

  static void reject(Reader2 reader) throws Exception {
    RevisionLog.recordDelete(ServiceRegistry.createRevisionHandler(reader));
  }
}
