/*
 * Writes prepared slide data out. writeSlide requires the slide content to be a SlideContext2 and
 * runs SlideProcessor.process. It then copies the container's format, layout and extra atom onto
 * the worker's properties as primary, secondary and tertiary styles. writeTransition looks for a
 * section in child descriptor 4 and adds the slide id to it. It sets the notes atom from the
 * section timestamp, the geometry flags and the manager's grouping, or zeroes every field when
 * there is no section, and then runs SlideProcessor.processSlide.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentIdAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.ExternalObjectContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.SectionContainer;
import com.belvovio.viewer.internal.c.a.s.c.records.SlideAtomRecord;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class SlideWriter
{
	/**
	 Writes prepared data structures to slide file.

	 @param sd The slide descriptor.
	*/
	public static void writeSlide(SlideDescriptor sd)
	{
		SlideContext2 worker = TypeUtil.cast(sd.getSlideContent(), SlideContext2.class);
		if (worker == null)
			throw new ArgumentNullException2("Can't create target DOM Slide!");

		ExternalObjectContainer slide = (ExternalObjectContainer)sd.getSlideContainer();

		SlideProcessor.process(sd);

		writeSlideProperties(worker.getProperties(), slide);
	}

	static void writeSlideProperties(ShapeStyleHolder element, ExternalObjectContainer slide)
	{
		element.setPrimaryStyle(slide.getFormat());
		element.setSecondaryStyle(slide.getLayout());
		element.setTertiaryStyle(slide.getExtraAtom());
	}

	static void writeTransition(DescriptorNode ds)
	{
		ExternalObjectContainer slide = (ExternalObjectContainer)ds.getSlideData();
		SlideContext2 context = (SlideContext2)ds.getSource();

		SlideAtomRecord slideAtom = ds.getSlideRef();
		DocumentIdAtom notesAtom = ds.getNotesRef();

		ShapeGroupOwner manager = context.getManager();

		SectionContainer section = null;

		DescriptorNode sectionDescriptor = ds.getChildSlide(4);
		if (sectionDescriptor != null)
			section = TypeUtil.cast(sectionDescriptor.getSlideData(), SectionContainer.class);

		if (section != null)
			section.getSection().addSlideId(slideAtom.getSlideId());

		if (section != null)
		{
			notesAtom.setDocumentId(section.getTimestamp());
			// Indented is true only when the geometry flags byte is -1, and numbered is true when
			// the manager is not grouped.
			notesAtom.setIndented(context.getGeometry().getFlagsByte() == -1);
			notesAtom.setBulleted(true);
			notesAtom.setNumbered(!manager.isGrouped());
		}
		else
		{
			notesAtom.setDocumentId(0L);
			notesAtom.setIndented(false);
			notesAtom.setBulleted(false);
			notesAtom.setNumbered(false);
		}

		SlideProcessor.processSlide(ds);
	}
}
