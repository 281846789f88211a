/*
 * Maps value types to converter objects and uses those converters to turn text into typed values
 * and typed values back into text. A single static Hashtable holds the mapping. Its keys are the
 * TypeDescriptor that TypeHelper derives from a Class. It is filled on first use inside the
 * synchronized getHandlers and then returned unchanged on every later call. getHandler and
 * getSyncHandler turn a Class into its descriptor and fetch the converter, while deserialize and
 * serialize go through getSyncHandler and then call the converter's parse or format. Callers need
 * no set call order, because every entry point reaches the map through getHandlers, which builds
 * it when still absent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import java.util.Hashtable;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields.TagTypeC;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.imaging.internal.enums.AlignItems;
import com.belvovio.viewer.internal.imaging.internal.enums.Alignment;
import com.belvovio.viewer.internal.imaging.internal.enums.AlignmentBaseline;
import com.belvovio.viewer.internal.imaging.internal.enums.AnimationDirection;
import com.belvovio.viewer.internal.imaging.internal.enums.AnimationFillMode;
import com.belvovio.viewer.internal.imaging.internal.enums.AnimationPlayState;
import com.belvovio.viewer.internal.imaging.internal.enums.AzimuthValue;
import com.belvovio.viewer.internal.imaging.internal.enums.BackgroundAttachment;
import com.belvovio.viewer.internal.imaging.internal.enums.BlendMode;
import com.belvovio.viewer.internal.imaging.internal.enums.BorderCollapseValue;
import com.belvovio.viewer.internal.imaging.internal.enums.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ByteOrder;
import com.belvovio.viewer.internal.imaging.internal.enums.CapStyle;
import com.belvovio.viewer.internal.imaging.internal.enums.CellAlignment;
import com.belvovio.viewer.internal.imaging.internal.enums.CodeVisibility;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet8;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet80;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet81;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet82;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet83;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet84;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet85;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet86;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet87;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet89;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet9;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet90;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet91;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet92;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet93;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet94;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet95;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet96;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet97;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet98;
import com.belvovio.viewer.internal.imaging.internal.enums.ConstantSet99;
import com.belvovio.viewer.internal.imaging.internal.enums.Dithering;
import com.belvovio.viewer.internal.imaging.internal.enums.Direction;
import com.belvovio.viewer.internal.imaging.internal.enums.DashStyle;
import com.belvovio.viewer.internal.imaging.internal.enums.DominantBaseline;
import com.belvovio.viewer.internal.imaging.internal.enums.FillRule;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.FlexDirection;
import com.belvovio.viewer.internal.imaging.internal.enums.FlipMode;
import com.belvovio.viewer.internal.imaging.internal.enums.FontSizeKeyword;
import com.belvovio.viewer.internal.imaging.internal.enums.Gradient;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum10;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum32;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum33;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum34;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum36;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum37;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum38;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum39;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImagingEnum4;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum55;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum56;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum57;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum58;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum59;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum6;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum61;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum62;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum63;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum64;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum65;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum66;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum67;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum68;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum69;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum70;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum71;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum73;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum74;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum75;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum76;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum77;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum78;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum79;
import com.belvovio.viewer.internal.imaging.internal.enums.ImagingEnum7;
import com.belvovio.viewer.internal.imaging.internal.enums.InputMode;
import com.belvovio.viewer.internal.imaging.internal.enums.Interpolation;
import com.belvovio.viewer.internal.imaging.internal.enums.JoinStyle;
import com.belvovio.viewer.internal.imaging.internal.enums.Justification;
import com.belvovio.viewer.internal.imaging.internal.enums.JustifyContent;
import com.belvovio.viewer.internal.imaging.internal.enums.LayerOrder;
import com.belvovio.viewer.internal.imaging.internal.enums.LayoutMode;
import com.belvovio.viewer.internal.imaging.internal.enums.LengthUnit;
import com.belvovio.viewer.internal.imaging.internal.enums.LineStyle;
import com.belvovio.viewer.internal.imaging.internal.enums.NoneAllValue;
import com.belvovio.viewer.internal.imaging.internal.enums.NumberingMode;
import com.belvovio.viewer.internal.imaging.internal.enums.OpenCloseValue;
import com.belvovio.viewer.internal.imaging.internal.enums.OpenTarget;
import com.belvovio.viewer.internal.imaging.internal.enums.PaddingMode;
import com.belvovio.viewer.internal.imaging.internal.enums.Precision2;
import com.belvovio.viewer.internal.imaging.internal.enums.Position2;
import com.belvovio.viewer.internal.imaging.internal.enums.PositionValue;
import com.belvovio.viewer.internal.imaging.internal.enums.Quality;
import com.belvovio.viewer.internal.imaging.internal.enums.RenderMode;
import com.belvovio.viewer.internal.imaging.internal.enums.RepeatMode;
import com.belvovio.viewer.internal.imaging.internal.enums.ResizeFilter;
import com.belvovio.viewer.internal.imaging.internal.enums.Rotation2;
import com.belvovio.viewer.internal.imaging.internal.enums.ScanMode;
import com.belvovio.viewer.internal.imaging.internal.enums.Selection;
import com.belvovio.viewer.internal.imaging.internal.enums.SortOrder;
import com.belvovio.viewer.internal.imaging.internal.enums.Smoothing;
import com.belvovio.viewer.internal.imaging.internal.enums.Speed;
import com.belvovio.viewer.internal.imaging.internal.enums.SpellingMode;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListA;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAH;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAK;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAM;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListAO;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListB;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListC;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListG;
import com.belvovio.viewer.internal.imaging.internal.enums.TagListP;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.TextDecorationStyle;
import com.belvovio.viewer.internal.imaging.internal.enums.TextDirection;
import com.belvovio.viewer.internal.imaging.internal.enums.TextRenderingMode;
import com.belvovio.viewer.internal.imaging.internal.enums.Transparency;
import com.belvovio.viewer.internal.imaging.internal.enums.VerticalAlignValue;
import com.belvovio.viewer.internal.imaging.internal.enums.Visibility;
import com.belvovio.viewer.internal.imaging.internal.tiff.PseudoSelector;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff.TiffGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.Orientation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.Orientation2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.TypeHelper;

/**
 * Holder with only static members: the private constructor at the end blocks instances, and the
 * one static map below is the only state, shared by every caller in the process.
 */
public final class HandlerRegistry {
  /**
   * Null until the first getHandlers call, then one map for as long as the class stays loaded. It
   * is private and read only inside the synchronized getHandlers, so access to it is guarded by
   * the class monitor. Values are raw ValueConverter, so converters of any type parameter share
   * the map and every lookup hands back an unchecked generic. Hashtable rejects null keys and
   * values, so a null descriptor from TypeHelper would throw NullPointerException at put or get.
   */
  private static Hashtable<TypeDescriptor, ValueConverter> handlers;

  /**
   * Converts the class to its descriptor and returns the matching converter, or null when no entry
   * matches, because Hashtable.get yields null for a missing key. This method holds no lock
   * itself, but getHandlers does, so a first call can block while another thread builds the map.
   * The bound here is CloneableBase<T> rather than the CssValue bound of the other lookup; the
   * body is otherwise the same as getSyncHandler.
   */
  public static <T extends CloneableBase<T>> ValueConverter<T> getHandler(Class<T> type) {
    // Hashtable finds keys by equals and hashCode, not identity, so this descriptor must be equal
    // to the one computed for the same class while the map was built; both come from the same
    // TypeHelper.getTypeDescriptor call.
    TypeDescriptor descriptor = TypeHelper.getTypeDescriptor(type);
    // The raw converter from the map is returned as ValueConverter<T> with no runtime check, so
    // nothing here confirms that the stored converter handles T; a mismatch would only surface
    // later as a ClassCastException where a result is used as T.
    return getHandlers().get(descriptor);
  }

  /**
   * Same lookup as getHandler, but static synchronized, so it holds the class monitor for the
   * whole call. getHandlers locks that same monitor, and Java monitors are reentrant, so the
   * nested call proceeds without deadlock. Every lookup made by deserialize and serialize is
   * therefore serialized with all other synchronized static calls on the class. T has the raw
   * CssValue bound here, while its two callers use CssValue<T>.
   */
  public static synchronized <T extends CssValue> ValueConverter<T> getSyncHandler(Class<T> type) {
    TypeDescriptor descriptor = TypeHelper.getTypeDescriptor(type);
    return getHandlers().get(descriptor);
  }

  /**
   * Parses text into a value of the given type with the registered converter. Example:
   * deserialize(text, Direction.class) computes the descriptor for Direction, finds the
   * DirectionConverter stored during the build and returns its parse(text). A type with no entry
   * yields a null converter, so the parse call then throws NullPointerException; callers must pass
   * a registered type. How empty, null or malformed text is handled is decided by the converter's
   * parse, not here.
   */
  public static <T extends CssValue<T>> T deserialize(String text, Class<T> type) {
    // parse on the raw converter returns Object, and the (T) cast is unchecked under erasure, so a
    // converter returning another type is not caught here but where the caller first uses the
    // result as T.
    return (T)getSyncHandler(type).parse(text);
  }

  /**
   * Formats a value into text, the reverse of deserialize, with the converter chosen by the type
   * argument and never by the value's own class. The value goes to format as given, so the outcome
   * for null is decided by format alone. As with deserialize, an unregistered type makes the
   * format call throw NullPointerException.
   */
  public static <T extends CssValue<T>> String serialize(T value, Class<T> type) {
    return getSyncHandler(type).format(value);
  }

  // Lazily builds the map from each value type to the converter that parses and formats it.
  private static synchronized Hashtable<TypeDescriptor, ValueConverter> getHandlers() {
    // Check and fill both run under the class monitor, so concurrent first calls build the map
    // only once. The first thread fills it while the others wait, and they then find the field
    // non-null and return that same instance.
    if (handlers == null) {
      // The field is assigned before the puts, but every read of it happens inside this
      // synchronized method, so no other thread can reach the map until the whole fill has
      // finished.
      handlers = new Hashtable<>();
      // Each put pairs the descriptor computed for one class with a freshly constructed converter.
      // That single instance is then returned to every caller asking for the type, from any
      // thread, for as long as the class stays loaded.
      handlers.put(TypeHelper.getTypeDescriptor(CapStyle.class), new FontSizeKeywordConverter());
      handlers.put(TypeHelper.getTypeDescriptor(AzimuthValue.class), new AzimuthConverter());
      handlers.put(TypeHelper.getTypeDescriptor(BackgroundAttachment.class), new BackgroundAttachmentConverter());
      handlers.put(TypeHelper.getTypeDescriptor(PositionValue.class), new PositionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(BorderCollapseValue.class), new BorderCollapseConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Rotation2.class), new BorderStyleConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Visibility.class), new CaptionSideConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Justification.class), new ClearConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Direction.class), new DirectionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListAH.class), new VisibilityConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(Precision2.class), new FloatConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Smoothing.class), new FontStyleConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum65.class), new ListStylePositionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum75.class), new OverflowConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum78.class), new PageBreakConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Position2.class), new PositionConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(LayoutMode.class), new LayoutModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListP.class), new TextAlignConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet90.class), new ConstantSet90Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet96.class), new ConstantSet96Converter());
      handlers.put(TypeHelper.getTypeDescriptor(LengthUnit.class), new LengthUnitConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum34.class), new ImagingEnum34Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum4.class), new ImagingEnum4Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum6.class), new ImagingEnum6Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum33.class), new ImagingEnum33Converter());
      handlers.put(TypeHelper.getTypeDescriptor(LineStyle.class), new SmallCapsConverter());
      handlers.put(TypeHelper.getTypeDescriptor(FillRule.class), new FontWeightConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum32.class), new ImagingEnum32Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum66.class), new ListStyleTypeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet81.class), new TextDecorationLineConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet94.class), new UnicodeBidiConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet95.class), new VerticalAlignConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet99.class), new WhiteSpaceConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum73.class), new MediaTypeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum10.class), new ScriptPositionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(FontSizeKeyword.class), new FontSizeKeywordConverter2());
      // A nested member type is keyed the same way as a top-level one, through the descriptor of
      // its own Class object, and is looked up by passing that nested class to the lookup methods.
      handlers.put(TypeHelper.getTypeDescriptor(TagTypeC.TileMode.class), new TileModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(RepeatMode.class), new RepeatModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(NumberingMode.class), new NumberingModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(CodeVisibility.class), new CodeVisibilityConverter());
      handlers.put(TypeHelper.getTypeDescriptor(SpellingMode.class), new SpellingModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Speed.class), new SpeedConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet98.class), new ConstantSet98Converter());
      handlers.put(TypeHelper.getTypeDescriptor(SortOrder.class), new GenderConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ScanMode.class), new BorderWidthConverter());
      handlers.put(TypeHelper.getTypeDescriptor(PseudoSelector.class), new PseudoSelectorConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet83.class), new TextDecorationStyleConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet82.class), new ShapeBoundaryConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet84.class), new TextUnderlinePositionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet85.class), new EmphasisMarkConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum57.class), new ImagingEnum57Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum77.class), new WordBreakConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum58.class), new ImagingEnum58Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum61.class), new ImagingEnum61Converter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListAO.class), new TextAlignLastConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet87.class), new TextJustifyConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet89.class), new WhiteSpaceCollapseConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet91.class), new ConstantSet91Converter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListA.class), new WordBreakConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListC.class), new WritingModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TextDecorationStyle.class), new TextOrientationConverter());
      handlers.put(TypeHelper.getTypeDescriptor(InputMode.class), new InputModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TextRenderingMode.class), new TextRenderingConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Interpolation.class), new InterpolationConverter());
      handlers.put(TypeHelper.getTypeDescriptor(FlipMode.class), new BorderRepeatConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum76.class), new ScrollBehaviorConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum55.class), new AlignmentConverter());
      // Hashtable.put replaces the value stored under an equal key. If two classes in this block
      // ever produced equal descriptors, the later put would win and the earlier converter could
      // no longer be reached. The order of the puts matters only in that case.
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum56.class), new ImagingEnum56Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum69.class), new PageMarginBoxConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum70.class), new SpeedConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum71.class), new MarqueeBehaviorConverter());
      handlers.put(TypeHelper.getTypeDescriptor(AnimationDirection.class), new AnimationDirectionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet92.class), new ConstantSet92Converter());
      handlers.put(TypeHelper.getTypeDescriptor(AnimationFillMode.class), new AnimationFillModeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(AnimationPlayState.class), new AnimationPlayStateConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Orientation.class), new OrientationConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Orientation2.class), new Orientation2Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum68.class), new CursorConverter());
      handlers.put(TypeHelper.getTypeDescriptor(OpenCloseValue.class), new OpenCloseConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListG.class), new VisibilityConverter3());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet80.class), new PositionKeywordConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet93.class), new ConstantSet93Converter());
      handlers.put(TypeHelper.getTypeDescriptor(Dithering.class), new BackgroundOriginConverter());
      handlers.put(TypeHelper.getTypeDescriptor(FlexDirection.class), new FlexDirectionConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Quality.class), new FlexWrapConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ByteOrder.class), new ByteOrderConverter());
      handlers.put(TypeHelper.getTypeDescriptor(JustifyContent.class), new JustifyContentConverter());
      handlers.put(TypeHelper.getTypeDescriptor(AlignItems.class), new AlignItemsConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Alignment.class), new ObjectFitConverter());
      handlers.put(TypeHelper.getTypeDescriptor(JoinStyle.class), new PositionKeywordConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum37.class), new ImagingEnum37Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum38.class), new ImagingEnum38Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum39.class), new ImagingEnum39Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum74.class), new ObjectFitConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(NoneAllValue.class), new NoneAllConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Selection.class), new ColumnFillConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum7.class), new DominantBaselineConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum64.class), new ImagingEnum64Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum62.class), new ImagingEnum62Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum63.class), new ImagingEnum63Converter());
      handlers.put(TypeHelper.getTypeDescriptor(AlignmentBaseline.class), new AlignmentBaselineConverter());
      handlers.put(TypeHelper.getTypeDescriptor(VerticalAlignValue.class), new VerticalAlignConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(DominantBaseline.class), new DominantBaselineConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum36.class), new ImagingEnum36Converter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListAM.class), new TagListAMConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet8.class), new DominantBaselineConverter3());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet9.class), new DominantBaselineConverter4());
      handlers.put(TypeHelper.getTypeDescriptor(PaddingMode.class), new FontStretchConverter());
      handlers.put(TypeHelper.getTypeDescriptor(DashStyle.class), new FontAlternatesConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum67.class), new ImagingEnum67Converter());
      handlers.put(TypeHelper.getTypeDescriptor(CellAlignment.class), new FontVariantCapsConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TextDirection.class), new EastAsianVariantConverter());
      handlers.put(TypeHelper.getTypeDescriptor(BlendMode.class), new LigaturesConverter());
      handlers.put(TypeHelper.getTypeDescriptor(RenderMode.class), new NumericVariantConverter());
      handlers.put(TypeHelper.getTypeDescriptor(Transparency.class), new ScriptPositionConverter2());
      handlers.put(TypeHelper.getTypeDescriptor(Gradient.class), new PageSizeConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum79.class), new PageOrientationConverter());
      // Like the other nested key above, this entry is found only when callers pass the nested
      // class itself, since the descriptor is computed from that exact Class object.
      handlers.put(TypeHelper.getTypeDescriptor(TiffGroup.CounterSystem.class), new CounterSystemConverter());
      handlers.put(TypeHelper.getTypeDescriptor(TagListB.class), new WordWrapConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ResizeFilter.class), new BreakConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet97.class), new ConstantSet97Converter());
      handlers.put(TypeHelper.getTypeDescriptor(ConstantSet86.class), new TextSizeAdjustConverter());
      handlers.put(TypeHelper.getTypeDescriptor(LayerOrder.class), new LayerOrderConverter());
      handlers.put(TypeHelper.getTypeDescriptor(OpenTarget.class), new OpenTargetConverter());
      handlers.put(TypeHelper.getTypeDescriptor(BrowsingContext.class), new BrowsingContextConverter());
      handlers.put(TypeHelper.getTypeDescriptor(ImagingEnum59.class), new ImagingEnum59Converter());
      // Registration happens only in this null branch: once the map exists the branch never runs
      // again, and no method in the class adds or removes entries afterwards. A new type therefore
      // needs its put placed here to be found by any lookup.
      handlers.put(TypeHelper.getTypeDescriptor(TagListAK.class), new TagListAKConverter());
    }

    // Returns the shared map itself rather than a copy, so the lookups read the live entries.
    // After the build, no code in the class writes to the map again.
    return handlers;
  }

  /**
   * Private, empty constructor: the class has only static members, and no code outside it can
   * create an instance.
   */
  private HandlerRegistry() {}
}
