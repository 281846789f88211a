/*
 * Opens the current part's extension part, if there is one, and merges each commentExtensible
 * entry into the matching comment already known to the context, setting its UTC date and
 * intelligent-placeholder flag. Other child elements are skipped, and endPart runs once the loop
 * finishes.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

final class CommentsExtensibleParser {
  private static final NameIndex EXTENSIBLE_TAGS = new NameIndex("commentExtensible");

  static void parse(ParseContext2 context) throws Exception {
    OoxmlAttributeReader reader;
    if ((reader = context.openReader(context.getCurrentPart().getExtensionPartName())) == null) {
      return;
    }

    context.getState().setStep(17);
    while (reader.readToNextChild("commentsExtensible")) {
      switch (EXTENSIBLE_TAGS.indexOf(reader.getLocalName())) {
        case 0:
          parseComment(context);
          break;

        default:
          reader.skip();
      }
    }

    context.endPart();
  }

  private static void parseComment(ParseContext2 context) {
    OoxmlAttributeReader attributeReader;
    CommentEntry comment;
    // The durableId attribute is parsed as hex and defaults to "0"; when no comment matches, the
    // attributes are ignored but the element's children are still skipped.
    if ((comment = context.findComment(DecoyBlock.parseHexInt((attributeReader = context.getReader()).getAttribute("durableId", "0")))) != null) {
      comment.setDateUtc(IntFormatter.parseDate(attributeReader.getAttribute("dateUtc", "")));
      comment.setIntelligentPlaceholder(attributeReader.getBooleanAttribute("intelligentPlaceholder", false));
    }

    while (attributeReader.readToNextChild("commentExtensible")) {
      attributeReader.skip();
    }
  }
}
