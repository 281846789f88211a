/*
 * Maps a walk context to a layout strategy through ordered groups of condition-to-factory rules.
 * The constructor fills a StyleRuleSet. Its first group, from addElementRules, becomes rootRules
 * and picks a base strategy. The groups added after clearGroups become decoratorRules. resolve
 * creates the base strategy from the first root rule whose condition holds. Unless that strategy
 * reports itself final, resolve then passes it through each decorator group in turn, and the first
 * satisfied rule in each group wraps it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.strategies;

import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.AnonymousBoxFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.AnonymousCellFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.AnonymousRowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.AnonymousRowGroupFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.CloseAnonymousBoxFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.JoinCellFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.JoinRowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.anonymous.JoinRowGroupFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.basic.HiddenFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.basic.IgnoredFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.basic.TextRunFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.walk.WalkContext;
import com.belvovio.viewer.internal.c.a.pd.internal.displays.BlockStrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.displays.FlexStrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.displays.GridStrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.displays.InlineBlockStrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.displays.InlineStrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.AnchorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.BodyBlockFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.BodyInlineBlockFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.BodyInlineFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ButtonInputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CenterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.CommandFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.DateInputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.DivFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.FileInputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.IframeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ImageInputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ItalicFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.MenuFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.NoScriptFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ParagraphFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RangeInputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RasterImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RubyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.SpacedDivFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.SpanFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.StrikeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.SvgImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TableBodyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TableBoxFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TableElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.TextInputFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.factories.StrategyFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockFlowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.BlockFormattingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.InlineTableFlowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.flow.TextFlowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.forms.InputTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssValues;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.tags.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.LayoutStrategy;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.InsideMarkerListItemFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.ListItemFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.lists.UnmarkedListItemFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ThreadStatic;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.BlockNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.BoxNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ContentNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ParagraphNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.PseudoNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ReplacedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.WhitespaceNode;
import com.belvovio.viewer.internal.c.a.pd.internal.predicates.Condition;
import com.belvovio.viewer.internal.c.a.pd.internal.pseudo.PseudoContentFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.pseudo.PseudoElementFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableCaptionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableCellFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableColumnGroupFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableFooterGroupFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableHeaderGroupFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TablePartFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableRowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.tables.TableRowGroupFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.AtomicInlineFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.FallbackBlockFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.FillerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.FloatingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.InFlowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.InlineLevelFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.NestedFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.OutOfFlowFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.RelativeOffsetFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.wrappers.SeparateBordersFactory;

import java.util.Iterator;

// Selects the layout strategy for a walk context; one registry is kept per thread.
public class StrategyRegistry
{
    /**
     * Holds the current thread's registry. The ThreadLocal gives each thread its own rule tables,
     * so one thread's resolve never shares these factory instances with another thread. Its
     * lifetime is tied to the thread until reset is called.
     */
    @ThreadStatic
    private static ThreadLocal<StrategyRegistry> instance = new ThreadLocal<>();

    /**
     * Conditions that choose the base strategy, taken from the single group built by
     * addElementRules. resolve stops at the first entry whose condition holds, so when several
     * entries match, the iteration order of this dictionary decides the winner.
     */
    private final Dictionary3<Condition<WalkContext>, StrategyFactory> rootRules;
    /**
     * Decorator groups in the order they were started: simple, container, CSS, then color rules.
     * resolve visits each group once, and at most one entry per group decorates the running
     * result.
     */
    private final GenericList<Dictionary3<Condition<WalkContext>, StrategyFactory>> decoratorRules;

    /**
     * Drops only the calling thread's registry. The next getInstance on that thread builds a fresh
     * one, with new factory instances for every rule.
     */
    public static void reset()
    {
        // Other threads keep their cached registries, because ThreadLocal.remove affects only the
        // current thread.
        instance.remove();
    }

    /**
     * Private so that instances come only from getInstance. The order of the calls below matters,
     * because rootRules is read as group index zero before any decorator group is started.
     */
    private StrategyRegistry()
    {
        // One rule set is shared by all the add methods. Each startGroup call inside them begins
        // the next group that decorates, or for the first one, selects.
        StyleRuleSet rules = new StyleRuleSet();

        // The first group picks the base strategy
        addElementRules(rules);

        // The group at index zero is the only one present at this point, since addElementRules
        // calls startGroup once. If another group were added before this line, the root group
        // would still be index zero, but the extra group would be lost from decoratorRules.
        rootRules = (Dictionary3) rules.getGroups().get_Item(0);
        // Clears the group list so that the decorator groups added next are collected apart from
        // the root group.
        rules.clearGroups();

        // The following groups decorate the base strategy
        addSimpleRules(rules);
        // Container rules follow the simple rules. Because resolve applies groups in list order, a
        // strategy wrapped by the iframe rule is then offered to the pseudo-element rules.
        addContainerRules(rules);
        // CSS flow rules are applied after the container rules and before the color rules, so
        // their decoration sits between the two.
        addCssRules(rules);
        // Table anonymous-box rules run last, so the factory chosen here receives the strategy
        // after every earlier group has had its turn.
        addColorRules(rules);

        // Everything added since clearGroups: four groups, one per add call above, each starting
        // with startGroup.
        decoratorRules = rules.getGroups();
    }

    /**
     * Lazily builds the registry on the first call from each thread. Later calls on that thread
     * return the same object until reset.
     */
    public static StrategyRegistry getInstance()
    {
        // A null value means this thread has never called getInstance, or has called reset since
        // its last call.
        if (instance.get() == null)
        {
            instance.set(new StrategyRegistry());
        }

        return instance.get();
    }

    /**
     * Adds one group for pseudo and content nodes. Inside the branch matching "before" or "after",
     * a PseudoNode that is also a ContentNode gets a PseudoElementFactory wrapping a
     * PseudoContentFactory, and any other PseudoNode gets a plain PseudoElementFactory. A
     * ContentNode in that branch gets only a PseudoContentFactory.
     */
    private void addContainerRules(StyleRuleSet rules)
    {
        rules.startGroup().when()
                .matches("before", "after")
                .when()
                    .ofType(PseudoNode.class)
                    .when()
                        .ofType(ContentNode.class).use(new PseudoElementFactory(new PseudoContentFactory()))
                    .use(new PseudoElementFactory())
                .when()
                    .ofType(ContentNode.class).use(new PseudoContentFactory());
    }

    /**
     * Adds one group that chooses the flow decoration from the display value and the node class.
     * Block-level boxes get block flow or a block formatting context, inline tables get a table
     * flow, and some text nodes get text flow.
     */
    private void addCssRules(StyleRuleSet rules)
    {
        // Block, table-caption and list-item displays on a BlockNode are decorated with block
        // flow.
        rules.startGroup().when()
                .matches(CssValues.BLOCK, CssValues.TABLE_CAPTION, CssValues.LIST_ITEM).ofType(BlockNode.class)
                .use(new BlockFlowFactory());

        // For inline-block and table-cell displays, a BoxNode starts a block formatting context.
        // Otherwise a BlockNode gets block flow, the same as in the first rule.
        rules.newBuilder()
                .matches(CssValues.INLINE_BLOCK, CssValues.TABLE_CELL)
                .when()
                    .ofType(BoxNode.class).use(new BlockFormattingFactory())
                .when()
                    .ofType(BlockNode.class).use(new BlockFlowFactory());

        // Node type 3 that is not a WhitespaceNode, and is a BoxNode and a ParagraphNode, gets a
        // block formatting context. The later rule at the end of this group shares the leading
        // conditions, so whichever resolve meets first wins when both hold.
        rules.newBuilder().nodeType(3)
                .not()
                    .ofType(WhitespaceNode.class)
                    .ofType(BoxNode.class)
                    .ofType(ParagraphNode.class)
                    .use(new BlockFormattingFactory());

        // For node type 1 BoxNodes, the inline-table display gets a block formatting context, and
        // any other display reaching this rule gets an inline table flow.
        rules.newBuilder()
                .nodeType(1)
                .ofType(BoxNode.class)
                .when()
                    .matches(CssValues.INLINE_TABLE)
                    .use(new BlockFormattingFactory())
                .use(new InlineTableFlowFactory());

        // Node type 3 BoxNodes that are not whitespace get text flow when the paragraph rule above
        // has not already matched.
        rules.newBuilder()
                .nodeType(3)
                .not()
                    .ofType(WhitespaceNode.class)
                    .ofType(BoxNode.class)
                    .use(new TextFlowFactory());
    }

    /**
     * A group with one rule, so an iframe element is wrapped by IframeFactory and every other
     * context passes through this group unchanged.
     */
    private void addSimpleRules(StyleRuleSet rules)
    {
        rules.startGroup().when().named(TagNames.IFRAME).use(new IframeFactory());
    }

    // Builds the anonymous table boxes around content that is not in its proper table container
    private void addColorRules(StyleRuleSet rules)
    {
        // A table row whose container kind is 71 is joined to a preceding row group when the
        // previous kind is 73. Otherwise it gets a new anonymous row group.
        rules.startGroup().when().matches(CssValues.TABLE_ROW).containerKind(71)
                .when().previousKind(73).use(new JoinRowGroupFactory())
                .use(new AnonymousRowGroupFactory());

        // For table cells, factories are nested so that the missing levels are supplied. Under
        // kind 71, a cell joins a previous row (kind 79), joins a previous row group with a new
        // anonymous row (kind 73), or gets both an anonymous row group and a row. Under kinds 73,
        // 78 or 77, only the row level is joined or created.
        rules.newBuilder().matches(CssValues.TABLE_CELL)
                .when().containerKind(71)
                    .when().previousKind(79).use(new JoinRowFactory())
                    .when().previousKind(73).use(new JoinRowGroupFactory(new AnonymousRowFactory()))
                    .use(new AnonymousRowGroupFactory(new AnonymousRowFactory()))
                .when().containerKind(73, 78, 77)
                    .when().previousKind(79).use(new JoinRowFactory())
                    .use(new AnonymousRowFactory());

        // Content that is not any table part, inside kind 71, needs a cell, a row and a row group.
        // It joins the nearest open level given by the previous kind (75, 79 or 73) and creates
        // anonymous boxes for each level below it.
        rules.newBuilder().not()
                .matches(CssValues.TABLE_CAPTION, CssValues.TABLE_COLUMN, CssValues.TABLE_COLUMN_GROUP,
                        CssValues.TABLE_ROW_GROUP, CssValues.TABLE_HEADER_GROUP, CssValues.TABLE_FOOTER_GROUP,
                        CssValues.TABLE_CELL, CssValues.TABLE_ROW)
                .containerKind(71)
                .when().previousKind(75).use(new JoinCellFactory())
                .when().previousKind(79).use(new JoinRowFactory(new AnonymousCellFactory()))
                .when().previousKind(73).use(new JoinRowGroupFactory(new AnonymousRowFactory(new AnonymousCellFactory())))
                .use(new AnonymousRowGroupFactory(new AnonymousRowFactory(new AnonymousCellFactory())));

        // Same pattern one level down. Non-row, non-cell content inside kinds 73, 78 or 77 joins a
        // previous cell or row, or else gets an anonymous row holding an anonymous cell.
        rules.newBuilder().not()
                .matches(CssValues.TABLE_ROW, CssValues.TABLE_CELL)
                .containerKind(73, 78, 77)
                .when().previousKind(75).use(new JoinCellFactory())
                .when().previousKind(79).use(new JoinRowFactory(new AnonymousCellFactory()))
                .use(new AnonymousRowFactory(new AnonymousCellFactory()));

        // Non-cell content inside kind 79 joins a previous cell (kind 75) or is wrapped in a new
        // anonymous cell.
        rules.newBuilder().not().matches(CssValues.TABLE_CELL).containerKind(79)
                .when().previousKind(75).use(new JoinCellFactory())
                .use(new AnonymousCellFactory());

        // Last in the group, so it applies only when no earlier rule here matched. A context that
        // follows kinds 73, 79 or 75 but needs no join gets a factory that closes the anonymous
        // box.
        rules.newBuilder().previousKind(73, 79, 75).use(new CloseAnonymousBoxFactory());
    }

    /**
     * Builds the root group. Each rule's factory creates the base strategy, and wrapper factories
     * such as FloatingFactory, InFlowFactory, OutOfFlowFactory and RelativeOffsetFactory nest
     * around the element factory to add positioning behaviour.
     */
    private void addElementRules(StyleRuleSet rules)
    {
        // Node type 3 is ignored under kind 66, and as whitespace under the listed table-like
        // kinds. Under kinds 90 or 91 it becomes a nested text run, and in every other case a
        // plain text run. Whitespace under 90 or 91 is caught by the earlier branch first.
        rules.startGroup().when().nodeType(3)
                .when()
                    .containerKind(66).use(new IgnoredFactory())
                .when()
                    .ofType(WhitespaceNode.class)
                    .containerKind(73, 78, 77, 79, 91, 90)
                    .use(new IgnoredFactory())
                .when()
                    .containerKind(90, 91).use(new NestedFactory(new TextRunFactory()))
                .use(new TextRunFactory());

        // These element names produce an IgnoredFactory strategy, so no content strategy is
        // created for them.
        rules.newBuilder().named(TagNames.APPLET, TagNames.EMBED, TagNames.FRAME, TagNames.HR, TagNames.CANVAS,
                        TagNames.FRAMESET, TagNames.AUDIO, TagNames.VIDEO, TagNames.TEXTAREA, TagNames.SELECT,
                        TagNames.OBJECT, TagNames.BUTTON, TagNames.LABEL, TagNames.BR, TagNames.OPTION,
                        TagNames.BASEFONT, TagNames.KEYGEN)
                .use(new IgnoredFactory());

        // A div under kind 66 gets the spaced variant, and any other div gets DivFactory.
        rules.newBuilder().named(TagNames.DIV)
                .when()
                .containerKind(66).use(new SpacedDivFactory()).use(new DivFactory());

        rules.newBuilder().named(TagNames.TBODY)
                .use(new TableBodyFactory());

        // An anchor with float none is laid out directly. Any other float value wraps it in
        // in-flow and floating factories, with the floating layer outermost.
        rules.newBuilder().named(TagNames.A)
                .when().floating(CssValues.NONE).use(new AnchorFactory())
                .use(new FloatingFactory(new InFlowFactory(new AnchorFactory())));

        // Body is split by display and then position. Inline-block or inline-table uses the
        // inline-block body factory, and inline uses the inline body factory, each made atomic and
        // offset when relative. Other displays use a block body that is in flow, floating when its
        // float is not none, or out of flow when its position is not static and its float is none.
        rules.newBuilder().named(TagNames.BODY)
                .when()
                    .matches(CssValues.INLINE_BLOCK, CssValues.INLINE_TABLE)
                    .when().position(CssValues.RELATIVE)
                    .use(new RelativeOffsetFactory(new AtomicInlineFactory(new BodyInlineBlockFactory())))
                    .when().position(CssValues.STATIC).use(new AtomicInlineFactory(new BodyInlineBlockFactory()))
                    .end()
                .when()
                    .matches(CssValues.INLINE)
                    .when().position(CssValues.RELATIVE)
                    .use(new RelativeOffsetFactory(new AtomicInlineFactory(new BodyInlineFactory())))
                    .when().position(CssValues.STATIC).use(new AtomicInlineFactory(new BodyInlineFactory()))
                    .end()
                .when().not()
                    .matches(CssValues.INLINE, CssValues.INLINE_BLOCK, CssValues.INLINE_TABLE)
                    .when().position(CssValues.STATIC)
                    .when().floating(CssValues.NONE)
                    .use(new InFlowFactory(new BodyBlockFactory()))
                    .use(new FloatingFactory(new InFlowFactory(new BodyBlockFactory())))
                .when().not().position(CssValues.STATIC).floating(CssValues.NONE)
                .use(new OutOfFlowFactory(new InFlowFactory(new BodyBlockFactory())));

        // Strike follows the same display and position split as body, except that inline,
        // inline-block and inline-table share the single StrikeFactory.
        rules.newBuilder().named(TagNames.STRIKE)
                .when()
                    .matches(CssValues.INLINE, CssValues.INLINE_BLOCK, CssValues.INLINE_TABLE)
                    .when().position(CssValues.RELATIVE)
                    .use(new RelativeOffsetFactory(new AtomicInlineFactory(new StrikeFactory())))
                    .when().position(CssValues.STATIC).use(new AtomicInlineFactory(new StrikeFactory()))
                    .end()
                .when().not()
                    .matches(CssValues.INLINE, CssValues.INLINE_BLOCK, CssValues.INLINE_TABLE)
                    .when().position(CssValues.STATIC)
                    .when().floating(CssValues.NONE)
                    .use(new InFlowFactory(new StrikeFactory()))
                    .use(new FloatingFactory(new InFlowFactory(new StrikeFactory())))
                .when().not().position(CssValues.STATIC).floating(CssValues.NONE)
                .use(new OutOfFlowFactory(new InFlowFactory(new StrikeFactory())));

        rules.newBuilder().named(TagNames.COMMAND).use(new CommandFactory());
        // A center element is handled by CenterFactory only when withType matches the menu tag
        // name. In every other case it is ignored.
        rules.newBuilder().named(TagNames.CENTER)
                .when().withType(TagNames.MENU).use(new CenterFactory()).use(new IgnoredFactory());

        rules.newBuilder().named(TagNames.MENU).use(new MenuFactory());

        // A noscript element under kind 66 is laid out with NoScriptFactory. Elsewhere it is
        // hidden.
        rules.newBuilder().named(TagNames.NOSCRIPT).when().containerKind(66).use(new NoScriptFactory()).use(new HiddenFactory());

        rules.newBuilder().named(TagNames.SPAN).use(new SpanFactory());

        // Input elements are dispatched by type. Button-like, image and text-like inputs are
        // wrapped out of flow when absolute or fixed. Checkbox, radio, color and hidden are
        // ignored, and the remaining textual types reuse TextInputFactory without the out-of-flow
        // check.
        rules.newBuilder().named(TagNames.INPUT)
                .when()
                    .withType(InputTypes.FILE).use(new FileInputFactory())
                .when()
                    .withType(InputTypes.SUBMIT, InputTypes.RESET, InputTypes.BUTTON)
                    .when().position(CssValues.ABSOLUTE, CssValues.FIXED).use(new OutOfFlowFactory(new ButtonInputFactory()))
                    .use(new ButtonInputFactory())
                .when()
                    .withType(InputTypes.IMAGE)
                    .when().position(CssValues.ABSOLUTE, CssValues.FIXED).use(new OutOfFlowFactory(new ImageInputFactory()))
                    .use(new ImageInputFactory())
                .when()
                    .withType(InputTypes.CHECKBOX, InputTypes.RADIO, InputTypes.COLOR, InputTypes.HIDDEN)
                    .use(new IgnoredFactory())
                .when()
                    .withType(InputTypes.TEXT, InputTypes.PASSWORD, InputTypes.SEARCH)
                    .when().position(CssValues.ABSOLUTE, CssValues.FIXED).use(new OutOfFlowFactory(new TextInputFactory()))
                    .use(new TextInputFactory())
                .when()
                    .withType(InputTypes.RANGE).use(new RangeInputFactory())
                .when()
                    .withType(InputTypes.DATE, InputTypes.MONTH, InputTypes.TIME, InputTypes.WEEK).use(new DateInputFactory())
                .when()
                    .withType(InputTypes.EMAIL, InputTypes.NUMBER, InputTypes.TEL, InputTypes.URL,
                            InputTypes.DATETIME, InputTypes.DATETIME_LOCAL)
                    .use(new TextInputFactory());

        // An i element only gets ItalicFactory under kind 82. In other containers, a later rule in
        // this group, such as the display-based ones, decides instead.
        rules.newBuilder().named(TagNames.I).containerKind(82).use(new ItalicFactory());

        // Images are chosen by the matched type string: PNG or JPEG becomes raster, and SVG
        // becomes vector. A further branch checks the file endings through named. Each branch is
        // laid out directly when static and wrapped out of flow otherwise.
        rules.newBuilder().named(TagNames.IMG).when().matches("image/png", "image/jpeg")
                .when().position(CssValues.STATIC).use(new RasterImageFactory())
                .use(new OutOfFlowFactory(new RasterImageFactory()))
                .when().matches("image/svg+xml")
                .when().position(CssValues.STATIC).use(new SvgImageFactory())
                .use(new OutOfFlowFactory(new SvgImageFactory()))
                .when().matches(StringHelper.Empty).named(".png", ".jpg", ".jpeg")
                .when().position(CssValues.STATIC).use(new RasterImageFactory())
                .use(new OutOfFlowFactory(new RasterImageFactory()));

        // Document metadata and script elements get HiddenFactory, so they produce no visible
        // layout.
        rules.newBuilder().named(TagNames.HEAD, TagNames.SCRIPT, TagNames.STYLE, TagNames.TITLE).use(new HiddenFactory());
        rules.newBuilder().named(TagNames.P).use(new ParagraphFactory());
        rules.newBuilder().named(TagNames.RUBY).use(new RubyFactory());
        // Absolute or fixed tables are wrapped out of flow. In both cases, collapsed borders use
        // the table factory directly, while any other border-collapse value adds
        // SeparateBordersFactory around it.
        rules.newBuilder().named(TagNames.TABLE)
                .when().position(CssValues.ABSOLUTE, CssValues.FIXED)
                    .when().borderCollapse(CssValues.COLLAPSE)
                    .use(new OutOfFlowFactory(new TableElementFactory()))
                    .use(new OutOfFlowFactory(new SeparateBordersFactory(new TableElementFactory())))
                .when().borderCollapse(CssValues.COLLAPSE).use(new TableElementFactory())
                .use(new SeparateBordersFactory(new TableElementFactory()));

        // A block-display ReplacedNode not named with the none keyword gets the fallback block.
        // Every other block display gets BlockStrategyFactory.
        rules.newBuilder().matches(CssValues.BLOCK)
                .when().ofType(ReplacedNode.class).not().named(CssValues.NONE)
                .use(new FallbackBlockFactory())
                .use(new BlockStrategyFactory());

        // The display-keyword rules from here on apply only to contexts that no element-name rule
        // above has claimed first.
        rules.newBuilder().matches(CssValues.INLINE).use(new InlineStrategyFactory());
        rules.newBuilder().matches(CssValues.FLEX).use(new FlexStrategyFactory());
        rules.newBuilder().matches(CssValues.GRID).use(new GridStrategyFactory());
        rules.newBuilder().matches(CssValues.INLINE_BLOCK).use(new InlineBlockStrategyFactory());
        // These displays are treated as blocks when positioned absolute or fixed, and as inline
        // otherwise.
        rules.newBuilder().matches(CssValues.RUBY, CssValues.RUBY_BASE, CssValues.RUBY_TEXT,
                        CssValues.RUBY_BASE_CONTAINER, CssValues.RUBY_TEXT_CONTAINER, CssValues.INLINE_FLEX,
                        CssValues.INLINE_GRID, CssValues.CONTENTS, CssValues.RUN_IN)
                .when().position(CssValues.ABSOLUTE, CssValues.FIXED)
                .use(new BlockStrategyFactory()).use(new InlineStrategyFactory());

        // A list item with list-style-type none has no marker. Inside positioning puts the marker
        // in the content, and all other cases use the default list item factory.
        rules.newBuilder().matches(CssValues.LIST_ITEM)
                .when().listStyleType(CssValues.NONE).use(new UnmarkedListItemFactory())
                .when().listStylePosition(CssValues.INSIDE).use(new InsideMarkerListItemFactory())
                .use(new ListItemFactory());

        // A caption under kind 72 is a real caption. Elsewhere it is wrapped in a table box
        // containing an anonymous box, the same fallback used by the other stray table parts
        // below.
        rules.newBuilder().matches(CssValues.TABLE_CAPTION)
                .when().containerKind(72).use(new TableCaptionFactory())
                .use(new TableBoxFactory(new AnonymousBoxFactory(new TablePartFactory())));

        rules.newBuilder().matches(CssValues.TABLE)
                .use(new TableBoxFactory(new AnonymousBoxFactory(new TableFactory())));

        // An inline table reuses the table box chain and adds InlineLevelFactory as the outer
        // wrapper.
        rules.newBuilder().matches(CssValues.INLINE_TABLE)
                .use(new InlineLevelFactory(new TableBoxFactory(new AnonymousBoxFactory(new TableFactory()))));

        // A column under kind 71 is hidden, and a column found elsewhere gets the stray-part
        // fallback.
        rules.newBuilder().matches(CssValues.TABLE_COLUMN)
                .when().containerKind(71).use(new HiddenFactory())
                .use(new TableBoxFactory(new AnonymousBoxFactory(new TablePartFactory())));

        rules.newBuilder().matches(CssValues.TABLE_COLUMN_GROUP).containerKind(71)
                .use(new TableColumnGroupFactory());

        rules.newBuilder().matches(CssValues.TABLE_FOOTER_GROUP).containerKind(71)
                .use(new TableFooterGroupFactory());

        rules.newBuilder().matches(CssValues.TABLE_ROW_GROUP).containerKind(71)
                .use(new TableRowGroupFactory());

        // Row, header, footer and column groups outside kind 71 get the table box fallback. Inside
        // 71, the kind-specific rules around this one apply.
        rules.newBuilder().matches(CssValues.TABLE_ROW_GROUP, CssValues.TABLE_HEADER_GROUP,
                        CssValues.TABLE_FOOTER_GROUP, CssValues.TABLE_COLUMN_GROUP)
                .not().containerKind(71)
                .use(new TableBoxFactory(new AnonymousBoxFactory(new TablePartFactory())));

        rules.newBuilder().matches(CssValues.TABLE_HEADER_GROUP).containerKind(71)
                .use(new TableHeaderGroupFactory());

        // A row under kinds 71, 73, 78 or 77 is a table row, except that a ReplacedNode becomes a
        // filler holding an ignored anonymous cell. Outside those kinds, the row gets the table
        // box fallback.
        rules.newBuilder().matches(CssValues.TABLE_ROW)
                .when().containerKind(71, 73, 78, 77)
                .when().ofType(ReplacedNode.class)
                .use(new FillerFactory(new AnonymousBoxFactory(new AnonymousCellFactory(new IgnoredFactory()))))
                .use(new TableRowFactory())
                .use(new TableBoxFactory(new AnonymousBoxFactory(new TablePartFactory())));

        // A cell under kinds 71, 73, 78, 77 or 79 is a table cell. Elsewhere it is wrapped in a
        // table box.
        rules.newBuilder().matches(CssValues.TABLE_CELL)
                .when().containerKind(71, 73, 78, 77, 79).use(new TableCellFactory())
                .use(new TableBoxFactory(new AnonymousBoxFactory(new TablePartFactory())));
    }

    /**
     * Builds the strategy for one context. Every call creates new strategy objects through create
     * and decorate, so results are not shared between calls. Example: a context matching only one
     * root rule and one rule in the CSS group, with a non-final base, returns that base wrapped
     * once by the CSS factory.
     */
    public LayoutStrategy resolve(WalkContext ctx)
    {
        // Stays null when no root condition is satisfied, which leads to the exception below.
        LayoutStrategy result = null;

        Iterator iterator = this.rootRules.iterator();
        try
        {
            while (iterator.hasNext())
            {
                // The dictionary yields key-value entries, with a Condition as the key and its
                // StrategyFactory as the value.
                DictionaryEntry2 filter = (DictionaryEntry2) iterator.next();
                if (((Condition) filter.getKey()).isSatisfied(ctx))
                {
                    // Only the first satisfied root rule is used. Later entries are not evaluated,
                    // so a broader rule placed earlier hides narrower ones after it.
                    result = ((StrategyFactory) filter.getValue()).create();
                    break;
                }
            }
        }
        finally
        {
            // Disposes the iterator in finally, so that it is released even when a condition or
            // factory throws during the loop.
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }

        // Raised both when no root rule matches and when the matching factory's create returns
        // null.
        if (result == null)
        {
            throw new InvalidOperationException2("No strategy found");
        }

        // A final strategy skips every decorator group, so none of the simple, container, CSS or
        // color rules wrap it.
        if (result.isFinal())
        {
            return result;
        }

        // Each further group decorates the strategy with its first matching rule
        Iterator groupIterator = this.decoratorRules.iterator();
        try
        {
            while (groupIterator.hasNext())
            {
                // Each decorator group is scanned from its first entry. A group with no satisfied
                // condition leaves the result unchanged.
                Iterator entryIterator = ((Dictionary3) groupIterator.next()).iterator();
                try
                {
                    while (entryIterator.hasNext())
                    {
                        DictionaryEntry2 filter = (DictionaryEntry2) entryIterator.next();
                        if (((Condition) filter.getKey()).isSatisfied(ctx))
                        {
                            // decorate receives the strategy built so far, including wrappers from
                            // earlier groups, and its return value replaces it for the following
                            // groups.
                            result = ((StrategyFactory) filter.getValue()).decorate(result);
                            // At most one decoration per group. The break moves on to the next
                            // group, not out of the whole loop.
                            break;
                        }
                    }
                }
                finally
                {
                    // The inner iterator is disposed before the next group is fetched, even if
                    // decorate throws.
                    if (Operators.is(entryIterator, Disposable.class))
                    {
                        ((Disposable) entryIterator).dispose();
                    }
                }
            }
        }
        finally
        {
            if (Operators.is(groupIterator, Disposable.class))
            {
                ((Disposable) groupIterator).dispose();
            }
        }

        // Non-null here, because the base was checked above and each decorate result replaces it
        // in turn.
        return result;
    }
}
