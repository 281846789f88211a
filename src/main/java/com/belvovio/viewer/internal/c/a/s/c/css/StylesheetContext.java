/*
 * Holds the parsing context for style sheets. On construction it takes every handler from a new
 * HandlerRegistry and indexes each one by list position, keyword and code, so callers can
 * translate between the three and fetch handlers. resolve and parseDeclarationBlock create a
 * CssParser bound to this context on every call, so parsers read the tables built here. The
 * constructor also sets up a scope over the context store, a SystemFonts2 counter and a
 * SelectorValidator that receives this context.
 */
package com.belvovio.viewer.internal.c.a.s.c.css;

import com.belvovio.viewer.internal.core.lib.system.collections.generic.IndexedList;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.lookup.IntKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.lookup.KeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.core.lib.system.components.context.ContextScope;
import com.belvovio.viewer.internal.core.lib.system.components.context.ContextStore;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.AttributeSet2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Marker;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.RootProvider;
import com.belvovio.viewer.internal.cssvalue.CssParser;
import com.belvovio.viewer.internal.core.lib.system.components.cssparser.Listener;
import com.belvovio.viewer.internal.cssvalue.NoOpListener;
import com.belvovio.viewer.internal.core.lib.system.components.declarations.DeclarationStore;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.BaseHandler;
import com.belvovio.viewer.internal.core.lib.system.engine.links.Source2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class StylesheetContext
        implements StyleResolver {

    public StylesheetContext(Marker sourceBuilder, CssNode holderNode) {
        this.sourceBuilder = sourceBuilder;
        this.holder = holderNode;
        // Handlers come from a fresh registry on each construction, so every context builds its
        // own tables.
        IndexedList list =
                SystemArray.toGenericList(new HandlerRegistry().getHandlers());
        // keywordIndex and indexByCode are given -1 at creation, alongside their key and value
        // types.
        this.keywordIndex = new StringKeyedCache<Integer>(Integer.class, -1);
        this.handlers = new IntKeyedCache<BaseHandler>();
        this.handlersByCode = new KeyedCache<Integer, BaseHandler>(Integer.class, BaseHandler.class);
        this.indexByCode = new KeyedCache<Integer, Integer>(Integer.class, Integer.class, -1);
        this.codeByIndex = new KeyedCache<Integer, Integer>(Integer.class, Integer.class);
        this.flags = new IntKeyedCache<Boolean>();
        // Index every registered handler by position, keyword and code.
        for (int c = 0; c < list.size(); c++) {
            ((IntKeyedCache) this.handlers).put(c, list.get_Item(c));
            // Each handler is recorded under its keyword and code mapped to its position c. The
            // code is also stored against c, and flags records whether the handler is an
            // ArgumentHandler.
            this.keywordIndex.put(((BaseHandler) list.get_Item(c)).getKeyword(), c);
            ((KeyedCache) this.handlersByCode).put(((BaseHandler) list.get_Item(c)).getCode(), list.get_Item(c));
            this.indexByCode.put(((BaseHandler) list.get_Item(c)).getCode(), c);
            this.codeByIndex.put(c, ((BaseHandler) list.get_Item(c)).getCode());
            this.flags.put(c, TypeUtil.isInstance(list.get_Item(c), ArgumentHandler.class));
        }

        // contextStore is already set by its field initializer, which runs before this constructor
        // body.
        styleContext = new ContextScope(contextStore);
        counter = new SystemFonts2();
        // The validator receives this context before the constructor has assigned fixedIndex.
        renderer = new SelectorValidator(this);
        // Must run after the loop, because getKeyIndex reads indexByCode, which the loop fills.
        fixedIndex = this.getKeyIndex(111);
    }

    private Marker sourceBuilder;

    /**
     * Casts the holder given at construction, so a holder node that is not a ResourceHolder raises
     * ClassCastException here.
     */
    public final ResourceHolder getHolder() {
        return (ResourceHolder) holder;
    }

    private ContextScope styleContext;
    private SystemFonts2 counter;
    private final CssNode holder;
    private Listener palette = NoOpListener.create();
    private ItemList<Object> objectList = new ItemList<Object>();
    private ContextStore contextStore = new ContextStore();

    private SelectorValidator renderer;

    public final Listener getPalette() {
        return palette;
    }

    /**
     * Parses a whole style sheet with a new parser each time, so no parser state carries over
     * between calls.
     */
    @Override
    public final RootProvider resolve(String source) {
        CssParser parser = new CssParser(this);
        return parser.parseStyleSheet(source);
    }

    public final AttributeSet2 parseDeclarationBlock(String source, Source2 encoding) {
        // An empty source skips the parser and returns an empty NamespaceRule over a new store
        // bound to the same encoding source.
        if (StringUtil.isEmpty(source)) {
            return new NamespaceRule(new DeclarationStore(this), encoding, this);
        }
        // Non-empty text is parsed with the encoding source passed to the parser.
        CssParser parser = new CssParser(this, encoding);
        return parser.parseDeclarations(source);
    }

    /**
     * Looks up by list position, the same index used by indexOfName, getItemAt and isFlagged.
     */
    public final String getSelectorName(int index) {
        return this.handlers.get(index).getKeyword();
    }

    public static final CultureInfo2 EN_US = new CultureInfo2("en-US");

    /**
     * Maps a keyword to the position of its handler through keywordIndex.
     */
    public final int indexOfName(String keyword) {
        return this.keywordIndex.get(keyword);
    }

    /**
     * Maps a handler code to its list position; getTypedItemAt uses the code directly instead.
     */
    public final int getKeyIndex(int code) {
        return this.indexByCode.get(code);
    }

    /**
     * Counts the handlers stored by position, one per registry entry.
     */
    public final int getRuleCount() {
        return this.handlers.count();
    }

    public final BaseHandler getItemAt(int index) {
        return this.handlers.get(index);
    }

    public final BaseHandler getTypedItemAt(int code) {
        return this.handlersByCode.get(code);
    }

    /**
     * True when the handler at that position is an ArgumentHandler, as recorded in the constructor
     * loop.
     */
    public final boolean isFlagged(int index) {
        return this.flags.get(index);
    }

    private StringKeyedCache<Integer> keywordIndex;
    private IntKeyedCache<BaseHandler> handlers;
    private KeyedCache<Integer, BaseHandler> handlersByCode;
    private KeyedCache<Integer, Integer> indexByCode;
    private KeyedCache<Integer, Integer> codeByIndex;
    private IntKeyedCache<Boolean> flags;

    public final SystemFonts2 getCounter() {
        return this.counter;
    }

    /**
     * Position of the handler with code 111, fixed at construction.
     */
    private final int fixedIndex;
}
