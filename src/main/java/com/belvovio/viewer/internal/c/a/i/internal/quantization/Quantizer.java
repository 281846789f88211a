/*
 * Base for palette quantizers that keeps a map from every exact ARGB color seen to a node holding
 * the color that input should become, which starts as the color itself. A subclass builds a
 * palette from the collected colors. applyPalette or quantizeWithPalette then sets each node to
 * its nearest palette entry by squared ARGB distance, and getMappedColor or remapColors rewrite
 * pixel arrays through that map in place. The map persists across calls, so mappings stay until
 * they are overwritten.
 */
package com.belvovio.viewer.internal.c.a.i.internal.quantization;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.raster.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.raster.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.drawing3.Palette;

import java.util.Iterator;

public abstract class Quantizer
{
    /**
     * Keyed by the original ARGB value, with each node holding the color that input maps to.
     */
    private final IndexedCollection<ColorNode> nodes;
    private int tolerance;
    private int depth;

    protected int getDepth()
    { return this.depth; }
    protected void setDepth( int value )
    { this.depth = value; }

    protected int getTolerance()
    { return this.tolerance; }
    protected void setTolerance( int value )
    { this.tolerance = value; }

    /**
     * 1 selects OctreeQuantizer, 0 gives null so callers must handle having no quantizer, and any
     * other id throws ArgumentException.
     */
    public static Quantizer create( int algorithmId )
    {
        switch (algorithmId)
        {
            case 1:
                return (Quantizer) new OctreeQuantizer();
            case 0:
                return null;
            default:
                throw new ArgumentException( "Not supported" );
        }
    }

    public Quantizer()
    { this.nodes = new IndexedCollection<ColorNode>(); }

    public static boolean isValidPaletteSize( Palette palette )
    {
        int paletteSize = palette.getEntriesCount();
        // Tests for a power of two in 2..256: 64 & 63 is 0 so 64 passes, while 48 & 47 is 32 so 48
        // fails.
        return paletteSize >= 2 && paletteSize <= 256 && (paletteSize & paletteSize - 1) == 0;
    }

    public abstract Palette quantize( int[] argb32Pixels, int size );

    public void addColors( int[] colors )
    { addNodes( colors, true ); }

    public abstract Palette createPalette( int paletteSize );

    public void applyPalette( Palette palette )
    {
        {
            Iterator iterator;
            iterator = nodes.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    // Matching starts from the node's current value, not its key, so a second
                    // palette applied later maps from the already mapped color.
                    IndexedCollection.Entry node = (IndexedCollection.Entry) iterator.next();
                    ((ColorNode) node.getValue()).setValue( findNearestColor( ((ColorNode) node.getValue()).getValue(), palette ) );
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf( iterator, Disposable.class ))
                {
                    ( (Disposable) iterator ).dispose();
                }
            }
        }
    }

    public int findNearestColor( int argb32color, Palette palette )
    {
        int nearestColor = argb32color;
        int minDiff = Integer.MAX_VALUE;
        for (int argb32pixel : palette.getArgb32Entries())
        {
            // Tolerance is passed through as the distance threshold. An exact match returns at
            // once, and ties keep the earlier entry because only a strictly smaller distance
            // replaces it. An empty palette returns the input color unchanged.
            int diff = colorDistance( argb32color, argb32pixel, this.tolerance );
            if (diff == 0)
            { return argb32color; }
            if (diff < minDiff)
            {
                minDiff = diff;
                nearestColor = argb32pixel;
            }
        }
        return nearestColor;
    }

    public int getMappedColor( int argb32color )
    {
        // A color that was never registered passes through unchanged.
        return nodes.containsKey( argb32color ) ? nodes.get( argb32color ).getValue() : argb32color;
    }

    public int[] quantizeWithPalette( int[] colors, Palette palette, int tolerance )
    {
        setTolerance( tolerance );
        // With addNewValues false, colors are registered only while the map is empty; after
        // earlier calls, colors first seen here get no node and stay unchanged in the output.
        addNodes( colors, false );
        {
            Iterator iterator;
            iterator = nodes.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    IndexedCollection.Entry node = (IndexedCollection.Entry) iterator.next();
                    ((ColorNode) node.getValue()).setValue( findNearestColor( ((ColorNode) node.getValue()).getValue(), palette ) );
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf( iterator, Disposable.class ))
                {
                    ( (Disposable) iterator ).dispose();
                }
            }
        }
        // Overwrites the caller's array in place and returns that same array.
        for (int i = 0; i < colors.length; i++)
        { colors[i] = getMappedColor( colors[i] ); }
        return colors;
    }

    public int[] remapColors( int[] colors, int tolerance )
    {
        // Tolerance is only stored here, and the remap uses mappings already computed.
        setTolerance( tolerance );
        for (int i = 0; i < colors.length; i++)
        { colors[i] = getMappedColor( colors[i] ); }

        return colors;
    }

    protected void addNodes( int[] colors, boolean addNewValues )
    {
        // Keys already present are skipped, so an already mapped color keeps its current node
        // value.
        if (nodes.size() == 0 || addNewValues)
        {
            for (int argb32Color : colors)
            {
                if (!nodes.containsKey( argb32Color ))
                {
                    nodes.put( argb32Color, new ColorNode( argb32Color ) );
                }
            }
        }
    }

    private static int colorDistance( int argb32color1, int argb32color2, int threshold )
    {
        int DiffA;
        int DiffR;
        int DiffG;
        int DiffB;
        if (threshold == 0)
        {
            // The byte cast followed by & 0xff yields each channel as 0..255. For 0xFF102030
            // against 0xFF102035 only blue differs, by -5, giving 25. The largest possible sum,
            // 4*255*255 = 260100, fits easily in an int.
            DiffA = ((int) ((byte) (argb32color1 >> 24 & 0xff)) & 0xff) -
                    ((int) ((byte) (argb32color2 >> 24 & 0xff)) & 0xff);
            DiffR = ((int) ((byte) (argb32color1 >> 16 & 0xff)) & 0xff) -
                    ((int) ((byte) (argb32color2 >> 16 & 0xff)) & 0xff);
            DiffG = ((int) ((byte) (argb32color1 >> 8 & 0xff)) & 0xff) -
                    ((int) ((byte) (argb32color2 >> 8 & 0xff)) & 0xff);
            DiffB = ((int) ((byte) (argb32color1 & 0xff)) & 0xff) -
                    ((int) ((byte) (argb32color2 & 0xff)) & 0xff);
            return DiffA * DiffA + DiffR * DiffR + DiffG * DiffG + DiffB * DiffB;
        }
        else
        { throw new NotImplementedException(); }
    }
}
