/*
 * Tracks which drawing objects are currently selected for a drawing context. It keeps two id-keyed
 * tables: fixed objects built once with ids that have the high bit set, and objects stored by
 * callers. Four ids record the current pen, brush, font and region. Getters resolve those ids
 * through getObject, and selectObject routes an id to the right slot by the runtime type of the
 * object it resolves to. saveState and restoreState keep the four ids on a shared stack, so calls
 * must pair in last-in, first-out order.
 */
package com.belvovio.viewer.internal.bundled.engine.imaging.internal.rendering;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.common.drawing.imaging.formats.metafile.DrawingResource;
import com.belvovio.viewer.internal.common.drawing.imaging.formats.metafile.gdi.constants.GdiObjectType;
import com.belvovio.viewer.internal.metafile.records6.AbstractPairRecord;
import com.belvovio.viewer.internal.metafile.records6.FontDescriptor;
import com.belvovio.viewer.internal.metafile.records6.PenRecord;
import com.belvovio.viewer.internal.common.drawing.imaging.formats.metafile.gdi.records.RegionRecord;
import com.belvovio.viewer.internal.metafile.records6.SegmentRecord;
import com.belvovio.viewer.internal.common.drawing.imaging.formats.structs.core.Panose;
import com.belvovio.viewer.internal.common.drawing.imaging.formats.structs.core.PolyPolygonRecord2;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.brushes.ImageBrushRecord;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.system.Debug2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.stacks.Stack2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.EnumBase;

public class EmfDeviceContext {
    /**
     * Equals Integer.MIN_VALUE, so every fixed id is this value plus a small offset, and
     * deleteObject uses it as a bit mask.
     */
    public static final int NULL_OBJECT_ID = (int) 0x80000000;

    /**
     * Holds four ints per saveState call, pushed pen, brush, font, region and popped in reverse.
     */
    private final Stack2<Integer> stateStack = new Stack2<Integer>();
    /**
     * Built once per instance; some keys map to null and several keys share one instance.
     */
    private final IndexedCollection<DrawingResource> stockObjects;
    private final IndexedCollection<DrawingResource> createdObjects;
    private int penId;
    private int brushId;
    private int fontId;
    private int regionId;

    public EmfDeviceContext() {
        stockObjects = createStockObjects();

        createdObjects = new IndexedCollection<DrawingResource>();

        // Starts with the black pen, the white brush, a font sharing its instance with the
        // offset-12 font, and the fixed region.
        resetState();
    }

    public AbstractPairRecord getPen() {
        DrawingResource o = getObject(penId);
        // Returns null when the selected pen id resolves to nothing, for example the null pen, or
        // to an object that is not an AbstractPairRecord.
        if (TypeHelper.isInstanceOf(o, AbstractPairRecord.class)) {
            return (AbstractPairRecord) ((o instanceof AbstractPairRecord) ? o : null);
        }
        return null;
    }

    public DrawingResource getBrush() {
        return getObject(brushId);
    }

    public FontDescriptor getFont() {
        // fontId is only set to ids that resolved to a FontDescriptor when selected, but the cast
        // runs again on each call against whatever that id holds now.
        return (FontDescriptor) getObject(fontId);
    }

    public RegionRecord getRegion() {
        return (RegionRecord) getObject(regionId);
    }

    public DrawingResource getObject(int index) {
        DrawingResource returnValue = null;
        // The fixed table is checked first, so a fixed key holding null returns null without
        // consulting createdObjects; an id in neither table also gives null.
        if (stockObjects.containsKey(index)) {
            returnValue = stockObjects.get(index);
        } else if (createdObjects.containsKey(index)) {
            returnValue = createdObjects.get(index);
        }
        return returnValue;
    }

    /**
     * The four fixed ids matched below are MIN_VALUE plus 5, 8, 18 and 19; any other id is
     * resolved and classified by type.
     */
    public void selectObject(int objectId) {
        switch (objectId) {
            case -2147483643: // null brush
                brushId = objectId;
                break;

            case -2147483640: // null pen
                penId = objectId;
                break;

            // Copies the current brush colour into the shared DC brush before selecting it; e.g.
            // with the white brush selected, the DC brush length becomes -1.
            case -2147483630: { // DC brush: takes the colour of the current brush
                DrawingResource brushObj = getObject(brushId);
                // If the current brush resolves to null, such as the null brush, the DC brush
                // keeps its previous colour.
                if (brushObj != null) {
                    int brushColor = ArgbColors.getWhite();
                    SegmentRecord brush1 = TypeHelper.asType(brushObj, SegmentRecord.class);
                    if (brush1 != null) {
                        brushColor = brush1.getLength();
                    } else {
                        Debug2.writeLine(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), ".SelectObject Id = ", EnumBase.getName(GdiObjectType.class, objectId), " BrushObj is ", TypeNames.typeOf(brushObj).getName()}));
                    }

                    SegmentRecord stockBrush = (SegmentRecord) stockObjects.get(-2147483630);
                    stockBrush.setLength(brushColor);
                }

                brushId = objectId;
                break;
            }

            case -2147483629: { // DC pen: takes the colour of the current pen
                // After resetState the pen is the black pen, so selecting the DC pen copies
                // ArgbColors.getBlack() into it.
                AbstractPairRecord p = (AbstractPairRecord) getObject(penId);
                if (p != null) {
                    PenRecord currColor = (PenRecord) stockObjects.get(-2147483629);
                    currColor.setSecond(p.getSecond());
                }

                penId = objectId;
                break;
            }

            // Ids that resolve to null, including unknown ids, change no slot and are only logged.
            default: {
                DrawingResource objectValue = getObject(objectId);
                if (TypeHelper.isInstanceOf(objectValue, AbstractPairRecord.class)) { // pen
                    penId = objectId;
                } else if ((objectValue instanceof SegmentRecord) || (objectValue instanceof ImageBrushRecord)) {
                    brushId = objectId;
                } else if (TypeHelper.isInstanceOf(objectValue, FontDescriptor.class)) { // font
                    fontId = objectId;
                } else if (TypeHelper.isInstanceOf(objectValue, RegionRecord.class)) {
                    regionId = objectId;
                } else if (TypeHelper.isInstanceOf(objectValue, PolyPolygonRecord2.class)) {
                    // ignored
                } else {
                    Debug2.writeLine(StringHelper.concat(new String[]{TypeNames.typeOf(this).getName(), ".SelectObject Unknown object type: ", ((objectValue != null) ? TypeNames.typeOf(objectValue).getName() : "null"), ", Id: ", IntFormatter.format(objectId)}));
                }
                break;
            } // default
        } // switch (objectID)
    } // SelectObject

    public void storeObject(int index, DrawingResource objectValue) {
        // Replaces any object already at this index; a fixed id with the same key would still win
        // in getObject.
        createdObjects.set(index, objectValue);
    }

    public void deleteObject(int objectValue) {
        // Ignore deletion of stock objects which can not be deleted
        if ((objectValue & NULL_OBJECT_ID) != NULL_OBJECT_ID) {
            // Runs only when the high bit is clear, i.e. for non-negative ids; e.g. 3 is removed,
            // MIN_VALUE+5 is ignored.
            createdObjects.remove(objectValue);
        }
    }

    /**
     * Each call must be matched by one restoreState, since the two methods share the stack in
     * fixed groups of four.
     */
    public void saveState() {
        // добавить в источник (в вершину стека) текущее состояние
        stateStack.push(penId);
        stateStack.push(brushId);
        stateStack.push(fontId);
        stateStack.push(regionId);
    }

    public void restoreState() {
        // Pops in the reverse of the push order so each id returns to its own slot.
        regionId = stateStack.pop();
        fontId = stateStack.pop();
        brushId = stateStack.pop();
        penId = stateStack.pop();
    }

    private static IndexedCollection<DrawingResource> createStockObjects() {
        IndexedCollection<DrawingResource> result = new IndexedCollection<DrawingResource>();

        SegmentRecord white = new SegmentRecord();
        white.setOffset(0);
        white.setLength(-1);
        // The key offsets used by this table run from 0 to 19; offset 9 gets no entry, so
        // getObject returns null for it.
        result.add(Integer.MIN_VALUE, white);

        SegmentRecord ltGray = new SegmentRecord();
        ltGray.setOffset(0);
        ltGray.setLength(-4144960);
        result.add(-2147483647, ltGray);

        SegmentRecord gray = new SegmentRecord();
        gray.setOffset(0);
        gray.setLength(-8355712);
        result.add(-2147483646, gray);

        SegmentRecord dkGray = new SegmentRecord();
        dkGray.setOffset(0);
        dkGray.setLength(-12566464);
        result.add(-2147483645, dkGray);

        SegmentRecord black = new SegmentRecord();
        black.setOffset(0);
        black.setLength(-16777216);
        result.add(-2147483644, black);

        // Stored as null so that selecting this id resolves to no object, which getPen and the
        // brush getter report as null.
        SegmentRecord nullBrush = null;
        result.add(-2147483643, nullBrush);

        PenRecord whiteP = new PenRecord();
        whiteP.setFirst(0);
        whiteP.setWidth(new Point2(1, 0));
        whiteP.setSecond(ArgbColors.getWhite());
        result.add(-2147483642, whiteP);

        PenRecord blackP = new PenRecord();
        blackP.setFirst(0);
        blackP.setWidth(new Point2(1, 0));
        blackP.setSecond(ArgbColors.getBlack());
        result.add(-2147483641, blackP);

        PenRecord nullPen = null;
        result.add(-2147483640, nullPen);

        FontDescriptor oemfixedFont = new FontDescriptor();
        oemfixedFont.setCharSet((byte) -1);
        oemfixedFont.copyPanoseTo(new Panose((byte) 1, (byte) 0));
        result.add(-2147483638, oemfixedFont);

        FontDescriptor ansifixedFont = new FontDescriptor();
        ansifixedFont.setCharSet((byte) 0);
        ansifixedFont.copyPanoseTo(new Panose((byte) 1, (byte) 0));
        result.add(-2147483637, ansifixedFont);

        FontDescriptor ansivarFont = new FontDescriptor();
        ansivarFont.setCharSet((byte) 0);
        ansivarFont.copyPanoseTo(new Panose((byte) 2, (byte) 0));
        result.add(-2147483636, ansivarFont);

        // Offsets 13, 14, 16 and 17 reuse the offset-12 font instance, so a change made through
        // any of them shows through all five.
        result.add(-2147483635, result.get(-2147483636));
        result.add(-2147483634, result.get(-2147483636));
        result.add(-2147483633, new RegionRecord());
        result.add(-2147483632, result.get(-2147483636));
        result.add(-2147483631, result.get(-2147483636));

        // DC brush and DC pen start as copies of the white brush and the white pen
        result.add(-2147483630, ((DrawingResource) result.get(Integer.MIN_VALUE)).deepClone());
        // Deep clones let selectObject recolour the DC brush and DC pen without altering the white
        // brush or white pen they start from.
        result.add(-2147483629, ((DrawingResource) result.get(-2147483642)).deepClone());

        return result;
    }

    private void resetState() {
        // Called from the constructor only after the fixed table is built, because these ids must
        // already resolve there.
        penId = -2147483641;
        brushId = Integer.MIN_VALUE;
        fontId = -2147483635;
        regionId = -2147483633;
    }
}
