/*
 * Chooses the handler for a parsed drawing record by looking up the record's exact runtime class
 * in a static table that maps record classes to handler classes. The static initializer fills the
 * table when the class is first initialized, which happens before any call to createHandler runs,
 * so lookups always see the full set of registrations. createHandler builds a new handler instance
 * from the mapped class on every call. Any class not in the table falls back to a new
 * RecordTailHandler. The table is public and mutable, so mappings other code adds take effect for
 * later calls.
 */
package com.belvovio.viewer.internal.drawing.records3;

import com.belvovio.viewer.internal.c.a.cd.g.e.reflection.TargetInvocationException2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.AlternateMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.AttributeRecord;
import com.belvovio.viewer.internal.common.base.drawing.core.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BlankRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BlobRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BoundsRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BorderStyle;
import com.belvovio.viewer.internal.common.base.drawing.core.records5.ClipRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.CodeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.CountRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.CountValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordA;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordB;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordC;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordD;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordE;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordF;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtentRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlagRecord2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FlaggedSizePairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FontRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.HandleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ImageMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ImageRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexRecord2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexValue;
import com.belvovio.viewer.internal.common.base.drawing.core.records5.IntPairRecord;
import com.belvovio.viewer.internal.common.base.drawing.core.records5.IntValueRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ItemArray;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ItemList;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LayerMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LengthRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LinkMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.MixedValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ModeRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.NullRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectLinkRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ObjectRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.OffsetValue;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PayloadRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PlaceholderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PropertiesRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RefHolder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RefPairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RegionCounter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RegionHolder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ReservedRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.RuleRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScalarHolder;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ScalarHolder2;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShapeRecord;
import com.belvovio.viewer.internal.common.base.drawing.core.records5.ShortPairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShortRect;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShortRectWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.records5.SizePairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.Table;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TableRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextBlock;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextFrame;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextStyle;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TransformRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ValuesRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ViewRecord;
import com.belvovio.viewer.internal.wmf.records.ArrayRecordHandler;
import com.belvovio.viewer.internal.wmf.records.BitmapHeaderHandler;
import com.belvovio.viewer.internal.wmf.records.BoundsHandler;
import com.belvovio.viewer.internal.wmf.records.BoundsHandler2;
import com.belvovio.viewer.internal.wmf.records.BrushHandler;
import com.belvovio.viewer.internal.wmf.records.BrushHandler2;
import com.belvovio.viewer.internal.wmf.records.ByteArrayHandler;
import com.belvovio.viewer.internal.wmf.records.ClipRectHandler;
import com.belvovio.viewer.internal.wmf.records.ComplexRecordHandler;
import com.belvovio.viewer.internal.wmf.records.DeviceHandler;
import com.belvovio.viewer.internal.wmf.records.DibBitBltHandler;
import com.belvovio.viewer.internal.wmf.records.DibBitmapHandler;
import com.belvovio.viewer.internal.wmf.records.DoubleIntHandler;
import com.belvovio.viewer.internal.wmf.records.ExtendedBitmapHandler;
import com.belvovio.viewer.internal.wmf.records.ExtendedRecordHandler;
import com.belvovio.viewer.internal.wmf.records.ExtRefHandler;
import com.belvovio.viewer.internal.wmf.records.ExtTextOutHandler;
import com.belvovio.viewer.internal.wmf.records.FlagHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.FlagRecord2Handler;
import com.belvovio.viewer.internal.wmf.records.FontHandler;
import com.belvovio.viewer.internal.wmf.records.FormRefHandler;
import com.belvovio.viewer.internal.wmf.records.GroupRefHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.HandleRecordHandler;
import com.belvovio.viewer.internal.wmf.records.IndexedRecordHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.IndexRecordHandler;
import com.belvovio.viewer.internal.wmf.records.IntFieldRecordHandler;
import com.belvovio.viewer.internal.wmf.records.IntPairHandler;
import com.belvovio.viewer.internal.wmf.records.IntValueHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.LayerMarkerHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.LengthRecordHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.MixedValueHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.ModeRecordHandler;
import com.belvovio.viewer.internal.wmf.records.NoOpHandler;
import com.belvovio.viewer.internal.wmf.records.NoOpRecordHandler;
import com.belvovio.viewer.internal.wmf.records.NullHandler;
import com.belvovio.viewer.internal.wmf.records.ObjectRefRecordHandler;
import com.belvovio.viewer.internal.wmf.records.ObjectValueHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.OffsetValueHandler;
import com.belvovio.viewer.internal.wmf.records.PairHandler;
import com.belvovio.viewer.internal.wmf.records.PaletteHandler;
import com.belvovio.viewer.internal.wmf.records.PaletteRecordHandler;
import com.belvovio.viewer.internal.wmf.records.PaletteRecordHandler2;
import com.belvovio.viewer.internal.wmf.records.PenHandler;
import com.belvovio.viewer.internal.wmf.records.PointHandler;
import com.belvovio.viewer.internal.wmf.records.PointRecordHandler;
import com.belvovio.viewer.internal.wmf.records.PolyLineHandler;
import com.belvovio.viewer.internal.wmf.records.PolyPointHandler;
import com.belvovio.viewer.internal.wmf.records.PolyPolygonHandler;
import com.belvovio.viewer.internal.wmf.records.PolyPolygonHandler2;
import com.belvovio.viewer.internal.wmf.records.QuadHandler;
import com.belvovio.viewer.internal.wmf.records.QuadShortArrayRecordHandler;
import com.belvovio.viewer.internal.wmf.records.QuadShortRecordHandler;
import com.belvovio.viewer.internal.wmf.records.RecordHandler;
import com.belvovio.viewer.internal.wmf.records.RecordTailHandler;
import com.belvovio.viewer.internal.wmf.records.RectHandler;
import com.belvovio.viewer.internal.wmf.records.RegionHandler;
import com.belvovio.viewer.internal.wmf.records.RegionHandler2;
import com.belvovio.viewer.internal.wmf.records.ScalingHandler;
import com.belvovio.viewer.internal.wmf.records.ShortPairHandler;
import com.belvovio.viewer.internal.wmf.records.ShortValueHandler;
import com.belvovio.viewer.internal.wmf.records.SimpleRecordHandler;
import com.belvovio.viewer.internal.wmf.records.SingleIntHandler;
import com.belvovio.viewer.internal.wmf.records.SingleIntRecordHandler;
import com.belvovio.viewer.internal.wmf.records.SingleValueHandler;
import com.belvovio.viewer.internal.wmf.records.StretchDibHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.TableRecordHandler;
import com.belvovio.viewer.internal.wmf.records.TextHandler;
import com.belvovio.viewer.internal.wmf.records.ThreePartRecordHandler;
import com.belvovio.viewer.internal.wmf.records.TripleHandler;
import com.belvovio.viewer.internal.wmf.records.ValueRecordHandler;
import com.belvovio.viewer.internal.common.base.drawing.core.records.ValuesRecordHandler;
import com.belvovio.viewer.internal.wmf.records.ViewportHandler;

/**
 * Holds only static members; the lookup table and the factory method are used without creating an
 * instance.
 */
public final class RecordHandlerFactory {
    /**
     * Maps a record class to the handler class to instantiate for it. Keys are compared as exact
     * classes, so a subclass of a registered record is not found unless it is registered itself.
     * Every value must be a RecordHandler type with an accessible no-argument constructor, because
     * createHandler instantiates it reflectively and casts the result. The raw Class types here
     * enforce neither rule at compile time.
     */
    public final static Dictionary2<Class, Class> handlerTypes = new Dictionary2<>();


    /**
     * Returns a fresh handler for the record; handlers are never cached or shared, so any state a
     * handler keeps belongs to that one call. The record must be non-null, since its class is read
     * first. Example: a ModeRecord instance yields a new ModeRecordHandler, while a record whose
     * class has no entry yields a new RecordTailHandler.
     */
    public static RecordHandler createHandler(BaseRecord record) {
        // getClass gives the runtime class, so the table decides by the actual record type and not
        // by the declared BaseRecord parameter type.
        Class key = record.getClass();

        // Membership is checked first so that unregistered classes take the fallback branch
        // explicitly instead of relying on what get_Item does for a missing key.
        if (handlerTypes.containsKey(key)) {
            Class handlerType = handlerTypes.get_Item(key);

            try {
                // Uses the handler class's no-argument constructor. If the mapped class is not a
                // RecordHandler, the cast fails with a ClassCastException that is not caught here.
                // An exception thrown by the constructor itself also passes through unwrapped.
                return (RecordHandler) handlerType.newInstance();
            } catch (InstantiationException e) {
                // An instantiation failure, such as an abstract handler class or one without a
                // no-argument constructor, is rethrown as TargetInvocationException2 with the
                // original as its cause. This lets the method declare no checked exceptions.
                TargetInvocationException2 ex = new TargetInvocationException2(e.getMessage(), e);
                throw ex;
            } catch (IllegalAccessException e) {
                // Raised when the class or its constructor is not accessible from here, for
                // example a private no-argument constructor; it is wrapped the same way as above.
                TargetInvocationException2 ex = new TargetInvocationException2(e.getMessage(), e);
                throw ex;
            }


        } else {
            // Any record class without a mapping is handled by RecordTailHandler, including a
            // subclass of a mapped class, so this method never returns null.
            return new RecordTailHandler();
        }


    }

    static {
        // Registers each record class once; no key below repeats and no handler class serves two
        // record types. Adding a record type means adding one line here with a handler class that
        // has a usable no-argument constructor. createHandler needs no change.
        handlerTypes.addItem(TextBlock.class, ExtendedRecordHandler.class);
        handlerTypes.addItem(TextMarker.class, FormRefHandler.class);
        handlerTypes.addItem(LinkMarker.class, GroupRefHandler.class);
        // This and the handlers for MixedValue, ModeRecord, OffsetValue, HandleRecord,
        // IndexRecord, LayerMarker, LengthRecord, TableRecord and ValuesRecord come from the
        // common base records package; every other handler comes from the wmf records package.
        handlerTypes.addItem(FlagRecord2.class, FlagRecord2Handler.class);
        handlerTypes.addItem(MixedValue.class, MixedValueHandler.class);
        handlerTypes.addItem(ModeRecord.class, ModeRecordHandler.class);
        // IntValueRecord, ShortPairRecord, ClipRecord and IntPairRecord are imported from a
        // different package than the other keys. A class with the same simple name in the other
        // package would be a separate key with no mapping.
        handlerTypes.addItem(IntValueRecord.class, IntValueHandler.class);
        handlerTypes.addItem(FlagRecord.class, ByteArrayHandler.class);
        handlerTypes.addItem(ShortPairRecord.class, ShortPairHandler.class);
        handlerTypes.addItem(ImageRecord.class, IndexedRecordHandler.class);
        handlerTypes.addItem(PropertiesRecord.class, DeviceHandler.class);
        handlerTypes.addItem(TransformRecord.class, TextHandler.class);
        handlerTypes.addItem(FontRecord.class, RegionHandler.class);
        handlerTypes.addItem(ItemArray.class, PolyLineHandler.class);
        handlerTypes.addItem(Table.class, PolyPolygonHandler2.class);
        handlerTypes.addItem(ItemList.class, PolyPointHandler.class);
        handlerTypes.addItem(EmptyRecordB.class, PenHandler.class);
        handlerTypes.addItem(EmptyRecordA.class, FlagHandler.class);
        handlerTypes.addItem(ClipRecord.class, NoOpRecordHandler.class);
        handlerTypes.addItem(CountValue.class, PointRecordHandler.class);
        handlerTypes.addItem(RefHolder.class, ClipRectHandler.class);
        handlerTypes.addItem(AlternateMeasure.class, ValueRecordHandler.class);
        // FallbackWrapper and FallbackMeasure have their own entries, so records of those exact
        // classes never reach the RecordTailHandler fallback in createHandler.
        handlerTypes.addItem(FallbackWrapper.class, SimpleRecordHandler.class);
        handlerTypes.addItem(RuleRecord.class, PaletteRecordHandler2.class);
        handlerTypes.addItem(IndexValue.class, ObjectRefRecordHandler.class);
        handlerTypes.addItem(EmptyRecordF.class, NullHandler.class);
        handlerTypes.addItem(PayloadRecord.class, PaletteRecordHandler.class);
        handlerTypes.addItem(PairRecord.class, DoubleIntHandler.class);
        handlerTypes.addItem(OffsetValue.class, OffsetValueHandler.class);
        handlerTypes.addItem(IntPairRecord.class, IntPairHandler.class);
        handlerTypes.addItem(RegionHolder.class, RegionHandler2.class);
        handlerTypes.addItem(PlaceholderRecord.class, ObjectValueHandler.class);
        handlerTypes.addItem(ShapeRecord.class, ExtendedBitmapHandler.class);
        handlerTypes.addItem(FallbackMeasure.class, SingleIntRecordHandler.class);
        handlerTypes.addItem(CodeRecord.class, SingleIntHandler.class);
        handlerTypes.addItem(LengthValue.class, IntFieldRecordHandler.class);
        handlerTypes.addItem(ObjectLinkRecord.class, DibBitBltHandler.class);
        handlerTypes.addItem(HandleRecord.class, HandleRecordHandler.class);
        handlerTypes.addItem(EmptyRecordD.class, PaletteHandler.class);
        handlerTypes.addItem(EmptyRecordC.class, BrushHandler2.class);
        handlerTypes.addItem(SizePairRecord.class, PairHandler.class);
        handlerTypes.addItem(IndexRecord.class, IndexRecordHandler.class);
        handlerTypes.addItem(ImageMarker.class, ExtRefHandler.class);
        handlerTypes.addItem(LayerMarker.class, LayerMarkerHandler.class);
        handlerTypes.addItem(EmptyRecordE.class, FontHandler.class);
        // ShortRect and ShortRectWrapper are separate keys. Registering one does not cover the
        // other, because lookup never inspects fields or superclasses.
        handlerTypes.addItem(ShortRect.class, QuadShortArrayRecordHandler.class);
        handlerTypes.addItem(ShortRectWrapper.class, QuadShortRecordHandler.class);
        handlerTypes.addItem(ReservedRecord.class, ShortValueHandler.class);
        handlerTypes.addItem(AttributeRecord.class, TripleHandler.class);
        handlerTypes.addItem(FlaggedSizePairRecord.class, QuadHandler.class);
        handlerTypes.addItem(ViewRecord.class, ArrayRecordHandler.class);
        handlerTypes.addItem(TextFrame.class, BrushHandler.class);
        handlerTypes.addItem(CountRecord.class, BoundsHandler.class);
        handlerTypes.addItem(LengthRecord.class, LengthRecordHandler.class);
        handlerTypes.addItem(RegionCounter.class, ThreePartRecordHandler.class);
        handlerTypes.addItem(IndexRecord2.class, RectHandler.class);
        handlerTypes.addItem(RefPairRecord.class, BoundsHandler2.class);
        handlerTypes.addItem(TextStyle.class, ComplexRecordHandler.class);
        handlerTypes.addItem(ScalarHolder.class, SingleValueHandler.class);
        handlerTypes.addItem(ScalarHolder2.class, PointHandler.class);
        handlerTypes.addItem(BoundsRecord.class, ScalingHandler.class);
        handlerTypes.addItem(ExtentRecord.class, ViewportHandler.class);
        handlerTypes.addItem(BlankRecord.class, DibBitmapHandler.class);
        handlerTypes.addItem(TableRecord.class, TableRecordHandler.class);
        handlerTypes.addItem(ObjectRecord.class, StretchDibHandler.class);
        handlerTypes.addItem(BorderStyle.class, ExtTextOutHandler.class);
        handlerTypes.addItem(BlobRecord.class, BitmapHeaderHandler.class);
        handlerTypes.addItem(PageContainer.class, PolyPolygonHandler.class);
        handlerTypes.addItem(ValuesRecord.class, ValuesRecordHandler.class);
        // NullRecord has an explicit entry, so it gets a NoOpHandler instead of the
        // RecordTailHandler fallback.
        handlerTypes.addItem(NullRecord.class, NoOpHandler.class);
    }
}
