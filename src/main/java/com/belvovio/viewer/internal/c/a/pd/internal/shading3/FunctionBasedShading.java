/*
 * Function-based shading kept as a plain dictionary rather than a stream. The creating constructor
 * checks the color space and optional background the same way BaseShading does. It then stores one
 * function directly or several as an array, accepting function types 1 and 2. Getters look entries
 * up lazily and cache them, and the color space is resolved through ResourceCache with the owning
 * store. Reading Function back from a wrapped source is stricter than construction and accepts
 * only type 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.Rectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cache3.ResourceCache;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

public class FunctionBasedShading extends PdfDictionary implements Shading {

    public FunctionBasedShading(PdfDictionary2 source) {
        super(source);
    }

    public FunctionBasedShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background, PdfFunction[] functions) {
        super(store);
        if (colorSpace == null)
            throw new ArgumentNullException2("colorSpace");
        // The background component count must equal the color space limit, or construction fails
        // before any entry is stored.
        if (background != null && colorSpace.getLimit() != background.getComponentCount())
            throw new ArgumentException3("Invalid background");

        store("ColorSpace", colorSpace.getSource());
        if (background != null) {
            store("Background", PdfObjectFactory.createArray(store, background.getComponents()));
        }
        // The given array becomes the cache, so getFunctions returns it without rereading the
        // dictionary.
        this.functions = functions;
        if (this.functions.length == 1) {
            // && binds tighter than ||, so this reads as null or (type is neither 1 nor 2); for
            // example, a type 3 function throws.
            if (this.functions[0] == null || this.functions[0].getFunctionType() != 1 && this.functions[0].getFunctionType() != 2) {
                throw new ArgumentException3("Invalid function");
            }
            store("Function", this.functions[0]);
        } else {
            // Counts other than one, including zero, are stored as an array; unlike
            // FreeFormShading, the output count is not checked here.
            PdfArray functionsArray = PdfObjectFactory.createArray(store);
            for (PdfFunction function : this.functions) {
                if (function == null || function.getFunctionType() != 1 && function.getFunctionType() != 2) {
                    throw new ArgumentException3("Invalid function");
                }
                functionsArray.add(function);
            }
            store("Function", functionsArray);
        }
    }

    @Override
    public int getShadingType() {
        return lookupValue("ShadingType").toNumber().intValue();
    }

    private ColorConverter2 colorSpace;

    @Override
    public ColorConverter2 getColorSpace() {
        if (colorSpace == null) {
            PdfObject colorSpaceObject = lookupValue("ColorSpace");
            // Unlike BaseShading, which builds the color space from the entry directly, resolution
            // goes through ResourceCache, passing the store and the raw entry.
            colorSpace = ResourceCache.getOrCreate(getObjectStore(), colorSpaceObject);
        }
        return colorSpace;
    }

    private Color2 background;

    @Override
    public Color2 getBackground() {
        // An absent Background leaves the field null, so each call rechecks the key and returns
        // null.
        if (background == null && containsKey("Background")) {
            background = PdfObjectFactory.createColor(lookupValue("Background").asArray(), getColorSpace());
        }
        return background;
    }

    private Rectangle bbox;

    @Override
    public Rectangle getBBox() {
        if (bbox == null && containsKey("BBox")) {
            bbox = PdfObjectFactory.createRectangle(lookupValue("BBox").asArray());
        }
        return bbox;
    }

    @Override
    public PdfBoolean getAntiAlias() {
        if (containsKey("AntiAlias")) {
            return lookupValue("AntiAlias").asBoolean();
        }
        // An absent AntiAlias yields a new false value on each call.
        return PdfObjectFactory.createBoolean(false);
    }

    private PdfFunction[] functions;

    public PdfFunction[] getFunctions() {
        // There is no containsKey guard, so the result of lookupValue decides: null throws
        // InvalidOperationException2.
        if (functions == null) {
            PdfObject functionsObject = lookupValue("Function");
            if (functionsObject == null)
                throw new InvalidOperationException2("Function is required.");

            if (functionsObject.isArray()) {
                PdfArray functionsArray = functionsObject.asArray();
                functions = new PdfFunction[functionsArray.size25()];
                for (int i = 0; i < functionsArray.size25(); i++) {
                    // Array elements are converted through their references, and each must be type
                    // 1 with one output.
                    functions[i] = PdfObjectFactory.createPdfFunction(functionsArray.get(i).asReference());
                    if (functions[i].getFunctionType() != 1 || functions[i].getOutputCount() != 1) {
                        throw new InvalidOperationException2("Invalid function.");
                    }
                }
            } else if (functionsObject.isDictionary() || functionsObject.isStream()) {
                PdfReference functionReference = functionsObject.asReference();
                // A direct (unreferenced) function object gets a reference created for it
                if (functionReference == null)
                    functionReference = PdfObjectFactory.createFunction(functionsObject.getStore(), functionsObject.getStore().getOwner().getHost(), 0, functionsObject);

                functions = new PdfFunction[1];
                functions[0] = PdfObjectFactory.createPdfFunction(functionReference);
                // Only type 1 is accepted on read, although the constructor also allows type 2.
                if (functions[0].getFunctionType() != 1)
                    throw new InvalidOperationException2("Invalid function.");
            } else
                throw new UnsupportedOperationException("Unknown type of function");
        }
        return functions;
    }

}
