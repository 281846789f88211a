/*
 * Groups @font-face rules by family into fallback font sets for later lookup. collectFontFaces
 * gathers a document's font-face rules through the browsing context's task queue, reads each
 * rule's family, src, weight, style and stretch, and appends the rule's sources to the
 * FallbackFontSet with equal style, weight and stretch, creating the set and the family entry when
 * absent. getFontFaces reads the same map. Sets from later collect calls join that map, so entries
 * accumulate across calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font4;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.FunctionValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.UrlValue;
import com.belvovio.viewer.internal.c.a.pd.internal.fontsource.FontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fontsource.LocalFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fontsource.UrlFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts10.FontStretchConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts10.FontWeightConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.BrowsingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.ICSSFontFaceRule;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.IDocumentStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Converter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EqualityComparers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

import java.util.Iterator;

public class FontFaceCache {
    /**
     * Maps a family name to its sets. Within one list no two sets share style, weight and stretch,
     * because collectFontFaces reuses a matching set instead of adding another.
     */
    private final Dictionary3<String, GenericList<FallbackFontSet>> fontFacesByFamily = new Dictionary3<String, GenericList<FallbackFontSet>>(
            EqualityComparers.defaultComparer());

    /**
     * Returns null, not an empty sequence, for an unknown family. Otherwise each stored set is
     * passed through unchanged, typed as FallbackSource.
     */
    public Enumerable<FallbackSource> getFontFaces(String family) {
        GenericList[] found = {null};
        final boolean missing = !fontFacesByFamily.tryGetValue(family, found);
        GenericList fontSets = found[0];
        if (missing) {
            return null;
        }

        return fontSets.convertAll(new Converter<FallbackFontSet, FallbackSource>() {
            @Override
            public FallbackSource convert(FallbackFontSet fontSet) {
                return fontSet;
            }
        });
    }

    public void collectFontFaces(IDocumentStyle documentStyle, BrowsingContext context) {
        FontFaceRuleCollector collector = new FontFaceRuleCollector();

        // The collector is filled during the visit, and its rules are read only after visit
        // returns.
        context.getTaskQueue().visit(documentStyle.getStyleSheets(), collector);

        Iterator iterator = collector.getRules().iterator();
        try {
            while (iterator.hasNext()) {
                ICSSFontFaceRule rule = (ICSSFontFaceRule) iterator.next();
                StyleDeclarationBase style = (StyleDeclarationBase) rule.getStyle();

                // A family given as anything but a one-item list yields null and the rule is
                // skipped, so such rules never enter the cache.
                CSSValue familyValue = unwrapSingleValue(style.getCssValue(PropertyId.FONT_FAMILY));
                if (familyValue == null) {
                    continue;
                }
                final String family = ((CSSPrimitiveValue) familyValue).getStringValue();

                // A rule without src contributes nothing, even when its family is valid.
                CSSValue sourceList = style.getCssValue(PropertyId.SRC);
                if (sourceList == null) {
                    continue;
                }

                // Weight keywords are first turned into numeric ones: missing, normal, lighter and
                // bolder all become 400, and bold becomes 700. The converter then turns the result
                // into an int.
                int weight = FontWeightConverter.fromCssValue(
                        normalizeStretch(style.getCssValue(PropertyId.FONT_WEIGHT)));
                // A missing style or stretch falls back to the normal keyword, so rules that omit
                // them match each other.
                CSSValue value = orDefaultStyle(style.getCssValue(PropertyId.FONT_STYLE));
                int stretch = FontStretchConverter.toStretch(orDefaultWeight(style.getCssValue(PropertyId.FONT_STRETCH)));

                FallbackFontSet fontSet = null;

                // Searches the family's sets for one with equal style, weight and stretch. For
                // example, two rules for one family that are both bold with normal style land in
                // the same set, and their sources are appended in rule order.
                GenericList[] found = {null};
                boolean exists = fontFacesByFamily.tryGetValue(family, found);
                GenericList fontSets = found[0];
                if (exists) {
                    Iterator candidates = fontSets.iterator();
                    try {
                        while (candidates.hasNext()) {
                            FallbackFontSet candidate = (FallbackFontSet) candidates.next();
                            if (CSSValue.op_Equality(candidate.getStyle(), value) && candidate.getWeight() == weight && candidate.getStretch() == stretch) {
                                fontSet = candidate;
                                break;
                            }
                        }
                    } finally {
                        // The finally block releases the iterator when it is disposable, even when
                        // matching ends early through break.
                        if (TypeHelper.isInstance(candidates, Disposable.class)) {
                            ((Disposable) candidates).dispose();
                        }
                    }
                } else {
                    // For a new family, its empty list is registered now so the set created below
                    // is stored under it.
                    fontSets = new GenericList<FallbackFontSet>();
                    fontFacesByFamily.addItem(family, fontSets);
                }

                if (fontSet == null) {
                    fontSet = new FallbackFontSet(weight, value, stretch);
                    fontSets.addItem(fontSet);
                }

                // Sources are appended to the set, so a reused set gains a later rule's sources
                // after the earlier ones.
                fontSet.add(collectSources((CSSValueList) sourceList, rule), null);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds the source list for one rule's src value in written order, skipping values of any
     * other type.
     */
    private GenericList<FontSource> collectSources(CSSValueList sourceList, ICSSFontFaceRule rule) {
        GenericList<FontSource> sources = new GenericList<FontSource>();
        Iterator iterator = sourceList.iterator();
        try {
            while (iterator.hasNext()) {
                CSSValue source = (CSSValue) iterator.next();
                switch (source.getCSSValueType()) {
                    case 1:
                        // A single function holding the local font name
                        sources.addItem(new LocalFontSource(((FunctionValue) source).getArguments()[0].getCSSText()));
                        continue;
                    case 2: {
                        // An address, optionally followed by a function listing formats
                        CSSValueList entry = (CSSValueList) source;
                        Url url;
                        try {
                            // Relative addresses resolve against the style sheet's own href, or
                            // against the owner document's base URI when the href is null.
                            String baseUrl = rule.getParentStyleSheet().getHref();
                            if (baseUrl == null) {
                                baseUrl = rule.getParentStyleSheet().getOwnerNode().getOwnerDocument().getBaseURI();
                            }
                            url = new Url(((UrlValue) entry.get_Item(0)).getStringValue(), baseUrl);
                        } catch (com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Error ex) {
                            // A TypeError while building the Url drops just this source, so the
                            // rest of the list still loads. Any other DOM error stops collection
                            // and propagates.
                            if (!"TypeError".equals(ex.getName())) {
                                throw ex;
                            }
                            continue;
                        }
                        CSSValue[] formats = null;
                        // Formats are read only when the entry has exactly two items; otherwise
                        // formats stays null.
                        if (entry.getLength() == 2) {
                            FunctionValue format = (FunctionValue) entry.get_Item(1);
                            formats = format.getArguments();
                        }
                        sources.addItem(new UrlFontSource(url, formats));
                        continue;
                    }
                    default:
                        continue;
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sources;
    }

    /**
     * Returns the sole item of a one-element list. A non-list value, null, or a list of zero or
     * several items gives null.
     */
    private CSSValue unwrapSingleValue(CSSValue value) {
        final CSSValueList list = TypeHelper.tryCast(value, CSSValueList.class);
        if (list != null && list.getLength() == 1) {
            return list.get_Item(0);
        }
        return null;
    }

    /**
     * Used for font-stretch: null becomes the normal keyword before FontStretchConverter sees it.
     */
    private CSSValue orDefaultWeight(CSSValue value) {
        return value == null ? CSSKeywords.CssIdentifiers.NORMAL : value;
    }

    private CSSValue orDefaultStyle(CSSValue value) {
        return value == null ? CSSKeywords.CssIdentifiers.NORMAL : value;
    }

    /**
     * Applied to font-weight before FontWeightConverter. Values other than the listed keywords,
     * such as a number, pass through unchanged.
     */
    private CSSValue normalizeStretch(CSSValue value) {
        if (value == null
                || CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.NORMAL)
                || CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.LIGHTER)
                || CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.BOLDER)) {
            return CSSKeywords.CssIdentifiers.WEIGHT_400;
        } else if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.BOLD)) {
            return CSSKeywords.CssIdentifiers.WEIGHT_700;
        }
        return value;
    }
}
