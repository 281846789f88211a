/*
 * Holds the table of property definitions that CSS parsing and declaration blocks look up, and
 * creates parsers bound to itself. The constructor takes the list from BasicAllocator and indexes
 * each definition by position, by name and by grammar key, and maps each position back to its key.
 * It also stores a per-position composite-parser flag. DeclarationBlock stores only integer
 * property ids and turns them back into names through getNameAt, so those ids are positions in
 * this table. Parsing of selectors and declaration text goes through CssParser instances built
 * with this context.
 */
package com.belvovio.viewer.internal.c.a.cd.g.css;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueConverter;
import com.belvovio.viewer.internal.css.style.values.ChildrenSource;
import com.belvovio.viewer.internal.core.shared.html.engine.dom.CssStyleSheet;
import com.belvovio.viewer.internal.css.style.values.StringList;
import com.belvovio.viewer.internal.dom.exceptions.ErrorProvider;
import com.belvovio.viewer.internal.maps.DefaultingMap;
import com.belvovio.viewer.internal.maps.IntKeyMap;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.CssParser;
import com.belvovio.viewer.internal.css.parser.ErrorListener;
import com.belvovio.viewer.internal.css.parser.NoopErrorListener;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.core.shared.html.engine.properties.MarkupBuffer;
import com.belvovio.viewer.internal.markup.PrefixContext;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class CssContext implements StylesheetLoader {
    private CssStyleSheet styleSheet;
    private final Rule parent;
    private ErrorListener errorListener = NoopErrorListener.create();
    private final ItemList<Object> objects = new ItemList<Object>();
    private MarkupBuffer markupBuffer = new MarkupBuffer();
    private ANSI_ENCODING encoding;
    private PrefixContext prefixContext;
    private SystemFontMap systemFonts;

    private StringKeyMap<Integer> indexByName;
    private IntKeyMap<ValueConverter> itemsByIndex;
    private DefaultingMap<Code, ValueConverter> itemsByKey;
    private DefaultingMap<Code, Integer> indexByKey;
    private DefaultingMap<Integer, Code> keysByIndex;
    private IntKeyMap<Boolean> importantByIndex;

    public static final Binder DEFAULT_LOCALE = new Binder("en-US");
    private final int defaultIndex;

    public CssContext(CssStyleSheet styleSheet, Rule parent) {
        this.styleSheet = styleSheet;
        this.parent = parent;
        IndexedTermList<ValueConverter> items = new BasicAllocator().allocate();
        // Lookups by name or by key for an unknown entry yield -1 rather than failing, because
        // both maps are built with -1 as their default.
        indexByName = new StringKeyMap<Integer>(Integer.valueOf(-1));
        itemsByIndex = new IntKeyMap<ValueConverter>();
        itemsByKey = new DefaultingMap<Code, ValueConverter>();
        indexByKey = new DefaultingMap<Code, Integer>(Integer.valueOf(-1));
        keysByIndex = new DefaultingMap<Integer, Code>();
        importantByIndex = new IntKeyMap<Boolean>();

        // index every property definition by position, name and key
        int count = items.size();
        for(int i = 0; i < count; i++) {
            ValueConverter item = items.get_Item(i);
            itemsByIndex.put(Integer.valueOf(i), item);
            indexByName.put(item.getName(), Integer.valueOf(i));
            itemsByKey.put(item.getGrammar(), item);
            indexByKey.put(item.getGrammar(), Integer.valueOf(i));
            keysByIndex.put(Integer.valueOf(i), item.getGrammar());
            // The flag read by isImportant is true only when the definition at this position is a
            // CompositeValueParser instance.
            importantByIndex.put(Integer.valueOf(i), Boolean.valueOf(TypeHelper.isInstanceOf(item, CompositeValueParser.class)));
        }

        prefixContext = new PrefixContext(markupBuffer);
        systemFonts = new SystemFontMap();
        encoding = new ANSI_ENCODING(this);
        // Must stay after the indexing loop; before it, indexOfKey would return the -1 default for
        // Code.DEFAULT_KEY.
        defaultIndex = indexOfKey(Code.DEFAULT_KEY);
    }

    /**
     * Precondition: the parent passed to the constructor must be a SheetHolder, otherwise this
     * cast throws ClassCastException.
     */
    public SheetHolder getParent() {
        return (SheetHolder)parent;
    }

    public ErrorListener getCache() {
        return errorListener;
    }

    public SystemFontMap getSystemFonts() {
        return systemFonts;
    }

    /**
     * Parses the text as a selector list with a new CssParser bound to this context, so no parser
     * state carries over between calls.
     */
    @Override
    public ChildrenSource loadStylesheet(String selectorText) {
        CssParser parser = new CssParser(this);
        return parser.parseSelectorList(selectorText);
    }

    /**
     * Null or empty text skips the parser and returns an empty block built over a new Declarations
     * for this context. Otherwise a CssParser with the given error provider parses the text as
     * style declarations.
     */
    public StringList createDeclarationBlock(String cssText, ErrorProvider provider) {
        if (Strings.isNullOrEmpty(cssText)){
            return new ArchiveException(new com.belvovio.viewer.internal.c.a.cd.g.values2.Declarations(this), provider, this);
        }

        CssParser parser = new CssParser(this, provider);
        return parser.parseStyleDeclarations(cssText);
    }

    public String getNameAt(int index) {
        return itemsByIndex.get(index).getName();
    }

    /**
     * Returns -1 for a name that is not in the table, through the map's default.
     */
    public int indexOf(String key) {
        return indexByName.get(key).intValue();
    }

    public int indexOfKey(Code key){
        return indexByKey.get(key);
    }

    public ValueConverter getItemByKey(Code key) {
        return itemsByKey.get(key);
    }

    /**
     * Number of property definitions; DeclarationBlock uses it as its initial capacity.
     */
    public int count(){
        return itemsByIndex.count();
    }

    public ValueConverter getItemAt(int index) {
        return itemsByIndex.get(index);
    }

    public boolean isImportant(int index) {
        return importantByIndex.get(index).booleanValue();
    }
}
