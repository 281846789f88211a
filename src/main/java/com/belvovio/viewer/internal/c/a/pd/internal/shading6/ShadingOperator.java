/*
 * Implements the sh content-stream operator, whose single operand names a shading resource. When
 * the renderer's output intents are enabled, applyShading looks up that name among the shading
 * resources and adds Shading, Type and PatternType keys to the resulting dictionary. It then
 * builds a color from the resources and the name, renders it through the color profile at the
 * current scale, and writes the result to the content writer. The recorded graphics are released
 * afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading6;

import com.belvovio.viewer.internal.pdf.AppearanceElement;
import com.belvovio.viewer.internal.pdf.TempFiles;
import com.belvovio.viewer.internal.pdf.operators.NameOperator3;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.Command2;
import com.belvovio.viewer.internal.c.a.pd.internal.commands.NamedNode;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.GraphicsRecorder;
import com.belvovio.viewer.internal.c.a.pd.internal.shading.Shading;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

import java.util.logging.Level;
import java.util.logging.Logger;

public class ShadingOperator extends Command2 {
    private static final Logger log = Diagnostics.createLogger(ShadingOperator.class.getName());

    /**
     * Stores the given name as the operator's one named parameter, which is the count that canRun
     * requires.
     */
    public ShadingOperator(String name) {
        super("sh", false);
        addParameter(new NamedNode("name", TypeHelper.cast(new PdfName(name), PdfObject.class)));
    }

    /**
     * Leaves the parameter list empty, so canRun returns false while no parameter has been added.
     */
    public ShadingOperator() {
        super("sh", false);
    }

    @Override
    protected boolean canRun() {
        // Exactly one operand is accepted; with zero, or with two or more, the operator does not
        // run.
        return getParameterCount() == 1;
    }

    @Override
    protected void applyShading(PdfPageRenderer renderer) {
        // With output intents disabled the method does nothing at all.
        if (renderer.getOutputIntents().isEnabled()) {
            ColorConverter2 converter = PdfObjectFactory.createColorConverter(512);
            PdfArray arr = PdfObjectFactory.createArray((EngineObjectStore) renderer.getResources());
            // Copies every parameter value into the array; under canRun's one-parameter rule the
            // array holds only the shading name, at index 0.
            for (int i = 0; i < getParameterCount(); i++) {
                arr.add(getParameter(i).getValue());
            }
            // Wrap the referenced shading into a shading pattern dictionary
            PdfDictionary2 shading = renderer.getResources().getShadingResources().get(arr.get(0).toString()).asDictionary();
            // The same resource lookup is repeated here, so the value stored under Shading comes
            // from the same entry as the dictionary being modified.
            shading.put("Shading", renderer.getResources().getShadingResources().get(arr.get(0).toString()));
            shading.put("Type", new PdfName("Pattern"));
            shading.put("PatternType", new PdfReal(2.0));
            // Called after the pattern keys are added, and given the same resources and name
            // array.
            Color2 color = PdfObjectFactory.createColor(renderer.getResources(), arr, converter);
            // The profile's renderer for the current graphics state and color is cast to Shading
            // and rendered at the content writer's current transform scale.
            GraphicsRecorder graphics = ((Shading) renderer.getColorProfile().createRenderer(renderer.getContentWriter().getState(), color, converter, renderer)).render(renderer.getContentWriter(), renderer.getContentWriter().getTransform().getScale(), false);
            try {
                long nativeMemoryUsage = 0;
                renderer.getContentWriter().write(graphics);
            } catch (OutOfMemoryError ex) {
                log.log(Level.INFO, "Exception occur", ex);
                graphics.disposeAll();
                if (!TempFiles.isTracking()) {
                    throw ex;
                }
            } finally {
                // Runs on every exit path, including a rethrown error, so the recorded graphics
                // are released after each attempt to write.
                graphics.disposeAll();
            }
        }
    }
    /**
     * Wraps this operator and its index in a NameOperator3 element.
     */
    @Override
    public AppearanceElement createView(int index) {
        return new NameOperator3(index, this);
    }
}
