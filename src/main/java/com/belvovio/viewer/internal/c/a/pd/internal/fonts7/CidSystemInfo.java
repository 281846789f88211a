package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.factory.ObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.DocumentStore;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfPrimitive;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.primitives.PrimitiveUtils;

/**
 A CIDSystemInfo dictionary. All CIDFonts and CMaps have an associated CIDSystemInfo dictionary (known as the CIDFont's
 CIDSystemInfo dictionary
and the CMap's CIDSystemInfo dictionary ) whose values identify the character collection of the associated CIDFont or CMap. A Type 0 CIDFont 
or a CMap may be used with a CIDFont or CMap only if its CIDSystemInfo dictionary is compatible with that of the other font or CMap. A CIDSystemInfo 
dictionary references identifies a character collection by three values: a registry, an ordering, and a supplement number. Its Registry and Ordering 
are strings. Both the Registry and Ordering strings shall consist of regular characters from the PDFDocEncoding. Upper- and lowercase letters shall be 
considered to be distinct. Beware of the use of the full-width format for Latin text, which is commonly used in Asian-language writing systems.
*/
public class CidSystemInfo extends PdfObject implements CidInfo
{
	/** 
	 Initializes a new instance from an existing reference.
	 
	 @param document The document store.
	 @param reference Reference to dictionary in PDF file.
	*/
	public CidSystemInfo(DocumentStore document, PdfReference reference)
	{
		// The document argument is not used. The object takes its number, generation and resolved
		// value from the reference.
		super(reference, reference.getObjectNumber(), reference.getGeneration(), reference.asIndirect().getResolvedPrimitive());
	}
	public CidSystemInfo(DocumentStore docStore, String registry, String ordering, int supplement)
	{
		super(docStore, docStore.getDocument().getNextObjectNumber(), 0);
		// Null registry or ordering is rejected before any dictionary is built. The object number
		// has already been taken at that point.
		if (registry == null)
		{
			throw new ArgumentNullException2("registry");
		}
		if (ordering == null)
		{
			throw new ArgumentNullException2("ordering");
		}

		setPrimitive(ObjectFactory.createDictionaryFor(docStore));

		getDictionary().put("Registry", ObjectFactory.createString(registry, docStore));
		getDictionary().put("Ordering", ObjectFactory.createString(ordering, docStore));
		// The supplement is stored as a PDF integer.
		getDictionary().put("Supplement", ObjectFactory.createInteger(supplement));
	}
	public CidSystemInfo(DocumentStore document)
		 // Values suitable for regular Type 0 fonts.
	{
		// The defaults are Registry "Adobe", Ordering "Identity" and Supplement 0.
		this(document, "Adobe", "Identity", 0);
	}

	private PdfDictionary getDictionary()
	{
		// The cast fails with ClassCastException when the referenced object is not a dictionary.
		return (PdfDictionary)getPrimitive();
	}

	private PdfPrimitive getEntry(String key)
	{
		if (getDictionary().containsKey(key))
		{
			// The stored value goes through PrimitiveUtils.unwrap before it is returned, so
			// callers get the unwrapped value.
			return PrimitiveUtils.unwrap(getDictionary().get(key));
		}
		// A missing key gives null, so getRegistry, getOrdering and getSupplement throw
		// NullPointerException when their entry is absent.
		return null;
	}

	/** 
	 Gets a name identifying the issuer of the character collection.
	*/
	@Override
	public PdfString getRegistry()
	{
		return getEntry("Registry").asString();
	}

	/** 
	 Gets a string that uniquely names the character collection within the specified registry.
	*/
	@Override
	public PdfString getOrdering()
	{
		return getEntry("Ordering").asString();
	}

	/** 
	 Gets the supplement number of the character collection. The supplement type value does not
	 identify the character collection uniquely, but only represents a supplement to a specific character collection -- 
	 for example, version 15 of Adobe-Japan1 
	*/
	@Override
	public PdfNumber getSupplement()
	{
		return getEntry("Supplement").asNumber();
	}
}
