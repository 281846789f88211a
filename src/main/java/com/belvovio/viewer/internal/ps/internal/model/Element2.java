/*
 * Wraps a styled tree node and exposes its resolved style properties through typed accessors.
 * Construction looks up the node's computed style context for an optional variant name. If none is
 * stored yet, it computes one and stores it on the node, so later wrappers of the same node and
 * variant share it. Each typed getter hands a PairOperandsB key either to getValue and a value
 * type's from factory, or to the inherited keyword, bounds and color helpers. Wrappers for the
 * parent, first child and other contexts are new instances over the same source node. The nested
 * classes report which keys have entries in the cached context.
 */
package com.belvovio.viewer.internal.ps.internal.model;

import com.belvovio.viewer.internal.core.engine.ps.internal.array.PerThread;
import com.belvovio.viewer.internal.core.engine.ps.internal.computed.ResolveContext;
import com.belvovio.viewer.internal.c.a.ps.internal.converters.TypeRegistry;
import com.belvovio.viewer.internal.core.engine.ps.internal.defaults.DefaultsTable;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.AlphaSpec;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.BarcodeSymbol;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.BetaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.BravoKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.CharlieKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.DeltaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.EchoKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.EpsilonKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.EtaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.FoxtrotKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.GammaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.GolfKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.HotelKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.IndiaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.IotaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.JulietKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.JustifyContent;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.KiloKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.LimaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.MikeKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.NovemberKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.ObjectFit;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.OscarKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.PageBreakValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.PageRangePosition;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.PapaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.Position2;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.QuebecKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.RomeoKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.SierraKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.TangoKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.TextAlign;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.TextAlignLast;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.ThetaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.UniformKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.VictorKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.WhiskeyKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.WordBreak;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.WritingMode;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.XrayKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.YankeeKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.ZetaKeyword;
import com.belvovio.viewer.internal.core.engine.ps.internal.keywords.ZuluKeyword;
import com.belvovio.viewer.internal.css.resolution.StyleResolver;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.BravoGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.CharlieGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.DeltaGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.EchoGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.FoxtrotGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.GolfGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.HotelGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.IndiaGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.JulietGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.KiloGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.LimaGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.MikeGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.NovemberGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.OscarGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.PapaGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.QuebecGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.shorthands.RomeoGroup;
import com.belvovio.viewer.internal.core.engine.ps.internal.styles.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.styles.StyleNode;
import com.belvovio.viewer.internal.core.engine.ps.internal.styles.StyleSession;
import com.belvovio.viewer.internal.core.engine.ps.internal.tree.ParentElementType;
import com.belvovio.viewer.internal.core.engine.ps.internal.util.TypeHelper;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.BetaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.BravoValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.CharlieValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.DeltaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.EchoValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.EpsilonValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.EtaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.FoxtrotValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.GammaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.GolfValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.HotelValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.IndiaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.IotaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.JulietValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.KappaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.KiloValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.LambdaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.LimaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.MikeValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.MuValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.NovemberValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.NuValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.OscarValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.PapaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.QuebecValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.RomeoValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.SierraValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.TangoValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.ThetaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.UniformValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.VictorValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.WhiskeyValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.XrayValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.YankeeValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.ZetaValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.values.ZuluValue;
import com.belvovio.viewer.internal.core.engine.ps.runtime.collections.generic.Enumerable;
import com.belvovio.viewer.internal.core.engine.ps.runtime.collections.generic.Enumerator;
import com.belvovio.viewer.internal.core.engine.ps.runtime.collections.generic.ItemList;

public class Element2 extends ElementBase {
    /**
     * Node whose styles are read. Every wrapper made by withVariant keeps this same node and
     * changes only the variant name.
     */
    private final ParentElementType source;
    /**
     * Owner of the source node, cast to StyleSession. Its resolver becomes schema, and Snapshot
     * later fetches the resolver from it again.
     */
    private final StyleSession session;
    /**
     * Maps PairOperandsB keys to indices and back, and resolves values; both the presence checks
     * and the value reads go through it.
     */
    private final StyleResolver schema;
    /**
     * Variant name passed to the resolver and used as the storage key on the node. It is null for
     * ContextFactory.NONE, otherwise the name the registered handler gives the ContextFactory
     * value.
     */
    private final String variant;
    /**
     * Computed style context for this source and variant. hasProperty, Snapshot and elements judge
     * presence from it, while getValue asks the resolver afresh on each call.
     */
    private ResolveContext cache;

    /**
     * Lazily built FIRST_CHILD wrapper. After the first getFirstChild call every later call
     * returns this same instance.
     */
    private Element2 firstChild = null;
    /**
     * Lazily built PARENT wrapper, filled by the first getParent call and reused afterwards.
     */
    private Element2 parentNode = null;
    /**
     * Cached result of getHotelValue. Once set, later calls return this object without resolving
     * the two properties again.
     */
    private HotelValue styleInfo = null;

    // Per-thread nesting level, starting at zero.
    @PerThread
    private static final ThreadLocal<Integer> nestingLevel = new ThreadLocal() {
        // Supplies the start value that initialValue returns, so each thread's first read yields
        // 0.
        protected Integer initialNestingLevel() {
            return 0;
        }

        @Override
        protected Object initialValue() {
            // ThreadLocal calls this once per thread on the first get that has no earlier set,
            // boxing the 0 from initialNestingLevel.
            return this.initialNestingLevel();
        }
    };

    /**
     * Wraps the node with ContextFactory.NONE, so styles are read under a null variant name, the
     * plain node's own styles.
     */
    public Element2(ParentElementType eNode) {
        this(eNode, ContextFactory.NONE);
    }

    /**
     * The node must be a StyleNode, since the direct cast below throws ClassCastException
     * otherwise. Its owner must be usable as a StyleSession whose resolver is a StyleResolver.
     */
    public Element2(ParentElementType eNode, ContextFactory applicableFor) {
        this.source = eNode;
        this.session = TypeHelper.cast(eNode.getOwner(), StyleSession.class);
        this.schema = (StyleResolver) this.session.getResolver();
        // NONE is compared with equals and maps to a null variant name. That is the same key the
        // one-argument constructor and wrap end up using.
        if (applicableFor.equals(ContextFactory.NONE)) {
            this.variant = null;
        } else {
            // Any other ContextFactory value is turned into a variant name by the handler
            // TypeRegistry holds for ContextFactory. Two values giving the same name therefore
            // share one stored context.
            this.variant = TypeRegistry.findHandler(ContextFactory.class).getName(applicableFor);
        }
        // Reuse the styles stored on the node; compute and store them once if absent.
        this.cache = ((StyleNode) eNode).getComputedStyles(this.variant);
        // A null stored context means nothing was computed for this variant name yet. Storing the
        // new one under the same name lets the next wrapper of this node and variant skip
        // computeStyles.
        if (this.cache == null) {
            this.cache = this.schema.computeStyles(eNode, this.variant);
            ((StyleNode) eNode).setComputedStyles(this.variant, this.cache);
        }
    }

    /**
     * The snapshot shares this wrapper's computed context, so it answers presence queries the same
     * way without holding the wrapper or its node.
     */
    public Snapshot createSnapshot() {
        return new Snapshot(this.cache, this.session);
    }

    /**
     * Builds a new wrapper on each call, unlike getParent and getFirstChild which keep theirs. The
     * style context itself still comes from the node if it was stored before.
     */
    public Element2 getDefaultVariant() {
        return this.withVariant(ContextFactory.DEFAULT);
    }

    public Element2 getAltVariant() {
        return this.withVariant(ContextFactory.ALTERNATE);
    }

    /**
     * Reads only the calling thread's value. Other threads keep their own, each starting at 0.
     */
    public static int getNestingLevel() {
        return nestingLevel.get();
    }

    /**
     * Changes only the current thread's value. Nothing in this class resets it, so code that
     * raises the level for nested work must set it back itself.
     */
    public static void setNestingLevel(int value) {
        nestingLevel.set(value);
    }

    /**
     * The first call builds a wrapper over the same source node with the PARENT variant and keeps
     * it. Later calls return that same instance instead of a new one.
     */
    public Element2 getParent() {
        if (parentNode == null) {
            parentNode = this.withVariant(ContextFactory.PARENT);
            return parentNode;
        } else {
            return parentNode;
        }
    }

    /**
     * Same lazy pattern as getParent, using the FIRST_CHILD variant and the firstChild field.
     */
    public Element2 getFirstChild() {
        if (this.firstChild == null) {
            firstChild = this.withVariant(ContextFactory.FIRST_CHILD);
            return firstChild;
        } else {
            return firstChild;
        }
    }

    /**
     * The BRAVO through HOTEL wrappers are built fresh on every call. Each wraps the same source
     * under its own variant name, reusing any context already stored on the node.
     */
    public Element2 getBravoVariant() {
        return this.withVariant(ContextFactory.BRAVO);
    }

    public Element2 getCharlieVariant() {
        return this.withVariant(ContextFactory.CHARLIE);
    }

    public Element2 getDeltaVariant() {
        return this.withVariant(ContextFactory.DELTA);
    }

    public Element2 getEchoVariant() {
        return this.withVariant(ContextFactory.ECHO);
    }

    public Element2 getFoxtrotVariant() {
        return this.withVariant(ContextFactory.FOXTROT);
    }

    public Element2 getGolfVariant() {
        return this.withVariant(ContextFactory.GOLF);
    }

    public Element2 getHotelVariant() {
        return this.withVariant(ContextFactory.HOTEL);
    }

    /**
     * Group views take this wrapper as their backing element, and each call creates a new view.
     */
    public BravoGroup asBravoGroup() {
        return new BravoGroup(this);
    }

    /**
     * Keyword getters use the inherited getKeyword, passing the expected keyword class together
     * with the key so the helper can return the typed result.
     */
    public JustifyContent getJustifyContent() {
        return getKeyword(PairOperandsB.JUSTIFY_CONTENT, JustifyContent.class);
    }

    /**
     * Value getters call getValue, which asks the resolver under this wrapper's variant, then
     * convert the Color2 result with the target type's from factory.
     */
    public BravoValue getBravoValue() {
        return BravoValue.from(this.getValue(PairOperandsB.BRAVO_VALUE));
    }

    public BravoKeyword getBravoKeyword() {
        return getKeyword(PairOperandsB.BRAVO_KEYWORD, BravoKeyword.class);
    }

    /**
     * The FIRST_ and SECOND_ keys are separate properties that happen to share the CharlieKeyword
     * type.
     */
    public CharlieKeyword getFirstCharlieKeyword() {
        return getKeyword(PairOperandsB.FIRST_CHARLIE_KEYWORD, CharlieKeyword.class);
    }

    public CharlieKeyword getSecondCharlieKeyword() {
        return getKeyword(PairOperandsB.SECOND_CHARLIE_KEYWORD, CharlieKeyword.class);
    }

    public CharlieValue getCharlieValue() {
        return CharlieValue.from(this.getValue(PairOperandsB.CHARLIE_VALUE));
    }

    public CharlieGroup asCharlieGroup() {
        return new CharlieGroup(this);
    }

    public DeltaValue getDeltaValue() {
        return DeltaValue.from(this.getValue(PairOperandsB.DELTA_VALUE));
    }

    public DeltaKeyword getDeltaKeyword() {
        return getKeyword(PairOperandsB.DELTA_KEYWORD, DeltaKeyword.class);
    }

    public DeltaGroup asDeltaGroup() {
        return new DeltaGroup(this);
    }

    public EchoGroup asEchoGroup() {
        return new EchoGroup(this);
    }

    /**
     * Several numbered EchoValue getters, first through seventh, read distinct keys and convert
     * each with EchoValue.from.
     */
    public EchoValue getFirstEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.FIRST_ECHO_VALUE));
    }

    public EchoKeyword getEchoKeyword() {
        return getKeyword(PairOperandsB.ECHO_KEYWORD, EchoKeyword.class);
    }

    public FoxtrotKeyword getFoxtrotKeyword() {
        return getKeyword(PairOperandsB.FOXTROT_KEYWORD, FoxtrotKeyword.class);
    }

    public FoxtrotValue getFoxtrotValue() {
        return FoxtrotValue.from(this.getValue(PairOperandsB.FOXTROT_VALUE));
    }

    /**
     * Unlike the other value getters, this one calls getValue without the this. prefix; the call
     * is the same.
     */
    public GolfValue getGolfValue() {
        return GolfValue.from(getValue(PairOperandsB.GOLF_VALUE));
    }

    /**
     * Reads ARGB_COLOR through the inherited getColor rather than a from factory. readArgbColor
     * below reads the same key.
     */
    public ArgbColor getArgbColor() {
        return getColor(PairOperandsB.ARGB_COLOR);
    }

    /**
     * Combines two properties: HOTEL_VALUE resolved under this wrapper's variant, and ZULU_VALUE
     * resolved through getValueOrDefault with a null name, the variant name that NONE selects. The
     * first call stores the result in styleInfo, and every later call returns it.
     */
    public HotelValue getHotelValue() {
        if (styleInfo == null) {
            styleInfo = HotelValue.from(this.getValue(PairOperandsB.HOTEL_VALUE), this.getValueOrDefault(PairOperandsB.ZULU_VALUE, null));
            return styleInfo;
        } else {
            return styleInfo;
        }
    }

    public FoxtrotGroup asFoxtrotGroup() {
        return new FoxtrotGroup(this);
    }

    /**
     * First, second and third IndiaValue getters read separate keys into the same value type; the
     * third is declared further down.
     */
    public IndiaValue getFirstIndiaValue() {
        return IndiaValue.from(this.getValue(PairOperandsB.FIRST_INDIA_VALUE));
    }

    public IndiaValue getSecondIndiaValue() {
        return IndiaValue.from(this.getValue(PairOperandsB.SECOND_INDIA_VALUE));
    }

    public JulietValue getJulietValue() {
        return JulietValue.from(this.getValue(PairOperandsB.JULIET_VALUE));
    }

    public KiloValue getKiloValue() {
        return KiloValue.from(this.getValue(PairOperandsB.KILO_VALUE));
    }

    public GolfKeyword getGolfKeyword() {
        return getKeyword(PairOperandsB.GOLF_KEYWORD, GolfKeyword.class);
    }

    public HotelKeyword getFirstHotelKeyword() {
        return getKeyword(PairOperandsB.FIRST_HOTEL_KEYWORD, HotelKeyword.class);
    }

    public HotelKeyword getSecondHotelKeyword() {
        return getKeyword(PairOperandsB.SECOND_HOTEL_KEYWORD, HotelKeyword.class);
    }

    public HotelKeyword getThirdHotelKeyword() {
        return getKeyword(PairOperandsB.THIRD_HOTEL_KEYWORD, HotelKeyword.class);
    }

    public IndiaKeyword getIndiaKeyword() {
        return getKeyword(PairOperandsB.INDIA_KEYWORD, IndiaKeyword.class);
    }

    public LimaValue getLimaValue() {
        return LimaValue.from(this.getValue(PairOperandsB.LIMA_VALUE));
    }

    public JulietKeyword getJulietKeyword() {
        return getKeyword(PairOperandsB.JULIET_KEYWORD, JulietKeyword.class);
    }

    public GolfGroup asGolfGroup() {
        return new GolfGroup(this);
    }

    public IndiaValue getThirdIndiaValue() {
        return IndiaValue.from(this.getValue(PairOperandsB.THIRD_INDIA_VALUE));
    }

    /**
     * Bounds getters go through the inherited getBounds helper instead of getValue and a from
     * factory.
     */
    public Bounds getFirstBounds() {
        return getBounds(PairOperandsB.FIRST_BOUNDS);
    }

    public MikeValue getMikeValue() {
        return MikeValue.from(this.getValue(PairOperandsB.MIKE_VALUE));
    }

    /**
     * CacheAwareAllocator is read as a keyword, the same way as the enum-valued properties.
     */
    public CacheAwareAllocator getCacheAwareAllocator() {
        return getKeyword(PairOperandsB.CACHE_AWARE_ALLOCATOR, CacheAwareAllocator.class);
    }

    public NovemberValue getNovemberValue() {
        return NovemberValue.from(this.getValue(PairOperandsB.NOVEMBER_VALUE));
    }

    public OscarValue getOscarValue() {
        return OscarValue.from(this.getValue(PairOperandsB.OSCAR_VALUE));
    }

    public KiloKeyword getKiloKeyword() {
        return getKeyword(PairOperandsB.KILO_KEYWORD, KiloKeyword.class);
    }

    public LimaKeyword getLimaKeyword() {
        return getKeyword(PairOperandsB.LIMA_KEYWORD, LimaKeyword.class);
    }

    public PapaValue getPapaValue() {
        return PapaValue.from(this.getValue(PairOperandsB.PAPA_VALUE));
    }

    public HotelGroup asHotelGroup() {
        return new HotelGroup(this);
    }

    public IndiaGroup asIndiaGroup() {
        return new IndiaGroup(this);
    }

    public AlphaSpec getAlphaSpec() {
        return getKeyword(PairOperandsB.ALPHA_SPEC, AlphaSpec.class);
    }

    public JulietGroup asJulietGroup() {
        return new JulietGroup(this);
    }

    public BarcodeSymbol getBarcodeSymbol() {
        return getKeyword(PairOperandsB.BARCODE_SYMBOL, BarcodeSymbol.class);
    }

    public EchoValue getSecondEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.SECOND_ECHO_VALUE));
    }

    public MikeKeyword getMikeKeyword() {
        return getKeyword(PairOperandsB.MIKE_KEYWORD, MikeKeyword.class);
    }

    public KiloGroup asKiloGroup() {
        return new KiloGroup(this);
    }

    public EchoValue getThirdEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.THIRD_ECHO_VALUE));
    }

    public QuebecValue getFirstQuebecValue() {
        return QuebecValue.from(this.getValue(PairOperandsB.FIRST_QUEBEC_VALUE));
    }

    public NovemberKeyword getNovemberKeyword() {
        return getKeyword(PairOperandsB.NOVEMBER_KEYWORD, NovemberKeyword.class);
    }

    public RomeoValue getRomeoValue() {
        return RomeoValue.from(this.getValue(PairOperandsB.ROMEO_VALUE));
    }

    public LimaGroup asLimaGroup() {
        return new LimaGroup(this);
    }

    public MikeGroup asMikeGroup() {
        return new MikeGroup(this);
    }

    /**
     * DateTime, Countable, AutoShape2, ConditionalOperand and ParseException2 are created like the
     * group views, each wrapping this element on every call.
     */
    public DateTime asDateTime() {
        return new DateTime(this);
    }

    public SierraValue getFirstSierraValue() {
        return SierraValue.from(this.getValue(PairOperandsB.FIRST_SIERRA_VALUE));
    }

    public SierraValue getSecondSierraValue() {
        return SierraValue.from(this.getValue(PairOperandsB.SECOND_SIERRA_VALUE));
    }

    public SierraValue getThirdSierraValue() {
        return SierraValue.from(this.getValue(PairOperandsB.THIRD_SIERRA_VALUE));
    }

    public SierraValue getFourthSierraValue() {
        return SierraValue.from(this.getValue(PairOperandsB.FOURTH_SIERRA_VALUE));
    }

    public TangoValue getTangoValue() {
        return TangoValue.from(this.getValue(PairOperandsB.TANGO_VALUE));
    }

    public ObjectFit getObjectFit() {
        return getKeyword(PairOperandsB.OBJECT_FIT, ObjectFit.class);
    }

    public UniformValue getUniformValue() {
        return UniformValue.from(this.getValue(PairOperandsB.UNIFORM_VALUE));
    }

    public NovemberGroup asNovemberGroup() {
        return new NovemberGroup(this);
    }

    /**
     * Reads the FLOAT_NUMBER bounds and returns its float form directly, with no conversion.
     */
    public float readFloat() {
        return getBounds(PairOperandsB.FLOAT_NUMBER).toFloat();
    }

    /**
     * Integer properties are stored as bounds too: the float from toFloat is converted with
     * TypeHelper.toInt, so any fractional part is handled however that helper converts.
     */
    public int readFirstInt() {
        return TypeHelper.toInt(getBounds(PairOperandsB.FIRST_INTEGER).toFloat());
    }

    public int readSecondInt() {
        return TypeHelper.toInt(getBounds(PairOperandsB.SECOND_INTEGER).toFloat());
    }

    public OscarGroup asOscarGroup() {
        return new OscarGroup(this);
    }

    public PapaGroup asPapaGroup() {
        return new PapaGroup(this);
    }

    public WordBreak getWordBreak() {
        return getKeyword(PairOperandsB.WORD_BREAK, WordBreak.class);
    }

    public Countable asCountable() {
        return new Countable(this);
    }

    /**
     * Three separate page-break keys share the PageBreakValue type and are read through
     * getKeyword.
     */
    public PageBreakValue getFirstPageBreakValue() {
        return getKeyword(PairOperandsB.FIRST_PAGE_BREAK_VALUE, PageBreakValue.class);
    }

    public PageBreakValue getSecondPageBreakValue() {
        return getKeyword(PairOperandsB.SECOND_PAGE_BREAK_VALUE, PageBreakValue.class);
    }

    public PageBreakValue getThirdPageBreakValue() {
        return getKeyword(PairOperandsB.THIRD_PAGE_BREAK_VALUE, PageBreakValue.class);
    }

    public PageRangePosition getPageRangePosition() {
        return getKeyword(PairOperandsB.PAGE_RANGE_POSITION, PageRangePosition.class);
    }

    public AutoShape2 asAutoShape2() {
        return new AutoShape2(this);
    }

    public Bounds getSecondBounds() {
        return getBounds(PairOperandsB.SECOND_BOUNDS);
    }

    public VictorValue getVictorValue() {
        return VictorValue.from(this.getValue(PairOperandsB.VICTOR_VALUE));
    }

    public WhiskeyValue getWhiskeyValue() {
        return WhiskeyValue.from(this.getValue(PairOperandsB.WHISKEY_VALUE));
    }

    public Position2 getPosition2() {
        return getKeyword(PairOperandsB.POSITION2, Position2.class);
    }

    /**
     * Reads through getBounds like the Bounds getters, but declares XrayValue as its return type.
     */
    public XrayValue getXrayValue() {
        return getBounds(PairOperandsB.XRAY_VALUE);
    }

    public YankeeValue getFirstYankeeValue() {
        return YankeeValue.from(this.getValue(PairOperandsB.FIRST_YANKEE_VALUE));
    }

    /**
     * Converts ZULU_VALUE with ZuluValue.from and returns only its entries list; the ZuluValue
     * wrapper itself is not kept.
     */
    public ItemList<ZuluValue.Entry> getZuluEntries() {
        return ZuluValue.from(this.getValue(PairOperandsB.ZULU_VALUE)).getEntries();
    }

    public OscarKeyword getOscarKeyword() {
        return getKeyword(PairOperandsB.OSCAR_KEYWORD, OscarKeyword.class);
    }

    public ConditionalOperand asConditionalOperand() {
        return new ConditionalOperand(this);
    }

    public Bounds getThirdBounds() {
        return getBounds(PairOperandsB.THIRD_BOUNDS);
    }

    public EchoValue getFourthEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.FOURTH_ECHO_VALUE));
    }

    public Bounds getFourthBounds() {
        return getBounds(PairOperandsB.FOURTH_BOUNDS);
    }

    public BetaValue getBetaValue() {
        return BetaValue.from(this.getValue(PairOperandsB.BETA_VALUE));
    }

    public QuebecGroup asQuebecGroup() {
        return new QuebecGroup(this);
    }

    public PapaKeyword getPapaKeyword() {
        return getKeyword(PairOperandsB.PAPA_KEYWORD, PapaKeyword.class);
    }

    public QuebecKeyword getQuebecKeyword() {
        return getKeyword(PairOperandsB.QUEBEC_KEYWORD, QuebecKeyword.class);
    }

    public RomeoKeyword getRomeoKeyword() {
        return getKeyword(PairOperandsB.ROMEO_KEYWORD, RomeoKeyword.class);
    }

    public SierraKeyword getSierraKeyword() {
        return getKeyword(PairOperandsB.SIERRA_KEYWORD, SierraKeyword.class);
    }

    public Bounds getFifthBounds() {
        return getBounds(PairOperandsB.FIFTH_BOUNDS);
    }

    public GammaValue getGammaValue() {
        return GammaValue.from(this.getValue(PairOperandsB.GAMMA_VALUE));
    }

    public EpsilonValue getEpsilonValue() {
        return EpsilonValue.from(this.getValue(PairOperandsB.EPSILON_VALUE));
    }

    public TangoKeyword getTangoKeyword() {
        return getKeyword(PairOperandsB.TANGO_KEYWORD, TangoKeyword.class);
    }

    public Bounds getSixthBounds() {
        return getBounds(PairOperandsB.SIXTH_BOUNDS);
    }

    public UniformKeyword getUniformKeyword() {
        return getKeyword(PairOperandsB.UNIFORM_KEYWORD, UniformKeyword.class);
    }

    public TextAlign getTextAlign() {
        return getKeyword(PairOperandsB.TEXT_ALIGN, TextAlign.class);
    }

    public TextAlignLast getTextAlignLast() {
        return getKeyword(PairOperandsB.TEXT_ALIGN_LAST, TextAlignLast.class);
    }

    public ZetaValue getZetaValue() {
        return ZetaValue.from(this.getValue(PairOperandsB.ZETA_VALUE));
    }

    public RomeoGroup asRomeoGroup() {
        return new RomeoGroup(this);
    }

    public SierraGroup asSierraGroup() {
        return new SierraGroup(this);
    }

    public Bounds getSeventhBounds() {
        return getBounds(PairOperandsB.SEVENTH_BOUNDS);
    }

    public VictorKeyword getVictorKeyword() {
        return getKeyword(PairOperandsB.VICTOR_KEYWORD, VictorKeyword.class);
    }

    public WhiskeyKeyword getWhiskeyKeyword() {
        return getKeyword(PairOperandsB.WHISKEY_KEYWORD, WhiskeyKeyword.class);
    }

    public XrayKeyword getXrayKeyword() {
        return getKeyword(PairOperandsB.XRAY_KEYWORD, XrayKeyword.class);
    }

    public EtaValue getEtaValue() {
        return EtaValue.from(this.getValue(PairOperandsB.ETA_VALUE));
    }

    public ThetaValue getThetaValue() {
        return ThetaValue.from(this.getValue(PairOperandsB.THETA_VALUE));
    }

    public YankeeKeyword getYankeeKeyword() {
        return getKeyword(PairOperandsB.YANKEE_KEYWORD, YankeeKeyword.class);
    }

    public ZuluKeyword getZuluKeyword() {
        return getKeyword(PairOperandsB.ZULU_KEYWORD, ZuluKeyword.class);
    }

    public BetaKeyword getBetaKeyword() {
        return getKeyword(PairOperandsB.BETA_KEYWORD, BetaKeyword.class);
    }

    /**
     * Each call returns a newly constructed table. It reads no style of this element and does not
     * depend on the variant.
     */
    public DefaultsTable createDefaultsTable() {
        return new DefaultsTable();
    }

    public YankeeValue getSecondYankeeValue() {
        return YankeeValue.from(this.getValue(PairOperandsB.SECOND_YANKEE_VALUE));
    }

    public ParseException2 asParseException2() {
        return new ParseException2(this);
    }

    public GammaKeyword getGammaKeyword() {
        return getKeyword(PairOperandsB.GAMMA_KEYWORD, GammaKeyword.class);
    }

    public EchoValue getFifthEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.FIFTH_ECHO_VALUE));
    }

    public EpsilonKeyword getEpsilonKeyword() {
        return getKeyword(PairOperandsB.EPSILON_KEYWORD, EpsilonKeyword.class);
    }

    public IotaValue getIotaValue() {
        return IotaValue.from(this.getValue(PairOperandsB.IOTA_VALUE));
    }

    public ZetaKeyword getZetaKeyword() {
        return getKeyword(PairOperandsB.ZETA_KEYWORD, ZetaKeyword.class);
    }

    public KappaValue getKappaValue() {
        return KappaValue.from(this.getValue(PairOperandsB.KAPPA_VALUE));
    }

    public LambdaValue getLambdaValue() {
        return LambdaValue.from(this.getValue(PairOperandsB.LAMBDA_VALUE));
    }

    public MuValue getMuValue() {
        return MuValue.from(this.getValue(PairOperandsB.MU_VALUE));
    }

    /**
     * Same pattern as getZuluEntries, but for NU_VALUE: only the converted value's entries list is
     * returned.
     */
    public ItemList<NuValue.Entry> getNuEntries() {
        return NuValue.from(this.getValue(PairOperandsB.NU_VALUE)).getEntries();
    }

    public EtaKeyword getEtaKeyword() {
        return getKeyword(PairOperandsB.ETA_KEYWORD, EtaKeyword.class);
    }

    /**
     * Same conversion as readFirstInt, applied to the THIRD_INTEGER key.
     */
    public int readThirdInt() {
        return TypeHelper.toInt(getBounds(PairOperandsB.THIRD_INTEGER).toFloat());
    }

    public EchoValue getSixthEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.SIXTH_ECHO_VALUE));
    }

    public QuebecValue getSecondQuebecValue() {
        return QuebecValue.from(this.getValue(PairOperandsB.SECOND_QUEBEC_VALUE));
    }

    public ThetaKeyword getThetaKeyword() {
        return getKeyword(PairOperandsB.THETA_KEYWORD, ThetaKeyword.class);
    }

    public IotaKeyword getIotaKeyword() {
        return getKeyword(PairOperandsB.IOTA_KEYWORD, IotaKeyword.class);
    }

    public WritingMode getWritingMode() {
        return getKeyword(PairOperandsB.WRITING_MODE, WritingMode.class);
    }

    public EchoValue getSeventhEchoValue() {
        return EchoValue.from(this.getValue(PairOperandsB.SEVENTH_ECHO_VALUE));
    }

    /**
     * Package-private twin of getArgbColor; both read ARGB_COLOR through getColor.
     */
    ArgbColor readArgbColor() {
        return getColor(PairOperandsB.ARGB_COLOR);
    }

    /**
     * Equivalent to the one-argument constructor, so the result reads styles under no variant.
     */
    public static Element2 wrap(ParentElementType eNode) {
        return new Element2(eNode);
    }

    /**
     * Presence is judged from the context cached at construction, not from the resolver. A key
     * counts only if that context holds an entry at the key's index.
     */
    public boolean hasProperty(PairOperandsB property) {
        int index = this.schema.getIndexOfKey(property);
        return this.cache.getEntry(index) != null;
    }

    @Override
    public Color2 getValue(PairOperandsB property) {
        // Maps the key to an index, then asks the resolver for the value on the source node under
        // this wrapper's variant. The cached context is not read here.
        int index = this.schema.getIndexOfKey(property);
        return this.schema.resolveValue(TypeHelper.cast(this.source, StyleNode.class), this.variant, index);
    }

    // Resolves the property using the given string as the variant name.
    @Override
    public Color2 getValueOrDefault(PairOperandsB property, String defaultValue) {
        // With a null name this resolves under the same variant name that ContextFactory.NONE
        // selects in the constructor.
        int index = this.schema.getIndexOfKey(property);
        return this.schema.resolveValue(TypeHelper.cast(this.source, StyleNode.class), defaultValue, index);
    }

    /**
     * Every derived wrapper starts from the same source node. Its constructor therefore reuses or
     * computes the context stored on that node under the new variant's name.
     */
    private Element2 withVariant(ContextFactory applicableFor) {
        return new Element2(this.source, applicableFor);
    }

    /**
     * Lists the keys that have entries in this wrapper's cached context, in the resolver's index
     * order.
     */
    public ElementIterable elements() {
        return new ElementIterable(this.cache, this.schema);
    }

    /**
     * Holds only a computed context and a resolver, so presence queries still work after the
     * wrapper that made it is dropped.
     */
    public static class Snapshot {
        private final StyleResolver schema;
        private final ResolveContext cache;

        Snapshot(ResolveContext resolveContext, StyleSession session) {
            this.cache = resolveContext;
            this.schema = TypeHelper.cast(session.getResolver(), StyleResolver.class);
        }

        /**
         * Same presence rule as Element2.hasProperty: the key's index must have a non-null entry
         * in the stored context.
         */
        public boolean hasProperty(PairOperandsB property) {
            return this.cache.getEntry(this.schema.getIndexOfKey(property)) != null;
        }
    }

    /**
     * A reusable view over one context: each iterator call starts a new ElementIterator at index
     * 0.
     */
    public static class ElementIterable implements Enumerable<PairOperandsB> {
        private final StyleResolver schema;
        private final ResolveContext cache;

        ElementIterable(ResolveContext resolveContext, StyleResolver styleResolver) {
            this.cache = resolveContext;
            this.schema = styleResolver;
        }

        @Override
        public Enumerator<PairOperandsB> iterator() {
            return new ElementIterator(this.cache, this.schema);
        }
    }

    /**
     * Walks indices from 0 up to the resolver's rule count and yields only keys whose index has an
     * entry in the context.
     */
    private static class ElementIterator implements Enumerator {
        private ResolveContext cache;
        private StyleResolver schema;
        /**
         * Read from the resolver once at construction, and it bounds the scan for this iterator's
         * whole life.
         */
        private final int ruleCount;
        /**
         * Holds the key found by the last successful hasNext. Before any such call it is a newly
         * constructed PairOperandsB.
         */
        private PairOperandsB current = new PairOperandsB();
        /**
         * Next index to examine. hasNext moves it past the match it reports, so a repeated hasNext
         * finds the following match.
         */
        private int index = 0;

        public ElementIterator(ResolveContext cache, StyleResolver schema) {
            this.cache = cache;
            this.schema = schema;
            this.ruleCount = schema.getRuleCount();
        }

        @Override
        public void remove() {
            // Removal is not supported; the iterator only reads the context.
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
            // Drops both references. The iterator must not be used afterwards, because hasNext
            // reads the context while index is below ruleCount.
            this.cache = null;
            this.schema = null;
        }

        // Advances to the next key that has an entry in the computed styles.
        @Override
        public boolean hasNext() {
            // Example: with ruleCount 4 and entries at 1 and 3, the first call checks 0, stores
            // key 1 and leaves index at 2. The second call stores key 3 and leaves index at 4, and
            // the third returns false at once.
            while (this.index < ruleCount) {
                if (this.cache.getEntry(this.index) != null) {
                    this.current = this.schema.getKeyAt(this.index);
                    ++this.index;
                    return true;
                }
                ++this.index;
            }
            return false;
        }


        @Override
        public void reset() {
            this.index = 0;
        }

        /**
         * Returns the key stored by the last successful hasNext; an index of -1 yields
         * PairOperandsB.NONE instead.
         */
        public PairOperandsB getCurrent() {
            if (this.index == -1) {
                return PairOperandsB.NONE;
            } else {
                return this.current;
            }
        }

        @Override
        public Object next() {
            return getCurrent();
        }
    }

}
