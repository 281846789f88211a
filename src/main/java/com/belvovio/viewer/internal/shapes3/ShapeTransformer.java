/*
 * Applies transform operations, given as strings, to a shape. Each public operation does nothing
 * while the parser's builder depth is above zero. Rotate and translate change the shape's rotation
 * and position; scale and the two skews only log a warning at level 3.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.core.office.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ShapeTransformer {
   private final TokenParser parser;
   private final Shape5 document;
   private final DeserializationContext context;

   /**
    * parser and doc must be non-null; ctx is stored without a check.
    */
   public ShapeTransformer(TokenParser parser, Shape5 doc, DeserializationContext ctx) {
      if (parser == null) {
         throw new ArgumentNullException3("parser");
      } else if (doc == null) {
         throw new ArgumentNullException3("shape");
      } else {
         this.parser = parser;
         this.document = doc;
         this.context = ctx;
      }
   }

   public final void applyRotate(String radians) {
      if (this.parser.builder.depth > 0) {
         return;
      }

      // The angle is parsed with the invariant culture, negated, and converted to degrees rounded
      // to two places; e.g. "0.5" gives -28.65.
      double angle = DoubleHelper.parseWithProvider(radians, CultureInfo2.getInvariant());
      angle *= -1.0D;
      angle = toDegrees(angle);
      this.document.setRotation((float)angle);
   }

   public final void applyScale(String sx, String sy) {
      if (this.parser.builder.depth > 0) {
         return;
      }

      this.context.getOwner().warn("ODP scale transform is not implemented", 3);
   }

   public final void applySkewX(String radians) {
      if (this.parser.builder.depth > 0) {
         return;
      }

      this.context.getOwner().warn("ODP scewX transform is not implemented", 3);
   }

   public final void applySkewY(String radians) {
      if (this.parser.builder.depth > 0) {
         return;
      }

      this.context.getOwner().warn("ODP scewY transform is not implemented", 3);
   }

   public final void applyTranslate(String tx, String ty) {
      if (this.parser.builder.depth > 0) {
         return;
      }

      // The pre-translate position is captured before the setters change it, for the check below.
      float preTx = this.document.getX();
      float preTy = this.document.getY();
      this.document.setX(this.document.getX() + (float)StringChecks.parseNumber(tx));
      this.document.setY(this.document.getY() + (float)StringChecks.parseNumber(ty));
      // Recentring runs only when the shape is rotated and sat exactly at 0,0 before this
      // translate.
      if (this.document.getRotationAngle() != 0.0F && preTx == 0.0F && preTy == 0.0F) {
         this.recenterAfterRotation();
      }
   }

   private void recenterAfterRotation() {
      // The new X,Y is rotated about getPosition() by the rotation minus 180 degrees, then pulled
      // back by the full width and height, or by half of each when the rotation is exactly 180.
      FloatPoint rotation = rotatePoint(new FloatPoint(this.document.getPosition().getX(), this.document.getPosition().getY()), new FloatPoint(this.document.getX(), this.document.getY()), this.document.getRotationAngle() - 180.0F).copy();
      this.document.setX(rotation.getX() - (this.document.getRotationAngle() == 180.0F ? this.document.getWidth() / 2.0F : this.document.getWidth()));
      this.document.setY(rotation.getY() - (this.document.getRotationAngle() == 180.0F ? this.document.getHeight() / 2.0F : this.document.getHeight()));
   }

   private static FloatPoint rotatePoint(FloatPoint origin, FloatPoint point, float angleDegrees) {
      float radians = toRadians(angleDegrees);
      double cos = MathUtils.cos(radians);
      double sin = MathUtils.sin(radians);
      float dx = point.getX() - origin.getX();
      float dy = point.getY() - origin.getY();
      // Standard 2D rotation of the offset from origin, then shifted back by origin; e.g. origin
      // 0,0, point 1,0 and 90 degrees give about 0,1.
      double rx = cos * (double)dx - sin * (double)dy;
      double ry = sin * (double)dx + cos * (double)dy;
      rx += (double)origin.getX();
      ry += (double)origin.getY();
      return new FloatPoint((float)rx, (float)ry);
   }

   private static double toDegrees(double radians) {
      // 57.29577951308232 is 180/π; the result is rounded to two decimal digits.
      return MathUtils.roundToDigits(radians * 57.29577951308232D, 2);
   }

   private static float toRadians(float degrees) {
      // 0.017453292 is π/180 in float precision.
      return degrees * 0.017453292F;
   }
}
