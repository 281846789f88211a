/*
 * Writes a multiline entity's geometry and links its style. writeBody emits the scale,
 * justification, start point, extrusion, open/closed flag and the element and vertex counts. Then,
 * for each vector block, it writes three points and, per style element, the parameter count and
 * area fill count, each followed by its values. linkDependencies adds a hard pointer to the style
 * when its hexadecimal handle resolves in the collection.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLineVectorBlock;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class MultiLineWriter extends EntityWriterBase {
  private final CadMultiLine multiLine;

  public MultiLineWriter(BitBuffer stream, CadMultiLine multiLine, DrawingHeader header) {
    super(stream, multiLine, 47, header);
    this.multiLine = multiLine;
  }

  @Override
  protected boolean writeBody() {
    writeDouble(multiLine.getScale());
    // Justification is cast to one byte, as is the style element count below, so only the low
    // eight bits are kept.
    writeByte((byte)multiLine.getJustification());
    writeRawPoint3D(multiLine.getStartPoint());
    writeRawPoint3D(multiLine.getExtrusionDirection());
    writeRawShort(multiLine.getOpenClosed());
    writeByte((byte) multiLine.getNumberOfStyleElements());
    writeRawShort(multiLine.getNumberOfVertices());
    Iterator iterator = multiLine.getVectorBlockList().iterator();
    try {
      while (iterator.hasNext()) {
        CadMultiLineVectorBlock block = (CadMultiLineVectorBlock) iterator.next();
        writeRawPoint3D(block.getVertex());
        writeRawPoint3D(block.getSegmentDirection());
        writeRawPoint3D(block.getMilterVector());
        // The parameters of all style elements are kept in one flat list per block.
        int startIdx = 0, endIdx = 0;
        // startIdx and endIdx are running cursors into the flat parameter and area fill lists and
        // carry over from one element to the next. With counts 2 and 3, element 0 writes
        // parameters 0 and 1, and element 1 writes parameters 2 to 4.
        for (int i = 0; i < multiLine.getNumberOfStyleElements(); i++) {
          // Counts are read by element index, so each block needs at least as many count entries
          // as there are style elements.
          short numberOfParams = (Short) block.getParameterCounts().get_Item(i);
          writeRawShort(numberOfParams);
          int paramsEnd = startIdx + numberOfParams;

          for (; startIdx < paramsEnd; startIdx++) {
            writeDouble((Double) block.getParameters().get_Item(startIdx));
          }

          numberOfParams = (Short) block.getAreaFillParameterCounts().get_Item(i);
          writeRawShort(numberOfParams);
          int fillParamsEnd = endIdx + numberOfParams;

          for (; endIdx < fillParamsEnd; endIdx++) {
            writeDouble((Double) block.getAreaFillParameters().get_Item(endIdx));
          }
        }
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }

    return true;
  }

  @Override
  public void linkDependencies(HandleEntityCollection collection) {
    super.linkDependencies(collection);
    if (!Strings.isNullOrEmpty(multiLine.getStyleHandle())) {
      // The handle text is parsed as base 16 into an int.
      int handle = HandleConverter.parseHandleInt(multiLine.getStyleHandle(), 16);
      // A style handle absent from the collection adds no reference.
      if (collection.getByHandle(handle) != null) {
        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        handleRef.setCount(countHandleBytes(handle));
        handleRef.setOffset((long) handle);
        handleReferences.addItem(handleRef);
      }
    }
  }

  @Override
  public void writeTextValue(String value) {
    writeTextEntry(value);
  }
}
