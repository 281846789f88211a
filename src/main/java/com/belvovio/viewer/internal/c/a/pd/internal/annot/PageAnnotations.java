/*
 * Loads a page's annotations from XML. load opens the source through GeometryUtils and hands the
 * document stream to readFromStream, disposing the stream afterwards when it is not null.
 * readFromStream parses the XML and passes the first top-level PageAnnot node to parsePageAnnot.
 * readAnnots then turns each Annot child into an AnnotationInfo and stores them as an array on a
 * new PageAnnotations.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.annot;

import com.belvovio.viewer.internal.pdf.internal.document.DataStream;
import com.belvovio.viewer.internal.pdf.internal.document.DocumentHandle;
import com.belvovio.viewer.internal.pdf.internal.document.DocumentSource;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry4.GeometryUtils;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.pdf.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.pdf.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.pdf.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlDocument2;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.XmlNode2;

import java.util.Iterator;

public class PageAnnotations {
	private AnnotationInfo[] annots;

	public final AnnotationInfo[] getAnnots() {
		return annots;
	}

	/**
	 * Within this code, setAnnots is called only by readAnnots, which fills it once per parsed
	 * node.
	 */
	final void setAnnots(AnnotationInfo[] value) {
		annots = value;
	}

	/**
	 * Loads XML document and parses it for annotations.
	 * 
	 * @param handle Source handle.
	 * @param resourcesPrefix Resources prefix.
	 * @param password The password to source.
	 * @return Returns the instance of annotations, or null if the document
	 *         could not be opened or has no annotations node.
	 */
	public static PageAnnotations load(DocumentSource handle, String resourcesPrefix, String... password) {
            DocumentHandle documentHandle = GeometryUtils.openDocument(handle, resourcesPrefix, password);
            if (documentHandle == null) {
                return null;
            }

            DataStream dataStream = documentHandle.getStream();
            try {
                return readFromStream(dataStream);
            } finally {
                // The stream is disposed in finally, so it is released whether parsing returns or
                // throws.
                if (dataStream != null) {
                    dataStream.dispose();
                }
            }
        }
	
	static PageAnnotations readFromStream(Stream stream) {
		XmlDocument2 xmlDocument = new XmlDocument2();
		xmlDocument.load(stream);
		// Only the document's direct children are searched, so a PageAnnot nested inside another
		// element is not found.
		Iterator iterator = xmlDocument.getChildNodes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlNode2 node = (XmlNode2) iterator.next();
				if (StringHelper.equals(node.getName(), "PageAnnot", (short) 5)) {
					// Returning from inside the loop still runs the finally block, so the iterator
					// is disposed before the result is returned. Later PageAnnot nodes are
					// ignored.
					return parsePageAnnot(node);
				}

			}
		} finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// Reached when no top-level child is named PageAnnot. load passes this null on to its
		// caller.
		return null;
	}

	static PageAnnotations parsePageAnnot(XmlNode2 pageAnnotNode) {
		PageAnnotations pageAnnotations = new PageAnnotations();
		readAnnots(pageAnnotNode, pageAnnotations);
		return pageAnnotations;
	}

	private static void readAnnots(XmlNode2 pageAnnotNode, PageAnnotations pageAnnotations) {
		GenericList<AnnotationInfo> annotationInfoList = new GenericList<AnnotationInfo>();
		Iterator iterator = pageAnnotNode.getChildNodes().iterator();
		try {
			while (iterator.hasNext()) {
				XmlNode2 node = (XmlNode2) iterator.next();
				// Children with other names are skipped. The order of the Annot nodes is kept in
				// the resulting array.
				if (StringHelper.equals(node.getName(), "Annot", (short) 5)) {
					annotationInfoList.addItem(AnnotationInfo.parse(node));
				}

			}
		} finally {
			if (TypeHelper.is(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		// A PageAnnot with no Annot children yields an empty array, not null.
		pageAnnotations.setAnnots(annotationInfoList.toArray(new AnnotationInfo[0]));
	}
}
