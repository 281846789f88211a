/*
 * Holds the ordered views of one 3D annotation. Views can be looked up by a 1-based position or by
 * name. Adding a view points its parent at the annotation's current owner.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;

public class ViewCollection {
    
    private EngineObjectStore document;
    
    Annotation3D2 annotation;
    
    private Document2 source;
    
    /**
     * Starts as an empty array in the constructor, and setTransform can replace it.
     */
    private PdfArray transform;
    
    private GenericList<View3D2> views;
    
    void setTransform(PdfArray transform) {
        this.transform = transform;
    }
    
    GenericList<View3D2> getViews() {
        return views;
    }
    
    ViewCollection(Document2 source, Annotation3D2 annotation) {
        this.source = source;
        this.annotation = annotation;
        this.document = TypeHelper.cast(source.getTrailer().getRoot(), EngineObjectStore.class);
        this.transform = new PdfArrayWrapper(this.document);
        this.views = new GenericList<View3D2>();
    }

    /**
     * Copies whatever owner holds at call time into the view, then appends it. Duplicates are not
     * checked.
     */
    void addView(View3D2 view) {
        view.parent = this.annotation.owner;
        this.getViews().addItem(view);
    }

    /**
     * Positions are 1-based, so num 1 returns item 0. Zero, a negative number, or size+1 throws
     * IndexOutOfRangeException.
     */
    public View3D2 getView(int num) {
        // Check input parameter.
        if (num < 1 || num > this.getViews().size())
            throw new IndexOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the views count.");

        // Return the view.
        return this.getViews().get_Item(num - 1);
    }

    /**
     * Scans in insertion order and returns the first view whose name matches. If no view matches,
     * including on an empty list, it returns null.
     */
    final View3D2 findViewByName(String name) {
        for (View3D2 view :
                this.getViews()) {
            if (StringHelper.equal(view.name, name))
                return view;
        }
        return null;
    }
}
