/*
 * Exposes an XML text buffer through a name-based property and method interface inherited from
 * StructureRecognizer. initialize creates an HtmlBuffer and an XmlSpreadsheetWriter that writes
 * into it. The "xml" property reads or replaces that buffer, and invoking "saveToBytesAndClose"
 * loads the buffer's text into a ByteSource. Any name not handled here is passed on to the base
 * class. Only the no-argument constructor runs initialize.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xmldoc;

import com.belvovio.viewer.internal.c.a.pd.internal.html2.StructureRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.html2.XmlSpreadsheetWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.binding.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.binding.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.bindingtypes.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.bindingtypes.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.ByteSourceBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.streams5.SourceOptions;

public class XmlDocumentWrapper extends StructureRecognizer {
	
	/**
	 * setProperty "xml" replaces only this field; the writer created in initialize is not rebuilt
	 * around the new buffer.
	 */
	public HtmlBuffer xmlDocument;
	
	/**
	 * Does not call initialize and ignores its argument, so xmlDocument and writer are left unset
	 * here.
	 */
	public XmlDocumentWrapper(EmptyOptions entity) {
		super(EmptyOptions.EMPTY);
	}

	public XmlDocumentWrapper() {
		super(EmptyOptions.EMPTY);
		initialize(this);
	}

	protected static void initialize(XmlDocumentWrapper instance)
	{
		// Base state is reset first, then the buffer is created, and then the writer, because the
		// writer is constructed with that buffer.
		StructureRecognizer.resetState(instance);

		instance.xmlDocument = new HtmlBuffer();
		instance.writer = new XmlSpreadsheetWriter(instance.xmlDocument);
	}
	
	public ByteSource parseXml() {
		ByteSourceBuilder s1 = new ByteSourceBuilder();
		// The whole buffer is converted with toString and loaded with null options.
		s1.load(xmlDocument.toString(), (SourceOptions) null);
		return s1.build();
	}

	public void onClose() {
	}

	@Override
	public Object setProperty(String name, Object value, boolean b) {
		boolean isBaseMethodCall = true;
		if (name != null) {
			switch(name) {
			/**
			 * Gets or sets XML data.
			 */
			case "xml":
				isBaseMethodCall = false;
					xmlDocument = (HtmlBuffer) value;
				return xmlDocument;
			}
		}

		if (isBaseMethodCall) {
			return super.setProperty(name, value, b);
		} else {
			throw null;
		}
	}

	@Override
	public Object getProperty(String name, boolean b1, boolean b2, boolean b3) {
		boolean isBaseMethodCall = true;
		if (name != null) {
			switch (name) {
			/**
			 * Occurs when the document is being closed and converted to Xml.
			 */
			case "saveToBytesAndClose":
				// Returns a reference object instead of running anything; invokeMethod handles the
				// same name.
				return new MethodReference(this, "saveToBytesAndClose");
			/**
			 * Gets or sets XML data.
			 */
			case "xml":
				isBaseMethodCall = false;
				return xmlDocument;
			/**
			 * Closes the current document.
			 * Supports method call properties.
			 */
			case "close":
				return new MethodReference(this, "close");
			}
		}

		if (isBaseMethodCall) {
			return super.getProperty(name, b1, b2, b3);
		}
		else {
			throw null;
		}
	}

	@Override
	public Object invokeMethod(String name, Object[] args) {
		boolean isBaseMethodCall = true;

		if (name != null) {
			switch (name) {
			/**
			 * Occurs when the document is being closed and converted to Xml.
			 */
			case "saveToBytesAndClose":
				// Builds the ByteSource from the buffer's current text; onClose is not called on
				// this path.
				return parseXml();
			/**
			 * Closes the current document.
			 * Supports method call properties.
			 */
			case "close":
				// "close" is handled entirely here: onClose runs, and null is returned instead of
				// delegating to the base class.
				isBaseMethodCall = false;
				onClose();
				break;
			}
		}

		if (isBaseMethodCall) {
			return super.invokeMethod(name, args);
		}
		return null;
	}

	@Override
	public void addPropertyNames(ObjectList<String> names) {
		// "xml" is added before the base class contributes its names.
		names.add("xml");

		super.addPropertyNames(names);
	}

}
