/*
 * Represents one node of a PDF number tree, where leaf entries sit under "Nums" and children under
 * "Kids". It fills in PageTreeNode's protected hooks with number-tree versions: creating nodes and
 * children, naming the entry key, returning leaf keys sorted by numeric value, and rejecting
 * entries whose key is not a number or whose value is not indirect. A new node made with a parent
 * is attached to the end of that parent's "Kids" array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.io.Serializable;
import java.util.Comparator;

public class NumberTreeNode extends PageTreeNode {
	/// <summary>
	/// Initializes a new instance of NumberTreeNode.
	/// </summary>
	/// <param name="reference"> Reference to the corresponding PDF object. </param>
	public  NumberTreeNode(PdfReference reference) 
	{
		super(reference);
	}

	/// <summary>
	/// Initializes a new instance of NumberTreeNode.
	/// </summary>
	/// <param name="document"> EngineObjectStore this node is to belong to. </param>
	public  NumberTreeNode(EngineObjectStore document) 
	{
		// The document constructor gives the node an empty "Kids" array, so it starts as an
		// intermediate node with no children.
		super(document);
		((PdfDictionary2)super.getPrimitive()).put("Kids", PdfObjectFactory.createArray(document));
	}

	private NumberTreeNode(PdfTreeItem parent, boolean isLeaf) {
		super((EngineObjectStore) parent);
		
		// A leaf must have a parent. A parentless non-leaf is a root and receives no "Limits" or
		// "Kids" from this constructor.
		if (isLeaf && parent == null) {
			throw new ArgumentNullException2("parent", "parent shouldnt be null when isLeaf == true");
		}
		
		if (parent != null) {
			final PdfDictionary2 parentDict = (PdfDictionary2)parent.getPrimitive();
			PdfArray array = null; 
			if (parentDict.containsKey("Kids")) {
				array = parentDict.getOrDefault("Kids").asArray();
			}
			
			// When the key is absent or asArray() yields null, a fresh "Kids" array is stored in
			// the parent before the node is added.
			if (array == null) {
				array = PdfObjectFactory.createArray((EngineObjectStore) parent);
				parentDict.put("Kids", array);
			}
			
			array.add(this);
		}
		
		if (isLeaf) {
			// A leaf starts with empty "Nums" and "Limits" arrays, created in the parent's object
			// store.
			getNodeDictionary().put("Nums", PdfObjectFactory.createArray((EngineObjectStore) parent));
			getNodeDictionary().put("Limits", PdfObjectFactory.createArray((EngineObjectStore) parent));
		}
		else if (parent != null) {
			getNodeDictionary().put("Limits", PdfObjectFactory.createArray((EngineObjectStore) parent));
			getNodeDictionary().put("Kids", PdfObjectFactory.createArray((EngineObjectStore) parent));
		}	
	}
	
    /// <summary>
    /// Creates child.
    /// </summary>
    /// <param name="reference"> Reference to the corresponding PDF object. </param>
    /// <returns> Created child. </returns>
    @Override
    protected PdfTreeItem createChild(PdfReference reference) { 
		return PdfObjectFactory.createNumberTreeNode(reference); 
	}
    
    @Override
    protected PdfTreeItem createNode(PdfTreeItem parent, boolean isLeaf) {
    	return new NumberTreeNode(parent, isLeaf);
    }
	
    @Override
    protected String getNamesKey() {
    	return  "Nums";
	}

    @Override
    protected PdfObject[] getLeafValues() {
    	NodePair[] pairs = getPairs();
    	PdfNumber[] key = new PdfNumber[getPairs().length];
    	for (int i = 0; i < pairs.length; i++) {
    		key[i] = pairs[i].getKey().asNumber(); 
    	}
    	// Sorting is numeric through Double.compare, so keys 10 and 2 come out as 2, 10 rather
    	// than in the text order 10, 2.
    	ArrayUtil.sort(key, new NumberComparator());
    	return key; 
	}

    @Override
    protected void updateLimits(PdfObject key, PdfObject value) { 
		// This only checks types: a non-number key or a non-indirect value throws, and no limits
		// are written.
		if (!key.isNumber() || !value.isIndirect()) {
			throw new ArgumentException3("Since it is NameTreeNode Key should be an IPdfNumber and value should be an IPdfObejct");
		}	
	}

	private static class NumberComparator implements Comparator, Serializable {

		public int compareNumbers(PdfNumber x, PdfNumber y) {
			double a = x.getValue();
			double b = y.getValue();
			
			return Double.compare(a,b);
		}
		
		@Override
		public int compare(Object x, Object y) {
			return compareNumbers((PdfNumber)x, (PdfNumber)y);
		}
		
	}
}
