/*
 * Applies dither and pattern settings to the graphics state from attributes gathered by
 * applyAttribute. compose first sets the dither origin if one is given, then takes exactly one
 * branch. If DeviceMatrix is present it selects an internal device matrix. If no object pattern
 * attribute is present it builds a user-defined matrix from the command's data. Otherwise it sets
 * a pattern for text, vector or raster objects, preferring them in that order. writeTo emits the
 * attributes in a fixed order, with the object patterns before the matrix type, size and depth,
 * and ends with the operator byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.operators;

import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.Attribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.pclxl.AttributeId;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.HalftoneType;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PixelBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.PatternType;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.commands.PclCommand;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.GraphicsRenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;

import java.awt.geom.Point2D;
import java.io.DataOutput;
import java.io.IOException;

/// <summary>
/// Dither Matrix Data Operator
/// 
/// Selects an internal device dither matrix, a user-defined dither matrix, or the patterns
/// used for text, vector and raster objects.
/// </summary>
public class DitherOperator extends PclCommand {
	/**
	 * Written after all attributes by writeTo and shown in hex by getName.
	 */
	public static final int OPERATOR_CODE = 0x6D;

    /**
     * Optional. Dither matrix origin.
     */
    private Attribute2 ditherOrigin;
    
    /**
     * Optional. Selects an internal device dither matrix.
     */
    private Attribute2 deviceMatrix;
    
    /**
     * Conditional. Dither matrix data type.
     */
    private Attribute2 ditherMatrixDataType;
    
    /**
     * Conditional. Dither matrix size. A user-defined matrix is used only
     * if the DeviceMatrix attribute is absent.
     */
    private Attribute2 ditherMatrixSize;
    
    /**
     * Conditional. Dither matrix depth.
     */
    private Attribute2 ditherMatrixDepth;
    
    /**
     * Optional. Pattern to be used for text objects.
     */
    private Attribute2 textObjects;
    
    /**
     * Optional. Pattern to be used for vector objects.
     */
    private Attribute2 vectorObjects;
    
    /**
     * Optional. Pattern to be used for raster objects.
     */
    private Attribute2 rasterObjects;

	@Override
	public void compose(PclComposer composer) {
		GraphicsRenderContext renderContext = (GraphicsRenderContext)composer;
        // The origin does not depend on the branch below; whenever present it is applied, read as
        // an (x, y) float pair.
        if (ditherOrigin != null) {
            float[] point = toFloatPair(ditherOrigin);
            renderContext.getGraphicsState().setDitherOrigin(new Point2D.Float(point[0], point[1]));
        }
        if (deviceMatrix != null) {
            // Zero maps to HalftoneType.DEVICE_BEST_DITHER. Any other value indexes
            // HalftoneType.copyValues() directly, so for example 2 selects the entry at index 2.
            int deviceMatrix = toInt(this.deviceMatrix);
            if (deviceMatrix == 0) {
                renderContext.getGraphicsState().setHalftone(HalftoneType.DEVICE_BEST_DITHER);
            } else {
                renderContext.getGraphicsState().setHalftone(HalftoneType.copyValues()[deviceMatrix]);
            }
        } else if (textObjects == null && vectorObjects == null && rasterObjects == null) {
            // Set user-defined dither matrix
            if (ditherMatrixSize != null) {
                // This branch is reached only without DeviceMatrix and with no object pattern set.
                // The size pair is read as rows first, then columns.
                int[] size = toIntPair(ditherMatrixSize);
                int rows = size[0];
                int cols = size[1];
                // The matrix bytes come from getData and are accepted only if the data is present,
                // the row count is a multiple of 4, and the byte count equals rows times columns.
                // For example, 8 rows by 8 columns needs exactly 64 bytes, while 6 rows is
                // rejected whatever the data. In every other case the dither matrix is left
                // unchanged.
                byte[] data = getData();
                if (data != null) {
                    if (rows % 4 == 0) {
                        if (data.length == rows * cols) {
                            PixelBlock pixelBlock = new PixelBlock(rows, cols, data);
                            renderContext.getGraphicsState().setDitherMatrix(pixelBlock);
                        }
                    }
                }
            }
        } else if (textObjects != null) {
        	// set text objects pattern
        	int pattern = toInt(this.textObjects);
        	// Text patterns win over vector and raster ones: only the first non-null of the three
        	// is applied, and its integer value indexes PatternType.copyValues().
        	renderContext.getGraphicsState().getTextPaint().setPattern(PatternType.copyValues()[pattern]);
        } else if (vectorObjects != null) {
        	// set vector objects pattern
        	int pattern = toInt(this.vectorObjects);
        	renderContext.getGraphicsState().getVectorPaint().setPattern(PatternType.copyValues()[pattern]);
        } else {
        	// set raster objects pattern
        	int pattern = toInt(this.rasterObjects);
        	// Reached only when rasterObjects is the sole object pattern that is set.
        	renderContext.getGraphicsState().getRasterPaint().setPattern(PatternType.copyValues()[pattern]);
        }
	}

	@Override
	public String getName() {
		return toHex(OPERATOR_CODE);
	}

	@Override
	public void writeTo(DataOutput output) throws IOException {
		writeAttribute(this.ditherOrigin, output);
		writeAttribute(this.deviceMatrix, output);
		writeAttribute(this.textObjects, output);
		writeAttribute(this.vectorObjects, output);
		writeAttribute(this.rasterObjects, output);
		writeAttribute(this.ditherMatrixDataType, output);
		writeAttribute(this.ditherMatrixSize, output);
		writeAttribute(this.ditherMatrixDepth, output);
		output.writeByte(OPERATOR_CODE);
	}

	@Override
	protected void applyAttribute(Attribute2 value) {
		// Each check is independent, so an attribute sets only the field whose id matches, and a
		// repeated id keeps the last value.
		if (value.getId().equals(AttributeId.DitherOrigin)) {
            this.ditherOrigin = value;
        }
		if (value.getId().equals(AttributeId.DeviceMatrix)) {
            this.deviceMatrix = value;
        }
		if (value.getId().equals(AttributeId.TextObjects)) {
            this.textObjects = value;
        }
		if (value.getId().equals(AttributeId.VectorObjects)) {
            this.vectorObjects = value;
        }
		if (value.getId().equals(AttributeId.RasterObjects)) {
            this.rasterObjects = value;
        }
		if (value.getId().equals(AttributeId.DitherMatrixDataType)) {
            this.ditherMatrixDataType = value;
        }
		if (value.getId().equals(AttributeId.DitherMatrixSize)) {
            this.ditherMatrixSize = value;
        }
		if (value.getId().equals(AttributeId.DitherMatrixDepth)) {
            this.ditherMatrixDepth = value;
        }
	}

	public Attribute2 getDitherOrigin() {
		return ditherOrigin;
	}

	public void setDitherOrigin(Attribute2 ditherOrigin) {
		this.ditherOrigin = ditherOrigin;
	}

	public Attribute2 getDeviceMatrix() {
		return deviceMatrix;
	}

	public void setDeviceMatrix(Attribute2 deviceMatrix) {
		this.deviceMatrix = deviceMatrix;
	}

	public Attribute2 getDitherMatrixDataType() {
		return ditherMatrixDataType;
	}

	public void setDitherMatrixDataType(Attribute2 ditherMatrixDataType) {
		this.ditherMatrixDataType = ditherMatrixDataType;
	}

	public Attribute2 getDitherMatrixSize() {
		return ditherMatrixSize;
	}

	public void setDitherMatrixSize(Attribute2 ditherMatrixSize) {
		this.ditherMatrixSize = ditherMatrixSize;
	}

	public Attribute2 getDitherMatrixDepth() {
		return ditherMatrixDepth;
	}

	public void setDitherMatrixDepth(Attribute2 ditherMatrixDepth) {
		this.ditherMatrixDepth = ditherMatrixDepth;
	}

	public Attribute2 getTextObjects() {
		return textObjects;
	}

	public void setTextObjects(Attribute2 textObjects) {
		this.textObjects = textObjects;
	}

	public Attribute2 getVectorObjects() {
		return vectorObjects;
	}

	public void setVectorObjects(Attribute2 vectorObjects) {
		this.vectorObjects = vectorObjects;
	}

	public Attribute2 getRasterObjects() {
		return rasterObjects;
	}

	public void setRasterObjects(Attribute2 rasterObjects) {
		this.rasterObjects = rasterObjects;
	}
}
