/*
 * Base for emitters that write into a buffer over the shared string; emitCharAt passes one value
 * as both the character position and the offset shift.
 */
package com.belvovio.viewer.internal.layout7;

abstract class TextEmitter {
  protected SegmentedString context;
  protected TextBuffer2 writer;

  protected TextEmitter(SegmentedString context) {
    this.context = context;
    this.writer = new TextBuffer2(this.context);
  }

  abstract void emit();

  protected final void emitChar(char ch, int orig, int offset) {
    this.writer.setChar(orig, ch);
    this.writer.adjustOffsets(offset);
  }

  protected final void emitCharAt(char ch, int obj) {
    emitChar(ch, obj, obj);
  }
}
