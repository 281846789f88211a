/*
 * Writes footnote or endnote elements through the context's XML writer. Note kind 1 selects the
 * settings' firstStyle, and any other kind selects secondStyle.
 */
package com.belvovio.viewer.internal.layout7;

final class NoteWriter extends NoteProperties {
  private NoteContext context;

  NoteWriter(int noteKind, NoteContext noteContext) {
    super(noteKind, (noteKind == 1) ? noteContext.getSettings().firstStyle : noteContext
        .getSettings().secondStyle, noteContext);
    this.context = noteContext;
  }

  @Override
  protected final void writeBorder(NoteItem note) throws Exception {
    // A null note produces no element at all.
    if (note == null)
      return;
    XmlAttributeWriter writer;
    (writer = this.context.getWriter()).writeStart(isEndnote() ? "w:endnote" : "w:footnote");
    // Writes the type attribute with "normal" as its third argument. The note's body is then
    // written inside the element before it is closed.
    writer.writeAttribute("w:type", NoteTypes.typeName(note.getType(), isEndnote()), "normal");
    note.writeBody(this.context);
    writer.writeEnd();
  }

  @Override
  protected final String formatNumber(int position) {
    return NoteTypes.positionName(position);
  }
}
