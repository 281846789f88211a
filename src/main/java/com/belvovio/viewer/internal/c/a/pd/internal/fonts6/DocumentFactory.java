/*
 * Static helpers that create and query XML documents and loaders. Two of them copy key and value
 * pairs from an le map into a PropertyMap with addNamespace and then use that map: openWithOptions
 * passes it into LoaderOptions for a DocumentLoader, and listItems passes it to selectNodes. Each
 * of these loops disposes its iterator when the iterator is IDisposable. Loaders built here have
 * their resolver set to null, and each XmlDocument2 is set up before it loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.le;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ly;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.l2n;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.DocumentLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.ItemCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LoadContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LoaderOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.NameStore;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.PropertyMap;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class DocumentFactory {
	public static LineReader createLineReader(Stream stream, Encoding2 encoding) {
		// The l2n gets "\r\n" through lj before it is wrapped in the LineReader.
		l2n writer = new l2n(stream, encoding);
		writer.lj("\r\n");
		return new LineReader(writer);
	}

	public static DocumentLoader createLoader(Stream input) {
		DocumentLoader result = new DocumentLoader(input);
		// The resolver is cleared explicitly on each loader built here.
		result.setResolver((LoadContext) null);
		return result;
	}

	public static DocumentLoader openWithOptions(String inputStr, le<Object, Object> options) {
		NameStore nameStore = new NameStore();
		PropertyMap propertyMap = new PropertyMap(nameStore);
		// A null map skips namespace registration; the loader is still built, with an empty
		// PropertyMap.
		if (options != null) {
			Iterator iterator = options.iterator();
			try {
				while (iterator.hasNext()) {
					ly de = (ly) iterator.next();
					// Each entry's lI() is passed as the first argument and lf() as the second;
					// both are cast to String, so an entry that is not a string throws
					// ClassCastException.
					propertyMap.addNamespace((String) de.lI(), (String) de.lf());
				}
			} finally {
				// The check lets any iterator type be used; only disposable ones are disposed, and
				// this happens even when the loop throws.
				if (TypeHelper.isInstance(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
		}
		// nameStore is shared by the PropertyMap and the options, so both use the store that
		// received the names registered above.
		LoaderOptions loadOptions = new LoaderOptions(nameStore, propertyMap, null, 1);
		DocumentLoader result = new DocumentLoader(inputStr, 9, loadOptions);
		result.setResolver((LoadContext) null);
		return result;
	}

	public static XmlDocument2 createTextDocument(String inputStr, boolean xpathQueries) {
		XmlDocument2 doc = new XmlDocument2();
		// Whitespace preservation follows xpathQueries and is set before loadXml is called.
		doc.setPreserveWhitespace(xpathQueries);
		doc.loadXml(inputStr);
		return doc;
	}

	public static XmlDocument2 createFromStream(Stream stream) {
		XmlDocument2 doc = new XmlDocument2();
		// Stream input always keeps whitespace, unlike createTextDocument, where the caller
		// chooses.
		doc.setPreserveWhitespace(true);
		doc.load(stream);
		return doc;
	}

	public static void save(String path) {
		XmlDocument2 doc = new XmlDocument2();
		// Clears the resolver before loading from path; the loaded document is not returned.
		doc.setResolver((LoadContext) null);
		doc.load(path);
	}

	public static void setOutput(XmlDocument2 doc, Stream stream) {
		doc.save(stream);
	}

	public static String getText(XmlDocument2 doc) {
		return doc.getOuterXml();
	}

	public static IGenericList<XmlNode2> listItems(XmlElement2 contextItem, String xpath, le<String, String> namespaces) {
		ItemCollection nodes;
		// With null namespaces the plain selectNodes overload is used; otherwise a fresh
		// PropertyMap with its own NameStore holds the given pairs.
		if (namespaces != null) {
			PropertyMap propertyMap = new PropertyMap(new NameStore());
			Iterator iterator = namespaces.iterator();
			try {
				while (iterator.hasNext()) {
					ly namespace = (ly) iterator.next();
					propertyMap.addNamespace((String) namespace.lI(), (String) namespace.lf());
				}
			} finally {
				if (TypeHelper.isInstance(iterator, IDisposable.class)) {
					((IDisposable) iterator).dispose();
				}
			}
			nodes = contextItem.selectNodes(xpath, propertyMap);
		} else {
			nodes = contextItem.selectNodes(xpath);
		}
		// The results are copied into a new l0t, so callers get an IGenericList rather than the
		// ItemCollection; each item is cast to XmlNode2.
		IGenericList<XmlNode2> result = new l0t<XmlNode2>();
		Iterator iterator = nodes.iterator();
		try {
			while (iterator.hasNext()) {
				result.addItem((XmlNode2) iterator.next());
			}
		} finally {
			if (TypeHelper.isInstance(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		return result;
	}
}
