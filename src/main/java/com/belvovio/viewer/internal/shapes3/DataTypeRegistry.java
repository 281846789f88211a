/*
 * Maps shape-format objects to their effective-data views and answers two yes/no questions about
 * them. wrap picks a factory by comparing the requested Class with each supported type in turn,
 * casts info to the matching format type and returns that factory's result. needsPadding and
 * needsClipping instead test the runtime type of info in a fixed order and delegate to a per-type
 * check. No state is kept between calls.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class DataTypeRegistry {
  /**
   * The value is cast to ShapeInfo before dispatch and the result is cast to TEffectiveData
   * without a check, which generics erase. A wrong value type throws ClassCastException here,
   * while a wrong result type only fails where the caller uses it.
   */
  public static <TLocalData, TEffectiveData extends ObjectBase<TLocalData, TEffectiveData>> TEffectiveData resolve(
      Class<TEffectiveData> type, TLocalData value) {
    return (TEffectiveData) wrap(type, (ShapeInfo) value);
  }

  /**
   * Matching uses == on Class objects, so only the exact listed classes are recognised and a
   * subclass passed as type falls through to null. Each branch also requires info to be the paired
   * format type, e.g. TextStyle3.class needs a PortionFormat, or the cast throws.
   */
  public static EffectiveDataBase wrap(Class type, ShapeInfo info) {
    if (type == BackgroundFill.class) {
      return BackgroundFill.resolveFill((DocumentElement) info);
    } else if (type == TextStyle6.class) {
      return TextStyle6.fromBulletFormat((TextBulletFormat) info);
    } else if (type == EffectsState.class) {
      return EffectsState.of((CellFormat2) info);
    } else if (type == ChartPortionEffectiveData.class) {
      return ChartPortionEffectiveData.forPortion((SeriesDataLabels) info);
    } else if (type == LineItemLayout.class) {
      return LineItemLayout.getInstance((ColumnTag) info);
    } else if (type == FormatSet.class) {
      return FormatSet.resolve((EffectFormatImpl) info);
    } else if (type == FillFormatEffectiveData.class) {
      return FillFormatEffectiveData.resolveFillFormat((FillFormat3) info);
    } else if (type == StrokeStyle.class) {
      return StrokeStyle.resolveFor((LineFormat4) info);
    } else if (type == ParagraphProperties.class) {
      return ParagraphProperties.fromContext((ParagraphFormat3) info);
    } else if (type == TextStyle3.class) {
      return TextStyle3.fromContext((PortionFormat) info);
    } else if (type == RowStateHandler.class) {
      return RowStateHandler.resolve((RowFormat) info);
    } else if (type == PropertyStateHandler.class) {
      return PropertyStateHandler.getInstance((ShapeNode6) info);
    } else if (type == TextFrameFormat.class) {
      return TextFrameFormat.fromParent((TextFrameFormat2) info);
    } else if (type == LevelSet.class) {
      return LevelSet.resolve((TextStyle5) info);
    } else if (type == ShapeStyle2.class) {
      return ShapeStyle2.fromThreeDFormat((ThreeDFormat) info);
    }

    return null;
  }

  /**
   * The first matching type check decides, so the order of the branches matters if info matches
   * more than one of them. ColumnTag and RowFormat always need padding, and any other type never
   * does.
   */
  public static boolean needsPadding(ShapeInfo info) {
    if (TypeUtil.isInstance(info, CellFormat2.class)) {
      return EffectsState.hasAnyEffect(TypeUtil.cast(info, CellFormat2.class));
    } else if (TypeUtil.isInstance(info, ColumnTag.class) || TypeUtil.isInstance(info, RowFormat.class)) {
      return true;
    } else if (TypeUtil.isInstance(info, ParagraphFormat3.class)) {
      return ParagraphProperties.needsCustomStyle(TypeUtil.cast(info, ParagraphFormat3.class));
    }

    return false;
  }

  /**
   * Types not listed here, including CellFormat2 and ParagraphFormat3, always report false.
   */
  public static boolean needsClipping(ShapeInfo info) {
    if (TypeUtil.isInstance(info, PortionFormat.class)) {
      return TextStyle3.hasEffects((PortionFormat) info);
    } else if (TypeUtil.isInstance(info, SeriesDataLabels.class)) {
      return ChartPortionEffectiveData.hasOverrides((SeriesDataLabels) info);
    } else if (TypeUtil.isInstance(info, ColumnTag.class)) {
      return LineItemLayout.hasLines((ColumnTag) info);
    } else if (TypeUtil.isInstance(info, RowFormat.class)) {
      return RowStateHandler.hasRowState((RowFormat) info);
    } else if (TypeUtil.isInstance(info, ShapeNode6.class)) {
      return PropertyStateHandler.hasPendingState((ShapeNode6) info);
    } else if (TypeUtil.isInstance(info, FillFormat3.class)) {
      return FillFormatEffectiveData.isStyleReference((FillFormat3) info);
    } else if (TypeUtil.isInstance(info, LineFormat4.class)) {
      return StrokeStyle.hasCustomOptions((LineFormat4) info);
    }

    return false;
  }
}
