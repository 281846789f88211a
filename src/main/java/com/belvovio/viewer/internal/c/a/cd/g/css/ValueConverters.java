/*
 * Keeps one shared array holding an instance of each CSS property value converter and hands it out
 * as an `IndexedTermList` through `getConverters`. The array is built once, when the class is
 * initialized, so every `ValueConverters` object hands out the same converter instances.
 * `getConverters` does no work of its own beyond passing the array to `ArrayUtils2.asList`. The
 * converters come from two packages, `css.property` and `cd.g.property`, and are mixed together in
 * the one array.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueConverter;
import com.belvovio.viewer.internal.css.property.AlignmentAdjustProperty;
import com.belvovio.viewer.internal.css.property.AlignmentBaseline;
import com.belvovio.viewer.internal.css.property.AzimuthProperty;
import com.belvovio.viewer.internal.css.property.Background;
import com.belvovio.viewer.internal.css.property.BackgroundAttachment;
import com.belvovio.viewer.internal.css.property.BackgroundClip;
import com.belvovio.viewer.internal.css.property.BackgroundColor;
import com.belvovio.viewer.internal.css.property.BackgroundImage;
import com.belvovio.viewer.internal.css.property.BackgroundOrigin;
import com.belvovio.viewer.internal.css.property.BackgroundPosition;
import com.belvovio.viewer.internal.css.property.BackgroundRepeat;
import com.belvovio.viewer.internal.css.property.BackgroundSizeProperty;
import com.belvovio.viewer.internal.css.property.BaselineShiftProperty;
import com.belvovio.viewer.internal.css.property.BorderBottomColorProperty;
import com.belvovio.viewer.internal.css.property.BorderBottomLeftRadiusProperty;
import com.belvovio.viewer.internal.css.property.BorderBottomProperty;
import com.belvovio.viewer.internal.css.property.BorderBottomRightRadiusProperty;
import com.belvovio.viewer.internal.css.property.BorderBottomStyleProperty;
import com.belvovio.viewer.internal.css.property.BorderBottomWidthProperty;
import com.belvovio.viewer.internal.css.property.BorderCollapseProperty;
import com.belvovio.viewer.internal.css.property.BorderColorProperty;
import com.belvovio.viewer.internal.css.property.BorderImageOutsetProperty;
import com.belvovio.viewer.internal.css.property.BorderImageProperty;
import com.belvovio.viewer.internal.css.property.BorderImageRepeatProperty;
import com.belvovio.viewer.internal.css.property.BorderImageSliceProperty;
import com.belvovio.viewer.internal.css.property.BorderImageSourceProperty;
import com.belvovio.viewer.internal.css.property.BorderImageWidth;
import com.belvovio.viewer.internal.css.property.BorderLeft;
import com.belvovio.viewer.internal.css.property.BorderLeftColorProperty;
import com.belvovio.viewer.internal.css.property.BorderLeftStyleProperty;
import com.belvovio.viewer.internal.css.property.BorderLeftWidthProperty;
import com.belvovio.viewer.internal.css.property.BorderRadiusShorthand;
import com.belvovio.viewer.internal.css.property.BorderRightColor;
import com.belvovio.viewer.internal.css.property.BorderRightShorthand;
import com.belvovio.viewer.internal.css.property.BorderRightStyle;
import com.belvovio.viewer.internal.css.property.BorderRightWidth;
import com.belvovio.viewer.internal.css.property.BorderShorthand;
import com.belvovio.viewer.internal.css.property.BorderSpacing;
import com.belvovio.viewer.internal.css.property.BorderStyleShorthand;
import com.belvovio.viewer.internal.css.property.BorderTopColor;
import com.belvovio.viewer.internal.css.property.BorderTopLeftRadius;
import com.belvovio.viewer.internal.css.property.BorderTopRightRadiusProperty;
import com.belvovio.viewer.internal.css.property.BorderTopShorthand;
import com.belvovio.viewer.internal.css.property.BorderTopStyleProperty;
import com.belvovio.viewer.internal.css.property.BorderTopWidthProperty;
import com.belvovio.viewer.internal.css.property.BorderWidthProperty;
import com.belvovio.viewer.internal.css.property.BottomProperty;
import com.belvovio.viewer.internal.css.property.BoxShadowProperty;
import com.belvovio.viewer.internal.css.property.BoxSizingProperty;
import com.belvovio.viewer.internal.css.property.BreakAfterProperty;
import com.belvovio.viewer.internal.css.property.BreakBeforeProperty;
import com.belvovio.viewer.internal.css.property.BreakInsideProperty;
import com.belvovio.viewer.internal.css.property.CaptionSideProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.CaretColorProperty;
import com.belvovio.viewer.internal.css.property.ClearProperty;
import com.belvovio.viewer.internal.css.property.ClipProperty;
import com.belvovio.viewer.internal.css.property.ColorProperty;
import com.belvovio.viewer.internal.css.property.ColumnCountProperty;
import com.belvovio.viewer.internal.css.property.ColumnFillProperty;
import com.belvovio.viewer.internal.css.property.ColumnGapProperty;
import com.belvovio.viewer.internal.css.property.ColumnRuleColorProperty;
import com.belvovio.viewer.internal.css.property.ColumnRuleProperty;
import com.belvovio.viewer.internal.css.property.ColumnRuleStyleProperty;
import com.belvovio.viewer.internal.css.property.ColumnRuleWidthProperty;
import com.belvovio.viewer.internal.css.property.ColumnSpanProperty;
import com.belvovio.viewer.internal.css.property.ColumnWidthProperty;
import com.belvovio.viewer.internal.css.property.ColumnsProperty;
import com.belvovio.viewer.internal.css.property.ContentProperty;
import com.belvovio.viewer.internal.css.property.CounterIncrementProperty;
import com.belvovio.viewer.internal.css.property.CounterResetProperty;
import com.belvovio.viewer.internal.css.property.CropProperty;
import com.belvovio.viewer.internal.css.property.CueAfterProperty;
import com.belvovio.viewer.internal.css.property.CueBeforeProperty;
import com.belvovio.viewer.internal.css.property.CueProperty;
import com.belvovio.viewer.internal.css.property.CursorProperty;
import com.belvovio.viewer.internal.css.property.DirectionProperty;
import com.belvovio.viewer.internal.css.property.DisplayProperty;
import com.belvovio.viewer.internal.css.property.DominantBaselineProperty;
import com.belvovio.viewer.internal.css.property.DropInitialAfterAdjust;
import com.belvovio.viewer.internal.css.property.DropInitialAfterAlignProperty;
import com.belvovio.viewer.internal.css.property.DropInitialBeforeAdjustProperty;
import com.belvovio.viewer.internal.css.property.DropInitialBeforeAlignProperty;
import com.belvovio.viewer.internal.css.property.DropInitialSizeProperty;
import com.belvovio.viewer.internal.css.property.DropInitialValueProperty;
import com.belvovio.viewer.internal.css.property.ElevationProperty;
import com.belvovio.viewer.internal.css.property.EmptyCellsProperty;
import com.belvovio.viewer.internal.css.property.FitPositionProperty;
import com.belvovio.viewer.internal.css.property.FitProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.FlexGrowProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.FlexProperty;
import com.belvovio.viewer.internal.css.property.FloatProperty;
import com.belvovio.viewer.internal.css.property.FontFamilyProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.FontKerningProperty;
import com.belvovio.viewer.internal.css.property.FontLanguageOverrideProperty;
import com.belvovio.viewer.internal.css.property.FontShorthandProperty;
import com.belvovio.viewer.internal.css.property.FontSizeAdjustProperty;
import com.belvovio.viewer.internal.css.property.FontSizeProperty;
import com.belvovio.viewer.internal.css.property.FontStretchProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.FontStyleProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.FontSynthesisProperty;
import com.belvovio.viewer.internal.css.property.FontVariant;
import com.belvovio.viewer.internal.css.property.FontVariantAlternatesProperty;
import com.belvovio.viewer.internal.css.property.FontVariantCapsProperty;
import com.belvovio.viewer.internal.css.property.FontVariantEastAsian;
import com.belvovio.viewer.internal.css.property.FontVariantLigatures;
import com.belvovio.viewer.internal.css.property.FontVariantNumeric;
import com.belvovio.viewer.internal.css.property.FontVariantPosition;
import com.belvovio.viewer.internal.css.property.FontWeight;
import com.belvovio.viewer.internal.c.a.cd.g.property.FontWidthProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.GlyphOrientationProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.GridGapProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.HangingProperty;
import com.belvovio.viewer.internal.css.property.HangingPunctuationProperty;
import com.belvovio.viewer.internal.css.property.HeightProperty;
import com.belvovio.viewer.internal.css.property.HyphensProperty;
import com.belvovio.viewer.internal.css.property.ImageOrientationProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.ImageRenderingProperty;
import com.belvovio.viewer.internal.css.property.ImageResolutionProperty;
import com.belvovio.viewer.internal.css.property.InlineBoxAlignProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.LayoutProperty;
import com.belvovio.viewer.internal.css.property.LeftProperty;
import com.belvovio.viewer.internal.css.property.LetterSpacingProperty;
import com.belvovio.viewer.internal.css.property.LineBreakProperty;
import com.belvovio.viewer.internal.css.property.LineHeightProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.ListStyleImageProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.ListStylePositionProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.ListStyleProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.ListStyleTypeProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.MarginBottomProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.MarginLeftProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.MarginProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.MarginRightProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.MarginTopProperty;
import com.belvovio.viewer.internal.css.property.MarqueeStyleProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.MaskProperty;
import com.belvovio.viewer.internal.css.property.MaxHeightProperty;
import com.belvovio.viewer.internal.css.property.MaxWidthProperty;
import com.belvovio.viewer.internal.css.property.MinHeightProperty;
import com.belvovio.viewer.internal.css.property.MinWidthProperty;
import com.belvovio.viewer.internal.css.property.MoveToProperty;
import com.belvovio.viewer.internal.css.property.ObjectFitProperty;
import com.belvovio.viewer.internal.css.property.ObjectPositionProperty;
import com.belvovio.viewer.internal.css.property.OpacityProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.OrderProperty;
import com.belvovio.viewer.internal.css.property.OrphansProperty;
import com.belvovio.viewer.internal.css.property.OutlineColorProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.OutlineOffsetProperty;
import com.belvovio.viewer.internal.css.property.OutlineProperty;
import com.belvovio.viewer.internal.css.property.OutlineStyleProperty;
import com.belvovio.viewer.internal.css.property.OutlineWidthProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.OverflowBlockProperty;
import com.belvovio.viewer.internal.css.property.OverflowProperty;
import com.belvovio.viewer.internal.css.property.OverflowWrapProperty;
import com.belvovio.viewer.internal.css.property.OverflowXProperty;
import com.belvovio.viewer.internal.css.property.OverflowYProperty;
import com.belvovio.viewer.internal.css.property.PaddingBottomProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.PaddingInlineProperty;
import com.belvovio.viewer.internal.css.property.PaddingLeftProperty;
import com.belvovio.viewer.internal.css.property.PaddingProperty;
import com.belvovio.viewer.internal.css.property.PaddingRightProperty;
import com.belvovio.viewer.internal.css.property.PaddingTopProperty;
import com.belvovio.viewer.internal.css.property.PageBreakAfterProperty;
import com.belvovio.viewer.internal.css.property.PageBreakBeforeProperty;
import com.belvovio.viewer.internal.css.property.PageBreakInsideProperty;
import com.belvovio.viewer.internal.css.property.PagePolicyProperty;
import com.belvovio.viewer.internal.css.property.PauseAfterProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.PerspectiveProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.PositionProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.QuotesProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.RubyPositionProperty;
import com.belvovio.viewer.internal.c.a.cd.g.property.ScrollbarProperty;
import com.belvovio.viewer.internal.css.property.SizeProperty;
import com.belvovio.viewer.internal.css.property.SpeakAsProperty;
import com.belvovio.viewer.internal.css.property.SpeakHeaderProperty;
import com.belvovio.viewer.internal.css.property.SpeakNumeralProperty;
import com.belvovio.viewer.internal.css.property.SpeakProperty;
import com.belvovio.viewer.internal.css.property.SpeakPunctuationProperty;
import com.belvovio.viewer.internal.css.property.SpeechRateProperty;
import com.belvovio.viewer.internal.css.property.SrcProperty;
import com.belvovio.viewer.internal.css.property.Stress;
import com.belvovio.viewer.internal.css.property.TabSize;
import com.belvovio.viewer.internal.css.property.TableLayout;
import com.belvovio.viewer.internal.css.property.TargetNameProperty;
import com.belvovio.viewer.internal.css.property.TargetNewProperty;
import com.belvovio.viewer.internal.css.property.TargetPositionProperty;
import com.belvovio.viewer.internal.css.property.TargetProperty;
import com.belvovio.viewer.internal.css.property.TextAlign;
import com.belvovio.viewer.internal.css.property.TextAlignLast;
import com.belvovio.viewer.internal.css.property.TextCombineUpright;
import com.belvovio.viewer.internal.css.property.TextDecoration;
import com.belvovio.viewer.internal.css.property.TextDecorationColor;
import com.belvovio.viewer.internal.css.property.TextDecorationLine;
import com.belvovio.viewer.internal.css.property.TextDecorationSkip;
import com.belvovio.viewer.internal.css.property.TextDecorationStyle;
import com.belvovio.viewer.internal.css.property.TextEmphasis;
import com.belvovio.viewer.internal.css.property.TextEmphasisColor;
import com.belvovio.viewer.internal.css.property.TextEmphasisPosition;
import com.belvovio.viewer.internal.css.property.TextEmphasisStyle;
import com.belvovio.viewer.internal.css.property.TextHeight;
import com.belvovio.viewer.internal.css.property.TextIndent;
import com.belvovio.viewer.internal.css.property.TextJustifyProperty;
import com.belvovio.viewer.internal.css.property.TextOrientationProperty;
import com.belvovio.viewer.internal.css.property.TextShadowProperty;
import com.belvovio.viewer.internal.css.property.TextSpaceCollapseProperty;
import com.belvovio.viewer.internal.css.property.TextTransformProperty;
import com.belvovio.viewer.internal.css.property.TextUnderlinePosition;
import com.belvovio.viewer.internal.css.property.Top;
import com.belvovio.viewer.internal.c.a.cd.g.property.TransformProperty;
import com.belvovio.viewer.internal.css.property.VerticalAlign;
import com.belvovio.viewer.internal.css.property.Visibility;
import com.belvovio.viewer.internal.css.property.VoiceBalance;
import com.belvovio.viewer.internal.css.property.VoiceDuration;
import com.belvovio.viewer.internal.css.property.VoiceFamily;
import com.belvovio.viewer.internal.css.property.Volume;
import com.belvovio.viewer.internal.css.property.WhiteSpace;
import com.belvovio.viewer.internal.css.property.Widows;
import com.belvovio.viewer.internal.css.property.Width;
import com.belvovio.viewer.internal.css.property.WordBreak;
import com.belvovio.viewer.internal.css.property.WordSpacing;
import com.belvovio.viewer.internal.css.property.WordWrap;
import com.belvovio.viewer.internal.css.property.WritingMode;
import com.belvovio.viewer.internal.css.property.ZIndex;
import com.belvovio.viewer.internal.css.property.Zoom;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

/**
 * Carries no instance state, so all instances behave the same way and differ only as receivers for
 * `getConverters`.
 */
class ValueConverters {

    /**
     * Each entry is a new converter built during class initialization. Because the field is
     * static, all `ValueConverters` objects and all callers of `getConverters` share these same
     * objects, so any state a converter keeps is shared too. Entries are loosely grouped by
     * property family (background, border, box and position, padding and size, text, font, list
     * and margin, speech), but the grouping is not strict. To support another property, import its
     * class and add an instance to this array; nothing else in this file has to change.
     */
    private static ValueConverter[] CONVERTERS = new ValueConverter[] {
            new Background(), new BackgroundAttachment(), new BackgroundColor(), new BackgroundPosition(),
            new BackgroundRepeat(), new BackgroundImage(), new BackgroundClip(), new BackgroundSizeProperty(),
            new BackgroundOrigin(), new BorderImageOutsetProperty(), new BorderImageRepeatProperty(),
            new BorderImageProperty(), new BorderShorthand(), new BorderColorProperty(), new BorderTopColor(),
            new BorderRightColor(), new BorderBottomColorProperty(), new BorderLeftColorProperty(),
            new BorderStyleShorthand(), new BorderTopStyleProperty(), new BorderRightStyle(),
            new BorderBottomStyleProperty(), new BorderLeftStyleProperty(), new BorderWidthProperty(),
            new BorderTopWidthProperty(), new BorderRightWidth(), new BorderBottomWidthProperty(),
            new BorderLeftWidthProperty(), new BorderTopShorthand(), new BorderRightShorthand(),
            new BorderBottomProperty(), new BorderLeft(), new BorderCollapseProperty(), new BorderSpacing(),
            new BorderImageSliceProperty(), new BorderTopLeftRadius(), new BorderTopRightRadiusProperty(),
            new BorderBottomRightRadiusProperty(), new BorderBottomLeftRadiusProperty(), new BorderRadiusShorthand(),
            new BoxShadowProperty(), new BorderImageSourceProperty(), new BorderImageWidth(),
            new Top(), new TransformProperty(),
            new BottomProperty(), new LeftProperty(), new ZIndex(), new CaretColorProperty(),
            new DisplayProperty(), new BoxSizingProperty(), new ClearProperty(), new FloatProperty(), new FontKerningProperty(), new FontSynthesisProperty(), new FontWidthProperty(),
            new FlexProperty(), new FlexGrowProperty(),
            new PaddingProperty(), new PaddingTopProperty(), new PaddingRightProperty(), new PaddingBottomProperty(),
            new PaddingLeftProperty(), new HeightProperty(), new Width(), new MaxWidthProperty(),
            new MaxHeightProperty(), new MinWidthProperty(), new MinHeightProperty(), new Visibility(),
            new OverflowXProperty(), new OverflowYProperty(), new OverflowProperty(), new ClipProperty(),
            new DirectionProperty(), new LetterSpacingProperty(), new LineBreakProperty(),
            new WordBreak(), new WordSpacing(), new WhiteSpace(), new TextAlign(), new TextDecoration(),
            new TextDecorationLine(), new TextDecorationStyle(), new TextDecorationColor(), new TextDecorationSkip(),
            new GridGapProperty(), new TextIndent(), new TextTransformProperty(), new TextEmphasisColor(),
            new TextEmphasisStyle(), new TextEmphasisPosition(), new TextEmphasis(), new HangingPunctuationProperty(),
            new WordWrap(), new OverflowWrapProperty(), new TextShadowProperty(), new TextSpaceCollapseProperty(),
            new TextUnderlinePosition(), new TextOrientationProperty(), new TextAlignLast(), new TabSize(),
            new HyphensProperty(), new TextJustifyProperty(), new LineHeightProperty(), new VerticalAlign(),
            new CaptionSideProperty(), new EmptyCellsProperty(), new TableLayout(), new ColorProperty(),
            new OpacityProperty(), new OrphansProperty(), new Widows(), new PageBreakBeforeProperty(),
            new PageBreakAfterProperty(), new PageBreakInsideProperty(), new FitProperty(), new FitPositionProperty(),
            new SizeProperty(), new BreakInsideProperty(), new BreakAfterProperty(), new BreakBeforeProperty(),
            new ColumnsProperty(), new ColumnFillProperty(), new ColumnGapProperty(), new ColumnCountProperty(),
            new ColumnSpanProperty(), new ColumnWidthProperty(), new ColumnRuleProperty(), new ColumnRuleColorProperty(),
            new ColumnRuleStyleProperty(), new ColumnRuleWidthProperty(), new GlyphOrientationProperty(),
            new MarqueeStyleProperty(), new HangingProperty(), new ImageRenderingProperty(), new CursorProperty(),
            new OutlineColorProperty(), new OutlineStyleProperty(), new OutlineWidthProperty(), new OutlineProperty(),
            new FontWeight(), new FontVariant(), new FontVariantAlternatesProperty(),
            new FontVariantCapsProperty(), new FontVariantEastAsian(), new FontVariantLigatures(),
            new FontVariantNumeric(), new FontVariantPosition(), new FontStyleProperty(), new FontStretchProperty(),
            new FontLanguageOverrideProperty(), new FontSizeProperty(), new FontFamilyProperty(), new SrcProperty(),
            new FontSizeAdjustProperty(), new FontShorthandProperty(), new LayoutProperty(), new ListStyleProperty(),
            new MarginBottomProperty(), new MarginLeftProperty(), new ContentProperty(), new MarginProperty(),
            new CounterIncrementProperty(), new CounterResetProperty(), new CropProperty(), new MoveToProperty(),
            new PagePolicyProperty(), new AlignmentAdjustProperty(), new BaselineShiftProperty(),
            new DropInitialAfterAdjust(), new DropInitialBeforeAdjustProperty(), new DropInitialSizeProperty(),
            new DropInitialValueProperty(), new AlignmentBaseline(), new DropInitialBeforeAlignProperty(),
            new DropInitialAfterAlignProperty(), new InlineBoxAlignProperty(), new DominantBaselineProperty(),
            new TextHeight(), new ListStyleTypeProperty(), new ListStylePositionProperty(), new ListStyleImageProperty(),
            new WritingMode(), new TextCombineUpright(), new ObjectFitProperty(), new ImageOrientationProperty(),
            new ObjectPositionProperty(), new ImageResolutionProperty(), new TargetNameProperty(), new TargetNewProperty(),
            new TargetPositionProperty(), new TargetProperty(), new MarginRightProperty(), new MaskProperty(),
            new MarginTopProperty(), new AzimuthProperty(), new CueProperty(), new CueBeforeProperty(),
            new CueAfterProperty(), new Volume(), new VoiceFamily(), new ElevationProperty(),
            new OutlineOffsetProperty(), new OrderProperty(), new PauseAfterProperty(), new PaddingInlineProperty(),
            new PerspectiveProperty(), new SpeechRateProperty(), new ScrollbarProperty(), new Stress(),
            new SpeakNumeralProperty(), new OverflowBlockProperty(), new SpeakHeaderProperty(), new SpeakProperty(),
            new SpeakPunctuationProperty(), new RubyPositionProperty(), new QuotesProperty(), new PositionProperty(),
            new VoiceBalance(), new SpeakAsProperty(), new VoiceDuration(), new Zoom()
    };

    /**
     * Returns the shared static array wrapped by `ArrayUtils2.asList`, so repeated calls, even
     * from different instances, work with the same converter objects. It is an instance method, so
     * callers need a `ValueConverters` object, although the method reads no instance field.
     */
    public IndexedTermList<ValueConverter> getConverters() {
        return ArrayUtils2.asList(CONVERTERS);
    }
}
