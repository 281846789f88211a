package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.pdf.operators.InvokeXObject;
import com.belvovio.viewer.internal.pdf.operators.RestoreStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SaveStateOperator;
import com.belvovio.viewer.internal.pdf.operators.SetGraphicsStateOperator;
import com.belvovio.viewer.internal.pdf.operators.ConcatenateMatrix;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Logger;

/**
 * Represents image annotation.
 */
public final class ImageStampAnnotation extends MarkupAnnotation {
    private static final Logger LOGGER = Diagnostics.createLogger(ImageStampAnnotation.class.getName());
    /**
     * The stream is read into the appearance resources only once. stampImage then caches the
     * result for later rebuilds.
     */
    private InputStream imageStream = null;
    private XImage stampImage = null;

    /**
     * Gets the type of the annotation.
     *
     * @return The type of the annotation.
     */
    @Override
    public AnnotationType getAnnotationType() {
        return AnnotationType.Stamp;
    }

    /**
     * Initializes a new instance of the {@link ImageStampAnnotation} class.
     *
     * @param objectRef Object reference.
     * @param page      Instance of {@link Document2} class.
     */
    ImageStampAnnotation(PdfReference objectRef, Document2 page) {
        super(objectRef, page);
    }

    /**
     * Determines whether the appearance stream must be created.
     *
     * @return {@code true} if the appearance stream must be created; otherwise, {@code false}.
     */
    @Override
    boolean isAppearanceRequired() {
        // The appearance is rebuilt every time, unlike the square and strike-out annotations,
        // which rebuild only while regenerating.
        return true;
    }

    /**
     * Creates the appearance operators.
     *
     * @param appearanceKey The appearance key.
     * @param annotation    The annotation.
     * @return List of {@link AppearanceElement}.
     */
    GenericList<AppearanceElement> createOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase annotation) {
        GenericList<AppearanceElement> operations = new GenericList<AppearanceElement>();
        operations.addItem(new SaveStateOperator());
        // "TransGs" must match the key registered in buildAppearance, or the opacity state is not
        // found.
        operations.addItem(new SetGraphicsStateOperator("TransGs"));
        // Without a loaded image, the stream holds only the state operators and draws nothing.
        if (this.stampImage != null) {
            // Image XObjects paint into the unit square. Scaling by the image width and height
            // makes the image fill the bounding box set in buildAppearance.
            operations.addItem(new ConcatenateMatrix(this.stampImage.getWidth(), 0, 0, this.stampImage.getHeight(), 0, 0));
            operations.addItem(new InvokeXObject(this.stampImage.getName()));
        }
        operations.addItem(new RestoreStateOperator());
        return operations;
    }

    /**
     * Builds the appearance stream definitions.
     *
     * @param appearanceKey The appearance key.
     * @param annotation    The annotation.
     * @return The instance of the {@link AppearanceStream} class.
     */
    @Override
    AppearanceStream buildAppearance(String appearanceKey, AnnotationBase annotation) {
        AppearanceStream appearance = super.buildAppearance(appearanceKey, annotation);

        // With an image, the bounding box becomes the image size at the origin with an identity
        // matrix. Without a stream, the bounding box and matrix from the base class are kept.
        if (this.imageStream != null) {
            if (this.stampImage == null) {
                String name = appearance.getResources().getImages().addImage(this.imageStream);
                this.stampImage = appearance.getResources().getImages().getImage(name);
            }
            appearance.setMatrix(new Matrix2());
            appearance.setBBox(new Rectangle3(0, 0, this.stampImage.getWidth(), this.stampImage.getHeight()));
        }

        EngineObjectStore store = (EngineObjectStore) TypeHelper.cast(this.getDictionary(), EngineObjectStore.class);

        // Despite its name, this dictionary is the ExtGState map, with the single entry TransGs.
        // CA and ca both take the same opacity, so strokes and fills fade equally.
        PdfDictionary resources = new PdfDictionary(store);
        PdfDictionary extGState = new PdfDictionary(store);
        extGState.put("Type", new PdfName("ExtGState"));
        extGState.put("CA", new PdfReal(this.getOpacity()));
        extGState.put("ca", new PdfReal(this.getOpacity()));
        resources.put("TransGs", extGState);

        // This replaces any ExtGState map the base class put into the appearance resources.
        appearance.getResources().dictionary.put("ExtGState", resources);
        return appearance;
    }

    /**
     * Creates the appearance operators.
     *
     * @param appearanceKey The appearance key.
     * @param annotation    The annotation.
     * @return List of {@link AppearanceElement}.
     */
    @SuppressWarnings("rawtypes")
    @Override
    List createAppearanceOperators(AnnotationBase.AppearanceKey appearanceKey, AnnotationBase annotation) {
        return createOperators(appearanceKey, annotation);
    }
}
