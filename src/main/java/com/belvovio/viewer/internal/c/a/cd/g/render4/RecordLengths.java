/*
 * Maps numeric record ids to record classes, so a record object can be built from an id and an id
 * can be found again from a record object. The static initializer fills one shared ShortKeyMap
 * when the class loads, before either method can run. createRecord reads a TimedRecord's kind,
 * looks it up and creates the matching class reflectively, falling back to PixelBuffer for unknown
 * ids. getRecordType walks the same map in reverse, matching exact classes. The two stay
 * consistent only while each class is registered under a single id; the map is public, so entries
 * put from elsewhere change both lookups.
 */
package com.belvovio.viewer.internal.c.a.cd.g.render4;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.ShortKeyMap;
import com.belvovio.viewer.internal.engines.common.imaging.core.disposal.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.TargetInvocationException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PixelBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TimedRecord;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfAnimatePalette;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfArc;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfBitBlt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfChord;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfCreateBrushIndirect;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfCreateFontIndirect;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfCreatePalette;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfCreatePatternBrush;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfCreatePenIndirect;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfCreateRegion;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfDeleteObject;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfDibBitBlt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfDibCreatePatternBrush;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfDibStretchBlt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfEllipse;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfEof;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfEscape;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfExcludeClipRect;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfExtFloodFill;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfExtTextOut;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfFillRegion;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfFloodFill;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfFrameRegion;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfIntersectClipRect;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfInvertRegion;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfLineTo;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfMoveTo;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfOffsetClipRgn;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfOffsetViewportOrg;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfOffsetWindowOrg;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfPaintRegion;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfPatBlt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfPie;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfPolyPolygon;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfPolygon;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfPolyline;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfRealizePalette;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfRectangle;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfResizePalette;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfRestoreDc;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfRoundRect;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSaveDc;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfScaleViewportExt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfScaleWindowExt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSelectClipRegion;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSelectObject;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSelectPalette;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetBkColor;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetBkMode;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetDibToDev;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetLayout;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetMapMode;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetMapperFlags;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetPalEntries;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetPixel;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetPolyFillMode;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetRelAbs;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetRop2;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetStretchBltMode;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetTextAlign;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetTextCharExtra;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetTextColor;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetTextJustification;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetViewportExt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetViewportOrg;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetWindowExt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfSetWindowOrg;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfStretchBlt;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfStretchDib;
import com.belvovio.viewer.internal.engines.common.imaging.core.wmfrecords.WmfTextOut;

import java.util.Iterator;

/**
 * Holds only static members; all state lives in the recordTypes map.
 */
public final class RecordLengths {
    // Record function ids mapped to the record classes that read them.
    public static final ShortKeyMap<Class> recordTypes = new ShortKeyMap<Class>();

    static {
        // Each id is cast to short, so any id added here must fit the signed 16-bit range. All
        // values in this table lie between 0 and 3907.
        recordTypes.put((short) 2610, WmfExtTextOut.class);
        recordTypes.put((short) 524, WmfSetWindowExt.class);
        recordTypes.put((short) 523, WmfSetWindowOrg.class);
        recordTypes.put((short) 259, WmfSetMapMode.class);
        recordTypes.put((short) 258, WmfSetBkMode.class);
        recordTypes.put((short) 262, WmfSetPolyFillMode.class);
        recordTypes.put((short) 302, WmfSetTextAlign.class);
        recordTypes.put((short) 521, WmfSetTextColor.class);
        recordTypes.put((short) 260, WmfSetRop2.class);
        recordTypes.put((short) 1574, WmfEscape.class);
        recordTypes.put((short) 762, WmfCreatePenIndirect.class);
        recordTypes.put((short) 764, WmfCreateBrushIndirect.class);
        recordTypes.put((short) 763, WmfCreateFontIndirect.class);
        recordTypes.put((short) 804, WmfPolygon.class);
        recordTypes.put((short) 1336, WmfPolyPolygon.class);
        recordTypes.put((short) 805, WmfPolyline.class);
        recordTypes.put((short) 532, WmfMoveTo.class);
        recordTypes.put((short) 531, WmfLineTo.class);
        recordTypes.put((short) 30, WmfSaveDc.class);
        recordTypes.put((short) 295, WmfRestoreDc.class);
        recordTypes.put((short) 1046, WmfIntersectClipRect.class);
        recordTypes.put((short) 301, WmfSelectObject.class);
        recordTypes.put((short) 496, WmfDeleteObject.class);
        recordTypes.put((short) 247, WmfCreatePalette.class);
        recordTypes.put((short) 564, WmfSelectPalette.class);
        recordTypes.put((short) 53, WmfRealizePalette.class);
        recordTypes.put((short) 55, WmfSetPalEntries.class);
        recordTypes.put((short) 522, WmfSetTextJustification.class);
        recordTypes.put((short) 513, WmfSetBkColor.class);
        recordTypes.put((short) 263, WmfSetStretchBltMode.class);
        recordTypes.put((short) 1051, WmfRectangle.class);
        recordTypes.put((short) 1048, WmfEllipse.class);
        recordTypes.put((short) 2881, WmfDibStretchBlt.class);
        recordTypes.put((short) 300, WmfSelectClipRegion.class);
        recordTypes.put((short) 264, WmfSetTextCharExtra.class);
        recordTypes.put((short) 313, WmfResizePalette.class);
        recordTypes.put((short) 322, WmfDibCreatePatternBrush.class);
        recordTypes.put((short) 329, WmfSetLayout.class);
        recordTypes.put((short) 529, WmfOffsetViewportOrg.class);
        recordTypes.put((short) 544, WmfOffsetClipRgn.class);
        recordTypes.put((short) 552, WmfFillRegion.class);
        recordTypes.put((short) 561, WmfSetMapperFlags.class);
        recordTypes.put((short) 525, WmfSetViewportOrg.class);
        recordTypes.put((short) 526, WmfSetViewportExt.class);
        recordTypes.put((short) 527, WmfOffsetWindowOrg.class);
        recordTypes.put((short) 1040, WmfScaleWindowExt.class);
        recordTypes.put((short) 1042, WmfScaleViewportExt.class);
        recordTypes.put((short) 1045, WmfExcludeClipRect.class);
        recordTypes.put((short) 1049, WmfFloodFill.class);
        recordTypes.put((short) 1065, WmfFrameRegion.class);
        recordTypes.put((short) 1078, WmfAnimatePalette.class);
        recordTypes.put((short) 1313, WmfTextOut.class);
        recordTypes.put((short) 1352, WmfExtFloodFill.class);
        recordTypes.put((short) 1055, WmfSetPixel.class);
        recordTypes.put((short) 1564, WmfRoundRect.class);
        recordTypes.put((short) 1565, WmfPatBlt.class);
        recordTypes.put((short) 2074, WmfPie.class);
        recordTypes.put((short) 2851, WmfStretchBlt.class);
        recordTypes.put((short) 298, WmfInvertRegion.class);
        recordTypes.put((short) 299, WmfPaintRegion.class);
        recordTypes.put((short) 2071, WmfArc.class);
        recordTypes.put((short) 2096, WmfChord.class);
        recordTypes.put((short) 2338, WmfBitBlt.class);
        recordTypes.put((short) 3379, WmfSetDibToDev.class);
        recordTypes.put((short) 2368, WmfDibBitBlt.class);
        recordTypes.put((short) 3907, WmfStretchDib.class);
        recordTypes.put((short) 505, WmfCreatePatternBrush.class);
        recordTypes.put((short) 1791, WmfCreateRegion.class);
        recordTypes.put((short) 261, WmfSetRelAbs.class);
        // Id 0 is registered too, so a kind of 0 produces a WmfEof rather than the PixelBuffer
        // fallback.
        recordTypes.put((short) 0, WmfEof.class);
    }

    /**
     * Builds an empty record object for the kind reported by record. The argument is only queried
     * through getKind; none of its data is carried into the result. Example: a kind of 532 yields
     * a new WmfMoveTo, while an unregistered kind such as 1 yields a PixelBuffer.
     */
    public static BaseRecord createRecord(final TimedRecord record) {
        // getKind is called once for the check and again for the lookup, so both calls must report
        // the same kind for them to agree.
        if (recordTypes.containsKey(record.getKind())) {
            Class type = recordTypes.get(record.getKind());
            try {
                // Class.newInstance needs an accessible no-argument constructor on every
                // registered class. An exception thrown by that constructor itself propagates
                // unwrapped, because only the two checked reflection exceptions are caught below.
                return (BaseRecord) type.newInstance();
            } catch (InstantiationException e) {
                // Both reflection failures are rethrown as TargetInvocationException2 with the
                // original message and cause. Because the method declares no checked exceptions,
                // callers see one unchecked exception type.
                throw new TargetInvocationException2(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                throw new TargetInvocationException2(e.getMessage(), e);
            }
        }
        // Ids without a registered class get the fallback record.
        return new PixelBuffer();
    }

    /**
     * Reverse lookup: scans the entries in the map's iteration order and returns the key of the
     * first entry whose value is exactly record's runtime class. A subclass does not match its
     * registered parent. A class that is not registered, such as the PixelBuffer that createRecord
     * falls back to, yields -1. Since WmfEof returns 0, only -1 signals absence. record must not
     * be null once the map has entries, because getClass is called on it.
     */
    public static short getRecordType(BaseRecord record) {
        Iterator iterator = recordTypes.iterator();
        try {
            ShortKeyMap.Entry entry;
            // hasNext is checked before each next, so an empty map returns -1 without reading any
            // entry.
            do {
                if (!iterator.hasNext()) {
                    return -1;
                }
                entry = (ShortKeyMap.Entry) iterator.next();
            } while (entry.getValue() != record.getClass());
            return entry.getKey();
        } finally {
            // The finally block runs on both the match and the -1 return, so an iterator that is a
            // DisposableIterator is disposed on every exit path.
            if (TypeHelper.is(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
    }

}
