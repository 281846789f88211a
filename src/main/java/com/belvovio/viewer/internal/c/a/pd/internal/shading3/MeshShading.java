/*
 * Base for mesh shadings whose geometry comes from a packed binary stream, holding the bit widths,
 * Decode array and optional colour functions that subclasses share. The building constructors
 * chain from the function-taking forms down to the core one. The core constructor checks that each
 * bit width is an allowed value, stores the fields, writes the matching dictionary entries and
 * writes the encoded mesh bytes as this object's stream content; the function forms then add a
 * Function entry. Objects wrapped from an existing Array2 instead fill each field lazily through
 * the getters, which throw InitializationException when a required entry is missing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shading3;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InitializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

public abstract class MeshShading extends BaseShading {

    /**
     * The bit-width and Decode fields each stay null until the core constructor sets them or their
     * getter first reads the dictionary.
     */
    private PdfNumber bitsPerCoordinate;

    private PdfNumber bitsPerComponent;

    private PdfNumber bitsPerFlag;

    private PdfArray decode;

    /**
     * Colour functions; getMeshFunctions turns a missing Function entry into an empty array rather
     * than failing.
     */
    private PdfFunction[] functions;

    /**
     * Wraps an existing dictionary-backed object; nothing is validated until a getter runs.
     */
    MeshShading(Array2 dictionary) {
        super(dictionary);
    }

    /**
     * A single function is wrapped in a one-element array, so it follows the single-function rules
     * of the next constructor.
     */
    MeshShading(EngineObjectStore store, ColorConverter2 colorConverter2, Color2 background, PdfNumber bitsPerCoordinate2, PdfNumber bitsPerComponent2, PdfNumber bitsPerFlag2, PdfArray decode2, PdfFunction function, byte[] data, int type) {
        this(store, colorConverter2, background, bitsPerCoordinate2, bitsPerComponent2, bitsPerFlag2, decode2, new PdfFunction[]{function}, data, type);
    }

    MeshShading(EngineObjectStore store, ColorConverter2 colorConverter2, Color2 background, PdfNumber bitsPerCoordinate2, PdfNumber bitsPerComponent2, PdfNumber bitsPerFlag2, PdfArray decode2, PdfFunction[] functions2, byte[] data, int type) {
        // The core constructor runs first, so the mesh data is already encoded and written before
        // functions2 is checked; a rejected function still leaves the stream content and entries
        // in place.
        this(store, colorConverter2, background, bitsPerCoordinate2, bitsPerComponent2, bitsPerFlag2, decode2, data, type);
        if (functions2 == null) {
            throw new ArgumentNullException2("functions");
        }
        this.functions = functions2;
        // One function needs only one input and is stored directly as the Function entry. With any
        // other count every function must have one input and one output, and they are stored as an
        // array; zero functions yield an empty array.
        if (this.functions.length == 1) {
            if (this.functions[0] == null || this.functions[0].getInputCount() != 1) {
                throw new ArgumentException3("Invalid function");
            }
            put("Function", this.functions[0]);
            return;
        }
        PdfArray functionsArray = PdfObjectFactory.createArray(store);
        for (PdfFunction function : this.functions) {
            if (function == null || function.getInputCount() != 1 || function.getOutputCount() != 1) {
                throw new ArgumentException3("Invalid function");
            }
            functionsArray.add(function);
        }
        put("Function", functionsArray);
    }

    /**
     * Core constructor: all five arguments must be non-null, and these null checks run before any
     * width is examined.
     */
    MeshShading(EngineObjectStore store, ColorConverter2 colorConverter2, Color2 background, PdfNumber bitsPerCoordinate2, PdfNumber bitsPerComponent2, PdfNumber bitsPerFlag2, PdfArray decode2, byte[] data, int type) {
        super(store, colorConverter2, background);
        if (bitsPerCoordinate2 == null) {
            throw new ArgumentNullException2("bitsPerCoordinate");
        }
        if (bitsPerComponent2 == null) {
            throw new ArgumentNullException2("bitsPerComponent");
        }
        if (bitsPerFlag2 == null) {
            throw new ArgumentNullException2("bitsPerFlag");
        }
        if (decode2 == null) {
            throw new ArgumentNullException2("decode");
        }
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        // Widths are checked in the order coordinate, component, flag, and the first invalid one
        // names the exception. Coordinates and components allow 1, 2, 4, 8, 12 or 16 bits, flags
        // only 2, 4 or 8. Example: widths 16, 8 and 1 pass the first two switches and fail with
        // bitsPerFlag.
        switch (bitsPerCoordinate2.intValue()) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 12:
            case 16:
                switch (bitsPerComponent2.intValue()) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                    case 12:
                    case 16:
                        switch (bitsPerFlag2.intValue()) {
                            case 2:
                            case 4:
                            case 8:
                                // Fields and entries are set only after all three widths pass;
                                // Decode is stored as given, without checking its length.
                                this.bitsPerComponent = bitsPerComponent2;
                                this.bitsPerCoordinate = bitsPerCoordinate2;
                                this.bitsPerFlag = bitsPerFlag2;
                                this.decode = decode2;
                                // The type value from the subclass, such as 7 for TensorPatchMesh,
                                // is written as is, without a range check.
                                put("ShadingType", PdfObjectFactory.createInteger(type));
                                put("BitsPerCoordinate", bitsPerCoordinate2);
                                put("BitsPerComponent", bitsPerComponent2);
                                put("BitsPerFlag", bitsPerFlag2);
                                put("Decode", decode2);
                                // Encode the mesh data and write it as the stream content
                                StreamFilter streamFilter = FilterFactory.createFilter(2);
                                Codec encodingCodec = CodecFactory.createFilter(2);
                                // Encoding happens fully in memory, after every dictionary entry
                                // has been put, and only then is the result passed with the filter
                                // to writeFiltered.
                                getActiveAccessor().writeFiltered(streamFilter, this, new MemoryStream2(encodingCodec.encode(data)));
                                return;
                            default:
                                throw new ArgumentException3("bitsPerFlag");
                        }
                    default:
                        throw new ArgumentException3("bitsPerComponent");
                }
            default:
                throw new ArgumentException3("bitsPerCoordinate");
        }
    }

    /**
     * Reads the entry once and caches it; a null from asNumber raises InitializationException, and
     * later calls return the cached value without rereading the dictionary.
     */
    public PdfNumber getBitsPerCoordinate() {
        if (this.bitsPerCoordinate == null) {
            this.bitsPerCoordinate = getOrDefault("BitsPerCoordinate").asNumber();
            if (this.bitsPerCoordinate == null) {
                throw new InitializationException("BitsPerCoordinate is required.");
            }
        }
        return this.bitsPerCoordinate;
    }

    public PdfNumber getBitsPerComponent() {
        if (this.bitsPerComponent == null) {
            this.bitsPerComponent = getOrDefault("BitsPerComponent").asNumber();
            if (this.bitsPerComponent == null) {
                throw new InitializationException("BitsPerComponent is required.");
            }
        }
        return this.bitsPerComponent;
    }

    public PdfNumber getBitsPerFlag() {
        if (this.bitsPerFlag == null) {
            this.bitsPerFlag = getOrDefault("BitsPerFlag").asNumber();
            if (this.bitsPerFlag == null) {
                throw new InitializationException("BitsPerFlag is required.");
            }
        }
        return this.bitsPerFlag;
    }

    /**
     * Same lazy pattern as the bit-width getters; the length of a parsed Decode array is not
     * checked.
     */
    public PdfArray getDecode() {
        if (this.decode == null) {
            this.decode = getOrDefault("Decode").asArray();
            if (this.decode == null) {
                throw new InitializationException("Decode is required.");
            }
        }
        return this.decode;
    }

    public PdfFunction[] getMeshFunctions() {
        // A cached array is returned when one exists and the Function entry is present. An
        // uncached entry is parsed, with array elements each needing one input and one output and
        // a lone stream needing only one input. If the entry is absent, the result is an empty
        // array, which replaces any cached value.
        if (this.functions == null && containsKey("Function")) {
            PdfObject functionObject = getOrDefault("Function");
            if (functionObject == null) {
                throw new InitializationException("Function is required.");
            } else if (functionObject.isArray()) {
                PdfArray functionArray = functionObject.asArray();
                this.functions = new PdfFunction[functionArray.size25()];
                for (int index = 0; index < functionArray.size25(); index++) {
                    this.functions[index] = PdfObjectFactory.createFunction(functionArray.get(index).resolve());
                    if (this.functions[index].getInputCount() != 1 || this.functions[index].getOutputCount() != 1) {
                        throw new InitializationException("Invalid function.");
                    }
                }
            } else if (functionObject.isStream()) {
                this.functions = new PdfFunction[1];
                this.functions[0] = PdfObjectFactory.createFunction(functionObject.resolve());
                if (this.functions[0].getInputCount() != 1) {
                    throw new InitializationException("Invalid function.");
                }
            } else {
                // Anything other than an array or a stream is rejected.
                throw new UnsupportedOperationException("Unknown type of function");
            }
        } else if (!containsKey("Function")) {
            this.functions = new PdfFunction[0];
        }
        return this.functions;
    }
}
