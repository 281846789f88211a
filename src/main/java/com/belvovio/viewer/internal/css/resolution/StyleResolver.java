/*
 * Resolves per-element style values for a document: it parses style sheets, gathers matching rules
 * from the user, author and document sheets, and cascades their declarations into a ResolveContext
 * for each element and pseudo-element. The constructor builds lookup tables between a property's
 * index, name, key and descriptor from one descriptor list, and every per-property index used
 * elsewhere in the class comes from that numbering. computeStyles layers normal declarations,
 * inherited values and inline declarations, then important declarations in reverse origin order.
 * resolveValue reads that cached state, fills gaps through inheritance or descriptor defaults, and
 * stores the descriptor's resolved result back. unbindStyles first visits the document's sheets
 * and then walks the element tree, caching states and passing counter properties to each node's
 * builder.
 */
package com.belvovio.viewer.internal.css.resolution;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.IndexedList;
import com.belvovio.viewer.internal.core.engine.ps.internal.collections.KeyMap;
import com.belvovio.viewer.internal.core.engine.ps.internal.computed.ResolveContext;
import com.belvovio.viewer.internal.core.engine.ps.internal.computed.TextValue;
import com.belvovio.viewer.internal.c.a.ps.internal.converters.TypeRegistry;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.ConnectionFilter;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.DocumentNode;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.PropertyValue;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.ReferenceRule;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.RuleContext;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.RuleSource;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StreamSource;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StyleDeclarationRule;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StyleItem;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StyleItemList;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StyleNode;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StyleRule;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.StyleSheet;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.ValueTerm;
import com.belvovio.viewer.internal.core.engine.ps.internal.cssom.keywords.NamedColors;
import com.belvovio.viewer.internal.core.engine.ps.internal.descriptors.InheritedProperty;
import com.belvovio.viewer.internal.core.engine.ps.internal.descriptors.PropertyDescriptor;
import com.belvovio.viewer.internal.core.engine.ps.internal.dom.LayoutContext;
import com.belvovio.viewer.internal.core.engine.ps.internal.dom.ParentElementType;
import com.belvovio.viewer.internal.core.engine.ps.internal.dom.StyleSheetHolder;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.core.engine.ps.internal.parser.ContextState;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssParser;
import com.belvovio.viewer.internal.c.a.ps.internal.value.CssValueErrors;
import com.belvovio.viewer.internal.core.engine.ps.internal.parser.StyleContext;
import com.belvovio.viewer.internal.core.engine.ps.internal.parser.StyleContextFactory;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyKey;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PseudoElement;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.StateBuffer;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.StateSource;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.StateTable;
import com.belvovio.viewer.internal.core.engine.ps.internal.selectors.ChartCategoryData;
import com.belvovio.viewer.internal.core.engine.ps.internal.selectors.ChartFilter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.core.engine.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.ps.platform.EnumNames;
import com.belvovio.viewer.internal.core.engine.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.core.engine.ps.platform.collections.generic.GenericDictionary;
import com.belvovio.viewer.internal.core.engine.ps.platform.collections.generic.IGenericArray;
import com.belvovio.viewer.internal.core.engine.ps.platform.collections.generic.IGenericIterator;
import com.belvovio.viewer.internal.core.engine.ps.platform.collections.generic.IGenericList;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

public class StyleResolver implements ContextFactory {

    private final DocumentNode documentNode;
    private final CacheAwareAllocator host;
    private StyleContext styleContext;
    private ContextState currentContext;

    /**
     * Listeners are only added and removed here; nothing in this class reads them.
     */
    private final EntryIterable<BlendSpec> listeners = new EntryIterable<BlendSpec>();

    /**
     * Lookup tables between a property's index, name, key and descriptor, all filled together by
     * the constructor from the same descriptor list.
     */
    private final Dictionary2<Integer> nameToIndex;
    private final IndexedList<PropertyDescriptor> indexToRule;
    private final KeyMap<PropertyKey, PropertyDescriptor> keyToRule;
    private final KeyMap<PropertyKey, Integer> keyToIndex;
    private final KeyMap<Integer, PropertyKey> indexToKey;
    /**
     * Per-index flag that records whether the descriptor is an InheritedProperty; isImportant
     * reads it.
     */
    private final IndexedList<Boolean> importantFlags;

    /**
     * Shared with nodeTree, which the constructor builds over this buffer.
     */
    private final StateBuffer stateBuffer = new StateBuffer();
    private final AsyncResult inheritanceResolver;
    private final StateTable nodeTree;
    private final ByteRecord pseudoResolver;

    /**
     * Optional sheets set by setUserStyleSheet and setAuthorStyleSheet; computeStyles applies them
     * around the document's own sheets, normal declarations first and important ones last.
     */
    private StyleSheet userStyleSheet;
    private StyleSheet authorStyleSheet;

    public final static CultureInfo2 DEFAULT_LOCALE = new CultureInfo2("en-US");
    /**
     * Index of the IMAGE property, which resolveValue uses so that IMG elements never inherit it.
     */
    private final int imageIndex;

    /**
     * Reads the descriptor list once and gives each descriptor its list position as its property
     * index; every table, every ResolveContext slot and every key-based lookup in this class
     * depends on that numbering.
     */
    public StyleResolver(DocumentNode documentNode, CacheAwareAllocator host) {

        this.styleContext = StyleContextFactory.createDefault();

        this.documentNode = documentNode;
        this.host = host;

        IGenericList<PropertyDescriptor> properties = new PropertyListBuilder().buildRuleList();

        this.nameToIndex = new Dictionary2<Integer>(-1);
        this.indexToRule = new IndexedList<PropertyDescriptor>();

        this.keyToRule = new KeyMap<PropertyKey, PropertyDescriptor>();
        this.keyToIndex = new KeyMap<PropertyKey, Integer>(-1);
        this.indexToKey = new KeyMap<Integer, PropertyKey>();

        this.importantFlags = new IndexedList<Boolean>();

        // Each descriptor is written to all five tables under the same index, and importantFlags
        // records whether it is an InheritedProperty.
        for (int index = 0, size = properties.size(); index < size; index++) {
            PropertyDescriptor descriptor = properties.get_Item(index);
            this.indexToRule.put(index, descriptor);
            this.nameToIndex.put(descriptor.getName(), index);

            this.keyToRule.put(descriptor.getKey(), descriptor);
            this.keyToIndex.put(descriptor.getKey(), index);
            this.indexToKey.put(index, descriptor.getKey());

            this.importantFlags.put(index, TypeHelper.isInstance(descriptor, InheritedProperty.class));
        }

        // imageIndex can only be looked up after the loop has filled keyToIndex; AsyncResult
        // receives this while the constructor is still running.
        this.nodeTree = new StateTable(stateBuffer);
        this.pseudoResolver = new ByteRecord();
        this.inheritanceResolver = new AsyncResult(this);
        this.imageIndex = this.getIndexOfKey(PropertyKey.IMAGE);

    }

    @Override
    public DocumentNode getDocumentNode() {
        return TypeHelper.as(documentNode, DocumentNode.class);
    }

    /**
     * Casts the host that was passed to the constructor, so that host must be a CrossPaintContext;
     * resolveNamedSheet and the media-type checks go through this call.
     */
    public CrossPaintContext getHost() {
        return (CrossPaintContext) this.host;
    }

    @Override
    public StyleContext getStyleContext() {
        return this.styleContext;
    }

    @Override
    public void setStyleContext(StyleContext styleContext) {
        this.styleContext = styleContext;
    }

    @Override
    public ContextState getCurrentContext() {
        return this.currentContext;
    }

    @Override
    public void setCurrentContext(ContextState context) {
        this.currentContext = context;
    }

    @Override
    public StateSource getNodeTree() {
        return nodeTree;
    }

    public ByteRecord getPseudoResolver() {
        return pseudoResolver;
    }

    @Override
    public void addListener(BlendSpec listener) {
        this.listeners.addItem(listener);
    }

    @Override
    public void removeListener(BlendSpec listener) {
        this.listeners.removeItem(listener);
    }

    @Override
    public StyleSheet resolveSheet(String styleSheet) {
        CssParser parser = new CssParser(this);
        return parser.parse(styleSheet);
    }

    /**
     * Parses the element's name as style text and passes the element to the parser as context.
     */
    @Override
    public StyleSheet resolveSheetForElement(LayoutContext element) {
        CssParser parser = new CssParser(this, element);
        return parser.parse(element.getName());
    }

    @Override
    public StyleSheet resolveSheetForNode(ImageSource node) {
        CssParser parser = new CssParser(this);
        return parser.parse(node);
    }

    /**
     * Loads url through the host's resource loader, and a missing or empty body yields null rather
     * than an empty sheet. The bytes are decoded with the resource's charset, or with the default
     * encoding when none is reported, and the parsed sheet is tagged with url as its source name.
     */
    @Override
    public StyleSheet resolveNamedSheet(String url, LayoutContext element) {
        StreamSource resource = this.getHost().getResourceLoader().load(this, new ConnectionFilter(url));
        if (resource.getBytes() == null || resource.getBytes().length == 0) {
            return null;
        }

        EncodingBase encoding = resource.getCharset();
        if (encoding == null) {
            encoding = EncodingBase.getDefault();
        }

        String text = encoding.decode(resource.getBytes());

        CssParser parser = new CssParser(this, element);
        StyleSheet sheet = parser.parse(text);
        ((CssStyleSheet) sheet).setSourceName(url);

        return sheet;
    }

    @Override
    public RuleSource resolveRule(String selector, LayoutContext element) {
        // Selectors that StringFormatter reports as pseudo-elements are not parsed; a
        // PathOperation over a fresh ResolveContext is returned instead.
        if (StringFormatter.isPseudoElement(selector)) {
            return new PathOperation(new ResolveContext(this), element, this);
        }

        CssParser parser = new CssParser(this, element);
        return parser.parseRuleSet(selector);
    }

    @Override
    public RuleSource createRule(StyleNode node) {
        return new BasicAllocator(this);
    }

    /**
     * Goes from key to name and then from name to index through two lookups, so the key must have
     * a descriptor in keyToRule.
     */
    @Override
    public int getRuleIndex(PropertyKey key) {
        return this.getIndexOfName(this.getNameOfKey(key));
    }

    /**
     * Returns the value of property index key for a node and pseudo-element, computing and caching
     * the node's ResolveContext on first use. Missing values come from the enclosing style node
     * when the descriptor is inherited and from the descriptor default otherwise. An explicit
     * INHERIT always asks the parent and falls back to the default at the root. The chosen raw
     * value then goes through the descriptor's resolve, and the result is stored as computed.
     */
    public Color2 resolveValue(StyleNode node, String pseudoElement, int key) {
        // With no node, the lookup works on document-level state through resolveValueByName.
        if (node == null) {
            return this.resolveValueByName(pseudoElement, key);
        }

        ResolveContext state = node.getCache(pseudoElement);
        if (state == null) {
            state = this.computeStyles((ParentElementType) node, pseudoElement);
            node.putCache(pseudoElement, state);
        }

        Color2 value = state.getValue(key);
        // A key flagged visited returns its stored value at once. Both recursion branches below
        // set this flag before asking the parent, so a call that reaches this key again during
        // that lookup stops here instead of recursing.
        if (state.isVisited(key)) {
            return value;
        }

        PropertyDescriptor rule = this.getRuleAt(key);
        StyleNode parent = findEnclosingStyle((ParentElementType) node);
        // For before and after, the element itself acts as the parent. For example, an inherited
        // key with no value on (p, "before") recurses to resolveValue(p, null, key), because
        // parent == node turns the pseudo argument into null.
        if (pseudoElement != null && (StringFormatter.equalsIgnoreCase(pseudoElement, NamedColors.BEFORE.getName())
                || StringFormatter.equalsIgnoreCase(pseudoElement, NamedColors.AFTER.getName()))) {
            parent = node;
        }

        if (value == null) {
            if (rule.isInherited() && parent != null) {
                // An IMG element takes the descriptor default for the image property even when its
                // parent has a value.
                if (key == this.imageIndex && "IMG".equals(((ParentElementType) node).getTagName())) {
                    value = rule.getDefaultValue();
                } else {
                    state.setVisited(key, true);
                    value = this.resolveValue(parent, parent == node ? null : pseudoElement, key);
                }
            } else {
                value = rule.getDefaultValue();
            }
        } else if (value == NamedColors.INHERIT) {
            if (parent != null) {
                state.setVisited(key, true);
                // before and after ask the parent with a null pseudo argument; any other
                // pseudo-element asks the parent for the same pseudo-element name.
                if (pseudoElement != null && (StringFormatter.equalsIgnoreCase(pseudoElement, NamedColors.BEFORE.getName())
                        || StringFormatter.equalsIgnoreCase(pseudoElement, NamedColors.AFTER.getName()))) {
                    value = this.resolveValue(parent, null, key);
                } else {
                    value = this.resolveValue(parent, pseudoElement, key);
                }
            } else {
                value = rule.getDefaultValue();
            }
        }

        Color2 resolved;
        // If the descriptor throws while resolving, the error is reported to the style context and
        // resolution is retried once with the descriptor default; an exception from that retry
        // reaches the caller.
        try {
            resolved = rule.resolve(node, this, pseudoElement, state, value, key);
        } catch (RuntimeException e) {
            this.styleContext.report(CssValueErrors.wrap(e));
            resolved = rule.resolve(node, this, pseudoElement, state, rule.getDefaultValue(), key);
        }

        // The resolved value replaces the raw cascaded value in the cached state, so later reads
        // of this key see the resolved form.
        state.setValue(key, resolved);
        state.setComputed(key, true);

        return resolved;
    }

    /**
     * Document-level counterpart of resolveValue. The state is cached on the document node for
     * each pseudo-element and built by computeStylesByName. No inheritance step runs here: a null
     * value goes to the descriptor's resolve unchanged, with the same report-and-retry handling on
     * failure.
     */
    public Color2 resolveValueByName(String pseudoElement, int key) {
        ResolveContext state = getDocumentNode().getCache(pseudoElement);
        if (state == null) {
            state = this.computeStylesByName(pseudoElement);
            getDocumentNode().putCache(pseudoElement, state);
        }

        Color2 value = state.getValue(key);
        if (state.isVisited(key)) {
            return value;
        }

        PropertyDescriptor rule = this.getRuleAt(key);
        Color2 resolved;
        try {
            resolved = rule.resolve(null, this, pseudoElement, state, value, key);
        } catch (RuntimeException e) {
            this.styleContext.report(CssValueErrors.wrap(e));
            resolved = rule.resolve(null, this, pseudoElement, state, rule.getDefaultValue(), key);
        }

        state.setValue(key, resolved);
        state.setComputed(key, true);

        return resolved;
    }

    /**
     * Walks up the getParent links, skipping ancestors that are not StyleNode, and returns the
     * nearest one that is. It returns null when there is none, and resolveValue then falls back to
     * descriptor defaults.
     */
    public static StyleNode findEnclosingStyle(ParentElementType element) {
        LayoutContext parent = element.getParent();
        while (parent != null) {
            StyleNode node = TypeHelper.as(parent, StyleNode.class);
            if (node != null) {
                return node;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Does nothing unless the document is a StyleSheetHolder with a document element. Sheets are
     * visited first, and then the whole tree under the document element is styled by
     * applyInheritedStyles.
     */
    @Override
    public void unbindStyles(DocumentNode documentNode) {
        StyleSheetHolder host = TypeHelper.as(documentNode, StyleSheetHolder.class);
        if (host == null) {
            return;
        }

        if (host.getDocumentElement() == null) {
            return;
        }

        this.visitSheets(documentNode);

        this.applyInheritedStyles(host.getDocumentElement());
    }

    /**
     * Builds document-level states, with no element, for BEFORE, AFTER and MARKER, passing the
     * name TypeRegistry formats for each as the pseudo-element argument.
     */
    @Override
    public GenericDictionary<PseudoElement, ResolveContext> buildStateMap() {
        GenericDictionary<PseudoElement, ResolveContext> states = new GenericDictionary<PseudoElement, ResolveContext>();

        states.addItem(PseudoElement.BEFORE,
                this.computeStylesByName(TypeRegistry.format(PseudoElement.BEFORE, PseudoElement.class)));
        states.addItem(PseudoElement.AFTER,
                this.computeStylesByName(TypeRegistry.format(PseudoElement.AFTER, PseudoElement.class)));
        states.addItem(PseudoElement.MARKER,
                this.computeStylesByName(TypeRegistry.format(PseudoElement.MARKER, PseudoElement.class)));

        return states;
    }

    /**
     * Reports whether any top-level kind 6 rule in the document's sheets that is a PairOperandsB
     * has an entry matching the pseudo-element's name with no element. The first match returns
     * true, and rules nested inside other rules are not examined.
     */
    @Override
    public boolean matchesState(PseudoElement pseudoElement) {
        for (StyleItem s : getDocumentNode().getSheets()) {
            StyleSheet sheet = TypeHelper.as(s, StyleSheet.class);
            if (sheet == null) {
                continue;
            }

            for (StyleRule r : sheet.getRules()) {
                if (r.getKind() != 6) {
                    continue;
                }

                PairOperandsB rule = TypeHelper.as(r, PairOperandsB.class);
                if (rule == null) {
                    continue;
                }

                IGenericIterator<ChartFilter> i = rule.getEntries().iterator();
                try {
                    while (i.hasNext()) {
                        if (i.next().matches(null, EnumNames.toString(PseudoElement.class, pseudoElement.getValue()))) {
                            return true;
                        }
                    }
                } finally {
                    // Iterators are disposed in a finally block whenever they implement
                    // Disposable, even when the loop returns early; the same pattern recurs
                    // throughout this class.
                    if (TypeHelper.as(i, Disposable.class) != null) {
                        ((Disposable) i).dispose();
                    }
                }
            }
        }

        return false;
    }

    @Override
    public RuleContext createContext(StyleNode node) {
        return new DiagonalPaintContext((ParentElementType) node);
    }

    /**
     * Replaces the user sheet; states already cached on nodes are not recomputed here, so the new
     * sheet only affects states computed afterwards.
     */
    @Override
    public void setUserStyleSheet(String css) {
        this.userStyleSheet = this.resolveSheet(css);
    }

    @Override
    public void setAuthorStyleSheet(String css) {
        this.authorStyleSheet = this.resolveSheet(css);
    }

    /**
     * Styles the node and all of its element descendants through applyInheritedStyles.
     */
    @Override
    public void bindStyle(StyleNode node) {
        this.applyInheritedStyles(TypeHelper.as(node, ParentElementType.class));
    }

    /**
     * Builds the cascaded, not yet resolved, state for an element and pseudo-element. A later
     * setValue overwrites an earlier one for the same index, so the order of the steps below is
     * the precedence. Normal declarations from the user, author and document sheets come first,
     * with inherited values placed between author and document. Inline declarations follow, then
     * important declarations from content, document, author and user, so a user important
     * declaration wins.
     */
    public ResolveContext computeStyles(ParentElementType element, String pseudoElement) {

        ResolveContext state = new ResolveContext(this);

        DocumentNode documentNode = (DocumentNode) element.getOwnerDocument();
        StyleNode styles = (StyleNode) element;

        RuleList userSheetRules = null;
        RuleList authorSheetRules = null;
        RuleList documentSheetRules = null;

        // An origin sheet with no rules leaves its list null, and the null and count checks below
        // then skip its passes.
        if (this.userStyleSheet != null && this.userStyleSheet.getRules().count() != 0) {
            userSheetRules = this.gatherFromSheet(this.userStyleSheet, element, pseudoElement);
        }

        if (this.authorStyleSheet != null && this.authorStyleSheet.getRules().count() != 0) {
            authorSheetRules = this.gatherFromSheet(this.authorStyleSheet, element, pseudoElement);
        }

        if (documentNode != null) {
            documentSheetRules = this.gatherFromList(documentNode.getSheets(), element, pseudoElement);
        }

        // Only the important entries of contentRules are used further down; its normal entries are
        // not applied in this method.
        PropertySet contentRules = (PropertySet) documentNode.collectDeclarations(element, pseudoElement);
        PropertySet styleRules = (PropertySet) styles.getDeclarations();

        if (userSheetRules != null && userSheetRules.getCount() != 0) {
            applyDeclarations(state, userSheetRules, false);
        }

        if (authorSheetRules != null && authorSheetRules.getCount() != 0) {
            applyDeclarations(state, authorSheetRules, false);
        }

        // Values from inheritanceResolver are merged only for the element itself, never for a
        // pseudo-element, and they sit below document-sheet declarations so those can override
        // them.
        if (pseudoElement == null) {
            PropertySet inheritedRules = this.inheritanceResolver.collect(element);
            for (int i = 0, size = inheritedRules.size(); i < size; i++) {
                state.setValue(inheritedRules.getKeyIndex(i), inheritedRules.getValue(i));
            }
        }

        if (documentSheetRules != null && documentSheetRules.getCount() != 0) {
            applyDeclarations(state, documentSheetRules, false);
        }

        if (pseudoElement != null) {
            styleRules.resetCounter("counter-reset");
        }

        // Inline declarations are copied with their own important flags and override every normal
        // sheet declaration applied above.
        if (styleRules.size() != 0) {
            for (int i = 0, size = styleRules.size(); i < size; i++) {
                int key = styleRules.getKeyIndex(i);

                state.setValue(key, styleRules.getValue(i));
                state.setImportant(key, styleRules.isImportant(i));
            }
        }

        // Important content declarations override the inline ones written just before.
        for (int i = 0, size = contentRules.size(); i < size; i++) {
            if (contentRules.isImportant(i)) {
                int key = contentRules.getKeyIndex(i);
                state.setValue(key, contentRules.getValue(i));
                state.setImportant(key, true);
            }
        }

        // Important passes run in the reverse of the normal order (document, author, user), so
        // user important declarations override all others for the same property.
        if (documentSheetRules != null && documentSheetRules.getCount() != 0) {
            applyDeclarations(state, documentSheetRules, true);
        }

        if (authorSheetRules != null && authorSheetRules.getCount() != 0) {
            applyDeclarations(state, authorSheetRules, true);
        }

        if (userSheetRules != null && userSheetRules.getCount() != 0) {
            applyDeclarations(state, userSheetRules, true);
        }

        return state;
    }

    @Override
    public CacheAwareAllocator getHostDocument() {
        return this.getHost();
    }

    public String getNameAt(int index) {
        return this.indexToRule.get(index).getName();
    }

    public String getNameOfKey(PropertyKey key) {
        return this.keyToRule.get(key).getName();
    }

    /**
     * nameToIndex was created with -1, and findRuleByName treats -1 as not found.
     */
    public int getIndexOfName(String name) {
        return this.nameToIndex.get(name);
    }

    public int getIndexOfKey(PropertyKey key) {
        return (int) this.keyToIndex.get(key);
    }

    public PropertyKey getKeyAt(int index) {
        return this.indexToKey.get(index);
    }

    public int getRuleCount() {
        return this.indexToRule.size();
    }

    public PropertyDescriptor getRuleAt(int index) {
        return this.indexToRule.get(index);
    }

    /**
     * Returns the descriptor for the name, or null when the name lookup yields -1.
     */
    PropertyDescriptor findRuleByName(String name) {
        int index = (int) this.nameToIndex.get(name);
        if (index == -1)
            return null;

        return this.indexToRule.get(index);
    }

    public PropertyDescriptor getRuleByKey(PropertyKey key) {
        return this.keyToRule.get(key);
    }

    /**
     * Returns the flag the constructor stored for this index, which is true when the descriptor
     * there is an InheritedProperty instance.
     */
    public boolean isImportant(int nameIndex) {
        return this.importantFlags.get(nameIndex);
    }

    /**
     * Document-level state for a pseudo-element. Rules from every document sheet are gathered
     * without an element, merged into one list so that sorting spans all sheets, and then applied
     * as normal declarations followed by important ones.
     */
    private ResolveContext computeStylesByName(String pseudoElement) {

        ResolveContext state = new ResolveContext(this);

        RuleList sheetRules = new RuleList();
        for (StyleItem sheet : getDocumentNode().getSheets()) {
            RuleList rules = this.gatherFromSheetByName((StyleSheet) sheet, pseudoElement);
            if (rules.getCount() != 0) {
                sheetRules.addAllEntries(rules);
            }
        }

        applyDeclarations(state, sheetRules, false);
        applyDeclarations(state, sheetRules, true);

        return state;
    }

    /**
     * Concatenates matching entries from each sheet in sheet order. The stable sort keeps this
     * order for entries of equal specificity, so a later sheet wins ties.
     */
    private RuleList gatherFromList(StyleItemList sheets, ParentElementType element, String pseudoElement) {
        RuleList rules = new RuleList();
        for (StyleItem sheet : sheets) {
            RuleList sheetRules = this.gatherFromSheet((StyleSheet) sheet, element, pseudoElement);
            if (sheetRules.getCount() != 0) {
                rules.addAllEntries(sheetRules);
            }
        }

        return rules;
    }

    /**
     * Collects a RuleEntry for every selector in the sheet that matches the element and
     * pseudo-element. Kind 1 rules are checked selector by selector. Kind 3 rules recurse into
     * their nested sheet when their media query is empty or matches the host's media type. Kind 4
     * rules are checked against that media type, and only their direct kind 1 children are
     * scanned. Rules of any other kind add nothing.
     */
    private RuleList gatherFromSheet(StyleSheet sheet, ParentElementType element, String pseudoElement) {
        RuleList rules = new RuleList();
        for (StyleRule item : sheet.getRules()) {
            switch (item.getKind()) {
                case 1: {
                    if (item.getKind() == 1) {
                        DeclarationRule styleRule = TypeHelper.as(item, DeclarationRule.class);

                        IGenericIterator<ChartCategoryData> i = styleRule.getEntries().iterator();
                        try {
                            while (i.hasNext()) {
                                ChartCategoryData selector = i.next();
                                // Fallback selectors are skipped for the element itself, and
                                // non-fallback selectors are skipped for before and after; for any
                                // other pseudo-element name both are tested. For example, "before"
                                // skips a non-fallback selector, while "marker" tests it.
                                if ((pseudoElement == null && selector.isFallback())
                                        || ((pseudoElement != null)
                                        && (StringFormatter.equalsIgnoreCase(pseudoElement, "before")
                                        || StringFormatter.equalsIgnoreCase(pseudoElement, "after"))
                                        && !selector.isFallback())) {
                                    continue;
                                }

                                if (selector.matches(element, pseudoElement)) {
                                    rules.addEntry(new RuleEntry(selector, styleRule));
                                }
                            }
                        } finally {
                            if (TypeHelper.as(i, Disposable.class) != null) {
                                ((Disposable) i).dispose();
                            }
                        }
                    }
                    break;
                }
                // A kind 3 rule without a nested sheet contributes nothing.
                case 3: {
                    ItemCollection3 mediaRule = (ItemCollection3) item;
                    if (mediaRule.getSheet() == null) {
                        break;
                    }

                    boolean applies = true;
                    // An empty media query counts as matching every media type.
                    if (mediaRule.getMediaQuery().count() != 0) {
                        applies = mediaRule.getMediaQuery().matches(getHost().getEnvironment().getMediaType());
                    }

                    if (applies) {
                        RuleList result = this.gatherFromSheet(mediaRule.getSheet(), element, pseudoElement);
                        if (result.getCount() != 0) {
                            rules.addAllEntries(result);
                        }
                    }

                    break;
                }
                case 4: {
                    AutoShape2 queryRule = (AutoShape2) item;
                    if (!queryRule.getCondition().matches(getHost().getEnvironment().getMediaType())) {
                        break;
                    }

                    IGenericIterator<StyleRule> i = queryRule.getChildren().iterator();
                    while (i.hasNext()) {
                        StyleRule rule = i.next();
                        if (rule.getKind() != 1) {
                            continue;
                        }

                        DeclarationRule styleRule = (DeclarationRule) rule;
                        IGenericIterator<ChartCategoryData> j = styleRule.getEntries().iterator();
                        try {
                            while (j.hasNext()) {
                                ChartCategoryData selector = j.next();
                                // Inside kind 4 rules the filter is different: any non-null
                                // pseudo-element skips non-fallback selectors, and a null one
                                // tests every selector.
                                if (pseudoElement != null && !selector.isFallback()) {
                                    continue;
                                }

                                if (selector.matches(element, pseudoElement)) {
                                    rules.addEntry(new RuleEntry(selector, styleRule));
                                }
                            }

                        } finally {
                            if (TypeHelper.as(j, Disposable.class) != null) {
                                ((Disposable) j).dispose();
                            }
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        return rules;
    }

    /**
     * Element-free variant used for document-level states. It takes kind 6 rules, either directly
     * or as children of a matching kind 4 rule, and recurses into kind 3 media sheets; kind 1
     * rules are ignored. A kind 6 rule with no entries is added without a selector, whatever the
     * pseudo-element, with specificity 0.
     */
    private RuleList gatherFromSheetByName(StyleSheet sheet, String pseudoElement) {
        RuleList rules = new RuleList();
        for (StyleRule item : sheet.getRules()) {
            switch (item.getKind()) {
                case 3: {
                    ItemCollection3 mediaRule = (ItemCollection3) item;
                    if (mediaRule.getSheet() == null) {
                        break;
                    }

                    boolean applies = true;
                    if (mediaRule.getMediaQuery().count() != 0) {
                        applies = mediaRule.getMediaQuery().matches(getHost().getEnvironment().getMediaType());
                    }

                    if (applies) {
                        RuleList result = this.gatherFromSheetByName(mediaRule.getSheet(), pseudoElement);
                        if (result.getCount() != 0) {
                            rules.addAllEntries(result);
                        }
                    }

                    break;
                }
                case 4: {
                    AutoShape2 queryRule = (AutoShape2) item;
                    if (!queryRule.getCondition().matches(getHost().getEnvironment().getMediaType())) {
                        break;
                    }

                    IGenericIterator<StyleRule> i = queryRule.getChildren().iterator();
                    while (i.hasNext()) {
                        StyleRule rule = i.next();
                        if (rule.getKind() != 6) {
                            continue;
                        }

                        PairOperandsB nested = (PairOperandsB) rule;
                        // An entry-less nested rule is added once and the entry loop is skipped.
                        if (nested.getEntries().count() == 0) {
                            rules.addEntry(new RuleEntry(rule));
                            continue;
                        }

                        IGenericIterator<ChartFilter> j = nested.getEntries().iterator();
                        try {
                            while (j.hasNext()) {
                                ChartCategoryData candidate = (ChartCategoryData) j.next();
                                if (candidate.matches(null, pseudoElement)) {
                                    rules.addEntry(new RuleEntry(candidate, nested));
                                }
                            }
                        } finally {
                            if (TypeHelper.as(j, Disposable.class) != null) {
                                ((Disposable) j).dispose();
                            }
                        }
                    }

                    break;
                }
                // Each selector entry is cast to ChartCategoryData and tested with no element, so
                // only the pseudo-element name decides the match.
                case 6: {
                    PairOperandsB reference = (PairOperandsB) item;
                    if (reference.getEntries().count() == 0) {
                        rules.addEntry(new RuleEntry(item));
                    }

                    IGenericIterator<ChartFilter> i = reference.getEntries().iterator();
                    try {
                        while (i.hasNext()) {
                            ChartCategoryData candidate = (ChartCategoryData) i.next();
                            if (candidate.matches(null, pseudoElement)) {
                                rules.addEntry(new RuleEntry(candidate, reference));
                            }
                        }
                    } finally {
                        if (TypeHelper.as(i, Disposable.class) != null) {
                            ((Disposable) i).dispose();
                        }
                    }

                    break;
                }
                default:
                    break;
            }
        }

        return rules;
    }

    /**
     * Writes the declarations of each sorted entry into resolveContext, but only those whose
     * important flag equals important, so callers make separate normal and important passes.
     * Entries are applied in ascending specificity, so a more specific rule's value overwrites a
     * less specific one. Entries whose source is neither kind 1 nor kind 6 are ignored.
     */
    private static void applyDeclarations(ResolveContext resolveContext, RuleList rules, boolean important) {

        // Every call sorts the list in place, so the important pass re-sorts a list the normal
        // pass already sorted; because the sort is stable, the order does not change.
        rules.sortEntries();
        IGenericIterator<RuleEntry> i = rules.iterator();
        try {
            while (i.hasNext()) {
                PropertySet declarations;
                RuleEntry entry = i.next();

                // Kind 1 and kind 6 sources are cast to different declaration holders, but both
                // expose their declarations as a PropertySet.
                short kind = entry.getSource().getKind();
                if (kind == 1) {
                    declarations = (PropertySet) ((StyleDeclarationRule) entry.getSource()).getDeclarations();
                } else if (kind == 6) {
                    declarations = (PropertySet) ((ReferenceRule) entry.getSource()).getDeclarations();
                } else {
                    continue;
                }

                for (int j = 0, size = declarations.size(); j < size; j++) {
                    int index = declarations.getKeyIndex(j);
                    // Declarations of the other importance are left for the matching pass.
                    if (important != declarations.isImportant(j)) {
                        continue;
                    }

                    Color2 value = declarations.getValue(j);

                    // relative urls are resolved against the directory of the declaring sheet
                    if (TypeHelper.isInstance(value, TextValue.class) && entry.getSource().getSourceInfo().getPath() != null
                            && !TypeHelper.as(value, TextValue.class).getText()
                                    .matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) {
                        TextValue buffer = TypeHelper.as(value, TextValue.class);

                        // Worked example: with a sheet path of "css/site/main.css" and text
                        // "img/a.png", the last slash is at 8 and is incremented to 9, the prefix
                        // becomes "css/site/", and the value becomes "css/site/img/a.png". Text
                        // such as "data:x" or "file:a.png" matches the scheme pattern and is left
                        // unchanged.
                        String baseDirectory = entry.getSource().getSourceInfo().getPath();
                        int lastIndexOfDirectory = StringFormatter.lastIndexOf(baseDirectory, '/');
                        baseDirectory = StringFormatter.substring(baseDirectory, 0, ++lastIndexOfDirectory);

                        value = new TextValue(StringFormatter.join(new String[]{baseDirectory, buffer.getText()}));
                    }

                    // The important flag is written along with the value, so the state records
                    // which pass supplied it.
                    resolveContext.setValue(index, value);
                    resolveContext.setImportant(index, declarations.isImportant(j));
                }
            }
        } finally {
            if (TypeHelper.as(i, Disposable.class) != null) {
                ((Disposable) i).dispose();
            }
        }
    }

    /**
     * Styles an element and then recurses over its children. For a StyleNode it makes sure the
     * default, before and after states are cached. When display is not NONE, it passes
     * counter-reset values to writeCounterValues and counter-increment values to
     * clearCounterValues for the element, and also for before and after when their content value
     * is set. It then resolves inherited properties that the enclosing style node has cached and
     * that defaultState lacks.
     */
    private void applyInheritedStyles(ParentElementType element) {

        StyleNode styles = TypeHelper.as(element, StyleNode.class);
        ResolveContext defaultState;

        if (styles != null) {
            defaultState = styles.getCache(null);
            if (defaultState == null) {
                defaultState = this.computeStyles(element, null);
                styles.putCache(null, defaultState);
            }

            Color2 displayValue = defaultState.getValue(this.getIndexOfKey(PropertyKey.DISPLAY));
            // A display of NONE skips counter handling and the computation of the before and after
            // states entirely.
            if (NamedColors.NONE != displayValue) {
                int counterResetIndex = this.getIndexOfKey(PropertyKey.COUNTER_RESET);
                int counterIncrementIndex = this.getIndexOfKey(PropertyKey.COUNTER_INCREMENT);
                int propertyIndex = this.getIndexOfKey(PropertyKey.CONTENT);

                Color2 counterReset = defaultState.getValue(counterResetIndex);
                if (counterReset != null) {
                    writeCounterValues(styles, counterReset, null);
                }

                Color2 counterIncrement = defaultState.getValue(counterIncrementIndex);
                if (counterIncrement != null) {
                    clearCounterValues(styles, counterIncrement, null);
                }

                ResolveContext beforeState = styles.getCache("before");
                if (beforeState == null) {
                    beforeState = this.computeStyles(element, "before");
                    styles.putCache("before", beforeState);
                }

                // A pseudo-element's counters are processed only when its content value is
                // non-null.
                if (beforeState.getValue(propertyIndex) != null) {
                    counterReset = beforeState.getValue(counterResetIndex);
                    if (counterReset != null) {
                        writeCounterValues(styles, counterReset, "before");
                    }

                    counterIncrement = beforeState.getValue(counterIncrementIndex);
                    if (counterIncrement != null) {
                        clearCounterValues(styles, counterIncrement, "before");
                    }
                }

                defaultState = styles.getCache("after");
                if (defaultState == null) {
                    defaultState = this.computeStyles(element, "after");
                    styles.putCache("after", defaultState);
                }

                if (defaultState.getValue(propertyIndex) != null) {
                    counterReset = defaultState.getValue(counterResetIndex);
                    if (counterReset != null) {
                        writeCounterValues(styles, counterReset, "after");
                    }

                    counterIncrement = defaultState.getValue(counterIncrementIndex);
                    if (counterIncrement != null) {
                        clearCounterValues(styles, counterIncrement, "after");
                    }
                }
            }

            // This step runs only when the enclosing style node already has a cached default
            // state.
            StyleNode parentStyle = findEnclosingStyle(element);
            if (parentStyle != null) {
                ResolveContext parentState = parentStyle.getCache(null);
                if (parentState != null) {
                    for (int i = 0, size = this.getRuleCount(); i < size; i++) {
                        Color2 parentValue = parentState.getValue(i);
                        Color2 value = defaultState.getValue(i);
                        // resolveValue stores its result in the node's cached state, so this loop
                        // fills in inherited values ahead of later lookups.
                        if (parentValue != null && value == null && this.getRuleAt(i).isInherited()) {
                            this.resolveValue(styles, null, i);
                        }
                    }
                }
            }
        }

        // Children are visited in sibling order, and only those with node type 1 are cast to
        // ParentElementType and styled.
        for (LayoutContext child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 1) {
                continue;
            }

            this.applyInheritedStyles((ParentElementType) child);
        }
    }

    /**
     * Each document sheet is cast to StyleSheet before its rules are visited.
     */
    private void visitSheets(DocumentNode documentNode) {
        for (StyleItem sheet : documentNode.getSheets()) {
            this.visitRules((StyleSheet) sheet);
        }
    }

    /**
     * Walks a sheet's rules, recursing into a kind 3 rule's nested sheet when its media query is
     * empty or matches the host media type, and passing each kind 11 rule to nodeTree.visit. No
     * other kinds are visited.
     */
    private void visitRules(StyleSheet sheet) {
        for (StyleRule item : sheet.getRules()) {
            switch (item.getKind()) {
                case 3: {
                    ItemCollection3 mediaRule = (ItemCollection3) item;
                    if (mediaRule.getSheet() == null) {
                        continue;
                    }

                    // A non-empty query that fails skips the nested sheet; here continue and break
                    // both move on to the next rule.
                    if (mediaRule.getMediaQuery().count() != 0) {
                        if (mediaRule.getMediaQuery().matches(getHost().getEnvironment().getMediaType())) {
                            this.visitRules(mediaRule.getSheet());
                        }

                        continue;
                    }
                    this.visitRules(mediaRule.getSheet());
                    break;
                }
                case 11: {
                    this.nodeTree.visit((DateTime) item);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Reads a term list from value. Each kind 23 term starts a counter name, and a kind 1 term
     * right after it gives that counter's value through writeCounter; a name not followed by such
     * a term goes to setCounter. For example, the terms a, 2, b give writeCounter("a", 2) and then
     * setCounter("b") after the loop. value must be a PropertyValue, and the node's builder a
     * Comparison.
     */
    private static void writeCounterValues(StyleNode styles, Color2 value, String pseudoElement) {

        // A NONE value, like a NONE term inside the list, ends processing with nothing written.
        if (value == NamedColors.NONE) {
            return;
        }

        Comparison builder = (Comparison) styles.getBuilder();
        PropertyValue queue = (PropertyValue) value;

        String lastCounter = null;
        // A kind 1 term with no pending name is ignored, and so is a term of any other kind.
        for (IGenericIterator<ValueTerm> i = queue.iterator(); i.hasNext();) {
            ValueTerm term = i.next();
            if (term == NamedColors.NONE) {
                break;
            }

            // a counter name; an integer term that follows it gives its value
            if (term.getKind() == 23) {
                if (lastCounter != null) {
                    builder.setCounter(lastCounter, pseudoElement);
                }

                lastCounter = term.getText();
                continue;
            }

            if (term.getKind() == 1) {
                if (lastCounter != null) {
                    builder.writeCounter(lastCounter, term.getValue((short) 1), pseudoElement);
                    lastCounter = null;
                }
            }
        }

        // Flushes a trailing name so that the last counter in the list is still applied.
        if (lastCounter != null) {
            builder.setCounter(lastCounter, pseudoElement);
        }
    }

    /**
     * Parses the same way as writeCounterValues, but a name followed by a kind 1 term goes to
     * resetCounter and a bare name to clearCounter. For example, the terms x, y, 3 give
     * clearCounter("x") and then resetCounter("y", 3).
     */
    private static void clearCounterValues(StyleNode styles, Color2 value, String pseudoElement) {

        if (value == NamedColors.NONE) {
            return;
        }

        Comparison builder = (Comparison) styles.getBuilder();
        PropertyValue queue = (PropertyValue) value;

        String lastCounter = null;
        for (IGenericIterator<ValueTerm> i = queue.iterator(); i.hasNext();) {
            ValueTerm term = i.next();
            if (term == NamedColors.NONE) {
                break;
            }

            if (term.getKind() == 23) {
                if (lastCounter != null) {
                    builder.clearCounter(lastCounter, pseudoElement);
                }

                lastCounter = term.getText();
                continue;
            }

            if (term.getKind() == 1) {
                if (lastCounter != null) {
                    builder.resetCounter(lastCounter, term.getValue((short) 1), pseudoElement);
                    lastCounter = null;
                }
            }
        }

        if (lastCounter != null) {
            builder.clearCounter(lastCounter, pseudoElement);
        }
    }

    /**
     * Pairs a matched selector with the rule that declared it; the sort key is the selector's
     * specificity, copied when the entry is built.
     */
    private static class RuleEntry {

        /**
         * Holds the specificity, not a rule, and stays 0 for entries built without a selector.
         */
        private int rule;

        private ChartCategoryData selectorItem;
        private final StyleRule source;

        /**
         * Used for rules without selectors: getRule then returns null and getSpecificity returns
         * 0, so these entries sort before any entry with higher specificity.
         */
        RuleEntry(StyleRule source) {
            this.source = source;
        }

        RuleEntry(ChartCategoryData selectorItem, StyleRule rule) {
            this.selectorItem = selectorItem;
            this.source = rule;
            this.rule = selectorItem.getSpecificity();
        }

        public ChartCategoryData getRule() {
            return selectorItem;
        }

        public StyleRule getSource() {
            return source;
        }

        public int getSpecificity() {
            return rule;
        }
    }

    /**
     * Growable list of RuleEntry objects kept in insertion order until sortEntries reorders them.
     */
    private static class RuleList implements IGenericArray<RuleEntry> {

        private final EntryIterable<RuleEntry> entries = new EntryIterable<RuleEntry>();

        @Override
        public IGenericIterator<RuleEntry> iterator() {
            return entries.iterator();
        }

        public void addEntry(RuleEntry entry) {
            entries.addItem(entry);
        }

        public int getCount() {
            return entries.size();
        }

        /**
         * Appends every entry of sequence after the existing ones, keeping sequence's order; the
         * entry objects are shared between both lists.
         */
        void addAllEntries(RuleList sequence) {
            IGenericIterator<RuleEntry> i = sequence.iterator();
            try {
                while (i.hasNext()) {
                    RuleEntry selector = i.next();
                    entries.addItem(selector);
                }
            } finally {
                if (TypeHelper.as(i, Disposable.class) != null) {
                    ((Disposable) i).dispose();
                }
            }
        }

        // stable insertion sort by ascending specificity
        void sortEntries() {
            // An empty list returns early because the rebuild below starts from items[0].
            if (entries.isEmpty()) {
                return;
            }

            RuleEntry[] items = new RuleEntry[entries.size()];
            entries.copyTo(items);

            // Rebuilds the list, inserting each item after the last kept entry whose specificity
            // is not greater than its own.
            entries.clear();
            entries.insertItem(0, items[0]);

            for (int i = 1; i < items.length; i++) {
                RuleEntry item = items[i];
                int specificity = item.getSpecificity();

                int j = i - 1;
                // The strict > keeps equal specificities in their original order. For example, A,
                // B, C, D with specificities 10, 1, 10, 1 become B, D, A, C: B goes before A, C
                // after A, and D stops right after B.
                while (j >= 0 && entries.get_Item(j).getSpecificity() > specificity) {
                    j--;
                }

                entries.insertItem(j + 1, item);
            }
        }
    }

}
