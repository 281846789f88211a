/*
 * Wraps a form XObject stream dictionary and reads its entries. One constructor takes a parsed
 * object and rejects it unless its Subtype is "Form". The other builds a new form in a store with
 * a Subtype, a BBox and an empty Resources dictionary. Most getters read their entry through
 * setValue, passing a default value and a required flag. BBox, resources and LastModified are kept
 * in fields after the first successful read.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xobjects;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.content2.PdfResources;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfRectangle;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfDate;

public class FormXObject extends XObjectBase implements IFormXObject
{
	private PdfRectangle bbox;
	private PdfResources resources;
	private PdfResources defaultResources;
	private PdfDate lastModified;
	
	public FormXObject(Array2 source, PdfResources defaultResources)
	{
		super(source);
		this.defaultResources = defaultResources;

		// The subtype is read after the base constructor has run its Type check, and a missing
		// Subtype or any value other than "Form" throws.
		if (this.getSubtype() == null || !"Form".equals(this.getSubtype().getValue()))
		{
			throw new ArgumentException3("Invalid subtype of XObject");
        }
	}

	public FormXObject(EngineObjectStore store, int width, int height)
	{
		super(store);

		store("Subtype", PdfObjectFactory.createName2("Form"));
		// The box runs from the origin to the requested size: width 100 and height 50 give [0 0
		// 100 50].
		store("BBox", PdfObjectFactory.createArray(this, 0.0, 0.0, width, height));
		store("Resources", PdfObjectFactory.createResources((PdfDictionary2) this));
	}

	@Override
	public PdfNumber getFormType()
	{
		// FormType is read with integer 1 as its default and is not required.
		final PdfObject obj = this.setValue("FormType", PdfObjectFactory.createInteger(1), false);
		return obj.toNumber();
	}

	@Override
	public PdfRectangle getBBox()
	{
		if (bbox == null)
		{
			// The entry is read as required, and the rectangle built from it is cached, so later
			// changes to BBox are not picked up.
			final PdfArray array = this.setValue("BBox", null, true).toArray();

			bbox = PdfObjectFactory.createRectangle(array);
		}

		return bbox;
	}

	@Override
	public PdfArray getMatrix()
	{
		// Matrix falls back to an empty array, not null.
		final PdfArray array = this.setValue("Matrix", PdfObjectFactory.createArray(this, new double[] { }), false).toArray();
		return array;
	}

	@Override
	public PdfResources getResources()
	{
		// An explicit Resources entry wins over the constructor's defaultResources; if neither
		// exists, null is returned and the lookup runs again on the next call.
		if (resources == null)
		{
			if (containsKey("Resources"))
			{
				resources = PdfObjectFactory.createResources(lookupValue("Resources").toDictionary());
			}
			else if (defaultResources != null)
			{
				resources = defaultResources;
			}
		}

		return resources;
	}

	@Override
	public PdfDictionary2 getGroup()
	{
		final PdfObject obj = this.setValue("Group", null, false);
		return obj == null ? null : obj.toDictionary();
	}

	@Override
	public PdfDictionary2 getRef()
	{
		final PdfObject obj = this.setValue("Ref", null, false);
		return obj == null ? null : obj.toDictionary();
	}

	@Override
	public PdfDictionary2 getPieceInfo()
	{
		final PdfObject obj = this.setValue("PieceInfo", null, false);
		return obj == null ? null : obj.toDictionary();
	}

	@Override
	public PdfDate getLastModified()
	{
		// LastModified counts as required only when a PieceInfo dictionary is present.
		boolean required = getPieceInfo() != null;
		final PdfObject obj = this.setValue("LastModified", null, required);

		// The date is parsed once; a later null read leaves the cached value unchanged.
		if (obj != null && lastModified == null)
		{
			lastModified = PdfObjectFactory.createDate(obj.toPdfString());
		}

		return lastModified;
	}

	@Override
	public PdfNumber getStructParent()
	{
		final PdfObject obj = this.setValue("StructParent", null, false);
		return obj == null ? null : obj.toNumber();
	}

	@Override
	public PdfNumber getStructParents()
	{
		final PdfObject obj = this.setValue("StructParents", null, false);
		return obj == null ? null : obj.toNumber();
	}

	@Override
	public PdfDictionary2 getEmptyKeyEntry()
	{
		// Reads the entry stored under the empty key; getEmptyKeyEntryAlt performs the same
		// lookup.
		final PdfObject obj = this.setValue("", null, false);
		return obj == null ? null : obj.toDictionary();
	}

	@Override
	public PdfDictionary2 getEmptyKeyEntryAlt()
	{
		final PdfObject obj = this.setValue("", null, false);
		return obj == null ? null : obj.toDictionary();
	}

	@Override
	public PdfName2 getName()
	{
		final PdfObject obj = this.setValue("Name", null, false);
		return obj == null ? null : obj.toName();
	}
}
