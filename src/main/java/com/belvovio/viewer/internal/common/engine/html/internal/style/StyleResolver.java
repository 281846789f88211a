/*
 * Resolves CSS property values for a document and its elements. The constructor builds a table of
 * property descriptors that can be looked up by position, name or PropertyId. createStyleMap runs
 * the cascade for one element or pseudo-element into a StyleMap. resolveScopedValue and
 * resolveValue then fill each slot on demand through inheritance, the initial value and the
 * descriptor's compute step. applyStyleSheet registers counter-style rules and then walks the
 * element tree applying counter resets and increments. Page maps are built from page rules, and
 * style maps are cached on each StyledElement and on the root under their pseudo-element name.
 */
package com.belvovio.viewer.internal.common.engine.html.internal.style;

import com.belvovio.viewer.internal.common.engine.html.internal.collections.IndexedMap;
import com.belvovio.viewer.internal.common.engine.html.internal.collections.KeyedMap;
import com.belvovio.viewer.internal.common.engine.html.internal.collections.NameMap;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssPageRule;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssPrimitiveValue;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssRule;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssStyleRule;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssStyleSheet;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssValue;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.CssValueList;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.DocumentStyle;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.StyleDeclaration;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.StyleSheetList;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.StyleView;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.StyledElement;
import com.belvovio.viewer.internal.common.engine.html.internal.cssom.keywords.Keywords;
import com.belvovio.viewer.internal.common.engine.html.internal.descriptors.PropertyDescriptor;
import com.belvovio.viewer.internal.common.engine.html.internal.descriptors.ShorthandPropertyDescriptor;
import com.belvovio.viewer.internal.common.engine.html.internal.dom.Document;
import com.belvovio.viewer.internal.common.engine.html.internal.dom.Element;
import com.belvovio.viewer.internal.common.engine.html.internal.dom.Node;
import com.belvovio.viewer.internal.common.engine.html.internal.enums.EnumHelper;
import com.belvovio.viewer.internal.common.engine.html.internal.globalization.Culture;
import com.belvovio.viewer.internal.c.a.i.internal.scanner.CssParser;
import com.belvovio.viewer.internal.common.engine.html.internal.parser.ErrorHandler;
import com.belvovio.viewer.internal.common.engine.html.internal.parser.ErrorHandlers;
import com.belvovio.viewer.internal.common.engine.html.internal.parser.ErrorMessages;
import com.belvovio.viewer.internal.common.engine.html.internal.properties.PagePseudoClass;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.common.engine.html.internal.properties.PropertyRegistry;
import com.belvovio.viewer.internal.common.engine.html.internal.properties.PropertyValues;
import com.belvovio.viewer.internal.common.engine.html.internal.properties.RegistryBackedValues;
import com.belvovio.viewer.internal.common.engine.html.internal.runtime.Operators;
import com.belvovio.viewer.internal.common.engine.html.internal.selectors.Selector;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.common.engine.html.internal.values.StyleMap;
import com.belvovio.viewer.internal.common.engine.html.internal.values.UrlValue;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.common.engine.html.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.common.engine.html.system.collections.generic.Enumerable;
import com.belvovio.viewer.internal.collections.dictionary.Enumerator;
import com.belvovio.viewer.internal.common.engine.html.system.collections.generic.GenericList;
import com.belvovio.viewer.internal.common.engine.html.system.collections.generic.ReadOnlyList;
import com.belvovio.viewer.internal.common.engine.html.system.io.TextReader;

import java.util.Iterator;

public class StyleResolver implements StyleEngine {

    /**
     * Document whose style sheets supply the page rules and the root-level maps used when no
     * element owns a value.
     */
    private final DocumentStyle rootNode;
    private final StyleEngineOwner owner;

    /**
     * Receives a report whenever a descriptor's compute step throws; setErrorLog replaces it.
     */
    private ErrorHandler errorLog = ErrorHandlers.getDefault();
    private final PropertyRegistry registry;
    private final RuleBuilder ruleBuilder;
    private final RegistryBackedValues computedValues;
    private final StyleState state;
    /**
     * These five tables are parallel views of the same descriptor list, all keyed by the
     * descriptor's position in that list. A position read from one table is therefore valid in all
     * the others and in every StyleMap slot.
     */
    private final NameMap<Integer> indexByName;
    private final IndexedMap<PropertyDescriptor> items;
    private final KeyedMap<PropertyId, PropertyDescriptor> itemsByKey;
    private final KeyedMap<PropertyId, Integer> indexByKey;
    private final KeyedMap<Integer, PropertyId> keyByIndex;
    /**
     * True at a position when the descriptor there is a ShorthandPropertyDescriptor.
     */
    private final IndexedMap<Boolean> flags;
    /**
     * Parsed by setBeforeStyle and setAfterStyle. In createStyleMap their normal declarations are
     * applied before the document's rules, and their important ones after them, in reverse order.
     */
    private CssStyleSheet beforeStyle;
    private CssStyleSheet afterStyle;
    public static final Culture defaultLocale = new Culture("en-US");
    /**
     * Position of IMAGE_CONTENT, cached so resolveScopedValue can give IMG elements the initial
     * value instead of an inherited one.
     */
    private final int imageContentIndex;

    /**
     * Fills the lookup tables from the descriptor factory and then creates the helper objects.
     * Each descriptor keeps the position it has in the factory's list.
     */
    public StyleResolver(DocumentStyle rootNode, StyleEngineOwner owner) {
        this.registry = new PropertyRegistry();
        this.rootNode = rootNode;
        this.owner = owner;

        ReadOnlyList descriptors = new PropertyDescriptorFactory().createDescriptors();
        this.indexByName = new NameMap<>(-1);
        this.items = new IndexedMap<>();
        this.itemsByKey = new KeyedMap<>();
        this.indexByKey = new KeyedMap<>(-1);
        this.keyByIndex = new KeyedMap<>();
        this.flags = new IndexedMap<>();

        // For a descriptor at position 5 named "color", items[5], indexByName["color"]=5,
        // indexByKey[its id]=5 and keyByIndex[5]=its id are all written in the same pass.
        int count = descriptors.size();
        for (int i = 0; i < count; i++) {
            PropertyDescriptor descriptor = (PropertyDescriptor) descriptors.get_Item(i);
            this.items.put(i, descriptor);
            this.indexByName.put(descriptor.getName(), i);
            this.itemsByKey.put(descriptor.getPropertyId(), descriptor);
            this.indexByKey.put(descriptor.getPropertyId(), i);
            this.keyByIndex.put(i, descriptor.getPropertyId());
            this.flags.put(i, Operators.isInstance(descriptor, ShorthandPropertyDescriptor.class));
        }

        this.computedValues = new RegistryBackedValues(this.registry);
        this.state = new StyleState();
        this.ruleBuilder = new RuleBuilder(this);
        // This must come after the loop, because getIndexByKey reads indexByKey, which the loop
        // fills.
        this.imageContentIndex = getIndexByKey(PropertyId.IMAGE_CONTENT);
    }

    @Override
    public DocumentStyle getRootNode() {
        return Operators.castOrNull(this.rootNode, DocumentStyle.class);
    }

    /**
     * The owner given to the constructor is cast on every call, so an owner that is not a
     * RenderContext fails here with a ClassCastException. getOwner goes through this method too.
     */
    public RenderContext getContext() {
        return (RenderContext) this.owner;
    }

    @Override
    public ErrorHandler getErrorLog() {
        return this.errorLog;
    }

    @Override
    public void setErrorLog(ErrorHandler log) {
        this.errorLog = log;
    }

    @Override
    public PropertyValues getComputedValues() {
        return this.computedValues;
    }

    public StyleState getState() {
        return this.state;
    }

    @Override
    public CssStyleSheet parseRules(String source) {
        return new CssParser(this).parseStyleSheet(source);
    }

    @Override
    public CssStyleSheet parseRules(Node scope) {
        return new CssParser(this, scope).parseStyleSheet(scope.getTextContent());
    }

    @Override
    public CssStyleSheet parseRules(TextReader reader) {
        return new CssParser(this).parseStyleSheet(reader);
    }

    /**
     * A null or empty string yields an empty ElementStyleDeclaration backed by a fresh StyleMap.
     * Otherwise the string is parsed as a declaration block in the given scope.
     */
    @Override
    public StyleDeclaration parseRuleSet(String selector, Node scope) {
        if (StringHelper.isNullOrEmpty(selector)) {
            return new ElementStyleDeclaration(new StyleMap(this), scope, this);
        }
        return new CssParser(this, scope).parseDeclaration(selector);
    }

    /**
     * The owner argument is not used; every call returns a new EngineStyleDeclaration bound to
     * this resolver.
     */
    @Override
    public StyleDeclaration createAllocator(StyledElement owner) {
        return new EngineStyleDeclaration(this);
    }

    /**
     * Returns the computed value of property slot index for an element or one of its
     * pseudo-elements. A null owner is handed to the root-level resolveValue. The element's map is
     * built and cached on first use. A slot already marked resolved is returned as stored.
     * Otherwise the cascaded value, or an inherited or initial one if there is none, is passed to
     * the descriptor's compute step, and the result is written back.
     */
    public CssValue resolveScopedValue(StyledElement owner, String pseudoElement, int index) {
        if (owner == null) {
            return resolveValue(pseudoElement, index);
        }

        // Maps are built lazily per pseudo-element name, so the cascade for an element runs once
        // per pseudo-element and is then reused.
        StyleMap map = owner.getStyleMap(pseudoElement);
        if (map == null) {
            map = createStyleMap((Element) owner, pseudoElement);
            owner.setStyleMap(pseudoElement, map);
        }

        CssValue value = map.getValue(index);
        if (map.isResolved(index)) {
            return value;
        }

        PropertyDescriptor allocator = getItemAt(index);
        // The nearest StyledElement ancestor is the inheritance source by default. It is null at
        // the top of the tree, and in that case inherited and inherit-keyword values fall back to
        // the initial value.
        StyledElement inherited = findStyleNode((Element) owner);

        // These pseudo-elements inherit from their own element rather than from its parent.
        if (pseudoElement != null && (StringHelper.equalsIgnoreCase(pseudoElement, Keywords.FIRST_LINE.getText())
                || StringHelper.equalsIgnoreCase(pseudoElement, Keywords.FIRST_LETTER.getText()))) {
            inherited = owner;
        }

        // No cascaded value: inherited properties take the parent's computed value and the rest
        // take the descriptor's initial value.
        if (value == null) {
            if (allocator.isInherited() && inherited != null) {
                // IMAGE_CONTENT is not inherited by IMG elements even when its descriptor is
                // marked inherited.
                if (imageContentIndex == index && "IMG".equals(((Element) owner).getTagName())) {
                    value = allocator.getInitialValue();
                } else {
                    // The slot is marked resolved before recursing, so a re-entrant request for
                    // the same slot on this map returns the stored value instead of recursing
                    // again.
                    map.setResolved(index, true);
                    // When the source is the element itself, as for first-line or first-letter,
                    // the null pseudo-element reads the element's normal map rather than looping
                    // back into the same pseudo-element map.
                    value = resolveScopedValue(inherited, inherited == owner ? null : pseudoElement, index);
                }
            } else {
                value = allocator.getInitialValue();
            }
        } else if (value == Keywords.INHERIT) {
            if (inherited != null) {
                map.setResolved(index, true);
                // For first-line and first-letter the source is the owner itself, so its normal
                // map is read.
                if (pseudoElement != null && (StringHelper.equalsIgnoreCase(pseudoElement, Keywords.FIRST_LINE.getText())
                        || StringHelper.equalsIgnoreCase(pseudoElement, Keywords.FIRST_LETTER.getText()))) {
                    value = resolveScopedValue(inherited, null, index);
                } else {
                    value = resolveScopedValue(inherited, pseudoElement, index);
                }
            } else {
                value = allocator.getInitialValue();
            }
        }

        CssValue computed;
        // If compute throws, the error is logged and compute runs again with the initial value. A
        // second failure is not caught and propagates to the caller.
        try {
            computed = allocator.compute(owner, this, pseudoElement, map, value, index);
        } catch (RuntimeException ex) {
            errorLog.reportError(ErrorMessages.fromException(ex));
            computed = allocator.compute(owner, this, pseudoElement, map, allocator.getInitialValue(), index);
        }

        // The computed value replaces the cascaded one in the slot, so later reads of the map see
        // the computed form.
        map.setValue(index, computed);
        map.setComputed(index, true);
        return computed;
    }

    /**
     * Root-level counterpart of resolveScopedValue. It reads the root's map for the given
     * pseudo-element, building it from page rules on first use. It does no inheritance: the stored
     * value, possibly null, goes straight to compute with a null owner, and the same single retry
     * with the initial value applies.
     */
    public CssValue resolveValue(String pseudoElement, int index) {
        StyleMap map = getRootNode().getStyleMap(pseudoElement);
        if (map == null) {
            map = buildStyleMap(pseudoElement);
            getRootNode().setStyleMap(pseudoElement, map);
        }

        CssValue value = map.getValue(index);
        if (map.isResolved(index)) {
            return value;
        }

        PropertyDescriptor allocator = getItemAt(index);
        CssValue computed;
        try {
            computed = allocator.compute(null, this, pseudoElement, map, value, index);
        } catch (RuntimeException ex) {
            errorLog.reportError(ErrorMessages.fromException(ex));
            computed = allocator.compute(null, this, pseudoElement, map, allocator.getInitialValue(), index);
        }

        map.setValue(index, computed);
        map.setComputed(index, true);
        return computed;
    }

    /**
     * Walks parent links from the element's parent upward and returns the first node that is a
     * StyledElement. The element itself is never returned, and null means no styled ancestor
     * exists.
     */
    public static StyledElement findStyleNode(Element withinTarget) {
        Node current = withinTarget.getParentNode();
        while (current != null) {
            StyledElement styleNode = Operators.castOrNull(current, StyledElement.class);
            if (styleNode != null) {
                return styleNode;
            }
            current = current.getParentNode();
        }
        return null;
    }

    @Override
    public void applyStyleSheet(DocumentStyle root) {
        Document doc = Operators.castOrNull(root, Document.class);
        if (doc == null) {
            return;
        }

        Element targetElement = doc.getDocumentElement();
        if (targetElement == null) {
            return;
        }

        applyAllSheets(root);
        applyDynamicRules(targetElement);
    }

    @Override
    public Dictionary<PagePseudoClass, StyleMap> getStyleMaps() {
        Dictionary<PagePseudoClass, StyleMap> result = new Dictionary<>();
        result.addItem(PagePseudoClass.FIRST, buildStyleMap(EnumHelper.getName(PagePseudoClass.FIRST, PagePseudoClass.class)));
        result.addItem(PagePseudoClass.LEFT, buildStyleMap(EnumHelper.getName(PagePseudoClass.LEFT, PagePseudoClass.class)));
        result.addItem(PagePseudoClass.RIGHT, buildStyleMap(EnumHelper.getName(PagePseudoClass.RIGHT, PagePseudoClass.class)));
        return result;
    }

    @Override
    public StyleView createStyleSource(StyledElement target) {
        return new ElementStyleView((Element) target);
    }

    @Override
    public void setBeforeStyle(String css) {
        this.beforeStyle = parseRules(css);
    }

    @Override
    public void setAfterStyle(String css) {
        this.afterStyle = parseRules(css);
    }

    /**
     * The lookups below read the tables filled in the constructor. Position arguments are the same
     * slot numbers used by StyleMap and DeclarationList.
     */
    public String getNameAt(int index) {
        return this.items.get(index).getName();
    }

    public String getNameByKey(PropertyId key) {
        return this.itemsByKey.get(key).getName();
    }

    public int getIndexByName(String name) {
        return this.indexByName.get(name);
    }

    public int getIndexByKey(PropertyId key) {
        return this.indexByKey.get(key);
    }

    public PropertyId getKeyByIndex(int index) {
        return this.keyByIndex.get(index);
    }

    public int getCount() {
        return this.items.size();
    }

    public PropertyDescriptor getItemAt(int index) {
        return this.items.get(index);
    }

    public PropertyDescriptor getItemByKey(PropertyId key) {
        return this.itemsByKey.get(key);
    }

    /**
     * Reports whether the descriptor at this position is a shorthand.
     */
    public boolean isFlagged(int index) {
        return this.flags.get(index);
    }

    /**
     * Runs the cascade for one element or pseudo-element. Each write to a slot overwrites the
     * previous one, so later steps win. The order is: before sheet normal, after sheet normal,
     * generated element style (normal map only), document rules normal, inline style, override
     * style (important only), and then important document, after and before declarations. Values
     * stay uncomputed until resolveScopedValue reads them.
     */
    public StyleMap createStyleMap(Element targetElement, String pseudoElement) {
        StyleMap map = new StyleMap(this);

        DocumentStyle sourceStyleSheet = (DocumentStyle) targetElement.getOwnerDocument();
        StyledElement styleNode = (StyledElement) targetElement;

        RuleList beforeSheetRules = null;
        RuleList afterSheetRules = null;
        RuleList documentRules = null;

        // Empty or absent before and after sheets leave their rule lists null, and the later steps
        // check for that.
        if (this.beforeStyle != null && this.beforeStyle.getCssRules().getLength() != 0) {
            beforeSheetRules = collectRulesFromSheet(this.beforeStyle, targetElement, pseudoElement);
        }

        if (this.afterStyle != null && this.afterStyle.getCssRules().getLength() != 0) {
            afterSheetRules = collectRulesFromSheet(this.afterStyle, targetElement, pseudoElement);
        }

        if (sourceStyleSheet != null) {
            documentRules = collectRules(sourceStyleSheet.getStyleSheets(), targetElement, pseudoElement);
        }

        // The override style and the inline style are taken from the document and the element;
        // unlike the rule lists, neither is null-checked before use.
        DeclarationList styleAttributes = (DeclarationList) sourceStyleSheet.getOverrideStyle(targetElement, pseudoElement);
        DeclarationList runCounters = (DeclarationList) styleNode.getInlineStyle();

        if (beforeSheetRules != null && beforeSheetRules.size() != 0) {
            applyRuleList(map, beforeSheetRules, false);
        }

        if (afterSheetRules != null && afterSheetRules.size() != 0) {
            applyRuleList(map, afterSheetRules, false);
        }

        // The element style from RuleBuilder is applied only to the element's own map, and it is
        // written without important flags.
        if (pseudoElement == null) {
            DeclarationList generatedMaster = this.ruleBuilder.buildElementStyle(targetElement);
            int count = generatedMaster.getCount();

            for (int j = 0; j < count; j++) {
                map.setValue(generatedMaster.getPropertyIndex(j), generatedMaster.getValue(j));
            }
        }

        if (documentRules != null && documentRules.size() != 0) {
            applyRuleList(map, documentRules, false);
        }

        // For pseudo-element maps, counter-reset is removed from the inline declaration list
        // before inline values are copied.
        if (pseudoElement != null) {
            runCounters.removeProperty("counter-reset");
        }

        // Inline declarations overwrite everything applied so far, and each slot takes the
        // important flag of its declaration, so a later important rule can still replace a
        // non-important inline value.
        if (runCounters.getCount() != 0) {
            int count = runCounters.getCount();

            for (int j = 0; j < count; j++) {
                int index = runCounters.getPropertyIndex(j);
                map.setValue(index, runCounters.getValue(j));
                map.setImportant(index, runCounters.isImportant(j));
            }
        }

        // Only important override declarations are copied; the non-important ones are skipped.
        int itemCount = styleAttributes.getCount();
        for (int j = 0; j < itemCount; j++) {
            if (!styleAttributes.isImportant(j)) {
                continue;
            }

            int index = styleAttributes.getPropertyIndex(j);
            map.setValue(index, styleAttributes.getValue(j));
            map.setImportant(index, true);
        }

        // Important declarations are applied in the reverse order of the normal ones.
        if (documentRules != null && documentRules.size() != 0) {
            applyRuleList(map, documentRules, true);
        }

        if (afterSheetRules != null && afterSheetRules.size() != 0) {
            applyRuleList(map, afterSheetRules, true);
        }

        if (beforeSheetRules != null && beforeSheetRules.size() != 0) {
            applyRuleList(map, beforeSheetRules, true);
        }

        return map;
    }

    /**
     * Concatenates the matched rules of every sheet in document order. Order matters, because the
     * stable sort in applyRuleList keeps later sheets ahead on equal specificity.
     */
    private RuleList collectRules(StyleSheetList nodes, Element targetElement, String pseudoElement) {
        RuleList result = new RuleList();

        Iterator iterator = nodes.iterator();
        while (iterator.hasNext()) {
            RuleList sheetRules = collectRulesFromSheet((CssStyleSheet) iterator.next(), targetElement, pseudoElement);
            if (sheetRules.size() != 0) {
                result.addAll(sheetRules);
            }
        }

        return result;
    }

    /**
     * Collects the style-rule selectors of one sheet that match the element and pseudo-element.
     * Rules of type 3 (ImportRule) recurse into the imported sheet when its media list is empty or
     * matches the device. Rules of type 4 (MediaRule) contribute their direct child style rules
     * only when their media matches. Other rule types are ignored.
     */
    private RuleList collectRulesFromSheet(CssStyleSheet styleSheet, Element targetElement, String pseudoElement) {
        RuleList result = new RuleList();

        Iterator nodeIterator = styleSheet.getCssRules().iterator();
        while (nodeIterator.hasNext()) {
            CssRule node = (CssRule) nodeIterator.next();

            switch (node.getType()) {
                case 1: {
                    if (node.getType() == 1) {
                        StyleRule ruleSet = Operators.castOrNull(node, StyleRule.class);
                        Iterator iterator = ruleSet.getSelectors().iterator();

                        try {
                            while (iterator.hasNext()) {
                                Selector rule = (Selector) iterator.next();

                                // For the element's normal map, selectors that carry a
                                // pseudo-element are skipped.
                                if (pseudoElement == null && rule.hasPseudoElement()) {
                                    continue;
                                }

                                // For before and after, selectors without a pseudo-element are
                                // skipped. Other pseudo-element names, such as first-line, still
                                // let plain selectors reach matches.
                                if (pseudoElement != null) {
                                    if ((StringHelper.equalsIgnoreCase(pseudoElement, "before")
                                            || StringHelper.equalsIgnoreCase(pseudoElement, "after")) && !rule.hasPseudoElement()) {
                                        continue;
                                    }
                                }

                                if (!rule.matches(targetElement, pseudoElement)) {
                                    continue;
                                }

                                // Each matching selector adds its own entry, so a rule listing two
                                // matching selectors is applied twice, once at each selector's
                                // specificity.
                                result.add(new MatchedRule(rule, ruleSet));
                            }
                        } finally {
                            // Iterators that are Disposable are released even when matching
                            // throws.
                            if (Operators.implementsInterface(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }
                    break;
                }

                // An import whose sheet is null is skipped. One with an empty media list always
                // applies, and the recursion collects the imported sheet's rules in place.
                case 3: {
                    ImportRule mediaNode = (ImportRule) node;
                    if (mediaNode.getStyleSheet() == null) {
                        break;
                    }

                    boolean shouldApply = true;
                    if (mediaNode.getMedia().getLength() != 0) {
                        shouldApply = mediaNode.getMedia().matches(getContext().getDevice().getMediaType());
                    }

                    if (shouldApply) {
                        RuleList childRules = collectRulesFromSheet(mediaNode.getStyleSheet(), targetElement, pseudoElement);
                        if (childRules.size() != 0) {
                            result.addAll(childRules);
                        }
                    }
                    break;
                }

                case 4: {
                    MediaRule supportsNode = (MediaRule) node;
                    if (!supportsNode.getMedia().matches(getContext().getDevice().getMediaType())) {
                        break;
                    }

                    Iterator iterator = supportsNode.getCssRules().iterator();

                    while (iterator.hasNext()) {
                        Object childObject = iterator.next();

                        // Only direct children of type 1 are considered, so rules nested inside
                        // this rule's children are not descended into.
                        if (((CssRule) childObject).getType() != 1) {
                            continue;
                        }

                        StyleRule ruleSet = (StyleRule) childObject;
                        Iterator innerIterator = ruleSet.getSelectors().iterator();

                        try {
                            while (innerIterator.hasNext()) {
                                Selector rule = (Selector) innerIterator.next();

                                // Inside a media rule, any pseudo-element request skips selectors
                                // without a pseudo-element, and the normal map does not filter on
                                // this at all.
                                if (pseudoElement != null && !rule.hasPseudoElement()) {
                                    continue;
                                }

                                if (!rule.matches(targetElement, pseudoElement)) {
                                    continue;
                                }

                                result.add(new MatchedRule(rule, ruleSet));
                            }
                        } finally {
                            if (Operators.implementsInterface(innerIterator, Disposable.class)) {
                                ((Disposable) innerIterator).dispose();
                            }
                        }
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Page-rule counterpart of collectRulesFromSheet, used for root-level maps. Rules of type 6
     * (PageRule) match either unconditionally, when they have no selectors, or per selector
     * matched with a null element. Imports and media rules are followed with the same media
     * checks.
     */
    private RuleList collectPseudoRules(CssStyleSheet styleSheet, String pseudoElement) {
        RuleList result = new RuleList();
        Iterator iterator = styleSheet.getCssRules().iterator();

        while (iterator.hasNext()) {
            CssRule node = (CssRule) iterator.next();

            switch (node.getType()) {
                case 3: {
                    ImportRule mediaNode = (ImportRule) node;

                    if (mediaNode.getStyleSheet() == null) {
                        break;
                    }

                    boolean shouldApply = true;

                    if (mediaNode.getMedia().getLength() != 0) {
                        shouldApply = mediaNode.getMedia().matches(getContext().getDevice().getMediaType());
                    }

                    if (shouldApply) {
                        RuleList childRules = collectPseudoRules(mediaNode.getStyleSheet(), pseudoElement);
                        if (childRules.size() != 0) {
                            result.addAll(childRules);
                        }
                    }
                    break;
                }

                case 4: {
                    MediaRule supportsNode = (MediaRule) node;
                    if (!supportsNode.getMedia().matches(getContext().getDevice().getMediaType())) {
                        break;
                    }

                    Iterator innerIterator = supportsNode.getCssRules().iterator();
                    while (innerIterator.hasNext()) {
                        Object childObject = innerIterator.next();
                        if (((CssRule) childObject).getType() != 6) {
                            continue;
                        }

                        // Page rules inside a matching media rule are matched as top-level ones
                        // are: with no selectors at specificity 0, else per matching selector.
                        PageRule pageRule = (PageRule) childObject;
                        if (pageRule.getSelectors().getCount() == 0) {
                            result.add(new MatchedRule((CssRule) childObject));
                            continue;
                        }

                        Iterator selectors = pageRule.getSelectors().iterator();
                        try {
                            while (selectors.hasNext()) {
                                Selector rule = (Selector) selectors.next();
                                if (rule.matches(null, pseudoElement)) {
                                    result.add(new MatchedRule(rule, pageRule));
                                }
                            }
                        } finally {
                            if (Operators.implementsInterface(selectors, Disposable.class)) {
                                ((Disposable) selectors).dispose();
                            }
                        }
                    }
                    break;
                }

                // A page rule with no selectors is added once with specificity 0 through the
                // single-argument MatchedRule constructor. The empty selector loop that follows
                // adds nothing more.
                case 6: {
                    PageRule pageRule = (PageRule) node;
                    if (pageRule.getSelectors().getCount() == 0) {
                        result.add(new MatchedRule(node));
                    }

                    Iterator iterator3 = pageRule.getSelectors().iterator();

                    try {
                        while (iterator3.hasNext()) {
                            Selector rule = (Selector) iterator3.next();
                            if (!rule.matches(null, pseudoElement)) {
                                continue;
                            }

                            result.add(new MatchedRule(rule, pageRule));
                        }
                    } finally {
                        if (Operators.implementsInterface(iterator3, Disposable.class)) {
                            ((Disposable) iterator3).dispose();
                        }
                    }
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Writes the declarations of matched rules into the map, in ascending specificity. Only
     * declarations whose important flag equals useImportant are copied, so callers run it once
     * with false and once with true. Rules that are neither style rules (type 1) nor page rules
     * (type 6) are skipped.
     */
    private static void applyRuleList(StyleMap styleAttributes, RuleList rules, boolean useImportant) {
        // The sort is in place and stable, so rules with equal specificity keep their collection
        // order and later ones overwrite earlier ones.
        rules.sortBySpecificity();

        Iterator ruleIterator = rules.iterator();

        try {
            while (ruleIterator.hasNext()) {
                MatchedRule rule = (MatchedRule) ruleIterator.next();
                DeclarationList derivedValues;

                if (rule.getNode().getType() == 1) {
                    CssStyleRule ruleSet = (CssStyleRule) rule.getNode();
                    derivedValues = (DeclarationList) ruleSet.getStyle();
                } else {
                    if (rule.getNode().getType() != 6) {
                        continue;
                    }

                    CssPageRule pageRule = (CssPageRule) rule.getNode();
                    derivedValues = (DeclarationList) pageRule.getStyle();
                }

                int count = derivedValues.getCount();

                for (int j = 0; j < count; j++) {
                    int index = derivedValues.getPropertyIndex(j);
                    // Comparing against useImportant, instead of testing isImportant alone, lets
                    // the same loop serve both passes.
                    if (useImportant != derivedValues.isImportant(j)) {
                        continue;
                    }

                    CssValue value = derivedValues.getValue(j);

                    // Relative URLs are taken relative to the directory of the style sheet that
                    // holds the rule. A URL that starts with a scheme is kept as it is.
                    if (Operators.isInstance(value, UrlValue.class) && rule.getNode().getParentStyleSheet().getHref() != null
                            && !((UrlValue) value).getUrl().matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
                        UrlValue resourcePath = (UrlValue) value;
                        // Example: for sheet href "styles/main.css" and url "img/a.png", lastSlash
                        // is 6, so the directory is "styles/" and the result is
                        // "styles/img/a.png". For href "main.css", lastSlash is -1, so the
                        // directory is "" and the URL stays as it is.
                        int lastSlash = StringHelper.lastIndexOf(rule.getNode().getParentStyleSheet().getHref(), '/');
                        String directory = StringHelper.substring(rule.getNode().getParentStyleSheet().getHref(), 0, lastSlash + 1);
                        value = new UrlValue(StringHelper.concat(new String[]{directory, resourcePath.getUrl()}));
                    }

                    // The slot's important flag is overwritten too, so it always reflects the last
                    // declaration written.
                    styleAttributes.setValue(index, value);
                    styleAttributes.setImportant(index, derivedValues.isImportant(j));
                }
            }
        } finally {
            if (Operators.implementsInterface(ruleIterator, Disposable.class)) {
                ((Disposable) ruleIterator).dispose();
            }
        }
    }

    /**
     * Builds a root-level map from the page rules of every root style sheet, applying normal
     * declarations and then important ones so that important values win.
     */
    private StyleMap buildStyleMap(String pseudoElement) {
        StyleMap styleAttributes = new StyleMap(this);
        RuleList allRules = new RuleList();

        Iterator sheetIterator = getRootNode().getStyleSheets().iterator();
        while (sheetIterator.hasNext()) {
            CssStyleSheet sheet = (CssStyleSheet) sheetIterator.next();
            RuleList sheetRules = collectPseudoRules(sheet, pseudoElement);
            if (sheetRules.size() != 0) {
                allRules.addAll(sheetRules);
            }
        }

        applyRuleList(styleAttributes, allRules, false);
        applyRuleList(styleAttributes, allRules, true);
        return styleAttributes;
    }

    /**
     * Depth-first, pre-order walk, so an element's counters are processed before those of its
     * descendants. The element's counter-reset is applied, then its counter-increment. The before
     * and after pseudo-elements follow, in that order, each only when its map has a content value.
     * Every child of node type 1 is visited in sibling order.
     */
    private void applyDynamicRules(Element targetElement) {
        StyledElement styleNode = Operators.castOrNull(targetElement, StyledElement.class);

        if (styleNode != null) {
            StyleMap normalMap = styleNode.getStyleMap(null);
            if (normalMap == null) {
                normalMap = createStyleMap(targetElement, null);
                styleNode.setStyleMap(null, normalMap);
            }

            CssValue contentAttr = normalMap.getValue(getIndexByKey(PropertyId.DISPLAY));
            // Elements whose cascaded display is the none keyword get no counter processing, but
            // their descendants are still walked.
            if (Keywords.NONE != contentAttr) {
                int counterResetIndex = getIndexByKey(PropertyId.COUNTER_RESET);
                int counterIncrementIndex = getIndexByKey(PropertyId.COUNTER_INCREMENT);
                int contentIndex = getIndexByKey(PropertyId.CONTENT);

                // A null slot means no cascaded counter-reset, and no call is made.
                CssValue resetAttr = normalMap.getValue(counterResetIndex);
                if (resetAttr != null) {
                    applyContentProperty(styleNode, resetAttr, null);
                }

                CssValue incrementAttr = normalMap.getValue(counterIncrementIndex);
                if (incrementAttr != null) {
                    applyCounterProperty(styleNode, incrementAttr, null);
                }

                // Pseudo-element maps built here are cached on the element, so resolveScopedValue
                // reuses them later.
                StyleMap beforeMap = styleNode.getStyleMap("before");
                if (beforeMap == null) {
                    beforeMap = createStyleMap(targetElement, "before");
                    styleNode.setStyleMap("before", beforeMap);
                }

                if (beforeMap.getValue(contentIndex) != null) {
                    resetAttr = beforeMap.getValue(counterResetIndex);
                    if (resetAttr != null) {
                        applyContentProperty(styleNode, resetAttr, "before");
                    }

                    incrementAttr = beforeMap.getValue(counterIncrementIndex);
                    if (incrementAttr != null) {
                        applyCounterProperty(styleNode, incrementAttr, "before");
                    }
                }

                normalMap = styleNode.getStyleMap("after");
                if (normalMap == null) {
                    normalMap = createStyleMap(targetElement, "after");
                    styleNode.setStyleMap("after", normalMap);
                }

                if (normalMap.getValue(contentIndex) != null) {
                    resetAttr = normalMap.getValue(counterResetIndex);
                    if (resetAttr != null) {
                        applyContentProperty(styleNode, resetAttr, "after");
                    }

                    incrementAttr = normalMap.getValue(counterIncrementIndex);
                    if (incrementAttr != null) {
                        applyCounterProperty(styleNode, incrementAttr, "after");
                    }
                }
            }

            // For each slot the parent's normal map holds and the checked map lacks, inherited
            // properties are resolved now through resolveScopedValue, which writes the computed
            // value into this element's normal map.
            StyledElement parentNode = findStyleNode(targetElement);
            if (parentNode != null) {
                StyleMap inheritedMap = parentNode.getStyleMap(null);
                if (inheritedMap != null) {
                    int count = getCount();

                    for (int j = 0; j < count; j++) {
                        CssValue inheritedAttr = inheritedMap.getValue(j);
                        CssValue localAttr = normalMap.getValue(j);

                        if (inheritedAttr == null || localAttr != null) {
                            continue;
                        }

                        PropertyDescriptor allocator = getItemAt(j);
                        if (allocator.isInherited()) {
                            resolveScopedValue(styleNode, null, j);
                        }
                    }
                }
            }
        }

        Node child = targetElement.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == 1) {
                applyDynamicRules((Element) child);
            }
            child = child.getNextSibling();
        }
    }

    /**
     * Only the sheet itself and its matching imports are searched for counter-style rules; media
     * rules are not entered.
     */
    private void applyAllSheets(DocumentStyle rootNode) {
        Iterator iterator = rootNode.getStyleSheets().iterator();
        while (iterator.hasNext()) {
            CssStyleSheet styleSheet = (CssStyleSheet) iterator.next();
            applySheet(styleSheet);
        }
    }

    private void applySheet(CssStyleSheet styleSheet) {
        Iterator iterator = styleSheet.getCssRules().iterator();
        while (iterator.hasNext()) {
            CssRule node = (CssRule) iterator.next();

            switch (node.getType()) {
                case 3: {
                    ImportRule mediaNode = (ImportRule) node;
                    if (mediaNode.getStyleSheet() == null) {
                        break;
                    }

                    boolean shouldApply = true;
                    if (mediaNode.getMedia().getLength() != 0) {
                        shouldApply = mediaNode.getMedia().matches(getContext().getDevice().getMediaType());
                    }

                    if (shouldApply) {
                        applySheet(mediaNode.getStyleSheet());
                    }
                    break;
                }

                // Rules of type 11 are registered as counter styles in computedValues.
                case 11:
                    this.computedValues.addCounterStyle((CounterStyleRule) node);
                    break;
            }
        }
    }

    /**
     * Reads a counter-reset-style value list and applies resetCounter on the element's counter
     * scope. The none keyword, either as the whole value or as an entry, stops processing.
     */
    private static void applyContentProperty(StyledElement owner, CssValue value, String pseudoElement) {
        if (value == Keywords.NONE) {
            return;
        }

        CounterScope context = (CounterScope) owner.getCounterScope();
        Enumerator entries = ((CssValueList) value).iterator();
        String prefix = null;

        while (entries.hasNext()) {
            CssPrimitiveValue entry = (CssPrimitiveValue) entries.next();
            if (entry == Keywords.NONE) {
                break;
            }

            // An entry of primitive type 23 supplies a counter name. If a name is already pending,
            // that earlier name is reset with no explicit value.
            if (entry.getPrimitiveType() == 23) {
                if (prefix != null) {
                    context.resetCounter(prefix, pseudoElement);
                }
                prefix = entry.getStringValue();
                continue;
            }

            // An entry of primitive type 1 gives the value for the pending name and clears it.
            // Example: entries a, 2, b reset a to 2 and then leave b pending.
            if (entry.getPrimitiveType() == 1 && prefix != null) {
                context.resetCounter(prefix, entry.getFloatValue((short) 1), pseudoElement);
                prefix = null;
            }
        }

        // A trailing pending name, b in the example above, is reset with no explicit value.
        if (prefix != null) {
            context.resetCounter(prefix, pseudoElement);
        }
    }

    /**
     * Same parsing as applyContentProperty, but each name is passed to incrementCounter. Example:
     * entries a, 3, b increment a by 3 and then increment b with no explicit amount.
     */
    private static void applyCounterProperty(StyledElement owner, CssValue value, String pseudoElement) {
        if (value == Keywords.NONE) {
            return;
        }

        CounterScope context = (CounterScope) owner.getCounterScope();
        Enumerator entries = ((CssValueList) value).iterator();
        String prefix = null;

        while (entries.hasNext()) {
            CssPrimitiveValue entry = (CssPrimitiveValue) entries.next();
            if (entry == Keywords.NONE) {
                break;
            }

            if (entry.getPrimitiveType() == 23) {
                if (prefix != null) {
                    context.incrementCounter(prefix, pseudoElement);
                }
                prefix = entry.getStringValue();
                continue;
            }

            if (entry.getPrimitiveType() == 1 && prefix != null) {
                context.incrementCounter(prefix, entry.getFloatValue((short) 1), pseudoElement);
                prefix = null;
            }
        }

        if (prefix != null) {
            context.incrementCounter(prefix, pseudoElement);
        }
    }

    @Override
    public StyleEngineOwner getOwner() {
        return getContext();
    }

    /**
     * A rule matched for an element or page, paired with the selector that matched it. The
     * specificity is copied from the selector when the entry is created.
     */
    private static class MatchedRule {
        private Selector rule;
        private final CssRule node;
        private int specificity;

        /**
         * Used for page rules without selectors; rule stays null and specificity stays 0.
         */
        MatchedRule(CssRule node) {
            this.node = node;
        }

        MatchedRule(Selector rule, CssRule node) {
            this.rule = rule;
            this.node = node;
            this.specificity = rule.getSpecificity();
        }

        public Selector getRule() {
            return this.rule;
        }

        public CssRule getNode() {
            return this.node;
        }

        public int getSpecificity() {
            return this.specificity;
        }
    }

    /**
     * Ordered list of matched rules. Insertion order matters, because sorting keeps it for equal
     * specificities.
     */
    private static class RuleList implements Enumerable<MatchedRule> {
        private final GenericList<MatchedRule> items = new GenericList<>();

        @Override
        public Enumerator<MatchedRule> iterator() {
            return this.items.iterator();
        }

        public void add(MatchedRule item) {
            this.items.addItem(item);
        }

        public int size() {
            return this.items.size();
        }

        /**
         * Appends in source order; the source list is not changed.
         */
        void addAll(RuleList source) {
            Iterator iterator = source.iterator();
            try {
                while (iterator.hasNext()) {
                    MatchedRule item = (MatchedRule) iterator.next();
                    this.items.addItem(item);
                }
            } finally {
                if (Operators.implementsInterface(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Stable insertion sort by ascending specificity.
        void sortBySpecificity() {
            // Example with specificities 10, 1, 10', 0: 1 goes before 10, giving 1, 10. 10' stops
            // at 10, since 10 is not greater, giving 1, 10, 10'. Then 0 moves to the front, giving
            // 0, 1, 10, 10'.
            if (this.items.isEmpty()) {
                return;
            }

            MatchedRule[] buffer = new MatchedRule[this.items.size()];
            this.items.copyTo(buffer);
            this.items.clear();
            this.items.insertItem(0, buffer[0]);

            for (int j = 1; j < buffer.length; j++) {
                MatchedRule current = buffer[j];
                int specificity = current.getSpecificity();
                int stored = j - 1;

                // The scan moves left only past strictly greater entries, so an equal entry stays
                // ahead of the one being inserted.
                while (stored >= 0 && this.items.get_Item(stored).getSpecificity() > specificity) {
                    --stored;
                }

                this.items.insertItem(stored + 1, current);
            }
        }
    }
}
