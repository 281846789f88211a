/*
 * Keeps one shared table that maps value classes to Codec objects, which turn strings into values
 * and values back into strings. Every lookup first converts the requested Class to a ClrType key
 * with TypeHelper.fromClass and then reads that key from the table returned by getHandlers. The
 * table is filled once, on the first lookup of any kind, under the class lock. parse and format go
 * through the same lookup as findHandler and then hand the string or value to the codec that was
 * found.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.converters;

import java.util.Hashtable;

import com.belvovio.viewer.internal.external.engine.ps.internal.graphics.tiles.TileMode;
import com.belvovio.viewer.internal.external.engine.ps.internal.model.counters.CounterSystem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.external.engine.ps.internal.typing.CloneableBase;
import com.belvovio.viewer.internal.external.engine.ps.internal.typing.Parseable;
import com.belvovio.viewer.internal.external.engine.ps.internal.typing.TypeHelper;
import com.belvovio.viewer.internal.external.engine.ps.internal.values.*;
import com.belvovio.viewer.internal.external.engine.ps.internal.values.Float;

/**
 * Holds only static members, and the private constructor below means the class cannot be
 * instantiated. Callers work through the static lookup, parse and format methods.
 */
public final class TypeRegistry {

    /**
     * Stays null until the first getHandlers call fills it. Only getHandlers reads or writes this
     * field, and that method holds the class lock, so no thread can see the table while it is
     * still being filled.
     */
    private static Hashtable<ClrType, Codec> handlers;

    /**
     * Accepts types bounded by CloneableBase rather than Parseable and is not synchronized itself.
     * Its read of the table still waits on the lock inside getHandlers. A class with no registered
     * entry gives null.
     */
    public static <T extends CloneableBase<T>> Codec<T> getHandler(Class<T> type) {

        // The key is the ClrType of the class, not the Class object itself, so lookups match
        // whatever key fromClass produced when the table was built.
        ClrType clrType = TypeHelper.fromClass(type);
        // The table holds raw Codec values, so assigning the result to Codec<T> is an unchecked
        // conversion. A codec registered under the wrong key would only fail later, when its
        // methods run on a value of another type.
        return getHandlers().get(clrType);
    }

    /**
     * Synchronized on the class, which is the same lock that getHandlers takes. Java monitors are
     * reentrant, so the nested call does not block the thread that already holds the lock.
     */
    public static synchronized <T extends Parseable> Codec<T> findHandler(Class<T> type) {

        // Uses the same key derivation as getHandler, so both lookups return the same Codec
        // instance for a given class.
        ClrType clrType = TypeHelper.fromClass(type);
        return getHandlers().get(clrType);
    }

    /**
     * The explicit type witness ties the looked-up codec to T, so the parsed result needs no cast
     * at the call site. If the type has no entry, findHandler returns null and the call on it
     * throws NullPointerException.
     */
    public static <T extends Parseable<T>> T parse(String value, Class<T> type) {

        // Each call repeats the key derivation and the synchronized table lookup, and nothing is
        // cached per call site.
        return TypeRegistry.<T>findHandler(type).parse(value);
    }

    /**
     * Mirrors parse in the opposite direction, from value to string. It uses the same lookup, so
     * the codec chosen for a type is the same one that parse would use.
     */
    public static <T extends Parseable<T>> String format(T value, Class<T> type) {

        return TypeRegistry.<T>findHandler(type).format(value);
    }

    // Builds the value type to converter map on first use.
    private static synchronized Hashtable<ClrType, Codec> getHandlers() {

        // Because the whole method holds the class lock, only the first caller sees null here.
        // Later callers skip straight to the return.
        if (handlers == null) {

            // The field is assigned before it is filled. This is harmless because every reader of
            // the field also goes through this synchronized method.
            handlers = new Hashtable<ClrType, Codec>();
            // Each put registers one codec instance, and that instance is shared by every later
            // lookup of that type. If fromClass ever produced the same key for two classes, the
            // later put would replace the earlier entry.
            handlers.put(TypeHelper.fromClass(FontSizeKeyword.class), new FontSizeConverter());
            handlers.put(TypeHelper.fromClass(BackgroundPosition2.class), new BackgroundPositionConverter2());
            handlers.put(TypeHelper.fromClass(BackgroundAttachment.class), new BackgroundAttachmentConverter());
            handlers.put(TypeHelper.fromClass(PositionKeyword2.class), new PositionKeywordConverter2());
            handlers.put(TypeHelper.fromClass(BorderCollapse.class), new BorderCollapseConverter());
            handlers.put(TypeHelper.fromClass(BorderStyle.class), new BorderStyleConverter());
            handlers.put(TypeHelper.fromClass(CaptionSide.class), new CaptionSideConverter());
            handlers.put(TypeHelper.fromClass(Clear.class), new ClearConverter());
            handlers.put(TypeHelper.fromClass(Direction.class), new DirectionConverter());
            handlers.put(TypeHelper.fromClass(Visibility.class), new VisibilityConverter());
            // Float here is the type imported from the values package, which shadows
            // java.lang.Float. So this entry keys that values type, not the boxed number class.
            handlers.put(TypeHelper.fromClass(Float.class), new FloatConverter());
            handlers.put(TypeHelper.fromClass(FontStyle.class), new FontStyleConverter());
            handlers.put(TypeHelper.fromClass(ListStylePosition.class), new ListStylePositionConverter());
            // This entry and a few others below name their class by its full package path. The key
            // is still produced by the same fromClass call as every other entry.
            handlers.put(TypeHelper.fromClass(com.belvovio.viewer.internal.external.engine.ps.internal.values.Overflow.class), new OverflowConverter());
            handlers.put(TypeHelper.fromClass(PageBreakValue.class), new PageBreakConverter());
            handlers.put(TypeHelper.fromClass(Position2.class), new PositionConverter());
            handlers.put(TypeHelper.fromClass(Keyword1.class), new Keyword1Converter());
            handlers.put(TypeHelper.fromClass(TextAlign.class), new TextAlignConverter2());
            handlers.put(TypeHelper.fromClass(Keyword2.class), new Keyword2Converter());
            handlers.put(TypeHelper.fromClass(Visibility2.class), new VisibilityConverter2());
            handlers.put(TypeHelper.fromClass(LengthUnit.class), new LengthUnitConverter());
            handlers.put(TypeHelper.fromClass(BackgroundRepeat.class), new BackgroundRepeatConverter());
            handlers.put(TypeHelper.fromClass(Cursor.class), new CursorConverter());
            handlers.put(TypeHelper.fromClass(Display.class), new DisplayConverter());
            handlers.put(TypeHelper.fromClass(RelativeSize.class), new RelativeSizeConverter());
            handlers.put(TypeHelper.fromClass(CapsVariant.class), new CapsVariantConverter());
            handlers.put(TypeHelper.fromClass(Keyword3.class), new Keyword3Converter());
            handlers.put(TypeHelper.fromClass(SystemFont.class), new SystemFontConverter());
            handlers.put(TypeHelper.fromClass(ListStyleType.class), new ListStyleTypeConverter());
            handlers.put(TypeHelper.fromClass(TextDecoration.class), new TextDecorationConverter());
            handlers.put(TypeHelper.fromClass(UnicodeBidi.class), new UnicodeBidiConverter());
            handlers.put(TypeHelper.fromClass(VerticalAlign2.class), new VerticalAlignConverter2());
            handlers.put(TypeHelper.fromClass(WhiteSpace.class), new WhiteSpaceConverter());
            handlers.put(TypeHelper.fromClass(MediaType.class), new MediaTypeConverter());
            handlers.put(TypeHelper.fromClass(VerticalPosition.class), new VerticalPositionConverter());
            handlers.put(TypeHelper.fromClass(QualityLevel.class), new QualityLevelConverter());
            // The key types are not all in the values package. TileMode comes from the graphics
            // tiles package, and later entries come from the model and layout packages.
            handlers.put(TypeHelper.fromClass(TileMode.class), new TileModeConverter());
            handlers.put(TypeHelper.fromClass(SpeakHeader.class), new SpeakHeaderConverter());
            handlers.put(TypeHelper.fromClass(Keyword4.class), new Keyword4Converter());
            handlers.put(TypeHelper.fromClass(Keyword5.class), new Keyword5Converter());
            handlers.put(TypeHelper.fromClass(SpeakNumeral.class), new SpeakNumeralConverter());
            handlers.put(TypeHelper.fromClass(Keyword6.class), new Keyword6Converter());
            handlers.put(TypeHelper.fromClass(VoiceVolume.class), new VoiceVolumeConverter());
            handlers.put(TypeHelper.fromClass(Keyword7.class), new Keyword7Converter());
            handlers.put(TypeHelper.fromClass(BorderWidth.class), new BorderWidthConverter());
            handlers.put(TypeHelper.fromClass(com.belvovio.viewer.internal.external.engine.ps.internal.model.PseudoClass.class), new PseudoClassConverter());
            handlers.put(TypeHelper.fromClass(Keyword8.class), new Keyword8Converter());
            handlers.put(TypeHelper.fromClass(Keyword9.class), new Keyword9Converter());
            handlers.put(TypeHelper.fromClass(Keyword10.class), new Keyword10Converter());
            handlers.put(TypeHelper.fromClass(Keyword11.class), new Keyword11Converter());
            handlers.put(TypeHelper.fromClass(Keyword12.class), new Keyword12Converter());
            handlers.put(TypeHelper.fromClass(WordBreak.class), new WordBreakConverter());
            handlers.put(TypeHelper.fromClass(Keyword13.class), new Keyword13Converter());
            handlers.put(TypeHelper.fromClass(LineBreak.class), new LineBreakConverter());
            handlers.put(TypeHelper.fromClass(TextAlignLast.class), new TextAlignLastConverter());
            handlers.put(TypeHelper.fromClass(Keyword14.class), new Keyword14Converter());
            handlers.put(TypeHelper.fromClass(Keyword15.class), new Keyword15Converter());
            handlers.put(TypeHelper.fromClass(Keyword16.class), new Keyword16Converter());
            handlers.put(TypeHelper.fromClass(WordBreak2.class), new WordBreakConverter2());
            handlers.put(TypeHelper.fromClass(WritingMode.class), new WritingModeConverter());
            handlers.put(TypeHelper.fromClass(Keyword17.class), new Keyword17Converter());
            handlers.put(TypeHelper.fromClass(CharacterSet.class), new CharacterSetConverter());
            handlers.put(TypeHelper.fromClass(TextCompression.class), new TextCompressionConverter());
            handlers.put(TypeHelper.fromClass(BackgroundClip.class), new BackgroundClipConverter());
            handlers.put(TypeHelper.fromClass(BorderImageRepeat.class), new BorderImageRepeatConverter());
            handlers.put(TypeHelper.fromClass(ScrollBehavior.class), new ScrollBehaviorConverter());
            handlers.put(TypeHelper.fromClass(Keyword18.class), new Keyword18Converter());
            handlers.put(TypeHelper.fromClass(Keyword19.class), new Keyword19Converter());
            handlers.put(TypeHelper.fromClass(PlayDirection.class), new PlayDirectionConverter());
            handlers.put(TypeHelper.fromClass(AnimationSpeed.class), new AnimationSpeedConverter());
            handlers.put(TypeHelper.fromClass(MarqueeBehavior.class), new MarqueeBehaviorConverter());
            handlers.put(TypeHelper.fromClass(AnimationDirection.class), new AnimationDirectionConverter());
            handlers.put(TypeHelper.fromClass(Keyword20.class), new Keyword20Converter());
            handlers.put(TypeHelper.fromClass(AnimationFillMode.class), new AnimationFillModeConverter());
            handlers.put(TypeHelper.fromClass(AnimationPlayState.class), new AnimationPlayStateConverter());
            handlers.put(TypeHelper.fromClass(com.belvovio.viewer.internal.external.engine.ps.internal.layout.Orientation.class), new OrientationConverter());
            handlers.put(TypeHelper.fromClass(com.belvovio.viewer.internal.external.engine.ps.internal.layout.Keyword21.class), new Keyword21Converter());
            handlers.put(TypeHelper.fromClass(CropMarks.class), new CropMarksConverter());
            handlers.put(TypeHelper.fromClass(OpenClose.class), new OpenCloseConverter());
            handlers.put(TypeHelper.fromClass(Visibility3.class), new VisibilityConverter3());
            handlers.put(TypeHelper.fromClass(BackgroundPosition.class), new BackgroundPositionConverter());
            handlers.put(TypeHelper.fromClass(Keyword22.class), new Keyword22Converter());
            handlers.put(TypeHelper.fromClass(BoxSizing.class), new BoxSizingConverter());
            handlers.put(TypeHelper.fromClass(FlexDirection.class), new FlexDirectionConverter());
            handlers.put(TypeHelper.fromClass(FlexWrap.class), new FlexWrapConverter());
            // Which converter goes with which type follows the pairs written here, not any match
            // in name suffixes. For example, JustifyContent2 gets JustifyContentConverter while
            // JustifyContent gets JustifyContentConverter2.
            handlers.put(TypeHelper.fromClass(JustifyContent2.class), new JustifyContentConverter());
            handlers.put(TypeHelper.fromClass(JustifyContent.class), new JustifyContentConverter2());
            handlers.put(TypeHelper.fromClass(AlignItems.class), new AlignItemsConverter());
            handlers.put(TypeHelper.fromClass(AspectRatioFit.class), new AspectRatioFitConverter());
            handlers.put(TypeHelper.fromClass(com.belvovio.viewer.internal.external.engine.ps.internal.values.PageRangePosition.class), new PageRangePositionConverter());
            handlers.put(TypeHelper.fromClass(com.belvovio.viewer.internal.external.engine.ps.internal.values.TextAlign2.class), new TextAlignConverter());
            handlers.put(TypeHelper.fromClass(PositionKeyword.class), new PositionKeywordConverter());
            handlers.put(TypeHelper.fromClass(RubyPosition.class), new RubyPositionConverter());
            handlers.put(TypeHelper.fromClass(ObjectFit.class), new ObjectFitConverter());
            handlers.put(TypeHelper.fromClass(UserSelect.class), new UserSelectConverter());
            handlers.put(TypeHelper.fromClass(ColumnFill.class), new ColumnFillConverter());
            handlers.put(TypeHelper.fromClass(DominantBaseline.class), new DominantBaselineConverter());
            handlers.put(TypeHelper.fromClass(LineGridType.class), new LineGridTypeConverter());
            handlers.put(TypeHelper.fromClass(RubyMode.class), new RubyModeConverter());
            handlers.put(TypeHelper.fromClass(ShiftConsideration.class), new ShiftConsiderationConverter());
            handlers.put(TypeHelper.fromClass(DominantBaseline3.class), new DominantBaselineConverter3());
            handlers.put(TypeHelper.fromClass(VerticalAlign3.class), new VerticalAlignConverter3());
            handlers.put(TypeHelper.fromClass(AlignmentBaseline2.class), new AlignmentBaselineConverter2());
            handlers.put(TypeHelper.fromClass(Strength.class), new StrengthConverter());
            handlers.put(TypeHelper.fromClass(SpeakPunctuation.class), new SpeakPunctuationConverter());
            handlers.put(TypeHelper.fromClass(DominantBaseline2.class), new DominantBaselineConverter2());
            handlers.put(TypeHelper.fromClass(AlignmentBaseline.class), new AlignmentBaselineConverter());
            handlers.put(TypeHelper.fromClass(Keyword23.class), new Keyword23Converter());
            handlers.put(TypeHelper.fromClass(FontVariantAlternates.class), new FontVariantAlternatesConverter());
            handlers.put(TypeHelper.fromClass(PageMarginBox.class), new PageMarginBoxConverter());
            handlers.put(TypeHelper.fromClass(FontVariantCaps.class), new FontVariantCapsConverter());
            handlers.put(TypeHelper.fromClass(EastAsianVariant.class), new EastAsianVariantConverter());
            handlers.put(TypeHelper.fromClass(Ligatures.class), new LigaturesConverter());
            handlers.put(TypeHelper.fromClass(NumericVariant.class), new NumericVariantConverter());
            handlers.put(TypeHelper.fromClass(VerticalAlignMode.class), new VerticalAlignConverter());
            handlers.put(TypeHelper.fromClass(PageSize.class), new PageSizeConverter());
            handlers.put(TypeHelper.fromClass(PageOrientation.class), new PageOrientationConverter());
            // CounterSystem is imported from the counters model package. It is keyed the same way
            // as the value types, so it can also be parsed and formatted through this table.
            handlers.put(TypeHelper.fromClass(CounterSystem.class), new CounterSystemConverter());
            handlers.put(TypeHelper.fromClass(OverflowWrap.class), new OverflowWrapConverter());
            handlers.put(TypeHelper.fromClass(PageBreak2.class), new PageBreakConverter2());
            handlers.put(TypeHelper.fromClass(TextAlign3.class), new TextAlignConverter3());
            handlers.put(TypeHelper.fromClass(Keyword25.class), new Keyword25Converter());
            handlers.put(TypeHelper.fromClass(Keyword26.class), new Keyword26Converter());
            handlers.put(TypeHelper.fromClass(Keyword27.class), new Keyword27Converter());
            handlers.put(TypeHelper.fromClass(Keyword28.class), new Keyword28Converter());
            handlers.put(TypeHelper.fromClass(Keyword29.class), new Keyword29Converter());
            // This is the last registration. Any type added after it becomes available to every
            // lookup, because the table is built in full on the first call.
            handlers.put(TypeHelper.fromClass(Resize.class), new ResizeConverter());
        }
        // Returns the one shared Hashtable instance, not a copy. A put made by a caller of this
        // method would change the results of all later lookups.
        return handlers;
    }

    /**
     * Keeps the registry from being instantiated, so all access goes through the static methods.
     */
    private TypeRegistry() {

    }
}
