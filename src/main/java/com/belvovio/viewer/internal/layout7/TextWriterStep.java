/*
 * Writes the stored text at the owner's paragraph position with revision tracking on, holding the
 * document lock during the write. The finally block releases the lock even when writing fails.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DocumentLock;

final class TextWriterStep extends ChildHandler {
  private String text;

  TextWriterStep(Field2 Field, String text) {
    super(Field);
    this.text = text;
  }

  @Override
  final void process() throws Exception {
    DocumentLock lock = getOwner().getDocumentRef().lock();
    try {
      DocumentBuilder2 planner = new DocumentBuilder2(getStyles());
      planner.moveCursorTo(getOwner().getParagraphFormat());
      planner.setTrackRevisions(true);
      planner.write(text);
    } finally {
      lock.dispose();
    }

  }
}
