/*
 * Represents one node of a PDF name tree, where leaf entries are stored under "Names" and children
 * under "Kids". It specialises PageTreeNode by overriding its protected hooks: building new nodes
 * and children, naming the entry key, listing the sorted leaf keys and checking key and value
 * types. The private constructor wires a new node into its parent's "Kids" array, and creates that
 * array when the parent lacks one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.CultureComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.Comparator;

public class NameTreeNode extends PageTreeNode {
	/// <summary>
	/// Initializes a new instance of NameTreeNode.
	/// </summary>
	/// <param name="reference"> Reference to the corresponding PDF object. </param>
	public  NameTreeNode(PdfReference reference)
	{
		super(reference);
	}

	/// <summary>
	/// Initializes a new instance of NameTreeNode.
	/// </summary>
	/// <param name="document"> EngineObjectStore this node is to belong to. </param>
	public  NameTreeNode(EngineObjectStore document) 
	{
		// A node built straight from a document starts with an empty "Kids" array and no "Names".
		super(document);
		((PdfDictionary2)super.getPrimitive()).put("Kids", PdfObjectFactory.createArray(document));
	}
	
	@Override
	protected PdfTreeItem createNode(PdfTreeItem parent, boolean isLeaf) {
		return new NameTreeNode(parent, isLeaf);
	}
	
	@Override
	protected PdfTreeItem createChild(PdfReference reference) { 
		return PdfObjectFactory.createNameTreeNode(reference); 
	}
	
	@Override
	protected PdfObject[] getLeafValues() {
		NodePair[] pairs = getPairs();
		EngineReference[] key = new EngineReference[getPairs().length];
		for (int i = 0; i < pairs.length; i++) {
			key[i] = pairs[i].getKey().asName(); 
		}
		// Keys are read with asName() and sorted with an invariant-culture comparer, so the order
		// depends on neither the stored pair order nor the current locale.
		ArrayUtil.sort(key, new NameComparator());
		return key;
	}

	private NameTreeNode(PdfTreeItem parent, boolean isLeaf) {
		// The parent is passed on as an EngineObjectStore, so a non-null parent must also be one
		// or the cast fails.
		super((EngineObjectStore) parent);
		
		// Only a root may have no parent, and a root is never a leaf. A parentless non-leaf gets
		// neither "Limits" nor "Kids" here.
		if (isLeaf && parent == null) {
			throw new ArgumentNullException2("parent", "parent shouldnt be null when isLeaf == true");
		}
		
		if (parent != null) {
			final PdfDictionary2 parentDict = (PdfDictionary2)parent.getPrimitive();
			PdfArray array = null; 
			if (parentDict.containsKey("Kids")) {
				array = parentDict.getOrDefault("Kids").asArray();
			}
			
			if (array == null) {
				array = PdfObjectFactory.createArray((EngineObjectStore) parent);
				parentDict.put("Kids", array);
			}
			
			// The node is appended, so a new child always becomes the last entry in the parent's
			// "Kids".
			array.add(this);
		}
		
		if (isLeaf) {
			getNodeDictionary().put("Names", PdfObjectFactory.createArray((EngineObjectStore) parent));
			getNodeDictionary().put("Limits", PdfObjectFactory.createArray((EngineObjectStore) parent));
		} else if (parent != null) {
			getNodeDictionary().put("Limits", PdfObjectFactory.createArray((EngineObjectStore) parent));
			getNodeDictionary().put("Kids", PdfObjectFactory.createArray((EngineObjectStore) parent));
		}	    
	}
	
	@Override
	protected void updateLimits(PdfObject key, PdfObject value) { 
		// This only validates: a key that is not a string, or a value that is not indirect,
		// throws, and nothing is stored.
		if (!key.isString() || !value.isIndirect()) {
			throw new ArgumentException3("Since it is NameTreeNode Key should be an IPdfString and value should be an IPdfObejct");
		}	
	}

	@Override
	protected String getNamesKey() {
		return  "Names";
	}
	
	private static class NameComparator implements Comparator<Object> {
		private static CultureComparer comparer = CultureComparer.create(CultureInfo2.getInvariant(), false);

		public int compareNames(EngineReference x, EngineReference y) {
			return comparer.compare(x.getValue(), y.getValue());
		}

		@Override
		public int compare(Object x, Object y) {
			return compareNames((EngineReference) x, (EngineReference) y);
		}
		
	}
}
