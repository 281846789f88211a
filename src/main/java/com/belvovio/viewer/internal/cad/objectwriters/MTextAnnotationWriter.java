/*
 * Extends the full MText object writer with annotation output. It adds an extra null hard pointer
 * reference, writes a background fill block that flag 0x10 also triggers, and writes column data
 * through the static writeAnnotationData. That method takes any EntityWriterBase, so another
 * writer can emit the same fields. It stops early at the annotation flag, at column type 0, and
 * before column heights unless auto height is 0 and the type is 2.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MTextAnnotationWriter extends MTextObjectWriter {
  public MTextAnnotationWriter(BitBuffer stream, CadMText text, DrawingHeader header) {
    super(stream, text, header);
  }

  @Override
  public void linkDependencies(HandleEntityCollection collection) {
    super.linkDependencies(collection);
    // Besides the inherited references, adds a hard pointer with a byte count of zero and handle
    // zero.
    IndexEntry handleRef = new IndexEntry();
    handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
    handleRef.setCount(0);
    handleRef.setOffset(0L);
    handleReferences.addItem(handleRef);
  }

  @Override
  protected void writeBackgroundFill() {
    writeModularInt(text.getBackgroundFillSetting());
    // The extra fields follow when bit 0x01, 0x02 or 0x10 is set; a setting of 16 writes them
    // here, while MTextBackgroundWriter writes only the setting.
    if ((text.getBackgroundFillSetting() & 0x01) == 0x01 ||
        (text.getBackgroundFillSetting() & 0x02) == 0x02 ||
        (text.getBackgroundFillSetting() & 0x10) == 0x10) {
      // A missing scale or transparency is written as zero.
      writeDouble(Coalescer.coalesce(text.getFillBoxScale(), 0.0d));
      writeEntityType(text.getFillColor());
      writeModularInt(Coalescer.coalesce(text.getBackgroundTransparency(), 0));
    }
  }

  @Override
  protected void writeColumnData() {
    writeAnnotationData(text, this);
  }

  static void writeAnnotationData(CadMText text, EntityWriterBase ewb) {
    ewb.writeBitBoolean(text.isNotAnnotative());
    // Everything after the flag is written only when isNotAnnotative returns true.
    if (!text.isNotAnnotative()) {
      return;
    }

    ewb.writeRawShort(text.getVersion());
    ewb.writeBitBoolean(text.getDefaultFlag());
    ewb.writeModularInt(text.getAttachmentPoint());
    ewb.writeRawPoint3D(text.getDirectionVector());
    ewb.writeRawPoint3D(text.getInsertionPoint());
    ewb.writeDouble(text.getReferenceRectangleWidth());
    ewb.writeDouble(text.getReferenceRectangleHeight());
    Double d = text.getHorizontalWidth();
    // A null horizontal width is written as 0.0 rather than left out.
    if (null == d) {
      d = 0.0d;
    }

    ewb.writeDouble(d);
    ewb.writeDouble(text.getExtents());
    ewb.writeRawShort(text.getColumnType());
    // Column type 0 ends the output right after the type itself.
    if (text.getColumnType() == 0) {
      return;
    }

    ewb.writeModularInt(text.getColumnCount());
    ewb.writeDouble(text.getColumnWidth());
    ewb.writeDouble(text.getColumnGutter());
    ewb.writeBitBoolean(HandleConverter.toBoolean(text.getColumnAutoHeight()));
    ewb.writeBitBoolean(HandleConverter.toBoolean(text.getColumnFlow()));
    // Per-column heights follow only when auto height is 0 and the column type is 2; any other
    // combination stops here.
    if (text.getColumnAutoHeight() != 0 || text.getColumnType() != 2) {
      return;
    }

    Iterator iterator = text.getColumnHeightList().iterator();
    try {
      while (iterator.hasNext()) {
        // Each list item is cast to double before writing.
        ewb.writeDouble(TypeHelper.castTo(iterator.next(), double.class));
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }
}
