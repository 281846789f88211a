/*
 * Gives typed, read-only access to the style properties of one DocumentSource under one set of
 * LoadOptions2. The constructor takes the session and the StyleResolver from the source, derives a
 * store key from the options, and then fetches or creates the PropertyStore shared under that key.
 * Each getter turns a PropertyId into an index through the resolver. It then either resolves a
 * StyleValue and parses it into a value type, or hands off to the base class's getTypedValue,
 * getNumberValue or getTextValue. Accessor factories pass this context to helper objects, sibling
 * contexts for other options share the same source, and the nested iterator walks the store
 * indexes that hold an entry.
 */
package com.belvovio.viewer.internal.c.a.i.internal.session;

import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.FontAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.HeightAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.MarginAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.MaxSizeAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.MetadataAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.MinSizeAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.OverflowAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.PaddingAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.PageBreakAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.RenderAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.ShadowAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.StateAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.SurfaceAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.TableAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.TextAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.TransformAccessor;
import com.belvovio.viewer.internal.core.engine.layout.internal.accessors.WidthAccessor;
import com.belvovio.viewer.internal.css.keywords.TypeRegistry;
import com.belvovio.viewer.internal.core.engine.layout.internal.model.DocumentSource;
import com.belvovio.viewer.internal.core.engine.layout.internal.rendering.FlexLayoutOptions;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ThreadSafe;
import com.belvovio.viewer.internal.core.engine.layout.internal.storage.PropertyStore;
import com.belvovio.viewer.internal.core.engine.layout.internal.styles.SessionState;
import com.belvovio.viewer.internal.core.engine.layout.internal.styles.StyleCache;
import com.belvovio.viewer.internal.core.engine.layout.internal.styles.StyleValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.text.TextValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.AlignSelfValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.BackfaceVisibilityValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.ColumnFillValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.ColumnRuleStyleValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.ColumnSpanValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.CounterResetValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.CursorValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.DirectionValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.DrawingPropertyValue;
import com.belvovio.viewer.internal.valueset.FlexAlign;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FlexBasisValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FlexDirectionValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FlexWrapValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FloatValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FontStyleValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FontValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.FontWeightValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.GapValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.GridAreaValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.GridAutoFlowValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.ImageRenderingValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.IsolationValue;
import com.belvovio.viewer.internal.valueset.JustifyContentValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.MixBlendModeValue;
import com.belvovio.viewer.internal.valueset.ObjectFitValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.OutlineStyleValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.OverflowWrapValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.ResizeValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.TableLayoutValue;
import com.belvovio.viewer.internal.valueset.TextAlignValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.TextCombineValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.TextOverflowValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.TextTransformValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.TransformBoxValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.TransformStyleValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.UserSelectValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.VerticalAlignValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.VisibilityValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.WhiteSpaceValue;
import com.belvovio.viewer.internal.valueset.WordBreakValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.WordWrapValue;
import com.belvovio.viewer.internal.valueset.WritingModeValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.typedvalues.ZoomValue;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.AlignContentValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.AlignItemsValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.CaptionSideValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ClearValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ClipPathValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ColorValue;
import com.belvovio.viewer.internal.css.values.ContentProperty;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.CounterValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.Dimension;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.DisplayType;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.EmptyCellsMode;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.Extent;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.FontStretchValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.FontVariantValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.GridTemplateValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.HyphensValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.JustifyItemsValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ListStyleImageValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ListStyleTypeValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.OffsetValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.OpacityValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.OrderValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.OrientationAngle;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.PerspectiveOriginValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.PositionValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.QuotesValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.RubyPositionValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ScrollBehaviorValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.ShadowListValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.SizeValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.TextJustifyValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.TextOrientationValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.Transform;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.TransformOriginValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.UnicodeBidiValue;
import com.belvovio.viewer.internal.core.engine.layout.internal.values.WidowsValue;
import com.belvovio.viewer.internal.collections.dictionary.BufferIterable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.core.engine.layout.system.collections.generic.ValueList;

/**
 * Each instance is bound to one source and one key; apart from the store, the two lazily built
 * neighbours and the cached content value, every field is fixed at construction.
 */
public class DocumentContext extends BaseContext {

    /**
     * Per-thread counter that starts at 0 on each thread's first read; it is static, so all
     * contexts on one thread see the same value, and only currentDepth and setDepth touch it here.
     */
    @ThreadSafe
    private static final ThreadLocal<Integer> depthCounter = new ThreadLocal() {
        // Supplies the starting depth of 0 that initialValue hands to ThreadLocal.
        protected Integer initialDepth() {
            return 0;
        }

        // ThreadLocal calls this once per thread, on the first get with no earlier set; because
        // the ThreadLocal is raw, it returns Object, boxed from initialDepth.
        @Override
        protected Object initialValue() {
            return initialDepth();
        }
    };
    /**
     * Owner of the source, cast to SessionState; the constructor takes the resolver from it, and
     * newChecker passes it on.
     */
    private final SessionState session;
    private final DocumentSource source;
    /**
     * Resolver that maps PropertyId to store indexes and back, builds stores and resolves values;
     * every property lookup in this class goes through it.
     */
    private final StyleResolver factory;
    /**
     * Store key derived from the load options; null stands for the default options, so all default
     * contexts of a source share the store registered under null.
     */
    private final String key;
    /**
     * Store fetched from, or registered on, the source under key; hasProperty, the checker and the
     * iterator read it directly rather than through resolve.
     */
    private PropertyStore cache;
    /**
     * Neighbour built with PREVIOUS options on the first getPrevious call and returned on every
     * later call.
     */
    private DocumentContext previous = null;
    /**
     * Neighbour built with NEXT options on the first getNext call and returned on every later
     * call.
     */
    private DocumentContext next = null;
    /**
     * Memo for getContentProperty; null means it has not been computed yet.
     */
    private ContentProperty cachedTable = null;

    /**
     * Uses LoadOptions2.DEFAULT, which leads to a null key and the store registered under null.
     */
    public DocumentContext(DocumentSource source) {
        this(source, LoadOptions2.DEFAULT);
    }

    /**
     * Order matters: the session comes from the source and the factory from the session, and the
     * key must exist before the store lookup. The source must also be a StyleCache, or the cast
     * fails. Example: DEFAULT gives key null, while PRIMARY gives whatever name the registry's
     * handler returns for PRIMARY.
     */
    public DocumentContext(DocumentSource source, LoadOptions2 options) {
        this.source = source;
        this.session = TypeHelper.castTo(source.getOwner(), SessionState.class);
        this.factory = (StyleResolver) session.getResolver();
        // equals decides the default case, not identity, so any options equal to DEFAULT also map
        // to the null key.
        if (options.equals(LoadOptions2.DEFAULT)) {
            this.key = null;
        } else {
            this.key = TypeRegistry.findHandler(LoadOptions2.class).getName(options);
        }
        // The property store is shared per source and key; create and register it on first use.
        this.cache = ((StyleCache) source).getStore(key);
        // A later context for the same source and key finds this store on the source and skips
        // creation, so both contexts read and see the same entries.
        if (this.cache == null) {
            this.cache = factory.createStyleMap(source, key);
            ((StyleCache) source).putStore(key, this.cache);
        }
    }

    /**
     * The checker holds the current store and session, not this context, and answers hasProperty
     * the same way this class does.
     */
    public PropertyChecker newChecker() {
        return new PropertyChecker(this.cache, this.session);
    }

    /**
     * Each with...Options call builds a new context on every call and does not memoize it, unlike
     * getNext and getPrevious; the new context reuses any store already registered for its key.
     */
    public DocumentContext withPrimaryOptions() {
        return withLoadOptions(LoadOptions2.PRIMARY);
    }

    public DocumentContext withSecondaryOptions() {
        return withLoadOptions(LoadOptions2.SECONDARY);
    }

    /**
     * Reads the calling thread's depth, which stays 0 until setDepth runs on that same thread.
     */
    public static int currentDepth() {
        return DocumentContext.depthCounter.get();
    }

    /**
     * Changes the depth only for the calling thread; the value stays until that thread sets it
     * again.
     */
    public static void setDepth(int depth) {
        DocumentContext.depthCounter.set(depth);
    }

    /**
     * The first call builds a context with NEXT options and stores it, so every later call returns
     * that same instance.
     */
    public DocumentContext getNext() {
        if (this.next == null) {
            DocumentContext result = withLoadOptions(LoadOptions2.NEXT);
            this.next = result;
            return result;
        } else {
            return this.next;
        }
    }

    /**
     * Mirrors getNext with PREVIOUS options: built once, then reused.
     */
    public DocumentContext getPrevious() {
        if (this.previous == null) {
            DocumentContext result = withLoadOptions(LoadOptions2.PREVIOUS);
            this.previous = result;
            return result;
        } else {
            return this.previous;
        }
    }

    public DocumentContext withCompactOptions() {
        return withLoadOptions(LoadOptions2.COMPACT);
    }

    public DocumentContext withHeaderOptions() {
        return withLoadOptions(LoadOptions2.HEADER);
    }

    public DocumentContext withInlineOptions() {
        return withLoadOptions(LoadOptions2.INLINE);
    }

    public DocumentContext withBlockOptions() {
        return withLoadOptions(LoadOptions2.BLOCK);
    }

    public DocumentContext withFooterOptions() {
        return withLoadOptions(LoadOptions2.FOOTER);
    }

    public DocumentContext withOverlayOptions() {
        return withLoadOptions(LoadOptions2.OVERLAY);
    }

    public DocumentContext withExtendedOptions() {
        return withLoadOptions(LoadOptions2.EXTENDED);
    }

    /**
     * Each accessor factory returns a new accessor that wraps this context, so the accessor reads
     * with the same source and key.
     */
    public StateAccessor newStateAccessor() {
        return new StateAccessor(this);
    }

    /**
     * Reads JUSTIFY_CONTENT through the base class's typed lookup as a JustifyContentValue.
     */
    public JustifyContentValue getCacheNode() {
        return getTypedValue(PropertyId.JUSTIFY_CONTENT, JustifyContentValue.class);
    }

    /**
     * Resolves EXTENT under this context's key and parses the StyleValue; parsing runs on every
     * call, since nothing here is cached.
     */
    public Extent getTextLayer() {
        return Extent.parse(getPropertyValue(PropertyId.EXTENT));
    }

    public DrawingPropertyValue getDrawingProperty() {
        return getTypedValue(PropertyId.DRAWING, DrawingPropertyValue.class);
    }

    /**
     * PAGE_ALIGN and ANNOTATION_ALIGN are separate properties, and both are read as FlexAlign
     * through getTypedValue.
     */
    public FlexAlign getPageProperty() {
        return getTypedValue(PropertyId.PAGE_ALIGN, FlexAlign.class);
    }

    public FlexAlign getAnnotationProperty() {
        return getTypedValue(PropertyId.ANNOTATION_ALIGN, FlexAlign.class);
    }

    /**
     * Parses TABLE_DIMENSION as a Dimension.
     */
    public Dimension getTableProperty() {
        return Dimension.parse(getPropertyValue(PropertyId.TABLE_DIMENSION));
    }

    public SurfaceAccessor newSurfaceAccessor() {
        return new SurfaceAccessor(this);
    }

    /**
     * Parses TRANSFORM into a Transform.
     */
    public Transform getImageLayer() {
        return Transform.parse(getPropertyValue(PropertyId.TRANSFORM));
    }

    public FontValue getFontProperty() {
        return getTypedValue(PropertyId.FONT, FontValue.class);
    }

    public MetadataAccessor newMetadataAccessor() {
        return new MetadataAccessor(this);
    }

    public RenderAccessor newRenderAccessor() {
        return new RenderAccessor(this);
    }

    /**
     * Color getters all follow one path: resolve the property under this context's key, then call
     * ColorValue.parse.
     */
    public ColorValue getColorProperty() {
        return ColorValue.parse(getPropertyValue(PropertyId.COLOR));
    }

    public CursorValue getCursor() {
        return getTypedValue(PropertyId.CURSOR, CursorValue.class);
    }

    public DirectionValue getDirection() {
        return getTypedValue(PropertyId.DIRECTION, DirectionValue.class);
    }

    public DisplayType getDisplay() {
        return DisplayType.parse(getPropertyValue(PropertyId.DISPLAY));
    }

    public EmptyCellsMode getEmptyCells() {
        return EmptyCellsMode.parse(getPropertyValue(PropertyId.EMPTY_CELLS));
    }

    /**
     * Reads FONT_FAMILY as text; fontFamilyValue below does the same lookup with package access.
     */
    public TextValue getFontFamily() {
        return getTextValue(PropertyId.FONT_FAMILY);
    }

    /**
     * Parses CONTENT together with QUOTES on the first call and keeps the result. CONTENT resolves
     * under this context's key. QUOTES goes through getNamedProperty with a null attr, so it
     * resolves under the null key whatever this context's options are. If parse returns null, the
     * null check fails next time and parsing runs again.
     */
    public ContentProperty getContentProperty() {
        if (this.cachedTable == null) {
            ContentProperty result = ContentProperty.parse(getPropertyValue(PropertyId.CONTENT),
                    getNamedProperty(PropertyId.QUOTES, (String) null));
            this.cachedTable = result;
            return result;
        }
        return this.cachedTable;
    }

    public FontAccessor newFontAccessor() {
        return new FontAccessor(this);
    }

    /**
     * FONT_SIZE and FONT_SIZE_ADJUST are read separately, and both are parsed as SizeValue.
     */
    public SizeValue getFontSize() {
        return SizeValue.parse(getPropertyValue(PropertyId.FONT_SIZE));
    }

    public SizeValue getFontSizeAdjust() {
        return SizeValue.parse(getPropertyValue(PropertyId.FONT_SIZE_ADJUST));
    }

    public FontStretchValue getFontStretch() {
        return FontStretchValue.parse(getPropertyValue(PropertyId.FONT_STRETCH));
    }

    public CounterValue getCounterIncrement() {
        return CounterValue.parse(getPropertyValue(PropertyId.COUNTER_INCREMENT));
    }

    public CounterResetValue getCounterReset() {
        return getTypedValue(PropertyId.COUNTER_RESET, CounterResetValue.class);
    }

    /**
     * ROW_GAP, COLUMN_GAP and GAP are three separate properties, each read as GapValue; none is
     * derived from another here.
     */
    public GapValue getRowGap() {
        return getTypedValue(PropertyId.ROW_GAP, GapValue.class);
    }

    public GapValue getColumnGap() {
        return getTypedValue(PropertyId.COLUMN_GAP, GapValue.class);
    }

    public GapValue getGap() {
        return getTypedValue(PropertyId.GAP, GapValue.class);
    }

    public FontStyleValue getFontStyle() {
        return getTypedValue(PropertyId.FONT_STYLE, FontStyleValue.class);
    }

    public FontVariantValue getFontVariant() {
        return FontVariantValue.parse(getPropertyValue(PropertyId.FONT_VARIANT));
    }

    public FontWeightValue getFontWeight() {
        return getTypedValue(PropertyId.FONT_WEIGHT, FontWeightValue.class);
    }

    public HeightAccessor newHeightAccessor() {
        return new HeightAccessor(this);
    }

    public SizeValue getLetterSpacing() {
        return SizeValue.parse(getPropertyValue(PropertyId.LETTER_SPACING));
    }

    /**
     * Numeric properties such as LINE_HEIGHT come from the base class's getNumberValue as a
     * NumberValue.
     */
    public NumberValue getLineHeight() {
        return getNumberValue(PropertyId.LINE_HEIGHT);
    }

    public ListStyleImageValue getListStyleImage() {
        return ListStyleImageValue.parse(getPropertyValue(PropertyId.LIST_STYLE_IMAGE));
    }

    public ListStylePositionValue getListStylePosition() {
        return getTypedValue(PropertyId.LIST_STYLE_POSITION, ListStylePositionValue.class);
    }

    public ListStyleTypeValue getListStyleType() {
        return ListStyleTypeValue.parse(getPropertyValue(PropertyId.LIST_STYLE_TYPE));
    }

    public HyphensValue getHyphens() {
        return HyphensValue.parse(getPropertyValue(PropertyId.HYPHENS));
    }

    public ImageRenderingValue getImageRendering() {
        return getTypedValue(PropertyId.IMAGE_RENDERING, ImageRenderingValue.class);
    }

    public IsolationValue getIsolation() {
        return getTypedValue(PropertyId.ISOLATION, IsolationValue.class);
    }

    public JustifyItemsValue getJustifyItems() {
        return JustifyItemsValue.parse(getPropertyValue(PropertyId.JUSTIFY_ITEMS));
    }

    public MarginAccessor newMarginAccessor() {
        return new MarginAccessor(this);
    }

    public MaxSizeAccessor newMaxSizeAccessor() {
        return new MaxSizeAccessor(this);
    }

    public MixBlendModeValue getMixBlendMode() {
        return getTypedValue(PropertyId.MIX_BLEND_MODE, MixBlendModeValue.class);
    }

    public MinSizeAccessor newMinSizeAccessor() {
        return new MinSizeAccessor(this);
    }

    public ObjectFitValue getObjectFit() {
        return getTypedValue(PropertyId.OBJECT_FIT, ObjectFitValue.class);
    }

    public ColorValue getOutlineColor() {
        return ColorValue.parse(getPropertyValue(PropertyId.OUTLINE_COLOR));
    }

    public OutlineStyleValue getOutlineStyle() {
        return getTypedValue(PropertyId.OUTLINE_STYLE, OutlineStyleValue.class);
    }

    public OverflowAccessor newOverflowAccessor() {
        return new OverflowAccessor(this);
    }

    public ColorValue getCaretColor() {
        return ColorValue.parse(getPropertyValue(PropertyId.CARET_COLOR));
    }

    public OpacityValue getOpacity() {
        return OpacityValue.parse(getPropertyValue(PropertyId.OPACITY));
    }

    public OverflowWrapValue getOverflowWrap() {
        return getTypedValue(PropertyId.OVERFLOW_WRAP, OverflowWrapValue.class);
    }

    public OrderValue getOrder() {
        return OrderValue.parse(getPropertyValue(PropertyId.ORDER));
    }

    public PaddingAccessor newPaddingAccessor() {
        return new PaddingAccessor(this);
    }

    public PageBreakAccessor newPageBreakAccessor() {
        return new PageBreakAccessor(this);
    }

    public PositionAccessor newPositionAccessor() {
        return new PositionAccessor(this);
    }

    /**
     * Each side offset parses its own property; nothing here falls back from one side to another.
     */
    public OffsetValue getTop() {
        return OffsetValue.parse(getPropertyValue(PropertyId.TOP));
    }

    public OffsetValue getRight() {
        return OffsetValue.parse(getPropertyValue(PropertyId.RIGHT));
    }

    public OffsetValue getBottom() {
        return OffsetValue.parse(getPropertyValue(PropertyId.BOTTOM));
    }

    public OffsetValue getLeft() {
        return OffsetValue.parse(getPropertyValue(PropertyId.LEFT));
    }

    public PositionValue getPosition() {
        return PositionValue.parse(getPropertyValue(PropertyId.POSITION));
    }

    public ResizeValue getResize() {
        return getTypedValue(PropertyId.RESIZE, ResizeValue.class);
    }

    public RubyPositionValue getRubyPosition() {
        return RubyPositionValue.parse(getPropertyValue(PropertyId.RUBY_POSITION));
    }

    public ShadowAccessor newShadowAccessor() {
        return new ShadowAccessor(this);
    }

    /**
     * Reads SHAPE_IMAGE_THRESHOLD and unwraps it to a float.
     */
    public float getShapeImageThreshold() {
        return getNumberValue(PropertyId.SHAPE_IMAGE_THRESHOLD).floatValue();
    }

    /**
     * The number is first taken as a float and then converted by TypeHelper.toInt; getOrphans and
     * getColumnCount follow the same path.
     */
    public int getTabSize() {
        return TypeHelper.toInt(getNumberValue(PropertyId.TAB_SIZE).floatValue());
    }

    public int getOrphans() {
        return TypeHelper.toInt(getNumberValue(PropertyId.ORPHANS).floatValue());
    }

    public TableAccessor newTableAccessor() {
        return new TableAccessor(this);
    }

    public TextAccessor newTextAccessor() {
        return new TextAccessor(this);
    }

    public TableLayoutValue getTableLayout() {
        return getTypedValue(PropertyId.TABLE_LAYOUT, TableLayoutValue.class);
    }

    public TextDecorationAccessor newTextDecorationAccessor() {
        return new TextDecorationAccessor(this);
    }

    /**
     * TEXT_ALIGN, TEXT_ALIGN_LAST and TEXT_ALIGN_ALL are three separate properties, all read as
     * TextAlignValue.
     */
    public TextAlignValue getTextAlign() {
        return getTypedValue(PropertyId.TEXT_ALIGN, TextAlignValue.class);
    }

    public TextAlignValue getTextAlignLast() {
        return getTypedValue(PropertyId.TEXT_ALIGN_LAST, TextAlignValue.class);
    }

    public TextAlignValue getTextAlignAll() {
        return getTypedValue(PropertyId.TEXT_ALIGN_ALL, TextAlignValue.class);
    }

    public TextCombineValue getTextCombineUpright() {
        return getTypedValue(PropertyId.TEXT_COMBINE_UPRIGHT, TextCombineValue.class);
    }

    public TextEmphasisAccessor newTextEmphasisAccessor() {
        return new TextEmphasisAccessor(this);
    }

    public NumberValue getTextIndent() {
        return getNumberValue(PropertyId.TEXT_INDENT);
    }

    public TextJustifyValue getTextJustify() {
        return TextJustifyValue.parse(getPropertyValue(PropertyId.TEXT_JUSTIFY));
    }

    public TextOrientationValue getTextOrientation() {
        return TextOrientationValue.parse(getPropertyValue(PropertyId.TEXT_ORIENTATION));
    }

    public TextOverflowValue getTextOverflow() {
        return getTypedValue(PropertyId.TEXT_OVERFLOW, TextOverflowValue.class);
    }

    /**
     * Reads the same TEXT_ORIENTATION property as getTextOrientation, but through the typed lookup
     * as an OrientationAngle.
     */
    public OrientationAngle getTextOrientationNumber() {
        return getTypedValue(PropertyId.TEXT_ORIENTATION, OrientationAngle.class);
    }

    public ShadowListValue getTextShadow() {
        return ShadowListValue.parse(getPropertyValue(PropertyId.TEXT_SHADOW));
    }

    /**
     * Parses QUOTES under this context's key, unlike getContentProperty, and returns only the list
     * of quote pairs.
     */
    public ValueList<QuotesValue.QuotePair> getQuotes() {
        return QuotesValue.parse(getPropertyValue(PropertyId.QUOTES)).getItems();
    }

    public TextTransformValue getTextTransform() {
        return getTypedValue(PropertyId.TEXT_TRANSFORM, TextTransformValue.class);
    }

    public TextUnderlineAccessor newTextUnderlineAccessor() {
        return new TextUnderlineAccessor(this);
    }

    public NumberValue getTextUnderlineOffset() {
        return getNumberValue(PropertyId.TEXT_UNDERLINE_OFFSET);
    }

    public ColorValue getTextEmphasisColor() {
        return ColorValue.parse(getPropertyValue(PropertyId.TEXT_EMPHASIS_COLOR));
    }

    public NumberValue getTextDecorationThickness() {
        return getNumberValue(PropertyId.TEXT_DECORATION_THICKNESS);
    }

    public UnicodeBidiValue getUnicodeBidi() {
        return UnicodeBidiValue.parse(getPropertyValue(PropertyId.UNICODE_BIDI));
    }

    public TransformAccessor newTransformAccessor() {
        return new TransformAccessor(this);
    }

    public UserSelectValue getUserSelect() {
        return getTypedValue(PropertyId.USER_SELECT, UserSelectValue.class);
    }

    public VerticalAlignValue getVerticalAlign() {
        return getTypedValue(PropertyId.VERTICAL_ALIGN, VerticalAlignValue.class);
    }

    public TransformStyleValue getTransformStyle() {
        return getTypedValue(PropertyId.TRANSFORM_STYLE, TransformStyleValue.class);
    }

    public TransformBoxValue getTransformBox() {
        return getTypedValue(PropertyId.TRANSFORM_BOX, TransformBoxValue.class);
    }

    public NumberValue getPerspective() {
        return getNumberValue(PropertyId.PERSPECTIVE);
    }

    public PerspectiveOriginValue getPerspectiveOrigin() {
        return PerspectiveOriginValue.parse(getPropertyValue(PropertyId.PERSPECTIVE_ORIGIN));
    }

    public TransformOriginValue getTransformOrigin() {
        return TransformOriginValue.parse(getPropertyValue(PropertyId.TRANSFORM_ORIGIN));
    }

    public BackfaceVisibilityValue getBackfaceVisibility() {
        return getTypedValue(PropertyId.BACKFACE_VISIBILITY, BackfaceVisibilityValue.class);
    }

    public NumberValue getWordSpacing() {
        return getNumberValue(PropertyId.WORD_SPACING);
    }

    public VisibilityValue getVisibility() {
        return getTypedValue(PropertyId.VISIBILITY, VisibilityValue.class);
    }

    public WhiteSpaceValue getWhiteSpace() {
        return getTypedValue(PropertyId.WHITE_SPACE, WhiteSpaceValue.class);
    }

    public WordBreakValue getWordBreak() {
        return getTypedValue(PropertyId.WORD_BREAK, WordBreakValue.class);
    }

    public WidowsValue getWidows() {
        return WidowsValue.parse(getPropertyValue(PropertyId.WIDOWS));
    }

    public WidthAccessor newWidthAccessor() {
        return new WidthAccessor(this);
    }

    public WritingAccessor newWritingAccessor() {
        return new WritingAccessor(this);
    }

    public NumberValue getZIndex() {
        return getNumberValue(PropertyId.Z_INDEX);
    }

    public WritingModeValue getWritingMode() {
        return getTypedValue(PropertyId.WRITING_MODE, WritingModeValue.class);
    }

    public WordWrapValue getWordWrap() {
        return getTypedValue(PropertyId.WORD_WRAP, WordWrapValue.class);
    }

    public ZoomValue getZoom() {
        return getTypedValue(PropertyId.ZOOM, ZoomValue.class);
    }

    public AlignContentValue getAlignContent() {
        return AlignContentValue.parse(getPropertyValue(PropertyId.ALIGN_CONTENT));
    }

    public AlignItemsValue getAlignItems() {
        return AlignItemsValue.parse(getPropertyValue(PropertyId.ALIGN_ITEMS));
    }

    public AlignSelfValue getAlignSelf() {
        return getTypedValue(PropertyId.ALIGN_SELF, AlignSelfValue.class);
    }

    public FlexDirectionValue getFlexDirection() {
        return getTypedValue(PropertyId.FLEX_DIRECTION, FlexDirectionValue.class);
    }

    public FlexWrapValue getFlexWrap() {
        return getTypedValue(PropertyId.FLEX_WRAP, FlexWrapValue.class);
    }

    /**
     * Reads no property; each call returns a fresh FlexLayoutOptions.
     */
    public FlexLayoutOptions newFlexLayoutOptions() {
        return new FlexLayoutOptions();
    }

    public ShadowListValue getBoxShadow() {
        return ShadowListValue.parse(getPropertyValue(PropertyId.BOX_SHADOW));
    }

    public FlexAccessor newFlexAccessor() {
        return new FlexAccessor(this);
    }

    public FlexBasisValue getFlexBasis() {
        return getTypedValue(PropertyId.FLEX_BASIS, FlexBasisValue.class);
    }

    public ColorValue getBackgroundColor() {
        return ColorValue.parse(getPropertyValue(PropertyId.BACKGROUND_COLOR));
    }

    public GridAutoFlowValue getGridAutoFlow() {
        return getTypedValue(PropertyId.GRID_AUTO_FLOW, GridAutoFlowValue.class);
    }

    public GridTemplateValue getGridTemplate() {
        return GridTemplateValue.parse(getPropertyValue(PropertyId.GRID_TEMPLATE));
    }

    public GridAreaValue getGridArea() {
        return getTypedValue(PropertyId.GRID_AREA, GridAreaValue.class);
    }

    public ScrollBehaviorValue getScrollBehavior() {
        return ScrollBehaviorValue.parse(getPropertyValue(PropertyId.SCROLL_BEHAVIOR));
    }

    public CaptionSideValue getCaptionSide() {
        return CaptionSideValue.parse(getPropertyValue(PropertyId.CAPTION_SIDE));
    }

    public ClearValue getClear() {
        return ClearValue.parse(getPropertyValue(PropertyId.CLEAR));
    }

    /**
     * Parses CLIP_PATH and returns only its list of shapes.
     */
    public ValueList<ClipPathValue.ClipShape> getClipShapes() {
        return ClipPathValue.parse(getPropertyValue(PropertyId.CLIP_PATH)).getItems();
    }

    public FloatValue getFloat() {
        return getTypedValue(PropertyId.FLOAT, FloatValue.class);
    }

    public int getColumnCount() {
        return TypeHelper.toInt(getNumberValue(PropertyId.COLUMN_COUNT).floatValue());
    }

    public ColorValue getColumnRuleColor() {
        return ColorValue.parse(getPropertyValue(PropertyId.COLUMN_RULE_COLOR));
    }

    public OpacityValue getFillOpacity() {
        return OpacityValue.parse(getPropertyValue(PropertyId.FILL_OPACITY));
    }

    public ColumnRuleStyleValue getColumnRuleStyle() {
        return getTypedValue(PropertyId.COLUMN_RULE_STYLE, ColumnRuleStyleValue.class);
    }

    public ColumnSpanValue getColumnSpan() {
        return getTypedValue(PropertyId.COLUMN_SPAN, ColumnSpanValue.class);
    }

    public ColumnFillValue getColumnFill() {
        return getTypedValue(PropertyId.COLUMN_FILL, ColumnFillValue.class);
    }

    public ColorValue getStrokeColor() {
        return ColorValue.parse(getPropertyValue(PropertyId.STROKE_COLOR));
    }

    /**
     * Package-access twin of getFontFamily, doing the same FONT_FAMILY lookup.
     */
    TextValue fontFamilyValue() {
        return getTextValue(PropertyId.FONT_FAMILY);
    }

    /**
     * Static shorthand for the default-options constructor.
     */
    public static DocumentContext create(DocumentSource source) {
        return new DocumentContext(source);
    }

    /**
     * Checks the raw store entry at the property's index. getPropertyValue goes through the
     * resolver instead, so the two methods do not read the same thing.
     */
    public boolean hasProperty(PropertyId id) {
        final int index = factory.getIndexByKey(id);
        return cache.get(index) != null;
    }

    /**
     * Maps id to an index, then asks the resolver for that index on the source, cast to
     * StyleCache, under this context's key.
     */
    @Override
    public StyleValue getPropertyValue(PropertyId id) {
        final int index = factory.getIndexByKey(id);
        return factory.resolve(TypeHelper.castTo(source, StyleCache.class), key, index);
    }

    /**
     * Same as getPropertyValue, except that it resolves under attr in place of this context's key;
     * getContentProperty passes null here.
     */
    @Override
    public StyleValue getNamedProperty(PropertyId id, String attr) {
        final int index = factory.getIndexByKey(id);
        return factory.resolve(TypeHelper.castTo(source, StyleCache.class), attr, index);
    }

    /**
     * Every sibling-context method routes here; the new context keeps this source, so it shares
     * stores with any context that has the same key.
     */
    private DocumentContext withLoadOptions(LoadOptions2 options) {
        return new DocumentContext(this.source, options);
    }

    /**
     * Returns a view over the current store and resolver; every iterator made from it scans from
     * index 0.
     */
    public PropertyIterable getDefinedProperties() {
        return new PropertyIterable(this.cache, this.factory);
    }

    /**
     * Small holder of a store and a resolver that answers presence checks the same way
     * DocumentContext.hasProperty does.
     */
    public static class PropertyChecker {

        private final StyleResolver lookup;
        private final PropertyStore store;

        PropertyChecker(PropertyStore store, SessionState state) {
            this.store = store;
            // The resolver comes from the session at creation, cast to StyleResolver.
            this.lookup = TypeHelper.castTo(state.getResolver(), StyleResolver.class);
        }

        public boolean hasProperty(PropertyId id) {
            return this.store.get(this.lookup.getIndexByKey(id)) != null;
        }
    }

    /**
     * Scans store indexes 0 to count-1 and yields the PropertyId of each index that holds a
     * non-null entry. hasNext does the advancing and records the key it finds; next only returns
     * that key, so each next must follow a true hasNext.
     */
    private static class PropertyIterator implements Enumerator {

        /**
         * Number of indexes to scan, taken from the resolver once at construction.
         */
        private final int count;
        private StyleResolver source;
        /**
         * Next index to inspect; after hasNext returns true, it points one past the entry just
         * found.
         */
        private int index = 0;
        private PropertyStore store;
        /**
         * Key of the last entry found; it starts as a fresh PropertyId before any hasNext call.
         */
        private PropertyId current = new PropertyId();

        public PropertyIterator(PropertyStore store, StyleResolver source) {
            this.store = store;
            this.source = source;
            this.count = source.getCount();
        }

        @Override
        public void remove() {
            // The view is read-only, so remove is always refused.
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
            // Drops both references, so the iterator must not be advanced after this call.
            this.store = null;
            this.source = null;
        }

        // Advances to the next index that has a value in the store.
        @Override
        public boolean hasNext() {
            // Example: count 5 with entries at 1 and 3. The first call skips 0, records key 1 and
            // leaves index at 2. The second call records key 3 and leaves index at 4. The third
            // call checks 4, moves to 5 and returns false. Calling hasNext twice without next
            // moves past an entry.
            while (this.index < this.count) {
                if (this.store.get(index) != null) {
                    this.current = source.getKeyByIndex(index);
                    this.index++;
                    return true;
                }
                this.index++;
            }
            return false;
        }

        @Override
        public void reset() {
            // Restarts the scan at index 0; current keeps the last key until hasNext finds a new
            // one.
            this.index = 0;
        }

        /**
         * Returns the key recorded by the last successful hasNext.
         */
        public PropertyId currentProperty() {
            if (this.index == -1) {
                return PropertyId.NONE;
            }
            return this.current;
        }

        @Override
        public Object next() {
            // Does not advance, so it keeps returning the same key until hasNext moves on.
            return currentProperty();
        }
    }

    /**
     * Iterable view that binds a store and a resolver; each iterator call creates an independent
     * PropertyIterator with its own index.
     */
    public static class PropertyIterable implements BufferIterable<PropertyId> {

        private final StyleResolver source;
        private final PropertyStore store;

        PropertyIterable(PropertyStore store, StyleResolver source) {
            this.store = store;
            this.source = source;
        }

        @Override
        public Enumerator<PropertyId> iterator() {
            return new PropertyIterator(this.store, this.source);
        }
    }
}
