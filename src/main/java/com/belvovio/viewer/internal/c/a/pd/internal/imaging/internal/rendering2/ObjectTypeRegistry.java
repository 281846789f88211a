/*
 * Maps numeric record type codes to block classes and back. createObject looks up the context's
 * record type in a static table and builds an instance of the matching class through its
 * no-argument constructor. A code missing from the table yields an UnknownBlock instead.
 * getTypeCode does the reverse lookup by scanning the table for an entry whose class equals the
 * block's runtime class, and returns -1 when none matches. The table is filled once by the static
 * initializer before either method can run. It is a public field whose entries can be added with
 * put, so any later change to it affects both lookups.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.IntCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ObjectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitmapHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DataBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.IntRowTable;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.EndBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ArcRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RecordEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FillRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SetRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeData;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RectangleHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PairedRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SimpleRange;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BlendRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfBinaryObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortPrefixedBytesHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Block;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolyPolygonHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShapeRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteArrayHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.OpacityRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtentRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PointsHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResourceRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PolygonRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PaletteRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WindowRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ReadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortRectRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ValueHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ClipBox;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SingleValueHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ViewportRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfTrailingDataObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfByteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PlaceholderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BitDepthBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfUnsignedByteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ImageRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfExtendedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RegionRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ProfileBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfShortObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorModeBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.WmfPaletteObject;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtendedInfoRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.IntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ByteBufferProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.AnimationFrameRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ShortProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ResolutionBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.BytePairProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LongProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.TwoIntProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.DoubleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.FloatArrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ExtTextRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.records.UnknownBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.records.LayerBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.records.ChannelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.records.SystemArray;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/// Exposes all block and resource record object types.

public final class ObjectTypeRegistry {

    /**
     * Keyed by short record type code, with a block class as each value. Lookups by code go
     * through containsKey and get. Reverse lookups walk every entry with the iterator, so if two
     * codes ever map to the same class, getTypeCode returns whichever of them the iterator yields
     * first.
     */
    public static final IntCollection<Class> typeRegistry;

    /**
     * Holds only static members, so no instance is ever needed.
     */
    private ObjectTypeRegistry() {
    }

    /**
     * Returns a freshly constructed block for the record type in the context; it is not read from
     * the context here. For example, record type 30 yields a new PaletteRecord, while a type
     * absent from the table, such as 1, yields a new UnknownBlock. The context must be non-null
     * because its record type is read before anything else.
     */
    public static Block createObject(ReadContext context) {
        // Testing containsKey first sends unregistered codes to the UnknownBlock fallback rather
        // than to get.
        if (typeRegistry.containsKey(context.getRecordType())) {
            Class type = typeRegistry.get(context.getRecordType());

            try {
                // Class.newInstance needs an accessible no-argument constructor on the registered
                // class. The cast assumes the new object is a Block; an object that is not raises
                // ClassCastException here, and that exception is not wrapped.
                return (Block) type.newInstance();
            } catch (InstantiationException ex) {
                // Both reflective failures are rethrown as the same TargetInvocationException,
                // keeping the original message and the original exception as the cause. Exceptions
                // thrown by the constructor itself are passed through unchanged by
                // Class.newInstance and are not caught here.
                throw new TargetInvocationException(ex.getMessage(), ex);
            } catch (IllegalAccessException ex) {
                throw new TargetInvocationException(ex.getMessage(), ex);
            }
        }

        // Unregistered codes still produce a usable object, so the caller never receives null from
        // this method.
        return new UnknownBlock();
    }

    static {
        // Java runs this block once, when the class is initialized. That happens before
        // createObject, getTypeCode or any outside reader can reach the field, so every lookup
        // sees the full table. Each key is cast to short to match the table's key type.
        typeRegistry = new IntCollection<>();
        typeRegistry.put((short) 2610, TextRecord.class);
        typeRegistry.put((short) 524, FloatArrayProperty.class);
        typeRegistry.put((short) 523, ResolutionBlock.class);
        typeRegistry.put((short) 259, BitDepthBlock.class);
        typeRegistry.put((short) 258, ColorModeBlock.class);
        typeRegistry.put((short) 262, WmfUnsignedByteObject.class);
        typeRegistry.put((short) 302, LongProperty.class);
        typeRegistry.put((short) 521, BytePairProperty.class);
        typeRegistry.put((short) 260, IntProperty.class);
        typeRegistry.put((short) 1574, ClipRecord.class);
        typeRegistry.put((short) 762, ChannelEntry.class);
        typeRegistry.put((short) 764, ChannelBlock.class);
        typeRegistry.put((short) 763, LayerBlock.class);
        typeRegistry.put((short) 804, ShortPrefixedBytesHolder.class);
        typeRegistry.put((short) 1336, PolyPolygonHolder.class);
        typeRegistry.put((short) 805, ByteArrayHolder.class);
        typeRegistry.put((short) 532, FloatProperty.class);
        typeRegistry.put((short) 531, WmfBinaryObject.class);
        typeRegistry.put((short) 30, PaletteRecord.class);
        typeRegistry.put((short) 295, SingleValueHolder.class);
        typeRegistry.put((short) 1046, RectangleHolder.class);
        typeRegistry.put((short) 301, PlaceholderBlock.class);
        typeRegistry.put((short) 496, ClipOperation.class);
        typeRegistry.put((short) 247, SystemArray.class);
        typeRegistry.put((short) 564, ImageRecord.class);
        typeRegistry.put((short) 53, WindowRecord.class);
        typeRegistry.put((short) 55, WmfPaletteObject.class);
        typeRegistry.put((short) 522, TwoIntProperty.class);
        typeRegistry.put((short) 513, ProfileBlock.class);
        typeRegistry.put((short) 263, ShortProperty.class);
        typeRegistry.put((short) 1051, ClipBox.class);
        typeRegistry.put((short) 1048, FillRecord.class);
        typeRegistry.put((short) 2881, BitmapHeader.class);
        typeRegistry.put((short) 300, PolygonRecord.class);
        typeRegistry.put((short) 264, DoubleProperty.class);
        typeRegistry.put((short) 313, ValueHolder.class);
        typeRegistry.put((short) 322, IntRowTable.class);
        typeRegistry.put((short) 329, WmfShortObject.class);
        typeRegistry.put((short) 529, ExtentRecord.class);
        typeRegistry.put((short) 544, ShapeRecord.class);
        typeRegistry.put((short) 552, SimpleRange.class);
        typeRegistry.put((short) 561, WmfByteObject.class);
        typeRegistry.put((short) 525, DoubleArrayProperty.class);
        typeRegistry.put((short) 526, ByteBufferProperty.class);
        typeRegistry.put((short) 527, ResourceRecord.class);
        typeRegistry.put((short) 1040, ShortRectRecord.class);
        typeRegistry.put((short) 1042, ViewportRecord.class);
        typeRegistry.put((short) 1045, ObjectRecord.class);
        typeRegistry.put((short) 1049, BlendRecord.class);
        typeRegistry.put((short) 1065, PairedRange.class);
        typeRegistry.put((short) 1078, GradientStopComparator.class);
        typeRegistry.put((short) 1313, ExtTextRecord.class);
        typeRegistry.put((short) 1352, ColorModeData.class);
        typeRegistry.put((short) 1055, WmfExtendedObject.class);
        typeRegistry.put((short) 1564, MaskRecord.class);
        typeRegistry.put((short) 1565, PointsHolder.class);
        typeRegistry.put((short) 2074, PolyPointsHolder.class);
        typeRegistry.put((short) 2851, AnimationFrameRecord.class);
        typeRegistry.put((short) 298, SetRecord.class);
        typeRegistry.put((short) 299, OpacityRecord.class);
        typeRegistry.put((short) 2071, Blend.class);
        typeRegistry.put((short) 2096, SubjectBlock.class);
        typeRegistry.put((short) 2338, ColorBlend.class);
        typeRegistry.put((short) 3379, RegionRecord.class);
        typeRegistry.put((short) 2368, RecordEntry.class);
        typeRegistry.put((short) 3907, ExtendedInfoRecord.class);
        typeRegistry.put((short) 505, DataBlock2.class);
        typeRegistry.put((short) 1791, ArcRecord.class);
        typeRegistry.put((short) 261, WmfTrailingDataObject.class);
        // Code 0 is registered like any other key. A record type of zero therefore creates an
        // EndBlock and never reaches the UnknownBlock fallback.
        typeRegistry.put((short) 0, EndBlock.class);
    }


    /**
     * The reverse lookup is a linear scan over every entry. It matches on exact class equality, so
     * a subclass of a registered type is not matched and gets -1. An UnknownBlock, which is not in
     * the table, also gets -1. Passing null fails with NullPointerException as soon as one entry
     * is compared, because the comparison calls getClass on the block.
     */
    public static short getTypeCode(Block block) {
        Iterator iterator = typeRegistry.iterator();
        try {
            while (iterator.hasNext()) {
                // The iterator is raw, so each element is cast to IntCollection.Entry to read its
                // class and code.
                IntCollection.Entry entry = (IntCollection.Entry) iterator.next();
                // This compares Class objects by reference. Only the block's own class can match,
                // never one of its superclasses.
                if (entry.getType() == block.getClass()) {
                    return entry.getCode();
                }
            }

            // -1 never appears as a key in the initializer, so callers can treat it as the
            // not-found result.
            return -1;
        } finally {
            // Runs on both return paths and on any exception from the loop. It releases the
            // iterator only when it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

}
