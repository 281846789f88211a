/*
 * Maps AWT Paint objects to the drawing layer's Brush2 types. Solid colours become SolidBrush2,
 * texture paints become RenderedContent holding a JPEG of the texture with a placement matrix, and
 * linear gradients become LinearGradientBrush2. Any other paint type raises
 * NotSupportedException3. StrokeConverter calls convertPaint to build the brush for each pen.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics2;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.LinearGradientBrush2;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.path.ShadingPaint;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException3;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class PaintConverter
{
   /**
    * A null paint matches none of the branches and throws NullPointerException at getClass.
    */
   public static Brush2 convertPaint( Paint paint )
   {
      Brush2 result = null;

      if ( paint instanceof Color )
      {
         DrColor c = ColorBlend.toDrColor( (Color) paint );
         result = new SolidBrush2( c );
      }
      else if ( paint instanceof TexturePaint )
      {

         // Texture paints are read as ShadingPaint, which supplies the image, opacity, anchor
         // rectangle and optional transform.
         ShadingPaint tp = (ShadingPaint) paint;
         byte[] data = ImageEncoder.encodeToBytes( tp.getImage(), "JPG" );

         RenderedContent content = new RenderedContent( data, tp.getOpacity() );

         Rectangle2D bounds = tp.getAnchorRect();
         // The scale maps image pixels onto the anchor rectangle. A 50 by 50 image anchored to a
         // 200 by 100 rectangle gives xScale 4 and yScale 2.
         float xScale = (float) bounds.getWidth() / tp.getImage().getWidth();
         float yScale = (float) bounds.getHeight() / tp.getImage().getHeight();


         if ( tp.getTransform() != null )
         {
            double[] m = new double[6];
            tp.getTransform().getMatrix( m );

            // Keeps the transform's shear terms but uses the anchor scale. The x and y offsets add
            // the anchor origin to the transform's.
            // Without a transform, no matrix is set.
            AffineTransform transform = new AffineTransform( xScale, m[1], m[2], yScale, m[4] + bounds.getX(), m[5] + bounds.getY() );
            Matrix2 matrix = toMatrix( transform );

            content.setMatrix( matrix );
         }

         return content;

      }
      else if ( paint instanceof LinearGradientPaint )
      {
         LinearGradientPaint gradientPaint = (LinearGradientPaint) paint;

         float w = (float) ( gradientPaint.getEndPoint().getX() - gradientPaint.getStartPoint().getX() );
         float h = (float) ( gradientPaint.getEndPoint().getY() - gradientPaint.getStartPoint().getY() );

         PointF2 point2 = new PointF2( (float) gradientPaint.getStartPoint().getX(), (float) gradientPaint.getStartPoint().getY() );
         Rectangle2 rect = new Rectangle2( point2, new SizeF2( w, h ) );

         return new LinearGradientBrush2( new Rectangle2(), ColorBlend.toDrColor( gradientPaint.getColors()[0] ), ColorBlend.toDrColor( gradientPaint.getColors()[0] ) );
      }
      else
      {
         throw new NotSupportedException3( paint.getClass().getName() + " is not supported." );
      }

      return result;
   }

   /**
    * Copies the six coefficients in getMatrix order (scale x, shear y, shear x, scale y, translate
    * x, translate y) into a float Matrix2, which loses double precision.
    */
   private static Matrix2 toMatrix( AffineTransform transform )
   {
      double[] m = new double[6];
      transform.getMatrix( m );
      return new Matrix2( (float) m[0], (float) m[1], (float) m[2], (float) m[3], (float) m[4], (float) m[5] );
   }
}
