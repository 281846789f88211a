/*
 * Builds one ClipRegion from an ObjectTable by turning each entry record into a region and uniting
 * them all. The record type picks the conversion. Types 1 to 5 carry a RecordPair: both child
 * records are converted recursively and then merged by one set operation. The types from
 * 0x10000000 up end the recursion with a region built from a transform rectangle, from path data
 * via PathConverter, or an emptied region. Each helper returns a region newly built by the shown
 * code, which its caller then changes in place. Nested pairs are therefore evaluated depth first,
 * first child before second.
 */
package com.belvovio.viewer.internal.converters;

import com.belvovio.viewer.internal.core.formats.metafiles.engine.coordinates.RectangleConverter;
import com.belvovio.viewer.internal.drawing10.ClipRegion;
import com.belvovio.viewer.internal.c.a.t.b.model.AbstractRecord;
import com.belvovio.viewer.internal.c.a.t.b.model.ImageHeader;
import com.belvovio.viewer.internal.c.a.t.b.model.ObjectTable;
import com.belvovio.viewer.internal.c.a.t.b.model.Record;
import com.belvovio.viewer.internal.c.a.t.b.model.RecordPair;
import com.belvovio.viewer.internal.c.a.t.b.model.TransformHolder;

public class GeometryConverter
{
    /**
     * Entries are united in table order into a region that starts default-constructed; a table
     * with no entries returns that default region unchanged.
     */
    public static ClipRegion convertGeometry(final ObjectTable table)
    {
        final ClipRegion clipRegion = new ClipRegion();

        for (final Record node : table.getEntries())
        {
            clipRegion.union(convertNode(node));
        }

        return clipRegion;
    }
    
    private static ClipRegion convertNode(final Record node)
    {
        // The payload is cast to the class its type implies, so a payload of a different class
        // throws ClassCastException instead of being skipped.
        final int type = node.getType();
        final AbstractRecord payload = node.getPayload();
        
        switch (type)
        {
            case 1: return convertCombine((RecordPair) payload);
            case 2: return convertUnion((RecordPair) payload);
            case 3: return convertDifference((RecordPair) payload);
            case 4: return convertIntersection((RecordPair) payload);
            case 5: return convertExclusion((RecordPair) payload);
            // Leaf types do not recurse: a TransformHolder's transform goes through
            // RectangleConverter.toPath, and an ImageHeader's payload through
            // PathConverter.convertPath.
            case (int) 0x10000000: return convertPath((TransformHolder) payload);
            case (int) 0x10000001: return convertPath((ImageHeader) payload);
            case (int) 0x10000002: return convertEmptyRegion();
        }
        
        // A type matching no case is not an error and yields a default-constructed region, which,
        // unlike type 0x10000002, is not passed through setEmpty.
        return new ClipRegion();
    }
    
    private static ClipRegion convertPath(final TransformHolder path)
    {
        return new ClipRegion(RectangleConverter.toPath(path.getTransform()));
    }
    
    private static ClipRegion convertPath(final ImageHeader pathHeader)
    {
        return new ClipRegion(PathConverter.convertPath(pathHeader.getPayload()));
    }
    
    private static ClipRegion convertEmptyRegion()
    {
        final ClipRegion region = new ClipRegion();
        region.setEmpty();
        
        return region;
    }
    
    /**
     * Every binary helper follows one pattern: convert the first child, convert the second, then
     * apply the operation to the first region in place and return it. The first child is fully
     * converted, including any exception it throws, before the second is touched.
     */
    private static ClipRegion convertCombine(final RecordPair p)
    {
        final Record first = p.getFirst();
        final Record second = p.getSecond();
        
        final ClipRegion firstRegion = convertNode(first);
        // Only firstRegion is changed and returned; the second child's region serves as an
        // argument and is then dropped.
        firstRegion.combine(convertNode(second));
        
        return firstRegion;
    }

    private static ClipRegion convertUnion(final RecordPair p)
    {
        final Record first = p.getFirst();
        final Record second = p.getSecond();
        
        final ClipRegion firstRegion = convertNode(first);
        firstRegion.union(convertNode(second));
        
        return firstRegion;
    }
    
    private static ClipRegion convertDifference(final RecordPair p)
    {
        final Record first = p.getFirst();
        final Record second = p.getSecond();
        
        final ClipRegion firstRegion = convertNode(first);
        // The second region is applied to the first, not the reverse, so swapping the pair's
        // children can change the result here.
        firstRegion.difference(convertNode(second));
        
        return firstRegion;
    }
    
    private static ClipRegion convertIntersection(final RecordPair p)
    {
        final Record first = p.getFirst();
        final Record second = p.getSecond();
        
        final ClipRegion firstRegion = convertNode(first);
        firstRegion.intersect(convertNode(second));
        
        return firstRegion;
    }
    
    private static ClipRegion convertExclusion(final RecordPair p)
    {
        final Record first = p.getFirst();
        final Record second = p.getSecond();
        
        final ClipRegion firstRegion = convertNode(first);
        firstRegion.exclude(convertNode(second));
        
        return firstRegion;
    }
}
