/*
 * Provides one shared converter object per constant type, found by the type's class. getHandler
 * turns the class into a TypeDescriptor with TypeHelper.typeOf and reads it from the table that
 * getHandlers returns. getHandlers builds the static table on its first call and hands back the
 * same table on every later call. Both methods are static synchronized on the class, so the table
 * is built once under the class lock and no call order is needed: the first lookup fills it. A
 * class with no entry yields null rather than an error.
 */
package com.belvovio.viewer.internal.c.a.cd.g.converters2;

import com.belvovio.viewer.internal.c.a.cd.g.constants.AlignmentBaseline;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AlignmentBaselineValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AnimationDirection;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AnimationFillMode;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AnimationPlayState;
import com.belvovio.viewer.internal.c.a.cd.g.constants.AutoSizeValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundAttachment;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundClip;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.BackgroundMixValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundOrigin;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundPosition;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BackgroundPosition2;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BaselinePositionValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BeforeEdgeBaselineValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BorderCollapse;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BorderStyle;
import com.belvovio.viewer.internal.c.a.cd.g.constants.BorderWidth;
import com.belvovio.viewer.internal.c.a.cd.g.constants.CaptionSide;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Clear;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ColumnFill;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ColumnSpan;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ContentAlign;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.CounterSystemValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.CssFloat;
import com.belvovio.viewer.internal.c.a.cd.g.constants.CssUnit;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Cursor;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Direction;
import com.belvovio.viewer.internal.c.a.cd.g.constants.DisplayValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.DominantBaselineValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet01;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet02;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet03;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet04;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet05;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet06;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet07;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet08;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet09;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet10;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet11;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet12;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet13;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet14;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet15;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet16;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet17;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet18;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet19;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet20;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.EnumSet21;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet22;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet23;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet24;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet25;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet27;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet28;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet29;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet30;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet31;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet32;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet33;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet34;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet35;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet36;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet37;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet38;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet39;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet40;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet41;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet42;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FlexDirection;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FlexWrap;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FontStretch;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FontStyle;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FontVariantAlternates;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FontVariantCaps;
import com.belvovio.viewer.internal.c.a.cd.g.constants.FontVariantSmallCaps;
import com.belvovio.viewer.internal.c.a.cd.g.constants.IntEnumU;
import com.belvovio.viewer.internal.c.a.cd.g.constants.IntEnumV;
import com.belvovio.viewer.internal.c.a.cd.g.constants.IntEnumW;
import com.belvovio.viewer.internal.c.a.cd.g.constants.IntEnumX;
import com.belvovio.viewer.internal.c.a.cd.g.constants.IntEnumY;
import com.belvovio.viewer.internal.c.a.cd.g.constants.IntEnumZ;
import com.belvovio.viewer.internal.c.a.cd.g.constants.LastLineAlign;
import com.belvovio.viewer.internal.c.a.cd.g.constants.LineStyleValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.LinkTarget;
import com.belvovio.viewer.internal.c.a.cd.g.constants.MarkerShapeValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ObjectFit;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ObjectPosition;
import com.belvovio.viewer.internal.c.a.cd.g.constants.OpenMode;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.PageBreakValue;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.PageOrientationValue;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.PageSizeValue;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.PositionAnchorValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Position2;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.PositionModeValue;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.PseudoStateValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Quotes;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.SizeLevelValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SpaceTrimValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakCode;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakHeader;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakMode;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.SpeakNumeral;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeakPunctuation;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SpeechRate;
import com.belvovio.viewer.internal.c.a.cd.g.constants.Strength;
import com.belvovio.viewer.internal.c.a.cd.g.constants.SymbolSet;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.SystemFontValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TableLayout;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TextAlign;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TextAlign2;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TextCompression;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TextDecoration;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TextPositionValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.VerticalAlign;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.Visibility;
import com.belvovio.viewer.internal.c.a.cd.g.constants.VisibilityValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ZOrder;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.ZOrderValue;
import com.belvovio.viewer.internal.c.a.cd.g.constants.EnumSet26;
import com.belvovio.viewer.internal.shared.engine.document.css.constants.BackgroundRepeat;
import com.belvovio.viewer.internal.markup.HexEscapeKind;
import com.belvovio.viewer.internal.shared.engine.document.css.maps.MapVisibility;
import com.belvovio.viewer.internal.maps.Toggle;
import com.belvovio.viewer.internal.markup.ValueKind;
import com.belvovio.viewer.internal.c.a.cd.g.constants.TextCombine;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.ifc.types.BitFlags;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import java.util.Hashtable;

/**
 * Enum converters registry.
 */
public final class TypeHandlerRegistry {
    
    /**
     * Lazily filled table from type descriptor to converter; it stays null until the first
     * getHandlers call and then holds the same Hashtable for the rest of the run. It is read and
     * written only inside getHandlers, which runs under the class lock, so no thread can see it
     * half built. The raw TokenConverter value type lets converters with different type arguments
     * share one table.
     */
    private static Hashtable<TypeDescriptor, TokenConverter> handlers = null;

    /**
     * Returns the converter registered for the given class, or null when the class has no entry.
     * The lookup goes through getHandlers, so the first call from any thread also triggers
     * building the table. The unchecked suppression covers the step from the raw stored
     * TokenConverter to TokenConverter<T>: nothing here checks that the stored converter really
     * handles T. A caller that asks for a class bound to another type's converter gets a mismatch
     * only when it uses the result. Example: getHandler(CssUnit.class) returns the
     * LengthUnitConverter created during the fill, and every later call returns that same object.
     */
    @SuppressWarnings("unchecked")
    public synchronized static <T extends BitFlags> TokenConverter<T> getHandler(Class<T> typeHandle) {
        
        // A fresh key is computed on each call. The lookup finds an entry only if Hashtable's
        // equals and hashCode treat this key as equal to the one made for the same class during
        // the fill. Hashtable rejects null keys, so typeOf must yield a non-null descriptor here.
        TypeDescriptor key = TypeHelper.typeOf(typeHandle);
        // Calling getHandlers rather than reading the field directly is what makes sure the table
        // exists. This method already holds the class lock, and Java monitors are reentrant, so
        // the nested synchronized call does not block.
        TokenConverter converter = getHandlers().get(key);

        // Null here means the type was never registered. It is passed straight back, so callers
        // must check for it before converting.
        return converter;
    }

    /**
     * Builds the converter table on first use and returns it. Because the method is static
     * synchronized, two threads making their first lookup at the same time cannot both see null
     * and build two tables. The second waits and then finds the table in place. After the first
     * call this only checks the field and returns it.
     */
    private synchronized static Hashtable<TypeDescriptor, TokenConverter> getHandlers() {

        // The null test is the only guard against refilling. Converter objects are created just
        // once, inside this branch, and then shared by every caller. Any state a converter keeps
        // is therefore shared across all lookups and threads.
        if (handlers == null) {

            // The table is assigned to the field before it is filled. This is harmless only
            // because every reader comes through this synchronized method and cannot run until the
            // fill finishes.
            handlers = new Hashtable<TypeDescriptor, TokenConverter>();

            // Each entry pairs one constant type with one new converter object. The pairing is
            // fixed by these lines alone, whatever the names of key and converter suggest. If two
            // lines produced equal keys, Hashtable.put would keep only the later converter, so
            // each key type must appear once.
            handlers.put(TypeHelper.typeOf(IntEnumY.class), new FontSizeConverter());
            handlers.put(TypeHelper.typeOf(BackgroundPosition2.class), new BackgroundPositionConverter2());
            handlers.put(TypeHelper.typeOf(BackgroundAttachment.class), new BackgroundAttachmentConverter());
            handlers.put(TypeHelper.typeOf(ObjectPosition.class), new ObjectPositionConverter());
            handlers.put(TypeHelper.typeOf(BorderCollapse.class), new BorderCollapseConverter());
            handlers.put(TypeHelper.typeOf(BorderStyle.class), new BorderStyleConverter());
            handlers.put(TypeHelper.typeOf(CaptionSide.class), new CaptionSideConverter());
            handlers.put(TypeHelper.typeOf(Clear.class), new ClearConverter());
            handlers.put(TypeHelper.typeOf(Direction.class), new DirectionConverter());
            // VisibilityValue gets its own entry here. The Visibility type from the shared
            // constants package is a separate key with a separate converter further down, so the
            // two are not interchangeable.
            handlers.put(TypeHelper.typeOf(VisibilityValue.class), new VisibilityConverter2());
            handlers.put(TypeHelper.typeOf(CssFloat.class), new FloatConverter());
            handlers.put(TypeHelper.typeOf(FontStyle.class), new FontStyleConverter());
            handlers.put(TypeHelper.typeOf(EnumSet32.class), new MarkerPositionConverter());
            handlers.put(TypeHelper.typeOf(EnumSet41.class), new OverflowMapper());
            handlers.put(TypeHelper.typeOf(PageBreakValue.class), new PageBreak());
            // The key type and the converter class named here do not share a name stem. This line
            // is the only place that links them, so renaming either side must keep this pairing.
            handlers.put(TypeHelper.typeOf(BackgroundMixValue.class), new PositionMode());
            handlers.put(TypeHelper.typeOf(TableLayout.class), new TableLayoutConverter());
            // TextAlign2 and the later TextAlign are different key types, each bound to its own
            // converter. A lookup by one never returns the other's converter.
            handlers.put(TypeHelper.typeOf(TextAlign2.class), new TextAlignConverter2());
            handlers.put(TypeHelper.typeOf(EnumSet04.class), new TextTransformConverter());
            handlers.put(TypeHelper.typeOf(EnumSet10.class), new AnnotationItem());
            handlers.put(TypeHelper.typeOf(CssUnit.class), new LengthUnitConverter());
            // SystemFontValue comes from the shared css constants package and is distinct from
            // PositionModeValue below, which is bound to a converter called SystemFont. Lookups
            // follow the key type, not the converter's name.
            handlers.put(TypeHelper.typeOf(SystemFontValue.class), new SystemFontValueConverter());
            handlers.put(TypeHelper.typeOf(Cursor.class), new CursorConverter());
            handlers.put(TypeHelper.typeOf(DisplayValue.class), new DisplayConverter());
            handlers.put(TypeHelper.typeOf(PseudoStateValue.class), new RelativeFontSize());
            handlers.put(TypeHelper.typeOf(FontVariantSmallCaps.class), new FontVariantSmallCapsConverter());
            handlers.put(TypeHelper.typeOf(ZOrderValue.class), new AutoShape());
            handlers.put(TypeHelper.typeOf(PositionModeValue.class), new SystemFont());
            handlers.put(TypeHelper.typeOf(EnumSet33.class), new ListStyleTypeMapper());
            handlers.put(TypeHelper.typeOf(TextDecoration.class), new TextDecorationConverter());
            handlers.put(TypeHelper.typeOf(EnumSet08.class), new ScaleInfo());
            handlers.put(TypeHelper.typeOf(EnumSet09.class), new ForeignData());
            handlers.put(TypeHelper.typeOf(EnumSet13.class), new CounterStyleConverter());
            handlers.put(TypeHelper.typeOf(EnumSet39.class), new MediaTypeMapper());
            handlers.put(TypeHelper.typeOf(BaselinePositionValue.class), new BaselinePositionConverter());
            handlers.put(TypeHelper.typeOf(SizeLevelValue.class), new SizeLevel());
            // HexEscapeKind, imported from the markup package, is bound to a counter system
            // converter. CounterSystemValue later gets a different converter, so the two types
            // resolve to separate objects.
            handlers.put(TypeHelper.typeOf(HexEscapeKind.class), new CounterSystemConverter());
            handlers.put(TypeHelper.typeOf(SpeakHeader.class), new SpeakHeaderConverter());
            handlers.put(TypeHelper.typeOf(SpeakNumeral.class), new SpeakNumeralConverter());
            handlers.put(TypeHelper.typeOf(SpeakCode.class), new SpeakCodeConverter());
            handlers.put(TypeHelper.typeOf(SpeakMode.class), new SpeakModeConverter());
            handlers.put(TypeHelper.typeOf(SpeechRate.class), new SpeechRateConverter());
            handlers.put(TypeHelper.typeOf(EnumSet12.class), new LineHeightConverter());
            handlers.put(TypeHelper.typeOf(EnumSet20.class), new CategoryItem());
            handlers.put(TypeHelper.typeOf(BorderWidth.class), new BorderWidthConverter());
            // ValueKind, also from the markup package, is keyed to a converter named PseudoState.
            // PseudoStateValue further up is bound to RelativeFontSize, so neither lookup returns
            // the other's object.
            handlers.put(TypeHelper.typeOf(ValueKind.class), new PseudoState());
            handlers.put(TypeHelper.typeOf(LineStyleValue.class), new LineStyleConverter());
            handlers.put(TypeHelper.typeOf(SpaceTrimValue.class), new SpaceTrimConverter());
            handlers.put(TypeHelper.typeOf(TextPositionValue.class), new TextPositionConverter());
            handlers.put(TypeHelper.typeOf(MarkerShapeValue.class), new MarkerShapeConverter());
            handlers.put(TypeHelper.typeOf(EnumSet24.class), new PlacementConverter());
            handlers.put(TypeHelper.typeOf(IntEnumZ.class), new WordWrapConverter());
            handlers.put(TypeHelper.typeOf(EnumSet25.class), new HyphensConverter());
            handlers.put(TypeHelper.typeOf(EnumSet28.class), new LineBreakConverter());
            handlers.put(TypeHelper.typeOf(LastLineAlign.class), new LastLineAlignConverter());
            handlers.put(TypeHelper.typeOf(EnumSet01.class), new JustifyConverter());
            handlers.put(TypeHelper.typeOf(EnumSet03.class), new WhiteSpaceConverter());


            // The fill continues with the same pattern. The order of these put calls does not
            // matter for lookups, since each key maps to exactly the converter given on its own
            // line.
            handlers.put(TypeHelper.typeOf(EnumSet05.class), new AlignmentConverter());
            handlers.put(TypeHelper.typeOf(EnumSet14.class), new WordBreakConverter());
            handlers.put(TypeHelper.typeOf(EnumSet16.class), new WritingModeConverter());
            handlers.put(TypeHelper.typeOf(EnumSet02.class), new WritingModeConverter2());
            handlers.put(TypeHelper.typeOf(SymbolSet.class), new SymbolSetConverter());
            handlers.put(TypeHelper.typeOf(TextCompression.class), new TextCompressionConverter());
            handlers.put(TypeHelper.typeOf(BackgroundClip.class), new BackgroundClipConverter());
            handlers.put(TypeHelper.typeOf(BackgroundRepeat.class), new BackgroundRepeatConverter());
            handlers.put(TypeHelper.typeOf(EnumSet42.class), new ScrollingKeywordConverter());
            handlers.put(TypeHelper.typeOf(EnumSet22.class), new AlignContentConverter());
            handlers.put(TypeHelper.typeOf(EnumSet23.class), new GridFlowConverter());
            handlers.put(TypeHelper.typeOf(EnumSet36.class), new AnimationDirectionMapper());
            handlers.put(TypeHelper.typeOf(EnumSet37.class), new AnimationSpeedMapper());
            handlers.put(TypeHelper.typeOf(EnumSet38.class), new MarqueeBehaviorMapper());
            handlers.put(TypeHelper.typeOf(AnimationDirection.class), new AnimationDirectionConverter());
            handlers.put(TypeHelper.typeOf(EnumSet06.class), new Point2());
            handlers.put(TypeHelper.typeOf(AnimationFillMode.class), new AnimationFillModeConverter());
            handlers.put(TypeHelper.typeOf(AnimationPlayState.class), new AnimationPlayStateConverter());
            // Toggle, from the maps package, is registered here alongside the css constant types.
            // Any class passed to getHandler finds a converter as long as it has a line in this
            // table, whatever package it lives in.
            handlers.put(TypeHelper.typeOf(Toggle.class), new OrientationMapper());
            handlers.put(TypeHelper.typeOf(MapVisibility.class), new MailAddress());
            handlers.put(TypeHelper.typeOf(EnumSet35.class), new CropMarksMapper());
            handlers.put(TypeHelper.typeOf(Quotes.class), new QuotesConverter());
            // This is the Visibility type from the shared css constants package. It is keyed
            // separately from VisibilityValue above, and each gets its own converter object.
            handlers.put(TypeHelper.typeOf(Visibility.class), new VisibilityConverter());
            // BackgroundPosition and BackgroundPosition2 are two distinct keys, bound to
            // BackgroundPositionConverter and BackgroundPositionConverter2.
            handlers.put(TypeHelper.typeOf(BackgroundPosition.class), new BackgroundPositionConverter());
            handlers.put(TypeHelper.typeOf(EnumSet07.class), new ConnectorShape());
            handlers.put(TypeHelper.typeOf(BackgroundOrigin.class), new BackgroundOriginConverter());
            handlers.put(TypeHelper.typeOf(FlexDirection.class), new FlexDirectionConverter());
            handlers.put(TypeHelper.typeOf(FlexWrap.class), new FlexWrapConverter());
            handlers.put(TypeHelper.typeOf(EnumSet27.class), new JustifyContentConverter());
            handlers.put(TypeHelper.typeOf(EnumSet17.class), new ContentAlignConverter2());
            handlers.put(TypeHelper.typeOf(EnumSet18.class), new AlignItemsConverter());
            handlers.put(TypeHelper.typeOf(ObjectFit.class), new ObjectFitConverter());
            handlers.put(TypeHelper.typeOf(PositionAnchorValue.class), new PositionAnchor());
            handlers.put(TypeHelper.typeOf(TextAlign.class), new TextAlignConverter());
            handlers.put(TypeHelper.typeOf(ContentAlign.class), new ContentAlignConverter());
            handlers.put(TypeHelper.typeOf(Position2.class), new PositionConverter());
            // EnumSet40 maps to ObjectFitMapper, while the ObjectFit type above uses
            // ObjectFitConverter. Both are registered, and which one a caller gets depends only on
            // the class it passes.
            handlers.put(TypeHelper.typeOf(EnumSet40.class), new ObjectFitMapper());
            handlers.put(TypeHelper.typeOf(ColumnSpan.class), new ColumnSpanConverter());
            handlers.put(TypeHelper.typeOf(ColumnFill.class), new ColumnFillConverter());
            handlers.put(TypeHelper.typeOf(DominantBaselineValue.class), new DominantBaselineConverter2());
            handlers.put(TypeHelper.typeOf(AlignmentBaselineValue.class), new AlignmentBaselineConverter2());
            handlers.put(TypeHelper.typeOf(BeforeEdgeBaselineValue.class), new BeforeEdgeBaselineConverter());
            handlers.put(TypeHelper.typeOf(FontStretch.class), new FontStretchConverter());
            handlers.put(TypeHelper.typeOf(FontVariantAlternates.class), new FontVariantAlternatesConverter());
            handlers.put(TypeHelper.typeOf(EnumSet34.class), new PageMarginBoxMapper());
            handlers.put(TypeHelper.typeOf(FontVariantCaps.class), new FontVariantCapsConverter());
            handlers.put(TypeHelper.typeOf(IntEnumU.class), new FontVariantEastAsianConverter());
            handlers.put(TypeHelper.typeOf(IntEnumV.class), new LigatureConverter());
            handlers.put(TypeHelper.typeOf(IntEnumW.class), new NumericConverter());
            handlers.put(TypeHelper.typeOf(IntEnumX.class), new PositionConverter2());
            handlers.put(TypeHelper.typeOf(PageSizeValue.class), new PageSize2());
            handlers.put(TypeHelper.typeOf(PageOrientationValue.class), new PageOrientation());
            // CounterSystemValue gets its own converter, separate from the one keyed by
            // HexEscapeKind earlier.
            handlers.put(TypeHelper.typeOf(CounterSystemValue.class), new CounterSystemValueConverter());
            handlers.put(TypeHelper.typeOf(EnumSet15.class), new AutoSizeConverter());
            handlers.put(TypeHelper.typeOf(EnumSet11.class), new ContentAlignConverter3());
            handlers.put(TypeHelper.typeOf(AutoSizeValue.class), new AutoSizeValueConverter());
            handlers.put(TypeHelper.typeOf(ZOrder.class), new ZOrderConverter());
            handlers.put(TypeHelper.typeOf(OpenMode.class), new OpenModeConverter());
            handlers.put(TypeHelper.typeOf(LinkTarget.class), new LinkTargetConverter());
            handlers.put(TypeHelper.typeOf(EnumSet26.class), new ItemStateConverter());
            handlers.put(TypeHelper.typeOf(TextCombine.class), new TextCombineConverter());
            handlers.put(TypeHelper.typeOf(VerticalAlign.class), new VerticalAlignConverter());
            handlers.put(TypeHelper.typeOf(AlignmentBaseline.class), new AlignmentBaselineConverter());
            handlers.put(TypeHelper.typeOf(SpeakPunctuation.class), new SpeakPunctuationConverter());
            handlers.put(TypeHelper.typeOf(Strength.class), new StrengthConverter());
            // The last entries bind numbered constant sets to converters named after the same set.
            // A constant type added later needs its own line inside this branch, because
            // getHandler returns null for any class left out.
            handlers.put(TypeHelper.typeOf(EnumSet19.class), new EnumSet19Converter());
            handlers.put(TypeHelper.typeOf(EnumSet21.class), new EnumSet21Converter());
            handlers.put(TypeHelper.typeOf(EnumSet29.class), new EnumSet29Converter());
            handlers.put(TypeHelper.typeOf(EnumSet30.class), new EnumSet30Converter());
            handlers.put(TypeHelper.typeOf(EnumSet31.class), new EnumSet31Converter());
        }

        // Every call gets the same shared table object. The returned Hashtable is not wrapped, so
        // a caller could still add or replace entries. Hashtable's own method-level
        // synchronization keeps single get and put calls consistent.
        return handlers;
    }
}
