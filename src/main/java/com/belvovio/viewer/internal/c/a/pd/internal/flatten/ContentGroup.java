/*
 * Holds a run of path-drawing operators together with the graphics state in effect when they were
 * drawn, and redraws it at a new vertical position on another page. The constructor computes the
 * group's bounding box from move-to, line-to and rectangle points, mapped through that state's
 * matrix. Layout writes the state operators, then one matrix whose vertical translation puts the
 * bottom of the box at the target top, then the drawing operators. All of this is wrapped in a
 * save/restore pair. Graphics-state and color-space names are copied from the source page's
 * resources into the target page's resources, and renamed when the name is already taken by a
 * different resource.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flatten;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.Matrix2;
import com.belvovio.viewer.internal.pdf.Page2;
import com.belvovio.viewer.internal.pdf.PageResources;
import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.pdf.Rectangle3;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;
import com.belvovio.viewer.internal.pdf.operators.LineToOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator;
import com.belvovio.viewer.internal.pdf.operators.NameOperator2;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.MoveToOperator;
import com.belvovio.viewer.internal.pdf.operators.RectangleOperator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Iterator;

public class ContentGroup extends LayoutItem {
    /**
     * Running minimum and maximum of the path points, in untransformed coordinates; meaningful
     * only once hasBounds is true.
     */
    private double minX = 0, minY = 0, maxX = 0, maxY = 0;
    /**
     * False until the first point is seen. The first point sets all four limits instead of being
     * compared with the zero start values.
     */
    private boolean hasBounds = false;
    GenericList<AppearanceElement> contents;

    /**
     * The bounds are computed here, so getExtent returns a value right after construction.
     */
    public ContentGroup(ElementCollector owner, GenericList<AppearanceElement> contents, GraphicsState state) {
        super(owner);
        this.contents = contents;
        this.owner3 = state;
        computeBounds();
    }

    private GraphicsState owner3;
    /**
     * Null until computeBounds runs; the null check makes later calls do nothing.
     */
    private Rectangle3 bounds8 = null;

    // Bounding box of the path points, mapped through the graphics state.
    private void computeBounds() {
        if (this.bounds8 != null) return;

        for (AppearanceElement element : this.contents) {
            // Only move-to, line-to and rectangle operators add points. Curves and other operators
            // do not widen the box.
            if (TypeHelper.isInstance(element, MoveToOperator.class)) {
                extendBounds(TypeHelper.cast(element, MoveToOperator.class).getX(), TypeHelper.cast(element, MoveToOperator.class).getY());
            }

            if (TypeHelper.isInstance(element, LineToOperator.class)) {
                extendBounds(TypeHelper.cast(element, LineToOperator.class).getX(),
                        TypeHelper.cast(element, LineToOperator.class).getY());
            }

            if (TypeHelper.isInstance(element, RectangleOperator.class)) {
                RectangleOperator rect = TypeHelper.cast(element, RectangleOperator.class);
                extendBounds(rect.getX(), rect.getY());
                // Both opposite corners are added, so a negative width or height still gives
                // correct limits. Example: x 10, y 20, w 30, h -5 adds (10,20) and (40,15), giving
                // min (10,15) and max (40,20).
                extendBounds(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight());
            }

        }

        // With no path points this stays (0,0,0,0) before transforming.
        this.bounds8 = new Rectangle3(minX, minY, maxX, maxY);
        // The box is mapped into page space by the graphics state's matrix. layout uses its
        // lower-left y to work out the vertical shift.
        this.bounds8 = this.owner3.getState().transformRect(this.bounds8);
    }

    private void extendBounds(double x, double y) {
        // Each limit only grows outward. Example: after (5,5), the point (2,9) gives min (2,5) and
        // max (5,9).
        if (!this.hasBounds || x < this.minX) this.minX = x;
        if (!this.hasBounds || y < this.minY) this.minY = y;
        if (!this.hasBounds || x > this.maxX) this.maxX = x;
        if (!this.hasBounds || y > this.maxY) this.maxY = y;
        this.hasBounds = true;
    }

    @Override
    public Rectangle3 getExtent() {
        return this.bounds8;
    }

    // Two resource dictionaries are the same when they have the same keys with equal textual values.
    private static boolean sameResources(PdfDictionary2 first, PdfDictionary2 second) {
        // The do/while(false) block lets each case set Result and break to one return. The key
        // loop returns directly instead.
        boolean Result;
        do {
            // Null on either side counts as different, even when both are null.
            if (first == null || second == null) {
                Result = false;
                break;
            }

            if (first == second) {
                Result = true;
                break;
            }

            // Equal entry counts plus every key of the first being present in the second means
            // both have the same key set.
            if (first.getEntries().size() != second.getEntries().size()) {
                Result = false;
                break;
            }

            for (String key : first.getEntries()) {
                if (!second.containsKey(key)) {
                    Result = false;
                    return Result;
                }

                PdfObject firstValue = first.get(key);
                PdfObject secondValue = second.get(key);
                // Values are compared by their string form, not structurally.
                if (!StringHelper.equals(firstValue.toString(), secondValue.toString())) {
                    Result = false;
                    return Result;
                }
            }

            Result = true;
            break;

        } while (false);

        return Result;
    }

    /**
     * Returns the target page's resource sub-dictionary of the given type, such as ExtGState. If
     * the type is missing, it first creates an empty one as a new indirect object with the next
     * free object number.
     */
    static PdfDictionary2 getResourceDict(Page2 page, String type) {
        PdfDictionary2 dict;
        if (!PdfFactory.getResourceDictionary(page.getResources()).containsKey(type)) {
            dict = new PdfDictionary(TypeHelper.cast(PdfFactory.getResourceDictionary(page.getResources()), EngineObjectStore.class));
            PdfFactory.getResourceDictionary(page.getResources()).set(type, new IndirectObject(PdfFactory.getResourceDictionary(page.getResources()),
                    PdfFactory.getResourceDictionary(page.getResources()).getObjectCounter().nextNumber(), 0, dict));
        } else {
            dict = PdfFactory.getResourceDictionary(page.getResources()).get(type).asDictionary();
        }

        return dict;
    }

    public static String addResource(Page2 page, String name, String resourceType, String prefix,
                                    PageResources sourceResources) {
        return addResource(page, name, resourceType, prefix, sourceResources, false);
    }

    /**
     * Copies the named resource of the given type from sourceResources into the page's resources
     * and returns the name that operators on that page must use. The name may be the original one,
     * an existing equal entry's name, or a fresh prefix-plus-number name.
     */
    public static String addResource(Page2 page, String name, String resourceType, String prefix,
                                     PageResources sourceResources, boolean simplifyNames) {
        // When the source has no dictionary of this type, or no entry with this name, the name is
        // returned unchanged and nothing is copied.
        PdfObject sourceEntry = PdfFactory.getResourceDictionary(sourceResources).getOrDefault(resourceType);
        PdfDictionary2 sourceDict = null;

        if (sourceEntry != null) {
            sourceDict = sourceEntry.asDictionary();
        }

        if (sourceDict == null) {
            return name;
        }

        PdfObject resource = sourceDict.get(name);
        if (resource == null) {
            return name;
        }
        String targetName = name;
        PdfDictionary2 targetDict = getResourceDict(page, resourceType);


        // A name clash is resolved only when the target already uses the name. A free name is kept
        // as it is.
        if (targetDict.containsKey(targetName)) {

            // Equal content under the same name is reused without adding a new entry.
            if (sameResources(targetDict.get(targetName).asDictionary(), resource.asDictionary()))
                return targetName;

            // With simplifyNames, any target entry with equal content is reused under its own key,
            // so duplicates are not stored under new names.
            if (simplifyNames) {
                Iterator iterator = targetDict.iterator();
                while (iterator.hasNext()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) iterator.next();
                    if (sameResources(((PdfObject) entry.getValue()).asDictionary(), resource.asDictionary()))
                        return (String) entry.getKey();
                }
            }

            // Picks the smallest unused number. Example: with GS1 and GS2 taken, prefix GS gives
            // GS3.
            int i = 1;
            while (targetDict.containsKey(StringHelper.concat(prefix, IntParser.toString(i))))
                i++;

            targetName = StringHelper.concat(prefix, IntParser.toString(i));
        }

        // The resource is fetched through the target document's object table before it is stored
        // in the page's dictionary.
        targetDict.set(targetName, page.getDocument().getPdfObjects().getObject(resource));
        return targetName;
    }

    /**
     * Resources are read from the collector's source page and written into the page passed in,
     * which is where the content is laid out.
     */
    private String addGState(Page2 page, String name) {
        return addResource(page, name, "ExtGState", "GS", this.getOwner().getPage().getResources());
    }

    private String addColorSpace(Page2 page, String name) {
        return addResource(page, name, "ColorSpace", "CS", this.getOwner().getPage().getResources());
    }

    // Copies operators to the page, skipping state save/restore and matrix changes
    // and renaming referenced resources where needed.
    private void writeOperators(Page2 page, Enumerable<AppearanceElement> contents) {
        // Save, restore and matrix operators are dropped because layout writes its own save,
        // restore and combined matrix around the group. Resource-using operators are rewritten
        // with the name returned by addResource, and every other operator is copied unchanged.
        for (AppearanceElement element : contents) {
            if (TypeHelper.isInstance(element, SaveStateOperator.class)) {
                continue;
            } else if (TypeHelper.isInstance(element, RestoreStateOperator.class)) {
                continue;
            } else if (TypeHelper.isInstance(element, ConcatenateMatrix.class)) {
                continue;
            } else if (TypeHelper.isInstance(element, SetGraphicsStateOperator.class)) {
                String s = addGState(page, TypeHelper.cast(element, SetGraphicsStateOperator.class).getName());
                page.getContentWriter().write(new SetGraphicsStateOperator(s));
            } else if (TypeHelper.isInstance(element, NameOperator.class)) {
                String s = addColorSpace(page, TypeHelper.cast(element, NameOperator.class).getName());
                page.getContentWriter().write(PdfFactory.newNameOperator(s));
            } else if (TypeHelper.isInstance(element, NameOperator2.class)) {
                String s = addColorSpace(page, TypeHelper.cast(element, NameOperator2.class).getName());
                page.getContentWriter().write(PdfFactory.newNameOperator2(s));
            } else {
                page.getContentWriter().write(element);
            }
        }
    }

    /**
     * The two passes share one save/restore pair, so nothing set here carries over to later
     * content on the page.
     */
    @Override
    protected void layout(Page2 page, double yTop) {
        page.getContentWriter().write(new SaveStateOperator());
        // Writes the state's operators first, so the group draws with the same settings it had on
        // the source page.
        writeOperators(page, this.owner3.toList());

        // Only the vertical translation changes: f plus yTop minus the box's lower-left y.
        // Example: f 100, box bottom 150, yTop 400 gives f 350, a shift of 250 that puts the
        // bottom at 400.
        page.getContentWriter().write(new ConcatenateMatrix(new Matrix2(this.owner3.getState().getA(), this.owner3.getState().getB(),
                this.owner3.getState().getC(), this.owner3.getState().getD(), this.owner3.getState().getE(),
                this.owner3.getState().getF() + yTop - this.bounds8.getLowerLeftY())));
        writeOperators(page, contents);
        page.getContentWriter().write(new RestoreStateOperator());
    }
}
