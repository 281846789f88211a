/*
 * Maps 16-bit record type ids to record classes and creates record objects from them. The static
 * initializer fills one shared ShortDictionary with 70 entries. Each id and each class appears in
 * it once, so the mapping can be read in both directions. createElement looks up the id carried by
 * a RecordContext and instantiates the registered class by reflection, falling back to
 * DefaultRecord for an unknown id. getTypeId reverses the mapping by scanning the entries for the
 * record's exact class.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.render;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ClipRectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ClipRegionRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.DefaultRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.FloatValueRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.FourShortPayloadRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.FourShortRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.IntPairRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.IntValueRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.LineStyleObject;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.MapModeRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ObjectRefRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.PolyCoordsRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.PolyPolygonRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.PolylineRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordContext;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType0;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1045;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1048;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1049;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1055;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1065;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1078;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1313;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1352;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1574;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType1791;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2071;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2074;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2096;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2338;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2368;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2610;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2851;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType2881;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType30;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType3379;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType3907;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType247;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType258;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType259;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType260;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType261;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType262;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType263;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType264;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType322;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType329;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType496;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType505;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType521;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType522;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType523;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType524;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType525;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType526;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType53;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType55;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType552;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType561;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType762;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType763;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.RecordType764;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.SelectObjectRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.SetDibRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ShortValueRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.SingleIntOffsetRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.SingleIntRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ValueItemRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ViewportExtRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.ViewportOriginRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.WindowExtRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.WindowOriginRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.collections.ShortDictionary;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

/**
 * Static-only holder; the map and both lookups are reached through the class itself.
 */
public final class RecordRegistry {
    /**
     * Public and mutable, so entries added elsewhere change what createElement builds. Every
     * registered class must be a WmfRecord with an accessible no-argument constructor, or
     * createElement fails at the cast or the reflective call.
     */
    public static final ShortDictionary<Class> classesById = new ShortDictionary<>();

    private RecordRegistry() {
    }

    static {
        // Fills the map once during class initialization, before either method can run. All ids
        // are below 3907, well inside the short range, so the casts keep their values. No id or
        // class repeats, so insertion order has no effect on either lookup.
        classesById.add((short) 2610, RecordType2610.class);
        classesById.add((short) 524, RecordType524.class);
        classesById.add((short) 523, RecordType523.class);
        classesById.add((short) 259, RecordType259.class);
        classesById.add((short) 258, RecordType258.class);
        classesById.add((short) 262, RecordType262.class);
        classesById.add((short) 302, LineStyleObject.class);
        classesById.add((short) 521, RecordType521.class);
        classesById.add((short) 260, RecordType260.class);
        classesById.add((short) 1574, RecordType1574.class);
        classesById.add((short) 762, RecordType762.class);
        classesById.add((short) 764, RecordType764.class);
        classesById.add((short) 763, RecordType763.class);
        classesById.add((short) 804, PolylineRecord.class);
        classesById.add((short) 1336, PolyPolygonRecord.class);
        classesById.add((short) 805, PolyCoordsRecord.class);
        classesById.add((short) 532, WindowOriginRecord.class);
        classesById.add((short) 531, ViewportOriginRecord.class);
        classesById.add((short) 30, RecordType30.class);
        classesById.add((short) 295, ShortValueRecord.class);
        classesById.add((short) 1046, ClipRectRecord.class);
        classesById.add((short) 301, SingleIntOffsetRecord.class);
        classesById.add((short) 496, RecordType496.class);
        classesById.add((short) 247, RecordType247.class);
        classesById.add((short) 564, ValueItemRecord.class);
        classesById.add((short) 53, RecordType53.class);
        classesById.add((short) 55, RecordType55.class);
        classesById.add((short) 522, RecordType522.class);
        classesById.add((short) 513, FloatValueRecord.class);
        classesById.add((short) 263, RecordType263.class);
        classesById.add((short) 1051, ObjectRefRecord.class);
        classesById.add((short) 1048, RecordType1048.class);
        classesById.add((short) 2881, RecordType2881.class);
        classesById.add((short) 300, SingleIntRecord.class);
        classesById.add((short) 264, RecordType264.class);
        classesById.add((short) 313, IntValueRecord.class);
        classesById.add((short) 322, RecordType322.class);
        classesById.add((short) 329, RecordType329.class);
        classesById.add((short) 529, ViewportExtRecord.class);
        classesById.add((short) 544, WindowExtRecord.class);
        classesById.add((short) 552, RecordType552.class);
        classesById.add((short) 561, RecordType561.class);
        classesById.add((short) 525, RecordType525.class);
        classesById.add((short) 526, RecordType526.class);
        classesById.add((short) 527, MapModeRecord.class);
        classesById.add((short) 1040, FourShortPayloadRecord.class);
        classesById.add((short) 1042, FourShortRecord.class);
        classesById.add((short) 1045, RecordType1045.class);
        classesById.add((short) 1049, RecordType1049.class);
        classesById.add((short) 1065, RecordType1065.class);
        classesById.add((short) 1078, RecordType1078.class);
        classesById.add((short) 1313, RecordType1313.class);
        classesById.add((short) 1352, RecordType1352.class);
        classesById.add((short) 1055, RecordType1055.class);
        classesById.add((short) 1564, IntPairRecord.class);
        classesById.add((short) 1565, SetDibRecord.class);
        classesById.add((short) 2074, RecordType2074.class);
        classesById.add((short) 2851, RecordType2851.class);
        classesById.add((short) 298, ClipRegionRecord.class);
        classesById.add((short) 299, SelectObjectRecord.class);
        classesById.add((short) 2071, RecordType2071.class);
        classesById.add((short) 2096, RecordType2096.class);
        classesById.add((short) 2338, RecordType2338.class);
        classesById.add((short) 3379, RecordType3379.class);
        classesById.add((short) 2368, RecordType2368.class);
        classesById.add((short) 3907, RecordType3907.class);
        classesById.add((short) 505, RecordType505.class);
        classesById.add((short) 1791, RecordType1791.class);
        classesById.add((short) 261, RecordType261.class);
        // Id 0 is registered too, so a record type of 0 produces a RecordType0 rather than a
        // DefaultRecord.
        classesById.add((short) 0, RecordType0.class);
    }

    /**
     * Only the record type is read from the context; the returned object is a fresh, unpopulated
     * instance.
     */
    public static WmfRecord createElement(RecordContext context) {
        if (classesById.containsKey(context.getRecordType())) {
            Class typeClass = classesById.get(context.getRecordType());
            try {
                // Class.newInstance calls the no-argument constructor; an abstract class gives
                // InstantiationException and an inaccessible constructor gives
                // IllegalAccessException, while anything thrown by the constructor itself
                // propagates unwrapped.
                return (WmfRecord) typeClass.newInstance();
            } catch (InstantiationException e) {
                // Both reflective failures are rethrown as unchecked TargetInvocationException
                // carrying the original message and cause.
                throw new TargetInvocationException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new TargetInvocationException(e.getMessage(), e);
            }
        }

        // Any id not in the map, e.g. 1, yields a DefaultRecord instead of an error.
        return new DefaultRecord();
    }

    /**
     * Reverse lookup by linear scan over all entries; -1 is not a registered id, so it cannot be
     * confused with a real match.
     */
    public static short getTypeId(WmfRecord record) {
        Iterator iterator = classesById.iterator();
        try {
            ShortDictionary.Entry kvp;
            // hasNext is checked before each next, so an empty map returns -1 without reading an
            // entry.
            do {
                if (!iterator.hasNext()) {
                    return -1;
                }

                kvp = (ShortDictionary.Entry) iterator.next();
            } while (kvp.getValue() != record.getClass());

            // Returns the first match; because each class is registered once, there is at most
            // one.
            return kvp.getKey();
        } finally {
            // Runs on every exit, including the -1 path, and disposes the iterator only if it
            // implements Disposable.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
