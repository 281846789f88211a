/*
 * Writes an MText entity's body and links its text style. writeBody emits fixed geometry and text
 * fields in a set order and calls four hooks, empty here, plus writeTextValue at fixed points.
 * Subclasses use these to insert the reserved value, spacing, background and column data without
 * changing that order. linkDependencies adds a hard pointer reference for each text style whose
 * name matches, plus a null reference.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class MTextWriter extends EntityWriterBase {
  protected final CadMText text;

  public MTextWriter(BitBuffer stream, CadMText text, DrawingHeader header) {
    super(stream, text, 44, header);
    this.text = text;
  }

  @Override
  protected boolean writeBody() {
    writeRawPoint3D(text.getInsertionPoint());
    writeRawPoint3D(text.getExtrusionDirection());
    writeRawPoint3D(text.getDirectionVector());
    writeDouble(text.getReferenceRectangleWidth());
    // This hook sits between the reference width and the initial height and writes nothing at this
    // level.
    writeReservedValue();
    writeDouble(text.getInitialTextHeight());
    writeRawShort((short)text.getAttachmentPoint());
    writeRawShort((short)text.getDrawingDirection());
    writeDouble(text.getExtents());
    // A missing horizontal width is written as 0.0.
    writeDouble(Coalescer.coalesce(text.getHorizontalWidth(), 0.0d));
    writeTextValue(text.getText());
    writeSpacingOptions();
    writeBackgroundFill();
    writeColumnData();
    return true;
  }

  @Override
  public void linkDependencies(HandleEntityCollection collection) {
    super.linkDependencies(collection);
    // A null or empty style name returns before any reference is added, including the trailing
    // null one.
    if (Strings.isNullOrEmpty(text.getTextStyleName())) {
      return;
    }

    ItemList<TextStyleEntity> styles = collection.getOfType(TextStyleEntity.class);
    if (styles.size() <= 0) {
      return;
    }
    Iterator iterator = styles.iterator();
    try {
      while (iterator.hasNext()) {
        TextStyleEntity textStyle = (TextStyleEntity) iterator.next();
        // Each style with the same name adds its own reference; the loop does not stop after the
        // first match.
        if (!Strings.equals(textStyle.getStyleTable().getStyleName(), text.getTextStyleName())) {
          continue;
        }

        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        handleRef.setCount(countHandleBytes(textStyle.getHandle()));
        handleRef.setOffset(textStyle.getHandle());
        handleReferences.addItem(handleRef);
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    // This null reference is added whenever a style name is set and styles exist, whether or not
    // any style matched.
    IndexEntry handleRef = new IndexEntry();
    handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
    handleRef.setCount(0);
    handleRef.setOffset(0L);
    handleReferences.addItem(handleRef);
  }

  /**
   * These hooks are empty here; subclasses override them to add fields inside writeBody.
   */
  protected void writeReservedValue() {
  }

  protected void writeSpacingOptions() {
  }

  protected void writeBackgroundFill() {
  }

  protected void writeColumnData() {
  }

  @Override
  public void writeTextValue(String value) {
    writeTextEntry(value);
  }
}
