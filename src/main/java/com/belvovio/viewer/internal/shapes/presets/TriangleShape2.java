/*
 * Preset kind 30 with one adjust value. The clamped "adj" sets how far a quadratic curve's control
 * point leaves the top edge. A second sub-path runs along the bottom edge.
 */
package com.belvovio.viewer.internal.shapes.presets;

public class TriangleShape2 extends TwoAdjustGeometryBase {
   @Override
   public int getKind() {
      return 30;
   }

   @Override
   public PresetShape createCopy() {
      TriangleShape2 copy = new TriangleShape2();
      // The copy carries only "adj", the single value that initAdjustValues registers.
      copy.getAdjustValues().setValue("adj", this.getAdjustValues().getValue("adj"));
      return copy;
   }

   @Override
   public ShapeGeometry2 getGeometryPaths() {
      // "adj" is kept within 0..93750 and scaled against the height over 100000, so offset stays
      // below the full height.
      double offset = this.scaleBy(this.clampValue(0.0, this.getAdjustValues().getValue("adj"), 93750.0), this.getFrame().getSize().getHeight(), 100000.0);
      // controlY adds offset twice, once in each nested addSubtract.
      double controlY = this.addSubtract(this.addSubtract(0.0, offset, 0.0), offset, 0.0);
      ShapeGeometry2 geometry = new ShapeGeometry2(
         this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight(), 0, false, true
      );
      geometry.newPath();
      geometry.lineTo(0.0, 0.0);
      // The curve runs from the top-left corner to the top-right corner, pulled toward (width/2,
      // controlY).
      geometry.quadTo(
         new Point2D2(this.getFrame().getSize().getWidth() / 2.0, controlY),
         new Point2D2(this.getFrame().getSize().getWidth(), 0.0)
      );
      geometry.newPath();
      geometry.lineTo(0.0, this.getFrame().getSize().getHeight());
      geometry.moveTo(this.getFrame().getSize().getWidth(), this.getFrame().getSize().getHeight());
      return geometry;
   }

   @Override
   protected void initAdjustValues(ShapeGeometry.AdjustSink sink) {
      sink.addAdjust("adj", 50000.0);
   }

   @Override
   public Object cloneAsObject() {
      return this.createCopy();
   }
}
