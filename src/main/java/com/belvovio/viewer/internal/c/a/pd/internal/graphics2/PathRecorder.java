/*
 * Builds a Path2 from an AWT Shape by acting as a ShapeWalker. toPathGroup runs writePath, which
 * drives the moveTo, lineTo, quadTo, curveTo and closePath callbacks, and each callback adds to
 * the figure under construction. Consecutive line segments collect in a pending point list, which
 * becomes one PolyLineSegment2 when a curve, move, close or reset ends the run. Curves become
 * BezierSegment objects that start at the walker's current point, and segmentType decides whether
 * a polyline is still open. simplify is a separate static step that widens a single very thin
 * four-point polyline into a rectangle.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics2;

import com.belvovio.viewer.internal.c.a.pd.internal.path.ShapeWalker;
import com.belvovio.viewer.internal.foundation.rendering.BezierSegment;
import com.belvovio.viewer.internal.foundation.rendering.Path2;
import com.belvovio.viewer.internal.foundation.rendering.PathFigure2;
import com.belvovio.viewer.internal.foundation.rendering.PolyLineSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.awt.Shape;
import java.io.IOException;

public class PathRecorder extends ShapeWalker
{
   /**
    * Collects finished figures; toPathGroup returns it only if it holds any.
    */
   private Path2 pathGroup;
   /**
    * Figure that receives new segments. It is replaced after each close and move, and reset sets
    * it to null once it has been added.
    */
   private PathFigure2 currentPath;
   private PolyLineSegment2 polyLine;
   /**
    * Pending polyline points, beginning with the point where the run started; set to null after
    * most flushes.
    */
   private GenericList<PointF2> points;
   /**
    * Threshold, in path units, below which simplify widens the narrower side of a four-point
    * polyline.
    */
   static float minimumSize = 0.65f;


   public PathRecorder()
   {
      pathGroup = new Path2();
   }

   /**
    * The fill rule is 0 when writePath reports even-odd and 1 otherwise. An IOException from the
    * walk is ignored, and any figures already collected are still used. With no figures the result
    * is null. Figures from earlier calls on the same recorder stay in pathGroup.
    */
   public Path2 toPathGroup( Shape shape )
   {
      try
      {
         boolean evenOdd = writePath( shape );
         pathGroup.setFillRule( evenOdd ? 0 : 1 );
      }
      catch ( IOException e )
      {
      }

      if ( pathGroup.getFigureCount() > 0 )
      {
         return pathGroup;
      }
      return null;
   }

   @Override
   public void closePath()
   {
      // segment type 1: a polyline whose points are still pending
      if ( segmentType == 1 )

      {
         PolyLineSegment2 polyLineSegment2 = new PolyLineSegment2( points );
         currentPath.addSegments( polyLineSegment2 );
         points = null;
      }

      // A fresh figure is started after closing, so later segments do not land in the closed one.
      currentPath.setClosed( true );
      pathGroup.addFigure( currentPath );
      currentPath = new PathFigure2();
   }

   @Override
   public void curveTo( double cx1, double cy1, double cx2, double cy2, double x, double y )
   {
      // Any pending polyline is flushed first, so segments in the figure keep the order of the
      // walk.
      if ( segmentType == 1 )
      {
         PolyLineSegment2 polyLineSegment2 = new PolyLineSegment2( points );
         currentPath.addSegments( polyLineSegment2 );
         points = null;
      }

      BezierSegment segment = new BezierSegment( new PointF2( (float) currentX, (float) currentY ), new PointF2( (float) cx1, (float) cy1 ),
              new PointF2( (float) cx2, (float) cy2 ), new PointF2( (float) x, (float) y ) );

      currentPath.addSegments( segment );
   }

   @Override
   public void quadTo( double x1, double y1, double x2, double y2 )
   {
      // Converts the quadratic curve to an equivalent cubic: each cubic control point lies one
      // third of the way from the quadratic control point toward an end point. From (0,0) with
      // control (3,3) to (6,0), this gives controls (2,2) and (4,2).
      final double cx1 = x1 + ( currentX - x1 ) / 3.0;
      final double cy1 = y1 + ( currentY - y1 ) / 3.0;
      final double cx2 = x1 + ( x2 - x1 ) / 3.0;
      final double cy2 = y1 + ( y2 - y1 ) / 3.0;

      curveTo( cx1, cy1, cx2, cy2, x2, y2 );
   }

   @Override
   public void lineTo( double x, double y )
   {
      // start a new point list unless a polyline is already open
      if ( segmentType == 0 || segmentType == 2 || segmentType == 3 || segmentType == 4 )
      {
         points = new GenericList<PointF2>();
         points.add( new PointF2( (float) currentX, (float) currentY ) );
      }

      points.add( new PointF2( (float) x, (float) y ) );
   }

   @Override
   public void moveTo( double x, double y )
   {

      // Only segment types 1, 2 and 3 add the current figure here. For other types the figure is
      // replaced without being added.
      if ( segmentType == 1 || segmentType == 2 || segmentType == 3 )
      {
         // Only an open polyline has points to flush; for types 2 and 3 the figure is added as it
         // stands.
         if ( segmentType == 1 )
         {
            PolyLineSegment2 polyLineSegment2 = new PolyLineSegment2( points );
            currentPath.addSegments( polyLineSegment2 );
         }

         points = null;
         pathGroup.addFigure( currentPath );
      }

      currentPath = new PathFigure2();
   }

   @Override
   public void reset() throws IOException
   {

      // Pending points are flushed so a path that ends on lines keeps them. The figure is added
      // only if it has at least one segment, and this happens before the walker resets its own
      // state.
      if ( points != null )
      {
         PolyLineSegment2 polyLineSegment2 = new PolyLineSegment2( points );
         currentPath.addSegments( polyLineSegment2 );
      }

      if ( currentPath != null && currentPath.getSegmentCount() > 0 )
      {
         pathGroup.addFigure( currentPath );
         currentPath = null;
      }

      super.reset();
   }

   /**
    * Returns the input unchanged unless it is exactly one figure with one PolyLineSegment2 of four
    * points whose smaller extent is below minimumSize.
    */
   public static Path2 simplify( Path2 path )
   {
      if ( path.getFigureCount() == 1 && ( (PathFigure2) path.getFigure( 0 ) ).getSegmentCount() == 1 )
      {
         PathFigure2 figure = (PathFigure2) path.getFigure( 0 );

         if ( figure.getSegment( 0 ) instanceof PolyLineSegment2 )
         {
            PolyLineSegment2 polyLineSegment2 = (PolyLineSegment2) figure.getSegment( 0 );

            if ( polyLineSegment2.getPoints().size() == 4 )
            {
               // The bounds start at the int extremes, so the first point always sets both the
               // minimum and the maximum.
               float xMin = Integer.MAX_VALUE;
               float xMax = Integer.MIN_VALUE;
               float yMin = Integer.MAX_VALUE;
               float yMax = Integer.MIN_VALUE;


               for ( int i = 0; i < polyLineSegment2.getPoints().size(); i++ )
               {
                  if ( polyLineSegment2.getPoints().get( i ).getX() < xMin )
                  {
                     xMin = ( polyLineSegment2.getPoints().get( i ) ).getX();
                  }

                  if ( polyLineSegment2.getPoints().get( i ).getX() >= xMax )
                  {
                     xMax = polyLineSegment2.getPoints().get( i ).getX();
                  }

                  if ( polyLineSegment2.getPoints().get( i ).getY() < yMin )
                  {
                     yMin = polyLineSegment2.getPoints().get( i ).getY();
                  }

                  if ( polyLineSegment2.getPoints().get( i ).getY() >= yMax )
                  {
                     yMax = polyLineSegment2.getPoints().get( i ).getY();
                  }
               }

               float w = xMax - xMin;
               float h = yMax - yMin;
               float ms = w < h ? w : h;

               // widen rectangles that are too thin to be visible
               if ( ms < minimumSize )
               {
                  Rectangle2 rect = new Rectangle2( xMin, yMin, w, h );
                  // The narrower axis is widened by half the shortfall at each end, and equal
                  // sides take the y branch. Example: points 10 wide and 0.25 high give ms 0.25.
                  // Since w is not less than h, extend is (0.65 - 0.25) / 2 = 0.2, so the start
                  // moves by 0.2 and the end by -0.2 along y.
                  if ( w < h )
                  {
                     float extend = ( minimumSize - w ) / 2.0f;
                     rect.extendStart( extend, 0.0f );
                     rect.extendEnd( -extend, 0.0f );
                  }
                  else
                  {
                     float extend = ( minimumSize - h ) / 2.0f;
                     rect.extendStart( 0.0f, extend );
                     rect.extendEnd( 0.0f, -extend );
                  }

                  // The widened rectangle replaces the whole path, and the original polyline is
                  // dropped.
                  path = Path2.ofRectangle( rect );
               }
            }
         }
      }
      return path;
   }
}
