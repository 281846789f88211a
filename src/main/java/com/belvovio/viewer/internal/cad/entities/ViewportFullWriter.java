/*
 * Fills the hooks of ViewportBaseWriter with the full set of viewport view, status, plot style and
 * UCS fields. Reading goes writeTrailing then writeColor; writing mirrors it with writeFooter then
 * writeCoreB, so each read and its matching write must keep the same field order and types.
 * writeColor also stores the count read before the status in handleCount. populateReferences later
 * uses that count to cap how many layer handles become frozen layers, so the read must run before
 * reference population.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEllipse;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLwPolyline;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRegion;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.g.bits.AngleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.formats.cad.impl.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Represents a full viewport of the CAD drawing.
 */
public class ViewportFullWriter extends ViewportBaseWriter {

  /**
   * Initializes a new instance of the {@link ViewportFullWriter} class.
   *
   * @param viewport      The viewport.
   * @param objectSize    The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportFullWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
  }

  /**
   * Reads the view parameters.
   */
  @Override
  protected void writeTrailing() {
    // The field order here must match writeFooter exactly, or every later field in the stream
    // shifts.
    this.readPoint3D(this.getViewport().getViewTargetVector());
    this.readPoint3D(this.getViewport().getViewDirectionVector());
    // Angles are radians in the stream and degrees on the viewport, so a stored value of about
    // 1.5708 becomes 90.
    this.getViewport().setTwistAngle(AngleConverter.radiansToDegrees(this.readDouble()));
    this.getViewport().setViewHeight(this.readDouble());
    this.getViewport().setPerspectiveLensLength(this.readDouble());
    this.getViewport().setFrontClipZValue(this.readDouble());
    this.getViewport().setBackClipZValue(this.readDouble());
    this.getViewport().setSnapAngle(AngleConverter.radiansToDegrees(this.readDouble()));
    this.readPoint2D(this.getViewport().getViewCenterPoint());
    this.readPoint2D(this.getViewport().getSnapBasePoint());
    this.readPoint2D(this.getViewport().getSnapSpacing());
    this.readPoint2D(this.getViewport().getGridSpacing());
    this.getViewport().setCircleZoomPresent(this.readBitShort());
  }

  /**
   * Writes the view parameters.
   */
  @Override
  protected void writeFooter() {
    cadStreamHelper.writePoint3D(this.getViewport().getViewTargetVector());
    cadStreamHelper.writePoint3D(this.getViewport().getViewDirectionVector());
    // Converts back to radians so that reading this output restores the same degree value, for
    // example 90 back to about 1.5708.
    cadStreamHelper.writeDouble(AngleConverter.degreesToRadians(this.getViewport().getTwistAngle()));
    cadStreamHelper.writeDouble(this.getViewport().getViewHeight());
    cadStreamHelper.writeDouble(this.getViewport().getPerspectiveLensLength());
    cadStreamHelper.writeDouble(this.getViewport().getFrontClipZValue());
    cadStreamHelper.writeDouble(this.getViewport().getBackClipZValue());
    cadStreamHelper.writeDouble(AngleConverter.degreesToRadians(this.getViewport().getSnapAngle()));
    cadStreamHelper.writePoint2D(this.getViewport().getViewCenterPoint());
    cadStreamHelper.writePoint2D(this.getViewport().getSnapBasePoint());
    cadStreamHelper.writePoint2D(this.getViewport().getSnapSpacing());
    cadStreamHelper.writePoint2D(this.getViewport().getGridSpacing());
    cadStreamHelper.writeFlag(this.getViewport().getCircleZoomPresent());
  }

  /**
   * Count read before the viewport status; limits the layer handles added to the viewport.
   */
  private int handleCount = 0;

  /**
   * Reads the status, plot style and UCS data.
   */
  @Override
  protected void writeColor() {
    // Kept until populateReferences, where it limits the frozen layers taken from the handle list.
    this.handleCount = this.readBitLong();
    this.getViewport().setViewPortStatus(this.readBitLong());
    this.getViewport().setNewStatus(true);
    this.getViewport().setPlotStyleSheetName(this.readString());
    // The mask keeps the byte unsigned, so render mode falls in 0 to 255.
    this.getViewport().setRenderMode((short) (this.readByteCompact() & 0xFF));
    // Both UCS options become 1 when the bit is set and 0 when it is clear.
    this.getViewport().setDisplayUcs((short) (this.readBit() ? 1 : 0));
    this.getViewport().setUcsPerViewPort((short) (this.readBit() ? 1 : 0));
    this.readPoint3D(this.getViewport().getOriginUcs());
    this.readPoint3D(this.getViewport().getAxisXOfUcs());
    this.readPoint3D(this.getViewport().getAxisYOfUcs());
    this.getViewport().setElevation(this.readDouble());
    this.getViewport().setOrthographic(this.readBitShort());
  }

  /**
   * Writes the status, plot style and UCS data.
   */
  @Override
  protected void writeCoreB() {
    // The frozen layer list size is written where writeColor reads handleCount, so a later read
    // caps frozen layers at this list's length.
    cadStreamHelper.writeInt(getViewport().getFrozenLayerIds().size());
    cadStreamHelper.writeInt(getViewport().getViewPortStatus());
    getViewport().setNewStatus(true);
    setName4(getViewport().getPlotStyleSheetName());
    cadStreamHelper.writeByte((byte) getViewport().getRenderMode());
    // Any nonzero value is written as a set bit, so a stored 2 reads back as 1.
    cadStreamHelper.writeBit(getViewport().getDisplayUcs() != 0);
    cadStreamHelper.writeBit(getViewport().getUcsPerViewPort() != 0);
    cadStreamHelper.writePoint3D(getViewport().getOriginUcs());
    cadStreamHelper.writePoint3D(getViewport().getAxisXOfUcs());
    cadStreamHelper.writePoint3D(getViewport().getAxisYOfUcs());
    cadStreamHelper.writeDouble(getViewport().getElevation());
    cadStreamHelper.writeFlag(getViewport().getOrthographic());
  }

  /**
   * Populates the references.
   *
   * @param docObjectCollection The document object collection.
   */
  @Override
  public void populateReferences(CadObjectCollection docObjectCollection) {
    super.populateReferences(docObjectCollection);

    // With fewer than three handle references, no clipping object or frozen layer is looked up.
    if (this.getHandleRefs().size() < 3) {
      return;
    }

    // A local copy is counted down, so handleCount itself is left unchanged.
    int frozenCount = this.handleCount;

    // The first layer record is skipped; the following ones are added as frozen layers.
    boolean first = false;
    Iterator iterator = this.getHandleRefs().iterator();
    try {
      while (iterator.hasNext()) {
        CadObjectLoader curr = docObjectCollection.getObject(((IndexEntry) iterator.next()).getOffset());

        if (TypeHelper.isInstance(curr, CadReferencedEntity.class)) {
          CadEntityBase entityCenter = TypeHelper.cast(curr, CadReferencedEntity.class).getEntity();
          // Only circles, ellipses, light polylines and regions count as a clipping boundary. Each
          // match overwrites the previous one, so the last matching handle in the list wins.
          if (TypeHelper.isInstance(entityCenter, CadCircle.class)
              || TypeHelper.isInstance(entityCenter, CadEllipse.class)
              || TypeHelper.isInstance(entityCenter, CadLwPolyline.class)
              || TypeHelper.isInstance(entityCenter, CadRegion.class)) {
            this.getViewport().setViewportClippingObjectId(entityCenter.getObjectHandle());
          }
        }

        // With handleCount 2 and layer records A, B, C and D in that order, A is skipped, B and C
        // are added, and D is ignored because the count has reached zero. With a count of zero, no
        // layers are added.
        if (TypeHelper.isInstance(curr, LayerTableRecord.class)) {
          LayerTableRecord layEntry = TypeHelper.cast(curr, LayerTableRecord.class);
          if (first) {
            if (frozenCount > 0) {
              this.getViewport().getFrozenLayerIds().addItem(layEntry.getLayerTable().getObjectHandle());
              frozenCount--;
            }
          } else {
            first = true;
          }
        }
      }
    } finally {
      // The iterator is disposed even when a lookup or cast throws.
      if (TypeHelper.is(iterator, DisposableIterator.class)) {
        ((DisposableIterator) iterator).dispose();
      }
    }
  }
}
