/*
 * Holds View3D objects built from a PDF array of view entries, together with the scene and the
 * document's object store. The three-argument constructor wraps each array element in a View3D in
 * array order. The two-argument constructor starts with an empty list and a new, empty
 * PdfArrayWrapper in the document's store.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

import java.util.Iterator;

public class ViewList3D {
    private EngineObjectStore documentDictionary;
    View3D2 scene;
    private PdfArray views;
    private GenericList<View3D> viewList;
    private Document2 page;

    ViewList3D(Document2 page, View3D2 scene, PdfArray views) {
        this.page = page;
        this.scene = scene;
        this.documentDictionary = TypeHelper.cast(page.getTrailer().getStore(), EngineObjectStore.class);
        this.views = views;
        this.viewList = new GenericList();
        // An empty array leaves viewList empty; otherwise each element is converted with
        // asDictionary before it is passed to View3D.
        if (this.views.size25() != 0) {
            Iterator iterator = this.views.iterator();

            while(iterator.hasNext()) {
                PdfObject viewObject = (PdfObject)iterator.next();
                this.viewList.addItem(new View3D(viewObject.asDictionary()));
            }
        }
    }

    ViewList3D(Document2 page, View3D2 scene) {
        this.page = page;
        this.scene = scene;
        this.documentDictionary = TypeHelper.cast(page.getTrailer().getStore(), EngineObjectStore.class);
        this.views = new PdfArrayWrapper(this.documentDictionary);
        this.viewList = new GenericList();
    }
}
