package com.belvovio.viewer.internal.c.a.cd.saveoptions;

import com.belvovio.viewer.internal.codepages.ExportOptions;
import com.belvovio.viewer.internal.codepages.FileFormat;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The OBJ export options
 */
public class ObjOptions extends ExportOptions {
    /**
     * Defaults send material data to mtlFile.mtl and use a tolerance of 0.05.
     */
    private String mtlFileName = "mtlFile.mtl";
    private float tolerance = 0.05F;
    private OutputSink defaultMaterial;

    /**
     * The file format of these options
     */
    @Override
    public FileFormat getFileFormat() {
        return FileFormat.OBJ;
    }

    /**
     * The filename for the MTL (material) data
     */
    public final String getMtlFileName() {
        return mtlFileName;
    }

    /**
     * MTL stream (properties)
     */
    public final OutputSink getDefaultMaterial() {
        return defaultMaterial;
    }

    /**
     * MTL stream (properties)
     */
    public final void setDefaultMaterial(OutputSink value) {
        // Stores the sink as given; passing null clears the default material.
        defaultMaterial = value;
    }

    /**
     * Whether these options support materials
     */
    @Override
    public boolean supportsMaterials() {
        // Returns true, in line with the MTL file name and default material this class carries.
        return true;
    }

    /**
     * The tolerance to save an object
     */
    public final float getTolerance() {
        return tolerance;
    }
}
