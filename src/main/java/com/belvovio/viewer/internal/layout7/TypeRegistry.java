/*
 * Holds a process-wide table of NamedRule instances keyed by each instance's getName(), filled
 * once when the class initializes. forName looks a name up and falls back to a new TextPartFactory
 * for unknown names. findType returns the entry only when it is an OperatorBase.
 * getRegisteredFilters exposes the entries that are also GroupFormula, in registration order. Both
 * collections are static and shared by every caller, and nothing in this class adds to them after
 * initialization.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/** Manages registered types. */
final class TypeRegistry {
    /**
     * Keyed by the name each rule reports rather than by its class; written only during static
     * initialization.
     */
    private static HashMap<String, NamedRule> typesByName;
    /**
     * The registered rules that are also GroupFormula, kept in the order registerAll creates them.
     */
    private static ArrayList<GroupFormula> registeredFilters;

    static {
        // Both collections are created before registerAll runs because registerType writes into
        // them; reversing this order would make class initialization fail.
        typesByName = new HashMap<String, NamedRule>();
        registeredFilters = new ArrayList<GroupFormula>();
        registerAll();
    }

    static NamedRule forName(String name) {
        StringUtils.isNotEmpty(name); 
        StringUtils.isNotWhitespace(name); 

        // An unknown name yields a fresh TextPartFactory on each call. It is not added to the
        // table, so repeated misses return distinct objects.
        NamedRule result = ArchiveUtil.get(typesByName, name);
        return result != null ? result : new TextPartFactory(name);
    }

    static OperatorBase findType(String name) {
        StringUtils.isNotEmpty(name); 
        StringUtils.isNotWhitespace(name); 
        // Gives null for unknown names and for registered rules the cast does not yield as an
        // OperatorBase.
        return ArchiveUtil.cast(typesByName.get(name), OperatorBase.class);
    }

    static Collection<GroupFormula> getRegisteredFilters() {
        // The internal list itself is returned, not a copy, so callers share it with the registry.
        return registeredFilters;
    }

    /**
     * Each rule is constructed here during class initialization, so an exception from any
     * constructor makes TypeRegistry fail to initialize. The order of these calls sets the order
     * returned by getRegisteredFilters.
     */
    private static void registerAll() {
        registerType(new BackgroundAttachmentProperty());
        registerType(new PenState());
        registerType(new BackgroundImageProperty());
        registerType(new BackgroundPositionProperty());
        registerType(new BackgroundRepeatProperty());
        registerType(new BorderBottomProperty());

        // The blank-line groups have no effect; each rule is found by its own reported name, and
        // only the filter list depends on the sequence.
        registerType(new MarginLeftStyle());
        registerType(new ImageUtils());
        registerType(new TextTransformProperty());
        registerType(new MarginBottomHandler());
        registerType(new PaddingLeft());
        registerType(new PaddingRightRule());
        registerType(new PaddingTopProperty());
        registerType(new PaddingBottomProperty());
        registerType(new ShorthandPaddingProperty());
        registerType(new PaddingRightProperty());
        registerType(new PaddingBottomProperty2());
        registerType(new PaddingLeftProperty());
        registerType(new MarginTopProperty());

        registerType(new ListStylePositionProperty());
        registerType(new ListStyleImageProperty());
        registerType(new ListStyleProperty());

        registerType(new ColorAttribute());
        registerType(new DirectionProperty());
        registerType(new OrphansOption());
        registerType(new MarginRightProperty());
        registerType(new PageBreakAfterProperty());
        registerType(new PageBreakBeforeProperty());
        registerType(new TextAlignProperty());
        registerType(new TextIndentProperty());
        registerType(new WidowsProperty());
        registerType(new WritingModeAttribute());
        registerType(new LineSpacingProperty());
        registerType(new FloatProperty());

        registerType(new ChartReader());
        registerType(new VerticalAlignProperty());
        registerType(new FloatStyleHandler());
        registerType(new WidthProperty());
        registerType(new MinWidthProperty());
        registerType(new CellCache());
        registerType(new ClearOperator());
        registerType(new CaptionSideProperty());

        registerType(new BorderCollapseProperty());
        registerType(new ChartContext6());
        registerType(new MinHeightProperty());
        registerType(new MaxHeightProperty());
        registerType(new BorderSpacingProperty());
        registerType(new WhiteSpaceProperty());

        registerType(new TransformFeature());
        registerType(new OverflowProperty());
        registerType(new TextDecorationProperty());
        registerType(new DisplayProperty2());
        registerType(new PositionProperty());
        registerType(new BoxSizingProperty());
        registerType(new VisibilityAttribute());
        registerType(new RubyAlignProperty());
        registerType(new PageProperty());

        registerType(new SizeProperty());
        registerType(new FontSizeProperty());
        registerType(new FontFamilyProperty());
        registerType(new FontWeightProperty());
        registerType(new FontStyleProperty());
        registerType(new FontVariant());
        registerType(new LineHeightProperty());
        registerType(new FontRule());

        registerType(new TextShadowProperty());
        registerType(new FontStretchProperty());
        registerType(new ColumnProperty());
        registerType(new FillProperty());
        registerType(new BrushFactory2());
        registerType(new StrokeDashProperty());

        registerType(new BorderTopWidthRule());
        registerType(new BorderRightWidthProperty2());
        registerType(new BorderBottomWidthProperty2());
        registerType(new BorderLeftWidthProperty2());
        registerType(new BorderWidthShorthand());
        registerType(new BorderTopColor());
        registerType(new BorderRightColorProperty());
        registerType(new BorderBottomColorProperty());
        registerType(new BorderLeftColorProperty());
        registerType(new BorderColorProperty());
        registerType(new BorderTopStyleProperty2());
        registerType(new RightBorderStyleProperty());
        registerType(new BorderBottomStyle2());
        registerType(new BorderLeftStyleProperty());
        registerType(new BorderTopProperty());
        registerType(new BorderRightProperty());
        registerType(new BorderBottomStyle());

        registerType(new BorderLeftStyle());
        registerType(new BorderShorthandProperty());
        registerType(new BorderWidthProperty());
        registerType(new BorderTopWidthProperty());
        registerType(new BorderRightWidthProperty());
        registerType(new BorderBottomWidthProperty());
        registerType(new BorderLeftWidthProperty());
        registerType(new BorderStyleProperty());
        registerType(new BorderTopStyleProperty());
        registerType(new AwRightBorderStyleProperty());
        registerType(new BorderBottomStyleAttribute());
        registerType(new BorderLeftStyle2());
        registerType(new BorderInsideHProperty());
        registerType(new InsideVerticalBorderProperties());
        registerType(new BorderInsideVProperty());
        registerType(new BorderInsideVerticalWidthProperty());
        registerType(new BorderInsideHStyle());
        registerType(new BorderInsideStyleProperty());
        registerType(new InsideHorizontalBorderColorProperty());
        registerType(new BorderInsideVColorProperty());
        registerType(new ChartDocument());
        registerType(new StrokeProperty());
        registerType(new StrokeWidthProperty());
        registerType(new StrokeCapProperty());
        registerType(new StrokeMiterLimitProperty());
        registerType(new StrokeLinecapAttribute());
        registerType(new StrokeLineJoinAttribute());
        registerType(new FillOption());
        registerType(new FillOpacityAttribute());
        registerType(new FillRuleProperty());
        registerType(new OpacityProperty());
        registerType(new TextAnchorProperty());
        registerType(new TextEffectProperty());
        registerType(new BaselineShiftProperty());
        registerType(new TextBaselineProperty());
    }

    private static void registerType(NamedRule type) {
        // Every rule goes into the name table whatever its type.
        ArchiveUtil.put(typesByName, type.getName(), type);

        // A rule that the cast also yields as a GroupFormula is appended to the filter list as
        // well, so one object can be reached both ways.
        GroupFormula filterType = ArchiveUtil.cast(type, GroupFormula.class);
        if (filterType != null) {
            ListUtil.add(registeredFilters, filterType);
        }
    }
}
