/*
 * Converts a java.awt Shape into two parallel arrays, with one type byte per stored point, by
 * walking the path iterator of an AdaptiveResampler. The resampler is the shape itself if it
 * already is one, and otherwise a new wrapper around it. Quad and cubic segments store one type
 * entry per control or end point. A close segment sets flag 0x80 on the last type, and the indices
 * reported as markers get flag 0x20. The trimmed arrays are then held by reference through the
 * getters and setters, while deepClone rebuilds both so the clone shares no points.
 */
package com.belvovio.viewer.internal.c.a.e.a.paint;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.ext.lib.port.drawing.geometry.AdaptiveResampler;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;
import com.belvovio.viewer.internal.array.SystemArray;

import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public final class GraphicsPath implements IDeepCloneable
{
    /**
     * Leaves both arrays null; deepClone of such a path returns another path whose arrays are also
     * null.
     */
    public GraphicsPath()
    {
    }


    public GraphicsPath( Shape engineObject )
    {
        AdaptiveResampler resampler;
        HashSet<Integer> marked;
        // A shape that already is an AdaptiveResampler supplies its own marker indices; any other
        // shape is wrapped in a new one and gets no markers.
        if ( engineObject instanceof AdaptiveResampler )
        {
            resampler = (AdaptiveResampler)engineObject;
            marked = resampler.getMarkers();
        }
        else
        {
            resampler = new AdaptiveResampler( engineObject );
            marked = new HashSet<Integer>();
        }

        // initial capacity of the type and point arrays
        final int initialLength = 20;
        // for larger paths growth will be limited by maxLength
        final int maxLength = 500;

        byte type;
        int tsize = 0;
        int psize = 0;
        float[] coords = new float[6];
        byte[] types = new byte[initialLength];
        FloatPoint[] pts = new FloatPoint[initialLength];

        // A null transform asks getPathIterator for untransformed coordinates; coords is reused
        // for every segment and only the entries the segment needs are read.
        for ( PathIterator i = resampler.getPathIterator( null ); !i.isDone(); i.next() )
        {
            type = (byte)i.currentSegment( coords );
            // Grows types before a segment can add up to three entries: the increase is the
            // current length until that length exceeds maxLength, then maxLength, so 20 becomes
            // 40, 80, 160, 320, 640 and then 1140.
            if ( tsize + 3 >= types.length )
            {
                int bonus = types.length > maxLength ? maxLength : types.length;
                types = Arrays.copyOf( types, types.length + bonus );
            }
            // Same growth for points, kept at least six slots ahead of psize although one segment
            // adds at most three points.
            if ( psize + 6 >= pts.length )
            {
                int bonus = pts.length > maxLength ? maxLength : pts.length;
                pts = Arrays.copyOf( pts, pts.length + bonus );
            }
            switch ( type )
            {
            case PathIterator.SEG_MOVETO:
                types[tsize++] = type;
                pts[psize++] = new FloatPoint( coords[0], coords[1] );
                break;

            case PathIterator.SEG_LINETO:
                types[tsize++] = type;
                pts[psize++] = new FloatPoint( coords[0], coords[1] );
                break;

            // The type is repeated once per stored point, so types and points stay index-aligned:
            // a quad adds two of each and a cubic adds three.
            case PathIterator.SEG_QUADTO:
                types[tsize++] = type;
                types[tsize++] = type;
                pts[psize++] = new FloatPoint( coords[0], coords[1] );
                pts[psize++] = new FloatPoint( coords[2], coords[3] );
                break;

            case PathIterator.SEG_CUBICTO:
                types[tsize++] = type;
                types[tsize++] = type;
                types[tsize++] = type;
                pts[psize++] = new FloatPoint( coords[0], coords[1] );
                pts[psize++] = new FloatPoint( coords[2], coords[3] );
                pts[psize++] = new FloatPoint( coords[4], coords[5] );
                break;

            // Adds no point and flags the entry stored just before, so a close must follow at
            // least one stored point.
            case PathIterator.SEG_CLOSE:
                // close flag on the last point type
                types[tsize - 1] |= 0x80;
                break;
            }
        }

        // marker flag on the marked point types
        for ( Iterator<Integer> iter = marked.iterator(); iter.hasNext(); )
        {
            // Runs before the trim below, so a marker index at or past tsize sets a bit in a slot
            // that the copy then drops.
            types[iter.next()] |= 0x20;
        }

        // Trims both buffers to their used counts, which are equal because every stored point
        // received exactly one type entry.
        setTypes( Arrays.copyOf( types, tsize ) );
        setPoints( Arrays.copyOf( pts, psize ) );
    }


    /**
     * Returns the internal array itself, so changes through it affect this path; the setters
     * likewise keep the array they are given.
     */
    public FloatPoint[] getPoints()
    {
        return points;
    }


    public void setPoints( FloatPoint[] points )
    {
        this.points = points;
    }


    public byte[] getTypes()
    {
        return types;
    }


    public void setTypes( byte[] types )
    {
        this.types = types;
    }


    /**
     * Null in either array yields an empty GraphicsPath with null arrays, and an empty array in
     * either yields two empty arrays; otherwise the types are copied and each point is rebuilt
     * from its coordinates.
     */
    @Override
    public Object deepClone()
    {
        GraphicsPath cloned = new GraphicsPath();
        if ( this.types == null || this.points == null )
        {
            return cloned;
        }

        if ( this.types.length == 0 || this.points.length == 0 )
        {
            cloned.setPoints( new FloatPoint[0] );
            cloned.setTypes( new byte[0] );
        }
        else
        {
            byte[] t = new byte[this.types.length];
            SystemArray.copy(
                SystemArray.fromArray( this.types ),
                0,
                SystemArray.fromArray( t ),
                0,
                this.types.length );

            FloatPoint[] p = new FloatPoint[this.points.length];
            for ( int i = 0; i < this.points.length; i++ )
            {
                p[i] = new FloatPoint(
                    this.points[i].getX(),
                    this.points[i].getY() );
            }

            cloned.setPoints( p );
            cloned.setTypes( t );
        }

        return cloned;
    }


    private FloatPoint[] points;
    private byte[] types;
}
