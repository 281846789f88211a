package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.formats.cad.impl.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Represents a base viewport of a CAD drawing.
 */
public class ViewportBaseWriter extends CadReferencedEntity {
  /**
   * The viewport.
   */
  private CadViewport viewport;

  final CadViewport getViewport() {
    return viewport;
  }

  final void setViewport(CadViewport value) {
    viewport = value;
  }

  /**
   * Initializes a new instance of the {@link ViewportBaseWriter} class.
   *
   * @param viewport      The viewport.
   * @param objectSize    The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportBaseWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
    this.setViewport(viewport);
  }

  /**
   * Reads the viewport data.
   *
   * @return always true.
   */
  @Override
  public boolean isDeferred() {
    // The read order is center, width, height, then the hooks writeTrailing, applyColor,
    // writeColor, writeCoreC and writeCoreE. writesExtraData pairs each with writeFooter,
    // writeExtra, writeCoreB, writeCoreD and writeCoreF in the same positions.
    this.readPoint3D(this.getViewport().getCenterPoint());
    this.getViewport().setWidth(this.readDouble());
    this.getViewport().setHeight(this.readDouble());

    this.writeTrailing();

    this.applyColor();

    this.writeColor();

    this.writeCoreC();

    this.writeCoreE();

    return true;
  }

  /**
   * Writes the viewport data.
   *
   * @param buffer the buffer.
   * @return always true.
   */
  @Override
  protected boolean writesExtraData(BitBuffer buffer) {
    // Mirrors isDeferred: the center, width and height go out before the write hooks.
    cadStreamHelper.writePoint3D(this.getViewport().getCenterPoint());
    cadStreamHelper.writeDouble(this.getViewport().getWidth());
    cadStreamHelper.writeDouble(this.getViewport().getHeight());

    this.writeFooter();

    this.writeExtra();

    this.writeCoreB();

    this.writeCoreD();

    this.writeCoreF();

    return true;
  }

  /**
   * Read a String.
   *
   * @return the string read.
   */
  @Override
  public String readString() {
    return this.readText();
  }

  /**
   * Writes a string.
   *
   * @param value
   */
  @Override
  public void setName4(String value) {
    this.writeText(value);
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
   * Hook for subclasses; does nothing here.
   */
  protected void writeCoreE() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeCoreF() {
  }

  /**
   * Populates the references.
   *
   * @param docObjectCollection The document object collection.
   */
  @Override
  public void populateReferences(CadObjectCollection docObjectCollection) {
    super.populateReferences(docObjectCollection);
    Iterator iterator = this.getHandleRefs().iterator();
    try {
      while (iterator.hasNext()) {
        // Referenced objects that are not viewport loaders are skipped.
        ViewportWriter viewportEntry = TypeHelper.cast(docObjectCollection.getObject(((IndexEntry) iterator.next()).getOffset()), ViewportWriter.class);
        if (viewportEntry == null) {
          continue;
        }
        // The id is taken only while the own id is still zero, so the first nonzero id found wins.
        if (this.getViewport().getViewPortId() == 0) {
          this.getViewport().setViewPortId(viewportEntry.viewport.getViewPortId());
        }

        // An active referenced viewport sets the status to the own id, or to 1 while the id is
        // zero. A later active entry overwrites an earlier one.
        if (viewportEntry.isActive()) {
          if (this.getViewport().getViewPortId() != 0) {
            this.getViewport().setStatus(this.getViewport().getViewPortId());
          } else {
            this.getViewport().setStatus((short) 1);
          }
        }
      }
    } finally {
      if (TypeHelper.is(iterator, DisposableIterator.class)) {
        ((DisposableIterator) iterator).dispose();
      }
    }

  }
}
