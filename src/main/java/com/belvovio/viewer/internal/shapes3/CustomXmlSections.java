/*
 * Keeps presentation sections as XML inside an extension element, which all three methods find by
 * the same fixed identifier string. applySectionValues parses that XML into a SectionList and
 * registers one section per entry in the presentation's section list. writeSections does the
 * reverse from the document's section collection and serializes the result as a p14 sectionLst,
 * while clearSections empties the stored XML. Reading links a section to a slide by its loaded id,
 * whereas writing records each slide's slide id.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlDocument2;
import com.belvovio.viewer.internal.c.a.s.errors.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.elements.DerivedValueElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList7;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresentationElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.SectionList;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideListEntry;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.impl.streams2.StringTextReader;
import com.belvovio.viewer.internal.c.a.s.impl.streams2.StringTextWriter;

import java.util.Iterator;

class CustomXmlSections {
	/**
	 * Returns without change when there is no extension list, no matching extension or empty inner
	 * XML, but throws ArgumentNullException2 if the XML holds no element at all.
	 */
	public static void applySectionValues(Presentation presentation, PresentationElement presentationElement, SlideRenderContext renderContext) {
		if (presentationElement.getExtLst() == null)
			return;

		DerivedValueElement extElement = ExtensionUtil.findTypedExtension(presentationElement.getExtLst(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");
		if (extElement == null)
			return;

		if (StringUtil.isEmpty(extElement.getContent().getElement().getInnerXml()))
			return;

		SectionList section;
		StringTextReader innerStream = new StringTextReader(extElement.getContent().getElement().getInnerXml());
		try {
			XmlDocument2 xmlDocument = new XmlDocument2(innerStream);
			try {
				xmlDocument.setEventHandler(null);
				// advance to the first element node
				while (xmlDocument.isEof() == false) {
					if (xmlDocument.getNodeType() == 1) {
						break;
					}
					xmlDocument.read();
				}

				// Reaching the end without finding an element leaves section null, which triggers
				// the exception below.
				section = xmlDocument.isEof() ? null : new SectionList(xmlDocument);
			}
			finally {
				if (xmlDocument != null) {
					xmlDocument.dispose();
				}
			}
		}
		finally {
			if (innerStream != null) {
				innerStream.dispose();
			}
		}

		if (section == null)
			throw new ArgumentNullException2("Section couldn't be empty.");

		for (int i = 0; i < section.getSections().length; i++) {
			Slide3 underlyingSlide = null;
			SlideListEntry sectionListEntry = section.getSections()[i];
			// Only the first slide id of an entry is looked up; an entry with no ids, or whose id
			// matches no slide, is still added with a null slide.
			if (sectionListEntry.getSlideIdList().getEntries().length > 0) {
				long slideId = sectionListEntry.getSlideIdList().getEntries()[0].getId();
				Iterator<Slide3> iterator = presentation.getSlides().iterator();
				try {
					while (iterator.hasNext()) {
						Slide3 slide = iterator.next();
						if (slide.getLoadedId().getValue() == slideId) {
							underlyingSlide = slide;
							break;
						}
					}
				}
				finally {
					// The iterator is disposed in finally when it implements Disposable, even if
					// the search breaks early or throws.
					if (TypeUtil.isAssignable(iterator, Disposable.class)) {
						((Disposable) iterator).dispose();
					}
				}
			}

			((SectionCollection) presentation.getSectionList()).addSection(sectionListEntry.getName(), underlyingSlide, sectionListEntry.getId().getGuid());
		}
	}

	public static void writeSections(Presentation2 document) {
		// An empty section collection clears any stored sections instead of writing an empty list.
		if (document.getImageCollection().size() == 0) {
			CustomXmlSections.clearSections(document);
			return;
		}

		if (document.getRenderSettings().getExtensionList() == null)
			document.getRenderSettings().setExtensionList(new ExtensionList7());

		// getOrCreateExtension makes sure the lookup on the next line finds an element to fill.
		ExtensionUtil.getOrCreateExtension(document.getRenderSettings().getExtensionList(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");
		DerivedValueElement extElement = ExtensionUtil.findTypedExtension(document.getRenderSettings().getExtensionList(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");

		SectionList sections = new SectionList();
		Iterator<PresentationSection> sectionIterator = document.getImageCollection().iterator();
		try {
			while (sectionIterator.hasNext()) {
				PresentationSection sectionEntry = sectionIterator.next();
				SlideListEntry entry = sections.addSection();
				entry.copyIdTo(sectionEntry.getId().getGuid());
				entry.setName(sectionEntry.getName());

				Iterator<Slide3> slideIterator = sectionEntry.getSlides().iterator();
				try {
					while (slideIterator.hasNext()) {
						Slide3 slide = slideIterator.next();
						// Slide ids are written from getSlideId, whereas applySectionValues
						// matches against getLoadedId.
						entry.getSlideIdList().getIdList().addId(slide.getSlideId().getValue());
					}
				}
				finally {
					if (TypeUtil.isAssignable(slideIterator, Disposable.class)) {
						((Disposable) slideIterator).dispose();
					}
				}
			}
		}
		finally {
			if (TypeUtil.isAssignable(sectionIterator, Disposable.class)) {
				((Disposable) sectionIterator).dispose();
			}
		}

		MutableString s = new MutableString();
		StringTextWriter stream = new StringTextWriter(s);
		try {
			TransitionalUriWriter tx = new TransitionalUriWriter(stream);
			try {
				sections.writeTo("p14", tx, "sectionLst");
			}
			finally {
				if (tx != null) {
					tx.dispose();
				}
			}

			// The XML writer is disposed and the text writer flushed before s is read, so the
			// buffered text is complete when it is stored.
			stream.flush();
		}
		finally {
			if (stream != null) {
				stream.dispose();
			}
		}

		extElement.getContent().getElement().setInnerXml(s.toString());
	}

	public static void clearSections(Presentation2 document) {
		if (document.getRenderSettings().getExtensionList() == null)
			return;

		DerivedValueElement extElement = ExtensionUtil.findTypedExtension(document.getRenderSettings().getExtensionList(), "{521415D9-36F7-43E2-AB2F-B90AF26B5E84}");
		if (extElement == null)
			return;

		// Only the extension's XML is emptied; the extension list itself stays on the settings.
		extElement.setXml("");
	}
}
