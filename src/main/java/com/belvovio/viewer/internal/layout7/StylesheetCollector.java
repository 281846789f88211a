/*
 * Gathers CSS rules and font-face items from a node tree. collect walks every descendant of the
 * root in document order. Style elements are parsed inline, link elements and matching import
 * items are fetched through the ResourceLoader, and base elements change the URL used for later
 * elements. Parsed items are routed by their flags into the rule list or the font-face list, and
 * media groups are entered only when their query matches. After the walk, rules that share a
 * selector are merged; getRules and getFontFaces return null until collect has run.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.text.layout.internal.StringUtil;
import com.belvovio.viewer.internal.core.text.layout.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.Shading3;
import com.belvovio.viewer.internal.crypto.internal.HyperlinkUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class StylesheetCollector {
    /**
     * Resolved URLs of sheets already requested, checked before each load so that a sheet imported
     * twice or in a cycle is fetched once. collect does not clear it, so later calls on the same
     * instance skip those URLs as well.
     */
    private NodeArrayList<String> visited;
    private ArrayList<StyleBinding> rules;
    private ArrayList<PageRule> fontFaces;
    private ResourceLoader resolver;
    private int mode;
    private ParseContext context;
    private String baseUrl;
    private boolean strict;
    private static final NameIndex tagIndex = new NameIndex("style", "link", "base");

    /**
     * A null url is replaced by the empty string so baseUrl starts non-null; mode, strict and the
     * shared ParseContext go to every CssParser.parse call.
     */
    StylesheetCollector(String url, ResourceLoader loader, int mode, boolean strict) {
        resolver = loader;
        visited = new NodeArrayList<>();
        baseUrl = url;
        if (baseUrl == null) baseUrl = "";
        this.mode = mode;
        context = new ParseContext();
        this.strict = strict;
    }

    final void collect(Node5 root) throws Exception {
        // Fresh lists on each call drop the results of an earlier collect. Merging runs only after
        // the whole walk because duplicate selectors can come from different sheets.
        rules = new ArrayList<>();
        fontFaces = new ArrayList<>();
        traverse(root);
        mergeDuplicateRules();
    }

    // Splits rules per selector and merges the declarations of rules that share a selector.
    private void mergeDuplicateRules() {
        Shading3 merged = new Shading3<>();
        // Set to 1 by any merge; if no selector repeats, rules keeps its original bindings and
        // multi-selector rules stay unsplit.
        int changed = 0;
        for (StyleBinding binding : rules) {
            StyleBinding current = binding;
            StyleOwner[] selectors;
            int length = (selectors = current.getItems()).length;
            for (int k = 0; k < length; k++) {
                StyleOwner owner;
                String name = (owner = selectors[k]).getDisplayName();
                StyleBinding combined;
                StyleBinding existing;
                // A repeated selector name merges the current declarations into a new list built
                // from the earlier binding's stylesheet and keeps the earlier binding's selectors.
                // For a{color:red} followed by a{margin:0}, the entry under a ends up holding both
                // declarations.
                if ((existing = (StyleBinding) merged.get(name)) != null) {
                    ItemList8 items;
                    (items = new ItemList8(existing.getStyleSheet())).mergeEntries(current.getStyleSheet());
                    combined = new StyleBinding(existing.getItems(), items.snapshot());
                    changed = 1;
                } else {
                    // A single-selector rule reuses its own selector array, while a multi-selector
                    // rule gets one binding per name, so a,b{x} yields separate entries for a and
                    // b.
                    StyleOwner[] owners = (current.getItems().length == 1 ? current.getItems() : new StyleOwner[]{owner});
                    combined = new StyleBinding(owners, current.getStyleSheet());
                }
                merged.set(name, combined);
            }
        }
        if (changed != 0) {
            rules.clear();
            ListUtil.add(rules, merged.toList());
        }
    }

    // Pre-order walk over all descendants of root.
    private void traverse(Node5 root) throws Exception {
        // Iterative pre-order walk: root itself is never dispatched, only its descendants.
        Node5 node = root.getFirstChild();
        while (node != null) {
            dispatchElement(node);
            Node5 child;
            if ((child = node.getFirstChild()) != null) node = child;
            else {
                Node5 sibling;
                if ((sibling = node.getNextSibling()) != null) node = sibling;
                else {
                    Node5 ancestor = node.getParent();
                    // Climbs until it finds an ancestor with a next sibling, stopping at root so
                    // the walk never leaves root's subtree. If none is found, node stays null and
                    // the outer loop ends.
                    for (node = null; ancestor != null && ancestor != root; ancestor = ancestor.getParent()) {
                        Node5 next;
                        if ((next = ancestor.getNextSibling()) != null) {
                            node = next;
                            break;
                        }
                    }
                }
            }
        }
    }

    private void loadStylesheet(String base, String href) throws Exception {
        StringUtils.hasChars(href);
        // Deduplication uses the resolved URL, so different relative hrefs that resolve to the
        // same sheet load only once. The key is recorded before loading, so a sheet whose load
        // returns null is not requested again.
        String key = HyperlinkUtil.resolveUrl(base, href);
        if (visited.contains(key)) return;
        visited.add(key);
        String text;
        if ((text = resolver.loadText(base, href)) != null) {
            // Rules inside the loaded sheet resolve against the loaded sheet's parent URL, not the
            // page's base.
            parseStyleText(text, HyperlinkUtil.parentUrl(key));
        }
    }

    private void dispatchElement(Node5 node) throws Exception {
        // tagIndex yields 0, 1 or 2 in the order style, link, base given at its construction;
        // every other tag falls to the default and is ignored.
        switch (tagIndex.indexOf(node.getTagName())) {
            case 0:
                handleStyleElement(node);
                return;
            case 1:
                handleLinkElement(node);
                return;
            case 2:
                // Affects only elements visited after this one, since the walk follows document
                // order.
                baseUrl = StyleValues.trimAndEscapeQuotes(node.getAttributeValue("href", ""));
                return;
            default:
                return;
        }
    }

    private void handleStyleElement(Node5 node) throws Exception {
        String type;
        // Parsed when the type attribute has no characters or equals text/css ignoring case.
        if (!StringUtils.hasChars(type = node.getAttribute("type")) || StringUtils.equalsIgnoreCase(type, "text/css")) {
            String content = node.getTextContent();
            String base = baseUrl;
            String text = content;
            parseStyleText(text, base);
        }
    }

    private void handleLinkElement(Node5 node) throws Exception {
        // A missing type counts as text/css, while rel must equal stylesheet ignoring case.
        if (StringUtils.equalsIgnoreCase(node.getAttributeValue("type", "text/css"), "text/css")
                && StringUtils.equalsIgnoreCase(node.getAttributeValue("rel", ""), "stylesheet")) {
            boolean disabled;
            if (disabled = StringUtil.equalsNullSafe(node.getAttribute("disabled"), "")) return;
            String href;
            String media;
            MediaQuery mediaQuery;
            // Loads only when the trimmed href is non-empty and the parsed media attribute
            // matches.
            if ((href = StyleValues.trimAndEscapeQuotes(node.getAttributeValue("href", ""))).length() > 0
                    && (mediaQuery = CssParser.parseMedia(media = node.getAttributeValue("media", ""))).matches()) {
                loadStylesheet(baseUrl, href);
            }
        }
    }

    private void parseStyleText(String text, String base) throws Exception {
        ArrayList parsed;
        for (Iterator iterator = (parsed = CssParser.parse(text, mode, context, strict)).iterator(); iterator.hasNext(); ) {
            FlaggedItem item = (FlaggedItem) iterator.next();
            applyNode(item, base);
        }
    }

    private void applyNode(FlaggedItem item, String base) throws Exception {
        // Flags select the item kind: 0 is a style rule, 1 an import followed only when its media
        // matches, 2 a media group, and 3 an item for fontFaces; other flags are dropped. The base
        // is passed down so nested items keep their sheet's URL.
        switch (item.getFlags()) {
            case 0:
                addRule((StyleBinding) item, base);
                return;
            case 1:
                ImportRule importRule;
                if ((importRule = (ImportRule) item).getMedia().matches()) {
                    loadStylesheet(base, ((ImportRule) item).getUrl());
                }
                return;
            case 2:
                applyGroup((MediaRule) item, base);
                return;
            case 3:
                fontFaces.add((PageRule) item);
                return;
            default:
                return;
        }
    }

    private void applyGroup(MediaRule group, String base) throws Exception {
        // A non-matching query skips the whole group, including any groups nested inside it.
        if (!group.getMediaQuery().matches()) return;
        FlaggedItem[] items;
        int length = (items = group.getRules()).length;
        for (int k = 0; k < length; k++) {
            applyNode(items[k], base);
        }
    }

    private void addRule(StyleBinding binding, String base) {
        // Stores the binding returned by withPrefix for the current base instead of the parsed
        // binding.
        StyleBinding resolved = binding.withPrefix(base);
        ListUtil.add(rules, resolved);
    }

    final ArrayList<StyleBinding> getRules() {
        return rules;
    }

    final ArrayList<PageRule> getFontFaces() {
        return fontFaces;
    }
}
