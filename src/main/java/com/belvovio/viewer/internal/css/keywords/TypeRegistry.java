/*
 * Maps value-set classes to the converters that turn their text form into values and back, keyed
 * by the RuntimeType that TypeHelper derives from each class. The table is built lazily on the
 * first lookup inside one synchronized accessor, filled in a single pass, and then kept in a
 * static field for as long as the class stays loaded. Every public method reaches the table
 * through that accessor. Callers either fetch a converter with getHandler or findHandler, or use
 * parse and format, which look up the converter and hand one string or value to it.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.css.style.impl.internal.imaging.ImageInterlaceMode;
import com.belvovio.viewer.internal.css.style.impl.internal.imaging.OrientationValue;
import com.belvovio.viewer.internal.c.a.i.internal.enums.BaseEnum;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.session.LoadOptions2;
import com.belvovio.viewer.internal.css.style.impl.internal.session.counters.CounterStyleType;
import com.belvovio.viewer.internal.css.style.impl.internal.values.tiling.TileMode;
import com.belvovio.viewer.internal.valueset.Alignment;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Alignment2;
import com.belvovio.viewer.internal.valueset.AlignmentBaseline;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.AlignmentBaseline2;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Attribute;
import com.belvovio.viewer.internal.valueset.AutoOrFixed;
import com.belvovio.viewer.internal.valueset.AutoStartEndNone;
import com.belvovio.viewer.internal.valueset.BackgroundRepeat;
import com.belvovio.viewer.internal.valueset.BaselineShift;
import com.belvovio.viewer.internal.valueset.BeforeAfterInline;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.BorderStyle;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.BoxEdge;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.BarcodeSymbology;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Binding2;
import com.belvovio.viewer.internal.valueset.BrowsingContext;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.CharacterSet;
import com.belvovio.viewer.internal.valueset.CodeOrNone;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.ColorConverting;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Composite;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.CompressionMode;
import com.belvovio.viewer.internal.valueset.ContinuousOrDigits;
import com.belvovio.viewer.internal.valueset.ContentPosition;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.CssUnit;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.CursorType;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Direction;
import com.belvovio.viewer.internal.valueset.DirectionValue;
import com.belvovio.viewer.internal.valueset.Display;
import com.belvovio.viewer.internal.valueset.DominantBaseline;
import com.belvovio.viewer.internal.valueset.EmptyCells;
import com.belvovio.viewer.internal.valueset.FlexAlign;
import com.belvovio.viewer.internal.valueset.FlexDirection;
import com.belvovio.viewer.internal.valueset.FlexWrap;
import com.belvovio.viewer.internal.valueset.FloatSide;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Flow;
import com.belvovio.viewer.internal.valueset.FontSize;
import com.belvovio.viewer.internal.valueset.FontStretch;
import com.belvovio.viewer.internal.valueset.FontStyle;
import com.belvovio.viewer.internal.valueset.FontVariantAlternates;
import com.belvovio.viewer.internal.valueset.FontVariantCaps;
import com.belvovio.viewer.internal.valueset.FontVariantEastAsian;
import com.belvovio.viewer.internal.valueset.FontVariantLigatures;
import com.belvovio.viewer.internal.valueset.FontVariantNumeric;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.FontVariantSmallCaps;
import com.belvovio.viewer.internal.valueset.FontVerticalAlign;
import com.belvovio.viewer.internal.valueset.FontWeight;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Gap;
import com.belvovio.viewer.internal.valueset.Gender;
import com.belvovio.viewer.internal.valueset.JustifyContentValue;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.LineBreak;
import com.belvovio.viewer.internal.valueset.MediaTypeValue;
import com.belvovio.viewer.internal.valueset.MarqueeBehaviorValue;
import com.belvovio.viewer.internal.valueset.NoneNormalSpellOut;
import com.belvovio.viewer.internal.valueset.ObjectFit;
import com.belvovio.viewer.internal.valueset.ObjectFitValue;
import com.belvovio.viewer.internal.valueset.OnceOrAlways;
import com.belvovio.viewer.internal.valueset.OverflowWrap;
import com.belvovio.viewer.internal.valueset.OverflowValue;
import com.belvovio.viewer.internal.valueset.PageBreak;
import com.belvovio.viewer.internal.valueset.PageMarksValue;
import com.belvovio.viewer.internal.valueset.PageOrientation;
import com.belvovio.viewer.internal.valueset.PageSize2;
import com.belvovio.viewer.internal.valueset.PunctuationMode;
import com.belvovio.viewer.internal.valueset.Position2;
import com.belvovio.viewer.internal.valueset.QualityLevel;
import com.belvovio.viewer.internal.valueset.RelativeSize;
import com.belvovio.viewer.internal.valueset.ResizeDirection;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Ruby;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.RubyPosition;
import com.belvovio.viewer.internal.valueset.ScrollTypeValue;
import com.belvovio.viewer.internal.valueset.SectionPosition;
import com.belvovio.viewer.internal.valueset.SpeedValue;
import com.belvovio.viewer.internal.valueset.Speed;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Spacing;
import com.belvovio.viewer.internal.valueset.Strength;
import com.belvovio.viewer.internal.valueset.SystemFont;
import com.belvovio.viewer.internal.valueset.TextAlign;
import com.belvovio.viewer.internal.valueset.TextAlign2;
import com.belvovio.viewer.internal.valueset.TextAlignLastValue;
import com.belvovio.viewer.internal.valueset.TextAlignValue;
import com.belvovio.viewer.internal.valueset.TextBaseline;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextDecoration;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextEmphasisStyle;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextFit;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextJustify;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextOrientation;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextSide;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.TextTransform;
import com.belvovio.viewer.internal.valueset.TransitionTimingFunction;
import com.belvovio.viewer.internal.valueset.Transform3DStyle;
import com.belvovio.viewer.internal.valueset.UnicodeBidi;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.UserSelect;
import com.belvovio.viewer.internal.valueset.ValueSet10;
import com.belvovio.viewer.internal.valueset.ValueSet11;
import com.belvovio.viewer.internal.valueset.ValueSet12;
import com.belvovio.viewer.internal.valueset.ValueSet2a;
import com.belvovio.viewer.internal.valueset.ValueSet2b;
import com.belvovio.viewer.internal.valueset.ValueSet2c;
import com.belvovio.viewer.internal.valueset.ValueSet2d;
import com.belvovio.viewer.internal.valueset.ValueSet2e;
import com.belvovio.viewer.internal.valueset.ValueSet2f;
import com.belvovio.viewer.internal.valueset.ValueSet2g;
import com.belvovio.viewer.internal.valueset.ValueSet3a;
import com.belvovio.viewer.internal.valueset.ValueSet3b;
import com.belvovio.viewer.internal.valueset.ValueSet3c;
import com.belvovio.viewer.internal.valueset.ValueSet3d;
import com.belvovio.viewer.internal.valueset.ValueSet4a;
import com.belvovio.viewer.internal.valueset.ValueSet4b;
import com.belvovio.viewer.internal.valueset.ValueSet4c;
import com.belvovio.viewer.internal.valueset.ValueSet4d;
import com.belvovio.viewer.internal.valueset.ValueSet5;
import com.belvovio.viewer.internal.valueset.ValueSet9;
import com.belvovio.viewer.internal.valueset.Visibility;
import com.belvovio.viewer.internal.valueset.VerticalAlign;
import com.belvovio.viewer.internal.valueset.VoiceVolume;
import com.belvovio.viewer.internal.valueset.WhiteSpace;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.WhiteSpace2;
import com.belvovio.viewer.internal.valueset.WindowTabNone;
import com.belvovio.viewer.internal.valueset.WritingModeValue;
import com.belvovio.viewer.internal.valueset.ZOrder;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.Unset;
import com.belvovio.viewer.internal.css.style.impl.internal.valueset.WordBreak2;
import com.belvovio.viewer.internal.valueset.WordBreakValue;
import java.util.Hashtable;

/**
* A type registry used for registration of value set type handlers.
*/
public final class TypeRegistry {
    /// <summary>
    /// The handlers.
    /// </summary>
    private static Hashtable<RuntimeType,TypeConverter> handlers;
    /**
     * Looks up the converter for a class bounded by DeepCloneable rather than BaseEnum. The method
     * itself holds no lock, but it reaches the table only through the synchronized getHandlers, so
     * a first call here builds the table just as a call to findHandler would. It returns null when
     * the class has no entry, because Hashtable.get does so for an absent key.
     */
    public static <T extends DeepCloneable<T>> TypeConverter<T> getHandler(Class<T> runtimeClass) {
        // The key comes from the same TypeHelper.getRuntimeType call that getHandlers uses when
        // filling the table, so a lookup matches only if both calls yield equal RuntimeType values
        // for the class.
        RuntimeType runtimeType = TypeHelper.getRuntimeType(runtimeClass);
        // The table stores raw TypeConverter values, so this cast to TypeConverter<T> is
        // unchecked. It relies on each registration pairing a class with a converter for that same
        // type. A mismatched pair would not fail here; it would surface later as a
        // ClassCastException where the converted value is used.
        return (TypeConverter<T>)getHandlers().get(runtimeType);
    }

    /**
     * Same lookup as getHandler, but for BaseEnum-bounded classes. It is static synchronized, so
     * it locks the TypeRegistry class object, which is the same monitor getHandlers uses; the
     * nested call simply re-enters that lock. As a result, concurrent findHandler calls, including
     * those made by parse and format, run one at a time. It returns null for an unregistered
     * class.
     */
    public synchronized static <T extends BaseEnum> TypeConverter<T> findHandler(Class<T> runtimeClass) {
        RuntimeType runtimeType = TypeHelper.getRuntimeType(runtimeClass);
        return (TypeConverter<T>)getHandlers().get(runtimeType);
    }

    /**
     * Converts text to a value of the given class by passing the string unchanged to the
     * registered converter, so how empty, unknown or mixed-case text is treated depends entirely
     * on that converter. For example, parse(text, FontStyle.class) resolves FontStyle to its
     * RuntimeType, finds the FontStyleConverter stored there by getHandlers, and returns whatever
     * its parse returns. If the class is not registered, findHandler returns null and this call
     * throws a NullPointerException instead of returning null.
     */
    public static <T extends BaseEnum<T>> T parse(String value, Class<T> runtimeClass) {
        return findHandler(runtimeClass).parse(value);
    }

    /**
     * Inverse of parse: it finds the converter for the class and returns that converter's text
     * form of value. An unregistered class also ends in a NullPointerException here, because the
     * lookup result is dereferenced without a check.
     */
    public static <T extends BaseEnum<T>> String format(T value, Class<T> runtimeClass) {
        return findHandler(runtimeClass).format(value);
    }

    /**
     * Returns the single shared table, creating and filling it on the first call. The method is
     * static synchronized, and this class reads or writes the private field nowhere else. No
     * caller can therefore see the table between its creation and the last put, even though the
     * field is assigned before any entry is added.
     */
    private synchronized static Hashtable<RuntimeType, TypeConverter> getHandlers() {
        // The field is null only before the first call. After that, every call returns the same
        // Hashtable instance, and this class never adds or removes an entry again.
        if (handlers == null) {
            // The field is assigned before the entries are added. Correctness rests on the lock,
            // not on this order, because no other thread can enter a lookup until this method
            // returns.
            handlers = new Hashtable<RuntimeType, TypeConverter>();
            // Each line pairs one class with a new converter instance, and that instance is what
            // every later lookup returns, so all callers and threads share the same converter
            // objects. Hashtable.put replaces an earlier value for an equal key. If two classes
            // ever produced equal RuntimeType keys, the later line would silently win.
            handlers.put(TypeHelper.getRuntimeType(FontSize.class), new FontSizeConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet11.class), new BackgroundPositionXConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2b.class), new BackgroundAttachmentConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet5.class), new BackgroundPositionKeywordConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2e.class), new BorderCollapseConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet10.class), new BorderStyleConverter2());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2f.class), new CaptionSideConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet4d.class), new ClearConverter());
            // Pairing goes by class, not by name. Direction gets DirectionConverter, while
            // DirectionValue, further down, gets DirectionConverter2. A new value-set class
            // therefore needs its own line with the converter built for that exact type.
            handlers.put(TypeHelper.getRuntimeType(Direction.class), new DirectionConverter());
            handlers.put(TypeHelper.getRuntimeType(Visibility.class), new VisibilityConverter());
            handlers.put(TypeHelper.getRuntimeType(FloatSide.class), new FloatConverter());
            handlers.put(TypeHelper.getRuntimeType(FontStyle.class), new FontStyleConverter());
            handlers.put(TypeHelper.getRuntimeType(ColorConverting.class), new ColorConvertingConverter());
            handlers.put(TypeHelper.getRuntimeType(OverflowValue.class), new OverflowConverter());
            // PageBreak and ValueSet9 are separate keys. This line serves PageBreak with
            // PageBreakConverter, and ValueSet9 near the end gets PageBreakConverter2, so a lookup
            // on one never returns the other's converter.
            handlers.put(TypeHelper.getRuntimeType(PageBreak.class), new PageBreakConverter());
            handlers.put(TypeHelper.getRuntimeType(Position2.class), new PositionConverter());
            handlers.put(TypeHelper.getRuntimeType(AutoOrFixed.class), new AutoOrFixedConverter());
            handlers.put(TypeHelper.getRuntimeType(TextAlignValue.class), new TextAlignConverter2());
            handlers.put(TypeHelper.getRuntimeType(TextTransform.class), new TextTransformConverter());
            handlers.put(TypeHelper.getRuntimeType(EmptyCells.class), new EmptyCellsConverter());
            handlers.put(TypeHelper.getRuntimeType(CssUnit.class), new CssUnitConverter());
            handlers.put(TypeHelper.getRuntimeType(BackgroundRepeat.class), new BackgroundRepeatConverter());
            handlers.put(TypeHelper.getRuntimeType(CursorType.class), new CursorTypeConverter());
            handlers.put(TypeHelper.getRuntimeType(Display.class), new DisplayConverter());
            handlers.put(TypeHelper.getRuntimeType(RelativeSize.class), new RelativeSizeConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVariantSmallCaps.class), new FontVariantSmallCapsConverter());
            handlers.put(TypeHelper.getRuntimeType(FontWeight.class), new FontWeightConverter());
            handlers.put(TypeHelper.getRuntimeType(SystemFont.class), new SystemFontConverter());
            handlers.put(TypeHelper.getRuntimeType(LineBreak.class), new LineBreakConverter());
            handlers.put(TypeHelper.getRuntimeType(TextDecoration.class), new TextDecorationConverter());
            handlers.put(TypeHelper.getRuntimeType(UnicodeBidi.class), new UnicodeBidiConverter());
            handlers.put(TypeHelper.getRuntimeType(VerticalAlign.class), new VerticalAlignConverter());
            // WhiteSpace is served by WhiteSpaceConverter2, and WhiteSpace2 further down by
            // WhiteSpaceConverter. The numeric suffixes of classes and converters do not line up,
            // so when editing, check the key class rather than the converter's name.
            handlers.put(TypeHelper.getRuntimeType(WhiteSpace.class), new WhiteSpaceConverter2());
            handlers.put(TypeHelper.getRuntimeType(MediaTypeValue.class), new MediaTypeConverter());
            handlers.put(TypeHelper.getRuntimeType(BaselineShift.class), new BaselineShiftConverter());
            handlers.put(TypeHelper.getRuntimeType(QualityLevel.class), new QualityLevelConverter());
            handlers.put(TypeHelper.getRuntimeType(TileMode.class), new TileModeConverter());
            handlers.put(TypeHelper.getRuntimeType(OnceOrAlways.class), new OnceOrAlwaysConverter());
            handlers.put(TypeHelper.getRuntimeType(ContinuousOrDigits.class), new ContinuousOrDigitsConverter());
            handlers.put(TypeHelper.getRuntimeType(CodeOrNone.class), new CodeOrNoneConverter());
            handlers.put(TypeHelper.getRuntimeType(NoneNormalSpellOut.class), new NoneNormalSpellOutConverter());
            handlers.put(TypeHelper.getRuntimeType(Speed.class), new SpeedConverter());
            handlers.put(TypeHelper.getRuntimeType(VoiceVolume.class), new VoiceVolumeConverter());
            handlers.put(TypeHelper.getRuntimeType(Gender.class), new GenderConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet3b.class), new BorderWidthConverter());
            // Keys come from several packages; LoadOptions2 here and CounterStyleType and
            // ImageInterlaceMode later are examples. The table depends only on the RuntimeType
            // that TypeHelper returns for each class, not on where the class lives.
            handlers.put(TypeHelper.getRuntimeType(LoadOptions2.class), new PseudoSelectorConverter());
            handlers.put(TypeHelper.getRuntimeType(BorderStyle.class), new BorderStyleConverter());
            handlers.put(TypeHelper.getRuntimeType(BoxEdge.class), new BoxEdgeConverter());
            handlers.put(TypeHelper.getRuntimeType(RubyPosition.class), new RubyPositionConverter());
            handlers.put(TypeHelper.getRuntimeType(TextEmphasisStyle.class), new TextEmphasisStyleConverter());
            handlers.put(TypeHelper.getRuntimeType(Alignment2.class), new Alignment2Converter());
            handlers.put(TypeHelper.getRuntimeType(WordBreakValue.class), new WordBreakConverter());
            handlers.put(TypeHelper.getRuntimeType(Composite.class), new CompositeConverter());
            handlers.put(TypeHelper.getRuntimeType(Binding2.class), new Binding2Converter());
            handlers.put(TypeHelper.getRuntimeType(TextAlignLastValue.class), new TextAlignLastConverter());
            handlers.put(TypeHelper.getRuntimeType(TextJustify.class), new TextJustifyConverter());
            handlers.put(TypeHelper.getRuntimeType(WhiteSpace2.class), new WhiteSpaceConverter());
            handlers.put(TypeHelper.getRuntimeType(TextSide.class), new TextSideConverter());
            handlers.put(TypeHelper.getRuntimeType(WordBreak2.class), new WordBreakConverter2());
            handlers.put(TypeHelper.getRuntimeType(WritingModeValue.class), new WritingModeConverter());
            handlers.put(TypeHelper.getRuntimeType(TextOrientation.class), new TextOrientationConverter());
            handlers.put(TypeHelper.getRuntimeType(CharacterSet.class), new CharacterSetConverter());
            handlers.put(TypeHelper.getRuntimeType(CompressionMode.class), new CompressionModeConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet3c.class), new BackgroundClipConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet4c.class), new BorderImageRepeatConverter());
            handlers.put(TypeHelper.getRuntimeType(ScrollTypeValue.class), new ScrollTypeConverter());
            handlers.put(TypeHelper.getRuntimeType(Alignment.class), new AlignmentConverter());
            handlers.put(TypeHelper.getRuntimeType(BarcodeSymbology.class), new BarcodeSymbologyConverter());
            // DirectionValue is the second direction key. It uses DirectionConverter2, which is
            // distinct from the DirectionConverter instance registered for Direction above.
            handlers.put(TypeHelper.getRuntimeType(DirectionValue.class), new DirectionConverter2());
            handlers.put(TypeHelper.getRuntimeType(SpeedValue.class), new SpeedConverter2());
            handlers.put(TypeHelper.getRuntimeType(MarqueeBehaviorValue.class), new MarqueeBehaviorConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet4a.class), new AnimationDirectionConverter());
            handlers.put(TypeHelper.getRuntimeType(TransitionTimingFunction.class), new TimingFunctionConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet4b.class), new AnimationFillModeConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2a.class), new AnimationPlayStateConverter());
            handlers.put(TypeHelper.getRuntimeType(OrientationValue.class), new OrientationConverter());
            handlers.put(TypeHelper.getRuntimeType(ImageInterlaceMode.class), new InterlaceModeConverter());
            handlers.put(TypeHelper.getRuntimeType(PageMarksValue.class), new PageMarksConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2d.class), new OpenClosedConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2c.class), new VisibilityConverter2());
            handlers.put(TypeHelper.getRuntimeType(ContentPosition.class), new ContentPositionConverter());
            handlers.put(TypeHelper.getRuntimeType(Transform3DStyle.class), new Transform3DStyleConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet3d.class), new BackgroundOriginConverter());
            handlers.put(TypeHelper.getRuntimeType(FlexDirection.class), new FlexDirectionConverter());
            handlers.put(TypeHelper.getRuntimeType(FlexWrap.class), new FlexWrapConverter());
            handlers.put(TypeHelper.getRuntimeType(Unset.class), new UnsetConverter());
            handlers.put(TypeHelper.getRuntimeType(JustifyContentValue.class), new JustifyContentConverter());
            handlers.put(TypeHelper.getRuntimeType(FlexAlign.class), new FlexAlignConverter());
            // ObjectFit and ObjectFitValue are two keys. ObjectFit is served by ObjectFitConverter
            // here, and ObjectFitValue by ObjectFitConverter2 a few lines below.
            handlers.put(TypeHelper.getRuntimeType(ObjectFit.class), new ObjectFitConverter());
            handlers.put(TypeHelper.getRuntimeType(SectionPosition.class), new SectionPositionConverter());
            // TextAlign, TextAlignValue and TextAlign2 are three distinct keys, served by
            // TextAlignConverter, TextAlignConverter2 and TextAlignConverter3 respectively.
            // Parsing or formatting must therefore use the exact class the caller holds.
            handlers.put(TypeHelper.getRuntimeType(TextAlign.class), new TextAlignConverter());
            handlers.put(TypeHelper.getRuntimeType(AutoStartEndNone.class), new AutoStartEndNoneConverter());
            handlers.put(TypeHelper.getRuntimeType(BeforeAfterInline.class), new BeforeAfterInlineConverter());
            handlers.put(TypeHelper.getRuntimeType(ObjectFitValue.class), new ObjectFitConverter2());
            handlers.put(TypeHelper.getRuntimeType(UserSelect.class), new UserSelectConverter());
            handlers.put(TypeHelper.getRuntimeType(ValueSet2g.class), new ColumnFillConverter());
            handlers.put(TypeHelper.getRuntimeType(AlignmentBaseline.class), new AlignmentBaselineConverter());
            handlers.put(TypeHelper.getRuntimeType(Flow.class), new FlowConverter());
            handlers.put(TypeHelper.getRuntimeType(Spacing.class), new SpacingConverter());
            handlers.put(TypeHelper.getRuntimeType(Gap.class), new GapConverter());
            // ValueSet12 and DominantBaseline are separate keys, served by
            // DominantBaselineConverter2 here and DominantBaselineConverter further down. Each
            // lookup returns only the converter registered for its own class.
            handlers.put(TypeHelper.getRuntimeType(ValueSet12.class), new DominantBaselineConverter2());
            handlers.put(TypeHelper.getRuntimeType(ValueSet3a.class), new BaselineShiftConverter2());
            // AlignmentBaseline2 uses AlignmentBaselineConverter2, while AlignmentBaseline above
            // uses AlignmentBaselineConverter. The two classes come from different packages but
            // follow the same one-key, one-converter rule.
            handlers.put(TypeHelper.getRuntimeType(AlignmentBaseline2.class), new AlignmentBaselineConverter2());
            handlers.put(TypeHelper.getRuntimeType(Strength.class), new StrengthConverter());
            handlers.put(TypeHelper.getRuntimeType(PunctuationMode.class), new PunctuationModeConverter());
            handlers.put(TypeHelper.getRuntimeType(DominantBaseline.class), new DominantBaselineConverter());
            handlers.put(TypeHelper.getRuntimeType(TextBaseline.class), new TextBaselineConverter());
            handlers.put(TypeHelper.getRuntimeType(FontStretch.class), new FontStretchConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVariantAlternates.class), new FontVariantAlternatesConverter());
            handlers.put(TypeHelper.getRuntimeType(Ruby.class), new RubyConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVariantCaps.class), new FontVariantCapsConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVariantEastAsian.class), new FontVariantEastAsianConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVariantLigatures.class), new FontVariantLigaturesConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVariantNumeric.class), new FontVariantNumericConverter());
            handlers.put(TypeHelper.getRuntimeType(FontVerticalAlign.class), new FontVerticalAlignConverter());
            handlers.put(TypeHelper.getRuntimeType(PageSize2.class), new PageSizeConverter());
            handlers.put(TypeHelper.getRuntimeType(PageOrientation.class), new PageOrientationConverter());
            handlers.put(TypeHelper.getRuntimeType(CounterStyleType.class), new CounterStyleTypeConverter());
            handlers.put(TypeHelper.getRuntimeType(OverflowWrap.class), new OverflowWrapConverter());
            // This is the second page-break entry; see the PageBreak line above for how the two
            // keys divide.
            handlers.put(TypeHelper.getRuntimeType(ValueSet9.class), new PageBreakConverter2());
            handlers.put(TypeHelper.getRuntimeType(TextAlign2.class), new TextAlignConverter3());
            handlers.put(TypeHelper.getRuntimeType(TextFit.class), new TextFitConverter());
            handlers.put(TypeHelper.getRuntimeType(ZOrder.class), new ZOrderConverter());
            handlers.put(TypeHelper.getRuntimeType(WindowTabNone.class), new WindowTabNoneConverter());
            handlers.put(TypeHelper.getRuntimeType(BrowsingContext.class), new BrowsingContextConverter());
            handlers.put(TypeHelper.getRuntimeType(Attribute.class), new AttributeConverter());
            // This is the last registration. A class not listed in this block has no converter:
            // getHandler and findHandler return null for it, and parse and format throw.
            handlers.put(TypeHelper.getRuntimeType(ResizeDirection.class), new ResizeDirectionConverter());
        }
        // The table is returned directly, not copied. Because getHandlers is private, only the
        // lookups in this class ever read it.
        return handlers;
    }

    /**
     * The constructor is private and empty, and the class is final, so it cannot be instantiated
     * or subclassed. All use goes through the static methods.
     */
    private TypeRegistry() {
    }
}
