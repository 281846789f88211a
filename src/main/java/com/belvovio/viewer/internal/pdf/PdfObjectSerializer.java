/*
 * Writes a PdfDocument2's object table and trailer as an XML document, in the form PdfXrefWriter
 * reads back into PDF. write builds a document element carrying the PDF version, adds one object
 * element per usable cross-reference entry and a trailer element, then saves the XML to the stream
 * given to the constructor. writeValue is the single dispatcher: the dictionary, array and stream
 * writers call back into it for their children, so nesting in the PDF becomes nesting in the XML.
 * For example, a page object becomes an object element with id and gen attributes, holding a dict
 * whose entry elements carry key attributes and typed children such as name or ref.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBoolean;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.pdf.xref.PdfObjectRegistry;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlAttribute2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

class PdfObjectSerializer
{
	private com.belvovio.viewer.internal.pdf.PdfDocument2 document;
	private Stream output;

	public PdfObjectSerializer(PdfDocument2 document, Stream outputStream)
	{
		this.document = document;
		this.output = outputStream;
	}

	/**
	 * Returns true only for a stream whose Type entry is the name ObjStm. A missing Type, a Type
	 * that is not a name, or an object that is not a stream all give false.
	 */
	private boolean isObjectStream(PdfReference objRef)
	{
		if (objRef.asStream() != null && objRef.asStream().containsKey("Type") && objRef.asStream().get("Type").asName() != null && "ObjStm".equals(objRef.asStream().get("Type").asName().getName()))
		{
			return true;
		}

		return false;
	}

	public final void write()
	{
		XmlDocument2 xmlDocument = new XmlDocument2();
		xmlDocument.appendChild((XmlNode2)xmlDocument.createDeclaration("1.0", "utf-8", null));
		XmlNode2 documentElement = xmlDocument.createElement("document");
		xmlDocument.appendChild(documentElement);
		XmlAttribute2 versionAttribute = xmlDocument.createAttribute("version");
		versionAttribute.setValue(document.getVersion());
		documentElement.getAttributes().add(versionAttribute);
		XmlElement2 objectsElement = xmlDocument.createElement("objects");
		documentElement.appendChild(objectsElement);
		PdfObjectRegistry store = TypeHelper.cast(document.pdfCore.getContext().getStore(), PdfObjectRegistry.class);
		// Each index is looked up with a second argument of 0. Null entries, null objects and
		// object streams produce no element.
		for (int index = 0; index <= store.getEntryCount(); index++)
		{
			XRefEntry xe = store.getEntry(index, 0);

			if (xe != null)
			{
				PdfReference objRef = store.getObject(xe);
				if (objRef != null && !isObjectStream(objRef))
				{
					writeObject(objectsElement, objRef);
				}

			}

		}

		XmlElement2 trailerElement = xmlDocument.createElement("trailer");
		documentElement.appendChild(trailerElement);
		// The trailer is the value of the first item in the trailer collection, read as a
		// dictionary and written as a dict element under trailer.
		writeDictionary(trailerElement, document.pdfCore.getTrailer().getTrailers().getItems().get_Item(0).getValue().asDictionary());
		xmlDocument.save(this.output);
	}

	/**
	 * The reference supplies the id and gen attributes, and the referenced object's value becomes
	 * the child of the object element.
	 */
	public final void writeObject(XmlNode2 root, PdfReference obj)
	{
		XmlNode2 elem = root.getOwnerDocument().createElement("object");
		XmlAttribute2 idAttribute = root.getOwnerDocument().createAttribute("id");
		idAttribute.setValue(IntParser.toString(obj.getObjectNumber()));
		XmlAttribute2 genAttribute = root.getOwnerDocument().createAttribute("gen");
		genAttribute.setValue(IntParser.toString(obj.getGeneration()));
		root.appendChild(elem);
		elem.getAttributes().add(idAttribute);
		elem.getAttributes().add(genAttribute);
		writeValue(elem, obj.getObject());
	}

	/**
	 * The as* tests run in a fixed order and the first non-null one wins. References become ref
	 * elements and are not followed. The stream test comes before the dictionary test, so an
	 * object answering both is written as a stream. Anything matching no test raises
	 * ArgumentException2.
	 */
	private void writeValue(XmlNode2 root, PdfObject obj)
	{
		if (obj.asReference() != null)
		{
			writeReference(root, obj.asReference());
		}
		else if (obj.asString() != null)
		{
			writeString(root, obj.asString());
		}
		else if (obj.asArray() != null)
		{
			writeArray(root, obj.asArray());
		}
		else if (obj.asName() != null)
		{
			writeName(root, obj.asName());
		}
		else if (obj.asNull() != null)
		{
			writeNull(root, obj.asNull());
		}
		else if (obj.asBoolean() != null)
		{
			writeBoolean(root, obj.asBoolean());
		}
		else if (obj.asStream() != null)
		{
			writeStream(root, obj.asStream());
		}
		else if (obj.asDictionary() != null)
		{
			writeDictionary(root, obj.asDictionary());
		}
		else if (obj.asNumber() != null)
		{
			writeNumber(root, obj.asNumber());
		}
		else
		{
			throw new ArgumentException2("Unknown");
		}

	}

	private void writeReference(XmlNode2 root, PdfReference ref)
	{
		XmlNode2 elem = root.getOwnerDocument().createElement("ref");
		root.appendChild(elem);
		XmlAttribute2 id = root.getOwnerDocument().createAttribute("id");
		id.setValue(IntParser.toString(ref.getObjectNumber()));
		XmlAttribute2 gen = root.getOwnerDocument().createAttribute("gen");
		gen.setValue(IntParser.toString(ref.getGeneration()));
		elem.getAttributes().add(id);
		elem.getAttributes().add(gen);
	}

	/**
	 * Adds one entry element per key directly under root, with a key attribute and the value as
	 * its child. The iterator is disposed in finally when it implements Disposable.
	 */
	private void writeDictionaryEntries(XmlNode2 root, PdfDictionary2 dictionary)
	{
		{
			Iterator<String> keyIterator = dictionary.getEntries().iterator();
			try
			{
				while (keyIterator.hasNext())
				{
					String name = keyIterator.next();
					XmlNode2 entryElem = root.getOwnerDocument().createElement("entry");
					root.appendChild(entryElem);
					XmlAttribute2 key = root.getOwnerDocument().createAttribute("key");
					key.setValue(name);
					entryElem.getAttributes().add(key);
					writeValue(entryElem, dictionary.get(name));
				}

			}
			finally
			{
				if (TypeHelper.isInstance(keyIterator, Disposable.class))
				{
					((Disposable)keyIterator).dispose();
				}
			}
		}

	}

	/**
	 * Wraps the entries in a dict element. writeStream calls writeDictionaryEntries directly
	 * instead, so stream entries sit straight under the stream element.
	 */
	private void writeDictionary(XmlNode2 root, PdfDictionary2 dictionary)
	{
		XmlElement2 dictElem = root.getOwnerDocument().createElement("dict");
		root.appendChild(dictElem);
		writeDictionaryEntries(dictElem, dictionary);
	}

	private void writeArray(XmlNode2 root, PdfArray pdfArray)
	{
		XmlNode2 arrayElem = root.getOwnerDocument().createElement("arr");
		root.appendChild(arrayElem);
		// Each item gets an entry element with an index attribute; for example, [0 0 612 792]
		// yields entries indexed 0 to 3.
		for (int i = 0; i < pdfArray.getCount(); ++i)
		{
			PdfObject item = pdfArray.get(i);
			XmlNode2 entryElem = root.getOwnerDocument().createElement("entry");
			arrayElem.appendChild(entryElem);
			XmlAttribute2 index = root.getOwnerDocument().createAttribute("index");
			index.setValue(IntParser.toString(i));
			entryElem.getAttributes().add(index);
			writeValue(entryElem, item);
		}

	}

	private void writeStream(XmlNode2 root, Array2 pdfStream)
	{
		XmlNode2 streamElem = root.getOwnerDocument().createElement("stream");
		root.appendChild(streamElem);
		writeDictionaryEntries(streamElem, pdfStream.getDictionary());
		// The whole stream is read into one buffer sized from its length. It is stored after the
		// entries as a text node encoded by ValueConverter.encode, which PdfXrefWriter later
		// reverses with ValueConverter.decode.
		byte[] data = new byte[(int)pdfStream.getData().getStream().getLength()];
		pdfStream.getData().getStream().read(data, 0, data.length);
		streamElem.appendChild(root.getOwnerDocument().createTextNode(ValueConverter.encode(data)));
	}

	private void writeString(XmlNode2 root, EngineReference str)
	{
		XmlNode2 stringElem = root.getOwnerDocument().createElement("string");
		stringElem.appendChild(root.getOwnerDocument().createTextNode(str.getValue()));
		root.appendChild(stringElem);
	}

	private void writeName(XmlNode2 root, PdfName2 name)
	{
		XmlNode2 nameElem = root.getOwnerDocument().createElement("name");
		nameElem.appendChild(root.getOwnerDocument().createTextNode(name.getName()));
		root.appendChild(nameElem);
	}

	private void writeNumber(XmlNode2 root, PdfNumber pdfNumber)
	{
		XmlNode2 numberElem = root.getOwnerDocument().createElement("num");
		// The invariant format keeps a dot as the decimal separator whatever the locale, so 0.5 is
		// written as 0.5 and never as 0,5.
		numberElem.appendChild(root.getOwnerDocument().createTextNode(DoubleHelper.toString(pdfNumber.getValue(), NumberFormatInfo2.getInvariantInfo())));
		root.appendChild(numberElem);
	}

	private void writeNull(XmlNode2 root, NullMarker nullObject)
	{
		// A null value becomes an empty null element, since the marker carries no content.
		root.appendChild(root.getOwnerDocument().createElement("null"));
	}

	private void writeBoolean(XmlNode2 root, PdfBoolean bool)
	{
		XmlNode2 booleanElem = root.getOwnerDocument().createElement("bool");
		root.appendChild(booleanElem);
		// PdfXrefWriter copies this text straight into the PDF, so only the literals true or false
		// are written.
		booleanElem.appendChild(root.getOwnerDocument().createTextNode(bool.getValue() ? "true" : "false"));
	}
}
