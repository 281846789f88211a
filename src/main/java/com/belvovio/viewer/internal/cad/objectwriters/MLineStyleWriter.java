/*
 * Writes a multiline style's elements and links each element's line type into the writer's
 * reference entries. linkDependencies matches each element's linetype name against the
 * collection's line type entries and adds hard pointer references to the matching handles.
 * writeLineElements emits the element count and then each element's offset and color.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class MLineStyleWriter extends MLineStyleObjectWriterBase {
  public MLineStyleWriter(BitBuffer stream, CadMLineStyleObject mlineStyle, DrawingHeader header) {
    super(stream, mlineStyle, header);
  }

  @Override
  public void linkDependencies(HandleEntityCollection collection) {
    super.linkDependencies(collection);
    // With no elements there is nothing to link, so the line type lookup is skipped.
    if (mlineStyle.getElementList().size() == 0) {
      return;
    }

    ItemList<LineTypeEntry> lineTypes = collection.getOfType(LineTypeEntry.class);
    // With no line type entries in the collection, no element can be resolved.
    if (lineTypes == null) {
      return;
    }

    Iterator iterator = mlineStyle.getElementList().iterator();
    try {
      while (iterator.hasNext()) {
        final CadMLineStyleElement element = (CadMLineStyleElement) iterator.next();
        // The one-element array lets the anonymous matchers read the found entry; the lookup
        // compares the element's linetype with each entry's line type name, ignoring case.
        final LineTypeEntry[] lineType = {lineTypes.find(new FuncDelegate<LineTypeEntry>() {
          @Override
          public boolean invoke(LineTypeEntry e) {
            return Strings.equalsIgnoreCase(e.getLineType().getName(), element.getElementLinetype());
          }
        })};
        // An element whose linetype has no matching entry gets no reference.
        if (lineType[0] == null) {
          continue;
        }

        // Skips adding when the number of hard pointer entries to this handle already equals the
        // element count. Example: with two elements on the same line type, the first call adds one
        // entry per element, and a later call finds 2 == 2 and adds none.
        if (this.getReferenceEntries().findAll(new FuncDelegate<IndexEntry>() {
          @Override
          public boolean invoke(IndexEntry e) {
            return e.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && e.getOffset() == lineType[0].getHandle();
          }
        }).size() == mlineStyle.getElementList().size()) {
          continue;
        }

        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        handleRef.setCount(countHandleBytes(lineType[0].getHandle()));
        handleRef.setOffset(lineType[0].getHandle());
        getReferenceEntries().addItem(handleRef);
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }

  @Override
  protected void writeLineElements() {
    // The count is written as one byte, so only its low eight bits survive; 300 elements would be
    // written as 44.
    writeByte((byte) mlineStyle.getElementList().size());
    Iterator iterator = mlineStyle.getElementList().iterator();
    try {
      while (iterator.hasNext()) {
        CadMLineStyleElement element = (CadMLineStyleElement) iterator.next();
        // Each element contributes its offset and then its color, in list order.
        writeDouble(element.getElementOffset());
        writeEntityType(element.getElementColor());
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }
}
