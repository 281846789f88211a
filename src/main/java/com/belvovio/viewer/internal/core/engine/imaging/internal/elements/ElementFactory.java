/*
 * Builds record objects from integer type tags. A per-instance IndexedCollection maps each tag to
 * a RuntimeType. registerTypes fills it, and createElement instantiates the matching type through
 * ObjectFactory with no constructor arguments, returning null for unknown tags. The constructor
 * registers with 1700, so a default factory always uses the numbering in which the six basic types
 * start at tag 1. Several tags share a type, so the mapping is many-to-one and a created record
 * cannot be traced back to one tag.
 */
package com.belvovio.viewer.internal.core.engine.imaging.internal.elements;

import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AbstractTextWalker;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AdaptiveResampler;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AllocatorFactory;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AntiDiagonalPaintContext;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ArcTo;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ArchiveException;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AsyncResult;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.AutoShape2;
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
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ContextPolicies;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.Countable;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.CrossPaintContext;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.DateTime;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.GraphicsState;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.LabelSize;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.LayoutContext;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.MaskSpec;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.PaintFill;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.PairOperands;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.PairOperandsB;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.ParseException2;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.PathOperation;
import com.belvovio.viewer.internal.core.engine.imaging.formats.structures.items.Record;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ObjectFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.state.ParseState;
import com.belvovio.viewer.internal.core.engine.imaging.internal.state.StateTag;

/**
 * Creates records by their type tag.
 */
public class ElementFactory {
    /**
     * Instance state rather than static, so two factories registered with different totals keep
     * separate numberings.
     */
    private final IndexedCollection<RuntimeType> registry = new IndexedCollection<>();

    /**
     * Creates a factory with the default registrations.
     */
    public ElementFactory() {
        // 1700 is at least 400, so this selects the branch that numbers the basic types from 1.
        this.registerTypes(1700);
    }

    /**
     * totalElements is only compared with 400. The table is cleared first, so a repeated call
     * replaces the whole previous mapping instead of mixing two numberings.
     */
    public final void registerTypes(int totalElements) {
        this.registry.clear();
        this.registry.put(1853059702, TypeHelper.typeOf(ByteRecord.class));
        this.registry.put(1734763373, TypeHelper.typeOf(ConditionalOperand.class));
        // ArcTo is reachable from two tags, 1684826470 and 1819044198, so both create the same
        // kind of record.
        this.registry.put(1684826470, TypeHelper.typeOf(ArcTo.class));
        this.registry.put(1819044198, TypeHelper.typeOf(ArcTo.class));
        this.registry.put(1819571567, TypeHelper.typeOf(ParseException2.class));
        // AdaptiveResampler is registered under three tags; the tag is not passed to the
        // constructor, so the created object gets no information about which of the three was
        // used.
        this.registry.put(1953657441, TypeHelper.typeOf(AdaptiveResampler.class));
        this.registry.put(2003989089, TypeHelper.typeOf(AdaptiveResampler.class));
        this.registry.put(2020766305, TypeHelper.typeOf(AdaptiveResampler.class));
        this.registry.put(2020565602, TypeHelper.typeOf(AntiDiagonalPaintContext.class));
        this.registry.put(1633972076, TypeHelper.typeOf(PairOperandsB.class));
        this.registry.put(1784835948, TypeHelper.typeOf(PairOperandsB.class));
        this.registry.put(1952739440, TypeHelper.typeOf(ContextFactory.class));
        this.registry.put(1684435572, TypeHelper.typeOf(AsyncResult.class));
        this.registry.put(544238946, TypeHelper.typeOf(BasicAllocator.class));
        this.registry.put(1818850406, TypeHelper.typeOf(GraphicsState.class));
        this.registry.put(1953394534, TypeHelper.typeOf(Countable.class));
        this.registry.put(1684959347, TypeHelper.typeOf(PathOperation.class));
        // This tag has the same value as RecordTags.TAG_STLT.
        this.registry.put(1953264755, TypeHelper.typeOf(LayoutContext.class));
        this.registry.put(1836284020, TypeHelper.typeOf(CellRange.class));
        this.registry.put(1952542838, TypeHelper.typeOf(MaskSpec.class));
        this.registry.put(1718644066, TypeHelper.typeOf(AllocatorFactory.class));
        // 11000 sits outside both the 0-to-5 and 1-to-6 ranges, so it is unaffected by the branch
        // below.
        this.registry.put(11000, TypeHelper.typeOf(Comparison.class));
        this.registry.put(1347635524, TypeHelper.typeOf(CrossPaintContext.class));
        this.registry.put(1936157798, TypeHelper.typeOf(PairOperands.class));
        this.registry.put(1684235113, TypeHelper.typeOf(AutoShape2.class));
        this.registry.put(1685681267, TypeHelper.typeOf(ContextPolicies.class));
        this.registry.put(1635017845, TypeHelper.typeOf(PaintFill.class));
        this.registry.put(1919183221, TypeHelper.typeOf(AbstractTextWalker.class));
        this.registry.put(1786017908, TypeHelper.typeOf(StateTag.class));

        // From 400 on, the basic types are numbered from 1 instead of 0
        if (totalElements >= 400) {
            this.registry.put(1, TypeHelper.typeOf(BlendSpec.class));
            this.registry.put(2, TypeHelper.typeOf(DateTime.class));
            this.registry.put(3, TypeHelper.typeOf(CellType.class));
            this.registry.put(4, TypeHelper.typeOf(ArchiveException.class));
            this.registry.put(5, TypeHelper.typeOf(ParseState.class));
            this.registry.put(6, TypeHelper.typeOf(BigNumber.class));
        } else {
            this.registry.put(0, TypeHelper.typeOf(BlendSpec.class));
            this.registry.put(1, TypeHelper.typeOf(DateTime.class));
            this.registry.put(2, TypeHelper.typeOf(CellType.class));
            this.registry.put(3, TypeHelper.typeOf(ArchiveException.class));
            this.registry.put(4, TypeHelper.typeOf(ParseState.class));
            this.registry.put(5, TypeHelper.typeOf(BigNumber.class));
        }

        // Tags 37 and 20 are registered the same way in both numberings and fall outside 0 to 6,
        // so the branch never collides with them.
        this.registry.put(37, TypeHelper.typeOf(LabelSize.class));
        this.registry.put(20, TypeHelper.typeOf(CacheAwareAllocator.class));
    }

    /**
     * Creates a record for the specified type tag.
     *
     * @param type The type tag.
     * @return The new record, or null if the tag is not registered.
     */
    public final Record createElement(int type) {
        // containsKey is checked first, so an unknown tag yields null rather than handing a
        // missing type to ObjectFactory.
        if (!this.registry.containsKey(type)) {
            return null;
        }

        // Each call creates a fresh object; nothing is cached. The instance is requested with an
        // empty argument array. The cast requires every registered type to produce a Record,
        // otherwise a ClassCastException is thrown here.
        return (Record) ObjectFactory.createInstance(this.registry.get(type), new Object[0]);
    }
}
