/*
 * Builds or reads a ShadingType 5 shading whose vertex data lives in the object's stream.
 * BitsPerCoordinate, BitsPerComponent, VerticesPerRow and Decode describe that data. The main
 * constructor checks those values, writes them as entries, then encodes the given bytes and writes
 * them as the stream. The function constructors run it first and add the Function entry
 * afterwards. Getters read each entry on first use and cache it, throwing when a required one is
 * missing, and getFunctions turns the Function entry, either one stream or an array, into
 * PdfFunction objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shadings;

import com.belvovio.viewer.internal.c.a.pd.internal.colorspace.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.Codec;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.functions.PdfFunction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;

public final class LatticeShading extends BaseShading {
    /**
     * Shared by the constructors and the getters; once a field is set, its getter no longer reads
     * the dictionary.
     */
    private PdfNumber bitsPerComponent;
    private PdfNumber bitsPerCoordinate;
    private PdfArray decode;
    private PdfFunction[] functions;
    private PdfNumber verticesPerRow;

    public LatticeShading(Array2 dict) {
        super(dict);
    }

    public LatticeShading(EngineObjectStore engineObjectStore, ColorConverter2 colorSpace, Color2 background, PdfNumber bitsPerCoord,
                          PdfNumber bitsPerComp, PdfNumber verticesPerRow, PdfArray decode, PdfFunction function, byte[] streamData) {
        // Wraps the single function so the array constructor's one-function rules apply.
        this(engineObjectStore, colorSpace, background, bitsPerCoord, bitsPerComp, verticesPerRow, decode, new PdfFunction[]{function}, streamData);
    }

    public LatticeShading(EngineObjectStore engineObjectStore, ColorConverter2 colorSpace, Color2 background, PdfNumber bitsPerCoord,
                          PdfNumber bitsPerComp, PdfNumber verticesPerRow, PdfArray decode, PdfFunction[] functions, byte[] streamData) {
        // The main constructor runs first, so the stream and the other entries are already written
        // when a function is rejected here.
        this(engineObjectStore, colorSpace, background, bitsPerCoord, bitsPerComp, verticesPerRow, decode, streamData);
        if (functions == null) {
            throw new ArgumentNullException2("functions");
        }
        this.functions = functions;
        // With exactly one function, only its input count is checked and it is stored directly
        // rather than inside an array.
        if (this.functions.length == 1) {
            if (this.functions[0] == null || this.functions[0].getInputCount() != 1) {
                throw new ArgumentException3("Invalid function");
            }
            this.put("Function", this.functions[0]);
        } else {
            // Any other count, including zero, goes through this branch. Each function needs one
            // input and one output, so three such functions give a Function array of three, and
            // none gives an empty array.
            PdfArray functionsPdfArray = PdfObjectFactory.createArray(engineObjectStore);
            for (PdfFunction func : functions) {
                if (func == null || func.getInputCount() != 1 || func.getOutputCount() != 1) {
                    throw new ArgumentException3("Invalid function");
                }
                functionsPdfArray.add(func);
            }
            this.put("Function", functionsPdfArray);
        }
    }

    public LatticeShading(EngineObjectStore engineObjectStore, ColorConverter2 colorSpace, Color2 background,
                          PdfNumber bitsPerCoordinate, PdfNumber bitsPerComponent, PdfNumber verticesPerRow,
                          PdfArray decode, byte[] streamData) {
        super(engineObjectStore, colorSpace, background);
        if (bitsPerCoordinate == null) {
            throw new ArgumentNullException2("bitsPerCoordinate");
        }
        if (bitsPerComponent == null) {
            throw new ArgumentNullException2("bitsPerComponent");
        }
        if (verticesPerRow == null) {
            throw new ArgumentNullException2("verticesPerRow");
        }
        if (decode == null) {
            throw new ArgumentNullException2("decode");
        }
        if (streamData == null) {
            throw new ArgumentNullException2("data");
        }
        // Both bit widths must be 1, 2, 4, 8, 12 or 16; for example, 3 or 32 is rejected.
        int iBitsPerCoordinate = bitsPerCoordinate.intValue();
        if (iBitsPerCoordinate != 1 && iBitsPerCoordinate != 2 && iBitsPerCoordinate != 4 && iBitsPerCoordinate != 8
                && iBitsPerCoordinate != 12 && iBitsPerCoordinate != 16) {
            throw new ArgumentException3("bitsPerCoordinate");
        }
        int iBitsPerComponent = bitsPerComponent.intValue();
        if (iBitsPerComponent != 1 && iBitsPerComponent != 2 && iBitsPerComponent != 4 && iBitsPerComponent != 8
                && iBitsPerComponent != 12 && iBitsPerComponent != 16) {
            throw new ArgumentException3("bitsPerComponent");
        }
        // At least two vertices per row are required, so 0 or 1 is rejected.
        if (verticesPerRow.intValue() < 2) {
            throw new ArgumentException3("verticesPerRow");
        }
        this.bitsPerComponent = bitsPerComponent;
        this.bitsPerCoordinate = bitsPerCoordinate;
        this.verticesPerRow = verticesPerRow;
        // The fields hold the caller's own objects, and the same objects are put into the
        // dictionary below.
        this.decode = decode;
        this.put("ShadingType", PdfObjectFactory.createInteger(5));
        this.put("BitsPerCoordinate", this.bitsPerCoordinate);
        this.put("BitsPerComponent", this.bitsPerComponent);
        this.put("VerticesPerRow", this.verticesPerRow);
        this.put("Decode", this.decode);
        // The codec from CodecFactory encodes streamData, and the result is written together with
        // the filter from FilterFactory. Both are created with the same code 2.
        StreamFilter packBitsFilterEncode = FilterFactory.createFilter(2);
        Codec packBitsFilterDecode = CodecFactory.createFilter(2);
        this.getActiveAccessor().write(packBitsFilterEncode, this, new MemoryStream2(packBitsFilterDecode.encode(streamData)));
    }

    public PdfNumber getBitsPerCoordinate() {
        if (this.bitsPerCoordinate == null) {
            // A null lookup result means the required entry is missing and ends in
            // InvalidOperationException2; the next three getters follow the same pattern.
            this.bitsPerCoordinate = this.get("BitsPerCoordinate").asNumber();
            if (this.bitsPerCoordinate == null) {
                throw new InvalidOperationException2("BitsPerCoordinate is required.");
            }
        }
        return this.bitsPerCoordinate;
    }

    public PdfNumber getBitsPerComponent() {
        if (this.bitsPerComponent == null) {
            this.bitsPerComponent = this.get("BitsPerComponent").asNumber();
            if (this.bitsPerComponent == null) {
                throw new InvalidOperationException2("BitsPerComponent is required.");
            }
        }
        return this.bitsPerComponent;
    }

    public PdfNumber getVerticesPerRow() {
        if (this.verticesPerRow == null) {
            this.verticesPerRow = this.get("VerticesPerRow").asNumber();
            if (this.verticesPerRow == null) {
                throw new InvalidOperationException2("VerticesPerRow is required.");
            }
        }
        return this.verticesPerRow;
    }

    public PdfArray getDecode() {
        if (this.decode == null) {
            this.decode = this.get("Decode").asArray();
            if (this.decode == null) {
                throw new InvalidOperationException2("Decode is required.");
            }
        }
        return this.decode;
    }

    public PdfFunction[] getFunctions() {
        // Parsing happens only while nothing is cached and a Function entry is present.
        if (this.functions == null && this.containsKey("Function")) {
            PdfObject pdfObject = this.get("Function");
            if (pdfObject == null) {
                throw new InvalidOperationException2("Function is required.");
            }
            if (pdfObject.isArray()) {
                PdfArray pdfArray = pdfObject.asArray();
                this.functions = new PdfFunction[pdfArray.size25()];
                for (int i = 0; i < pdfArray.size25(); ++i) {
                    // Array elements are taken as references to function objects, and each one
                    // must map one input to one output.
                    this.functions[i] = PdfObjectFactory.createPdfFunction(pdfArray.get(i).asReference());
                    if (this.functions[i].getInputCount() != 1 || this.functions[i].getOutputCount() != 1) {
                        throw new InvalidOperationException2("Invalid function.");
                    }
                }
            } else if (pdfObject.isStream()) {
                this.functions = new PdfFunction[1];
                // A single stream function is checked only for one input, matching the
                // one-function rule of the constructor.
                this.functions[0] = PdfObjectFactory.createPdfFunction(pdfObject.asReference());
                if (this.functions[0].getInputCount() != 1) {
                    throw new InvalidOperationException2("Invalid function.");
                }
            } else {
                throw new UnsupportedOperationException("Unknown type of function");
            }
        } else if (!this.containsKey("Function")) {
            this.functions = new PdfFunction[0];
        }

        return this.functions;
    }
}
