package com.belvovio.viewer.internal.codepages.support.document.graphics.margin;

import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.CompoundAlignment;
import com.belvovio.viewer.internal.common.rendering.imaging.graphics.alignment.PathAlignment;
import com.belvovio.viewer.internal.geometry6.FloatPoint;

import java.util.List;

public class MarginData {
   public FloatPoint anchor;
   public BoundingBox bounds;
   public FloatPoint point;

   /**
    * Stores the caller's point objects as they are. Bounds come from the position coordinates.
    */
   protected MarginData(PathAlignment alignment, FloatPoint fPoint, FloatPoint pFPoint) {
      this.anchor = fPoint;
      this.bounds = alignment.computeBounds(pFPoint.getX(), pFPoint.getY());
      this.point = pFPoint;
   }

   public boolean isCompound() {
      return false;
   }

   public List<MarginData> getMargins() {
      // Only CompoundMargin overrides this. Check isCompound before calling.
      throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
   }

   public static MarginData create(PathAlignment alignment, float px, float py, float posX, float posY) {
      return create(alignment, new FloatPoint(px, py), new FloatPoint(posX, posY));
   }

   /**
    * The cast relies on every compound alignment being a CompoundAlignment.
    */
   public static MarginData create(PathAlignment alignment, FloatPoint floatPoint, FloatPoint position) {
      return (MarginData)(alignment.isCompound() ? new CompoundMargin((CompoundAlignment)alignment, floatPoint, position) : new MarginData(alignment, floatPoint, position));
   }
}
