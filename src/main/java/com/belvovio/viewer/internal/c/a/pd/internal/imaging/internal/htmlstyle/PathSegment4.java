/*
 * Computes CSS property values for a document tree and caches them per element and per
 * pseudo-element. The constructor turns the handler collection into index, name and kind lookups,
 * so every property is addressed by its position in that collection. buildRuleSet gathers matching
 * rules and declarations into one PropertyValues for an element. computeValue fills an unset
 * property from an ancestor or from the entry default, then runs the entry's compute step and
 * caches the result. applyStyles registers counter style rules first and then walks every element
 * to fill its cached values and write list-valued properties into the element's style declaration.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters.EnumSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssCommandProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.PropertyDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.PropertyValues;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.StylesheetHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.BitmapFile;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.CounterList;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.PathBatch;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.StyleOrigin;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssparser.CultureSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssparser.CultureSettingsFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.StylesheetParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.ContentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssNumericValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.RuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.StyleElement;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.StyleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.StyleNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.StyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.TiffHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssom.UrlItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.IndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.TagMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.selectors.Selector2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars.CultureInfo3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ReadOnlyList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.EffectCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

/**
 * One instance serves one root node and render context, and holds the property registry and the
 * before/after style sheets that every cascade it runs reads.
 */
public class PathSegment4 implements StyleSource
{
    /**
     * The root handed to the constructor; getRootNode returns it, and computeValueFor and
     * computeRules read its rules and per-pseudo cached styles.
     */
    private final TiffHeader node;
    /**
     * Held as a RenderContext but cast to PathOperation2 by getContextNode; its rule store count
     * is the argument every media match in this class receives.
     */
    private final RenderContext context;
    /**
     * Receives error reports when an entry's compute step throws, and can be replaced through
     * setCultureInfo at any time.
     */
    private CultureSettings cultureInfo = CultureSettingsFactory.createDefault();
    /**
     * Only passed to the BitmapFile built in the constructor; no method here reads it directly.
     */
    private final PathBatch counterRegistry = new PathBatch();
    /**
     * Built with this instance; buildRuleSet asks it for inherited declarations, but only when no
     * pseudo-element is requested.
     */
    private final HtmlTagStyler matcher;
    /**
     * Exposed as the counter registry, and given every item of type 11 found by applyToRule.
     */
    private final BitmapFile pseudoHandler;
    private final ShapeStyle3 ruleStore;

    /**
     * The six lookups below are filled together in one pass of the constructor, so an index, a
     * name and a kind always refer to the same descriptor as long as names and kinds are distinct.
     */
    private final KeywordMap<Integer> nameToIndex;
    private final IndexMap<PropertyDescriptor> indexToEntry;
    private final TagMap<CssPropertyKind, PropertyDescriptor> keyToEntry;
    private final TagMap<CssPropertyKind, Integer> keyToIndex;
    private final TagMap<Integer, CssPropertyKind> indexToKey;
    /**
     * True for an index whose descriptor is a CssCommandProperty; read back through
     * isIndexImportant.
     */
    private final IndexMap<Boolean> indexImportant;
    /**
     * Parsed by setBeforeStyle; its matches go in first among normal declarations and last among
     * important ones.
     */
    private StyleRule beforeStyle;
    /**
     * Parsed by setAfterStyle; it ranks just inside beforeStyle at both ends of the order in
     * buildRuleSet.
     */
    private StyleRule afterStyle;

    public static final CultureInfo3 DEFAULT_LOCALE = new CultureInfo3("en-US");

    /**
     * Index of the CssPropertyKind.DEFAULT property, looked up once so computeValue can give IMG
     * elements that property's default instead of inheriting it.
     */
    private final int imgIndex;

    /**
     * The lookups must be filled before the last statement, because getIndexOf reads keyToIndex to
     * set imgIndex.
     */
    public PathSegment4(TiffHeader clientDefinition, RenderContext context)
    {
        this.node = clientDefinition;
        this.context = context;

        // A fresh HandlerRegistry is created per instance, so each instance owns its own
        // descriptor order.
        EffectCollection handlers = new HandlerRegistry().getHandlers();
        nameToIndex = new KeywordMap<Integer>(-1);
        indexToEntry = new IndexMap<PropertyDescriptor>();
        keyToEntry = new TagMap<CssPropertyKind, PropertyDescriptor>();
        keyToIndex = new TagMap<CssPropertyKind, Integer>(-1);
        indexToKey = new TagMap<Integer, CssPropertyKind>();
        indexImportant = new IndexMap<Boolean>();

        // Each descriptor gets the index of its position; for example the third handler becomes
        // index 2, so its name, its kind and index 2 all lead back to it.
        final int count = handlers.size();
        for (int i = 0; i < count; i++)
        {
            PropertyDescriptor entry = (PropertyDescriptor) handlers.get_Item(i);
            indexToEntry.add(i, entry);
            nameToIndex.add(entry.getName(), i);
            keyToEntry.add(entry.getKind(), entry);
            keyToIndex.add(entry.getKind(), i);
            indexToKey.add(i, entry.getKind());
            // Records whether this descriptor is a CssCommandProperty, which isIndexImportant
            // later reports for the same index.
            indexImportant.add(i, TypeHelper.is(entry, CssCommandProperty.class));
        }

        pseudoHandler = new BitmapFile(counterRegistry);
        ruleStore = new ShapeStyle3();

        // The matcher receives this before imgIndex is set, so it must not need imgIndex while it
        // is being constructed.
        matcher = new HtmlTagStyler(this);
        imgIndex = getIndexOf(CssPropertyKind.DEFAULT);
    }

    /**
     * Gets the root node.
     * 
     * @return The root node.
     */
    @Override
    public TiffHeader getRootNode()
    {
        return TypeHelper.as(node, TiffHeader.class);
    }

    /**
     * Gets the context node.
     * 
     * @return The context node.
     */
    public PathOperation2 getContextNode()
    {
        // The cast throws ClassCastException when the context given to the constructor is not a
        // PathOperation2.
        return (PathOperation2) this.context;
    }

    /**
     * Gets the culture info.
     * 
     * @return The culture info.
     */
    @Override
    public CultureSettings getCultureInfo()
    {
        return this.cultureInfo;
    }

    /**
     * Sets the culture info.
     * 
     * @param value The culture info.
     */
    @Override
    public void setCultureInfo(CultureSettings value)
    {
        this.cultureInfo = value;
    }

    /**
     * Gets the counter registry.
     * 
     * @return The counter registry.
     */
    @Override
    public CounterList getCounterRegistry()
    {
        // Returns the BitmapFile wrapper around counterRegistry, which is also where applyToRule
        // registers counter style rules.
        return this.pseudoHandler;
    }

    /**
     * Gets the rule store.
     * 
     * @return The rule store.
     */
    public ShapeStyle3 getRuleStore()
    {
        return this.ruleStore;
    }

    /**
     * Resolves the style.
     * 
     * @param query The query.
     * @return The style.
     */
    @Override
    public StyleRule resolveStyle(String query)
    {
        // A new parser is built on each call, so no parse state is carried from one query to the
        // next.
        StylesheetParser parser = new StylesheetParser(this);
        return parser.resolveStyle(query);
    }

    /**
     * Resolves the style for node.
     * 
     * @param pseudoSelector The node.
     * @return The style.
     */
    @Override
    public StyleRule resolveStyleFor(Node2 pseudoSelector)
    {
        // The node is given to the parser and its name value serves as the query text.
        StylesheetParser parser = new StylesheetParser(this, pseudoSelector);
        return parser.resolveStyle(pseudoSelector.getNameValue());
    }

    /**
     * Resolves the style from a stream.
     * 
     * @param node The stream.
     * @return The style.
     */
    @Override
    public StyleRule resolveStyleForNode(Stream2 node)
    {
        StylesheetParser parser = new StylesheetParser(this);
        return parser.resolveStyleForStream(node);
    }

    /**
     * Resolves the content.
     * 
     * @param query The query.
     * @param pseudoSelector The node.
     * @return The content value.
     */
    @Override
    public ContentValue resolveContent(String query, Node2 pseudoSelector)
    {
        // A null or empty query skips parsing and yields a StyleWriter over a fresh, empty
        // PropertyValues bound to this instance and the given node.
        if (StringUtils.isNullOrEmpty(query))
        {
            return new StyleWriter(new PropertyValues(this), pseudoSelector, this);
        }

        StylesheetParser parser = new StylesheetParser(this, pseudoSelector);
        return parser.parseSelectors(query);
    }

    /**
     * The context argument is ignored; each call returns a new StyleLink over this instance.
     */
    @Override
    public ContentValue resolveContent(CssValueContext context)
    {
        return new StyleLink(this);
    }

    /**
     * Values are cached on the node per pseudo-element, and a property whose set flag is on is
     * returned at once. Otherwise an absent value is taken from the nearest styled ancestor when
     * the entry is inherited, or from the default; the initial keyword is resolved from the
     * ancestor too. The entry's compute step then derives the final value, which is stored and
     * flagged as computed. A null node sends the call to computeValueFor.
     */
    public CssValue computeValue(CssValueContext node, String pseudoElement, int identifier)
    {
        if (node == null)
        {
            return computeValueFor(pseudoElement, identifier);
        }

        // The first request for this pseudo-element builds the full rule set and stores it on the
        // node, so later requests reuse it.
        PropertyValues values = node.getValues(pseudoElement);
        if (values == null)
        {
            values = buildRuleSet((Element2) node, pseudoElement);
            node.setValues(pseudoElement, values);
        }

        CssValue value = values.get(identifier);
        // A set flag means an earlier call has already resolved this property for this node and
        // pseudo-element.
        if (values.isSet(identifier))
        {
            return value;
        }

        PropertyDescriptor entry = getEntryByIndex(identifier);
        CssValueContext parent = findStyleAncestor((Element2) node);

        // For before and after the element itself becomes the source, so an unset property of the
        // pseudo-element inherits from its own element; for example computeValue(el, "before", i)
        // falls through to computeValue(el, null, i).
        if (pseudoElement != null
                && (StringUtils.equalsIgnoreCase(pseudoElement, NamedColors.Keywords.after.getName()) || StringUtils.equalsIgnoreCase(pseudoElement,
                        NamedColors.Keywords.before.getName())))
        {
            parent = node;
        }

        if (value == null)
        {
            if (entry.isInherited() && parent != null)
            {
                // IMG elements take the default for this property instead of inheriting it.
                if ((imgIndex == identifier) && ("IMG".equals(((Element2) node).getTagName())))
                {
                    value = entry.getDefault();
                }
                else
                {
                    // The set flag is raised before recursing, so a re-entrant request for the
                    // same property on this values object returns the stored value instead of
                    // recursing again.
                    values.setSet(identifier, true);
                    // When the source is the element itself the pseudo-element is dropped; for
                    // other pseudo names the same name is passed up to the ancestor.
                    value = computeValue(parent, parent == node ? null : pseudoElement, identifier);
                }
            }
            else
            {
                // Non-inherited properties, and inherited ones with no styled ancestor, start from
                // the entry default.
                value = entry.getDefault();
            }
        }
        else if (value == NamedColors.Keywords.initial)
        {
            if (parent != null)
            {
                // The keyword initial is resolved from the ancestor's value for this index in the
                // same way as an inherited value, with the set flag raised first for the same
                // re-entry reason.
                values.setSet(identifier, true);
                if (pseudoElement != null
                        && (StringUtils.equalsIgnoreCase(pseudoElement, NamedColors.Keywords.after.getName()) || StringUtils.equalsIgnoreCase(pseudoElement,
                                NamedColors.Keywords.before.getName())))
                {
                    // For before and after the parent is the element itself, so the call asks for
                    // the element's own value with no pseudo-element.
                    value = computeValue(parent, null, identifier);
                }
                else
                {
                    value = computeValue(parent, pseudoElement, identifier);
                }
            }
            else
            {
                // With no styled ancestor, initial falls back to the entry default.
                value = entry.getDefault();
            }
        }

        CssValue result;
        try
        {
            // The compute step receives the node, this instance, the pseudo-element, the values so
            // far and the chosen value.
            result = entry.compute(node, this, pseudoElement, values, value, identifier);
        }
        catch (RuntimeException e)
        {
            // A failing compute step is reported through the culture settings and then retried
            // with the entry default; if the retry throws, the exception leaves this method.
            this.cultureInfo.report(CssErrors.describe(e));
            result = entry.compute(node, this, pseudoElement, values, entry.getDefault(), identifier);
        }

        // The result replaces the raw value and the computed flag is set.
        values.put(identifier, result);
        values.setComputed(identifier, true);
        return result;
    }

    /**
     * Root-level counterpart of computeValue: values come from computeRules and are cached on the
     * root node per pseudo-element. There is no ancestor step, so an unset property reaches the
     * compute step with whatever values.get returned, and a failing compute step is retried with
     * the entry default as in computeValue.
     */
    public CssValue computeValueFor(String pseudoElement, int identifier)
    {
        PropertyValues values = getRootNode().getStyle(pseudoElement);
        if (values == null)
        {
            values = computeRules(pseudoElement);
            getRootNode().putStyle(pseudoElement, values);
        }

        CssValue value = values.get(identifier);
        if (values.isSet(identifier))
        {
            return value;
        }

        PropertyDescriptor entry = getEntryByIndex(identifier);
        CssValue result;
        try
        {
            result = entry.compute(null, this, pseudoElement, values, value, identifier);
        }
        catch (RuntimeException e)
        {
            this.cultureInfo.report(CssErrors.describe(e));
            result = entry.compute(null, this, pseudoElement, values, entry.getDefault(), identifier);
        }

        values.put(identifier, result);
        values.setComputed(identifier, true);
        return result;
    }

    /**
     * Finds the style ancestor.
     * 
     * @param element The element.
     * @return The CSS value context.
     */
    public static CssValueContext findStyleAncestor(Element2 element)
    {
        // Walks up the parent chain and returns the first ancestor that is a CssValueContext;
        // ancestors of other types are stepped over, and null comes back when none is found.
        for (Node2 node = element.getParentNode(); node != null; node = node.getParentNode())
        {
            CssValueContext obj = TypeHelper.as(node, CssValueContext.class);
            if (obj != null)
            {
                return obj;
            }
        }

        return null;
    }

    /**
     * Applies the styles.
     * 
     * @param root The root.
     */
    @Override
    public void applyStyles(TiffHeader root)
    {
        // Does nothing unless the root is a StylesheetHolder with a stylesheet.
        StylesheetHolder document = TypeHelper.as(root, StylesheetHolder.class);
        if (document == null)
        {
            return;
        }

        if (document.getStylesheet() == null)
        {
            return;
        }

        // Counter style rules are registered before any element is cascaded, and the cascade
        // starts at the stylesheet element of the document.
        this.applyAllCascades(root);
        this.applyCascade(document.getStylesheet());
    }

    /**
     * Creates the default cascade.
     * 
     * @return The default cascade.
     */
    @Override
    public Dictionary2<StyleOrigin, PropertyValues> createDefaultCascade()
    {
        // Builds one root-level value set for each of the three origins, using the serialized
        // origin name as the pseudo-element string given to computeRules.
        Dictionary2<StyleOrigin, PropertyValues> i = new Dictionary2<StyleOrigin, PropertyValues>();
        i.addItem(StyleOrigin.ENTRY_FIRST, this.computeRules(EnumSerializer.serialize(StyleOrigin.ENTRY_FIRST, StyleOrigin.class)));
        i.addItem(StyleOrigin.ENTRY_SECOND, this.computeRules(EnumSerializer.serialize(StyleOrigin.ENTRY_SECOND, StyleOrigin.class)));
        i.addItem(StyleOrigin.ENTRY_THIRD, this.computeRules(EnumSerializer.serialize(StyleOrigin.ENTRY_THIRD, StyleOrigin.class)));
        return i;
    }

    /**
     * Creates the style declaration.
     * 
     * @param node The node.
     * @return The style.
     */
    @Override
    public StyleDeclaration createStyleDeclaration(CssValueContext node)
    {
        // The node is cast to Element2, so a context that is not an element throws
        // ClassCastException.
        return new ValueStyle((Element2) node);
    }

    @Override
    public void setBeforeStyle(String value)
    {
        // Only buildRuleSet calls made after this point see the new sheet; values already cached
        // on nodes are not rebuilt.
        this.beforeStyle = resolveStyle(value);
    }

    @Override
    public void setAfterStyle(String value)
    {
        this.afterStyle = resolveStyle(value);
    }

    /**
     * The lookups below read the maps built in the constructor; an index is a position in the
     * handler collection, and getCount is the number of entries.
     */
    public String getNameByIndex(int index)
    {
        return this.indexToEntry.get(index).getName();
    }

    public String getNameByKey(CssPropertyKind key)
    {
        return this.keyToEntry.get(key).getName();
    }

    public int getIndexByName(String key)
    {
        return this.nameToIndex.get(key);
    }

    public int getIndexOf(CssPropertyKind key)
    {
        return this.keyToIndex.get(key);
    }

    public CssPropertyKind getKeyByIndex(int index)
    {
        return this.indexToKey.get(index);
    }

    public int getCount()
    {
        return this.indexToEntry.size();
    }

    public PropertyDescriptor getEntryByIndex(int identifier)
    {
        return this.indexToEntry.get(identifier);
    }

    public PropertyDescriptor getEntryByKey(CssPropertyKind key)
    {
        return this.keyToEntry.get(key);
    }

    public boolean isIndexImportant(int identifier)
    {
        return this.indexImportant.get(identifier);
    }

    /** Computes styles for node. */
    public PropertyValues buildRuleSet(Element2 node, String pseudoElement)
    {
        // Later writes into localValues replace earlier ones, so the call order is the precedence
        // order. Normal declarations go in as before-style, after-style, inherited from the
        // matcher, document rules, then the node's own declarations. Important declarations follow
        // in reverse: document declarations, document rules, after-style, then before-style, so
        // before-style has the lowest normal and the highest important rank.
        PropertyValues localValues = new PropertyValues(this);

        TiffHeader doc = (TiffHeader) node.getOwnerDocument();
        // The element must also be a CssValueContext; the cast throws ClassCastException
        // otherwise.
        CssValueContext nodeValues = (CssValueContext) node;

        RuleSet docRules = null;
        RuleSet nodeRules = null;
        RuleSet localBeforeRules = null;

        // An absent or empty before-style sheet is not matched.
        if (this.beforeStyle != null && this.beforeStyle.getItems().getCount() != 0)
        {
            localBeforeRules = this.matchStyleRule(this.beforeStyle, node, pseudoElement);
        }

        if (this.afterStyle != null && this.afterStyle.getItems().getCount() != 0)
        {
            nodeRules = this.matchStyleRule(this.afterStyle, node, pseudoElement);
        }

        if (doc != null)
        {
            docRules = this.collectMatchedRules(doc.getRules(), node, pseudoElement);
        }

        // Declarations the document holds for this node and pseudo-element; only those flagged
        // important are applied below.
        DeclarationSet docDeclarations = (DeclarationSet) doc.getDeclarations(node, pseudoElement);
        DeclarationSet nodeDeclarations = (DeclarationSet) nodeValues.getItems();

        // Apply before-style rules
        if (localBeforeRules != null && localBeforeRules.size() != 0)
        {
            applyMatched(localValues, localBeforeRules, false);
        }

        // Apply after-style rules
        if (nodeRules != null && nodeRules.size() != 0)
        {
            applyMatched(localValues, nodeRules, false);
        }

        // Apply inherited
        if (pseudoElement == null)
        {
            // Inherited declarations from the matcher are applied only for the element itself, not
            // for any pseudo-element.
            DeclarationSet inherited = this.matcher.getInherited(node);
            int count = inherited.getCount();
            for (int i = 0; i < count; i++)
            {
                localValues.put(inherited.getKey(i), inherited.getValue(i));
            }
        }

        // Apply document rules
        if (docRules != null && docRules.size() != 0)
        {
            applyMatched(localValues, docRules, false);
        }

        // Pseudo elements drop counter-reset from the node declarations
        if (pseudoElement != null)
        {
            // Counter-reset is removed from the node's declarations before they are applied, so a
            // pseudo-element's values never take counter-reset from the element's own
            // declarations.
            nodeDeclarations.removeValue("counter-reset");
        }

        // Apply node declarations
        if (nodeDeclarations.getCount() != 0)
        {
            int count = nodeDeclarations.getCount();
            for (int i = 0; i < count; i++)
            {
                // Each declaration writes its value and then its important flag for the same index
                // through the two put overloads.
                int key = nodeDeclarations.getKey(i);
                localValues.put(key, nodeDeclarations.getValue(i));
                localValues.put(key, nodeDeclarations.getFlag(i));
            }
        }

        // Apply important document declarations
        int count = docDeclarations.getCount();
        for (int i = 0; i < count; i++)
        {
            if (docDeclarations.getFlag(i))
            {
                int key = docDeclarations.getKey(i);
                localValues.put(key, docDeclarations.getValue(i));
                localValues.put(key, true);
            }
        }

        // Apply important document rules
        if (docRules != null && docRules.size() != 0)
        {
            applyMatched(localValues, docRules, true);
        }

        // Apply important after-style rules
        if (nodeRules != null && nodeRules.size() != 0)
        {
            applyMatched(localValues, nodeRules, true);
        }

        // Apply important before-style rules
        if (localBeforeRules != null && localBeforeRules.size() != 0)
        {
            applyMatched(localValues, localBeforeRules, true);
        }

        return localValues;
    }

    private RuleSet collectMatchedRules(RuleList list, Element2 obj, String pseudoProperty)
    {
        // Matches are appended in the order of the list, and the later stable sort keeps that
        // order for equal specificity, so a later rule of equal specificity overrides an earlier
        // one.
        RuleSet newItems = new RuleSet();

        Iterator iterator = list.iterator();
        while (iterator.hasNext())
        {
            StyleNode node = (StyleNode) iterator.next();
            RuleSet rule = matchStyleRule((StyleRule) node, obj, pseudoProperty);
            if (rule.size() != 0)
            {
                newItems.addAll(rule);
            }
        }

        return newItems;
    }

    /** Returns matched rules for node. */
    private RuleSet matchStyleRule(StyleRule rule, Element2 element, String pseudo)
    {
        // Items of type 1 are matched selector by selector, so one rule with two matching
        // selectors adds two entries with their own specificity. Items of type 3 are entered
        // recursively when their media list is empty or matches, and items of type 4 are searched
        // one level deep when their media matches. Other item types add nothing.
        RuleSet newRule = new RuleSet();

        Iterator iterator = rule.getItems().iterator();
        while (iterator.hasNext())
        {
            StyleItem item = (StyleItem) iterator.next();
            switch (item.getType())
            {
                case 1:
                    // Rule with selectors
                    if (item.getType() == 1)
                    {
                        ContentRule cataRule = TypeHelper.as(item, ContentRule.class);
                        Iterator iterator1 = cataRule.getSelectors().iterator();
                        try
                        {
                            while (iterator1.hasNext())
                            {
                                Selector2 selector = (Selector2) iterator1.next();
                                // Without a pseudo name, pseudo selectors are skipped; with before
                                // or after, plain selectors are skipped; any other pseudo name
                                // tries every selector.
                                if (pseudo == null && selector.isPseudo() || pseudo != null && (StringUtils.equalsIgnoreCase(pseudo, "before") || StringUtils.equalsIgnoreCase(pseudo, "after"))
                                        && !selector.isPseudo())
                                {
                                    continue;
                                }

                                if (selector.matches(element, pseudo))
                                {
                                    newRule.add(new MatchedRule(selector, cataRule));
                                }
                            }
                        }
                        finally
                        {
                            // The selector iterator is disposed even when matching throws.
                            if (TypeHelper.isInstanceOf(iterator1, Disposable.class))
                            {
                                ((Disposable) iterator1).dispose();
                            }
                        }

                    }
                    break;

                case 3:
                    ElementList3 mecaRule = (ElementList3) item;
                    if (mecaRule.getChild() != null)
                    {
                        boolean flag = true;

                        if (mecaRule.getMedia().getCount() != 0)
                        {
                            // A non-empty media list must match the context's rule store count; an
                            // empty one always lets the child rule through.
                            flag = mecaRule.getMedia().matches(this.getContextNode().getRuleStore().getCount());
                        }

                        if (flag)
                        {
                            RuleSet tmpRule = matchStyleRule(mecaRule.getChild(), element, pseudo);
                            if (tmpRule.size() != 0)
                            {
                                newRule.addAll(tmpRule);
                            }
                        }
                    }
                    break;

                case 4:
                    MediaRule cMecaRule = (MediaRule) item;
                    // Inside a matching media rule only items of type 1 are tried, and when a
                    // pseudo name is given only pseudo selectors are tested; items of other types
                    // are ignored.
                    if (cMecaRule.getMedia().matches(this.getContextNode().getRuleStore().getCount()))
                    {
                        Iterator iterator2 = cMecaRule.getItems().iterator();
                        while (iterator2.hasNext())
                        {
                            StyleItem item2 = (StyleItem) iterator2.next();
                            if (item2.getType() == 1)
                            {
                                ContentRule cCataRule = (ContentRule) item2;
                                Iterator iterator3 = cCataRule.getSelectors().iterator();
                                try
                                {
                                    while (iterator3.hasNext())
                                    {
                                        Selector2 selector = (Selector2) iterator3.next();
                                        if (pseudo != null && !selector.isPseudo())
                                        {
                                            continue;
                                        }

                                        if (selector.matches(element, pseudo))
                                        {
                                            newRule.add(new MatchedRule(selector, cCataRule));
                                        }
                                    }
                                }
                                finally
                                {
                                    if (TypeHelper.isInstanceOf(iterator3, Disposable.class))
                                    {
                                        ((Disposable) iterator3).dispose();
                                    }
                                }

                            }
                        }
                    }
                    break;
            }
        }

        return newRule;
    }

    /** Returns matched rules for node. */
    private RuleSet matchStyleRuleFor(StyleRule rule, String pseudo)
    {
        // Root-level matching with no element: items of type 6 are tested with a null element, and
        // one with no selectors is added once with specificity 0. Items of type 3 and 4 are
        // entered under the same media rules as in matchStyleRule.
        RuleSet newRule = new RuleSet();

        Iterator iterator = rule.getItems().iterator();
        while (iterator.hasNext())
        {
            StyleItem item = (StyleItem) iterator.next();

            switch (item.getType())
            {
                case 6:
                    BlockRule cBlockRule = (BlockRule) item;

                    // A block with no selectors is matched once without a selector; the loop below
                    // then has nothing to iterate for it.
                    if (cBlockRule.getSelectors().size() == 0)
                    {
                        newRule.add(new MatchedRule(item));
                    }

                    Iterator iterator1 = cBlockRule.getSelectors().iterator();
                    try
                    {
                        while (iterator1.hasNext())
                        {
                            Selector2 selector = (Selector2) iterator1.next();
                            if (selector.matches(null, pseudo))
                            {
                                newRule.add(new MatchedRule(selector, cBlockRule));
                            }
                        }
                    }
                    finally
                    {
                        if (TypeHelper.isInstanceOf(iterator1, Disposable.class))
                        {
                            ((Disposable) iterator1).dispose();
                        }
                    }

                    break;

                case 3:
                    ElementList3 mecaRule = (ElementList3) item;
                    if (mecaRule.getChild() != null)
                    {
                        boolean flag = true;

                        if (mecaRule.getMedia().getCount() != 0)
                        {
                            flag = mecaRule.getMedia().matches(this.getContextNode().getRuleStore().getCount());
                        }

                        if (flag)
                        {
                            // Nested items under a type-3 item are matched through this same
                            // method, so they follow the root-level rules, not the element rules.
                            RuleSet tmpRule = matchStyleRuleFor(mecaRule.getChild(), pseudo);
                            if (tmpRule.size() != 0)
                            {
                                newRule.addAll(tmpRule);
                            }
                        }
                    }

                    break;

                case 4:
                    MediaRule cMecaRule = (MediaRule) item;
                    if (cMecaRule.getMedia().matches(this.getContextNode().getRuleStore().getCount()))
                    {
                        Iterator iterator2 = cMecaRule.getItems().iterator();
                        while (iterator2.hasNext())
                        {
                            StyleItem item2 = (StyleItem) iterator2.next();
                            // Block rules inside a matching media rule are matched as top-level
                            // ones are: with no selectors at specificity 0, else per matching
                            // selector.
                            if (item2.getType() != 6)
                            {
                                continue;
                            }

                            BlockRule nested = (BlockRule) item2;
                            if (nested.getSelectors().size() == 0)
                            {
                                newRule.add(new MatchedRule(item2));
                                continue;
                            }

                            Iterator selectors = nested.getSelectors().iterator();
                            try
                            {
                                while (selectors.hasNext())
                                {
                                    Selector2 selector = (Selector2) selectors.next();
                                    if (selector.matches(null, pseudo))
                                    {
                                        newRule.add(new MatchedRule(selector, nested));
                                    }
                                }
                            }
                            finally
                            {
                                if (TypeHelper.isInstanceOf(selectors, Disposable.class))
                                {
                                    ((Disposable) selectors).dispose();
                                }
                            }
                        }
                    }

                    break;
            }
        }

        return newRule;
    }

    /** Applies rule list to collection */
    private static void applyMatched(PropertyValues collection, RuleSet list, boolean important)
    {
        // Sort by specificity first
        list.sortBySpecificity();

        // The list is sorted in place, and computeRules passes the same list twice, so the second
        // sort leaves the order unchanged. Rules are applied from low to high specificity, so the
        // most specific declaration for an index is written last and wins. Sources of types 1 and
        // 6 supply declarations; all others are skipped.
        Iterator iterator = list.iterator();
        try
        {
            while (iterator.hasNext())
            {
                MatchedRule matched = (MatchedRule) iterator.next();

                DeclarationSet style;
                switch (matched.getSource().getType())
                {
                    case 1:
                        StyleElement inode = (StyleElement) matched.getSource();
                        style = (DeclarationSet) inode.getStyle();
                        break;

                    case 6:
                        UrlItem cinode = (UrlItem) matched.getSource();
                        style = (DeclarationSet) cinode.getStyle();
                        break;

                    default:
                        continue;
                }

                final int count = style.getCount();
                for (int i = 0; i < count; i++)
                {
                    int key = style.getKey(i);
                    // Only declarations whose important flag equals the requested pass are
                    // written, so each pass writes its own half.
                    if (important == style.getFlag(i))
                    {
                        CssValue value = style.getValue(i);

                        // Relative URLs are resolved against the base of the owning style sheet;
                        // a URL that starts with a scheme is kept as it is.
                        if (TypeHelper.is(value, UrlValue.class))
                        {
                            // A value such as data:abc starts with a scheme and is kept. With base
                            // styles/theme/main.css and value img/a.png the base is cut after its
                            // last slash and the result is styles/theme/img/a.png.
                            if (matched.getSource().getOwner().getBase() != null
                                    && !TypeHelper.as(value, UrlValue.class).getValue().matches("[A-Za-z][A-Za-z0-9+.-]*:.*"))
                            {
                                UrlValue url = TypeHelper.as(value, UrlValue.class);

                                int lastIndex = StringUtils.lastIndexOf(matched.getSource().getOwner().getBase(), '/');
                                String relative = StringUtils.substring(matched.getSource().getOwner().getBase(), 0, ++lastIndex);
                                value = new UrlValue(StringUtils.join(new String[] { relative, url.getValue() }));
                            }
                        }

                        // The value and its flag are written for the same index, replacing any
                        // earlier entry.
                        collection.put(key, value);
                        collection.put(key, style.getFlag(i));
                    }
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /** Breaks down styles and applies declarations */
    private PropertyValues computeRules(String pseudoElement)
    {
        // Matches every root rule through matchStyleRuleFor, then applies normal declarations
        // followed by important ones, so an important declaration overrides a normal one for the
        // same index.
        PropertyValues values = new PropertyValues(this);
        RuleSet list = new RuleSet();

        Iterator iterator = this.getRootNode().getRules().iterator();
        while (iterator.hasNext())
        {
            StyleNode node = (StyleNode) iterator.next();
            RuleSet tmpList = matchStyleRuleFor((StyleRule) node, pseudoElement);
            if (tmpList.size() != 0)
            {
                list.addAll(tmpList);
            }
        }

        applyMatched(values, list, false);
        applyMatched(values, list, true);

        return values;
    }

    /**
     * Visits elements depth-first in document order. For each CssValueContext element it builds or
     * reuses the element's values, and unless the ROW_KIND value is the none keyword it writes the
     * CAPTION_SIDE and COLUMN_KIND lists into the element's style, doing the same for before and
     * after. Children are visited even when the element itself is not a CssValueContext.
     */
    private void applyCascade(Element2 node)
    {
        CssValueContext item = TypeHelper.as(node, CssValueContext.class);
        if (item != null)
        {
            PropertyValues style = item.getValues(null);
            if (style == null)
            {
                style = buildRuleSet(node, null);
                item.setValues(null, style);
            }

            CssValue cDisplay = style.get(getIndexOf(CssPropertyKind.ROW_KIND));
            // The check is by reference against the none keyword, so an unset ROW_KIND value
            // counts as not none.
            if (NamedColors.Keywords.none != cDisplay)
            {
                final int captionSideIndex = getIndexOf(CssPropertyKind.CAPTION_SIDE);
                final int captionValueIndex = getIndexOf(CssPropertyKind.COLUMN_KIND);
                final int tableIndex = getIndexOf(CssPropertyKind.CONTENT);
                CssValue value = style.get(captionSideIndex);

                if (value != null)
                {
                    // The CAPTION_SIDE list goes through applyValues and the COLUMN_KIND list
                    // through applyValuesIfPresent; they differ in the declaration calls they
                    // make.
                    applyValues(item, value, null);
                }

                value = style.get(captionValueIndex);
                if (value != null)
                {
                    applyValuesIfPresent(item, value, null);
                }

                // Before-values are built and cached even when they are not applied, and are only
                // applied when their CONTENT-kind value is set.
                PropertyValues beforeStyle = item.getValues("before");
                if (beforeStyle == null)
                {
                    beforeStyle = buildRuleSet(node, "before");
                    item.setValues("before", beforeStyle);
                }

                if (beforeStyle.get(tableIndex) != null)
                {
                    value = beforeStyle.get(captionSideIndex);
                    if (value != null)
                    {
                        applyValues(item, value, "before");
                    }

                    value = beforeStyle.get(captionValueIndex);
                    if (value != null)
                    {
                        applyValuesIfPresent(item, value, "before");
                    }
                }

                // From here on style holds the after values rather than the element's own.
                style = item.getValues("after");
                if (style == null)
                {
                    style = buildRuleSet(node, "after");
                    item.setValues("after", style);
                }

                if (style.get(tableIndex) != null)
                {
                    value = style.get(captionSideIndex);
                    if (value != null)
                    {
                        applyValues(item, value, "after");
                    }

                    value = style.get(captionValueIndex);
                    if (value != null)
                    {
                        applyValuesIfPresent(item, value, "after");
                    }
                }
            }

            // For each index the styled ancestor holds and style lacks, an inherited entry is
            // computed through computeValue with no pseudo-element, which caches it in the
            // element's own values.
            CssValueContext parent = findStyleAncestor(node);
            if (parent != null)
            {
                PropertyValues style2 = parent.getValues(null);
                if (style2 != null)
                {
                    int count = getCount();
                    for (int i = 0; i < count; i++)
                    {
                        CssValue cInheritedValue = style2.get(i);
                        CssValue cElemValue = style.get(i);
                        if (cInheritedValue != null && cElemValue == null)
                        {
                            if (getEntryByIndex(i).isInherited())
                            {
                                computeValue(item, null, i);
                            }
                        }
                    }
                }
            }
        }

        // Recurse into element children
        for (Node2 child = node.getFirstChild(); child != null; child = child.getNextSibling())
        {
            // Only children of node type 1 are visited, each being cast to Element2.
            if (child.getNodeType() == 1)
            {
                applyCascade((Element2) child);
            }
        }
    }

    /**
     * Walks only the root's rule list, handing each item to applyToRule as a StyleRule.
     */
    private void applyAllCascades(TiffHeader root)
    {
        Iterator iterator = root.getRules().iterator();
        while (iterator.hasNext())
        {
            applyToRule((StyleRule) (StyleNode) iterator.next());
        }

    }

    /**
     * Items of type 11 are registered with pseudoHandler, and items of type 3 are entered when
     * their media list is empty or matches. Items of other types, type 4 included, are not
     * searched here.
     */
    private void applyToRule(StyleRule rule)
    {
        Iterator iterator = rule.getItems().iterator();
        while (iterator.hasNext())
        {
            StyleItem item = (StyleItem) iterator.next();

            switch (item.getType())
            {
                case 11:
                    this.pseudoHandler.add((CounterStyleRule) item);
                    break;

                case 3:
                    ElementList3 mecaRule = (ElementList3) item;
                    if (mecaRule.getChild() != null)
                    {
                        if (mecaRule.getMedia().getCount() != 0)
                        {
                            if (mecaRule.getMedia().matches(this.getContextNode().getRuleStore().getCount()))
                            {
                                applyToRule(mecaRule.getChild());
                            }
                        }
                        else
                        {
                            applyToRule(mecaRule.getChild());
                        }
                    }
                    break;
            }
        }

    }

    /**
     * The value must be a list of CssNumericValue items, or a cast throws ClassCastException. A
     * name followed by a number sets that property; a name without a following number removes it.
     * For example, names a and b followed by 3 remove a and set b to 3. A none item stops the
     * walk, and a name still waiting afterwards is removed.
     */
    private static void applyValues(CssValueContext item, CssValue value, String pseudoProperty)
    {
        // The none keyword as the whole value leaves the style unchanged.
        if (value == NamedColors.Keywords.none)
        {
            return;
        }

        CssDeclarations collection = (CssDeclarations) item.getStyle();
        Enumerator valEnum = ((CssValueList) value).iterator();
        // A name starts a new entry; a following number gives its value.
        String key = null;
        while (valEnum.hasNext())
        {
            CssNumericValue val = (CssNumericValue) valEnum.next();

            if (val == NamedColors.Keywords.none)
            {
                break;
            }

            if (val.getType() == 23)
            {
                if (key != null)
                {
                    collection.removeProperty(key, pseudoProperty);
                }

                key = val.getText();
                continue;
            }

            // A number with no waiting name is skipped, and other item kinds are skipped without
            // clearing a waiting name.
            if (val.getType() == 1 && key != null)
            {
                collection.setProperty(key, val.getValue((short) 1), pseudoProperty);
                key = null;
            }
        }

        if (key != null)
        {
            collection.removeProperty(key, pseudoProperty);
        }

    }

    /**
     * Walks the list like applyValues but calls addProperty in both cases: a name with a following
     * number is added with that number, a name without one is added alone. For example, names a
     * and b followed by 3 give addProperty(a) and then addProperty(b, 3).
     */
    private static void applyValuesIfPresent(CssValueContext item, CssValue value, String pseudoProperty)
    {
        if (value == NamedColors.Keywords.none)
        {
            return;
        }

        CssDeclarations collection = (CssDeclarations) item.getStyle();
        Enumerator valEnum = ((CssValueList) value).iterator();
        // A name starts a new entry; a following number gives its value.
        String key = null;
        while (valEnum.hasNext())
        {
            CssNumericValue val = (CssNumericValue) valEnum.next();

            if (val == NamedColors.Keywords.none)
            {
                break;
            }

            if (val.getType() == 23)
            {
                if (key != null)
                {
                    collection.addProperty(key, pseudoProperty);
                }

                key = val.getText();
                continue;
            }

            if (val.getType() == 1 && key != null)
            {
                collection.addProperty(key, val.getValue((short) 1), pseudoProperty);
                key = null;
            }
        }

        if (key != null)
        {
            collection.addProperty(key, pseudoProperty);
        }

    }

    @Override
    public RenderContext getContext()
    {
        // Returns the same object as getContextNode, so the context cast applies here as well.
        return this.getContextNode();
    }

    /**
     * One match between a selector and the item that owns it; the specificity is copied from the
     * selector when it is created and is what RuleSet sorts on.
     */
    private static class MatchedRule
    {
        private int specificity;
        private Selector2 rule;
        private final StyleItem source;

        MatchedRule(StyleItem source)
        {
            // Selectorless matches keep rule null and specificity 0, so they sort before any
            // selector with a higher specificity.
            this.source = source;
        }

        MatchedRule(Selector2 rule, StyleItem source)
        {
            this.rule = rule;
            this.source = source;
            this.specificity = rule.getSpecificity();
        }

        public Selector2 getRule()
        {
            return this.rule;
        }

        public StyleItem getSource()
        {
            return this.source;
        }

        public int getSpecificity()
        {
            return this.specificity;
        }
    }

    /**
     * Ordered list of matches kept in insertion order until sortBySpecificity reorders it.
     */
    private static class RuleSet implements ReadOnlyList<MatchedRule>
    {
        private final ItemList<MatchedRule> items = new ItemList<MatchedRule>();

        @Override
        public Enumerator<MatchedRule> iterator()
        {
            return this.items.iterator();
        }

        public void add(MatchedRule item)
        {
            this.items.addItem(item);
        }

        public int size()
        {
            return this.items.size();
        }

        void addAll(RuleSet list)
        {
            // Appends the other set's matches in their order; its iterator is disposed even if
            // copying throws.
            Iterator iterator = list.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    MatchedRule o = (MatchedRule) iterator.next();
                    this.items.addItem(o);
                }
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /** Stable insertion sort by ascending specificity. */
        void sortBySpecificity()
        {
            // An empty list returns early, since the rebuild below starts from copy[0].
            if (this.items.isEmpty())
            {
                return;
            }

            // The entries are copied out and the list cleared, then rebuilt one entry at a time in
            // sorted order.
            MatchedRule[] copy = new MatchedRule[this.items.size()];
            this.items.copyTo(copy);
            this.items.clear();

            this.items.insertItem(0, copy[0]);
            MatchedRule entry;
            for (int i = 1; i < copy.length; i++)
            {
                entry = copy[i];
                int specificity = entry.getSpecificity();
                int j;

                // Scans the rebuilt part from its end and stops at the first entry whose
                // specificity is not greater, so equal specificities stay in their original order.
                // For example, 10, 0, 10, 1 becomes 0, 1, 10, 10, with the first 10 still ahead of
                // the second.
                for (j = i - 1; j >= 0; j--)
                {
                    MatchedRule entry2 = this.items.get_Item(j);
                    if (entry2.getSpecificity() <= specificity)
                    {
                        break;
                    }
                }

                // When every earlier entry is greater, j ends at -1 and the entry goes to the
                // front.
                this.items.insertItem(j + 1, entry);
            }
        }
    }
}
