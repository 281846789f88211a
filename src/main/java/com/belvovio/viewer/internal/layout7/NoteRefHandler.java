/*
 * A CtrlPrParser whose parseChild reports false for every child element. Its static helpers build
 * a context from the writer and pass it to ListHelper's apply or revert.
 */
package com.belvovio.viewer.internal.layout7;

final class NoteRefHandler extends CtrlPrParser {
  NoteRefHandler(NodeWriter2 writer, ListContext listContext, WordMlBodyReader reader) {
    super(writer, listContext, reader);
  }

  @Override
  protected final boolean parseChild(String name, ParseState state) {
    return false;
  }

  static void apply(NodeWriter2 writer) throws Exception {
    ListHelper.apply(ServiceLocator.createContext(writer));
  }

  static void revert(NodeWriter2 writer) throws Exception {
    ListHelper.revert(ServiceLocator.createContext(writer));
  }
}
