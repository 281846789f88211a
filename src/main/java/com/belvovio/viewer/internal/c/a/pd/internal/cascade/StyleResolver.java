/*
 * Resolves CSS for one document: it keeps tables that tie property names, PropertyIds and indexes
 * to value parsers, wraps a lazily parsed user-agent sheet, holds an optional author sheet and
 * runs the cascade. computeStyle collects matching style rules per origin through visitSheets,
 * visitRules and a MatchedRuleCollector. It then writes their declarations into a target style,
 * normal ones first and important ones in reverse origin order. applyAllRules and applyPseudoStyle
 * do the same for page rules and their margin rules. getPropertyValue and the computeValue and
 * getValue methods turn one property's cascaded value into a resolved one, handling missing
 * values, inherit, initial and parser errors, and store it back in the style. Matched rules are
 * sorted stably by selector specificity before they are written, and the class also answers
 * selector queries and builds a counter-style index on demand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cascade;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.html.collections.FilteredNodeList;
import com.belvovio.viewer.internal.html.collections.NodeList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.ShadowRoot;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSMarginRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSPageRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSRuleList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IDocumentCSS;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IElementCSSInlineStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheet;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IStyleSheetList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.cssproperties.CustomProperty;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector2;
import com.belvovio.viewer.internal.c.a.pd.internal.selectors.Selector3;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.CssEngine;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.ErrorHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.engine.ErrorHandlerFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.pdf.internal.counterstyles.CounterStyleCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.counters.CounterStyleFactory;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.DefaultDictionary;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc0;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.Lazy;
import com.belvovio.viewer.internal.html.css.DefaultStylesheet;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;

import static com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators.is;
import static com.belvovio.viewer.internal.c.a.pd.internal.runtime.Operators.tryCast;

import java.util.Iterator;

/**
 * Holds per-document state: property tables filled at construction and extended by custom
 * properties on demand, the lazily built default sheet, the author sheet, the error handler and
 * the counter-style index. The static engine is the only state shared between instances.
 */
public class StyleResolver {
    public static final CultureInfo2 DefaultCssConstant = MimeTypes.INVARIANT_CULTURE;
    /**
     * Shared by every StyleResolver; sheet creation, parsing and per-element lookups all go
     * through it, scoped by passing this resolver to forDocument or forElement.
     */
    private static CssEngine cssFactory = new CssEngine();
    private final CssContext sourceLocator;
    /**
     * Final and assigned null, so getDefaultProperty returns null.
     */
    private final BaseValueParser emptyValue = null;
    private Document2 document;
    /**
     * Handed to the CounterStyleCollection when getStyleIndex first builds the index.
     */
    private CounterStyleFactory styleCache = new CounterStyleFactory();
    /**
     * Source of the presentational-hint declarations that computeStyle writes between the author
     * rules and the document rules.
     */
    private PresentationalHintsMapper declarationCollector;
    /**
     * Stays null until getStyleIndex is first called.
     */
    private CounterStyleCollection styleIndex;
    private SystemFontCatalog ruleCache;
    /**
     * Returns -1 for unknown names; getIndexOf may add entries for custom properties.
     */
    private KeywordMap<Integer> nameToIndex;
    /**
     * Index i holds the parser at position i of the registry list; custom properties are appended
     * after those.
     */
    private ObjectDictionary<BaseValueParser> indexedValues;
    /**
     * Keyed by each parser's getPrefixInfo value, the same key keyToIndex uses.
     */
    private DefaultDictionary<PropertyId, BaseValueParser> keyedValues;
    /**
     * Built with -1 as the default, so an unregistered PropertyId yields index -1.
     */
    private DefaultDictionary<PropertyId, Integer> keyToIndex;
    private DefaultDictionary<Integer, PropertyId> indexToKey;
    /**
     * Holds, per index, whether that parser is a ShorthandParser; read by isInheritable. Custom
     * properties added later get no entry.
     */
    private ObjectDictionary<Boolean> inheritableFlags;
    /**
     * Built and parsed on its first getValue call, not in the constructor.
     */
    private Lazy<ICSSStyleSheet> defaultSheet;
    /**
     * Null until applyAuthorText runs; while it is null or has no rules, every cascade skips the
     * author origin.
     */
    private ICSSStyleSheet authorSheet;
    /**
     * Receives the errors reported when a parser fails to resolve a value.
     */
    private ErrorHandler errorHandler;

    /**
     * The property tables are filled before the presentational-hint mapper receives this resolver.
     * The error handler is installed last. The default sheet is only wrapped here, so no CSS is
     * parsed until a cascade first asks for it.
     */
    public StyleResolver(Document2 document, CssContext locator) {
        this.document = document;
        this.sourceLocator = locator;

        // The position of each parser in this list becomes its property index in every table
        // below. The parser at position 7 is stored under index 7, its name maps to 7, and its
        // PropertyId maps to 7 and back, so name, key and index lookups agree.
        final IGenericList<BaseValueParser> values = TypeRegistry.getTypes();
        this.nameToIndex = new KeywordMap<>(-1);
        this.indexedValues = new ObjectDictionary<>(BaseValueParser.class);
        this.keyedValues = new DefaultDictionary<>(BaseValueParser.class);
        this.keyToIndex = new DefaultDictionary<>(-1);
        this.indexToKey = new DefaultDictionary<>(PropertyId.class);
        this.inheritableFlags = new ObjectDictionary<>(Boolean.class);
        for (int i = 0; i < values.size(); i++) {
            this.indexedValues.set(i, values.get_Item(i));
            this.nameToIndex.set(values.get_Item(i).getName(), i);
            this.keyedValues.set(values.get_Item(i).getPrefixInfo(), values.get_Item(i));
            this.keyToIndex.set(values.get_Item(i).getPrefixInfo(), i);
            this.indexToKey.set(i, values.get_Item(i).getPrefixInfo());
            // The stored flag is true exactly when this parser is a ShorthandParser; it does not
            // come from the parser's isInherited value.
            this.inheritableFlags.set(i, values.get_Item(i) instanceof ShorthandParser);
        }

        // Created once per resolver and exposed through getRuleCache.
        this.ruleCache = new SystemFontCatalog();
        this.declarationCollector = new PresentationalHintsMapper(this);

        // The document captured here is the constructor argument, and its quirks mode is read when
        // the sheet is first built, not when the resolver is constructed.
        defaultSheet = new Lazy<>(new AsyncFunc0() {

            // Builds the user-agent sheet: an empty sheet from the shared engine, then filled by
            // parsing the chosen text.
            public ICSSStyleSheet create() {
                // The sheet comes from the same engine context as the author sheet, so user-agent
                // rules go through the same parser as author CSS.
                ICSSStyleSheet sheet = createDefaultSheet();
                // quirks mode (1) uses the extended default stylesheet
                parseStyleText(sheet,
                        document.getQuirksMode() == 1
                                ? DefaultStylesheet.ExtendedStylesheet
                                : "a\n" + "{\n" + "    display:inline;\n" + "}\n"
                                + "input[type=\"button\"],input[type=\"submit\"],input[type=\"text\"],input[type=\"file\"],input[type=\"search\"],button,textarea, input[type=\"password\"], input[type=\"radio\"], input[type=\"checkbox\"], select {\n"
                                + "  margin: 0em;\n" + "  font: 13.3333px Arial;\n" + "  color: initial;\n"
                                + "  letter-spacing: normal;\n" + "  word-spacing: normal;\n"
                                + "  text-transform: none;\n" + "  text-indent: 0px;\n" + "  text-shadow: none;\n"
                                + "  display: inline-block;\n" + "}\n"
                                + "input[type=\"date\"],input[type=\"datetime\"],input[type=\"datetime-local\"],input[type=\"time\"],input[type=\"url\"],input[type=\"email\"],input[type=\"number\"], select {\n"
                                + "  margin: 0em;\n" + "  font: 13.3333px Arial;\n" + "  color: initial;\n"
                                + "  letter-spacing: normal;\n" + "  word-spacing: normal;\n"
                                + "  text-transform: none;\n" + "  text-indent: 0px;\n" + "  text-shadow: none;\n"
                                + "  display: inline-block;\n" + "}\n" + "input[type=\"radio\"] {\n"
                                + "    margin-top: 3px;\n" + "    margin-right: 3px;\n" + "    margin-bottom: 0px;\n"
                                + "    margin-left: 5px;\n" + "    box-sizing: border-box;\n" + "}\n" + "svg:root {\n"
                                + "    width: 100%;\n" + "    height: 100%;\n" + "}\n"
                                + "input[type=\"checkbox\"] {\n" + "    margin-top: 3px;\n"
                                + "    margin-right: 3px;\n" + "    margin-bottom: 3px;\n"
                                + "    margin-left: 4px;\n" + "    box-sizing: border-box;\n" + "}\n"
                                + "input[type=\"radio\"],input[type=\"checkbox\"] {\n"
                                + "    background-color: initial;\n" + "    padding: initial;\n"
                                + "    border: initial;\n" + "}\n" + "select {\n" + "    box-sizing: border-box;\n"
                                + "    text-align: start;\n" + "    align-items: center;\n"
                                + "    border-image-source: initial;\n" + "    border-image-slice: initial;\n"
                                + "    border-image-width: initial;\n" + "    border-image-outset: initial;\n"
                                + "    border-image-repeat: initial;\n" + "    white-space: nowrap;\n"
                                + "    color: black;\n" + "    background-color: white;\n"
                                + "    cursor: default;\n" + "    border: 1px solid;\n"
                                + "    border-color: rgb(169, 169, 169);\n" + "}\n " + "\n" + "textarea {\n"
                                + "    background-color: white;\n" + "    border: 1px solid;\n"
                                + "    border-image-source: initial;\n" + "    border-image-slice: initial;\n"
                                + "    border-image-width: initial;\n" + "    border-image-outset: initial;\n"
                                + "    border-image-repeat: initial;\n" + "    cursor: auto;\n"
                                + "    padding: 2px;\n" + "    white-space: pre-wrap;\n"
                                + "    word-wrap: break-word;\n" + "}\n" + "textarea {\n"
                                + "    font-family: monospace;\n" + "    border-color: rgb(169, 169, 169);\n" + "}\n"
                                + "input[type=\"button\"],input[type=\"submit\"],input[type=\"text\"],input[type=\"file\"],input[type=\"search\"],input[type=\"password\"],input[type=\"checkbox\"],input[type=\"radio\"] {\n"
                                + "  padding: 1px;\n" + "  background-color: white;\n" + "  border: 2px inset;\n"
                                + "  border-image-slice: initial;\n" + "  border-image-width: initial;\n"
                                + "  border-image-repeat: initial;\n" + "  cursor: auto;\n" + "}\n"
                                + "input[type=\"date\"],input[type=\"datetime\"],input[type=\"datetime-local\"],input[type=\"time\"],input[type=\"url\"],input[type=\"email\"],input[type=\"number\"] {\n"
                                + "  padding: 1px;\n" + "  background-color: white;\n" + "  border: 2px inset;\n"
                                + "  border-image-slice: initial;\n" + "  border-image-width: initial;\n"
                                + "  border-image-repeat: initial;\n" + "  cursor: auto;\n" + "}\n"
                                + "input[type=\"button\"],input[type=\"submit\"],input[type=\"reset\"] {\n"
                                + "  white-space: pre;\n" + "}\n"
                                + "input[type=\"button\"],input[type=\"submit\"],input[type=\"reset\"],button {\n"
                                + "  text-align: center;\n" + "  cursor: default;\n" + "  color: buttontext;\n"
                                + "  border: 2px outset buttonface;\n" + "  border-image-slice: initial;\n"
                                + "  border-image-width: initial;\n" + "  border-image-repeat: initial;\n"
                                + "  background-color: buttonface;\n" + "  padding: 1px 6px;\n"
                                + "  box-sizing: border-box;\n" + "}\n" + "input[type=\"submit\"]\n" + "{\n"
                                + "  align-items: baseline;\n" + "  color: inherit;\n" + "  text-align: start;\n"
                                + "}\n" + "input[type=\"text\"], input[type=\"password\"]\n" + "{\n"
                                + "  padding: 1px 0px;\n" + "}\n" + "input:not([type=\"image\" ]), textarea\n"
                                + "{\n" + "  box-sizing: border-box;\n" + "}\n" + "textarea {\n"
                                + "  padding: 2px 0px 0px 2px;\n" + "}\n" + ":Link\n" + "{\n"
                                + "    text-decoration:underline; \n" + "    color:Blue;\n" + "}\n" + "legend\n" + "{\n"
                                + "    display: block;\n" + "    padding-left: 2px;\n"
                                + "    padding-right: 2px;\n" + "}\n" + "aside\n" + "{\n" + "    display:block;\n"
                                + "}\n" + "address\n" + "{\n" + "    font-style: italic;\n"
                                + "    display: block;\n" + "}\n" + "abbr\n" + "{\n" + "    display:inline;\n" + "}\n"
                                + "acronym\n" + "{\n" + "    display:inline;\n" + "}\n" + "applet\n" + "{\n"
                                + "    display:inline;\n" + "}\n" + "bdo\n" + "{\n" + "    display:inline;\n" + "}\n"
                                + "section\n" + "{\n" + "    margin: 1.5em 0;\n" + "}\n" + "blockquote\n" + "{\n"
                                + "    display: block;\n" + "    margin: 1.12em 40px;\n" + "}\n" + "meter\n" + "{\n"
                                + "    display:inline;\n" + "}\n" + "ruby\n" + "{\n" + "    display:inline;\n" + "}\n"
                                + "progress\n" + "{\n" + "    display:inline;\n" + "}\n" + "mark\n" + "{\n"
                                + "    display:inline;\n" + "    background-color:yellow;\n" + "}\n" + "body\n" + "{\n"
                                + "    display: block; \n" + "    margin: 8px;\n"
                                + "    /*color: black;*/\n" + "    /*background: white;*/\n" + "}\n" + "div\n" + "{\n"
                                + "    display: block;\n" + "}\n" + "dfn\n" + "{\n" + "    font-style: italic;\n"
                                + "    display:inline;\n" + "}\n" + "fieldset\n" + "{\n"
                                + "    margin-left: 2px; margin-right: 2px;\n" + "    display: block;\n"
                                + "    border: solid 1px gray;\n" + "    padding: 0.35em 0.625em 0.75em;\n" + "}\n"
                                + "figure\n" + "{\n" + "    margin-top: 1.12em;\n" + "    margin-bottom: 1.12em;\n"
                                + "    margin-left: 2.12em;\n" + "    margin-right: 2.12em;\n"
                                + "    display: block;\n" + "}\n" + "form\n" + "{\n" + "    margin-top: 0em;\n"
                                + "    display: block;\n" + "}\n" + "tr > form, tbody > form,\n"
                                + "thead > form, tfoot > form,\n" + "table > form {\n"
                                + "  display: none !important;\n" + "}\n" + "frame\n" + "{\n"
                                + "    display: block;\n" + "}\n" + "article, aside, footer, header, hgroup, main, nav, section\n"
                                + "{\n" + "    display: block;\n" + "}\n" + "frameset\n" + "{\n"
                                + "    display: block;\n" + "}\n" + "time\n" + "{\n" + "    display:inline;\n" + "}\n"
                                + "h1\n" + "{\n" + "    font-weight: bolder;\n" + "    font-size: 2em;\n"
                                + "    margin: 0.67em 0;   \n" + "    display: block;\n" + "}\n" + "h2\n" + "{\n"
                                + "    font-size: 1.5em;\n" + "    margin: 0.75em 0;\n"
                                + "    font-weight: bolder;\n" + "    display: block;\n" + "}\n" + "h3\n" + "{\n"
                                + "    font-size: 1.17em;\n" + "    margin: 0.83em 0;\n"
                                + "    font-weight: bolder;\n" + "    display: block;\n" + "}\n" + "h4\n" + "{\n"
                                + "    font-weight: bolder;\n" + "    display: block;\n"
                                + "    margin: 1.12em 0;\n" + "}\n" + "h5\n" + "{\n"
                                + "    font-weight: bolder;\n" + "    display: block;\n"
                                + "    font-size: 0.83em;\n" + "    margin: 1.5em 0;\n" + "}\n" + "h6\n" + "{\n"
                                + "    font-weight: bolder;\n" + "    display: block;\n"
                                + "    font-size:0.75em;\n" + "    margin: 1.67em 0;\n" + "}\n" + "noframes\n" + "{\n"
                                + "    display: block;\n" + "}\n" + "p\n" + "{\n" + "    display: block;\n"
                                + "    margin: 1.12em 0;\n" + "}\n"
                                + "dir, dd, dl, dt, menu, ol, ul\n" + "{\n" + "    display: block;\n" + "}\n"
                                + "li\n" + "{\n" + "    display: list-item;\n" + "}\n"
                                + "dir, dl, menu, ol, ul\n" + "{\n" + "    margin-block-start: 1.12em;\n"

                                + "    margin-block-end: 1.12em;\n" + "}\n"
                                + "dir dir, dir dl, dir ol, dir ul, dir menu,\n"
                                + "dl dir, dl dl, dl ol, dl ul, dl menu,\n"
                                + "ol dir, ol dl, ol ol, ol ul, ol menu,\n"
                                + "ul dir, ul dl, ul ol, ul ul, ul menu,\n"
                                + "menu dir, menu dl, menu ol, menu ul, menu menu\n" + "{\n"
                                + "    margin-block-start: 0;\n" + "    margin-block-end: 0;\n" + "}\n" + "dd\n" + "{\n"
                                + "    margin-inline-start: 40px;\n" + "}\n"
                                + "dir, menu, ol, ul\n" + "{\n" + "    padding-inline-start: 40px;\n" + "}\n" + "ol\n"
                                + "{\n" + "    list-style-type: decimal;\n" + "}\n"
                                + "dir, menu, ul\n" + "{\n" + "    list-style-type: disc;\n" + "}\n"
                                + "dir dir, dir ul, dir menu,\n" + "ol dir, ol ul, ol menu,\n"
                                + "ul dir, ul ul, ul menu,\n" + "menu dir, menu ul, menu menu\n" + "{\n"
                                + "    list-style-type: circle;\n" + "}\n"
                                + "dir dir dir, dir dir ul, dir dir menu,\n" + "dir ol dir, dir ol ul, dir ol menu,\n"
                                + "dir ul dir, dir ul ul, dir ul menu,\n" + "dir menu dir, dir menu ul, dir menu menu,\n"
                                + "ol dir dir, ol dir ul, ol dir menu,\n" + "ol ol dir, ol ol ul, ol ol menu,\n"
                                + "ol ul dir, ol ul ul, ol ul menu,\n" + "ol menu dir, ol menu ul, ol menu menu,\n"
                                + "ul dir dir, ul dir ul, ul dir menu,\n" + "ul ol dir, ul ol ul, ul ol menu,\n"
                                + "ul ul dir, ul ul ul, ul ul menu,\n" + "ul menu dir, ul menu ul, ul menu menu,\n"
                                + "menu dir dir, menu dir ul, menu dir menu,\n" + "menu ol dir, menu ol ul, menu ol menu,\n"
                                + "menu ul dir, menu ul ul, menu ul menu,\n"
                                + "menu menu dir, menu menu ul, menu menu menu\n" + "{\n"
                                + "    list-style-type: square;\n" + "}\n" + "center\n" + "{\n"
                                + "    display: block;\n" + "    text-align: -aspose-center;\n" + "}\n" + "hr\n" + "{\n"
                                + "    display: block;\n" + "    margin: 0.5em auto;\n" + "    border-style: inset;\n"
                                + "    border-width: 1px;\n" + "}\n" + "pre\n" + "{\n" + "    display: block;\n"
                                + "    font-family: Courier New;\n" + "    font-size: 0.87em;\n"
                                + "    white-space: pre;\n" + "    margin: 1em 0;\n" + "}\n" + "xmp\n" + "{\n"
                                + "    font-family: Courier New;\n" + "    font-size: 0.87em;\n"
                                + "    white-space: pre;\n" + "    display: block;\n" + "}\n" + "plaintext\n" + "{\n"
                                + "    font-family: Courier New;\n" + "    font-size: 0.87em;\n"
                                + "    white-space: pre;\n" + "    display: block;\n" + "}\n" + "span\n" + "{\n"
                                + "    display: inline;\n" + "}\n" + "head\n" + "{\n" + "    display: none;\n" + "}\n"
                                + "table\n" + "{\n" + "    display: table;\n" + "    box-sizing: border-box;\n"
                                + "    border-spacing: 2px;\n" + "    border-collapse: separate;\n"
                                + "    text-indent: initial;\n" + "}\n" + "td, th\n" + "{\n"
                                + "    display: table-cell;\n" + "    border-style: none;\n"
                                + "    vertical-align: middle;\n" + "    vertical-align: inherit;\n" + "}\n" + "th\n"
                                + "{\n" + "    font-weight: bolder;\n" + "    text-align: center;\n" + "}\n" + "tr\n"
                                + "{\n" + "    /*display: block;*/\n" + "    background-position: top left;\n"
                                + "    width: auto;\n" + "    height: auto;\n" + "    vertical-align: inherit;\n"
                                + "    border-style:none;\n" + "    display: table-row;\n" + "}\n" + "thead\n" + "{\n"
                                + "    display: table-header-group;\n" + "    vertical-align: middle;\n"
                                + "    border-color: inherit;\n" + "}\n" + "tbody\n" + "{\n"
                                + "    display: table-row-group;\n" + "    vertical-align: middle;\n"
                                + "    border-color: inherit;\n" + "}\n" + "tfoot\n" + "{\n"
                                + "    vertical-align: middle;\n" + "    display: table-footer-group;\n" + "}\n"
                                + "col\n" + "{\n" + "    display: table-column;\n" + "}\n" + "colgroup\n" + "{\n"
                                + "    display: table-column-group;\n" + "}\n" + "caption\n" + "{\n"
                                + "    display: table-caption;\n" + "    text-align: center;\n" + "}\n" + "b\n" + "{\n"
                                + "    font-weight: bolder;\n" + "    display:inline;\n" + "}\n" + "strong\n" + "{\n"
                                + "    font-weight: bolder;\n" + "    display: inline;\n" + "}\n" + "i\n" + "{\n"
                                + "    font-style: italic;\n" + "    display:inline;\n" + "}\n" + "cite\n" + "{\n"
                                + "    font-style: italic;\n" + "    display:inline;\n" + "}\n" + "img\n" + "{\n"
                                + "    display:inline;\n" + "}\n" + "em\n" + "{\n" + "    font-style: italic;\n"
                                + "    display: inline;\n" + "}\n" + "iframe\n" + "{\n" + "    display:inline;\n"
                                + "}\n" + "var\n" + "{\n" + "    font-style: italic;\n" + "    display: inline;\n"
                                + "}\n" + "tt\n" + "{\n" + "    font-family: monospace;\n" + "    font-size: 0.87em;\n"
                                + "    display:inline;\n" + "}\n" + "code\n" + "{\n"
                                + "    font-family: monospace;\n" + "    font-size: 0.87em;\n" + "    display:inline;\n"
                                + "}\n" + "q\n" + "{\n" + "    display:inline;\n" + "    quotes: '\"\"' '\"\"';\n"
                                + "}\n" + "q::before \n" + "{\n" + "    content: open-quote;\n" + "}\n"
                                + "q::after \n" + "{\n" + "    content: close-quote;\n" + "}\n" + "label\n" + "{\n"
                                + "    display:inline;\n" + "}\n" + "object\n" + "{\n" + "    display:inline;\n" + "}\n"
                                + "kbd\n" + "{\n" + "    font-family: monospace;\n" + "    display:inline;\n"
                                + "    font-size: 0.87em;\n" + "}\n" + "samp\n" + "{\n"
                                + "    font-family: monospace;\n" + "    font-size: 0.87em;\n"
                                + "    display:inline;\n" + "}\n" + "input\n" + "{\n"
                                + "    display: inline-block;\n" + "}\n" + "select\n" + "{\n"
                                + "    display: inline-block;\n" + "}\n" + "big\n" + "{\n"
                                + "    font-size: larger;\n" + "    /*font-size: 1.333333em;*/\n"
                                + "    display:inline;\n" + "}\n" + "small\n" + "{\n" + "    font-size: smaller;\n"
                                + "    display:inline;\n" + "}\n" + "s\n" + "{\n"
                                + "    text-decoration: line-through;\n" + "    display: inline;\n" + "}\n"
                                + "strike\n" + "{\n" + "    text-decoration: line-through;\n" + "    display:inline;\n"
                                + "}\n" + "del\n" + "{\n" + "    display:inline;\n"
                                + "    text-decoration: line-through;\n" + "}\n"
                                + "table, td, th \n" + "{ \n" + "    border-color: black;\n" + "}\n" + "u\n" + "{\n"
                                + "    text-decoration: underline;\n" + "    display: inline;\n" + "}\n" + "ins\n"
                                + "{\n" + "    display:inline;\n" + "    text-decoration: underline;\n" + "}\n" + "font\n"
                                + "{\n" + "    display:inline;\n" + "}\n" + "sub\n" + "{\n"
                                + "    font-size: smaller;\n" + "    vertical-align: sub;\n" + "    display:inline;\n"
                                + "}\n" + "sup\n" + "{\n" + "    font-size: smaller;\n"
                                + "    vertical-align: super;\n" + "    display:inline;\n" + "}\n"
                                + "svg:not(:root), symbol, image, marker, pattern, foreignObject\n" + "{\n"
                                + "    overflow: hidden;\n" + "}\n" + "option\n" + "{\n"
                                + "    font-weight: normal;\n" + "    display:block;\n" + "    white-space: nowrap;\n"
                                + "    padding-top: 0px;\n" + "    padding-right: 2px;\n"
                                + "    padding-bottom: 1px;\n" + "    padding-left: 2px;\n" + "}\n" + ":root\n" + "{\n"
                                + "    quotes: '\\201c' '\\201d' '\\2018' '\\2019';\n" + "}\n"
                                + "[dir]:dir(ltr), bdi:dir(ltr), input[type=tel i]:dir(ltr)\n" + "{\n"
                                + "    direction: ltr;\n" + "}\n" + "[dir]:dir(rtl), bdi:dir(rtl)\n" + "{\n"
                                + "    direction: rtl;\n" + "}");

                // Returns the filled sheet; computeStyle and the page methods skip it when it
                // holds no rules.
                return sheet;
            }

            // Entry point of the AsyncFunc0 delegate; it forwards to create so the sheet is built
            // in one place.
            @Override
            public Object invoke() {
                return create();
            }
        });

        // A handler registered in the context's services takes priority; otherwise a default one
        // is created, so resolution errors have a handler to go to even when the context offers
        // none.
        ErrorHandler service = locator.getServices().getService(ErrorHandler.class);
        if (service == null) {
            service = ErrorHandlerFactory.createDefault();
        }
        setStyleProvider(service);
    }

    /**
     * Gets the document.
     *
     * @return The document.
     */
    public Document2 getDocument() {
        return document;
    }

    /**
     * Gets the source locator.
     *
     * @return The source locator.
     */
    public CssContext getSourceLocator() {
        return sourceLocator;
    }

    /**
     * Parses the query with the selector parser of the node's own browsing context, passing node
     * as the scope when it is an Element. Returns a node list over node that keeps only elements
     * matching at least one of the parsed selectors.
     */
    public NodeList querySelectorAll(String query, Node node) {
        GenericList<Selector2> selectors = node.nodeDocument.getBrowsingContext().getSelectorParser().parseSelectors(query, tryCast(node, Element.class));

        return new FilteredNodeList(node, new ElementFilter(selectors));
    }

    /**
     * Parses the query the same way as querySelectorAll, then walks elements from node with a tree
     * walker. Returns the first node the walker reaches that the filter accepts, cast to Element.
     */
    public Element querySelector(String query, Node node) {
        GenericList<Selector2> selectors = node.nodeDocument.getBrowsingContext().getSelectorParser().parseSelectors(query, tryCast(node, Element.class));
        // 1L shows elements only
        ITreeWalker walker = node.nodeDocument.createTreeWalker(node, 1L, new ElementFilter(selectors));

        try {
            return tryCast(walker.nextNode(), Element.class);
        } finally {
            if (walker != null) {
                walker.dispose();
            }
        }
    }

    /**
     * Delegates to the shared engine's per-element context for this resolver and element.
     */
    public ICSSStyleSheet getElementSheet(Element element) {
        return cssFactory.forElement(this, element).getSheet();
    }

    /**
     * Creates a style sheet.
     *
     * @return The sheet.
     */
    public ICSSStyleSheet createDefaultSheet() {
        // Both the default sheet and the author sheet come from this call, through the shared
        // engine's document context for this resolver.
        return cssFactory.forDocument(this).getSheet();
    }

    /**
     * Returns the handler installed by the constructor; every resolution failure in this class is
     * reported to it.
     */
    public ErrorHandler getStyleProvider() {
        return errorHandler;
    }

    /**
     * Sets the style provider.
     *
     * @param value The value.
     */
    private void setStyleProvider(ErrorHandler value) {
        errorHandler = value;
    }

    /**
     * Parses content into sheet through the engine's document context; used for the default sheet
     * text and by applyAuthorText.
     */
    public void parseStyleText(ICSSStyleSheet sheet, String content) {
        cssFactory.forDocument(this).parse(sheet, content);
    }

    /**
     * Gets the style of.
     *
     * @param pseudo The pseudo.
     * @param node   The node.
     * @return The style of.
     */
    public ICSSStyleDeclaration getStyleOf(String pseudo, Element node) {
        // With a null or empty pseudo-element name the element's inline style wrapper is returned.
        // Any other name, unknown ones included, goes to the engine.
        if (StringHelper.isNullOrEmpty(pseudo)) {
            return new InlineStyle(node);
        }

        // Pseudo-element styles come from the per-element engine context, not from the cascade in
        // computeStyle.
        return cssFactory.forElement(this, node).getStyleDeclaration(pseudo);
    }


    public GenericList<Selector2> getMatchedRules(String pseudo, Element element) {
        // Returns the selectors that the per-element engine context reports for the element and
        // pseudo-element.
        return cssFactory.forElement(this, element).getRules(pseudo);
    }

    public String getNameByIndex(int index) {
        // Indexes come either from the constructor order or from a custom property appended by
        // getIndexOf.
        return indexedValues.get(index).getName();
    }

    /**
     * Unknown names return -1 unless the lowest bit of the context options is set. In that case a
     * CustomProperty is appended and its new index returned. With 300 registered parsers, the
     * first lookup of an unknown name stores it at 300 and returns 300; a second lookup finds 300
     * in nameToIndex. Custom entries get no PropertyId mapping and no inheritable flag.
     */
    public int getIndexOf(String name) {
        int index = nameToIndex.get(name);
        // The mask tests only option bit 1; the other option bits play no part here.
        if (index == -1 && (getSourceLocator().getOptions() & 1) == 1) {
            // The new index is the current size, because indexes run from 0 without gaps: the
            // constructor fills 0 to n-1 and each custom property takes the next one.
            index = indexedValues.size();
            indexedValues.set(index, new CustomProperty(name));
            nameToIndex.set(name, index);
        }
        return index;
    }

    /**
     * Gets the key index.
     *
     * @param key The key.
     * @return The key index.
     */
    public int getKeyIndex(PropertyId key) {
        // Returns -1 for a PropertyId that no registered parser reports as its prefix info.
        return keyToIndex.get(key);
    }

    /**
     * Gets the property by index.
     *
     * @param index The index.
     * @return The property by index.
     */
    public BaseValueParser getPropertyByIndex(int index) {
        return indexedValues.get(index);
    }

    /**
     * Gets the default property.
     *
     * @return The default property.
     */
    public BaseValueParser getDefaultProperty() {
        return emptyValue;
    }

    /**
     * Gets the property by key.
     *
     * @param key The key.
     * @return The property by key.
     */
    public BaseValueParser getPropertyByKey(PropertyId key) {
        return keyedValues.get(key);
    }

    /**
     * Determines whether the specified index is inheritable.
     *
     * @param index The index.
     * @return True if the specified index is inheritable; otherwise, False.
     */
    public boolean isInheritable(int index) {
        // Reads the flag set in the constructor, which is true for ShorthandParser instances.
        return inheritableFlags.get(index);
    }

    /**
     * Computes the style.
     *
     * @param target  The target.
     * @param element The element.
     * @param pseudo  The pseudo.
     * @return The style.
     */
    public StyleDeclarationBase computeStyle(StyleDeclarationBase target, Element element, String pseudo) {
        // Runs the cascade for one element. Matched rules are collected per origin first, then
        // written into target in this order: default, author, presentational hints, document
        // sheets, inline style, important override declarations, then important document, author
        // and default rules. A null pseudo means the element itself. Target is filled in place and
        // returned.
        Document2 document = element.nodeDocument;
        MatchedRuleList defaults = null;
        MatchedRuleList authors = null;
        MatchedRuleList documents = null;

        // The first call here triggers parsing of the default sheet; an empty sheet is skipped so
        // no selector matching runs for it.
        if (defaultSheet.getValue() != null && defaultSheet.getValue().getCSSRules().getLength() != 0) {
            defaults = collectMatchedRules(defaultSheet.getValue(), element, pseudo);
        }

        if (authorSheet != null && authorSheet.getCSSRules().getLength() != 0) {
            authors = collectMatchedRules(authorSheet, element, pseudo);
        }

        // Document rules come from the element's own document, which the local variable shadows
        // the field with.
        if (document != null) {
            documents = collectMatchedRules(document.getStyleSheets(), element, pseudo);
        }

        // Fetched before any writes, but only its important declarations are used, after inline
        // style and before the important rule passes.
        StyleDeclarationBase overrides = (StyleDeclarationBase) ((IDocumentCSS) document).getOverrideStyle(element, pseudo);

        // Each applyRules call writes only declarations whose importance equals its flag. Every
        // non-empty origin list is therefore walked twice, once per importance, in the same sorted
        // order.
        if (defaults != null && defaults.count() != 0) {
            applyRules(target, defaults, false);
        }

        if (authors != null && authors.count() != 0) {
            applyRules(target, authors, false);
        }

        // Presentational hints come from converting the element itself. They are written with a
        // null importance argument and are skipped for every pseudo-element.
        if (pseudo == null) {
            Iterator iterator = declarationCollector.convert(element).propertyIterator();
            try {
                while (iterator.hasNext()) {
                    PropertyValue property = (PropertyValue) iterator.next();
                    target.set(property.getIndex(), property.getValue(), null);
                }
            } finally {
                // Iterators are disposed only when they implement Disposable; every loop over a
                // collection in this class repeats this pattern.
                if (is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        if (documents != null && documents.count() != 0) {
            applyRules(target, documents, false);
        }

        IElementCSSInlineStyle inlineStyle = tryCast(element, IElementCSSInlineStyle.class);
        // Inline declarations apply only to the element itself. They keep their own importance
        // flag, so normal and important inline values are both written in this one pass, after all
        // normal sheet rules.
        if (inlineStyle != null && pseudo == null) {
            StyleDeclarationBase inlines = (StyleDeclarationBase) inlineStyle.getStyle();
            if (inlines.getLength() != 0) {
                Iterator iterator = inlines.propertyIterator();
                try {
                    while (iterator.hasNext()) {
                        PropertyValue property = (PropertyValue) iterator.next();
                        target.set(property.getIndex(), property.getValue(), property.isImportant());
                    }
                } finally {
                    if (is(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }

        // Normal declarations of the override style are ignored; only important ones are written.
        Iterator iterator = overrides.propertyIterator();
        try {
            while (iterator.hasNext()) {
                PropertyValue item = (PropertyValue) iterator.next();
                if (item.isImportant()) {
                    target.set(item.getIndex(), item.getValue(), true);
                }
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Important rules go in reverse origin order, document then author then default, so
        // default-sheet important values are written last.
        if (documents != null && documents.count() != 0) {
            applyRules(target, documents, true);
        }

        if (authors != null && authors.count() != 0) {
            applyRules(target, authors, true);
        }

        if (defaults != null && defaults.count() != 0) {
            applyRules(target, defaults, true);
        }

        return target;
    }

    /**
     * Gets the property value.
     *
     * @param element The element.
     * @param pseudo  The pseudo.
     * @param name    The name.
     * @return The property value.
     */
    public CSSValue getPropertyValue(Element element, String pseudo, int name) {
        // Without an element, the value comes from the document-level computed style for the
        // pseudo name.
        if (element == null)
            return computeValueByName(pseudo, name);

        // getOrCreate ensures a PropertyValue exists, so the resolved value can be stored back
        // into the element's computed style at the end.
        StyleDeclarationBase style = element.getComputedStyle(pseudo);
        PropertyValue property = style.getOrCreate(name);

        // An implicit property is returned as it is, with no inheritance step and no parser call.
        if (property.isImplicit()) {
            return property.getValue();
        }

        CSSValue value = property.getValue();
        // For after, before and first-letter, compared ignoring case, the pseudo-element inherits
        // from its originating element: parent is the element itself and the recursion uses a null
        // pseudo. For any other pseudo, null included, parent is the parent element and the pseudo
        // name is kept in the recursion.
        boolean before = pseudo != null && (StringHelper.equalsIgnoreCase(pseudo, "after") || StringHelper.equalsIgnoreCase(pseudo, "before") || StringHelper.equalsIgnoreCase(pseudo, "first-letter"));
        Element parent = before ? element : element.getParentElement();

        // An element directly under a shadow root has no parent element, so its host is used and
        // inheritance crosses the shadow boundary. When neither exists, missing and inherit values
        // fall back to the parser default.
        if (parent == null) {
            ShadowRoot root = tryCast(element.getParentNode(), ShadowRoot.class);
            if (root != null) {
                parent = root.getHost();
            }
        }

        // Here name is a property index; the parser at that index decides inheritance, the default
        // value and final resolution.
        final BaseValueParser parser = getPropertyByIndex(name);

        // No declared value: inherited properties take the parent's resolved value and others the
        // parser default. For an inherited property on a span inside a p that no ancestor
        // declares, the calls recurse span, p, body, up to the root element. It has no parent, so
        // it gets the default, and each level resolves and stores its value on the way back.
        if (value == null) {
            if (parser.isInherited() && parent != null) {
                property.setShorthand(true);
                if (before) {
                    value = getPropertyValue(parent, null, name);
                } else {
                    value = getPropertyValue(parent, pseudo, name);
                }
            } else {
                value = parser.defaultValue();
            }
        } else if (CSSValue.op_Equality(value, CssIdentifiers.Keywords.INHERIT)) {
            if (parent != null) {
                property.setShorthand(true);
                if (before) {
                    value = getPropertyValue(parent, null, name);
                } else {
                    value = getPropertyValue(parent, pseudo, name);
                }
            } else {
                value = parser.defaultValue();
            }
        } else if (CSSValue.op_Equality(value, CssIdentifiers.Keywords.INITIAL)) {
            // initial maps to the parser default, whatever the parent holds.
            value = parser.defaultValue();
        }

        // If resolution throws ArgumentException, the error is reported and the default value is
        // resolved instead. An exception from that second call is not caught here.
        try {
            value = parser.resolveValue(element, this, pseudo, style, value, name);
        } catch (ArgumentException e) {
            getStyleProvider().report(ParseErrors.fromException(e));
            value = parser.resolveValue(element, this, pseudo, style, parser.defaultValue(), name);
        }

        // Stores the resolved value in the element's computed style under the same index, so the
        // parent recursion leaves each ancestor's value stored too.
        style.set(name, value);
        return value;
    }

    /**
     * Gets the property value.
     *
     * @param element The element.
     * @param pseudo  The pseudo.
     * @param name    The name.
     * @return The property value.
     */
    public CSSValue getPropertyValue(Element element, String pseudo, PropertyId name) {
        // Maps the PropertyId to its index first; an unregistered key gives -1.
        return getPropertyValue(element, pseudo, getKeyIndex(name));
    }

    /**
     * Gets the property value.
     *
     * @param element The element.
     * @param name    The name.
     * @return The property value.
     */
    public CSSValue getPropertyValue(Element element, PropertyId name) {
        // Same lookup for the element itself, with no pseudo-element.
        return getPropertyValue(element, null, getKeyIndex(name));
    }

    /**
     * Collects the style rules of the sheets that match the element and pseudo-element.
     */
    private MatchedRuleList collectMatchedRules(IStyleSheetList styleSheets, Element element, String pseudo) {
        // A fresh collector is run over every sheet in the list and its accumulated matches are
        // returned in source order.
        MatchedRuleCollector collector = new MatchedRuleCollector(element, pseudo);
        visitSheets(styleSheets, collector);
        return collector.getResults();
    }

    /**
     * Collects the style rules of the sheet that match the element and pseudo-element.
     */
    private MatchedRuleList collectMatchedRules(ICSSStyleSheet styleSheet, Element element, String pseudo) {
        // Same as the list overload, for one sheet such as the default or author sheet.
        MatchedRuleCollector collector = new MatchedRuleCollector(element, pseudo);
        visitSheet(styleSheet, collector);
        return collector.getResults();
    }

    /**
     * Visits the sheets.
     *
     * @param styles  The styles.
     * @param visitor The visitor.
     */
    public void visitSheets(IStyleSheetList styles, RuleVisitor visitor) {
        // Every item is cast to ICSSStyleSheet; visitSheet then applies each sheet's own media
        // check.
        Iterator iterator = styles.iterator();
        try {
            while (iterator.hasNext()) {
                visitSheet((ICSSStyleSheet) iterator.next(), visitor);
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Visits the sheet.
     *
     * @param sheet   The sheet.
     * @param visitor The visitor.
     */
    public void visitSheet(ICSSStyleSheet sheet, RuleVisitor visitor) {
        // A sheet with an empty media list always applies. Otherwise its media list must match the
        // browsing context of the resolver's context.
        if (sheet.getMedia().getLength() == 0
                || ((MediaList) sheet.getMedia()).matches(getSourceLocator().getBrowsingContext())) {
            visitRules(sheet.getCSSRules(), visitor);
        }
    }

    /**
     * Visits the rules.
     *
     * @param rules   The rules.
     * @param visitor The visitor.
     */
    public void visitRules(ICSSRuleList rules, RuleVisitor visitor) {
        Iterator iterator = rules.iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule rule = (ICSSRule) iterator.next();
                // Only style, import, media and font-face rules reach the visitor; other rule
                // types, page and counter-style rules among them, are passed over here.
                switch (rule.getType()) {
                    case 1: // style rule
                        visitor.visit((StyleRule) rule);
                        break;
                    case 3: // import rule
                        ImportRule import_rule = (ImportRule) rule;
                        // An import is followed only when its sheet is loaded and its media list
                        // is empty or matches. The imported sheet's own media list is then checked
                        // again in visitSheet.
                        if (import_rule.getStyleSheet() != null && (import_rule.getMediaListImpl().getLength() == 0
                                || import_rule.getMediaListImpl().matches(getSourceLocator().getBrowsingContext()))) {
                            visitSheet(import_rule.getStyleSheet(), visitor);
                        }
                        break;

                    case 4: // media rule
                        MediaRule media = (MediaRule) rule;
                        // Media rules are entered only when their list matches; there is no
                        // empty-list shortcut as for sheets and imports. Nested media rules are
                        // handled by the recursion.
                        if (media.getMediaListImpl().matches(getSourceLocator().getBrowsingContext())) {
                            visitRules(media.getCSSRules(), visitor);
                        }
                        break;
                    case 5: // font-face rule
                        visitor.visitFontFace((ICSSFontFaceRule) rule);
                        break;
                }
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Collects the page rules of the sheet, including imported sheets and matching media rules,
     * whose selectors match the page pseudo-class.
     */
    private MatchedRuleList collectRules(ICSSStyleSheet sheet, String pseudo) {
        // Entries are added in source order, imported sheets at the position of their import rule,
        // which the stable sort in applyRules keeps among equal specificities.
        MatchedRuleList list = new MatchedRuleList();

        Iterator iterator = sheet.getCSSRules().iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule rule = (ICSSRule) iterator.next();
                switch (rule.getType()) {
                    case 6: // page rule
                        PageRule pageRule = (PageRule) rule;
                        // A page rule without selectors is added with no selector and specificity
                        // 0, so it sorts before every selector match that has a positive
                        // specificity.
                        if (pageRule.getPageStyle().getCount() == 0) {
                            list.add(new MatchedRule(rule));
                        }

                        // Each selector matching the page pseudo name adds its own entry, so a
                        // rule with two matching selectors appears twice, each with that
                        // selector's specificity. Selectors are matched with a null element, since
                        // pages have none.
                        Iterator selectors = pageRule.getPageStyle().iterator();
                        try {
                            while (selectors.hasNext()) {
                                Selector3 selector = (Selector3) selectors.next();
                                if (selector.matches(null, pseudo)) {
                                    list.add(new MatchedRule(selector, pageRule));
                                }
                            }
                        } finally {
                            if (is(selectors, Disposable.class)) {
                                ((Disposable) selectors).dispose();
                            }
                        }

                        break;
                    case 4: // media rule
                        MediaRule media = (MediaRule) rule;

                        if (media.getMediaListImpl().matches(getSourceLocator().getBrowsingContext())) {
                            // Inside a matching media rule, page rules are matched as top-level
                            // ones are. Other rule types there, nested media rules included, are
                            // ignored.
                            Iterator items = media.getCSSRules().iterator();
                            try {
                                while (items.hasNext()) {
                                    ICSSRule item = (ICSSRule) items.next();
                                    if (item.getType() != 6) {
                                        continue;
                                    }

                                    PageRule nested = (PageRule) item;
                                    // Handled like a top-level page rule: without selectors the
                                    // rule is added once, otherwise once per matching selector.
                                    if (nested.getPageStyle().getCount() == 0) {
                                        list.add(new MatchedRule(item));
                                        continue;
                                    }

                                    Iterator nestedSelectors = nested.getPageStyle().iterator();
                                    try {
                                        while (nestedSelectors.hasNext()) {
                                            Selector3 selector = (Selector3) nestedSelectors.next();
                                            if (selector.matches(null, pseudo)) {
                                                list.add(new MatchedRule(selector, nested));
                                            }
                                        }
                                    } finally {
                                        if (is(nestedSelectors, Disposable.class)) {
                                            ((Disposable) nestedSelectors).dispose();
                                        }
                                    }
                                }
                            } finally {
                                if (is(items, Disposable.class)) {
                                    ((Disposable) items).dispose();
                                }
                            }
                        }

                        break;
                    case 3: // import rule
                        ImportRule import_rule = (ImportRule) rule;
                        // Only loaded imports contribute, and an empty media list counts as a
                        // match. The imported sheet is collected recursively and its entries are
                        // appended after those of earlier rules.
                        if (import_rule.getStyleSheet() != null) {
                            boolean flag = true;
                            if (import_rule.getMediaListImpl().getLength() != 0) {
                                flag = import_rule.getMediaListImpl().matches(getSourceLocator()
                                        .getBrowsingContext());
                            }
                            if (flag) {
                                MatchedRuleList rules = collectRules(import_rule.getStyleSheet(), pseudo);

                                if (rules.count() != 0) {
                                    list.addAll(rules);
                                }
                            }
                        }
                        break;
                }
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    /**
     * Applies the declarations of the given importance from the rules in order of specificity;
     * URL values are resolved against the location of the rule's sheet.
     */
    private void applyRules(StyleDeclarationBase target, MatchedRuleList rules, boolean important) {
        // Sorts in place, stably and ascending, so higher-specificity rules are written later and
        // equal ones keep source order. The second call on the same list, for the important pass
        // in computeStyle, leaves the order unchanged.
        rules.sortBySpecificity();

        Iterator iterator = rules.iterator();
        try {
            while (iterator.hasNext()) {
                MatchedRule matched = (MatchedRule) iterator.next();
                StyleDeclarationBase ruleStyles = null;

                // 1: style rule, 6: page rule, 9: margin rule
                if (matched.getRule().getType() == 1) {
                    ruleStyles = (StyleDeclarationBase) ((ICSSStyleRule) matched.getRule()).getStyle();
                } else if (matched.getRule().getType() == 6) {
                    ruleStyles = (StyleDeclarationBase) ((ICSSPageRule) matched.getRule()).getStyle();
                } else if (matched.getRule().getType() == 9) {
                    ruleStyles = (StyleDeclarationBase) ((ICSSMarginRule) matched.getRule()).getStyle();
                }

                // Any matched rule other than a style, page or margin rule ends the cascade with
                // an exception.
                if (ruleStyles == null) {
                    throw new IllegalStateException("NullPointer error");
                }

                Iterator properties = ruleStyles.propertyIterator();
                try {
                    while (properties.hasNext()) {
                        PropertyValue property = (PropertyValue) properties.next();
                        // Declarations of the other importance are left for the call with the
                        // opposite flag.
                        if (property.isImportant() == important) {
                            CSSValue value = property.getValue();

                            // URL values are resolved against the rule's own sheet when that sheet
                            // has an href, otherwise against the context's base URL. A relative
                            // url() in a linked sheet therefore resolves relative to that sheet,
                            // not to the document.
                            UrlValue url = tryCast(value, UrlValue.class);
                            if (url != null) {
                                Url baseUrl = matched.getRule().getParentStyleSheet().getHref() == null
                                        ? sourceLocator.getBaseUrl()
                                        : new Url(matched.getRule().getParentStyleSheet().getHref());

                                value = new UrlValue(getSourceLocator().resolve(baseUrl, url.getStringValue()).getHref());
                            }

                            // The declaration's own importance is passed with the possibly
                            // rewritten value.
                            target.set(property.getIndex(), value, property.isImportant());
                        }
                    }
                } finally {
                    if (is(properties, Disposable.class)) {
                        ((Disposable) properties).dispose();
                    }
                }
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Collects the matching page rules of all sheets.
     */
    private MatchedRuleList collectSheetRules(IStyleSheetList sheets, String pseudo) {
        // Sheets are processed in list order, so at equal specificity entries from later sheets
        // sort after those from earlier ones.
        MatchedRuleList list = new MatchedRuleList();

        Iterator iterator = sheets.iterator();
        try {
            while (iterator.hasNext()) {
                list.addAll(collectRules((ICSSStyleSheet) iterator.next(), pseudo));
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    /**
     * Applies the matching page rules of the default, author and document sheets;
     * important declarations are applied in reverse order.
     */
    public StyleDeclarationBase applyAllRules(StyleDeclarationBase target, String pseudo) {
        // Document sheets always get a list, possibly empty; default and author sheets only when
        // present and non-empty. With default, author and document lists, normal writes go
        // default, author, document, and important ones go document, author, default.
        GenericList<MatchedRuleList> lists = new GenericList<>();

        if (defaultSheet.getValue() != null && defaultSheet.getValue().getCSSRules().getLength() != 0) {
            lists.addItem(collectRules(defaultSheet.getValue(), pseudo));
        }

        if (authorSheet != null && authorSheet.getCSSRules().getLength() != 0) {
            lists.addItem(collectRules(authorSheet, pseudo));
        }

        lists.addItem(collectSheetRules(getDocument().getStyleSheets(), pseudo));

        for (int i = 0; i < lists.size(); i++) {
            applyRules(target, lists.get_Item(i), false);
        }

        for (int i = lists.size() - 1; i >= 0; i--) {
            applyRules(target, lists.get_Item(i), true);
        }

        return target;
    }

    /**
     * Computes the value by name.
     *
     * @param pseudo The pseudo.
     * @param name   The name.
     * @return The value by name.
     */
    public CSSValue computeValueByName(String pseudo, int name) {
        // Works on the document-level computed style with no element, so there is no inheritance
        // step: a null value becomes the parser default, and keywords such as inherit reach the
        // parser unchanged.
        StyleDeclarationBase style = getDocument().getComputedStyle(pseudo);
        PropertyValue property = style.find(name);

        // A property already marked implicit is returned without calling the parser again.
        if (property != null && property.isImplicit()) {
            return property.getValue();
        }

        if (property == null) {
            property = style.getOrCreate(name);
        }

        final BaseValueParser parser = getPropertyByIndex(name);
        CSSValue value = property.getValue();

        if (value == null) {
            value = parser.defaultValue();
        }

        // On ArgumentException the error is reported and the default value is resolved in its
        // place.
        try {
            value = parser.resolveValue(null, this, pseudo, style, value, name);
        } catch (ArgumentException e) {
            getStyleProvider().report(ParseErrors.fromException(e));
            value = parser.resolveValue(null, this, pseudo, style, parser.defaultValue(), name);
        }

        property.setImplicitValue(value);
        return value;
    }

    /**
     * Collects the matching page rules of all sheets together with their margin rules of the given name.
     */
    private MatchedRuleList collectPseudoRules(String marginRule, IStyleSheetList sheets, String pseudo) {
        // Runs collectSheetPseudoRules over each document sheet in order and concatenates the
        // results.
        MatchedRuleList list = new MatchedRuleList();

        Iterator iterator = sheets.iterator();
        try {
            while (iterator.hasNext()) {
                list.addAll(collectSheetPseudoRules(marginRule, (ICSSStyleSheet) iterator.next(), pseudo));
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return list;
    }

    /**
     * Collects the matching page rules of the sheet together with their margin rules of the given name.
     */
    private MatchedRuleList collectSheetPseudoRules(String marginRule, ICSSStyleSheet sheet, String pseudo) {
        // Starts from the sheet's page rules that match pseudo, then for each such entry adds its
        // margin rules named marginRule, ignoring case. Margin rules of a page rule with selectors
        // are added once per selector matching pseudo, at that selector's specificity; those of a
        // selector-less page rule get specificity 0.
        MatchedRuleList list = new MatchedRuleList();
        MatchedRuleList rules = collectRules(sheet, pseudo);

        // When no page rule matches, margin rules are never looked at and the result is empty.
        if (rules.count() != 0) {
            list.addAll(rules);

            Iterator iterator = rules.iterator();
            try {
                while (iterator.hasNext()) {
                    // The cast holds because collectRules returns only page-rule entries.
                    PageRule pageRule = (PageRule) ((MatchedRule) iterator.next()).getRule();

                    Iterator margins = pageRule.getMarginRules().iterator();
                    try {
                        while (margins.hasNext()) {
                            MarginRule mRule = (MarginRule) margins.next();
                            if (StringHelper.equalsIgnoreCase(mRule.getName(), marginRule)) {
                                if (pageRule.getPageStyle().getCount() > 0) {
                                    Iterator selectors = pageRule.getPageStyle().iterator();
                                    try {
                                        while (selectors.hasNext()) {
                                            Selector3 selector = (Selector3) selectors.next();
                                            if (selector.matches(null, pseudo)) {
                                                list.add(new MatchedRule(selector, mRule));
                                            }
                                        }
                                    } finally {
                                        if (is(selectors, Disposable.class)) {
                                            ((Disposable) selectors).dispose();
                                        }
                                    }
                                } else {
                                    list.add(new MatchedRule(mRule));
                                }
                            }
                        }
                    } finally {
                        if (is(margins, Disposable.class)) {
                            ((Disposable) margins).dispose();
                        }
                    }
                }
            } finally {
                if (is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        return list;
    }

    /**
     * Applies the matching page and margin rules of the default, author and document sheets;
     * important declarations are applied in reverse order.
     */
    public StyleDeclarationBase applyPseudoStyle(StyleDeclarationBase target, String marginRule, String pseudo) {
        // Same origin order as applyAllRules. Within each list, margin entries follow their
        // sheet's page entries, so at equal specificity the stable sort keeps them later. A margin
        // box declaration is then written after the same property of a selector-less page rule.
        GenericList<MatchedRuleList> lists = new GenericList<>();

        if (defaultSheet.getValue() != null && defaultSheet.getValue().getCSSRules().getLength() != 0) {
            lists.addItem(collectSheetPseudoRules(marginRule, defaultSheet.getValue(), pseudo));
        }

        if (authorSheet != null && authorSheet.getCSSRules().getLength() != 0) {
            lists.addItem(collectSheetPseudoRules(marginRule, authorSheet, pseudo));
        }

        lists.addItem(collectPseudoRules(marginRule, getDocument().getStyleSheets(), pseudo));

        for (int i = 0; i < lists.size(); i++) {
            applyRules(target, lists.get_Item(i), false);
        }

        for (int i = lists.size() - 1; i >= 0; i--) {
            applyRules(target, lists.get_Item(i), true);
        }

        return target;
    }

    /**
     * Computes the value from style.
     *
     * @param style The style.
     * @param key   The key.
     * @param name  The name.
     * @return The value from style.
     */
    public CSSValue computeValueFromStyle(StyleDeclarationBase style, String key, int name) {
        // Same steps as computeValueByName, but on a style the caller supplies, with key handed to
        // the parser in the position of the pseudo name.
        StyleDeclarationBase source = style;
        PropertyValue property = source.find(name);

        if (property != null && property.isImplicit()) {
            return property.getValue();
        }

        if (property == null) {
            property = source.getOrCreate(name);
        }

        final BaseValueParser parser = getPropertyByIndex(name);
        CSSValue value = property.getValue();

        if (value == null) {
            value = parser.defaultValue();
        }

        try {
            value = parser.resolveValue(null, this, key, source, value, name);
        } catch (ArgumentException e) {
            getStyleProvider().report(ParseErrors.fromException(e));
            value = parser.resolveValue(null, this, key, source, parser.defaultValue(), name);
        }

        property.setImplicitValue(value);
        return value;
    }

    /**
     * Gets the value by name.
     *
     * @param style The style.
     * @param name  The name.
     * @return The value by name.
     */
    public CSSValue getValueByName(StyleDeclarationBase style, String name) {
        // The name goes through getIndexOf, so when custom properties are enabled an unknown name
        // is registered as a side effect.
        return getValueByIndex(style, getIndexOf(name));
    }


    /**
     * Gets the value by key.
     *
     * @param style The style.
     * @param key   The key.
     * @return The value by key.
     */
    public CSSValue getValueByKey(StyleDeclarationBase style, PropertyId key) {
        // The key is turned into an index by keyToIndex; an unregistered key gives -1.
        return getValueByIndex(style, getKeyIndex(key));
    }

    /**
     * Gets the value by index.
     *
     * @param style The style.
     * @param index The index.
     * @return The value by index.
     */
    public CSSValue getValueByIndex(StyleDeclarationBase style, int index) {
        // Resolves against the given style with no element and no pseudo name. An implicit
        // property returns early, as in computeValueByName.
        PropertyValue property = style.find(index);

        if (property != null && property.isImplicit()) {
            return property.getValue();
        }

        if (property == null) {
            property = style.getOrCreate(index);
        }

        final BaseValueParser parser = getPropertyByIndex(index);
        CSSValue value = property.getValue();

        if (value == null) {
            value = parser.defaultValue();
        }

        try {
            value = parser.resolveValue(null, this, null, style, value, index);
        } catch (ArgumentException e) {
            getStyleProvider().report(ParseErrors.fromException(e));
            value = parser.resolveValue(null, this, null, style, parser.defaultValue(), index);
        }

        property.setImplicitValue(value);
        return value;
    }


    /**
     * Gets the page styles.
     *
     * @param doc The doc.
     * @return The page styles.
     */
    public Dictionary3<String, StyleDeclarationBase> getPageStyles(Document2 doc) {
        // Reads the computed styles of doc, which need not be the resolver's own document, for the
        // first, left and right page names, keyed by those names.
        Dictionary3<String, StyleDeclarationBase> pages = new Dictionary3<>();
        pages.addItem("first", doc.getComputedStyle("first"));
        pages.addItem("left", doc.getComputedStyle("left"));
        pages.addItem("right", doc.getComputedStyle("right"));
        return pages;
    }

    /**
     * Searches only top-level page rules of the document's sheets; default and author sheets,
     * imports and media rules are not checked. Selector-less page rules never satisfy it. The
     * first selector that matches key with a null element returns true, and the finally blocks
     * still dispose every open iterator.
     */
    public boolean hasPseudoRule(String key) {
        Iterator iterator = getDocument().getStyleSheets().iterator();
        try {
            while (iterator.hasNext()) {
                IStyleSheet item = (IStyleSheet) iterator.next();
                // Style sheets that are not CSS sheets are skipped.
                ICSSStyleSheet sheet = tryCast(item, ICSSStyleSheet.class);
                if (sheet == null) {
                    continue;
                }

                Iterator rules = sheet.getCSSRules().iterator();
                try {
                    while (rules.hasNext()) {
                        ICSSRule rule = (ICSSRule) rules.next();
                        // 6: page rule
                        if (rule.getType() != 6) {
                            continue;
                        }

                        PageRule page_rule = tryCast(rule, PageRule.class);
                        if (page_rule == null) {
                            continue;
                        }

                        Iterator selectors = page_rule.getPageStyle().iterator();
                        try {
                            while (selectors.hasNext()) {
                                if (((Selector3) selectors.next()).matches(null, key)) {
                                    return true;
                                }
                            }
                        } finally {
                            if (is(selectors, Disposable.class)) {
                                ((Disposable) selectors).dispose();
                            }
                        }
                    }
                } finally {
                    if (is(rules, Disposable.class)) {
                        ((Disposable) rules).dispose();
                    }
                }
            }

            // Reached only when no selector in any sheet matched.
            return false;
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public CounterStyleCollection getStyleIndex() {
        // The collection is assigned before indexing because indexSheet adds to styleIndex
        // directly. Once it is set this method never rebuilds it, so sheets added to the document
        // later are not indexed here.
        if (styleIndex == null) {
            styleIndex = new CounterStyleCollection(styleCache);
            indexDocumentSheets();
        }

        return styleIndex;
    }

    /**
     * Applies the author text.
     *
     * @param content The content.
     */
    public void applyAuthorText(String content) {
        // Replaces any earlier author sheet with a new one parsed from content. computeStyle,
        // applyAllRules and applyPseudoStyle apply it between the default and document origins.
        authorSheet = createDefaultSheet();
        parseStyleText(authorSheet, content);
    }

    public SystemFontCatalog getRuleCache() {
        return ruleCache;
    }

    /**
     * Registers the counter style rules of the document's sheets.
     */
    private void indexDocumentSheets() {
        // Each document sheet is cast to ICSSStyleSheet and indexed in order.
        Iterator iterator = document.getStyleSheets().iterator();
        try {
            while (iterator.hasNext()) {
                indexSheet((ICSSStyleSheet) iterator.next());
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Indexes the sheet.
     *
     * @param sheet The sheet.
     */
    private void indexSheet(ICSSStyleSheet sheet) {
        // Adds counter-style rules of the sheet and, recursively, of loaded imports whose media
        // list is empty or matches. Counter styles inside media rules are not collected, since
        // type 4 has no case here.
        Iterator iterator = sheet.getCSSRules().iterator();
        try {
            while (iterator.hasNext()) {
                ICSSRule rule = (ICSSRule) iterator.next();
                switch (rule.getType()) {
                    case 11: // counter-style rule
                        styleIndex.addStyle((CounterStyleRule) rule);
                        break;
                    case 3: // import rule
                        ImportRule import_rule = (ImportRule) rule;
                        if (import_rule.getStyleSheet() != null && (import_rule.getMediaListImpl().getLength() == 0
                                || import_rule.getMediaListImpl().matches(getSourceLocator().getBrowsingContext()))) {
                            indexSheet(import_rule.getStyleSheet());
                        }
                        break;
                }
            }
        } finally {
            if (is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Both arguments are ignored; the new declaration is bound only to this resolver.
     */
    public ICSSStyleDeclaration createEmptyStyle(Element element, String pseudo) {
        return new StyleDeclarationBase(this);
    }

    /**
     * Visitor used by collectMatchedRules: each style rule's selectors are tested against the
     * fixed element and pseudo name, and each match is stored with its selector so applyRules can
     * sort by specificity.
     */
    private static class MatchedRuleCollector extends RuleVisitor {
        private final Element element;
        private final String pseudo;
        private MatchedRuleList results;

        /**
         * Initializes a new instance of the MatchedRuleCollector class.
         *
         * @param element The element.
         * @param pseudo  The pseudo.
         */
        public MatchedRuleCollector(Element element, String pseudo) {
            this.element = element;
            this.pseudo = pseudo;
            // Starts with an empty list, so a visit that finds nothing still yields a non-null
            // result.
            setResults(new MatchedRuleList());
        }

        /**
         * Gets the results.
         *
         * @return The results.
         */
        public MatchedRuleList getResults() {
            return results;
        }

        private void setResults(MatchedRuleList value) {
            results = value;
        }

        /**
         * Visits the specified rule.
         *
         * @param rule The rule.
         */
        @Override
        public void visit(StyleRule rule) {
            Iterator iterator = rule.getSelectors().iterator();
            try {
                while (iterator.hasNext()) {
                    // The skip test pairs the selector kind with the request. For the element
                    // itself, pseudo-element selectors are dropped; for after, before or
                    // first-letter, only pseudo-element selectors are kept. Other pseudo names are
                    // not filtered here and are left to matches.
                    Selector3 selector = (Selector3) iterator.next();

                    // 5: ordinal case-insensitive comparison
                    if (pseudo == null && selector.isPseudoElement()
                            || pseudo != null && (StringHelper.equalsWithComparison(pseudo, "after", (short) 5)
                            || StringHelper.equalsWithComparison(pseudo, "before", (short) 5)
                            || StringHelper.equalsWithComparison(pseudo, "first-letter", (short) 5))
                            && !selector.isPseudoElement()) {
                        continue;
                    }

                    // A rule with several matching selectors adds one entry per selector, each
                    // with its own specificity.
                    if (selector.matches(element, pseudo)) {
                        getResults().add(new MatchedRule(selector, rule));
                    }
                }
            } finally {
                if (is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Node filter for selector queries: accepts an element when any candidate selector matches it
     * with no pseudo name, and skips every other node.
     */
    private static class ElementFilter extends NodeFilter {
        private final GenericList<Selector2> candidates;

        public ElementFilter(GenericList<Selector2> candidates) {
            this.candidates = candidates;
        }

        /**
         * Wraps one selector in a one-item list.
         */
        public ElementFilter(Selector2 selector) {
            GenericList<Selector2> list = new GenericList<>();
            list.addItem(selector);
            this.candidates = list;
        }

        @Override
        public short acceptNode(Node n) {
            // 1 accepts the node, 3 skips it
            Element element = tryCast(n, Element.class);
            if (element == null) {
                return 3;
            }

            boolean valid = false;

            Iterator iterator = candidates.iterator();
            try {
                while (iterator.hasNext()) {
                    Selector2 selector = (Selector2) iterator.next();
                    // Once valid is true the short-circuit stops further matches calls, though the
                    // loop still runs to the end of the list.
                    valid = valid || selector.matches(element, null);
                }
            } finally {
                if (is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            return valid ? (short) 1 : (short) 3;
        }
    }

    /**
     * A rule matched for the cascade, with the selector that matched and that selector's
     * specificity read once at construction.
     */
    private static class MatchedRule {
        private int specificity;
        private Selector3 selector;


        private ICSSRule rule;

        /**
         * For rules that apply without a selector: selector stays null and specificity stays 0.
         */
        public MatchedRule(ICSSRule rule) {
            this.rule = rule;
        }

        public MatchedRule(Selector3 selector, ICSSRule rule) {
            this.selector = selector;
            this.rule = rule;
            this.specificity = selector.getSpecificity();
        }

        /**
         * Gets the selector.
         *
         * @return The selector.
         */
        public Selector3 getSelector() {
            return selector;
        }

        /**
         * Gets the rule.
         *
         * @return The rule.
         */
        public ICSSRule getRule() {
            return rule;
        }

        /**
         * Gets the specificity.
         *
         * @return The specificity.
         */
        public int getSpecificity() {
            return specificity;
        }
    }

    /**
     * Insertion order is source order until sortBySpecificity reorders the entries.
     */
    private static class MatchedRuleList implements Enumerable<MatchedRule> {
        private GenericList<MatchedRule> rules;

        /**
         * Initializes a new instance of the MatchedRuleList class.
         */
        public MatchedRuleList() {
            this.rules = new GenericList<>();
        }

        @Override
        public Enumerator<MatchedRule> iterator() {
            return rules.iterator();
        }

        public void add(MatchedRule rule) {
            rules.addItem(rule);
        }

        public int count() {
            return rules.size();
        }

        /**
         * Appends the entries of list after the existing ones, keeping their order.
         */
        public void addAll(MatchedRuleList list) {
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    MatchedRule item = (MatchedRule) iterator.next();
                    rules.addItem(item);
                }
            } finally {
                if (is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        /**
         * Stable insertion sort by ascending specificity: each item goes after every earlier item
         * whose specificity is not greater. Specificities 2, 0, 2, 1 become 0, 1, 2, 2, with the
         * second 2 after the first. An empty list returns at once.
         */
        public void sortBySpecificity() {
            if (rules.size() == 0) {
                return;
            }

            MatchedRule[] items = new MatchedRule[rules.size()];
            rules.copyTo(items);

            rules.clear();
            // The first item seeds the rebuilt list; each later item is placed by scanning back
            // from the end of the sorted part.
            rules.insertItem(0, items[0]);

            for (int i = 1; i < items.length; i++) {
                MatchedRule rule = items[i];
                int spec = rule.getSpecificity();
                int j = i - 1;

                while (j >= 0 && rules.get_Item(j).getSpecificity() > spec) {
                    j--;
                }

                rules.insertItem(j + 1, rule);
            }
        }
    }
}
