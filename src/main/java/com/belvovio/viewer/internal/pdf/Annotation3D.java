/*
 * Represents a 3D annotation whose normal ("N") appearance stream holds XObject resources, and
 * ties it to a Model3DBinding that reads the 3D data and views. The constructor creates the
 * binding first, which may set the scene field. It then picks a stream: with exactly one XObject
 * it attaches a new memory stream to that XObject; otherwise it takes the stream of the XObject
 * named by the first Do operator. onReset deletes the appearance's XObjects, the appearance object
 * and the binding's objects, while removeModel only clears the XObjects and the appearance
 * dictionary.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

public final class Annotation3D extends Annotation2 {
    private AppearanceStream formStream;
    View3D2 scene;
    private EngineObjectStore documentDictionary;
    private Model3DBinding binding;
    int index = 1;
    private Stream stream;

    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.PDF3D;
    }

    @Override
    void onReset() {
        // Deletion runs in this order: the XObject resources, then the appearance object through
        // its own store, then the 3D dictionary through the binding, which keeps the dictionary
        // when its index map holds more than one entry.
        PdfReference reference = this.getNormalAppearanceStream().indirect;
        getNormalAppearanceStream().getResources().getXObjects().delete();
        reference.getStore().deleteObject(reference);
        binding.deleteObject();
    }

    /**
     * Remove model from Annotation3D.
     */
    public void removeModel()
    {
        // The N appearance is cached in formStream, and its XObjects are deleted only when there
        // are some; the appearance dictionary is cleared whether or not an N stream exists.
        formStream = getAppearance().getAppearanceStream("N");
        if (formStream != null && formStream.getResources().getXObjects().size() != 0) {
            formStream.getResources().getXObjects().delete();
        }

        getAppearance().clear();
    }

    Annotation3D(PdfReference annotationRef, Document2 document) {
        super(annotationRef, document);
        this.documentDictionary = TypeHelper.cast(this.document.getTrailer().getStore(), EngineObjectStore.class);
        // The binding is built before the stream lookup, and its constructor may assign this
        // annotation's scene from the 3DV entry.
        this.binding = new Model3DBinding(annotationRef, document, this);
        this.binding.setOwner(this);
        if (getAppearance().containsKey("N")) {
            if (getNormalAppearanceStream() != null) {
                if (getNormalAppearanceStream().getResources().getXObjects().size() == 1) {
                    this.stream = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2();
                    getNormalAppearanceStream().getResources().getXObjects().getItem(1).setStream(this.stream);
                } else if (getNormalAppearanceStream().getResources().getXObjects().size() != 0) {
                    // With several XObjects, the operand of the first Do operator names the
                    // XObject that is drawn; if more than one XObject matches that name, the loop
                    // keeps the last one.
                    String s = getNormalAppearanceStream().getContents().getOperators().get("Do").get(0).getValue().toString();
                    for (int i = 0; i < getNormalAppearanceStream().getResources().getXObjects().size(); i++) {
                        if (StringHelper.equal(getNormalAppearanceStream().getResources().getXObjects().getItem(i).getName(), s)) {
                            this.stream = getNormalAppearanceStream().getResources().getXObjects().getItem(i).resourceObject.getActiveAccessor().toStream();
                        }
                    }
                }
            }
        }
    }

}
