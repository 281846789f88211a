/*
 * Groups the decoding tables and indexes kept for one document: a size, a run-length decoder, six
 * sparse indexes, a code table and a byte mapping table. Every field is private and assigned only
 * in the constructor. Each getter therefore returns a non-null object that stays the same for the
 * life of the instance. The getters hand out the live objects, so any change made through one is
 * seen by every holder of this state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster;

import com.belvovio.viewer.internal.codec.tables.CodeTable;
import com.belvovio.viewer.internal.codec.tables.ByteMappingTable;

public class DocumentState {
	private RunLengthDecoder runTable;
	
    private SparseIndex widthIndex;
    
    private SparseIndex heightIndex;
    
    private SparseIndex rowIndex;
    
    private SparseIndex colIndex;
    
    private SparseIndex xIndex;
    
    private SparseIndex yIndex;
    
    private CodeTable matrix;
    
    private ByteMappingTable palette;
    
    private Size2 size;

    /**
     * All ten parts are built here up front, so no getter has to create anything later.
     */
    public DocumentState() {
    	this.size = new Size2();
    	this.runTable = new RunLengthDecoder();
    	this.widthIndex = new SparseIndex();
    	this.heightIndex = new SparseIndex();
    	this.rowIndex = new SparseIndex();
    	this.colIndex = new SparseIndex();
    	this.xIndex = new SparseIndex();
    	this.yIndex = new SparseIndex();
    	this.matrix = new CodeTable();
    	this.palette = new ByteMappingTable();
    }	 
    
    public final Size2 getSize() {
    	return this.size; 
    }

    public final RunLengthDecoder getRunTable() {
    	return this.runTable; 
    }
    
    public final SparseIndex getWidthIndex() {
    	return this.widthIndex; 
    }
    
    public final SparseIndex getHeightIndex() {
    	return this.heightIndex; 
    }
    
    public final SparseIndex getRowIndex() {
    	return this.rowIndex; 
    }
    
    public final SparseIndex getColIndex() {
    	return this.colIndex; 
    }
    
    public final SparseIndex getXIndex() {
    	return this.xIndex; 
    }
    
    public final SparseIndex getYIndex() {
    	return this.yIndex; 
    }
    
    public final CodeTable getMatrix() {
    	return this.matrix; 
    }
    
    public final ByteMappingTable getPalette() {
    	return this.palette; 
    }
}
