/*
 * Converts an AWT Stroke and Paint into a Pen. The brush comes from PaintConverter.convertPaint,
 * and width, join, caps, miter limit and dash settings are copied from a BasicStroke, after
 * unwrapping a WrappedStroke. The private helpers translate the AWT cap and join constants into
 * the integer codes that the Pen setters take.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics2;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.Pen;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.WrappedStroke;

import java.awt.BasicStroke;
import java.awt.Paint;
import java.awt.Stroke;

public class StrokeConverter
{
   public StrokeConverter()
   {
   }

   /**
    * The stroke must be a BasicStroke or a WrappedStroke around one; any other Stroke type throws
    * ClassCastException. The same cap code is used for both line ends.
    */
   public static Pen convertStroke( Stroke stroke, Paint paint )
   {
      Pen result = null;
      Brush2 brush = PaintConverter.convertPaint( paint );
      Pen pen = null;
      BasicStroke wrapped;

      if ( stroke instanceof WrappedStroke )
      {
         wrapped = (BasicStroke) ( (WrappedStroke) stroke ).getStroke();
      }
      else
      {
         wrapped = (BasicStroke) stroke;
      }

      pen = new Pen( brush, wrapped.getLineWidth() );
      int cap = convertCap( wrapped.getEndCap() );

      pen.setLineJoin( convertJoin( wrapped.getLineJoin() ) );
      pen.setStartCap( cap );
      pen.setEndCap( cap );

      pen.setMiterLimit( wrapped.getMiterLimit() );

      // Example: width 2 with dashes {6, 3} and phase 4 gives pattern {3, 1.5} and offset 2. A
      // dashed pen also gets a separate line cap from dashCap.
      if ( wrapped.getDashArray() != null )
      {
         float[] pattern = new float[wrapped.getDashArray().length];

         // dash lengths and phase are stored relative to the line width
         for ( int i = 0; i < pattern.length; i++ )
         {
            pattern[i] = (float) wrapped.getDashArray()[i] / wrapped.getLineWidth();
         }

         pen.setDashArray( pattern );
         pen.setCompoundOffset( wrapped.getDashPhase() / wrapped.getLineWidth() );
         pen.setLineCap( dashCap( wrapped.getEndCap() ) );
      }

      return pen;
   }

   /**
    * Butt maps to 0, square to 1 and round to 2; any other value falls back to 0.
    */
   private static int convertCap( int cap )
   {
      switch ( cap )
      {
         case BasicStroke.CAP_BUTT:
            return 0;
         case BasicStroke.CAP_ROUND:
            return 2;
         case BasicStroke.CAP_SQUARE:
            return 1;
         default:
            return 0;
      }
   }

   /**
    * Unlike convertCap, square has no case here and becomes 0, so dashed lines only tell round
    * apart from butt.
    */
   private static int dashCap( int cap )
   {
      int result = 0;

      switch ( cap )
      {
         case BasicStroke.CAP_BUTT:
            return 0;
         case BasicStroke.CAP_ROUND:
            return 2;
      }

      return result;
   }

   /**
    * Miter maps to 0, bevel to 1 and round to 2; unknown values return 0, the same code as miter.
    */
   private static int convertJoin( int join )
   {
      switch ( join )
      {
         case BasicStroke.JOIN_MITER:
            return 0;
         case BasicStroke.JOIN_ROUND:
            return 2;
         case BasicStroke.JOIN_BEVEL:
            return 1;
      }

      return 0;
   }
}
