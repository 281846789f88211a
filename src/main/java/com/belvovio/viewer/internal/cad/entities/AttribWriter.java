package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;
import com.belvovio.viewer.internal.core.formats.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.formats.cad.impl.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Reads and writes an attribute entity of a CAD drawing.
 */
class AttribWriter extends CadReferencedEntity {
  /**
   * The attribute.
   */
  protected CadAttrib attrib;

  /**
   * Returns the attribute passed to the constructor, which is the same object the base class loads
   * into.
   */
  public final CadAttrib getAttrib() {
    return attrib;
  }

  /**
   * Initializes a new instance of the {@link AttribWriter} class.
   *
   * @param attrib The attribute.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public AttribWriter(CadAttrib attrib, int objectSize, DrawingHeader drawingHeader) {
    super(attrib, objectSize, drawingHeader);
    this.attrib = attrib;
  }

  /**
   * Populates the references.
   *
   * @param docObjectCollection The document object collection.
   */
  @Override
  public void populateReferences(CadObjectCollection docObjectCollection) {
    // The base class collects the handle references first; the loop below only inspects them.
    super.populateReferences(docObjectCollection);
    // The first hard pointer that resolves to a text style gives the style name.
    Iterator iterator = getHandleRefs().iterator();
    try {
      while (iterator.hasNext()) {
        IndexEntry entry = (IndexEntry) iterator.next();
        // Only hard pointers can name the text style; every other handle code is skipped.
        if (entry.getIndex() != HandleCodes.HARD_POINTER_REFERENCE) {
          continue;
        }

        TextStyleRecord stylerec = TypeHelper.cast(docObjectCollection.getObject(entry.getOffset()), TextStyleRecord.class);
        // A null cast means the referenced object is not a text style record, so the search moves
        // on.
        if (stylerec != null) {
          getAttrib().setStyleType(stylerec.getStyleObject().getStyleName());
          // Multiline text is optional; when present it gets the same style name so both stay in
          // step.
          if (getAttrib().getMultiText() != null) {
            getAttrib().getMultiText().setTextStyleName(stylerec.getStyleObject().getStyleName());
          }
          // The first matching style wins, and any later style pointers are ignored.
          return;
        }
      }
    } finally {
      // Only iterators that support disposal are disposed; plain iterators are left alone.
      if (TypeHelper.is(iterator, DisposableIterator.class)) {
        ((DisposableIterator) iterator).dispose();
      }
    }
  }

  /**
   * Reads the attribute data.
   *
   * @return always true.
   */
  @Override
  public boolean isDeferred() {
    // Read order is the three hooks, then the tag fields. writesExtraData must emit the same
    // fields in the same order, with each write hook in the slot of its read hook.
    applyColor();

    writeExtra();

    writeTrailing();

    writeAttribFields();

    return true;
  }

  /**
   * Writes the attribute data.
   *
   * @param buffer The buffer.
   * @return always true.
   */
  @Override
  protected boolean writesExtraData(BitBuffer buffer) {
    writeColor();

    writeCoreB();

    writeCoreC();

    writeBody(buffer);

    return true;
  }

  /**
   * Reads the tag string and the attribute flags.
   */
  protected void writeAttribFields() {
    this.attrib.setDefinitionTagString(this.readString());
    // This bit short is read and dropped. writeBody emits a zero flag in its place so the field
    // count stays the same.
    this.readBitShort();
    // The mask keeps the flags in 0..255; for example, a byte of -1 becomes 255, not -1.
    this.attrib.setAttributeFlags((short) (this.readByteCompact() & 0xFF));
    // Runs after the tag and flags, so a subclass can read fields that follow them.
    this.writeFooter();
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void applyColor() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeExtra() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeTrailing() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeFooter() {
  }

  /**
   * Reads a string.
   * @return the string read.
   */
  @Override
  public String readString() {
    return this.readText();
  }

  /**
   * Writes the tag string and the attribute flags.
   * @param buffer
   */
  protected void writeBody(BitBuffer buffer) {
    this.setName4(this.attrib.getDefinitionTagString());
    // A zero placeholder for the bit short skipped in writeAttribFields.
    cadStreamHelper.writeFlag((short) 0);
    cadStreamHelper.writeByte((byte) this.attrib.getAttributeFlags());

    // Runs last, mirroring writeFooter on the read side.
    this.writeCoreD();
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeColor() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeCoreB() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeCoreC() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeCoreD() {
  }

  /**
   * Writes a string.
   * @param value
   */
  @Override
  public void setName4(String value) {
    this.writeText(value);
  }

  /**
   * Adds the attribute to an insert.
   * @param cadInsertObject
   */
  @Override
  public void populateInsert(CadInsertObject cadInsertObject) {
    cadInsertObject.getChildList().addItem(this.attrib);
    // The attribute now sits in the insert's child list, and this loader is switched off.
    this.setEnabled(false);
  }
}
