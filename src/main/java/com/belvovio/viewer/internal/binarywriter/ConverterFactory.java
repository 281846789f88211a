/*
 * Picks the converter for a WMF-style record by looking up the record's concrete class in a static
 * class-to-class table and building a fresh instance of the handler class stored there. The static
 * initializer fills the table once, when the class is first initialized, so every call to
 * createConverter sees all entries. Lookup uses the exact runtime class, so a record whose class
 * has no entry gets a new DataBlockHandler, even if it extends a registered class. Handlers are
 * created by reflection, so each registered handler class needs an accessible no-argument
 * constructor and must be a RecordHandler.
 */
package com.belvovio.viewer.internal.binarywriter;

import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.AllocatorFactory;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ArcRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ArgbPacker;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ArrayBase;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.AsyncResult;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.AttributeNode;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.BaseRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.BigNumber;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.BitmapShapeRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.BlendSpec;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.BufferWriter;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.CaretAnnotation;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ChannelPlanes;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ChartSeriesData;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ChartTypes;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ClipRectRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.Color2;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ColorHolder;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.CommandRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.Comparison;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ConditionalOperand;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.Container2;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ContextPolicies;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ControlRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.CoordinateIndexer;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.DrawingRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.FloatValueRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.FourShortPayloadRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.FourShortRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.GradientSpec;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.IntPairRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.IntValueRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.LineStyleObject;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.MapModeRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ModeRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ObjectRefRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.OperationRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ParseContext;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ParseException2;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PathOperation;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PatternBrushRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PolyCoordsRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PolyPolygonRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PolylineRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PolylineRecord2;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.PropertyRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType0;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType258;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType260;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType262;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType2610;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType523;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RecordType524;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RenderContext5;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.RenderState;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.SetDibRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.SettingRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ShortValueRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.SingleIntOffsetRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.SingleIntRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.StateRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ValueItemRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ViewportExtRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.ViewportOriginRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.WindowExtRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.WindowOriginRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.WmfBitmapRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.WmfIntegerRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.formats.wmf.records.WmfShortObjectRecord;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.Exceptions.Reflection.TargetInvocationException;
import com.belvovio.viewer.internal.wmf.records2.ArcHandler;
import com.belvovio.viewer.internal.wmf.records2.AttributeHandler;
import com.belvovio.viewer.internal.wmf.records2.BitmapShapeHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.Bounds;
import com.belvovio.viewer.internal.wmf.records2.ByteValueHandler;
import com.belvovio.viewer.internal.wmf.records2.ClipRectHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.Color2Handler;
import com.belvovio.viewer.internal.wmf.records2.ColorHandler;
import com.belvovio.viewer.internal.wmf.records2.ColorRecordHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.CommandRecordHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.ConditionalOperandHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.ConnectionFilter;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.ControlRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.DataBlockHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.DrawingRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.ElementHandler;
import com.belvovio.viewer.internal.wmf.records2.ExtTextOutRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.FloatValueHandler;
import com.belvovio.viewer.internal.wmf.records2.FontRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.FourShortHandler;
import com.belvovio.viewer.internal.wmf.records2.FourShortPayloadHandler;
import com.belvovio.viewer.internal.wmf.records2.IntPairHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.IntValueHandler;
import com.belvovio.viewer.internal.wmf.records2.MapModeHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.ModeRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.ObjectIndexRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.ObjectRefHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.OperationRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.PairValueHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.ParseContextHandler;
import com.belvovio.viewer.internal.wmf.records2.PatternBrushRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.PenRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.PolyCoordsHandler;
import com.belvovio.viewer.internal.wmf.records2.PolyPolygonHandler;
import com.belvovio.viewer.internal.wmf.records2.PolylineHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.PolylineHandler2;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.PropertyRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.RecordHandler;
import com.belvovio.viewer.internal.wmf.records2.RectangleRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.ReferenceHandler;
import com.belvovio.viewer.internal.wmf.records2.RegionBoundsHandler;
import com.belvovio.viewer.internal.wmf.records2.RegionFillHandler;
import com.belvovio.viewer.internal.wmf.records2.RegionRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.RegionStyleHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.RenderContext5Handler;
import com.belvovio.viewer.internal.wmf.records2.SelectClipRegionHandler;
import com.belvovio.viewer.internal.wmf.records2.SelectObjectHandler;
import com.belvovio.viewer.internal.wmf.records2.SetDibHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.SettingRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.ShortValueHandler;
import com.belvovio.viewer.internal.wmf.records2.SingleIntHandler;
import com.belvovio.viewer.internal.wmf.records2.SingleIntOffsetHandler;
import com.belvovio.viewer.internal.wmf.records2.SingleValueHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.internal.records2.StateRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.TextHandler;
import com.belvovio.viewer.internal.wmf.records2.ValueItemHandler;
import com.belvovio.viewer.internal.wmf.records2.ViewportExtHandler;
import com.belvovio.viewer.internal.wmf.records2.ViewportOriginHandler;
import com.belvovio.viewer.internal.wmf.records2.WindowExtHandler;
import com.belvovio.viewer.internal.wmf.records2.WindowOriginHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfBitmapRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfByteRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfIntegerRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfNonZeroShortRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfObjectRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfPaletteRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfRangeRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfShortObjectRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfSignedByteRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfTextAlignRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfTrailingDataRecordHandler;
import com.belvovio.viewer.internal.wmf.records2.WmfWordRecordHandler;
import com.belvovio.viewer.internal.core.drawing.imaging.util.collections.generic.Dictionary;

/**
 * Works only as a static registry plus factory: callers use createConverter and never need an
 * instance.
 */
public final class ConverterFactory {
    // Maps each record type to the handler type that converts it.
    public static final Dictionary<Class, Class> converterTypes = new Dictionary<Class, Class>();

    /**
     * Returns a newly built handler for the record. Because the key comes from record.getClass(),
     * a null record fails with NullPointerException before any lookup. For example, a
     * RecordType524 instance finds ColorHandler in the table and yields a new ColorHandler. A
     * record whose class was never passed to addItem skips the lookup branch and yields a new
     * DataBlockHandler. No handler is cached or reused, so state a handler builds while converting
     * one record is not carried into the next call.
     */
    public static RecordHandler createConverter(WmfRecord record) {
        // Uses the runtime class, not the declared type, so two records both typed as WmfRecord
        // can get different handlers. A subclass is not matched through its superclass's entry.
        Class recordType = record.getClass();
        // Unregistered records fall through to the generic handler, so get_Item is only reached
        // for a class that has an entry.
        if (converterTypes.containsKey(recordType)) {
            // The value is a Class object, not a handler instance, which is why a new handler is
            // constructed on every call below.
            Class handlerType = converterTypes.get_Item(recordType);
            try {
                // Class.newInstance runs the handler's no-argument constructor, and exceptions
                // thrown inside that constructor propagate from here unwrapped. The table holds
                // raw Class values, so the cast is checked only now. A registered value that is
                // not a RecordHandler would throw ClassCastException on the first matching record,
                // not when it was added.
                return (RecordHandler) handlerType.newInstance();
            } catch (InstantiationException e) {
                // Thrown when the handler class is abstract, is an interface or lacks a
                // no-argument constructor. It is rethrown unchecked as TargetInvocationException
                // with the original message and cause, so callers need not declare checked
                // exceptions.
                throw new TargetInvocationException(e.getMessage(), e);
            } catch (IllegalAccessException e) {
                // Thrown when the handler class or its no-argument constructor is not accessible
                // from this package. It is wrapped the same way as the instantiation failure.
                throw new TargetInvocationException(e.getMessage(), e);
            }
        }
        // Records without a registered handler fall back to a generic one.
        return new DataBlockHandler();
    }

    /**
     * Blocks instantiation, since all behaviour goes through the static table and createConverter.
     */
    private ConverterFactory() {
    }

    static {
        // Runs once during class initialization, which the first call to createConverter or first
        // access to converterTypes triggers, so the table is full before any lookup. If any
        // statement in this block throws, the class fails to initialize and every later use of it
        // fails as well. Each key is a record class, and each value is the handler class
        // instantiated for it.
        converterTypes.addItem(RecordType2610.class, ExtTextOutRecordHandler.class);
        // RecordType524 and RecordType523 are separate keys with separate handlers. Only class
        // identity matters to the lookup, not the numeric suffix in the name.
        converterTypes.addItem(RecordType524.class, ColorHandler.class);
        converterTypes.addItem(RecordType523.class, ElementHandler.class);
        // To change which handler a record class gets, edit its value here, because
        // createConverter reads nothing else when choosing.
        converterTypes.addItem(CoordinateIndexer.class, WmfNonZeroShortRecordHandler.class);
        converterTypes.addItem(RecordType258.class, WmfObjectRecordHandler.class);
        converterTypes.addItem(RecordType262.class, WmfByteRecordHandler.class);
        converterTypes.addItem(LineStyleObject.class, WmfTextAlignRecordHandler.class);
        converterTypes.addItem(BufferWriter.class, ByteValueHandler.class);
        converterTypes.addItem(RecordType260.class, WmfSignedByteRecordHandler.class);
        converterTypes.addItem(AllocatorFactory.class, FontRecordHandler.class);
        converterTypes.addItem(ControlRecord.class, ControlRecordHandler.class);
        converterTypes.addItem(StateRecord.class, StateRecordHandler.class);
        // ModeRecord and MapModeRecord, registered further down, are distinct keys, so each keeps
        // its own handler even though their names are alike.
        converterTypes.addItem(ModeRecord.class, ModeRecordHandler.class);
        converterTypes.addItem(PolylineRecord.class, PolylineHandler.class);
        converterTypes.addItem(PolyPolygonRecord.class, PolyPolygonHandler.class);
        converterTypes.addItem(PolyCoordsRecord.class, PolyCoordsHandler.class);
        converterTypes.addItem(WindowOriginRecord.class, WindowOriginHandler.class);
        converterTypes.addItem(ViewportOriginRecord.class, ViewportOriginHandler.class);
        converterTypes.addItem(Color2.class, Color2Handler.class);
        converterTypes.addItem(ShortValueRecord.class, ShortValueHandler.class);
        converterTypes.addItem(ClipRectRecord.class, ClipRectHandler.class);
        converterTypes.addItem(SingleIntOffsetRecord.class, SingleIntOffsetHandler.class);
        converterTypes.addItem(ConditionalOperand.class, ConditionalOperandHandler.class);
        converterTypes.addItem(SettingRecord.class, SettingRecordHandler.class);
        converterTypes.addItem(ValueItemRecord.class, ValueItemHandler.class);
        // Values are not restricted to classes named as handlers. ConnectionFilter is instantiated
        // and cast to RecordHandler just like the rest, so it needs a no-argument constructor and
        // must be a RecordHandler subtype.
        converterTypes.addItem(RenderState.class, ConnectionFilter.class);
        converterTypes.addItem(ChartSeriesData.class, WmfPaletteRecordHandler.class);
        converterTypes.addItem(ArgbPacker.class, PairValueHandler.class);
        converterTypes.addItem(FloatValueRecord.class, FloatValueHandler.class);
        converterTypes.addItem(WmfIntegerRecord.class, WmfIntegerRecordHandler.class);
        converterTypes.addItem(ObjectRefRecord.class, ObjectRefHandler.class);
        converterTypes.addItem(BigNumber.class, ObjectIndexRecordHandler.class);
        // Because lookup compares getClass(), this entry applies only to objects whose class is
        // exactly BaseRecord. An object of a class extending it gets that class's own entry, or
        // DataBlockHandler if it has none.
        converterTypes.addItem(BaseRecord.class, RectangleRecordHandler.class);
        converterTypes.addItem(SingleIntRecord.class, SingleIntHandler.class);
        converterTypes.addItem(ChartTypes.class, SingleValueHandler.class);
        converterTypes.addItem(IntValueRecord.class, IntValueHandler.class);
        converterTypes.addItem(ParseException2.class, PenRecordHandler.class);
        converterTypes.addItem(WmfShortObjectRecord.class, WmfShortObjectRecordHandler.class);
        converterTypes.addItem(ViewportExtRecord.class, ViewportExtHandler.class);
        converterTypes.addItem(WindowExtRecord.class, WindowExtHandler.class);
        converterTypes.addItem(BlendSpec.class, RegionBoundsHandler.class);
        // A key can be any Class, but createConverter only ever asks for the class of a WmfRecord
        // object. An entry whose key class never occurs as a record's runtime class is therefore
        // never used.
        converterTypes.addItem(ArrayBase.class, WmfWordRecordHandler.class);
        converterTypes.addItem(ColorHolder.class, AttributeHandler.class);
        converterTypes.addItem(ChannelPlanes.class, ReferenceHandler.class);
        converterTypes.addItem(MapModeRecord.class, MapModeHandler.class);
        converterTypes.addItem(FourShortPayloadRecord.class, FourShortPayloadHandler.class);
        converterTypes.addItem(FourShortRecord.class, FourShortHandler.class);
        converterTypes.addItem(CacheAwareAllocator.class, ColorRecordHandler.class);
        converterTypes.addItem(PathOperation.class, RegionStyleHandler.class);
        converterTypes.addItem(ContextPolicies.class, RegionFillHandler.class);
        // PolylineRecord2 and PolylineRecord are distinct keys, so PolylineHandler2 and
        // PolylineHandler are chosen independently, even if one record class extended the other.
        converterTypes.addItem(PolylineRecord2.class, PolylineHandler2.class);
        converterTypes.addItem(AttributeNode.class, TextHandler.class);
        converterTypes.addItem(Comparison.class, RegionRecordHandler.class);
        converterTypes.addItem(GradientSpec.class, WmfRangeRecordHandler.class);
        converterTypes.addItem(IntPairRecord.class, IntPairHandler.class);
        converterTypes.addItem(SetDibRecord.class, SetDibHandler.class);
        converterTypes.addItem(ArcRecord.class, ArcHandler.class);
        converterTypes.addItem(RenderContext5.class, RenderContext5Handler.class);
        converterTypes.addItem(AsyncResult.class, SelectClipRegionHandler.class);
        converterTypes.addItem(CaretAnnotation.class, SelectObjectHandler.class);
        converterTypes.addItem(DrawingRecord.class, DrawingRecordHandler.class);
        converterTypes.addItem(PropertyRecord.class, PropertyRecordHandler.class);
        converterTypes.addItem(BitmapShapeRecord.class, BitmapShapeHandler.class);
        converterTypes.addItem(WmfBitmapRecord.class, WmfBitmapRecordHandler.class);
        converterTypes.addItem(PatternBrushRecord.class, PatternBrushRecordHandler.class);
        converterTypes.addItem(ParseContext.class, ParseContextHandler.class);
        converterTypes.addItem(CommandRecord.class, CommandRecordHandler.class);
        converterTypes.addItem(OperationRecord.class, OperationRecordHandler.class);
        converterTypes.addItem(Container2.class, WmfTrailingDataRecordHandler.class);
        // Last registration. A record class with no line in this block is still accepted, but
        // DataBlockHandler converts it, so a missing entry silently changes the output rather than
        // raising an error.
        converterTypes.addItem(RecordType0.class, Bounds.class);
    }
}
