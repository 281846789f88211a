/*
 * Resolves a document's @page CSS rules into a copy of the rendering options' page setup.
 * resolvePageSetup clones the options and, depending on the at-page priority, either applies
 * margin rules only or also reads page sizes from the left, right and first page styles. Margins
 * are collected by a PageMarginOptions subclass chosen by whether a shared any-page exists. Size
 * values are parsed either as paper-size keywords with an orientation, looked up in the static
 * paperSizes table, or as an explicit width and height.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagesetup;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Size;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Unit;
import com.belvovio.viewer.internal.html.rendering.RenderingOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.scope.RenderingOptionsScope;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class PageSetupResolver {
    /**
     * Maps each paper-size keyword to its portrait dimensions, with the shorter side as key and
     * the longer as value; A4 is 210mm by 297mm.
     */
    private static final Dictionary3<CSSValue, KeyValuePair2<Length, Length>> paperSizes = new Dictionary3<>();

    /**
     * Page styles are visited in this order, so first-page margins reach the margin options before
     * left and right ones.
     */
    private static final String[] pageSides = { "first", "left", "right" };
    private static final PropertyId[] marginProperties = { PropertyId.MARGIN_TOP, PropertyId.MARGIN_RIGHT, PropertyId.MARGIN_BOTTOM, PropertyId.MARGIN_LEFT };

    static {
        paperSizes.addItem(CssIdentifiers.A5, new KeyValuePair2<Length, Length>(Unit.fromMillimeters(148), Unit.fromMillimeters(210)));
        paperSizes.addItem(CssIdentifiers.A4, new KeyValuePair2<Length, Length>(Unit.fromMillimeters(210), Unit.fromMillimeters(297)));
        paperSizes.addItem(CssIdentifiers.A3, new KeyValuePair2<Length, Length>(Unit.fromMillimeters(297), Unit.fromMillimeters(420)));
        paperSizes.addItem(CssIdentifiers.B5, new KeyValuePair2<Length, Length>(Unit.fromMillimeters(176), Unit.fromMillimeters(250)));
        paperSizes.addItem(CssIdentifiers.B4, new KeyValuePair2<Length, Length>(Unit.fromMillimeters(250), Unit.fromMillimeters(353)));
        paperSizes.addItem(CssIdentifiers.LETTER, new KeyValuePair2<Length, Length>(Unit.fromInches(8.5), Unit.fromInches(11)));
        paperSizes.addItem(CssIdentifiers.LEGAL, new KeyValuePair2<Length, Length>(Unit.fromInches(8.5), Unit.fromInches(14)));
        paperSizes.addItem(CssIdentifiers.LEDGER, new KeyValuePair2<Length, Length>(Unit.fromInches(11), Unit.fromInches(17)));
    }

    /**
     * The priority is read from the original options, while every change is made to the object
     * returned by deepClone, which is what gets returned.
     */
    public static RenderingOptions resolvePageSetup(RenderingOptions options, Document2 document) {
        RenderingOptions resolved = options.deepClone();

        // Priority 0 applies only @page margin rules; priority 1 also applies size rules and the
        // first-page rule; any other value leaves the clone as it was cloned.
        switch (options.getPageSetup().getAtPagePriority()) {
            case 0:
                resolved = applyAnyPageRules(resolved, document);
                break;

            case 1:
                resolved = applyFirstLeftRightRules(resolved, document);
                break;
        }

        // When a separate left page exists, setLeftRightPage receives the right page as its left
        // argument and the left page as its right, so the two pages trade places as the final
        // step.
        if (resolved.getPageSetup().getLeftPage() != null) {
            resolved.getPageSetup().setLeftRightPage(resolved.getPageSetup().getRightPage(), resolved.getPageSetup().getLeftPage());
        }

        return resolved;
    }

    /**
     * Applies margins from the first, left and right page styles without reading any size rules,
     * and finishes with resolveMargins.
     */
    private static RenderingOptions applyAnyPageRules(RenderingOptions options, Document2 document) {

        // With no shared any-page the left and right pages are held separately, so SplitPageSetup
        // is used; otherwise LeftRightPageOptions.
        PageMarginOptions marginOptions = options.getPageSetup().getAnyPage() == null ? new SplitPageSetup(options) : new LeftRightPageOptions(options);

        StyleResolver styleResolver = document.getBrowsingContext().getStyleResolver();
        Dictionary3<String, StyleDeclarationBase> pageStyles = (Dictionary3<String, StyleDeclarationBase>) styleResolver.getPageStyles(document);

        for (String pageSide : pageSides) {
            for (PropertyId property : marginProperties) {

                int propertyIndex = styleResolver.getPropertyIndex(property);
                PropertyValue propertyValue = pageStyles.get_Item(pageSide).getPropertyValue(propertyIndex);

                // Only properties actually declared in a page rule override the configured
                // margins.
                if (propertyValue == null || !propertyValue.isSpecified()) {
                    continue;
                }

                marginOptions.setMargin(property, (CSSPrimitiveValue) propertyValue.getCssValue(), pageSide);
            }
        }

        return marginOptions.resolveMargins();
    }

    /**
     * Returns null both when the size property is not specified and when parsePageSize gives null
     * (auto or an unusable value); callers treat null as keeping the current size.
     */
    private static Size readPageSize(StyleDeclarationBase declaration, int index) {
        CSSValue value = declaration.getCssValue(index);

        if (!declaration.getPropertyValue(index).isSpecified()) {
            return null;
        }

        return parsePageSize(value);
    }

    /**
     * Applies left and right sizes, then the first-page size, then margins, all on the passed
     * options; the margin options class is picked from the any-page state as it stands after sizes
     * are set.
     */
    private static RenderingOptions applyFirstLeftRightRules(RenderingOptions options, Document2 document) {

        // The scope is disposed in the finally block, so it ends even if reading styles or sizes
        // throws.
        Disposable disposable = new RenderingOptionsScope(document.getBrowsingContext(), options);
        try {
            StyleResolver styleResolver = document.getBrowsingContext().getStyleResolver();
            Dictionary3<String, StyleDeclarationBase> pageStyles = (Dictionary3<String, StyleDeclarationBase>) styleResolver.getPageStyles(document);

            // Read left and right page sizes.
            int firstIndex = styleResolver.getPropertyIndex(PropertyId.SIZE);
            StyleDeclarationBase leftDecl = pageStyles.get_Item("left");
            StyleDeclarationBase rightDecl = pageStyles.get_Item("right");

            Size leftSize = readPageSize(leftDecl, firstIndex);
            Size rightSize = readPageSize(rightDecl, firstIndex);
            // Neither size given changes nothing; only right sets the right size; only left sets
            // the left size; equal sizes set one size; different sizes set each side separately.
            if (leftSize == null) {
                if (rightSize != null) {
                    setRightSize(options, rightSize);
                }
            } else if (rightSize == null) {
                setLeftSize(options, leftSize);
            } else if (Length.op_Equality(leftSize.getWidth(), rightSize.getWidth()) && Length.op_Equality(leftSize.getHeight(), rightSize.getHeight())) {
                // Equal sizes: separate pages are each resized, while a shared any-page simply
                // takes the size and stays a single page definition.
                if (options.getPageSetup().getAnyPage() == null) {
                    options.getPageSetup().getLeftPage().setSize(leftSize);
                    options.getPageSetup().getRightPage().setSize(rightSize);
                } else {
                    options.getPageSetup().getAnyPage().setSize(rightSize);
                }

            } else {
                setLeftRightSizes(options, leftSize, rightSize);
            }

            // Read first page size.
            boolean hasFirst = styleResolver.hasPseudoRule("first");
            if (hasFirst) {
                Size firstSize = readPageSize(pageStyles.get_Item("first"), firstIndex);
                if (firstSize != null) {
                    // With no first page yet, one is created only if the first size differs in
                    // width or height from the right page (or from the any-page when one exists),
                    // borrowing that page's margin.
                    if (options.getPageSetup().getFirstPage() == null) {
                        if (options.getPageSetup().getAnyPage() == null) {
                            if (Length.op_Inequality(firstSize.getWidth(), options.getPageSetup().getRightPage().getSize().getWidth()) || Length.op_Inequality(firstSize.getHeight(), options.getPageSetup().getRightPage().getSize().getHeight())) {
                                options.getPageSetup().setFirstPage(new Page(firstSize, options.getPageSetup().getRightPage().getMargin()));
                            }

                        } else {
                            if (Length.op_Inequality(firstSize.getWidth(), options.getPageSetup().getAnyPage().getSize().getWidth()) || Length.op_Inequality(firstSize.getHeight(), options.getPageSetup().getAnyPage().getSize().getHeight())) {
                                options.getPageSetup().setFirstPage(new Page(firstSize, options.getPageSetup().getAnyPage().getMargin()));
                            }

                        }

                    } else {
                        options.getPageSetup().getFirstPage().setSize(firstSize);
                    }
                }
            } else {
                // Without a first pseudo-rule, any configured first page is removed.
                options.getPageSetup().setFirstPage(null);
            }

            // Parse margins.
            PageMarginOptions marginOptions = options.getPageSetup().getAnyPage() == null ? new SplitPageSetup(options) : new LeftRightPageOptions(options);

            for (String pageSide : pageSides) {
                // First-page margins are skipped when there is no first rule, matching the first
                // page cleared above.
                if ("first".equals(pageSide) && !hasFirst) {
                    continue;
                }

                for (PropertyId property : marginProperties) {

                    int propertyIndex = styleResolver.getPropertyIndex(property);
                    PropertyValue propertyValue = pageStyles.get_Item(pageSide).getPropertyValue(propertyIndex);

                    if (propertyValue == null || !propertyValue.isSpecified()) {
                        continue;
                    }

                    marginOptions.setMargin(property, (CSSPrimitiveValue) propertyValue.getCssValue(), pageSide);
                }
            }

            // This path finishes with resolveMarginLengths, whereas applyAnyPageRules finishes
            // with resolveMargins.
            return marginOptions.resolveMarginLengths();
        } finally {
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Separate pages are resized in place; with a shared any-page, new left and right pages are
     * built, both copying the any-page margin.
     */
    private static void setLeftRightSizes(RenderingOptions options, Size leftSize, Size rightSize) {
        if (options.getPageSetup().getAnyPage() == null) {
            options.getPageSetup().getLeftPage().setSize(leftSize);
            options.getPageSetup().getRightPage().setSize(rightSize);
        } else {
            options.getPageSetup().setLeftRightPage(new Page(leftSize, options.getPageSetup().getAnyPage().getMargin()), new Page(rightSize, options.getPageSetup().getAnyPage().getMargin()));
        }
    }

    /**
     * With a shared any-page, only the left side gets a new page of the given size; the right side
     * reuses the any-page object itself.
     */
    private static void setLeftSize(RenderingOptions options, Size size) {
        if (options.getPageSetup().getAnyPage() == null) {
            options.getPageSetup().getLeftPage().setSize(size);
        } else {
            options.getPageSetup().setLeftRightPage(new Page(size, options.getPageSetup().getAnyPage().getMargin()), options.getPageSetup().getAnyPage());
        }
    }

    /**
     * Mirror of setLeftSize: the left side reuses the any-page and the right gets a new page
     * carrying the any-page margin.
     */
    private static void setRightSize(RenderingOptions options, Size size) {
        if (options.getPageSetup().getAnyPage() == null) {
            options.getPageSetup().getRightPage().setSize(size);
        } else {
            options.getPageSetup().setLeftRightPage(options.getPageSetup().getAnyPage(), new Page(size, options.getPageSetup().getAnyPage().getMargin()));
        }
    }

    /**
     * Returns null for auto; otherwise the value is handled as a list, in keyword form when its
     * first item has primitive type 23, else as width followed by height.
     */
    private static Size parsePageSize(CSSValue value) {
        if (CSSValue.op_Equality(value, CssIdentifiers.AUTO)) {
            return null;
        }

        CSSValueList list = (CSSValueList) value;
        // Keyword form: paper size name and/or orientation.
        if (((CSSPrimitiveValue) list.get_Item(0)).getPrimitiveType() == 23) {
            boolean isPortrait = true;

            KeyValuePair2<Length, Length> paperSize = null;
            Iterator iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    CSSValue item = (CSSValue) iterator.next();
                    if (CSSValue.op_Equality(item, CssIdentifiers.LANDSCAPE)) {
                        isPortrait = false;
                    } else if (CSSValue.op_Equality(item, CssIdentifiers.PORTRAIT)) {
                        isPortrait = true;
                    } else {
                        // Any item other than an orientation keyword is looked up as a paper size,
                        // so with several size keywords the last lookup wins, and orientation may
                        // come before or after the size.
                        paperSize = paperSizes.get_Item(item);
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // An orientation with no size name, such as landscape alone, gives null and so leaves
            // the page size unchanged.
            if (paperSize == null) {
                return null;
            }

            // Landscape swaps the pair: landscape A4 yields width 297mm and height 210mm.
            if (isPortrait) {
                return new Size(paperSize.getKey(), paperSize.getValue());
            } else {
                return new Size(paperSize.getValue(), paperSize.getKey());
            }

        } else {
            // If either dimension parses to null the whole size is null, so a size is applied only
            // when both are usable.
            Length width = parseLength(((CSSPrimitiveValue) list.get_Item(0)));
            if (width == null) {
                return null;
            }

            Length height = parseLength(((CSSPrimitiveValue) list.get_Item(1)));
            if (height == null) {
                return null;
            }

            return new Size(width, height);
        }
    }

    /**
     * Primitive type 2 yields null; every other type is converted by convertLength.
     */
    private static Length parseLength(CSSPrimitiveValue value) {
        if (value.getPrimitiveType() == 2) {
            return null;
        }

        return convertLength(value);
    }

    /**
     * Types 5 through 9 select the Unit factory for pixels, centimeters, millimeters, inches or
     * points; any other type falls back to pixels, so a value of 10 with an unlisted type becomes
     * 10 pixels.
     */
    private static Length convertLength(CSSPrimitiveValue value) {
        float floatValue = value.getFloatValue(value.getPrimitiveType());
        switch (value.getPrimitiveType()) {
            case 5:
                return Unit.fromPixels(floatValue);

            case 6:
                return Unit.fromCentimeters(floatValue);

            case 7:
                return Unit.fromMillimeters(floatValue);

            case 8:
                return Unit.fromInches(floatValue);

            case 9:
                return Unit.fromPoints(floatValue);

            default:
                return Unit.fromPixels(floatValue);
        }
    }
}
