/*
 * Maps each CSS-related type to a ValueLookup object that converts between keyword strings and
 * integer codes for that type. A static initializer fills one shared dictionary once, when the
 * class is first initialized, so every static method below sees the full table. Each entry is
 * keyed by the hash code of the type's ClrType. getHandler finds a lookup by that same hash, and
 * findIndex and getName pass a string or a code straight through to the lookup's indexOf or
 * nameOf. Nothing in this class adds or removes entries after the static block.
 */
package com.belvovio.viewer.internal.c.a.s.c.lookup;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.css.enums.AlignItems;
import com.belvovio.viewer.internal.css.enums.AnimationDirection;
import com.belvovio.viewer.internal.css.enums.AnimationFill;
import com.belvovio.viewer.internal.css.enums.AnimationPlayState;
import com.belvovio.viewer.internal.css.enums.AnimationSpeed;
import com.belvovio.viewer.internal.css.enums.AutoSizeMode;
import com.belvovio.viewer.internal.css.enums.BackgroundAttachment;
import com.belvovio.viewer.internal.css.enums.BackgroundClip;
import com.belvovio.viewer.internal.css.enums.BackgroundRepeat;
import com.belvovio.viewer.internal.css.enums.BackgroundRepeat2;
import com.belvovio.viewer.internal.css.enums.BaselineShift;
import com.belvovio.viewer.internal.css.enums.BidiShifts;
import com.belvovio.viewer.internal.css.enums.BlockAlignment;
import com.belvovio.viewer.internal.css.enums.BorderCollapseMode;
import com.belvovio.viewer.internal.css.enums.BorderStyle;
import com.belvovio.viewer.internal.css.enums.BorderWidth;
import com.belvovio.viewer.internal.css.enums.BoxSizing;
import com.belvovio.viewer.internal.css.enums.BreakPosition;
import com.belvovio.viewer.internal.css.enums.BreakType;
import com.belvovio.viewer.internal.css.enums.CaptionSide;
import com.belvovio.viewer.internal.css.enums.Clear;
import com.belvovio.viewer.internal.css.enums.ClearSide;
import com.belvovio.viewer.internal.css.enums.ColumnBreak;
import com.belvovio.viewer.internal.css.enums.ColumnFill;
import com.belvovio.viewer.internal.css.enums.ContentPlacement;
import com.belvovio.viewer.internal.css.enums.ControlState;
import com.belvovio.viewer.internal.css.enums.CounterMode;
import com.belvovio.viewer.internal.css.enums.CounterSystem;
import com.belvovio.viewer.internal.css.enums.CropMarkStyle;
import com.belvovio.viewer.internal.css.enums.CssUnit;
import com.belvovio.viewer.internal.css.enums.Cursor;
import com.belvovio.viewer.internal.css.enums.DisplayType;
import com.belvovio.viewer.internal.css.enums.DominantBaseline3;
import com.belvovio.viewer.internal.css.enums.EmphasisMark;
import com.belvovio.viewer.internal.css.enums.FlexAlignment;
import com.belvovio.viewer.internal.css.enums.FlexDirection;
import com.belvovio.viewer.internal.css.enums.FlexWrap;
import com.belvovio.viewer.internal.css.enums.Float;
import com.belvovio.viewer.internal.css.enums.FloatPosition;
import com.belvovio.viewer.internal.css.enums.FontAlternates;
import com.belvovio.viewer.internal.css.enums.FontSize;
import com.belvovio.viewer.internal.css.enums.FontStretch;
import com.belvovio.viewer.internal.css.enums.FontStyle;
import com.belvovio.viewer.internal.css.enums.FontVariant;
import com.belvovio.viewer.internal.css.enums.FontVariantCaps;
import com.belvovio.viewer.internal.css.enums.FontVariantEastAsian;
import com.belvovio.viewer.internal.css.enums.FontVariantNumeric;
import com.belvovio.viewer.internal.css.enums.FontWeight;
import com.belvovio.viewer.internal.css.enums.HorizontalPosition;
import com.belvovio.viewer.internal.css.enums.Hyphens;
import com.belvovio.viewer.internal.css.enums.IdentifierKind;
import com.belvovio.viewer.internal.css.enums.ImageQuality2;
import com.belvovio.viewer.internal.css.enums.InputMode;
import com.belvovio.viewer.internal.css.enums.JustifyContent;
import com.belvovio.viewer.internal.css.enums.JustifyContent2;
import com.belvovio.viewer.internal.css.enums.LineBreak;
import com.belvovio.viewer.internal.css.enums.LineHeightType;
import com.belvovio.viewer.internal.css.enums.LinkTarget;
import com.belvovio.viewer.internal.css.enums.ListStylePosition;
import com.belvovio.viewer.internal.css.enums.ListStyleType;
import com.belvovio.viewer.internal.css.enums.MarqueeBehavior;
import com.belvovio.viewer.internal.css.enums.MediaType;
import com.belvovio.viewer.internal.css.enums.MixRepeat;
import com.belvovio.viewer.internal.css.enums.ObjectFit;
import com.belvovio.viewer.internal.css.enums.ObjectFit2;
import com.belvovio.viewer.internal.css.enums.OpenCloseState;
import com.belvovio.viewer.internal.css.enums.PageBreak;
import com.belvovio.viewer.internal.css.enums.PageOrientation;
import com.belvovio.viewer.internal.css.enums.PageSize2;
import com.belvovio.viewer.internal.css.enums.PlacementAnchor;
import com.belvovio.viewer.internal.css.enums.PlayDirection;
import com.belvovio.viewer.internal.css.enums.PositionType;
import com.belvovio.viewer.internal.css.enums.RelativeFontSize;
import com.belvovio.viewer.internal.css.enums.RepeatMode;
import com.belvovio.viewer.internal.css.enums.RubyInclusion;
import com.belvovio.viewer.internal.css.enums.RubyPosition;
import com.belvovio.viewer.internal.css.enums.ScriptAlignment;
import com.belvovio.viewer.internal.css.enums.ScriptPosition;
import com.belvovio.viewer.internal.css.enums.ShadowStrength;
import com.belvovio.viewer.internal.css.enums.SpeakPunctuation;
import com.belvovio.viewer.internal.css.enums.SystemFont;
import com.belvovio.viewer.internal.css.enums.TabBehavior;
import com.belvovio.viewer.internal.css.enums.TableDivision;
import com.belvovio.viewer.internal.css.enums.TableLayout;
import com.belvovio.viewer.internal.css.enums.TextAlignLast;
import com.belvovio.viewer.internal.css.enums.TextAlignment;
import com.belvovio.viewer.internal.css.enums.TextAlignment2;
import com.belvovio.viewer.internal.css.enums.TextCompression;
import com.belvovio.viewer.internal.css.enums.TextDecorationLine;
import com.belvovio.viewer.internal.css.enums.TextDirection;
import com.belvovio.viewer.internal.css.enums.TextJustify;
import com.belvovio.viewer.internal.css.enums.TextPosition;
import com.belvovio.viewer.internal.css.enums.TextSelection;
import com.belvovio.viewer.internal.css.enums.TextTransform2;
import com.belvovio.viewer.internal.css.enums.TimingFunction;
import com.belvovio.viewer.internal.css.enums.TouchAction;
import com.belvovio.viewer.internal.css.enums.TransformStyle2;
import com.belvovio.viewer.internal.css.enums.TransitionSpeed;
import com.belvovio.viewer.internal.css.enums.UnicodeBidi;
import com.belvovio.viewer.internal.css.enums.UserSelect;
import com.belvovio.viewer.internal.css.enums.VerticalAlign;
import com.belvovio.viewer.internal.css.enums.VerticalAlign2;
import com.belvovio.viewer.internal.css.enums.VerticalAlignment;
import com.belvovio.viewer.internal.css.enums.VerticalLevel;
import com.belvovio.viewer.internal.css.enums.Visibility2;
import com.belvovio.viewer.internal.css.enums.VisibilityMode;
import com.belvovio.viewer.internal.css.enums.VoiceType;
import com.belvovio.viewer.internal.css.enums.VolumeLevel;
import com.belvovio.viewer.internal.css.enums.WhiteSpace;
import com.belvovio.viewer.internal.css.enums.WhiteSpace2;
import com.belvovio.viewer.internal.css.enums.WordBreak;
import com.belvovio.viewer.internal.css.enums.WordBreak2;
import com.belvovio.viewer.internal.css.enums.WordWrap;
import com.belvovio.viewer.internal.css.enums.WritingMode;
import com.belvovio.viewer.internal.css.enums.WritingMode2;
import com.belvovio.viewer.internal.css.enums.ZOrder;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.engine.rendering.vector.core.style.PseudoClassType;
import com.belvovio.viewer.internal.css.values2.AnimationFillMode;
import com.belvovio.viewer.internal.css.values2.AutoAlwaysAvoidLeftRightKeyword;
import com.belvovio.viewer.internal.css.values2.AutoFixedKeyword;
import com.belvovio.viewer.internal.css.values2.BorderCollapseKeyword;
import com.belvovio.viewer.internal.css.values2.BorderImageRepeatValue;
import com.belvovio.viewer.internal.css.values2.BorderStyleKeyword;
import com.belvovio.viewer.internal.css.values2.BorderWidthKeyword;
import com.belvovio.viewer.internal.css.values2.CaptionSideValue;
import com.belvovio.viewer.internal.css.values2.CodeNoneValue;
import com.belvovio.viewer.internal.css.values2.ColumnBalance;
import com.belvovio.viewer.internal.css.values2.ContinuousDigitsKeyword;
import com.belvovio.viewer.internal.css.values2.CursorValue;
import com.belvovio.viewer.internal.css.values2.DirectionKeyword;
import com.belvovio.viewer.internal.css.values2.DisplayKeyword;
import com.belvovio.viewer.internal.css.values2.DominantBaseline;
import com.belvovio.viewer.internal.css.values2.DominantBaseline2;
import com.belvovio.viewer.internal.css.values2.FlexDirectionValue;
import com.belvovio.viewer.internal.css.values2.FloatKeyword;
import com.belvovio.viewer.internal.css.values2.FontLigatures;
import com.belvovio.viewer.internal.css.values2.FontSizeValue;
import com.belvovio.viewer.internal.css.values2.HorizontalSideKeyword;
import com.belvovio.viewer.internal.css.values2.HyphensValue;
import com.belvovio.viewer.internal.css.values2.JustifyContentKeyword;
import com.belvovio.viewer.internal.css.values2.LengthUnit;
import com.belvovio.viewer.internal.css.values2.ListStylePositionKeyword;
import com.belvovio.viewer.internal.css.values2.ListStyleTypeKeyword;
import com.belvovio.viewer.internal.css.values2.MarkerShapeKeyword;
import com.belvovio.viewer.internal.css.values2.MediaTypeKeyword;
import com.belvovio.viewer.internal.css.values2.NoneAllKeyword;
import com.belvovio.viewer.internal.css.values2.NormalSmallCapsKeyword;
import com.belvovio.viewer.internal.css.values2.Overflow;
import com.belvovio.viewer.internal.css.values2.PageMarginBoxValue;
import com.belvovio.viewer.internal.css.values2.PositionKeyword;
import com.belvovio.viewer.internal.css.values2.PositionKeyword2;
import com.belvovio.viewer.internal.css.values2.PseudoSelector;
import com.belvovio.viewer.internal.css.values2.RelativePosition;
import com.belvovio.viewer.internal.css.values2.RepeatKeyword;
import com.belvovio.viewer.internal.css.values2.RubyPositionKeyword;
import com.belvovio.viewer.internal.css.values2.ScrollTypeKeyword;
import com.belvovio.viewer.internal.css.values2.ShiftHandlingValue;
import com.belvovio.viewer.internal.css.values2.SideKeyword;
import com.belvovio.viewer.internal.css.values2.SmallerLargerKeyword;
import com.belvovio.viewer.internal.css.values2.SpeakKeyword;
import com.belvovio.viewer.internal.css.values2.SpeechRateValue;
import com.belvovio.viewer.internal.css.values2.SpeedKeyword;
import com.belvovio.viewer.internal.css.values2.SystemFontKeyword;
import com.belvovio.viewer.internal.css.values2.TextAlignValue;
import com.belvovio.viewer.internal.css.values2.TextAlignValues;
import com.belvovio.viewer.internal.css.values2.TextDecorationLineValues;
import com.belvovio.viewer.internal.css.values2.TextEmphasisPosition;
import com.belvovio.viewer.internal.css.values2.TextJustifyKeyword;
import com.belvovio.viewer.internal.css.values2.TextOrientation2;
import com.belvovio.viewer.internal.css.values2.TextSideKeyword;
import com.belvovio.viewer.internal.css.values2.TextTransform;
import com.belvovio.viewer.internal.css.values2.TimingFunctionKeyword;
import com.belvovio.viewer.internal.css.values2.VisibleHiddenKeyword;
import com.belvovio.viewer.internal.css.values2.Visibility;
import com.belvovio.viewer.internal.css.values2.VisibilityKeyword;
import com.belvovio.viewer.internal.css.values2.VoiceGender;
import com.belvovio.viewer.internal.css.values2.WhiteSpaceCollapseValues;
import com.belvovio.viewer.internal.css.values2.WhiteSpaceValues;

/**
 * Registry that maps CSS property types to their corresponding value lookup tables.
 * Provides bidirectional conversion between CSS enum string values and internal integer codes.
 */
public class HandlerRegistry {

    /**
     * Table from the boxed hash code of a type's ClrType to the lookup that converts that type's
     * keywords. It is private and only the static block writes to it, so after class
     * initialization it holds exactly the entries listed there. The key is the hash alone, not the
     * type, so each registered type needs a distinct hash code for its entry to be found. Each
     * lookup is created once here, and every later caller for that type reaches that same object.
     */
    private static final Dictionary2<Integer, ValueLookup> handlers = new Dictionary2<Integer, ValueLookup>();

    static {
        // Every entry follows one pattern. TypeUtil.typeOf turns the Java Class into a ClrType,
        // that ClrType's hashCode is boxed as the Integer key, and a new lookup object is the
        // value. getHandler hashes the ClrType it is given, so a caller's ClrType must produce the
        // hashCode computed here. For example, a ClrType for FontSize whose hashCode matches
        // reaches the FontSizeValue created on this line.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontSize.class).hashCode()), new FontSizeValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(HorizontalPosition.class).hashCode()), new HorizontalSideKeyword());
        // BackgroundAttachment is imported from the enums package by its simple name, so the
        // values2 class with the same simple name has to be written in full. The enum is the key
        // and the values2 class is the lookup.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BackgroundAttachment.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BackgroundAttachment());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FloatPosition.class).hashCode()), new PositionKeyword2());
        // BorderCollapseMode and BorderStyle each get their own lookup object. Converting a
        // border-collapse keyword never touches the BorderStyleKeyword registered on the next
        // line.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BorderCollapseMode.class).hashCode()), new BorderCollapseKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BorderStyle.class).hashCode()), new BorderStyleKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(CaptionSide.class).hashCode()), new CaptionSideValue());
        // The same name clash applies to ClearSide. The simple name in the key is the imported
        // enums type, and the qualified name in the value is the values2 class. The separate Clear
        // enum is paired with ClearKeyword further down.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ClearSide.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ClearSide());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextDirection.class).hashCode()), new DirectionKeyword());
        // Visibility here is the imported values2 class, serving the Visibility2 enum. The enums
        // Visibility is registered separately further down, with VisibleHiddenKeyword, so the two
        // types do not share a lookup.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(Visibility2.class).hashCode()), new Visibility());
        // Float is the imported enums type, because a single-type import shadows the implicitly
        // imported java.lang.Float. This key is therefore the enum's ClrType, not that of the
        // boxed-number class.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(Float.class).hashCode()), new FloatKeyword());
        // FontStyle is another shared simple name. The key is the imported enum and the lookup is
        // the values2 class written in full.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontStyle.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontStyle());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ListStylePosition.class).hashCode()), new ListStylePositionKeyword());
        // Overflow is imported from values2, so the enums Overflow used as the key has to be
        // qualified. Swapping the two names would file the lookup under the lookup's own type, and
        // getHandler would then miss it for the enum.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.Overflow.class).hashCode()), new Overflow());
        // The enums PageBreak is paired with AutoAlwaysAvoidLeftRightKeyword. The values2 class
        // also called PageBreak serves the BreakType key near the end of the block, not this one.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PageBreak.class).hashCode()), new AutoAlwaysAvoidLeftRightKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PositionType.class).hashCode()), new PositionKeyword());
        // TableLayout codes go through AutoFixedKeyword. The lookup objects are independent, so
        // changing one affects only the key on its own line.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TableLayout.class).hashCode()), new AutoFixedKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextAlignment.class).hashCode()), new TextAlignValues());
        // TextTransform works the other way round from FontStyle: the simple name refers to the
        // values2 lookup, and the enums key is qualified. The separate TextTransform2 enum is
        // paired with SpeakKeyword below, not with this lookup.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.TextTransform.class).hashCode()), new TextTransform());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VisibilityMode.class).hashCode()), new VisibilityKeyword());
        // Codes for CssUnit are converted by LengthUnit. For example, getName on this type with
        // code k returns LengthUnit's nameOf(k), and findIndex with string s returns LengthUnit's
        // indexOf(s).
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(CssUnit.class).hashCode()), new LengthUnit());
        // BackgroundRepeat and BackgroundRepeat2 are separate keys with separate lookups. This one
        // uses the values2 BackgroundRepeat, while BackgroundRepeat2 is served by
        // BorderImageRepeatValue further down.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BackgroundRepeat.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BackgroundRepeat());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(Cursor.class).hashCode()), new CursorValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(DisplayType.class).hashCode()), new DisplayKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(RelativeFontSize.class).hashCode()), new SmallerLargerKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontVariant.class).hashCode()), new NormalSmallCapsKeyword());
        // FontWeightValues is written in full although nothing imported shares its name. It is
        // still an ordinary entry, keyed by the FontWeight enum.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontWeight.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontWeightValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(SystemFont.class).hashCode()), new SystemFontKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ListStyleType.class).hashCode()), new ListStyleTypeKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextDecorationLine.class).hashCode()), new TextDecorationLineValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(UnicodeBidi.class).hashCode()), new com.belvovio.viewer.internal.css.values2.UnicodeBidiKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VerticalAlign.class).hashCode()), new com.belvovio.viewer.internal.css.values2.VerticalAlign());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WhiteSpace.class).hashCode()), new WhiteSpaceValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(MediaType.class).hashCode()), new MediaTypeKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VerticalLevel.class).hashCode()), new RelativePosition());
        // VolumeLevelValues serves the ImageQuality2 key here. The VolumeLevel enum a few lines
        // down gets a different object, VolumeKeyword, so each of these two types is converted
        // only by the lookup written on its own line.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ImageQuality2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.VolumeLevelValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(MixRepeat.class).hashCode()), new com.belvovio.viewer.internal.css.values2.MixRepeatValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(RepeatMode.class).hashCode()), new RepeatKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(CounterMode.class).hashCode()), new ContinuousDigitsKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(IdentifierKind.class).hashCode()), new CodeNoneValue());
        // TextTransform2 is paired with SpeakKeyword, and AnimationSpeed on the next line with
        // SpeechRateValue. Whatever a key is called, the lookup beside it is the only one
        // getHandler returns for it.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextTransform2.class).hashCode()), new SpeakKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AnimationSpeed.class).hashCode()), new SpeechRateValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VolumeLevel.class).hashCode()), new com.belvovio.viewer.internal.css.values2.VolumeKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VoiceType.class).hashCode()), new VoiceGender());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BorderWidth.class).hashCode()), new BorderWidthKeyword());
        // PseudoClassType comes from a rendering package rather than css.enums. The table accepts
        // any type whose ClrType can be hashed, so its codes are converted by PseudoSelector
        // through the same getHandler path as the CSS enums.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PseudoClassType.class).hashCode()), new PseudoSelector());
        // LineStyle is not imported, so it is written in full. Its lookup, BorderStyleValue, is a
        // different object from the BorderStyleKeyword registered for BorderStyle, so the two
        // types convert independently.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.LineStyle.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BorderStyleValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(UserSelect.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TextDecorationSkipValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextPosition.class).hashCode()), new TextEmphasisPosition());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(EmphasisMark.class).hashCode()), new MarkerShapeKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ColumnBreak.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FootnotePolicyKeyword());
        // WordBreak, WordBreak2 and WordWrap are three distinct keys. They are served by
        // WordWrapKeyword, WordBreakKeyword and WordWrapValue respectively, so editing one of
        // these lookups leaves the other two types unaffected.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WordBreak.class).hashCode()), new com.belvovio.viewer.internal.css.values2.WordWrapKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(Hyphens.class).hashCode()), new HyphensValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(LineBreak.class).hashCode()), new com.belvovio.viewer.internal.css.values2.LineBreak());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BlockAlignment.class).hashCode()), new TextAlignValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextJustify.class).hashCode()), new TextJustifyKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WhiteSpace2.class).hashCode()), new WhiteSpaceCollapseValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VerticalAlign2.class).hashCode()), new TextSideKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WordBreak2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.WordBreakKeyword());
        // WritingMode2 is served by the values2 WritingMode class, written in full. The imported
        // enums WritingMode on the next line is served by TextOrientation2, so the simple name
        // WritingMode means different things in the key and the value.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WritingMode2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.WritingMode());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WritingMode.class).hashCode()), new TextOrientation2());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(InputMode.class).hashCode()), new com.belvovio.viewer.internal.css.values2.CharacterClassValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextCompression.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TextRendering());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BoxSizing.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BoxSizingValues());
        // BackgroundRepeat2 is kept apart from BackgroundRepeat above. A string valid for one of
        // them is looked up only in its own lookup's table.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BackgroundRepeat2.class).hashCode()), new BorderImageRepeatValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TouchAction.class).hashCode()), new ScrollTypeKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FlexAlignment.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ItemAlignment());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TableDivision.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TableRulesKeyword());
        // PlayDirection, TransitionSpeed and AnimationDirection each map to a different lookup.
        // Codes from one of these types are not interchangeable with another's unless their
        // lookups happen to agree.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PlayDirection.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ReverseForwardKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TransitionSpeed.class).hashCode()), new SpeedKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(MarqueeBehavior.class).hashCode()), new com.belvovio.viewer.internal.css.values2.MarqueeBehaviorValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AnimationDirection.class).hashCode()), new com.belvovio.viewer.internal.css.values2.AnimationDirectionValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TimingFunction.class).hashCode()), new TimingFunctionKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AnimationFill.class).hashCode()), new AnimationFillMode());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AnimationPlayState.class).hashCode()), new com.belvovio.viewer.internal.css.values2.AnimationPlayStateKeyword());
        // The values2 PageOrientation used as the value here is a different class from the enums
        // PageOrientation imported above. That enum is keyed further down with
        // PageOrientationKeyword. The key on this line and on the next are simple names with no
        // import, so they resolve from this package or java.lang.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ArchiveException.class).hashCode()), new com.belvovio.viewer.internal.css.values2.PageOrientation());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AntiDiagonalPaintContext.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ImageScanValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(CropMarkStyle.class).hashCode()), new com.belvovio.viewer.internal.css.values2.CropCrossNoneKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(OpenCloseState.class).hashCode()), new com.belvovio.viewer.internal.css.values2.OpenClosedKeyword());
        // The enums Visibility must be qualified because the simple name Visibility already means
        // the values2 class used for Visibility2 earlier.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.Visibility.class).hashCode()), new VisibleHiddenKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ContentPlacement.class).hashCode()), new SideKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TransformStyle2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TransformStyle());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BackgroundClip.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BoxSizingKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FlexDirection.class).hashCode()), new FlexDirectionValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FlexWrap.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FlexWrapKeyword());
        // JustifyContent2 is served by the values2 JustifyContent, written in full. The imported
        // enums JustifyContent on the next line is served by JustifyContentKeyword.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(JustifyContent2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.JustifyContent());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(JustifyContent.class).hashCode()), new JustifyContentKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AlignItems.class).hashCode()), new com.belvovio.viewer.internal.css.values2.AlignItemsValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ObjectFit2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.PreserveAspectRatioValue());
        // BreakPosition is paired with BaselinePosition and TextAlignLast with
        // TextAlignLastKeyword. As elsewhere, the lookup is chosen by the key type alone.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BreakPosition.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BaselinePosition());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextAlignLast.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TextAlignLastKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(Clear.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ClearKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(RubyPosition.class).hashCode()), new com.belvovio.viewer.internal.css.values2.RubyPositionKeyword2());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ObjectFit.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ObjectFitKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextSelection.class).hashCode()), new NoneAllKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ColumnFill.class).hashCode()), new ColumnBalance());
        // DominantBaseline3 is served by BaselineKeyword. It is one of several baseline-related
        // keys below, each with its own lookup object.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(DominantBaseline3.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BaselineKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(LineHeightType.class).hashCode()), new com.belvovio.viewer.internal.css.values2.LayoutHeightMode());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(RubyInclusion.class).hashCode()), new RubyPositionKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BidiShifts.class).hashCode()), new ShiftHandlingValue());
        // The enums DominantBaseline2 is qualified here because DominantBaseline2 by itself refers
        // to the imported values2 class. That class serves BaselineShift a few lines down, while
        // this key uses DominantBaselineKeyword.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.DominantBaseline2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.DominantBaselineKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ScriptAlignment.class).hashCode()), new com.belvovio.viewer.internal.css.values2.BaselineSubSuperKeyword());
        // VerticalAlignment is served by DominantBaselineKeyword2. This is a separate object from
        // the DominantBaselineKeyword two lines up.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(VerticalAlignment.class).hashCode()), new com.belvovio.viewer.internal.css.values2.DominantBaselineKeyword2());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ShadowStrength.class).hashCode()), new com.belvovio.viewer.internal.css.values2.VoiceVolume());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(SpeakPunctuation.class).hashCode()), new com.belvovio.viewer.internal.css.values2.SpeakModeValues());
        // The DominantBaseline2 here is the imported values2 class, serving BaselineShift. On the
        // next line, the qualified enums DominantBaseline is served by the imported values2
        // DominantBaseline.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BaselineShift.class).hashCode()), new DominantBaseline2());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.DominantBaseline.class).hashCode()), new DominantBaseline());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontStretch.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontStretch());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontAlternates.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontVariantFeature());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PlacementAnchor.class).hashCode()), new PageMarginBoxValue());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontVariantCaps.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontVariantCapsKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontVariantEastAsian.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontVariantEastAsianValues());
        // FontLigatures follows the Overflow arrangement: the simple name is the imported values2
        // lookup, and the enums key is written in full.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.FontLigatures.class).hashCode()), new FontLigatures());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(FontVariantNumeric.class).hashCode()), new com.belvovio.viewer.internal.css.values2.FontVariantNumericValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ScriptPosition.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ScriptPositionKeyword());
        // PageSize2 exists in both packages. The imported enum is the key, and the values2 class
        // is written in full as the lookup.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PageSize2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.PageSize2());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(PageOrientation.class).hashCode()), new com.belvovio.viewer.internal.css.values2.PageOrientationKeyword());
        // CounterSystem also exists in both packages. The key is the imported enum and the lookup
        // is the qualified values2 class.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(CounterSystem.class).hashCode()), new com.belvovio.viewer.internal.css.values2.CounterSystem());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(WordWrap.class).hashCode()), new com.belvovio.viewer.internal.css.values2.WordWrapValue());
        // BreakType is served by the values2 PageBreak class. The enums PageBreak is a separate
        // key, registered earlier with AutoAlwaysAvoidLeftRightKeyword.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(BreakType.class).hashCode()), new com.belvovio.viewer.internal.css.values2.PageBreak());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TextAlignment2.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TextAlignLogicalValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(AutoSizeMode.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TextSizeAdjustValues());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ZOrder.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ZPlacementValue());
        // TabBehavior and LinkTarget get separate lookups, NewWindowKeyword and TargetKeyword. A
        // code valid for one is not checked against the other.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(TabBehavior.class).hashCode()), new com.belvovio.viewer.internal.css.values2.NewWindowKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(LinkTarget.class).hashCode()), new com.belvovio.viewer.internal.css.values2.TargetKeyword());
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(ControlState.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ControlStateValues());
        // ResizeMode is not imported, so it is qualified. To add a type, add a line to this block:
        // nothing else writes to the table, and getHandler can only find keys placed here.
        handlers.addItem(Integer.valueOf(TypeUtil.typeOf(com.belvovio.viewer.internal.css.enums.ResizeMode.class).hashCode()), new com.belvovio.viewer.internal.css.values2.ResizeValue());
    }

    /**
     * Finds the lookup by the ClrType's hashCode, which is the same kind of value computed at
     * registration. The ClrType passed must therefore hash like TypeUtil.typeOf of a registered
     * class. The result is the single instance stored in the static block, so any state kept
     * inside a lookup is shared by every caller.
     */
    public static ValueLookup getHandler(ClrType enumClass) {
        // Integer.valueOf boxes the hash to match the dictionary's Integer key type. Two Integer
        // objects holding the same value are equal and have the same hash code, so this freshly
        // boxed key matches the one boxed at registration.
        return handlers.get_Item(Integer.valueOf(enumClass.hashCode()));
    }

    /**
     * Converts a keyword string to its integer code for the given type by handing the string to
     * that type's lookup. For example, findIndex with the CssUnit ClrType and string s finds
     * LengthUnit in the table and returns LengthUnit's indexOf(s). What an unknown or null string
     * yields is decided by that indexOf, since this method adds no check of its own.
     */
    public static int findIndex(ClrType enumClass, String value) {
        // The handler is used directly, with no check, so enumClass must be one of the types
        // registered in the static block.
        return getHandler(enumClass).indexOf(value);
    }

    /**
     * Converts an integer code back to its keyword name for the given type; this is the opposite
     * direction from findIndex. For example, getName with the FontWeight ClrType and code k
     * returns FontWeightValues' nameOf(k). Whether getName(t, findIndex(t, s)) gives back s
     * depends entirely on that lookup's own indexOf and nameOf.
     */
    public static String getName(ClrType enumClass, int kind) {
        // kind is passed through unchanged, with no range check here. As in findIndex, the type
        // has to be registered above for a handler to exist.
        return getHandler(enumClass).nameOf(kind);
    }
}
