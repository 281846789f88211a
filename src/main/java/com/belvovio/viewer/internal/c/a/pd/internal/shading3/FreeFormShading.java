/*
 * Builds or reads a free-form mesh shading whose vertex data lives in the stream body.
 * Constructors chain from a single function to an array of functions to the data-only form. That
 * form calls BaseShading, validates the bit widths, writes the dictionary entries including
 * ShadingType 4, and encodes the data into the stream, so the function checks run only after
 * everything else is stored. Getters return the values given at construction or, for a wrapped
 * source, look them up once and cache them, throwing InvalidOperationException2 when a required
 * entry converts to null.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;

public final class FreeFormShading extends BaseShading {

    public FreeFormShading(Array2 source) {
        super(source);
    }

    public FreeFormShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background,
                           PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag,
                           PdfArray decode, PdfFunction function, byte[] data) {
        // The single function becomes a one-element array, so it takes the length-one path below
        // and is stored directly rather than as an array.
        this(store, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, new PdfFunction[]{function}, data);
    }

    public FreeFormShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background,
                           PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag,
                           PdfArray decode, PdfFunction[] functions, byte[] data) {
        // Runs first, so the bit widths, Decode and the encoded stream are already stored before
        // functions is checked for null.
        this(store, colorSpace, background, bitsPerCoordinate, bitsPerComponent, bitsPerFlag, decode, data);

        if (functions == null)
            throw new ArgumentNullException2("functions");

        this.functions = functions;
        // Exactly one function is stored as the Function entry itself; any other count, including
        // zero, is stored as an array, which is empty for zero.
        if (this.functions.length == 1) {
            if (this.functions[0] == null || this.functions[0].getFunctionType() != 1) {
                throw new ArgumentException3("Invalid function");
            }
            store("Function", this.functions[0]);
        } else {
            PdfArray functionsArray = PdfObjectFactory.createArray(store);
            for (PdfFunction function : this.functions) {
                // In the array form every function must be type 1 with one output; the
                // single-function form checks only the type.
                if (function == null || function.getFunctionType() != 1 || function.getOutputCount() != 1) {
                    throw new ArgumentException3("Invalid function");
                }
                functionsArray.add(function);
            }
            store("Function", functionsArray);
        }
    }

    public FreeFormShading(EngineObjectStore store, ColorConverter2 colorSpace, Color2 background,
                           PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber bitsPerFlag,
                           PdfArray decode, byte[] data) {
        super(store, colorSpace, background);

        if (bitsPerCoordinate == null)
            throw new ArgumentNullException2("bitsPerCoordinate");
        if (bitsPerComponent == null)
            throw new ArgumentNullException2("bitsPerComponent");
        if (bitsPerFlag == null)
            throw new ArgumentNullException2("bitsPerFlag");
        if (decode == null)
            throw new ArgumentNullException2("decode");
        if (data == null)
            throw new ArgumentNullException2("data");

        int bpc = bitsPerCoordinate.intValue();
        // Coordinate and component widths allow 1, 2, 4, 8, 12 or 16 bits; for example, 3 or 32
        // throws. The variable bpc is reused for each of the three checks.
        if (bpc != 1 && bpc != 2 && bpc != 4 && bpc != 8 && bpc != 12 && bpc != 16)
            throw new ArgumentException3("bitsPerCoordinate");

        bpc = bitsPerComponent.intValue();
        if (bpc != 1 && bpc != 2 && bpc != 4 && bpc != 8 && bpc != 12 && bpc != 16)
            throw new ArgumentException3("bitsPerComponent");

        bpc = bitsPerFlag.intValue();
        // Flag widths are narrower: only 2, 4 or 8.
        if (bpc != 2 && bpc != 4 && bpc != 8)
            throw new ArgumentException3("bitsPerFlag");

        // Seeding the cache fields lets the getters return these objects without a dictionary
        // lookup.
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.bitsPerFlag = bitsPerFlag;
        this.decode = decode;

        store("ShadingType", PdfObjectFactory.createInteger(4));
        store("BitsPerCoordinate", bitsPerCoordinate);
        store("BitsPerComponent", bitsPerComponent);
        store("BitsPerFlag", bitsPerFlag);
        store("Decode", decode);

        // Encode the mesh data and attach it as this stream's filtered content
        StreamFilter filter = FilterFactory.createFilter(2);
        Codec codec = CodecFactory.createFilter(2);
        // The whole data array is encoded in memory first, and the result is wrapped in a memory
        // stream before being applied through the active accessor.
        getActiveAccessor().applyFilter(filter, this, new MemoryStream2(codec.encode(data)));
    }

    private PdfNumber bitsPerCoordinate;

    public PdfNumber getBitsPerCoordinate() {
        // Looked up once and cached; a null conversion throws rather than being cached, so a later
        // call tries the lookup again. The other required getters follow the same pattern.
        if (bitsPerCoordinate == null) {
            bitsPerCoordinate = lookupValue("BitsPerCoordinate").toNumber();
            if (bitsPerCoordinate == null)
                throw new InvalidOperationException2("BitsPerCoordinate is required.");
        }
        return bitsPerCoordinate;
    }

    private PdfNumber bitsPerComponent;

    public PdfNumber getBitsPerComponent() {
        if (bitsPerComponent == null) {
            bitsPerComponent = lookupValue("BitsPerComponent").toNumber();
            if (bitsPerComponent == null)
                throw new InvalidOperationException2("BitsPerComponent is required.");
        }
        return bitsPerComponent;
    }

    private PdfNumber bitsPerFlag;

    public PdfNumber getBitsPerFlag() {
        if (bitsPerFlag == null) {
            bitsPerFlag = lookupValue("BitsPerFlag").toNumber();
            if (bitsPerFlag == null)
                throw new InvalidOperationException2("BitsPerFlag is required.");
        }
        return bitsPerFlag;
    }

    private PdfArray decode;

    public PdfArray getDecode() {
        if (decode == null) {
            // Decode must convert to an array; a null result is reported as a missing entry.
            decode = lookupValue("Decode").asArray();
            if (decode == null)
                throw new InvalidOperationException2("Decode is required.");
        }
        return decode;
    }

    private PdfFunction[] functions;

    public PdfFunction[] getFunctions() {
        // Parsing happens only when Function is present and nothing is cached; an absent entry
        // falls to the last branch and yields an empty array.
        if (functions == null && containsKey("Function")) {
            PdfObject functionsObject = lookupValue("Function");
            if (functionsObject == null)
                throw new InvalidOperationException2("Function is required.");

            if (functionsObject.isArray()) {
                PdfArray functionsArray = functionsObject.asArray();
                functions = new PdfFunction[functionsArray.size25()];
                for (int i = 0; i < functionsArray.size25(); i++) {
                    // Each array element is converted through its reference, and every element
                    // must be type 1 with exactly one output.
                    functions[i] = PdfObjectFactory.createPdfFunction(functionsArray.get(i).asReference());
                    if (functions[i].getFunctionType() != 1 || functions[i].getOutputCount() != 1) {
                        throw new InvalidOperationException2("Invalid function.");
                    }
                }
            } else if (functionsObject.isDictionary()) {
                // A single dictionary yields a one-element array and, as in the constructor, only
                // its type is checked.
                functions = new PdfFunction[1];
                functions[0] = PdfObjectFactory.createPdfFunction(functionsObject.asReference());
                if (functions[0].getFunctionType() != 1)
                    throw new InvalidOperationException2("Invalid function.");
            } else
                throw new UnsupportedOperationException("Unknown type of function");

        } else if (!containsKey("Function")) {
            // The empty array is cached, so later calls skip both branches.
            functions = new PdfFunction[0];
        }
        return functions;
    }

}
