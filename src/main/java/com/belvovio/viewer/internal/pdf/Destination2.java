/*
 * Builds and wraps PDF explicit destinations, which are arrays whose first element names the
 * target page and whose second element is a name selecting how the page is shown, followed by
 * numeric parameters. `fromArray` reads that name and returns the matching subclass, so callers
 * get a typed destination from any raw array. The `create` and `createFromIndex` factories
 * assemble an array from a page or an index plus parameters and then send it back through
 * `fromArray`. The array-reading constructor works out `page` and `pageIndex` from element 0. Each
 * subclass reads its parameters through `getNumberAt`.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfContext;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTreeNode2;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;

public abstract class Destination2 implements Destination3 {
    private Page2 page;
    private int pageIndex;
    private PdfArray array;
    CultureInfo2 objectFactory = CultureInfo2.getInvariant();

    PdfArray getArray() {
        return this.array;
    }

    public Page2 getPage() {
        return this.page;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Returns 0.0 instead of failing when the slot is past the end, null or not numeric. For
     * example, with `[pageRef /XYZ 100 200]`, index 2 gives 100.0 and index 5 gives 0.0.
     */
    protected final double getNumberAt(int elementIndex) {
        if (elementIndex < this.array.size25()) {
            PdfObject item = this.array.get(elementIndex);
            if (item != null) {
                PdfNumber number = item.asNumber();
                if (number != null) {
                    return number.toDouble();
                }
            }
        }

        return 0.0D;
    }

    /**
     * Arrays with fewer than two elements have no type name, so they become a `NumberItem`.
     * Otherwise the position of the name in `ConnectorShape`'s list picks one of eight subclasses,
     * in the order of the cases below.
     */
    public static Destination2 fromArray(PdfArray explicitDestination) {
        if (explicitDestination.size25() < 2) {
            return new NumberItem(explicitDestination);
        } else {
            // Element 1 holds the destination type name. A null string is rejected as an invalid
            // array, and a name with no matching case ends in `IllegalStateException`.
            String destType = explicitDestination.get(1).toString();
            if (destType == null) {
                throw new ArgumentException3("An attempt to create excplicit destination from invalid array.");
            } else {
                switch (ConnectorShape.indexOf(destType)) {
                    case 0:
                        return new XyzDestination(explicitDestination);
                    case 1:
                        return new FitDestination(explicitDestination);
                    case 2:
                        return new FitHorizontalDestination(explicitDestination);
                    case 3:
                        return new FitVerticalDestination(explicitDestination);
                    case 4:
                        return new FitRectangleDestination(explicitDestination);
                    case 5:
                        return new FitBoundingBoxDestination(explicitDestination);
                    case 6:
                        return new FitBoundingBoxHorizontalDestination(explicitDestination);
                    case 7:
                        return new FitBoundingBoxVerticalDestination(explicitDestination);
                    default:
                        throw new IllegalStateException("Unknown explicit destination type");
                }
            }
        }
    }

    /**
     * Produces `[page reference, type name, p1, p2, ...]`, with each parameter stored as a real.
     * For example, two parameters 10 and 20 give a four-element array. Null parameters add nothing
     * after the name.
     */
    private static PdfArray buildArray(Page2 page, int explicitDestinationType, double... parameters) {
        PdfArray array = new PdfArrayWrapper(page.getPageObject());
        array.add(TypeHelper.cast(page.getPageObject(), PdfReference.class));
        array.add(new PdfName(ConnectorShape.toString(explicitDestinationType)));
        int k = parameters != null ? ArrayUtil.wrap(parameters).length() : 0;

        for (int i = 0; i < k; ++i) {
            array.add(new PdfReal(parameters[i]));
        }

        return array;
    }

    private static PdfArray buildArrayFromIndex(int zeroBasedPageIndex, int explicitDestinationType, double... parameters) {
        PdfArray array = new PdfArrayWrapper(PdfContext.getInstance());
        // The first element is numeric here, unlike `buildArray`, which stores a page reference.
        // The array-reading constructor treats a numeric first element n as page index n + 1.
        array.add(new PdfReal(zeroBasedPageIndex - 1));
        array.add(new PdfName(ConnectorShape.toString(explicitDestinationType)));
        int k = parameters != null ? ArrayUtil.wrap(parameters).length() : 0;

        for (int i = 0; i < k; ++i) {
            array.add(new PdfReal(parameters[i]));
        }

        return array;
    }

    /**
     * Keeps the destination class of the caller, unlike `create`, which dispatches on the type
     * code.
     */
    protected Destination2(Page2 page, int destinationType, double... parameters) {
        this.array = buildArray(page, destinationType, parameters);
        this.page = page;
    }

    protected Destination2(int zeroBasedPageIndex, int destinationType, double... parameters) {
        this.array = buildArrayFromIndex(zeroBasedPageIndex, destinationType, parameters);
        this.page = null;
    }

    /**
     * The page passed in replaces whatever page and index the one-argument constructor resolved
     * from element 0.
     */
    Destination2(PdfArray explicitDestination, Page2 page) {
        this(explicitDestination);
        this.page = page;
        this.pageIndex = page.getPageNumber();
    }

    /**
     * Leaves `page` null and `pageIndex` 0 when element 0 is neither a number nor a dictionary of
     * type `Page` that the page tree accepts as a page.
     */
    Destination2(PdfArray explicitDestination) {
        this.array = explicitDestination;
        if (explicitDestination.get(0).asNumber() != null) {
            // A number is read as zero-based, so 0 becomes page index 1.
            this.pageIndex = explicitDestination.get(0).asNumber().toInt() + 1;
        } else if (explicitDestination.get(0).asIndirect() != null && explicitDestination.get(0).asDictionary() != null) {
            PdfDictionary2 pageDict = explicitDestination.get(0).asDictionary();
            if (pageDict.containsKey("Type")) {
                PdfObject type = pageDict.get("Type");
                if (type.asName() != null && "Page".equals(type.asName().getName())) {
                    // The indirect reference, not the dictionary, is wrapped. This lets the page
                    // tree node find its position for `getPageNumber`.
                    PageTreeNode2 posibblePageNode = new PageTreeNode2(explicitDestination.get(0).asIndirect());
                    if (posibblePageNode.isPage()) {
                        this.page = new Page2(posibblePageNode);
                        this.pageIndex = this.page.getPageNumber();
                    }
                }
            }
        }

    }

    /**
     * Going through `fromArray` means the result is the subclass matching `destinationType`, not
     * the class of the caller.
     */
    public static Destination2 create(Page2 page, int destinationType, double... parameters) {
        return fromArray(buildArray(page, destinationType, parameters));
    }

    public static Destination2 createFromIndex(int zeroBasedPageIndex, int destinationType, double... parameters) {
        return fromArray(buildArrayFromIndex(zeroBasedPageIndex, destinationType, parameters));
    }
}
