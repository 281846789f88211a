/*
 * Builds an ObjectContext instance for a numeric record type by looking the number up in a table
 * of class descriptors. The constructor creates the table and fills it through populate(1700).
 * populate clears every entry first, so it can be called again to rebuild the table for another
 * version. createObject reads the table and instantiates the registered class through
 * ObjectActivator.create with no arguments, or returns null for an unknown id. The objects it
 * returns are the kind of ObjectContext that HandlerRegistry and FallbackHandlerRegistry take.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.registry;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawStateHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectActivator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tags.PaletteIds;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BezierPathData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BitmapData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.BoundsData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CharacterStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClipData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ClipRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.FontEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.IndexedColorData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.Interval;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.LayerData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.LayerIndexData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.List2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PaletteData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PathData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PenData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PointData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.PolylineData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.RectangleData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ShapeStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.ShapeStyleData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.StyleData;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.TextData;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextFontProperties;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.XpsElementVisitor;

public class ObjectTypeRegistry {
    /**
     * Maps a record type id to the TypeDescriptor of the class to create. Several ids may share
     * one class, but each id is added only once per populate call.
     */
    private final LayerRecordMap<TypeDescriptor> entries;

    public ObjectTypeRegistry() {
        entries = new LayerRecordMap<TypeDescriptor>();
        // 1700 is at least 400, so a default registry uses the branch of populate that assigns ids
        // 1 to 6.
        populate(1700);
    }

    /**
     * Rebuilds the table for the given version. Only the six ids in the version branch depend on
     * version. For example, populate(399) maps id 0 to ShapeStyleData and id 5 to StyleData, while
     * populate(400) maps id 1 to ShapeStyleData and id 6 to StyleData, leaving createObject(0) to
     * return null.
     */
    public final void populate(int version) {
        // Clearing first means ids from an earlier call's branch, such as 0 after populate(399),
        // do not survive a later populate(400).
        this.entries.clear();

        this.entries.add(1853059702, TypeHelper.fromClass(PenData.class));
        this.entries.add(1734763373, TypeHelper.fromClass(PointData.class));
        // ShapeStyle is registered under two ids here, and GradientStopComparator and List2 below
        // under three and two. All ids in one call are distinct, so no add relies on how
        // LayerRecordMap treats a repeated key.
        this.entries.add(1684826470, TypeHelper.fromClass(ShapeStyle.class));
        this.entries.add(1819044198, TypeHelper.fromClass(ShapeStyle.class));
        this.entries.add(1819571567, TypeHelper.fromClass(TextFontProperties.class));
        this.entries.add(1953657441, TypeHelper.fromClass(GradientStopComparator.class));
        this.entries.add(2003989089, TypeHelper.fromClass(GradientStopComparator.class));
        this.entries.add(2020766305, TypeHelper.fromClass(GradientStopComparator.class));
        this.entries.add(2020565602, TypeHelper.fromClass(RectangleD.class));
        this.entries.add(1633972076, TypeHelper.fromClass(List2.class));
        this.entries.add(1784835948, TypeHelper.fromClass(List2.class));
        this.entries.add(1952739440, TypeHelper.fromClass(IndexedColorData.class));
        this.entries.add(1684435572, TypeHelper.fromClass(BezierPathData.class));
        this.entries.add(544238946, TypeHelper.fromClass(PixelBuffer.class));
        this.entries.add(1818850406, TypeHelper.fromClass(RectangleData.class));
        this.entries.add(1953394534, TypeHelper.fromClass(FontEntry.class));
        this.entries.add(1684959347, TypeHelper.fromClass(LayerIndexData.class));
        this.entries.add(1953264755, TypeHelper.fromClass(CharacterStyle.class));
        this.entries.add(1836284020, TypeHelper.fromClass(XpsElementVisitor.class));
        this.entries.add(1952542838, TypeHelper.fromClass(ClipRecord.class));
        this.entries.add(1718644066, TypeHelper.fromClass(BitmapData.class));
        // 11000 does not collide with the versioned ids 0 to 6, or with 20 or 37.
        this.entries.add(11000, TypeHelper.fromClass(BoundsData.class));
        // This entry and the five after it, ActiveBlock through LayerData, have no key in
        // HandlerRegistry.handlerMap.
        this.entries.add(1347635524, TypeHelper.fromClass(ActiveBlock.class));
        this.entries.add(1936157798, TypeHelper.fromClass(ClipData.class));
        this.entries.add(1684235113, TypeHelper.fromClass(PathData.class));
        this.entries.add(1685681267, TypeHelper.fromClass(ShapeData.class));
        this.entries.add(1635017845, TypeHelper.fromClass(TextData.class));
        this.entries.add(1919183221, TypeHelper.fromClass(LayerData.class));
        this.entries.add(1786017908, TypeHelper.fromClass(DrawStateHolder.class));
        // From version 400 on the base record ids start at 1 instead of 0.
        if (version >= 400) {
        	entries.add(1, TypeHelper.fromClass(ShapeStyleData.class));
            entries.add(2, TypeHelper.fromClass(Interval.class));
            entries.add(3, TypeHelper.fromClass(ConstructorLoader.class));
        	entries.add(4, TypeHelper.fromClass(RenderState.class));
        	entries.add(5, TypeHelper.fromClass(DrawState.class));
        	entries.add(6, TypeHelper.fromClass(StyleData.class));
        } else {
        	entries.add(0, TypeHelper.fromClass(ShapeStyleData.class));
        	entries.add(1, TypeHelper.fromClass(Interval.class));
        	entries.add(2, TypeHelper.fromClass(ConstructorLoader.class));
        	entries.add(3, TypeHelper.fromClass(RenderState.class));
        	entries.add(4, TypeHelper.fromClass(DrawState.class));
        	entries.add(5, TypeHelper.fromClass(StyleData.class));
        }
        // PaletteIds.paletteId37 is 37. Like PolylineData at 20, it lies outside both versioned
        // ranges, so neither branch shares an id with them.
        entries.add(PaletteIds.paletteId37, TypeHelper.fromClass(PaletteData.class));
        // The literal 20 equals PaletteIds.paletteId20, but this entry uses the number directly.
        entries.add(20, TypeHelper.fromClass(PolylineData.class));
    }

    /**
     * Returns a new context for recordType, or null when the id is not registered. For example,
     * createObject(7) after populate(1700) returns null, because the versioned ids stop at 6.
     */
    public final ObjectContext createObject(int recordType) {
        if (!entries.containsKey(recordType)) {
            return null;
        }

        // The cast fails with ClassCastException if a registered class is not an ObjectContext.
        return (ObjectContext) ObjectActivator.create(entries.get(recordType), new Object[0]);
    }
}
