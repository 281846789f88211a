/*
 * A CSS style sheet in the DOM model: an ordered rule list, plus properties such as owner node,
 * href, title, media, parent sheet and an index fixed at construction. It carries a flag set whose
 * names are registered once when the class loads. It also holds a per-sheet name store with a
 * property map built over it, and the resolver that owns the sheet. Rules can be read and deleted
 * through the rule list, and the text form comes from the CSS serializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.DOMObject;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IMediaList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.FlagSet;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NameStore;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;

import java.util.concurrent.atomic.AtomicReference;

public class StyleSheet extends DOMObject implements ICSSStyleSheet {

    /**
     * Flag names live in one static registry. Each instance is a separate flag set built over that
     * shared registry.
     */
    public static class StyleSheetFlags extends FlagSet {

        public static final int ALTERNATE;
        public static final int ORIGIN_CLEAN;
        public static final int DISABLED;
        public static final int STYLE_SHEET_READY;
        /**
         * Set once by the static block below and read by the constructor. Class initialization
         * guarantees the registry exists before any instance is made.
         */
        protected static AtomicReference<FlagSet.Registry> shared = new AtomicReference<FlagSet.Registry>(null);

        static {
            // The four add calls run in this order, and each constant receives whatever id the
            // registry returns for it.
            FlagSet.Registry registry = new FlagSet.Registry();
            ALTERNATE = registry.add("ALTERNATE");
            ORIGIN_CLEAN = registry.add("ORIGIN_CLEAN");
            DISABLED = registry.add("DISABLED");
            STYLE_SHEET_READY = registry.add("STYLE_SHEET_READY");
            shared.set(registry);
        }

        public StyleSheetFlags() {
            super(shared.get());
        }

    }

    /**
     * Public field holding this sheet's set of the ALTERNATE, ORIGIN_CLEAN, DISABLED and
     * STYLE_SHEET_READY marks.
     */
    public StyleSheetFlags flags = new StyleSheetFlags();
    private RuleList rules = new RuleList();
    private StyleResolver owner;
    private Element ownerNode;
    private ICSSStyleSheet parentSheet;
    private String href;
    private ICSSRule ownerRule;
    private String title;
    private IMediaList media = new MediaList();
    /**
     * Separate from the DISABLED flag; getDisabled and setDisabled read and write only this field.
     */
    private boolean disabled;
    private PropertyMap context;
    /**
     * A name store created for each sheet. The constructor builds the context property map over
     * it.
     */
    private NameStore state = new NameStore();
    private int index;

    public StyleSheet(StyleResolver owner, Element ownerNode) {
        // The two-argument form uses index 0.
        this(owner, ownerNode, 0);
    }

    public StyleSheet(StyleResolver owner, Element ownerNode, int index) {
        // The context is built over this sheet's own name store, so no two sheets share one.
        this.context = new PropertyMap(state);
        this.owner = owner;
        this.ownerNode = ownerNode;
        this.index = index;
    }

    @Override
    public String getType() {
        // Always reports text/css, whatever the sheet's origin.
        return "text/css";
    }

    @Override
    public boolean getDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(boolean value) {
        disabled = value;
    }

    @Override
    public Node getOwnerNode() {
        return ownerNode;
    }

    public ICSSStyleSheet getParentSheet() {
        return parentSheet;
    }

    public void setParentSheet(ICSSStyleSheet value) {
        parentSheet = value;
    }

    @Override
    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        href = value;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        title = value;
    }

    @Override
    public IMediaList getMedia() {
        return media;
    }

    @Override
    public ICSSRule getOwnerRule() {
        return ownerRule;
    }

    public void setOwnerRule(ICSSRule value) {
        ownerRule = value;
    }

    @Override
    public ICSSRuleList getCSSRules() {
        return rules;
    }

    public StyleResolver getOwner() {
        return owner;
    }

    public PropertyMap getContext() {
        return context;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public long insertRule(String rule, int index) {
        // Rules cannot be added from text here; this always throws NotSupportedException4.
        throw new NotSupportedException4();
    }

    @Override
    public void deleteRule(int index) {
        // Goes straight to the rule list's removeAt, so range handling is left to the generic
        // list.
        rules.removeAt(index);
    }

    @Override
    public String toString() {
        return CssSerializer.serialize(this);
    }

    @Override
    public IStyleSheet getParentStyleSheet() {
        // The DOM parent style sheet is the same value that setParentSheet stores.
        return getParentSheet();
    }
}
