/*
 * Links a 3D annotation to its 3D dictionary (3DD) and builds view objects from it. The
 * constructor wraps 3DD in an Annotation3D2 content holder and, when 3DV is a dictionary, sets the
 * owner's scene from it. It then fills the view collection from the VA array of 3DD. Last, a 3DV
 * given as a string or number replaces the scene with a view looked up in that collection.
 * deleteObject deletes the 3D dictionary only when its index map has a single entry; otherwise it
 * removes only this annotation's entry.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

public class Model3DBinding {
    private EngineObjectStore document;
    Annotation3D2 content;
    private Annotation3D owner;
    /**
     * renderState and resourceInfo are copied from the initial scene only when 3DV is a
     * dictionary; otherwise they stay null.
     */
    private LightingScheme renderState;
    private RenderMode2 resourceInfo;
    boolean isDefault = false;

    final Annotation3D getOwner() {
        return this.owner;
    }

    final void setOwner(Annotation3D owner) {
        this.owner = owner;
    }

    public ViewCollection getViews() {
        return this.content.views;
    }

    /**
     * Returns null when no owner is set.
     */
    final View3D2 getScene() {
        if (this.getOwner() == null) {
            return null;
        } else {
            return this.getOwner().scene;
        }
    }

    Model3DBinding(PdfReference annotationRef, Document2 document, Annotation3D owner) {
        this.document = TypeHelper.cast(document.getTrailer().getStore(), EngineObjectStore.class);
        this.setOwner(owner);
        PdfObject dictionary3D = annotationRef.getObject().asDictionary().getOrDefault("3DD");
        dictionary3D.asReference().getObjectNumber();
        this.content = new Annotation3D2(document, dictionary3D);
        this.content.owner = this;
        PdfObject view3D = owner.getDictionary().getOrDefault("3DV");
        if (view3D != null && view3D.asDictionary() != null) {
            owner.scene = new View3D2(view3D.asDictionary(), document, this, true);
            // The reference is kept only for a view stored indirectly; a direct dictionary leaves
            // page unset.
            if (view3D.isReference())
                owner.scene.page = view3D.asReference();
            this.resourceInfo = owner.scene.getRenderMode();
            this.renderState = owner.scene.getLightingScheme();
        }

        PdfArray viewArray;
        int i;
        if (dictionary3D.asDictionary().containsKey("VA") && dictionary3D.asDictionary().getOrDefault("VA").asArray() != null) {
            viewArray = dictionary3D.asDictionary().getOrDefault("VA").asArray();
            // The raw VA array is passed to setTransform before the individual views are added in
            // array order.
            this.getViews().setTransform(viewArray);

            for (i = 0; i < viewArray.size25(); i++) {
                PdfObject viewObject = viewArray.get(i);
                View3D2 view = new View3D2(viewObject, document, this);
                if (viewObject.isReference())
                    view.page = viewObject.asReference();
                this.getViews().addView(view);
            }
        }

        // A string 3DV selects a view by name. A numeric 3DV is passed to getView plus one, so 0
        // asks for getView(1). Either lookup replaces the scene assigned above.
        if (view3D != null && this.getViews() != null && this.getViews().getViews() != null) {
            if (view3D.asString() != null) {
                owner.scene = this.getViews().findViewByName(view3D.asString().getStringValue());
            }

            if (view3D.asNumber() != null) {
                i = view3D.asNumber().toInt();
                owner.scene = this.getViews().getView(i + 1);
            }
        }

    }

    void deleteObject() {
        // A single entry in the index map is taken as this annotation's own, so the 3D dictionary
        // object is deleted from its store. With more entries, only the entry keyed by this
        // annotation's object number is removed, and the other annotations keep the dictionary.
        if (this.content.indexMap.size() == 1) {
            PdfReference reference = this.content.annotationDict.getOwner();
            reference.getStore().deleteObject(reference);
        } else {
            this.content.indexMap.removeItemByKey(this.getOwner().getAnnotationObject().getObjectNumber());
        }
    }



}
