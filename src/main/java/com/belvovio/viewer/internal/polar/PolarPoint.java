package com.belvovio.viewer.internal.polar;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.engine.ps.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.drawing7.Point2;

/**
 * Represents a point on a cartesian plane and polar plane.
 */
public class PolarPoint extends CloneableBase {
    /**
     * Both fields are final and owned by this point. Copy operations write into them instead of
     * replacing them.
     */
    private final PolarCoordinate polar = new PolarCoordinate();
    private final Point2 cartesian = new Point2();

    public PolarPoint()
      {
      }

      public PolarPoint(PolarCoordinate pPolar, Point2 pNativeCoord)
      {
          // PolarCoordinate.copyFrom writes into its argument, so this stores pPolar's values in
          // this point's own field.
          pPolar.copyFrom(polar);
          pNativeCoord.copyTo(cartesian);
      }

      /**
       * Gets the polar point.
       *
       */
      public final PolarCoordinate getPolar() {
          // Returns the live field, so changes made through it alter this point.
          return polar;
      }

      /**
       * Gets the cartesian point.
       *
       */
      public final Point2 getCartesian() {
          return cartesian;
      }

      /**
       * Returns the point as a string.
       *
       * @returns A string that represents the point.
       */
      @Override
      public String toString() {
          return StringFormatter.format(CultureInfo2.getCulture(), "Cartesian={0}, Polar={1}", new Object[]{cartesian, polar});
      }

      /**
       * Copies this point into the target.
       */
      public void copyFrom(PolarPoint target) {
          // Despite the name, this writes this point's values into target; duplicate relies on
          // that direction.
          polar.copyFrom(target.polar);
          cartesian.copyTo(target.cartesian);
      }

      public PolarPoint duplicate() {
          PolarPoint result = new PolarPoint();
          copyFrom(result);
          return result;
      }

      /**
       * Checks if another point is equals the polar point.
       */
      private boolean equalsValue(PolarPoint obj) {
          return ObjectUtil.areEqual(obj.polar, polar) && ObjectUtil.areEqual(obj.cartesian, cartesian);
      }

      /**
       * Checks if another point is equals the polar point.
       */
      @Override
      public boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          if (!(obj instanceof PolarPoint)) {
              return false;
          }
          return equalsValue((PolarPoint) obj);
      }

      @Override
      public int hashCode() {
          // PolarCoordinate keeps the identity hash, so its values are hashed here. Adding 0.0
          // turns -0.0 into 0.0, which equals treats as the same value.
          int hash = Double.hashCode(polar.getRadius() + 0.0);
          hash = 31 * hash + Double.hashCode(polar.getAngle() + 0.0);
          return 31 * hash + cartesian.hashCode();
      }

      /**
       * Checks if two polar points are equal.
       */
      public static boolean areEqual(PolarPoint o1, PolarPoint o2) {
          // o1 must be non-null; o2 may be null and then yields false.
          return o1.equals(o2);
      }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target0) {
        // target0 must be a PolarPoint, or the cast throws ClassCastException.
        copyFrom((PolarPoint) target0);
    }
}
