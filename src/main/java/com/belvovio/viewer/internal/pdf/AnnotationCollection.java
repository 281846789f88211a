/*
 * Keeps a page's annotations in two places: the page dictionary's Annots array, and an in-memory
 * index of entries that each hold a reference plus the page and build their Annotation only on
 * first access. The constructor fills the index from the existing Annots entries. Add and remove
 * change both places, and delete empties both. Public positions are 1-based and go through
 * getAnnotationAt, while the index itself is 0-based. An iterator builds every annotation when it
 * is created, so it does not see later changes to the collection.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageObject;
import com.belvovio.viewer.internal.c.a.pd.internal.plugin.RenderGate;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public final class AnnotationCollection implements Iterable<Annotation>
{
	private RenderGate lock = new RenderGate();
	private Object syncRoot = new Object();

	/**
	 * Creates an empty Annots array, built against the page object cast to an object store, when
	 * the page has none; an existing array is left as is.
	 */
	void ensureAnnotationsArray()
	{
		if (pageDictionary.getDictionary().getAnnots() == null)
		{
			pageDictionary.getDictionary().setAnnots(new PdfArrayWrapper((EngineObjectStore)TypeHelper.cast(pageDictionary, EngineObjectStore.class)));
		}
	}

	/**
	 * Entries are kept in insertion order, and slot i here is public position i + 1.
	 */
	private AnnotationIndex annotationList = new AnnotationIndex();
	private Page document;
	PageObject pageDictionary;

	public int size()
	{
		return annotationList.size();
	}

	/**
	 * Null and any dictionary whose Type name is not Annot are rejected; a dictionary with no Type
	 * entry, or whose Type is not a name, is accepted.
	 */
	private boolean isAnnotationDict(PdfDictionary dict)
	{
		if (dict == null)
		{
			return false;
		}
		else if (dict.containsKey("Type") && dict.get("Type").asName() != null)
		{
			return "Annot".equals(dict.get("Type").asName().getName());
		}
		return true;
	}

	public AnnotationCollection(Page page)
	{
		pageDictionary = page.getPageObject();
		document = page;
		if (page.getPageObject().getDictionary().getAnnots() != null)
		{
			// Only Annots entries that are dictionaries and pass isAnnotationDict are indexed, so
			// the index can be shorter than the Annots array.
			for (PdfObject acd : pageDictionary.getDictionary().getAnnots())
			{
				if (acd.asDictionary() != null && isAnnotationDict(acd.asDictionary()))
				{
					annotationList.addItem(new AnnotationEntry(ByteStreamHelper.toReference(acd, pageDictionary), page));
				}
			}
		}
	}

	public void add(Annotation annotation)
	{
		// Any FormFieldAnnotation is refused unless its runtime type's name is WidgetAnnotation.
		if (TypeHelper.isInstance(annotation, FormFieldAnnotation.class) && !"WidgetAnnotation".equals(ObjectHelper.getType(annotation).getName()))
		{
			throw new ArgumentException("Widgets can't be added directly into page annotation collection. Use page Form property.");
		}

		// Both branches below append to Annots, so the array has to exist first.
		ensureAnnotationsArray();
		// When the annotation's object differs from the page's own object, it is added to the
		// store and the returned reference is used; otherwise the annotation object itself is
		// appended to Annots and the index.
		if (!ObjectHelper.equals(annotation.getAnnotationObject().getPdfObject(), pageDictionary.getPdfObject()))
		{
			// The annotation object is registered in the document's object store before it is attached to the page.
			PdfReference reference = TypeHelper.cast(document.document.getObjectStore().addObject(annotation.getAnnotationObject()), PdfReference.class);

			// An existing P entry is rewritten to point at this page; an annotation without P gets
			// none added.
			if (annotation.getDictionary().containsKey("P"))
			{
				PdfDictionary dict = reference.asDictionary();
				dict.put("P", TypeHelper.cast(document.getPageObject(), PdfObject.class));
			}

			pageDictionary.getDictionary().getAnnots().add(reference);
			annotationList.addItem(new AnnotationEntry(reference, document));
		}
		else
		{
			pageDictionary.getDictionary().getAnnots().add(annotation.getAnnotationObject());
			annotationList.addItem(new AnnotationEntry(annotation.getAnnotationObject(), document));
		}
	}

	/**
	 * Annots entries are removed from the front until the array is empty, each step also resetting
	 * and dropping the first index entry, and the index is cleared after that loop. When there is
	 * no Annots array, only the index is cleared.
	 */
	public void delete()
	{
		if (pageDictionary.getDictionary().getAnnots() != null)
		{
			while (pageDictionary.getDictionary().getAnnots().size() > 0)
			{
				if (size() > 0)
				{
					// getAnnotationAt(1) builds the first annotation if it was never accessed, so
					// reset runs even on entries not yet loaded.
					getAnnotationAt(1).onReset();
					// A 3D annotation also has its model removed before its entry is dropped.
					if (TypeHelper.isInstance(getAnnotationAt(1), Annotation3D.class))
					{
						TypeHelper.<Annotation3D> cast(getAnnotationAt(1), Annotation3D.class).removeModel();
					}
					annotationList.removeAt(0);
				}
				// Annots shrinks on every pass even once the index is empty, so entries that were
				// never indexed still end the loop.
				pageDictionary.getDictionary().getAnnots().removeAt(0);
			}
		}
		annotationList.clear();
	}

	private Annotation getAnnotationAt(int index)
	{
		// With three annotations, positions 0 and 4 throw and position 3 returns index slot 2.
		if (index > 0 && index <= size())
		{
			return getAnnotationInternal(index);
		}
		else
		{
			throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the annotations count.");
		}
	}

	final Annotation getAnnotationInternal(int index)
	{
		// Converts the 1-based position to the 0-based slot; the annotation is created on first
		// access.
		return annotationList.get_Item(index - 1).getAnnotation();
	}

	@Override
	public ElementIterator<Annotation> iterator()
	{
		// Each call makes a new snapshot of the current annotations.
		return new AnnotationIterator(annotationList, document);
	}

	public void remove(Annotation annotation)
	{
		// The index entry is removed first, matched by object number; nothing changes there when
		// none matches.
		annotationList.removeAnnotation(annotation);

		int idx = -1;

		if (pageDictionary.getDictionary().getAnnots() != null)
		{
			// Only Annots entries that are references are compared, and only the first one with
			// the same object number is removed.
			for (int i = 0; i < pageDictionary.getDictionary().getAnnots().size(); i++)
			{
				if (pageDictionary.getDictionary().getAnnots().get(i).getReference() != null && pageDictionary.getDictionary().getAnnots().get(i).getReference().getObjectNumber() == annotation.getAnnotationObject().getObjectNumber())
				{
					idx = i;
					break;
				}
			}

			if (idx != -1)
			{
				pageDictionary.getDictionary().getAnnots().removeAt(idx);
			}

			// A form field widget is also detached from its parent field, when it has one.
			final FormFieldAnnotation widgetAnnotation = (FormFieldAnnotation)TypeHelper.cast(annotation, FormFieldAnnotation.class);
			if (widgetAnnotation != null)
			{
				final FormField field = widgetAnnotation.getParentField();
				if (field == null)
					return;
				field.removeKid(annotation);
			}
		}
	}

	/**
	 * Enumerator over Annotation objects built in its constructor; call hasNext before each next,
	 * because hasNext advances the position and next only reads it.
	 */
	private static class AnnotationIterator extends GenericList.Enumerator
	{
		public AnnotationIterator(GenericList<AnnotationEntry> annotations, Page page)
		{
			items = new GenericList<Annotation>();
			for (AnnotationEntry entry : annotations)
			{
				try
				{
					// Calling getAnnotation here forces every entry to load when the iterator is
					// built.
					items.addItem(entry.getAnnotation());
				}
				catch (RuntimeException e)
				{
					// Annotations that fail to load are skipped only when the page allows it.
					if (!page.isMultiColumn())
					{
						throw e;
					}
				}
			}

			document = page;
		}

		private Page document;

		private final GenericList<Annotation> items;
		private int index = -1;
		private RenderGate annotationLock = new RenderGate();

		/**
		 * The gate is asked about index + 2, the 1-based position the next advance would reach:
		 * before the first call index is -1, so position 1 is checked.
		 */
		@Override
		public boolean hasNext()
		{
			// The gate can end the iteration before the last item.
			if (annotationLock.isEnabled(document.document, index + 2))
				return false;

			// Because this advances, two hasNext calls in a row skip an item.
			return ++index < items.size();
		}

		@Override
		public void reset()
		{
			index = -1;
		}

		public Annotation current()
		{
			// Valid only after hasNext has returned true.
			return items.get_Item(index);
		}

		@Override
		public void remove()
		{
			throw new UnsupportedOperationException();
		}
		@Override
		public Object next() {
			return (Object)current();
		}
	}

	public void clear()
	{
		// Removes the annotations from the page dictionary too, not only from the index.
		delete();
	}

	public Annotation get(int index)
	{
		return getAnnotationAt(index);
	}

	final void flushAll()
	{
		// Builds any annotation not yet created, then has each one check its appearance states, in
		// index order.
		for (int i = 1; i <= size(); i++)
		{
			getAnnotationInternal(i).checkAppearanceStates();
		}
	}

	private static class AnnotationIndex extends GenericList<AnnotationEntry>
	{
		public int indexOfAnnotation(Annotation annot)
		{
			int index = -1;
			for (int i = 0; i < size(); i++)
			{
				// The first entry whose reference has the annotation object's object number wins;
				// -1 means no entry matched.
				if (get_Item(i).getDictionary().getObjectNumber() == annot.getAnnotationObject().getObjectNumber())
				{
					index = i;
					break;
				}
			}
			return index;
		}

		public boolean removeAnnotation(Annotation value)
		{
			int index = indexOfAnnotation(value);

			if (index != -1)
			{
				removeAt(index);
			}

			return index != -1;
		}
	}

	private static class AnnotationEntry
	{
		private PdfReference dictionary;
		private Page document;

		private Annotation annotation;

		/**
		 * Built once from the stored reference and page; later calls return the same instance.
		 */
		public Annotation getAnnotation()
		{
			if (annotation == null)
			{
				annotation = Annotation.createAnnotation(dictionary, document);
			}

			return annotation;
		}

		public PdfReference getDictionary()
		{
			return dictionary;
		}

		public AnnotationEntry(PdfReference dictionary, Page document)
		{
			this.dictionary = dictionary;
			this.document = document;
		}
	}
}
