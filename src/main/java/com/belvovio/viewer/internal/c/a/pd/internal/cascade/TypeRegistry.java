/*
 * Gathers the value parsers that the cascade can apply to a property into one list, keyed by
 * parser type so that each type is represented by one instance. Two static arrays hold parser
 * instances built when the class is initialized. The primary group is mostly SVG geometry,
 * painting, stroke, marker and font parsers. The much larger secondary group covers backgrounds,
 * borders, box model, text, flex, paging, columns, fonts, lists, speech and transitions. The
 * public entry point, getTypes, merges both arrays on its first call and prefers the secondary
 * instance whenever both arrays carry the same type. It caches the merged list in a static field,
 * and later calls return that field directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AlignContentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AlignItemsProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AlignSelfProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AlignmentAdjustProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AlignmentBaselineProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AllProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AlternativeTextProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.AzimuthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundAttachmentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundClipProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundImageProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundOriginProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundPositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundRepeatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BackgroundSizeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BaselineShiftProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderBottomColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderBottomLeftRadiusProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderBottomProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderBottomRightRadiusProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderBottomStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderBottomWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderCollapseProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderImageOutsetProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderImageProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderImageRepeatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderImageSliceProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderImageSourceProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderImageWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderLeftColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderLeftProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderLeftStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderLeftWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderRadiusProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderRightColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderRightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderRightStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderRightWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderSpacingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderTopColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderTopLeftRadiusProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderTopProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderTopRightRadiusProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderTopStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderTopWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BorderWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BottomProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BoxShadow;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BoxSizingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BreakAfter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BreakBefore;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.BreakInsideProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CaptionSideProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.Clear;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ClipPath;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ClipProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ClipRuleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColorInterpolationFilters;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColorInterpolationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColorProfileProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColorRenderingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnCount;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnFillProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnGapProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnRule;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnRuleColor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnRuleStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnRuleWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnSpanProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnWidth;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ColumnsProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ContentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CounterIncrementProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CounterResetProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CueAfter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CueBeforeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CueProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CursorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DirectionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DisplayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DominantBaselineProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DropInitialAfterAdjustProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DropInitialAfterAlignProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DropInitialBeforeAdjustProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DropInitialBeforeAlignProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DropInitialSizeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.DropInitialValueProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ElevationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.EmptyCellsProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.EnableBackgroundProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FillOpacityProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FillProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FillRuleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FilterProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexBasisProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexDirectionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexFlowProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexGrowProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexShrinkProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FlexWrapProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FloatProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FloodColor;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FloodOpacity;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontFamilyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontKerningProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontShorthandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontSize;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontSizeAdjustProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontStretch;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontSynthesis;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantAlternates;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantCaps;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantEastAsianProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantLigaturesProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantNumericProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantPositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontVariantProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.FontWeightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.GlyphOrientationHorizontalProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.GlyphOrientationVerticalProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.HangingPunctuationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.HeightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.HyphensProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ImageOrientationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ImageRenderingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ImageResolutionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.JustifyContentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.KerningProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LeftProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LetterSpacingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LightingColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LineBreakProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LineHeightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LineStackingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.LineStackingRubyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ListStyleImageProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ListStylePositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ListStyleShorthand;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ListStyleTypeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginBlockEndProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginBlockStartProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginBottomProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginInlineEndProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginInlineStartProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginLeftProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginRightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginShorthand;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarginTopProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarkerEndProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarkerMidProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarkerOffsetProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarkerProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarkerStartProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarksProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarqueeDirectionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarqueePlayCountProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarqueeSpeedProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MarqueeStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MaskProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MaxHeightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MaxWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MinHeightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.MinWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ObjectFitProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ObjectPositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OpacityProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OrderProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OrphansProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OutlineColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OutlineProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OutlineStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OutlineWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OverflowProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OverflowWrapProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OverflowXProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.OverflowYProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingBlockEndProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingBlockStartProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingBottomProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingInlineEndProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingInlineStartProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingLeftProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingRightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaddingTopProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PageBreakAfterProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PageBreakBeforeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PageBreakInsideProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PagePolicyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PageProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PageSizeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PaintOrderProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PauseAfterProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PauseBeforeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PauseProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PitchProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PitchRangeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PlayDuringProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PointerEventsProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.PositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.QuotesProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RestAfterProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RestBeforeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RestProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RichnessProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RubyAlignProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RubyOverhangProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RubyPositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RxProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.RyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SpeakAsProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SpeakHeaderProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SpeakNumeralProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SpeakProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SpeakPunctuationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SpeechRateProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SrcProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StopColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StopOpacityProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StressProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeDasharrayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeDashoffsetProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeLineJoinProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeLinecapProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeMiterLimitProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeOpacityProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.StrokeWidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SvgCx;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.SvgCy;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TabSizeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TableLayoutProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TargetNameProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TargetNewProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TargetPositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TargetProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextAlignLastProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextAlignProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextAnchorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextCombineUprightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextDecorationColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextDecorationLineProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextDecorationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextDecorationSkipProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextDecorationStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextEmphasisColorProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextEmphasisPositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextEmphasisProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextEmphasisStyleProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextHeightProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextIndentProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextJustifyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextOrientationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextOverflowProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextRenderingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextShadowProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextTransformProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TextUnderlinePositionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TopProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransformOriginProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransformProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransitionDelayProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransitionDurationProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransitionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransitionPropertyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.TransitionTimingFunctionProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.UnicodeBidiProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.VerticalAlignProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.VisibilityProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.VoiceBalanceProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.VoiceFamilyProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.VoicePitchProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.VolumeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WhiteSpaceProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WidowsProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WidthProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WordBreakProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WordSpacingProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WordWrapProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.WritingModeProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.XProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.YProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ZIndexProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.ZoomProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Type;

/**
 * Represents a registry of all available value parsers that can be applied on a
 * property.
 */
public class TypeRegistry {
    /**
     * Holds the merged parser list once getTypes has built it, and stays null until then; getTypes
     * uses the null state as its only signal to build. Nothing in this class clears it again, so
     * the list always reflects the two arrays as they were at the first getTypes call.
     */
    private static IGenericList<com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser> cachedList;

    /**
     * Primary parsers, each a separate instance built during class initialization. Many of these
     * types also appear in secondaryTypes, such as FontSize, DisplayProperty, Color2,
     * OpacityProperty and WritingModeProperty. getTypes registers the secondary copy of those
     * first and skips the instance here. Only types absent from secondaryTypes reach the merged
     * list from this array, for example SvgCx, XProperty, FillProperty, StrokeProperty,
     * MarkerProperty and TextAnchorProperty.
     */
    private static com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser[] primaryTypes = new com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser[]
    {
                    new FontShorthandProperty(), new FontFamilyProperty(), new FontSize(), new FontSizeAdjustProperty(),
                    new FontStretch(), new FontStyleProperty(), new FontVariantProperty(), new FontWeightProperty(),
                    new DirectionProperty(), new LetterSpacingProperty(), new TextDecorationProperty(),
                    new UnicodeBidiProperty(), new WordSpacingProperty(),
                    new SvgCx(), new SvgCy(), new XProperty(), new YProperty(), new RProperty(), new RxProperty(),
                    new RyProperty(),
                    new ClipProperty(), new Color2(),
                    new CursorProperty(), new DisplayProperty(), new OverflowProperty(), new VisibilityProperty(),
                    new ClipPath(), new ClipRuleProperty(), new MaskProperty(), new OpacityProperty(),
                    new EnableBackgroundProperty(),
                    new FilterProperty(), new FloodColor(), new FloodOpacity(), new LightingColorProperty(),
                    new StopColorProperty(), new StopOpacityProperty(), new PointerEventsProperty(),
                    new ColorInterpolationProperty(),
                    new ColorInterpolationFilters(),
                    new ColorProfileProperty(), new FillProperty(), new FillOpacityProperty(), new FillRuleProperty(),
                    new ImageRenderingProperty(), new MarkerProperty(), new MarkerEndProperty(),
                    new MarkerMidProperty(), new MarkerStartProperty(), new PaintOrderProperty(),
                    new ColorRenderingProperty(), new StrokeProperty(), new StrokeDashoffsetProperty(),
                    new StrokeLinecapProperty(), new StrokeLineJoinProperty(), new StrokeMiterLimitProperty(),
                    new StrokeOpacityProperty(), new StrokeWidthProperty(), new StrokeDasharrayProperty(),
                    new TextRenderingProperty(), new AlignmentBaselineProperty(), new BaselineShiftProperty(),
                    new DominantBaselineProperty(), new GlyphOrientationHorizontalProperty(),
                    new GlyphOrientationVerticalProperty(),
                    new KerningProperty(),
                    new TextAnchorProperty(), new WritingModeProperty() };

    /**
     * Secondary parsers, walked before primaryTypes, so the instance here is kept for every type
     * this array shares with the primary one. Adding a parser class here that already exists in
     * primaryTypes replaces the primary instance in the merged list. Adding a class that exists in
     * neither array simply extends the list. Blank lines only group related properties; within one
     * array, position matters only if a type is listed twice, because the earlier entry would be
     * the one registered.
     */
    private static com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser[] secondaryTypes = new com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser[]
    {
                    new BackgroundProperty(), new BackgroundAttachmentProperty(),
                    new BackgroundColorProperty(), new BackgroundPositionProperty(), new BackgroundRepeatProperty(),
                    new BackgroundImageProperty(), new BackgroundClipProperty(), new BackgroundSizeProperty(),
                    new BackgroundOriginProperty(), new BorderImageOutsetProperty(), new BorderImageRepeatProperty(),
                    new BorderImageProperty(),

                    new BorderProperty(), new BorderColorProperty(), new BorderTopColorProperty(),
                    new BorderRightColorProperty(), new BorderBottomColorProperty(), new BorderLeftColorProperty(),
                    new BorderStyleProperty(), new BorderTopStyleProperty(), new BorderRightStyleProperty(),
                    new BorderBottomStyleProperty(), new BorderLeftStyleProperty(), new BorderWidth(), new BorderTopWidth(),
                    new BorderRightWidthProperty(), new BorderBottomWidthProperty(), new BorderLeftWidthProperty(),
                    new BorderTopProperty(), new BorderRightProperty(), new BorderBottomProperty(),
                    new BorderLeftProperty(), new BorderCollapseProperty(), new BorderSpacingProperty(),
                    new BorderImageSliceProperty(),

                    new BorderTopLeftRadiusProperty(), new BorderTopRightRadiusProperty(),
                    new BorderBottomRightRadiusProperty(), new BorderBottomLeftRadiusProperty(), new BorderRadiusProperty(),
                    new BoxShadow(), new BorderImageSourceProperty(), new BorderImageWidthProperty(),

                    new TopProperty(), new RightProperty(), new BottomProperty(), new LeftProperty(),
                    new ZIndexProperty(),

                    new PositionProperty(), new DisplayProperty(), new BoxSizingProperty(), new Clear(), new FloatProperty(),

                    new MarginShorthand(), new MarginTopProperty(), new MarginRightProperty(), new MarginBottomProperty(),
                    new MarginLeftProperty(), new MarginBlockStartProperty(),
                    new MarginInlineStartProperty(), new MarginInlineEndProperty(), new MarginBlockEndProperty(),

                    new PaddingProperty(), new PaddingTopProperty(), new PaddingRightProperty(),
                    new PaddingBottomProperty(), new PaddingLeftProperty(),
                    new PaddingBlockStartProperty(), new PaddingBlockEndProperty(),
                    new PaddingInlineStartProperty(), new PaddingInlineEndProperty(),

                    new HeightProperty(), new WidthProperty(), new MaxWidthProperty(), new MaxHeightProperty(),
                    new MinWidthProperty(), new MinHeightProperty(),

                    new VisibilityProperty(), new OverflowXProperty(), new OverflowYProperty(), new OverflowProperty(),
                    new ClipProperty(), new TransformProperty(), new TransformOriginProperty(),

                    new DirectionProperty(), new LetterSpacingProperty(), new LineBreakProperty(),
                    new WordBreakProperty(), new WordSpacingProperty(), new WhiteSpaceProperty(),
                    new TextAlignProperty(),

                    new TextDecorationProperty(), new TextDecorationLineProperty(), new TextDecorationStyleProperty(),
                    new TextDecorationColorProperty(), new TextDecorationSkipProperty(), new UnicodeBidiProperty(),
                    new TextIndentProperty(), new TextJustifyProperty(), new TextEmphasisColorProperty(),
                    new TextEmphasisPositionProperty(),
                    new TextEmphasisStyleProperty(), new TextEmphasisProperty(), new HangingPunctuationProperty(),
                    new WordWrapProperty(),


                    new OverflowWrapProperty(), new TextShadowProperty(), new TextTransformProperty(),
                    new TextUnderlinePositionProperty(), new TextOrientationProperty(),


                    new TextAlignLastProperty(), new TabSizeProperty(), new HyphensProperty(),

                    new TextOverflowProperty(),

                    new LineHeightProperty(),

                    new VerticalAlignProperty(),

                    new CaptionSideProperty(), new EmptyCellsProperty(),

                    new TableLayoutProperty(),
                    new AlignContentProperty(), new FlexDirectionProperty(),
                    new FlexWrapProperty(), new FlexFlowProperty(),
                    new OrderProperty(), new FlexGrowProperty(), new FlexShrinkProperty(),
                    new JustifyContentProperty(), new AlignItemsProperty(), new FlexProperty(), new FlexBasisProperty(),
                    new AlignSelfProperty(), new Color2(), new OpacityProperty(),

                    new OrphansProperty(), new WidowsProperty(), new PageBreakBeforeProperty(), new PageBreakAfterProperty(),
                    new PageBreakInsideProperty(), new PageSizeProperty(), new BreakInsideProperty(), new BreakAfter(),
                    new BreakBefore(),

                    new ColumnsProperty(), new ColumnFillProperty(), new ColumnGapProperty(), new ColumnCount(),
                    new ColumnSpanProperty(),
                    new ColumnWidth(), new ColumnRule(), new ColumnRuleColor(), new ColumnRuleStyle(),
                    new ColumnRuleWidth(),

                    new MarqueeDirectionProperty(), new MarqueeStyleProperty(), new MarqueeSpeedProperty(),
                    new MarqueePlayCountProperty(), new CursorProperty(),

                    new OutlineColorProperty(), new OutlineStyleProperty(), new OutlineWidthProperty(),
                    new OutlineProperty(),

                    new FontWeightProperty(), new FontVariantProperty(), new FontVariantAlternates(),
                    new FontVariantCaps(), new FontVariantEastAsianProperty(), new FontVariantLigaturesProperty(),
                    new FontVariantNumericProperty(), new FontVariantPositionProperty(), new FontStyleProperty(),
                    new FontStretch(), new FontKerningProperty(), new FontSize(), new FontFamilyProperty(),
                    new SrcProperty(), new FontSizeAdjustProperty(), new FontShorthandProperty(),
                    new FontSynthesis(),

                    new ListStyleImageProperty(), new ListStylePositionProperty(), new ListStyleTypeProperty(),
                    new ListStyleShorthand(),

                    new ContentProperty(), new AlternativeTextProperty(), new QuotesProperty(),

                    new CounterIncrementProperty(), new CounterResetProperty(), new PagePolicyProperty(),

                    new AlignmentAdjustProperty(), new BaselineShiftProperty(),
                    new DropInitialAfterAdjustProperty(), new DropInitialBeforeAdjustProperty(),
                    new DropInitialSizeProperty(),
                    new DropInitialValueProperty(), new AlignmentBaselineProperty(),
                    new DropInitialBeforeAlignProperty(), new DropInitialAfterAlignProperty(),

                    new DominantBaselineProperty(), new TextHeightProperty(),

                    new LineStackingRubyProperty(), new LineStackingProperty(), new WritingModeProperty(),

                    new TextCombineUprightProperty(), new ObjectFitProperty(), new ImageOrientationProperty(),
                    new ObjectPositionProperty(),

                    new ImageResolutionProperty(),

                    new TargetNameProperty(), new TargetNewProperty(), new TargetPositionProperty(),
                    new TargetProperty(),

                    new RubyAlignProperty(), new RubyPositionProperty(), new RubyOverhangProperty(),

                    new AzimuthProperty(), new CueProperty(), new CueBeforeProperty(), new CueAfter(),
                    new VolumeProperty(),
                    new VoiceFamilyProperty(), new ElevationProperty(), new PauseProperty(),
                    new PauseBeforeProperty(), new PauseAfterProperty(), new PitchRangeProperty(),
                    new PlayDuringProperty(), new SpeechRateProperty(), new RichnessProperty(),
                    new StressProperty(), new SpeakHeaderProperty(), new PitchProperty(), new SpeakNumeralProperty(),
                    new SpeakProperty(), new SpeakPunctuationProperty(), new RestProperty(), new RestAfterProperty(),
                    new RestBeforeProperty(), new VoiceBalanceProperty(), new SpeakAsProperty(),

                    new VoicePitchProperty(),

                    new ZoomProperty(),

                    new AllProperty(),

                    new TransitionDelayProperty(), new TransitionDurationProperty(), new TransitionPropertyProperty(),
                    new TransitionTimingFunctionProperty(),
                    new TransitionProperty(),
                    new MarksProperty(), new MarkerOffsetProperty(), new PageProperty() };

    /**
     * Returns the merged parser list, building it only when the cache is still null and otherwise
     * handing back the cached object. The result holds one parser for each distinct type found in
     * either array. A type present in both arrays is represented by its secondaryTypes instance.
     * The list is created from dictionary.getValues(), so its order is whatever order that
     * dictionary reports its values in, not necessarily the order written in the arrays.
     */
    public static IGenericList<com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser> getTypes() {
        // This null test is what makes the build run once: the block ends by assigning cachedList,
        // and every later call skips straight to the return.
        if (cachedList == null) {
            // The dictionary is the de-duplication device: keys are parser types and values are
            // the instance chosen for that type. It is local to this call and cachedList is
            // assigned only after both passes finish. If anything in the loops throws, cachedList
            // stays null and the next call starts a fresh build.
            com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<Type, com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser> dictionary = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary<Type, com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser>();

            // Secondary parsers are registered first; only the first parser of each type is kept.
            for (com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser parser : secondaryTypes) {
                // Keying on the parser's type rather than on the instance is what lets two
                // separate objects of one parser class, such as the Color2 created in each array,
                // fall into the same dictionary slot.
                Type type = ObjectExtensions.getType(parser);
                // The containsKey test comes before addItem, so a type seen again is ignored and
                // the first instance stays registered. The code never depends on how addItem would
                // treat a key that is already present.
                if (!dictionary.containsKey(type)) {
                    // Stores this secondary instance as the parser for its type; later sightings
                    // of the same type, including those in the primary pass, leave it in place.
                    dictionary.addItem(type, parser);
                }
            }

            // Runs after the secondary pass, so it can only add types that pass did not register.
            // Color2 is in both arrays: the secondary pass stores its instance, containsKey is
            // true here, and the primary Color2 is dropped. SvgCx is only in primaryTypes, so its
            // key is absent and this pass adds it. Swapping the two loops would make the primary
            // instance win for every shared type.
            for (com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser parser : primaryTypes) {
                // Same type lookup as in the secondary pass, so keys from both arrays are
                // comparable in one dictionary.
                Type type = ObjectExtensions.getType(parser);
                // A true containsKey here means the secondary array already supplied this type,
                // and the primary instance is discarded.
                if (!dictionary.containsKey(type)) {
                    // Reached only for types that appear solely in primaryTypes.
                    dictionary.addItem(type, parser);
                }
            }

            // Creates the list from the dictionary's values and stores it in the static cache as
            // the final step. cachedList therefore becomes non-null only after both passes have
            // completed.
            cachedList = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List<com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser>(
                dictionary.getValues());
        }

        // After the first call this is the same object every time, so all callers share one list
        // rather than receiving their own copy.
        return cachedList;
    }
}
