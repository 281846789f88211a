/*
 * Pairs each record type with the converter type that handles it and creates converters on demand.
 * The static converterTypes dictionary is filled once in the static initializer, before any
 * createConverter call can run. createConverter looks up the record's runtime type there and
 * instantiates the converter through ObjectFactory with no arguments. Together with ElementFactory
 * this gives a path from an integer tag to a record, and from that record to its converter.
 * Because this map is keyed by type rather than tag, the several tags that ElementFactory sends to
 * one type all end at the same converter.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.elements;

import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AdaptiveResampler;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AllocatorFactory;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ArcTo;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ArchiveException;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AsyncResult;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.BasicAllocator;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.BigNumber;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.BlendSpec;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ByteRecord;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.CacheAwareAllocator;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.CellRange;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.CellType;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.Comparison;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ConditionalOperand;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ContextFactory;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.Countable;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.DateTime;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.GraphicsState;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.LabelSize;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.LayoutContext;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.MaskSpec;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.PairOperandsB;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ParseException2;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.PathOperation;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.Record;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.AdaptiveResamplerConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.AllocatorFactoryConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.AntiDiagonalPaintContextConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ArcToConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ArchiveExceptionConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.AsyncResultConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.BasicAllocatorConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.BigNumberConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.BlendSpecConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ByteRecordConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.CacheAwareAllocatorConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.CellRangeConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.CellTypeConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ComparisonConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ConditionalOperandConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ContextFactoryConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.CountableConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.DateTimeConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.GraphicsStateConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.LabelSizeConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.LayoutContextConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.MaskSpecConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.PairOperandsBConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ParseException2Converter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.ParseStateConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.PathOperationConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.RecordConverter;
import com.belvovio.viewer.internal.core.engine.imaging.internal.converters.StateTagConverter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.core.engine.imaging.internal.resources2.ObjectHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.state.ParseState;
import com.belvovio.viewer.internal.core.engine.imaging.internal.state.StateTag;
import com.belvovio.viewer.internal.core.engine.imaging.system.collections.generic.Dictionary;

/**
 * Maps record types to the types of their converters.
 */
public final class ElementTypeMap {
    /**
     * Public and mutable: final only fixes the reference, so other code can still call addItem on
     * it. Such additions are seen by every later createConverter call, since the map is shared by
     * all callers.
     */
    public static final Dictionary<RuntimeType, RuntimeType> converterTypes = new Dictionary<>();

    static {
        // Registers 27 pairs, each record type exactly once. ElementFactory's CrossPaintContext,
        // PairOperands, AutoShape2, ContextPolicies, PaintFill and AbstractTextWalker have no
        // entry, so createConverter returns null for records of those types.
        converterTypes.addItem(TypeHelper.typeOf(ByteRecord.class), TypeHelper.typeOf(ByteRecordConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(ConditionalOperand.class), TypeHelper.typeOf(ConditionalOperandConverter.class));
        // ArcTo records come from two different ElementFactory tags but always get an
        // ArcToConverter here, since only the type is looked up.
        converterTypes.addItem(TypeHelper.typeOf(ArcTo.class), TypeHelper.typeOf(ArcToConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(ParseException2.class), TypeHelper.typeOf(ParseException2Converter.class));
        converterTypes.addItem(TypeHelper.typeOf(LayoutContext.class), TypeHelper.typeOf(LayoutContextConverter.class));
        // The three AdaptiveResampler tags in ElementFactory likewise converge on one
        // AdaptiveResamplerConverter.
        converterTypes.addItem(TypeHelper.typeOf(AdaptiveResampler.class), TypeHelper.typeOf(AdaptiveResamplerConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(AntiDiagonalPaintContext.class), TypeHelper.typeOf(AntiDiagonalPaintContextConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(PairOperandsB.class), TypeHelper.typeOf(PairOperandsBConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(ContextFactory.class), TypeHelper.typeOf(ContextFactoryConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(AsyncResult.class), TypeHelper.typeOf(AsyncResultConverter.class));
        // DateTime, BlendSpec, CellType, ArchiveException, ParseState and BigNumber are the types
        // whose ElementFactory tags shift by one with the totalElements threshold; their
        // converters here do not depend on that numbering.
        converterTypes.addItem(TypeHelper.typeOf(DateTime.class), TypeHelper.typeOf(DateTimeConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(BlendSpec.class), TypeHelper.typeOf(BlendSpecConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(CellType.class), TypeHelper.typeOf(CellTypeConverter.class));
        // LabelSize and CacheAwareAllocator use ElementFactory tags 37 and 20, which are the same
        // in both numberings.
        converterTypes.addItem(TypeHelper.typeOf(LabelSize.class), TypeHelper.typeOf(LabelSizeConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(CacheAwareAllocator.class), TypeHelper.typeOf(CacheAwareAllocatorConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(BasicAllocator.class), TypeHelper.typeOf(BasicAllocatorConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(ParseState.class), TypeHelper.typeOf(ParseStateConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(CellRange.class), TypeHelper.typeOf(CellRangeConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(ArchiveException.class), TypeHelper.typeOf(ArchiveExceptionConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(BigNumber.class), TypeHelper.typeOf(BigNumberConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(Countable.class), TypeHelper.typeOf(CountableConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(PathOperation.class), TypeHelper.typeOf(PathOperationConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(GraphicsState.class), TypeHelper.typeOf(GraphicsStateConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(AllocatorFactory.class), TypeHelper.typeOf(AllocatorFactoryConverter.class));
        converterTypes.addItem(TypeHelper.typeOf(MaskSpec.class), TypeHelper.typeOf(MaskSpecConverter.class));
        // Comparison is the type ElementFactory registers under tag 11000.
        converterTypes.addItem(TypeHelper.typeOf(Comparison.class), TypeHelper.typeOf(ComparisonConverter.class));
        // StateTag corresponds to ElementFactory tag 1786017908.
        converterTypes.addItem(TypeHelper.typeOf(StateTag.class), TypeHelper.typeOf(StateTagConverter.class));
    }

    /**
     * No instances; all state is the static map.
     */
    private ElementTypeMap() {
    }

    /**
     * Creates the converter registered for the type of the specified record.
     *
     * @param record The record.
     * @return The new converter, or null if none is registered for the record's type.
     */
    public static RecordConverter createConverter(Record record) {
        // The record's runtime type is checked before the lookup, so an unmapped type returns null
        // instead of reaching ObjectFactory.
        if (!converterTypes.containsKey(ObjectHelper.getType(record))) {
            return null;
        }

        // getType is called again for the lookup rather than reused from the check. A new
        // converter is created on every call, so converters are never shared between records. The
        // cast requires every registered value type to produce a RecordConverter, otherwise a
        // ClassCastException is thrown here. For example, a Countable record finds
        // CountableConverter, which is instantiated with an empty argument array.
        return (RecordConverter) ObjectFactory.createInstance(converterTypes.get_Item(ObjectHelper.getType(record)),
                new Object[0]);
    }
}
