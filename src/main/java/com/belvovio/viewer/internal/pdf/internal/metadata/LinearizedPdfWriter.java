/*
 * Writes a document as a linearized PDF in two rounds over one object layout. prepareLayout and
 * computeObjectLayout walk the page tree, trailer and catalog to record which page, thumbnail,
 * trailer key or catalog key reaches each object, sort the objects into five parts, and give them
 * new numbers so that parts three to five come first in the numbering. writeLinearizedDocument
 * writes round one into a scratch stream to measure offsets and object lengths, builds the
 * bit-packed hint stream from those measurements, then writes round two to the caller's writer,
 * copying each object's round-one bytes and inserting the hint stream after part one. The steps
 * share state held in fields (usage maps, number maps, xref entries, the bit buffer and the
 * current writer), so they depend on running in this order.
 */
package com.belvovio.viewer.internal.pdf.internal.metadata;

import com.belvovio.viewer.internal.pdf.Element2;
import com.belvovio.viewer.internal.pdf.PdfFontOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.compression.CompressionFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.document.InMemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.XmpDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.factory.WriterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ICollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Queue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Guid;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.PdfException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.SystemException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.ObjectLookupException;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjectStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PageTree;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.CachingSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.CrossReferenceEntry;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.c.a.pd.internal.xref.RepairableFontContext;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Writes a document as a linearized PDF file.
 */
public class LinearizedPdfWriter extends DocumentWriter
{
	/**
	 * Used by visitObject to log objects whose reference cannot be resolved; such objects are then
	 * left out of the usage maps.
	 */
	private static final Logger LOGGER = Diagnostics.createLogger(LinearizedPdfWriter.class.getName());

	/**
	 * Counter holding the next free object number while numbers are handed out; every allocation
	 * reads it and then stores it plus one.
	 */
	public int getLastObjectNumber() { return lastObjectNumber; }

	public void setLastObjectNumber(int value) { lastObjectNumber = value; }

	/**
	 * The analysis has to come first because writeLinearizedDocument reads the lookup tables,
	 * trailer and version that prepareLayout sets up.
	 */
	@Override
	public void write(PdfStreamWriter writer, XmpDocumentContext document, Element2 options)
	{
		prepareLayout(writer, document, options);
		writeLinearizedDocument(writer, document.isObjectStreamsDisabled());
	}

	/**
	 * Resets the per-document tables, reads the header version and the compression setting, and
	 * can drop object streams from the registry. It also groups compressed objects by the object
	 * stream that holds them.
	 */
	private void prepareLayout(PdfStreamWriter writer, XmpDocumentContext document, Element2 options)
	{
		// Resolving references here may repair the cross-reference table, so this runs before the
		// object count and entries are read below.
		validateXref(document);

		int objectCount = document.getRegistry().getObjectCount();
		// objectStreamIds maps a compressed object's number to its object stream's number.
		// keyToUsages and usageToKeys are the two directions of the usage relation that
		// writeDocument fills.
		objectStreamIds = new Dictionary3<Integer, Integer>(objectCount);
		keyToUsages = new LookupDictionary<ObjectKey, List<ObjectUsage>>(objectCount);
		objectStreamMembers = new LookupDictionary<Integer, List<Integer>>(objectCount / 50);
		usageToKeys = new LookupDictionary<ObjectUsage, List<ObjectKey>>(objectCount / 50);
		orderedObjects = new List<PdfReference>(objectCount / 20);
		// Null when the options are not PdfFontOptions; openOutput then writes round one to memory
		// instead of a file.
		fontOptions = Operators.as(options, PdfFontOptions.class);

		writer.seek(0L, 0);
		pdfVersion = document.getHeader().getVersion();
		// useStream and round one of openOutput reuse this setting for their writers.
		compressStreams = writer.getSettings().isCompressed();

		// Only when object streams are disabled and unpacking is requested: the xref entries of
		// every stream that holds a compressed object are removed from the registry.
		if (document.isObjectStreamsDisabled() && document.isUnpackObjectStreams())
		{
			// Drop the xref entries of the object streams that hold compressed objects
			Dictionary3<Integer, Integer> removed = new Dictionary3<Integer, Integer>();
			// The dictionary serves as a set, so each stream number is removed once even when the
			// stream holds many objects.
			Iterator iterator = document.getRegistry().getEntries().iterator();
			while (iterator.hasNext())
			{
				CrossReferenceEntry entry = (CrossReferenceEntry) iterator.next();
				if (entry.isCompressed())
				{
					removed.set_Item(entry.getStreamNumber(), 1);
				}
			}

			Iterator keys = removed.getKeys().iterator();
			while (keys.hasNext())
			{
				int objectNumber = Operators.unboxing(keys.next(), int.class).intValue();
				// Object streams are looked up with generation 0.
				CrossReferenceEntry xrefEntry = document.getRegistry().getEntry(objectNumber, 0);
				document.getRegistry().removeEntry(xrefEntry);
			}
		}

		// Every page's resources are loaded before the registry and trailer are captured for the
		// rest of the analysis.
		loadPages(document);
		objectContext = document.getRegistry();
		trailerDictionary = getTrailer(document);

		// Must run before the grouping loop below, which reads objectStreamIds.
		collectCompressedObjects();

		// Build up the object stream member lookup table
		Iterator iterator = objectStreamIds.getKeys().iterator();
		// Builds the inverse of objectStreamIds: for each object stream, the numbers of its
		// members in the order the keys are enumerated.
		while (iterator.hasNext())
		{
			int objectNumber = Operators.unboxing(iterator.next(), int.class).intValue();
			int objectStreamNumber = objectStreamIds.get_Item(objectNumber).intValue();
			if (!objectStreamMembers.containsKey(objectStreamNumber))
			{
				objectStreamMembers.put(Integer.valueOf(objectStreamNumber), new List<Integer>());
			}

			objectStreamMembers.get(Integer.valueOf(objectStreamNumber)).addItem(objectNumber);

			// Tracks the largest zero-based position inside any object stream; a stream with four
			// members gives 3. writeXrefStream sizes its index field from this value.
			maxPageObjectCount = MathExtensions.max(
					maxPageObjectCount,
					objectStreamMembers.get(Integer.valueOf(objectStreamNumber)).size() - 1);
		}
	}

	/**
	 * Scans the xref entries and resolves each one the registry still knows, moving on after every
	 * successful lookup. A PdfException is rethrown unless its message is "Object not found" and
	 * it wraps a non-SystemException whose message is "Reference table is not repaired". In that
	 * case the registry is repaired once and the scan stops.
	 */
	private void validateXref(XmpDocumentContext document)
	{
		Iterator iterator = document.getRegistry().getEntries().iterator();
		while (iterator.hasNext())
		{
			CrossReferenceEntry xref = (CrossReferenceEntry) iterator.next();
			// Entries the registry no longer returns are skipped.
			if (document.getRegistry().getEntry(xref.getObjectNumber(), xref.getGeneration()) == null)
			{
				continue;
			}
			try
			{
				document.getRegistry().getReference(xref.getObjectNumber(), xref.getGeneration());
				continue;
			}
			catch (PdfException ex)
			{
				if (!StringHelper.areEqual(ex.getMessage(), "Object not found") || ex.getInnerException() == null
						|| ex.getInnerException() instanceof SystemException
						|| !StringHelper.areEqual(ex.getInnerException().getMessage(), "Reference table is not repaired"))
				{
					throw ex;
				}

				// Trying to repair the cross-reference table
				Operators.as(document.getRegistry(), RepairableFontContext.class).repair();
			}

			// Reached only after a repair, so no further entries are checked.
			break;
		}
	}

	/**
	 * Page numbers are one-based here, so the loop runs from 1 to the page count inclusive.
	 */
	public void loadPages(PageTree tree)
	{
		for (int i = 1; i <= tree.getDocument().getPageCollection().getCount(); i++)
		{
			tree.getDocument().getPage(i).getResources().load();
		}
	}

	/**
	 * Redirects every write helper to a new writer over the given memory stream with the same
	 * compression setting. While it is active, getStreamPosition reports positions in that stream,
	 * not in the file.
	 */
	private void useStream(MemoryStream stream)
	{
		currentWriter = WriterFactory.createWriter(stream);
		currentWriter.getSettings().setCompressed(compressStreams);
	}

	/**
	 * Returns to the writer that openOutput chose for the current round.
	 */
	private void switchToOutputStream()
	{
		currentWriter = originalWriter;
	}

	/**
	 * The catalog is the dictionary behind the trailer's /Root.
	 */
	private PdfDictionary2 getRootObject()
	{
		return trailerDictionary.getOrDefault("Root").toDictionary();
	}

	/**
	 * Fills usageToKeys and keyToUsages. Pages come first, one PAGE usage per leaf in tree order,
	 * then every trailer key except Root, then every catalog key, then the catalog itself as the
	 * single ROOT usage. Returns at once when the maps already hold data, so a repeated call adds
	 * nothing a second time.
	 */
	public void writeDocument()
	{
		if (usageToKeys.size() > 0)
		{
			return;
		}

		LookupDictionary<String, List<PdfObject>> pageAncestors = new LookupDictionary<String, List<PdfObject>>();
		Object[] pageAncestorsHolder = {pageAncestors};
		int[] page = {0};
		// The page tree walk counts pages through the one-element array, which ends at the number
		// of leaf pages.
		traversePageTree(trailerDictionary.getOrDefault("Root").toDictionary().getOrDefault("Pages").toDictionary(),
				pageAncestorsHolder, page);
		pageAncestors = (LookupDictionary<String, List<PdfObject>>) pageAncestorsHolder[0];
		int pageCount = page[0];

		// Collect first level objects referenced in the trailer
		Iterator iterator = trailerDictionary.getKeys().iterator();
		while (iterator.hasNext())
		{
			String key = (String) iterator.next();
			// The catalog is not walked as one trailer usage; its keys are walked one by one
			// below.
			if ("Root".equals(key))
			{
				continue;
			}

			// Encryption is turned off only while the /Encrypt value is walked and turned back on
			// right after that walk.
			if ("Encrypt".equals(key) && Operators.is(objectContext, RepairableFontContext.class))
			{
				Operators.as(objectContext, RepairableFontContext.class).getEncryption().getSettings().setEnabled(false);
			}

			ObjectUsage tu = new ObjectUsage(ObjectUsageType.TRAILER_KEY, key);
			collectUsage(tu, trailerDictionary.getOrDefault(key));
			if ("Encrypt".equals(key) && Operators.is(objectContext, RepairableFontContext.class))
			{
				Operators.as(objectContext, RepairableFontContext.class).getEncryption().getSettings().setEnabled(true);
			}
		}

		PdfDictionary2 root = getRootObject();
		filterViewerPreferences(root);
		Iterator rootKeys = root.getKeys().iterator();
		while (rootKeys.hasNext())
		{
			String key = (String) rootKeys.next();
			PdfObject ro = root.getOrDefault(key);
			boolean addObject = true;
			// A /StructTreeRoot value is left out only when it has a /Type name other than
			// StructTreeRoot. Without /Type, or with a /Type that is not a name, it is walked.
			if ("StructTreeRoot".equals(key) && ro.toDictionary() != null && ro.toDictionary().containsKey("Type"))
			{
				PdfObject type = ro.toDictionary().get("Type");
				if (type.toName() != null)
				{
					addObject = "StructTreeRoot".equals(type.toName().toString());
				}
			}

			if (addObject)
			{
				ObjectUsage ru = new ObjectUsage(ObjectUsageType.ROOT_KEY, key);
				collectUsage(ru, root.getOrDefault(key));
			}
		}

		// The catalog goes into both maps under a ROOT usage, which orderObjects uses to put it
		// first in part one.
		ObjectUsage uu = new ObjectUsage(ObjectUsageType.ROOT);
		ObjectKey uk = new ObjectKey(root.getReference().getObjectNumber(), root.getReference().getGeneration());
		if (!usageToKeys.containsKey(uu))
		{
			usageToKeys.put(uu, new List<ObjectKey>());
		}

		usageToKeys.get(uu).addItem(uk);
		if (!keyToUsages.containsKey(uk))
		{
			keyToUsages.put(uk, new List<ObjectUsage>());
		}

		keyToUsages.get(uk).addItem(uu);

		// Members of object streams are folded into the key of their stream before ordering.
		removeEmptyReferences();
	}

	/**
	 * Rebuilds a /ViewerPreferences dictionary that has a /Type key so that it keeps only the
	 * seventeen keys of VIEWER_PREFERENCE_KEYS; /Type and any other key are dropped. If nothing is
	 * left, the key is removed from the catalog; otherwise the filtered copy replaces the
	 * original. A missing value, a value that is not a dictionary, or a dictionary without /Type
	 * is left as it is.
	 */
	private void filterViewerPreferences(PdfDictionary2 root)
	{
		String key = "ViewerPreferences";
		PdfObject ro = root.getOrDefault(key);
		if (ro == null)
		{
			return;
		}

		PdfDictionary2 prefs = ro.toDictionary();
		if (prefs == null)
		{
			return;
		}

		if (!prefs.containsKey("Type"))
		{
			return;
		}

		// The copy is created with the catalog's reference.
		PdfDictionary prefsCopy = new PdfDictionary(root.getReference());
		Iterator iterator = prefs.iterator();
		try
		{
			while (iterator.hasNext())
			{
				KeyValuePair p = (KeyValuePair) iterator.next();
				// indexOf gives the key's position in VIEWER_PREFERENCE_KEYS. Cases 0 to 16 each
				// copy the entry, and any other result falls through to default and is not copied.
				switch (VIEWER_PREFERENCE_KEYS.indexOf((String) p.getKey()))
				{
					case 0:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 1:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 2:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 3:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 4:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 5:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 6:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 7:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 8:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 9:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 10:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 11:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 12:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 13:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 14:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 15:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					case 16:
					{
						prefsCopy.add((String) p.getKey(), (PdfObject) p.getValue());
						break;
					}
					default:
						break;
				}
			}
		}
		finally
		{
			// The iterator is disposed whether or not the copying throws.
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		if (prefsCopy.getKeys().size() == 0)
		{
			root.remove(key);
		}
		else
		{
			root.put(key, prefsCopy);
		}
	}

	/**
	 * Rewrites both usage maps so that an object held in an object stream is represented by its
	 * stream's key with generation 0. For example, object 12 stored in stream 5 and used by page 0
	 * becomes key (5, 0) under PAGE 0. Each member adds its own entry, so one stream key can
	 * appear several times in a usage's list, while keyToUsages gathers the usages of all members
	 * under one key. Does nothing when no object is compressed.
	 */
	public void removeEmptyReferences()
	{
		if (objectStreamIds.size() == 0)
		{
			return;
		}

		LookupDictionary<ObjectUsage, List<ObjectKey>> pu = new LookupDictionary<ObjectUsage, List<ObjectKey>>();
		LookupDictionary<ObjectKey, List<ObjectUsage>> pk = new LookupDictionary<ObjectKey, List<ObjectUsage>>();
		Iterator usageIterator = usageToKeys.getKeys().iterator();
		while (usageIterator.hasNext())
		{
			ObjectUsage dt = (ObjectUsage) usageIterator.next();
			List<ObjectKey> tu = usageToKeys.get(dt);
			for (ObjectKey uk : tu)
			{
				if (objectStreamIds.containsKey(uk.getObjectNumber()))
				{
					if (!pu.containsKey(dt))
					{
						pu.put(dt, new List<ObjectKey>());
					}

					pu.get(dt).addItem(new ObjectKey(objectStreamIds.get_Item(Integer.valueOf(uk.getObjectNumber())).intValue(), 0));
				}
				else
				{
					if (!pu.containsKey(dt))
					{
						pu.put(dt, new List<ObjectKey>());
					}

					pu.get(dt).addItem(uk);
				}
			}
		}

		Iterator keyIterator = keyToUsages.getKeys().iterator();
		while (keyIterator.hasNext())
		{
			ObjectKey key = (ObjectKey) keyIterator.next();
			List<ObjectUsage> tu = keyToUsages.get(key);
			for (ObjectUsage du : tu)
			{
				if (objectStreamIds.containsKey(key.getObjectNumber()))
				{
					ObjectKey newKey = new ObjectKey(objectStreamIds.get_Item(Integer.valueOf(key.getObjectNumber())).intValue(), 0);
					if (!pk.containsKey(newKey))
					{
						pk.put(newKey, new List<ObjectUsage>());
					}

					pk.get(newKey).addItem(du);
				}
				else
				{
					if (!pk.containsKey(key))
					{
						pk.put(key, new List<ObjectUsage>());
					}

					pk.get(key).addItem(du);
				}
			}
		}

		// The fields are swapped only after both new maps are complete, so both loops read the old
		// contents throughout.
		usageToKeys = pu;
		keyToUsages = pk;
	}

	/**
	 * Breadth-first walk from obj that records usage for every indirect object reached. The
	 * visited set is local to this call, so objects already recorded under other usages are walked
	 * again here. Only the first object counts as the start, which lets a page dictionary be
	 * entered while visitObject stops at other pages reached later.
	 */
	public void collectUsage(ObjectUsage usage, PdfObject obj)
	{
		Dictionary3<ObjectKey, Integer> visited = new Dictionary3<ObjectKey, Integer>();
		Queue<PdfObject> objects = new Queue<PdfObject>();
		boolean first = true;
		objects.enqueue(obj);
		int oldSize = -1;
		while (objects.size() > 0)
		{
			if (oldSize == -1 || objects.size() > oldSize)
			{
				oldSize = objects.size();
			}

			visitObject(usage, (PdfObject) objects.dequeue(), visited, first, objects);
			first = false;
		}
	}

	/**
	 * Only indirect references can be marked visited; a direct object always reports false.
	 */
	private boolean isVisited(PdfObject obj, Dictionary3<ObjectKey, Integer> visited)
	{
		if (obj.toReference() != null)
		{
			PdfReference reference = obj.toReference();
			if (visited.containsKey(new ObjectKey(reference.getObjectNumber(), reference.getGeneration())))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Handles one object of the walk. An indirect object that cannot be resolved is logged and
	 * skipped. A page (a dictionary whose /Type is Page and whose /Parent has /Type Pages) is
	 * processed only as the start object, so one page's walk never spreads into another page. The
	 * object's key is recorded when the registry resolves it and marked visited either way. Direct
	 * children are visited at once, and indirect children not yet visited are queued.
	 */
	public void visitObject(ObjectUsage usage, PdfObject obj, Dictionary3<ObjectKey, Integer> visited, boolean firstObject, Queue<PdfObject> objects)
	{
		boolean isPage = false;
		try
		{
			if (obj.toReference() != null)
			{
				PdfReference reference = obj.toReference();
				// Called only for the exception it may throw; the result is not used.
				reference.getRegistry().getReference(reference.getObjectNumber(), reference.getGeneration());
			}
		}
		catch (RuntimeException exc)
		{
			LOGGER.log(Level.INFO, "Exception occur", exc);
			return;
		}
		PdfDictionary2 dict = obj.toDictionary();
		if (dict != null && dict.containsKey("Type") && dict.containsKey("Parent"))
		{
			PdfName2 parentType = null;
			PdfDictionary2 parent = dict.getOrDefault("Parent").toDictionary();
			if (parent != null && parent.containsKey("Type"))
			{
				parentType = parent.getOrDefault("Type").toName();
			}

			PdfName2 type = dict.getOrDefault("Type").toName();
			if (type != null && parentType != null)
			{
				String typeName = type.getName();
				String parentName = parentType.getName();
				if ("Page".equals(typeName) && "Pages".equals(parentName))
				{
					isPage = true;
					if (!firstObject)
					{
						return;
					}
				}
			}
		}

		// A page can arrive as a direct dictionary; its own reference then supplies the key.
		if (obj.toReference() != null || isPage)
		{
			PdfReference reference = obj.toReference();
			if (reference == null && isPage)
			{
				reference = obj.getReference();
			}

			ObjectKey ok = new ObjectKey(reference.getObjectNumber(), reference.getGeneration());
			if (visited.containsKey(ok))
			{
				return;
			}

			// Objects the registry cannot find are marked visited but stay out of both maps.
			if (findObject(reference.getObjectNumber(), reference.getGeneration()) != null)
			{
				if (!usageToKeys.containsKey(usage))
				{
					usageToKeys.put(usage, new List<ObjectKey>());
				}

				usageToKeys.get(usage).addItem(ok);
				if (!keyToUsages.containsKey(ok))
				{
					keyToUsages.put(ok, new List<ObjectUsage>());
				}

				((List<ObjectUsage>) lookupUsages(keyToUsages, ok)).addItem(usage);
			}

			visited.set_Item(ok, 1);
		}

		// Arrays and dictionaries are searched for children. Direct children share this call's
		// visited set and queue, so their own indirect children join the same breadth-first order.
		if (obj.toArray() != null)
		{
			PdfArray a = obj.toArray();
			int len = a.getCount();
			for (int i = 0; i < len; i++)
			{
				PdfObject item = a.get(i);
				if (item.toReference() == null)
				{
					visitObject(usage, item, visited, false, objects);
				}
				else if (!isVisited(item, visited))
				{
					objects.enqueue(item);
				}
			}
		}
		else if (obj.toDictionary() != null || obj.toStream() != null)
		{
			dict = obj.toDictionary();

			Iterator iterator = dict.getKeys().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				// Page thumbnails are collected as thumbnail usages of the current page
				if (isPage && "Thumb".equals(key))
				{
					// A thumbnail gets its own walk under a THUMB usage carrying the current
					// page's index, with a fresh visited set, and is not walked as part of the
					// page.
					collectUsage(new ObjectUsage(ObjectUsageType.THUMB, usage.getPageIndex()), dict.getOrDefault(key));
					continue;
				}

				// Skipping /Parent keeps the walk from climbing back into the page tree.
				if (isPage && "Parent".equals(key))
				{
					continue;
				}

				PdfObject item = dict.getOrDefault(key);
				if (item.toReference() == null)
				{
					visitObject(usage, item, visited, false, objects);
				}
				else if (!isVisited(item, visited))
				{
					objects.enqueue(item);
				}
			}
		}
	}

	/**
	 * Reads the usage list for a key while holding the class lock.
	 */
	private static synchronized Object lookupUsages(LookupDictionary<ObjectKey, List<ObjectUsage>> lookup, ObjectKey key)
	{
		return lookup.get(key);
	}

	/**
	 * Collects all compressed objects.
	 */
	private void collectCompressedObjects()
	{
		// Registers compressed entries whose object stream resolves. A stream missing from the
		// registry is created from its reference and added, and each member's number is registered
		// with its stream. Page dictionaries and the catalog never enter objectStreamIds, so
		// removeEmptyReferences leaves their own keys in place.
		ICollection xrefEntries = objectContext.getEntries();
		Dictionary3<Integer, Integer> pageDictionaries = new Dictionary3<Integer, Integer>();

		// Used as a set of object numbers that must not be mapped to an object stream.
		for (PdfDictionary2 pageDictionary : getPageDictionaries())
		{
			pageDictionaries.set_Item(pageDictionary.getReference().getObjectNumber(), 0);
		}

		if (getRootObject().toReference() != null)
		{
			pageDictionaries.set_Item(getRootObject().toReference().getObjectNumber(), 0);
		}

		Iterator iterator = xrefEntries.iterator();
		while (iterator.hasNext())
		{
			CrossReferenceEntry entry = (CrossReferenceEntry) iterator.next();
			if (entry.getStreamNumber() != 0 && entry.isCompressed() && findObject(entry.getStreamNumber(), 0) != null)
			{
				PdfObjectStream os = objectContext.getObjectStream(entry.getStreamNumber());
				if (os == null)
				{
					int objectNumber = objectContext.getStreamObjectNumber(entry.getStreamNumber());
					PdfReference reference = objectContext.getReference(objectNumber, 0);
					if (reference == null)
					{
						// A stream number the registry cannot resolve stops the whole write.
						throw new ObjectLookupException("Can't find compressed object");
					}

					os = WriterFactory.createObjectStream(reference);
					objectContext.addObjectStream(os);
				}

				if (!pageDictionaries.containsKey(entry.getObjectNumber()))
				{
					objectStreamIds.set_Item(entry.getObjectNumber(), entry.getStreamNumber());
				}

				os.registerObject(entry.getObjectNumber());
			}
		}
	}

	/**
	 * Depth-first walk of the page tree that gives every leaf page a PAGE usage with a running
	 * zero-based index. The index is held in page2[0] and shared through the recursion, so the
	 * indices follow the order of /Kids. A node whose /Type is neither Pages nor Page raises an
	 * error.
	 */
	private void traversePageTree(PdfDictionary2 page, Object[] keyAncestorsHolder, int[] page2)
	{
		if (keyAncestorsHolder[0] == null)
		{
			throw new ArgumentNullException("keyAncestors");
		}

		String nodeType = page.getOrDefault("Type").toName().getName();
		if ("Pages".equals(nodeType))
		{
			List<String> keys = new List<String>();
			Iterator iterator = page.getKeys().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				// Keys a Pages node carries besides Type, Parent, Kids and Count are listed here.
				if (!"Type".equals(key) && !"Parent".equals(key) && !"Kids".equals(key) && !"Count".equals(key))
				{
					keys.addItem(key);
				}
			}

			PdfArray kids = page.getOrDefault("Kids").toArray();
			int n = kids.getCount();
			for (int i = 0; i < n; i++)
			{
				traversePageTree(kids.get(i).toDictionary(), keyAncestorsHolder, page2);
			}

			if (keys.size() > 0)
			{
				keys.clear();
			}
		}
		else
		{
			if (!"Page".equals(nodeType))
			{
				throw new InvalidOperationException2("Invalid Type in page tree");
			}

			// For each key in the ancestors table that the page lacks, the page receives the last
			// value recorded for that key.
			LookupDictionary ancestors = (LookupDictionary) keyAncestorsHolder[0];
			Iterator iterator = ancestors.getKeys().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				if (!page.containsKey(key))
				{
					List oa = (List) ancestors.get(key);
					page.add(key, (PdfObject) oa.get_Item(oa.size() - 1));
				}
			}

			// The page is the start object of its own walk, so it is recorded under its PAGE usage
			// even though visitObject stops at pages.
			ObjectUsage usage = new ObjectUsage(ObjectUsageType.PAGE, page2[0]);
			collectUsage(usage, page);
			page2[0]++;
		}
	}

	/**
	 * Packs the low numberOfBits of value into the output, most significant bit first, filling the
	 * current byte before starting a new one. For example, with 5 bits buffered, writing 1011 in 4
	 * bits first takes 3 bits, (11 >> 1) & 7 = 101, which completes the byte and emits it, and
	 * then buffers the last bit, 1. Bits above numberOfBits are masked away, and a width of 0
	 * writes nothing.
	 */
	private void writeBits(long value, int numberOfBits)
	{
		while (numberOfBits > 0)
		{
			int bitsToProcess = MathExtensions.min(numberOfBits, 8 - bitsBuffered);
			// Takes the highest bitsToProcess bits of the field that have not been written yet.
			long lBits = (value >> (numberOfBits - bitsToProcess)) & ((1 << bitsToProcess) - 1);
			// shift the buffer for input
			bitBuffer <<= bitsToProcess;
			bitBuffer |= lBits;

			bitsBuffered += bitsToProcess;
			numberOfBits -= bitsToProcess;

			if (bitsBuffered == 8)
			{
				// grab the 8 bits
				if (currentWriter != null)
				{
					// With no current writer, the completed byte is discarded, but the buffer is
					// still reset.
					currentWriter.writeByte(Operators.convert(Long.valueOf(bitBuffer), 11));
				}

				bitBuffer = 0L;
				bitsBuffered = 0;
			}
		}
	}

	/**
	 * Writes the buffered bits as they stand, right-aligned and without padding.
	 */
	private void flushBits()
	{
		if (bitsBuffered > 0)
		{
			currentWriter.writeByte(Operators.convert(Long.valueOf(bitBuffer), 11));
			bitsBuffered = 0;
			bitBuffer = 0L;
		}
	}

	/**
	 * Pads the partial byte with zero bits so the next field starts on a byte boundary; with 101
	 * buffered, 5 zero bits give the byte 10100000. Does nothing when the buffer is empty.
	 */
	private void flushBitBuffer()
	{
		if (bitsBuffered == 0)
		{
			return;
		}

		int zeroPadBits = 8 - bitsBuffered;
		writeBitValue(0L, zeroPadBits);
	}

	private void writeBitValue(long value, int numberOfBits)
	{
		writeBits(value, numberOfBits);
	}

	/**
	 * Writes the page offset hint table: thirteen header fields totalling 288 bits, exactly 36
	 * bytes, then one array per item kind. Each array holds one value per page at the width stored
	 * in the header and is padded to a byte boundary. The values are the differences from the
	 * minima that buildPageHintTable computed.
	 */
	private void writePageHintHeader()
	{
		PageHintHeader ph = pageHintHeader;
		writeBitValue(ph.getMinObjectCount(), 32);
		writeBitValue(ph.getFirstPageOffset(), 32);
		writeBitValue(ph.getObjectCountBits(), 16);
		writeBitValue(ph.getMinPageLength(), 32);
		writeBitValue(ph.getPageLengthBits(), 16);
		writeBitValue(ph.getMinContentOffset(), 32);
		writeBitValue(ph.getContentOffsetBits(), 16);
		writeBitValue(ph.getMinContentLength(), 32);
		writeBitValue(ph.getContentLengthBits(), 16);
		writeBitValue(ph.getSharedCountBits(), 16);
		writeBitValue(ph.getSharedIdentifierBits(), 16);
		writeBitValue(ph.getNumeratorBits(), 16);
		writeBitValue(ph.getDenominator(), 16);

		// The same page list sized the entries in buildPageHintTable, so every index below has an
		// entry.
		int numberOfPages = getPageDictionaries().size();
		List<PageHintEntry> pi = ph.entries;
		for (int i = 0; i < numberOfPages; i++)
		{
			writeBitValue(ph.entries.get_Item(i).getObjectCount(), ph.getObjectCountBits());
		}

		flushBitBuffer();

		for (int i = 0; i < numberOfPages; i++)
		{
			writeBitValue(ph.entries.get_Item(i).getPageLength(), ph.getPageLengthBits());
		}

		flushBitBuffer();

		for (int i = 0; i < numberOfPages; i++)
		{
			writeBitValue(ph.entries.get_Item(i).getSharedCount(), ph.getSharedCountBits());
		}

		flushBitBuffer();

		// Identifiers and numerators are written for every page's shared objects in page order;
		// each page's count is the one written in the shared-count array above.
		for (int i = 0; i < numberOfPages; i++)
		{
			for (int j = 0; j < pi.get_Item(i).getSharedCount(); j++)
			{
				writeBitValue(pi.get_Item(i).getSharedIdentifiers().get_Item(j).intValue(), ph.getSharedIdentifierBits());
			}
		}

		flushBitBuffer();

		for (int i = 0; i < numberOfPages; i++)
		{
			for (int j = 0; j < pi.get_Item(i).getSharedCount(); j++)
			{
				writeBitValue(pi.get_Item(i).getSharedNumerators().get_Item(j).intValue(), ph.getNumeratorBits());
			}
		}

		flushBitBuffer();

		// Content offsets are never set, and their width stays 0, so this array adds no bits.
		for (int i = 0; i < numberOfPages; i++)
		{
			writeBitValue(ph.entries.get_Item(i).getContentOffset(), ph.getContentOffsetBits());
		}

		flushBitBuffer();

		for (int i = 0; i < numberOfPages; i++)
		{
			writeBitValue(ph.entries.get_Item(i).getContentLength(), ph.getContentLengthBits());
		}

		flushBitBuffer();
	}

	/**
	 * Writes the shared object hint table: seven header fields totalling 192 bits, exactly 24
	 * bytes. Then come, per shared object, the length delta, a 1-bit flag and the group number,
	 * with each array padded to a byte boundary.
	 */
	private void writeSharedHintHeader()
	{
		SharedHintHeader sh = sharedHintHeader;

		// dump the bits to the output stream
		writeBitValue(sh.getFirstObjectNumber(), 32);
		writeBitValue(sh.getFirstObjectOffset(), 32);
		writeBitValue(sh.getFirstPageEntryCount(), 32);
		writeBitValue(sh.getEntryCount(), 32);

		writeBitValue(sh.getGroupBits(), 16);
		writeBitValue(sh.getMinObjectLength(), 32);
		writeBitValue(sh.getLengthBits(), 16);

		int sharedObjectCount = sh.getEntryCount();

		for (int i = 0; i < sharedObjectCount; i++)
		{
			writeBitValue(sh.entries.get_Item(i).getLength(), sh.getLengthBits());
		}

		flushBitBuffer();

		for (int i = 0; i < sharedObjectCount; i++)
		{
			// SharedObjectEntry leaves every flag at 0, so this array is all zero bits.
			writeBitValue(sh.entries.get_Item(i).getFlag(), 1);
		}

		flushBitBuffer();

		// The group width keeps the 0 set by the SharedHintHeader constructor, so this loop writes
		// no bits.
		for (int i = 0; i < sharedObjectCount; i++)
		{
			writeBitValue(sh.entries.get_Item(i).getGroupNumber(), sh.getGroupBits());
		}

		flushBitBuffer();
	}

	/**
	 * Four 32-bit fields make 16 bytes, which keeps the stream byte-aligned without a flush.
	 */
	private void writeFileHeaderInfo(FileHeaderInfo info)
	{
		writeBitValue(info.getFirstObjectNumber(), 32);
		writeBitValue(info.getFirstObjectOffset(), 32);
		writeBitValue(info.getObjectCount(), 32);
		writeBitValue(info.getLength(), 32);
	}

	/**
	 * Builds the three hint tables from the round-one measurements and writes them one after
	 * another into headerStream. It returns where the shared table and the outline table start in
	 * that stream. The outline offset stays 0 when no outline objects were counted, and
	 * writeStreamObject then leaves out /O.
	 */
	private void writeLinearizedHeader(MemoryStream headerStream, long[] sharedHintStreamOffsetOut, long[] secondInfoStreamOffsetOut)
	{
		buildPageHintTable();
		buildSharedHintTable();
		buildSecondFileHeaderInfo();

		useStream(headerStream);
		// write out the page hint table
		writePageHintHeader();

		// write the shared hint stream header
		sharedHintStreamOffsetOut[0] = getStreamPosition();
		writeSharedHintHeader();

		// write the second file header info
		secondInfoStreamOffsetOut[0] = 0L;
		if (secondFileHeaderInfo.getObjectCount() > 0)
		{
			secondInfoStreamOffsetOut[0] = getStreamPosition();
			writeFileHeaderInfo(secondFileHeaderInfo);
		}
	}

	/**
	 * Collects the leaf page dictionaries in document order on first use and caches them. An empty
	 * list triggers a fresh collection on the next call.
	 */
	private List<PdfDictionary2> getPageDictionaries()
	{
		if (pageDictionaries.size() == 0)
		{
			Object[] pages = {pageDictionaries};
			collectPages(trailerDictionary.getOrDefault("Root").toDictionary().getOrDefault("Pages").toDictionary(), pages);
			pageDictionaries = (List<PdfDictionary2>) pages[0];
		}

		return pageDictionaries;
	}

	/**
	 * Appends the leaf pages under page to pages[0], depth-first in /Kids order. Unlike
	 * traversePageTree, nodes of any other /Type are ignored instead of rejected.
	 */
	public static void collectPages(PdfDictionary2 page, Object[] pages)
	{
		String nodeType = page.getOrDefault("Type").toName().getName();
		if ("Pages".equals(nodeType))
		{
			PdfArray kids = page.getOrDefault("Kids").toArray();
			int n = kids.getCount();
			for (int i = 0; i < n; i++)
			{
				collectPages(kids.get(i).toDictionary(), pages);
			}
		}
		else if ("Page".equals(nodeType))
		{
			((List<PdfDictionary2>) pages[0]).addItem(page);
		}
	}

	/**
	 * Adds the byte lengths that finishObject recorded for count consecutive object numbers
	 * starting at objectIndex. For lengths 120, 80 and 45 at objects 7, 8 and 9,
	 * sumObjectOffsets(7, 3) gives 245. Callers rely on the group of objects having consecutive
	 * new numbers.
	 */
	private int sumObjectOffsets(int objectIndex, int count)
	{
		int index = objectIndex;
		int lengths = 0;
		for (int i = 0; i < count; i++)
		{
			lengths = (int) (lengths + objectOffsets.get_Item(index + i).longValue());
		}

		return lengths;
	}

	/**
	 * Number of bits in the binary form of a non-negative value: 0 gives 0, 1 gives 1, 5 (101)
	 * gives 3, and 8 gives 4. A width of 0 means every value of the field equals the minimum, so
	 * the field takes no bits.
	 */
	private static int bitsNeeded(int value)
	{
		return value == 0 ? 0 : 1 + bitsNeeded(value >> 1);
	}

	/**
	 * Fills one PageHintEntry per page from the counts gathered in orderObjects and the lengths
	 * measured in round one, then stores each value as its difference from the minimum. Pages with
	 * 3, 5 and 4 objects give a minimum of 3, stored counts of 0, 2 and 1, and a width of
	 * bitsNeeded(2) = 2. Runs after renumbering, so the page references already carry their new
	 * numbers.
	 */
	public void buildPageHintTable()
	{
		List<PdfDictionary2> pageList = getPageDictionaries();
		int pageCount = pageList.size();
		// Entry 0 seeds the minima and maxima, so at least one page must be present.
		List<PageHintInfo> infos = pageHintTable.getPages();
		int minPageObjects = infos.get_Item(0).getObjectCount();
		int maxPageObjects = minPageObjects;
		int minPageSize = sumObjectOffsets(pageList.get_Item(0).getReference().getObjectNumber(), minPageObjects);
		int maxPageSize = minPageSize;
		int maxFragments = infos.get_Item(0).getSharedCount();

		// first build an array of page hint entries
		PageHintHeader ph = pageHintHeader;
		List<PageHintEntry> pi = ph.entries;
		for (int i = 0; i < pageCount; i++)
		{
			pi.addItem(new PageHintEntry());
		}

		// determine page info minimums
		for (int i = 0; i < pageCount; i++)
		{
			int pageObjectCount = infos.get_Item(i).getObjectCount();
			int pageLength = sumObjectOffsets(pageList.get_Item(i).getReference().getObjectNumber(), pageObjectCount);
			int pageFragments = infos.get_Item(i).getSharedCount();

			minPageObjects = Math.min(minPageObjects, pageObjectCount);
			maxPageObjects = Math.max(maxPageObjects, pageObjectCount);
			minPageSize = Math.min(minPageSize, pageLength);
			maxPageSize = Math.max(maxPageSize, pageLength);
			maxFragments = Math.max(maxFragments, pageFragments);

			pi.get_Item(i).setObjectCount(pageObjectCount);
			pi.get_Item(i).setPageLength(pageLength);
			pi.get_Item(i).setSharedCount(pageFragments);
		}

		ph.setMinObjectCount(minPageObjects);

		int pageNumber = pageList.get_Item(0).getReference().getObjectNumber();
		// The first page's offset is taken from its round-one xref entry.
		ph.setFirstPageOffset(xrefEntries.get(Integer.valueOf(pageNumber)).getOffset());

		ph.setObjectCountBits(bitsNeeded(maxPageObjects - minPageObjects));
		ph.setMinPageLength(minPageSize);

		ph.setPageLengthBits(bitsNeeded(maxPageSize - minPageSize));
		ph.setSharedCountBits(bitsNeeded(maxFragments));
		// Wide enough for the number of entries in objectOrder; nine entries give 4 bits.
		ph.setSharedIdentifierBits(bitsNeeded(objectOrder.getObjectCount()));

		// Numerators are always 0, and content lengths reuse the page length minimum and width, so
		// each page's content is described as the page's whole length.
		ph.setDenominator(4);
		ph.setContentLengthBits(ph.getPageLengthBits());
		ph.setMinContentLength(ph.getMinPageLength());

		// subtract the page minima from the individual entries
		for (int i = 0; i < pageCount; i++)
		{
			pi.get_Item(i).setObjectCount(pi.get_Item(i).getObjectCount() - minPageObjects);
			pi.get_Item(i).setPageLength(pi.get_Item(i).getPageLength() - minPageSize);
			// Set after the subtraction, so the content length equals the stored page length
			// delta.
			pi.get_Item(i).setContentLength(pi.get_Item(i).getPageLength());

			// fill in the shared objects references
			for (int j = 0; j < infos.get_Item(i).getSharedCount(); j++)
			{
				// Shared identifiers are the objectOrder indices assigned at the end of
				// orderObjects.
				pi.get_Item(i).getSharedIdentifiers().addItem(infos.get_Item(i).getSharedIndices().get_Item(j));
				pi.get_Item(i).getSharedNumerators().addItem(0);
			}
		}
	}

	/**
	 * Fills one SharedObjectEntry per object in objectOrder (first-page objects, then shared
	 * objects), using the round-one length of each object's new number. Lengths are stored as
	 * differences from the minimum, with a width of bitsNeeded(max − min). The first shared
	 * object's number and offset are set only when there are entries beyond the first page;
	 * otherwise they stay 0.
	 */
	public void buildSharedHintTable()
	{
		ObjectOrder oo = objectOrder;
		List<ObjectIdEntry> ids = oo.getObjectIds();
		SharedHintHeader sh = sharedHintHeader;
		List<SharedObjectEntry> soi = sh.entries;

		// ObjectIdEntry keeps the number from before renumbering, hence the lookup through
		// objectNumbers.
		int minLength = sumObjectOffsets(objectNumbers.get_Item(Integer.valueOf(ids.get_Item(0).getObjectNumber())).intValue(), 1);
		int maxLength = minLength;

		for (int i = 0; i < oo.getObjectCount(); i++)
		{
			soi.addItem(new SharedObjectEntry());
		}

		for (int i = 0; i < oo.getObjectCount(); i++)
		{
			int length = sumObjectOffsets(objectNumbers.get_Item(Integer.valueOf(ids.get_Item(i).getObjectNumber())).intValue(), 1);
			minLength = MathExtensions.min(minLength, length);
			maxLength = MathExtensions.max(maxLength, length);

			soi.get_Item(i).setLength(length);
		}

		sh.setEntryCount(oo.getObjectCount());
		sh.setFirstPageEntryCount(oo.getFirstPageObjectCount());
		if (sh.getEntryCount() > sh.getFirstPageEntryCount())
		{
			sh.setFirstObjectNumber(objectNumbers.get_Item(Integer.valueOf(oo.getFirstSharedObjectNumber())).intValue());
			sh.setFirstObjectOffset(xrefEntries.get(Integer.valueOf(sh.getFirstObjectNumber())).getOffset());
		}

		sh.setMinObjectLength(minLength);
		sh.setLengthBits(bitsNeeded(maxLength - minLength));

		for (int i = 0; i < oo.getObjectCount(); i++)
		{
			soi.get_Item(i).setLength(soi.get_Item(i).getLength() - minLength);
		}
	}

	/**
	 * Applies only when appendOutlineObjects counted outline objects. It converts the first
	 * outline object's number to its new number and records that object's offset, the count, and
	 * the total length of that many consecutive objects.
	 */
	public void buildSecondFileHeaderInfo()
	{
		FileHeaderInfo fo = fileHeaderInfo;
		if (fo.getObjectCount() == 0)
		{
			return;
		}

		FileHeaderInfo nfo = secondFileHeaderInfo;
		nfo.setFirstObjectNumber(objectNumbers.get_Item(Integer.valueOf(fo.getFirstObjectNumber())).intValue());
		nfo.setFirstObjectOffset(xrefEntries.get(Integer.valueOf(nfo.getFirstObjectNumber())).getOffset());
		nfo.setObjectCount(fo.getObjectCount());
		nfo.setLength(sumObjectOffsets(objectNumbers.get_Item(Integer.valueOf(fo.getFirstObjectNumber())).intValue(), nfo.getObjectCount()));
	}

	/**
	 * Appends the outline objects to parts when the catalog's /Outlines is an indirect reference
	 * to a non-null object. The outline root comes first, replaced by its object stream if it is
	 * compressed, then every other key in outlineHolder[0]. fileHeaderInfo records the root's
	 * number and counts each appended object, and the root key is removed from the holder's list
	 * in place.
	 */
	public void appendOutlineObjects(List<PdfReference> parts, Object[] outlineHolder)
	{
		PdfObject outlines = getRootObject().getOrDefault("Outlines");
		if (outlines != null && outlines.toReference() != null && !outlines.toReference().getObject().isNull())
		{
			// Get the outline tree root object
			PdfReference reference = outlines.toReference();
			if (objectStreamIds.containsKey(reference.getObjectNumber()))
			{
				reference = findObject(objectStreamIds.get_Item(Integer.valueOf(reference.getObjectNumber())).intValue(), 0);
			}

			ObjectKey rk = new ObjectKey(reference.getObjectNumber(), reference.getGeneration());

			fileHeaderInfo.setFirstObjectNumber(rk.getObjectNumber());
			fileHeaderInfo.setObjectCount(1);

			((List) outlineHolder[0]).removeItem(rk);

			parts.addItem(reference);
			for (ObjectKey key : (Iterable<ObjectKey>) (Iterable) outlineHolder[0])
			{
				parts.addItem(findObjectByKey(key));
				fileHeaderInfo.setObjectCount(fileHeaderInfo.getObjectCount() + 1);
			}
			return;
		}
	}

	/**
	 * Resolves through the registry captured in prepareLayout; a null result means the registry
	 * has no such object.
	 */
	PdfReference findObject(int objectNumber, int generation)
	{
		return objectContext.getReference(objectNumber, generation);
	}

	PdfReference findObjectByKey(ObjectKey key)
	{
		return findObject(key.getObjectNumber(), key.getGeneration());
	}

	/**
	 * Sorts every key in keyToUsages into the five parts and fills the page hint counts and
	 * objectOrder. A key's group is chosen by its usages in this order of precedence: catalog,
	 * outline, part one (Encrypt, or a catalog key in firstPageTrailerKeys), first page only,
	 * first page and others, exactly one other page, several other pages, one thumbnail, several
	 * thumbnails, and everything else. For example, a font used by pages 2 and 3 counts two other
	 * pages and goes to part four.
	 */
	public void orderObjects()
	{
		PdfDictionary2 root = getRootObject();

		// determine if we should include outline objects in the first part
		boolean firstPageOutlines = false;
		PdfObject pm = root.getOrDefault("PageMode");
		// Outlines go with the first page only when /PageMode is the name UseOutlines and the
		// catalog has /Outlines.
		if (pm != null && pm.isName() && "UseOutlines".equals(pm.toName().getName()) && root.containsKey("Outlines"))
		{
			firstPageOutlines = true;
		}

		// make a copy of the page dictionaries list
		List<PdfReference> edppl = new List<PdfReference>();
		for (PdfDictionary2 dict : getPageDictionaries())
		{
			edppl.addItem(dict.getReference());
		}

		// Catalog keys whose objects belong in part one.
		List<String> firstPageTrailerKeys = new List<String>();
		firstPageTrailerKeys.addItem("ViewerPreferences");
		firstPageTrailerKeys.addItem("PageMode");
		firstPageTrailerKeys.addItem("Threads");
		firstPageTrailerKeys.addItem("OpenAction");
		firstPageTrailerKeys.addItem("AcroForm");
		firstPageTrailerKeys.sort();

		List<ObjectKey> firstPart = new List<ObjectKey>();
		List<ObjectKey> firstPage = new List<ObjectKey>();
		List<ObjectKey> firstPageOther = new List<ObjectKey>();
		HashSet<ObjectKey> otherPagesChildren = new HashSet<ObjectKey>();
		List<ObjectKey> otherPagesShared = new List<ObjectKey>();
		List<ObjectKey> thumbs = new List<ObjectKey>();
		List<ObjectKey> sharedThumbs = new List<ObjectKey>();
		List<ObjectKey> otherRefs = new List<ObjectKey>();
		List<ObjectKey> outline = new List<ObjectKey>();
		List<ObjectKey> root0 = new List<ObjectKey>();
		Iterator keyIterator = keyToUsages.getKeys().iterator();
		while (keyIterator.hasNext())
		{
			ObjectKey key = (ObjectKey) keyIterator.next();
			List<ObjectUsage> usages = keyToUsages.get(key);
			boolean isFirstPart = false;
			boolean isFirstPage = false;
			int otherPageCount = 0;
			int thumbCount = 0;
			int otherCount = 0;
			boolean isOutline = false;
			boolean isRoot = false;
			for (ObjectUsage user : usages)
			{
				switch (user.getKind())
				{
					// A BAD usage has kind 0, which is also what the no-argument ObjectUsage
					// constructor leaves, and it is rejected.
					case ObjectUsageType.BAD:
					{
						throw new InvalidOperationException2("invalid user type");
					}
					case ObjectUsageType.PAGE:
					{
						if (user.getPageIndex() == 0)
						{
							isFirstPage = true;
						}
						else
						{
							++otherPageCount;
						}

						break;
					}
					case ObjectUsageType.THUMB:
					{
						++thumbCount;
						break;
					}
					case ObjectUsageType.TRAILER_KEY:
					{
						if ("Encrypt".equals(user.getUsageType()))
						{
							isFirstPart = true;
						}
						else
						{
							++otherCount;
						}

						break;
					}
					case ObjectUsageType.ROOT_KEY:
					{
						if (firstPageTrailerKeys.containsItem(user.getUsageType()))
						{
							isFirstPart = true;
						}
						else if ("Outlines".equals(user.getUsageType()))
						{
							isOutline = true;
						}
						else if (edppl.get_Item(0).getObjectNumber() != key.getObjectNumber())
						{
							++otherCount;
						}

						break;
					}
					case ObjectUsageType.ROOT:
					{
						isRoot = true;
						break;
					}
					default:
						break;
				}
			}

			// The first matching group wins, so a key that is both the catalog and an outline
			// object is placed with the catalog.
			if (isRoot)
			{
				root0.addItem(key);
			}
			else if (isOutline)
			{
				outline.addItem(key);
			}
			else if (isFirstPart)
			{
				firstPart.addItem(key);
			}
			else if (isFirstPage && otherCount == 0 && otherPageCount == 0 && thumbCount == 0)
			{
				firstPage.addItem(key);
			}
			else if (isFirstPage)
			{
				firstPageOther.addItem(key);
			}
			else if (otherPageCount == 1 && otherCount == 0 && thumbCount == 0)
			{
				otherPagesChildren.add(key);
			}
			else if (otherPageCount > 1)
			{
				otherPagesShared.addItem(key);
			}
			else if (thumbCount == 1 && otherCount == 0)
			{
				thumbs.addItem(key);
			}
			else if (thumbCount > 1)
			{
				sharedThumbs.addItem(key);
			}
			else
			{
				otherRefs.addItem(key);
			}
		}

		int pageCount = edppl.size();
		firstPageHints.setPageCount(pageCount);

		// first part
		partOne.addItem(findObjectByKey(root0.get_Item(0)));
		// Part one starts with the catalog. The loop below puts Font and Encoding dictionaries
		// from firstPart ahead of the other part-one objects, and each kind keeps its relative
		// order.
		List<PdfReference> tempList = new List<PdfReference>();
		for (ObjectKey key : firstPart)
		{
			PdfReference partOneObject = findObjectByKey(key);
			if (partOneObject.toDictionary() != null && partOneObject.toDictionary().containsKey("Type")
					&& partOneObject.toDictionary().get("Type").toName() != null
					&& ("Encoding".equals(partOneObject.toDictionary().get("Type").toName().toString())
					|| "Font".equals(partOneObject.toDictionary().get("Type").toName().toString())))
			{
				partOne.addItem(partOneObject);
				continue;
			}

			tempList.addItem(partOneObject);
		}

		for (PdfReference tempObject : tempList)
		{
			partOne.addItem(tempObject);
		}

		// the first page dictionary
		ObjectKey firstPageKey = new ObjectKey(edppl.get_Item(0).getObjectNumber(), edppl.get_Item(0).getGeneration());
		// The first page dictionary must be used by the first page alone. It leads part two,
		// followed by the other first-page objects, then objects shared with later pages and, when
		// requested, the outlines.
		if (!firstPage.containsItem(firstPageKey))
		{
			throw new InvalidOperationException2("First page object is not in six part");
		}

		firstPage.removeItem(firstPageKey);

		firstPageHints.setFirstPageObjectNumber(edppl.get_Item(0).getObjectNumber());
		partTwo.addItem(edppl.get_Item(0));

		// the rest of the first page objects
		for (ObjectKey key : firstPage)
		{
			partTwo.addItem(findObjectByKey(key));
		}

		for (ObjectKey key : firstPageOther)
		{
			partTwo.addItem(findObjectByKey(key));
		}

		if (firstPageOutlines)
		{
			Object[] firstPageOutlinesHolder = {outline};
			appendOutlineObjects(partTwo, firstPageOutlinesHolder);
			outline = (List<ObjectKey>) firstPageOutlinesHolder[0];
		}

		// the number of objects in the first page includes the page dictionary object
		pageHintTable.getPages().addItem(new PageHintInfo());
		// The size of part two, counting the page dictionary and any outline objects, becomes the
		// first page's object count.
		pageHintTable.getPages().get_Item(0).setObjectCount(partTwo.size());

		// the other pages
		for (int i = 1; i < pageCount; i++)
		{
			// Each later page dictionary must belong to that page alone. It is followed by the
			// page's other exclusive objects in the order its usage list holds them. Removing each
			// object from the set keeps it from being placed twice, and the count starts at 1 for
			// the page dictionary.
			ObjectKey pageKey = new ObjectKey(edppl.get_Item(i).getObjectNumber(), edppl.get_Item(i).getGeneration());
			if (!otherPagesChildren.contains(pageKey))
			{
				throw new InvalidOperationException2(
						StringHelper.concat(
								new Object[]{"Page object for page ", Integer.valueOf(i),
										" is not in seven part"}));
			}

			otherPagesChildren.remove(pageKey);

			partThree.addItem(edppl.get_Item(i));

			if (pageHintTable.getPages().size() <= i)
			{
				pageHintTable.getPages().addItem(new PageHintInfo());
			}

			pageHintTable.getPages().get_Item(i).setObjectCount(1);

			ObjectUsage pu = new ObjectUsage(ObjectUsageType.PAGE, i);
			for (ObjectKey pageKey1 : usageToKeys.get(pu))
			{
				if (otherPagesChildren.contains(pageKey1))
				{
					otherPagesChildren.remove(pageKey1);
					partThree.addItem(findObjectByKey(pageKey1));

					pageHintTable.getPages().get_Item(i).setObjectCount(pageHintTable.getPages().get_Item(i).getObjectCount() + 1);
				}
			}
		}

		// Exclusive objects that no page claimed are an error.
		if (otherPagesChildren.size() > 0)
		{
			throw new InvalidOperationException2("Array is not empty after generation of seven part");
		}

		// fourth part
		for (ObjectKey key : otherPagesShared)
		{
			partFour.addItem(findObjectByKey(key));
		}

		// Objects under the catalog's /Pages usage that have no other group start part five.
		for (ObjectKey pageKey : usageToKeys.get(new ObjectUsage(ObjectUsageType.ROOT_KEY, "Pages")))
		{
			if (otherRefs.containsItem(pageKey))
			{
				otherRefs.removeItem(pageKey);

				partFive.addItem(findObjectByKey(pageKey));
			}
		}

		// page thumbnails
		for (int pn = 0; pn < pageCount; pn++)
		{
			// For each page with a /Thumb, the thumbnail, or the object stream holding it, comes
			// first, followed by the other objects only that thumbnail uses.
			PdfObject thumbRef = edppl.get_Item(pn).toDictionary().getOrDefault("Thumb");
			if (thumbRef != null && !thumbRef.isNull())
			{
				PdfReference reference = thumbRef.toReference();
				if (objectStreamIds.containsKey(reference.getObjectNumber()))
				{
					reference = findObject(objectStreamIds.get_Item(Integer.valueOf(reference.getObjectNumber())).intValue(), 0);
				}

				ObjectKey thumbKey = new ObjectKey(reference.getObjectNumber(), reference.getGeneration());
				if (thumbs.contains(thumbKey))
				{
					thumbs.removeItem(thumbKey);

					partFive.addItem(reference);
				}

				ObjectUsage pu = new ObjectUsage(ObjectUsageType.THUMB, pn);
				for (ObjectKey pageKey : usageToKeys.get(pu))
				{
					if (thumbs.containsItem(pageKey))
					{
						thumbs.removeItem(pageKey);

						partFive.addItem(findObjectByKey(pageKey));
					}
				}
			}
		}

		if (thumbs.size() > 0)
		{
			throw new InvalidOperationException2("Array is not empty after placing thumbnails");
		}

		// Objects shared by several thumbnails follow, then the outlines when they are not on the
		// first page, then every remaining reference.
		for (ObjectKey key : sharedThumbs)
		{
			partFive.addItem(findObjectByKey(key));
		}

		if (!firstPageOutlines)
		{
			Object[] outlineHolder = {outline};
			appendOutlineObjects(partFive, outlineHolder);
			List<ObjectKey> unusedOutline = (List<ObjectKey>) outlineHolder[0];
		}

		// the rest
		for (ObjectKey key : otherRefs)
		{
			partFive.addItem(findObjectByKey(key));
		}

		// The sizes of the parts must add up to the number of keys.
		if (partOne.size() + partTwo.size() + partThree.size() + partFour.size() + partFive.size() != keyToUsages.size())
		{
			throw new InvalidOperationException2("Number of placed objects is not correct");
		}

		// Maps an object's number from before renumbering to its index in objectOrder. Part-two
		// objects take indices 0 to n − 1 and part-four objects follow; with 6 and 3 objects, the
		// indices are 0–5 and 6–8 and the object count is 9.
		Dictionary3<Integer, Integer> dictionary = new Dictionary3<Integer, Integer>();
		objectOrder.setFirstPageObjectCount(partTwo.size());
		objectOrder.setObjectCount(objectOrder.getFirstPageObjectCount() + partFour.size());

		// assign the order indices of the shared objects
		List<ObjectIdEntry> objectIDs = objectOrder.getObjectIds();
		for (PdfReference part2Reference : partTwo)
		{
			int objectNumber = part2Reference.getObjectNumber();

			dictionary.addItem(Integer.valueOf(objectNumber), Integer.valueOf(objectIDs.size()));
			objectIDs.addItem(new ObjectIdEntry(objectNumber));
		}

		if (partFour.size() > 0)
		{
			objectOrder.setFirstSharedObjectNumber(partFour.get_Item(0).getObjectNumber());
			for (PdfReference part4Reference : partFour)
			{
				int objectNumber = part4Reference.getObjectNumber();

				dictionary.addItem(Integer.valueOf(objectNumber), Integer.valueOf(objectIDs.size()));
				objectIDs.addItem(new ObjectIdEntry(objectNumber));
			}
		}

		// fill in shared objects
		for (int i = 1; i < pageCount; i++)
		{
			// For each later page, every object of that page that has more than one usage and an
			// index in objectOrder is listed as one of the page's shared references.
			PageHintInfo currentEntry = pageHintTable.getPages().get_Item(i);
			ObjectUsage pu = new ObjectUsage(ObjectUsageType.PAGE, i);
			for (ObjectKey pageKey : usageToKeys.get(pu))
			{
				if (keyToUsages.get(pageKey).size() > 1 && dictionary.containsKey(pageKey.getObjectNumber()))
				{
					int orderID = dictionary.get_Item(pageKey.getObjectNumber());
					currentEntry.setSharedCount(currentEntry.getSharedCount() + 1);

					currentEntry.getSharedIndices().addItem(orderID);
				}
			}
		}
	}

	/**
	 * Numbers each reference in list order, starting from the current counter.
	 */
	private void assignNumbers(List<PdfReference> parts)
	{
		for (PdfReference partReference : parts)
		{
			assignNumber(partReference);
		}
	}

	/**
	 * Gives obj1 the next number and appends it to orderedObjects, unless its number already has a
	 * new one. A page dictionary is numbered through its own reference. An object stored in an
	 * object stream is not numbered itself: its stream is numbered instead, and the member gets
	 * its number from assignObjectStreamMembers.
	 */
	private void assignNumber(PdfObject obj1)
	{
		boolean isPage = false;

		if (obj1.toDictionary() != null && obj1.toDictionary().containsKey("Type"))
		{
			PdfName2 type = obj1.toDictionary().getOrDefault("Type").toName();
			if (type != null && "Page".equals(type.getName()))
			{
				isPage = true;
			}
		}

		if (obj1.toReference() != null || isPage)
		{
			PdfReference reference;
			if (isPage)
			{
				reference = obj1.getReference();
			}
			else
			{
				reference = obj1.toReference();
			}

			int objectNumber = reference.getObjectNumber();
			// an object inside an object stream is numbered through its object stream
			if (!objectNumbers.containsKey(objectNumber))
			{
				if (objectStreamIds.containsKey(objectNumber))
				{
					assignNumber(findObject(objectStreamIds.get_Item(Integer.valueOf(objectNumber)).intValue(), 0));
				}
				else
				{
					orderedObjects.addItem(reference);
					int lastno = getLastObjectNumber();
					setLastObjectNumber(lastno + 1);
					objectNumbers.set_Item(reference.getObjectNumber(), lastno);
				}
			}
		}
	}

	/**
	 * If objectNumber is an object stream, gives each member the next number in member order;
	 * otherwise does nothing. computeObjectLayout calls this after reserving the range for the
	 * parts, so members are numbered right after that range.
	 */
	private void assignObjectStreamMembers(int objectNumber)
	{
		if (!objectStreamMembers.containsKey(objectNumber))
		{
			return;
		}

		// the object is an object stream: number all of the objects inside it
		Iterator iterator = objectStreamMembers.get(Integer.valueOf(objectNumber)).iterator();
		while (iterator.hasNext())
		{
			int objectNumber1 = (Integer) iterator.next();
			int lastno = getLastObjectNumber();
			setLastObjectNumber(lastno + 1);
			objectNumbers.set_Item(objectNumber1, lastno);
		}
	}

	/**
	 * Writes the version line, with the header version formatted to one decimal place in the
	 * invariant culture (1.7 gives %PDF-1.7). It is followed by a comment line of four characters
	 * outside ASCII and a blank line.
	 */
	private void writeHeader()
	{
		writeString(StringHelper.format("%PDF-{0}\n%\u00e2\u00e3\u00cf\u00d3\n\n", new Object[]
			{
					DoubleExtensions.format(pdfVersion, "0.0", CultureInfo.getInvariantCulture())
			}));
	}

	/**
	 * Records a type-1 xref entry at the current position for the given number; 0 asks the counter
	 * for a fresh number. An existing entry for the same number is overwritten.
	 */
	private void writeIntObject(int xrefIndex)
	{
		if (xrefIndex == 0)
		{
			int lastno1 = getLastObjectNumber();
			setLastObjectNumber(lastno1 + 1);
			xrefIndex = lastno1;
		}

		xrefEntries.put(Integer.valueOf(xrefIndex), new XrefEntry(1, getStreamPosition(), 0));
	}

	/**
	 * Ends the object with a line feed and stores its length, measured from the offset
	 * writeIntObject recorded. An object that starts at 1000 and ends at 1137 after the line feed
	 * gets 137. The number must already have a type-1 entry.
	 */
	private void finishObject(int xrefIndex)
	{
		writeSpacer();
		objectOffsets.set_Item(
				xrefIndex,
				getStreamPosition() - xrefEntries.get_Item(xrefIndex).getOffset());
	}

	private void writeSpacer()
	{
		currentWriter.writeByte(LINE_FEED);
	}

	private void writeString(String text)
	{
		currentWriter.writeString(text);
	}

	private void writeLong(long value)
	{
		currentWriter.writeString(NumberFormatter.toText(value));
	}

	/**
	 * Rewinds the source and copies it to the current writer in 32 KB chunks until a read returns
	 * nothing.
	 */
	private void copyStream(MemoryStream stream)
	{
		stream.seek(0L, 0);

		byte[] buffer = new byte[32768];
		while (true)
		{
			int sz = stream.read(buffer, 0, buffer.length);
			if (sz <= 0)
			{
				return;
			}

			currentWriter.writeBytes(buffer, 0, sz);
		}
	}

	private void writeByteArray(byte[] bytes)
	{
		currentWriter.writeBytes(bytes, 0, bytes.length);
	}

	private long getStreamPosition()
	{
		return currentWriter.getPosition();
	}

	/**
	 * A zero or negative count writes nothing, so a padding target that has already been passed
	 * adds no bytes.
	 */
	private void writeSpaces(long n)
	{
		for (int i = 0; i < n; i++)
		{
			writeString(" ");
		}
	}

	/**
	 * Whitespace reserved after an xref stream in round one: 26 bytes plus 5 for every started
	 * 16384 bytes of the given length. A length of 20000 gives 26 + 5 × 2 = 36.
	 */
	private long estimateTrailerLength(long length)
	{
		return 26L + 5L * ((length + 16383L) / 16384L);
	}

	/**
	 * Writes one indirect object; only streamNumber −1 writes anything. In round one the object is
	 * serialized and its byte range in the scratch stream is stored. In round two those exact
	 * bytes are read back and copied, so each object keeps the length measured in round one. When
	 * the object is an object stream, type-2 xref entries are recorded for its members.
	 */
	private void writeObject(PdfReference objRef, int streamNumber)
	{
		int objectno = objRef.getObjectNumber();

		if (streamNumber == -1)
		{
			writeIntObject(objectno);

			if (objectByteRanges.containsKey(objectno))
			{
				// the object was already serialized in the first round
				ByteRange range = objectByteRanges.get_Item(objectno);
				byte[] objectbytes = new byte[(int) (range.getEnd() - range.getStart())];
				try
				{
					sourceStream.seek(range.getStart(), 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

				sourceStream.read(objectbytes, 0, objectbytes.length);
				writeByteArray(objectbytes);
			}
			else
			{
				ByteRange range = new ByteRange();
				range.setStart(getStreamPosition());
				PdfObjectStream os = objectContext.getObjectStream(objectno);
				if (os != null)
				{
					// Store object stream entries
					Iterator iterator = objectStreamMembers.getKeys().iterator();
					while (iterator.hasNext())
					{
						int objectStreamNumber = (Integer) iterator.next();
						// Picks the object stream whose new number is the number being written.
						if (objectNumbers.get_Item(Integer.valueOf(objectStreamNumber)).intValue() == objectno)
						{
							int idx = 0;
							os.prepare();
							Integer[] streamObjectNumbers = os.getObjectNumbers();
							for (Integer streamObjectNumber : streamObjectNumbers)
							{
								// The index is the member's position in the order the stream
								// reports its object numbers.
								xrefEntries.put(streamObjectNumber, new XrefEntry(2, objectno, idx));
								idx++;
							}
							break;
						}
					}
				}
				CachingSerializer.getDefault().serialize(currentWriter, objRef);

				range.setEnd(getStreamPosition());
				objectByteRanges.put(Integer.valueOf(objectno), range);
			}

			finishObject(objectno);
		}
	}

	/**
	 * Counts bytes, not bits: the number of 8-bit groups needed to hold count. 70800 gives 3
	 * (70800, then 276, then 1, then 0), and 0 gives 0.
	 */
	private static int bitCount(long count)
	{
		int bc = 0;
		while (count != 0L)
		{
			bc++;
			count >>= 8;
		}

		return bc;
	}

	/**
	 * Writes the low bc bytes of value, most significant first; 70800 with bc = 3 gives 01 14 90
	 * in hex.
	 */
	private void writeBytes(long value, int bc)
	{
		byte[] bytes = new byte[64];

		// first get the bytes to write out
		for (int i = 0; i < bc; i++)
		{
			bytes[bc - i - 1] = (byte) (value & 0xffL);
			value >>= 8;
		}

		for (int i = 0; i < bc; i++)
		{
			currentWriter.writeByte(bytes[i]);
		}
	}

	/**
	 * Until renumberObjects fixes the numbers, writing a value also assigns numbers to it. A
	 * reference is written as "N 0 R" padded with spaces to 15 bytes, so its length does not
	 * depend on the number; "12 0 R" gets 9 spaces. Direct values are serialized as they are.
	 */
	private void writeObjectValue(PdfObject obj)
	{
		if (!numbersFixed)
		{
			assignNumber(obj);
		}

		if (obj.toReference() != null)
		{
			int objectNumber = obj.toReference().getObjectNumber();
			long pos = getStreamPosition();

			writeLong(objectNumber);
			writeString(" 0 R");

			// fill in the rest
			writeSpaces(pos + 15L - getStreamPosition());
		}
		else
		{
			WriterFactory.getSerializer().serialize(currentWriter, obj);
		}
	}

	private boolean containsString(String[] test, String tf)
	{
		for (String value : test)
		{
			if (StringHelper.areEqual(value, tf))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Writes trailer keys. Type 1 writes only /Size and /ID. Any other type writes /ID and then
	 * every trailer key not in SKIPPED_TRAILER_KEYS, with /Size set to size; type 0 also adds
	 * /Prev with prevOffset padded to 11 characters, so its length does not depend on the value.
	 * firstOnly leaves out the "trailer <<" opener when the caller has already opened the
	 * dictionary.
	 */
	private void writeTrailer(int type, long size, long prevOffset, boolean firstOnly)
	{
		if (!firstOnly)
		{
			writeString(TRAILER_START);
		}

		writeString(NEWLINE);
		if (type == 1)
		{
			writeString(
					StringHelper.format(
							" /Size {0}   /ID [<{1}><{2}>] \n",
							new Object[]
								{
										Long.valueOf(size),
										writeHex(getRootId()),
										writeHex(getInfoId())
								}));
		}
		else
		{
			writeString(StringHelper.format("   /ID [<{0}><{1}>] \n", new Object[]{writeHex(getRootId()), writeHex(getInfoId())}));

			if (!trailerDictionary.containsKey("Size"))
			{
				// Adds /Size when it is missing, so the loop below always writes it.
				trailerDictionary.put("Size", new PdfReal(0.0));
			}

			// Include keys from the trailer
			Iterator iterator = trailerDictionary.getKeys().iterator();
			while (iterator.hasNext())
			{
				String key = (String) iterator.next();
				// Skip mandatory keys
				if (containsString(SKIPPED_TRAILER_KEYS, key))
				{
					continue;
				}

				writeString(StringHelper.format("   /{0} ", new Object[]{key}));

				if ("Size".equals(key))
				{
					writeLong(size);

					if (type == 0)
					{
						// Write Prev key for standard xref table
						writeString(PREV_KEY);
						long offset = getStreamPosition();

						writeLong(prevOffset);

						// fill in the rest
						writeSpaces(offset + 11L - getStreamPosition());
					}
				}
				else
				{
					writeObjectValue(trailerDictionary.getOrDefault(key));
				}

				writeString(NEWLINE);
			}
		}

		writeString(" >>");
	}

	/**
	 * Writes the hint stream object into stream. The hint tables are built in a separate memory
	 * buffer, compressed and labelled /FlateDecode. /S gives the shared table's offset in the
	 * uncompressed data, and /O gives the outline table's offset when there is one. The offset
	 * recorded for xrefIndex is a position in stream, and writeLinearizedDocument puts the
	 * round-one file offset back afterwards.
	 */
	private void writeStreamObject(int xrefIndex, MemoryStream stream)
	{
		// build up the stream data
		MemoryStream streamData = new MemoryStream();
		useStream(streamData);

		long[] sharedHintOffsetHolder = {0L};
		long[] secondInfoOffsetHolder = {0L};
		writeLinearizedHeader(streamData, sharedHintOffsetHolder, secondInfoOffsetHolder);
		long sharedHintOffset = sharedHintOffsetHolder[0];
		long secondInfoOffset = secondInfoOffsetHolder[0];

		useStream(stream);

		// Write out the object
		writeIntObject(xrefIndex);
		writeString(Integer.toString(xrefIndex));
		writeString(" 0 obj\n");

		// compress the data
		byte[] data = CompressionFactory.create(2).compress(streamData.toArray());
		long length = data.length;

		writeString("<</Filter /FlateDecode /S ");
		writeLong(sharedHintOffset);

		if (secondInfoOffset != 0L)
		{
			writeString("/O ");
			writeLong(secondInfoOffset);
		}

		writeString("/Length ");
		writeString(Long.toString(length));
		writeString(">>\nstream\n");
		writeByteArray(data);
		writeString("\nendstream");

		finishObject(xrefIndex);
		writeString("\nendobj\n");
		writeString("\n");
	}

	/**
	 * Plain xref table with real offsets and no adjustment.
	 */
	private long writeXrefTable(int trailerType, int firstNumber, int lastNumber, int size)
	{
		return writeXrefSection(trailerType, firstNumber, lastNumber, size, 0L, false, 0, 0L, 0);
	}

	/**
	 * Writes an xref header, its entries and a trailer, and returns the position just after the
	 * "first count" header line, before the entries. The count is lastNumber − firstNumber + 1, so
	 * numbers 7 to 14 give "7 8".
	 */
	private long writeXrefSection(int trailerType, int firstNumber, int lastNumber, long size, long prevOffset, boolean skipOffsets, int adjustedObject, long adjustFrom, int adjustAmount)
	{
		TextBuilder xref = new TextBuilder();
		xref.append("xref\n");

		// xref header
		xref.appendInt(firstNumber);
		xref.append(" ");
		xref.appendInt(lastNumber - firstNumber + 1);
		writeString(xref.toString());

		// store offset for xref table
		long xrefOffset = getStreamPosition();

		// save the xref table
		writeString(buildXrefEntries(xref, firstNumber, lastNumber, skipOffsets, adjustedObject, adjustFrom, adjustAmount));

		// save the trailer
		writeTrailer(trailerType, size, prevOffset, false);

		return xrefOffset;
	}

	/**
	 * Builds one 20-byte line per number from firstNumber to lastNumber: object 0 is the free head
	 * entry, and every other number is an in-use entry with a ten-digit offset. With skipOffsets
	 * every offset is zero, which gives the table its final length before the real offsets are
	 * known. When adjustedObject is non-zero, offsets at or after adjustFrom, except
	 * adjustedObject's own, move by adjustAmount; with an 800-byte hint stream at 5000, an object
	 * at 6200 is listed at 7000.
	 */
	private String buildXrefEntries(TextBuilder xref, int firstNumber, int lastNumber, boolean skipOffsets, int adjustedObject, long adjustFrom, int adjustAmount)
	{
		TextBuilder xref1 = new TextBuilder();
		xref1.append("\n");
		for (int onumber = firstNumber; onumber <= lastNumber; onumber++)
		{
			if (onumber == 0)
			{
				// free object
				xref1.append("0000000000 65535 f \n");
			}
			else
			{
				long xrefEntryValue = 0L;
				if (!skipOffsets)
				{
					XrefEntry ei = xrefEntries.get(Integer.valueOf(onumber));
					if (ei != null)
					{
						xrefEntryValue = ei.getOffset();
						if (adjustedObject != 0 && onumber != adjustedObject && xrefEntryValue >= adjustFrom)
						{
							xrefEntryValue += (long) adjustAmount;
						}
					}
				}

				xref1.append(NumberFormatter.format(xrefEntryValue, "0000000000"));

				xref1.append(" 00000 n \n");
			}
		}
		return xref1.toString();
	}

	/**
	 * Writes an xref stream object covering numbers firstNumber to lastNumber and returns the
	 * position one byte before it. The entry bytes are built in a memory buffer; then the
	 * dictionary, completed with the trailer keys from writeTrailer, and the data go to the
	 * output.
	 */
	private long writeXrefStream(int streamNumber, long maxObjectNumber, long fileLength, int trailerType, int firstNumber, int lastNumber, long trailerSize, long prevOffset, long adjustedObject, long adjustFrom, long adjustAmount, boolean uncompressed)
	{
		// save the position of the end object
		long currentOffset = getStreamPosition() - 1L;

		// Offset fields get as many bytes as the larger of the shifted file length and the highest
		// object number needs; for example, 70000 plus a shift of 800 is 70800, which takes 3
		// bytes. The index field gets as many bytes as the largest object stream index needs, at
		// least 1 byte.
		int maxOffset = Math.max(bitCount(fileLength + adjustAmount), bitCount(maxObjectNumber));
		int indexSize = Math.max(bitCount(1L), bitCount(maxPageObjectCount));

		// An entry for the xref stream itself, so the stream can list its own offset, since its
		// number lies in the range it covers.
		xrefEntries.put(Integer.valueOf(streamNumber), new XrefEntry(1, getStreamPosition(), 0));

		// build up the stream data
		MemoryStream streamData = new MemoryStream();
		useStream(streamData);

		writeXrefEntryRange(firstNumber, lastNumber, adjustedObject, adjustFrom, adjustAmount, maxOffset, indexSize);

		// Back on the output before the dictionary is written, so the dictionary and the data go
		// into the file.
		switchToOutputStream();

		byte[][] dataHolder = {null};
		writeString(
				buildXrefStreamDictionary(
						uncompressed,
						streamData,
						streamNumber,
						firstNumber,
						lastNumber,
						trailerSize,
						maxOffset,
						indexSize,
						dataHolder));
		byte[] data = dataHolder[0];
		writeTrailer(trailerType, trailerSize, prevOffset, true);
		writeString("\nstream\n");
		writeByteArray(data);
		writeString("\nendstream");

		finishObject(streamNumber);
		writeString("\nendobj\n");

		return currentOffset;
	}

	/**
	 * Writes one binary entry per number: a 1-byte type, a field of maxOffset bytes and a field of
	 * indexSize bytes. Numbers without an entry become type 0 with zero fields. With widths 1, 3
	 * and 1, an object at 70800 is written as 01 01 14 90 00. Type-1 offsets get the same hint
	 * stream adjustment as in buildXrefEntries.
	 */
	private void writeXrefEntryRange(int firstNumber, int lastNumber, long adjustedObject, long adjustFrom, long adjustAmount, int maxOffset, int indexSize)
	{
		for (int onumber = firstNumber; onumber <= lastNumber; onumber++)
		{
			XrefEntry xrefEntry;
			if (xrefEntries.containsKey(onumber))
			{
				xrefEntry = xrefEntries.get_Item(onumber);
			}
			else
			{
				xrefEntry = new XrefEntry();
			}

			switch (xrefEntry.getType())
			{
				case 0:
					// write type
					writeBytes(0L, 1);
					// write offset/object stream
					writeBytes(0L, maxOffset);
					// write generation/index
					writeBytes(0L, indexSize);
					break;

				case 1:
				{
					long newOffset = xrefEntry.getOffset();
					if (adjustedObject != 0L && onumber != adjustedObject && newOffset >= adjustFrom)
					{
						newOffset += adjustAmount;
					}

					// write type (normal object)
					writeBytes(1L, 1);
					writeBytes(newOffset, maxOffset);
					writeBytes(0L, indexSize);
					break;
				}

				case 2:
					// write type (object stream)
					writeBytes(2L, 1);
					writeBytes(xrefEntry.getStreamNumber(), maxOffset);
					writeBytes(xrefEntry.getIndex(), indexSize);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Returns the opening of the xref stream object's dictionary, without the closing ">>" that
	 * writeTrailer adds. The data goes back through dataRet, compressed unless uncompressed is
	 * set, and buffer is closed. /Index is written only when the range is not 0 to size − 1;
	 * numbers 7 to 14 with a size of 15 give /Index [ 7 8 ].
	 */
	private String buildXrefStreamDictionary(boolean uncompressed, MemoryStream buffer, int streamNumber, int start, int lastNumber, long size, int offsetSize, int indexSize, byte[][] dataRet)
	{
		boolean compressed = false;
		if (!uncompressed)
		{
			dataRet[0] = CompressionFactory.create(2).compress(buffer.toArray());
			compressed = true;
		}
		else
		{
			dataRet[0] = buffer.toArray();
		}

		buffer.close();

		// Records the stream object's offset now that the output writer is current again.
		writeIntObject(streamNumber);
		TextBuilder builder = new TextBuilder(TextHelper.toText(streamNumber));
		builder.append(" 0 obj\n");
		builder.append("<<");
		builder.append(" /Type /XRef");
		if (compressed)
		{
			builder.append(" /Filter /FlateDecode");
		}

		builder.append(StringHelper.concatStrings(new String[]{" /Length ", TextHelper.toText(dataRet[0].length)}));

		builder.append(
				StringHelper.concatStrings(
						new String[]
							{
									" /W [ 1 ",
									TextHelper.toText(offsetSize),
									" ",
									TextHelper.toText(indexSize),
									" ]"
							}));

		if (start != 0 || lastNumber != size - 1L)
		{
			builder.append(StringHelper.concatStrings(new String[]{" /Index [ ", TextHelper.toText(start), " ", TextHelper.toText(lastNumber - start + 1), " ]"}));
		}

		return builder.toString();
	}

	private static final class LinearizationType extends EnumBase
	{
		public static final int LIN_FIRST = 0;
		public static final int LIN_SECOND = 1;

		static
		{
			EnumBase.register(
					new EnumBase.SimpleEnum(LinearizationType.class, Integer.class)
					{
						{
							addConstant("LinFirst", 0L);
							addConstant("LinSecond", 1L);
						}
					});
		}
	}

	/**
	 * Writes the file twice. Round one goes to a scratch stream with placeholders where values are
	 * still unknown: an empty linearization dictionary, zeroed first-page xref offsets, and only a
	 * recorded position where the hint stream belongs after part one. Round one also fixes the
	 * object numbers before writing any object; afterwards every object's bytes and length are
	 * known and the hint stream is built in memory. Round two writes the real values to the
	 * caller's writer, copies the round-one bytes and the hint stream, and pads so later positions
	 * match round one shifted by the hint stream's length.
	 */
	private void writeLinearizedDocument(PdfStreamWriter writer, boolean objectStreamsDisabled)
	{
		String testPath = null;

		int[] linearizationObjectHolder = {0};
		int[] hintStreamNumberHolder = {0};
		boolean[] useObjectStreamsHolder = {false};
		int[] mainXrefStreamNumberHolder = {0};
		int[] lastMainObjectNumberHolder = {0};
		int[] mainXrefSizeHolder = {0};
		int[] firstPageFirstNumberHolder = {0};
		int[] firstPageXrefStreamNumberHolder = {0};
		int[] firstPageLastNumberHolder = {0};
		int[] firstPageXrefSizeHolder = {0};
		int[] lastPartOneObjectHolder = {0};
		int[] lastPartTwoObjectHolder = {0};
		// All layout numbers come back through one-element arrays.
		computeObjectLayout(
				objectStreamsDisabled,
				linearizationObjectHolder,
				hintStreamNumberHolder,
				useObjectStreamsHolder,
				mainXrefStreamNumberHolder,
				lastMainObjectNumberHolder,
				mainXrefSizeHolder,
				firstPageFirstNumberHolder,
				firstPageXrefStreamNumberHolder,
				firstPageLastNumberHolder,
				firstPageXrefSizeHolder,
				lastPartOneObjectHolder,
				lastPartTwoObjectHolder);
		int linearizationObjectNumber = linearizationObjectHolder[0];
		int hintStreamNumber = hintStreamNumberHolder[0];
		boolean useObjectStreams = useObjectStreamsHolder[0];
		int mainXrefStreamNumber = mainXrefStreamNumberHolder[0];
		int lastMainObjectNumber = lastMainObjectNumberHolder[0];
		int mainXrefSize = mainXrefSizeHolder[0];
		int firstPageFirstNumber = firstPageFirstNumberHolder[0];
		int firstPageXrefStreamNumber = firstPageXrefStreamNumberHolder[0];
		int firstPageLastNumber = firstPageLastNumberHolder[0];
		int firstPageXrefSize = firstPageXrefSizeHolder[0];
		int lastPartOneObject = lastPartOneObjectHolder[0];
		int lastPartTwoObject = lastPartTwoObjectHolder[0];

		long mainXrefOffset = 0L;
		long fileLength = 0L;
		long mainPartOffset = 0L;
		long mainXrefEnd = 0L;
		long firstXrefEnd = 0L;
		long firstPageEndOffset = 0L;
		int hintStreamLength = 0;
		// Receives the finished hint stream object at the end of round one; round two copies it
		// after the last part-one object.
		MemoryStream streamData = new MemoryStream();

		// the first round computes the offsets, the second one writes the real values
		for (int round = 1; round <= 2; round++)
		{
			String[] outPathHolder = {testPath};
			openOutput(round, writer, outPathHolder);
			testPath = outPathHolder[0];

			// write the header
			writeHeader();

			setOutputWriter(originalWriter);

			// Start of the linearization dictionary, which gets a fixed 150-byte slot.
			long midOffset = getStreamPosition();

			// save the linearization dictionary
			writeIntObject(linearizationObjectNumber);
			writeString(
					buildLinearizationDictionary(
							round,
							linearizationObjectNumber,
							fileLength,
							hintStreamLength,
							hintStreamNumber,
							(int) firstPageEndOffset,
							mainXrefOffset));
			finishObject(linearizationObjectNumber);

			// reserve room for the linearization dictionary
			int paddingLength = 150;
			writeSpaces(midOffset + paddingLength - getStreamPosition());
			writeString("\n");

			// record the start of the first page xref
			long trailerStart = getStreamPosition();

			// trailerStart, just above, is where the first-page xref begins; the startxref at the
			// end of the file points there.
			long hintStreamOffset = 0L;
			if (round == 2)
			{
				// In round two this is the round-one position after part one, which was put back
				// after the hint stream was built.
				hintStreamOffset = xrefEntries.get(Integer.valueOf(hintStreamNumber)).getOffset();
			}

			if (useObjectStreams)
			{
				if (round == 1)
				{
					// The first-page end is not known yet; this value makes the offset width in
					// round one at least bitCount(33554432) = 4 bytes.
					firstPageEndOffset = 33554432L;
				}

				long objectYOffset = getStreamPosition();

				// In round one the entries are written uncompressed, and hintStreamLength is still
				// 0, so no offset moves. /Prev gets the main xref position plus the hint stream
				// length.
				writeXrefStream(
						firstPageXrefStreamNumber,
						firstPageLastNumber,
						firstPageEndOffset,
						0,
						firstPageFirstNumber,
						firstPageLastNumber,
						firstPageXrefSize,
						hintStreamLength + mainPartOffset,
						hintStreamNumber,
						hintStreamOffset,
						hintStreamLength,
						round == 1);

				long prevOffset = getStreamPosition();
				// fill in with whitespace
				if (round == 1)
				{
					// Round one reserves room after the stream and records where it ends; round
					// two pads up to that same position.
					writeSpaces(estimateTrailerLength(prevOffset - objectYOffset));

					firstXrefEnd = getStreamPosition();
				}
				else
				{
					writeSpaces(firstXrefEnd - prevOffset);
				}

				writeString("\n");
			}
			else
			{
				// Without object streams, the first-page xref is a plain table, written with zero
				// offsets in round one.
				writeXrefSection(0, firstPageFirstNumber, firstPageLastNumber, firstPageXrefSize,
						hintStreamLength + mainPartOffset, round == 1, hintStreamNumber, hintStreamOffset, hintStreamLength);
				writeString("\nstartxref\n0\n%%EOF\n");
			}

			if (round == 1)
			{
				// Numbers are fixed after the first-page xref and before any object is written, so
				// the round-one bytes already carry the final numbers.
				renumberObjects();
			}

			// New numbers of the last part-one and last part-two objects. orderedObjects holds
			// part one, then part two, then parts three to five.
			int startobj = objectNumbers.get_Item(lastPartOneObject).intValue();
			int endobj = objectNumbers.get_Item(lastPartTwoObject).intValue();

			// write the objects
			Iterator iterator = orderedObjects.iterator();
			try
			{
				while (iterator.hasNext())
				{
					PdfReference orderedObject = (PdfReference) iterator.next();
					writeObject(orderedObject, -1);

					int objectNumber = orderedObject.getObjectNumber();

					// the hint stream follows the first part
					if (objectNumber == startobj)
					{
						// The hint stream goes right after part one: round one only records the
						// position, and round two copies the finished object there.
						if (round == 1)
						{
							xrefEntries.put(
									Integer.valueOf(hintStreamNumber),
									new XrefEntry(1, getStreamPosition(), 0));
						}
						else
						{
							copyStream(streamData);
							streamData.dispose();
						}
					}

					// the end of the first page
					if (objectNumber == endobj)
					{
						// Round one measures this without the hint stream; the linearization
						// dictionary adds its length.
						firstPageEndOffset = getStreamPosition();
					}
				}
			}
			finally
			{
				if (Operators.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}

			// write padding if specified
			if (paddingBytes != null)
			{
				// Set only at the end of round one, so these zero bytes appear here only in round
				// two.
				writeByteArray(paddingBytes);
			}

			// Position where the main xref part starts.
			mainPartOffset = getStreamPosition();

			if (useObjectStreams)
			{
				long oldOffset = getStreamPosition();

				// save the xref stream
				mainXrefOffset = writeXrefStream(
						mainXrefStreamNumber,
						lastMainObjectNumber,
						mainPartOffset,
						1,
						0,
						lastMainObjectNumber,
						mainXrefSize,
						0L,
						0L,
						0L,
						0L,
						round == 1);

				// Round one pads by the estimate; round two pads to the round-one end shifted by
				// the hint stream's length.
				long num = getStreamPosition();

				// fill in with whitespace
				if (round == 1)
				{
					writeSpaces(estimateTrailerLength(num - oldOffset));

					writeString("\n");

					mainXrefEnd = getStreamPosition();
				}
				else
				{
					writeSpaces(mainXrefEnd + hintStreamLength - 1L - getStreamPosition());

					writeString("\n");
				}
			}
			else
			{
				// Plain main table with real offsets in both rounds.
				mainXrefOffset = writeXrefTable(1, 0, lastMainObjectNumber, mainXrefSize);
			}

			// write the offset
			writeString("\nstartxref\n");
			writeLong(trailerStart);
			writeString("\n%%EOF\n");

			if (round == 1)
			{
				// Round-one file length, without the hint stream; a length of 3000 is padded with
				// 1096 zero bytes to reach 4096.
				fileLength = getStreamPosition();

				if (fileLength < 4096L)
				{
					// make the file at least 4k long
					paddingBytes = new byte[(int) (4096L - fileLength)];

					for (int argindex = 0; argindex < paddingBytes.length; argindex++)
					{
						paddingBytes[argindex] = 0;
					}

					writeByteArray(paddingBytes);
					fileLength = getStreamPosition();
				}

				// save the old offset of the hint stream object
				long num2 = xrefEntries.get(Integer.valueOf(hintStreamNumber)).getOffset();

				// writeStreamObject overwrites the hint stream's entry with an offset inside
				// streamData, so the round-one file position saved just above is put back
				// afterwards.
				useStream(streamData);
				writeStreamObject(hintStreamNumber, streamData);
				switchToOutputStream();

				// set the hint stream length
				hintStreamLength = (int) streamData.getLength();

				xrefEntries.put(Integer.valueOf(hintStreamNumber), new XrefEntry(1, num2, 0));
			}
		}

		// if we have created a temporary file, then clean it up
		if (testPath != null)
		{
			// The scratch file is closed and deleted only when openOutput created one.
			sourceStream.close();
			File2.delete(testPath);
		}
	}

	/**
	 * Round one returns just "<< >>"; round two fills in the real values. Positions measured in
	 * round one that lie after the hint stream's slot get its length added in /L, /E and /T: a
	 * round-one length of 50000 with an 800-byte hint stream gives /L 50800. /O is the first
	 * page's number and /N the page count.
	 */
	private String buildLinearizationDictionary(int round, int linearizationObjectNumber, long fileLength, int hintStreamLength, int hintStreamNumber, int firstPageEnd, long mainXrefOffset)
	{
		TextBuilder builder = new TextBuilder(TextHelper.toText(linearizationObjectNumber));
		builder.append(" 0 obj\n<<");
		if (round == 2)
		{
			// the first round doesn't know the right values
			List<PdfDictionary2> pageDictionaries = getPageDictionaries();
			int encodedFirstPageObjectNumber = pageDictionaries.get_Item(0).getReference().getObjectNumber();

			int encodedFirstPageObjectCount = pageDictionaries.size();
			builder.append(" /Linearized 1 /L ");
			builder.append(NumberFormatter.toText(fileLength + hintStreamLength));

			builder.append(" /H [ ");
			builder.appendLong(xrefEntries.get(Integer.valueOf(hintStreamNumber)).getOffset());
			builder.append(" ");
			builder.appendInt(hintStreamLength);

			builder.append(" ] /O ");
			builder.appendInt(encodedFirstPageObjectNumber);

			builder.append(" /E ");
			builder.appendInt(firstPageEnd + hintStreamLength);
			builder.append(" /N ");
			builder.appendInt(encodedFirstPageObjectCount);
			builder.append(" /T ");
			builder.appendLong(mainXrefOffset + hintStreamLength);
		}

		builder.append(" >>");
		builder.append("\nendobj\n");
		builder.append("\n");

		return builder.toString();
	}

	/**
	 * Classifies the objects, then lays out the numbering. Parts three to five take numbers from
	 * 1, followed by the main xref stream and their object stream members. After those come the
	 * linearization dictionary, the first-page xref stream, part one, the hint stream, part two
	 * and their members. Without object streams and with parts of 2, 4, 3, 1 and 2 objects: parts
	 * three to five get 1–6, the linearization dictionary 7, part one 8–9, the hint stream 10 and
	 * part two 11–14, so the first-page range is 7–14 with a size of 15.
	 */
	private void computeObjectLayout(boolean objectStreamsDisabled, int[] linearizationObjectNumber, int[] hintStreamNumber, boolean[] useObjectStreams, int[] mainXrefStreamNumber, int[] lastMainObjectNumber, int[] mainXrefSize, int[] firstPageFirstNumber, int[] firstPageXrefStreamNumber, int[] firstPageLastNumber, int[] firstPageXrefSize, int[] lastPartOneObject, int[] lastPartTwoObject)
	{
		writeDocument();
		orderObjects();

		// the objects of the parts three to five are numbered from 1
		setLastObjectNumber(1 + partThree.size() + partFour.size() + partFive.size());

		mainXrefStreamNumber[0] = 0;
		// Object streams are used unless disabled, when the document has compressed objects or a
		// version above 1.4.
		useObjectStreams[0] = !objectStreamsDisabled && (objectStreamIds.size() > 0 || pdfVersion > 1.4);
		if (useObjectStreams[0])
		{
			int lastno = getLastObjectNumber();
			setLastObjectNumber(lastno + 1);
			mainXrefStreamNumber[0] = lastno;
		}

		Object[] parts = {partThree, partFour, partFive};
		for (int i = 0; i < 3; i++)
		{
			for (PdfReference key : (Iterable<PdfReference>) (Iterable) parts[i])
			{
				assignObjectStreamMembers(key.getObjectNumber());
			}
		}

		// The main xref covers 0 up to the last number used so far, and the first-page range
		// starts right after it.
		lastMainObjectNumber[0] = getLastObjectNumber() - 1;
		mainXrefSize[0] = getLastObjectNumber();
		firstPageFirstNumber[0] = getLastObjectNumber();

		int lastno = getLastObjectNumber();
		setLastObjectNumber(lastno + 1);
		linearizationObjectNumber[0] = lastno;

		firstPageXrefStreamNumber[0] = 0;
		if (useObjectStreams[0])
		{
			int lastno2 = getLastObjectNumber();
			setLastObjectNumber(lastno2 + 1);
			firstPageXrefStreamNumber[0] = lastno2;
		}

		int partOneStart = getLastObjectNumber();
		setLastObjectNumber(getLastObjectNumber() + partOne.size());

		int lastno3 = getLastObjectNumber();
		setLastObjectNumber(lastno3 + 1);
		hintStreamNumber[0] = lastno3;

		int partTwoStart = getLastObjectNumber();
		setLastObjectNumber(getLastObjectNumber() + partTwo.size());

		Object[] firstParts = {partOne, partTwo};
		for (int i = 0; i < 2; i++)
		{
			for (PdfReference key : (Iterable<PdfReference>) (Iterable) firstParts[i])
			{
				assignObjectStreamMembers(key.getObjectNumber());
			}
		}

		firstPageLastNumber[0] = getLastObjectNumber() - 1;
		firstPageXrefSize[0] = getLastObjectNumber();

		// These are numbers from before renumbering; the write loop converts them through
		// objectNumbers.
		lastPartOneObject[0] = partOne.get_Item(partOne.size() - 1).getObjectNumber();
		lastPartTwoObject[0] = partTwo.get_Item(partTwo.size() - 1).getObjectNumber();

		// Numbers are handed out only now, from the starts reserved above and in part order, so
		// orderedObjects holds parts one to five in sequence.
		setLastObjectNumber(partOneStart);
		assignNumbers(partOne);
		setLastObjectNumber(partTwoStart);
		assignNumbers(partTwo);
		setLastObjectNumber(1);
		assignNumbers(partThree);
		assignNumbers(partFour);
		assignNumbers(partFive);
	}

	/**
	 * Round one writes to a file named by a new GUID under the path from fontOptions.getFontName()
	 * when that is set, otherwise to memory; the stream is kept as sourceStream for round two to
	 * read. Round two writes to the caller's writer with compression off, since objects are copied
	 * as bytes already produced in round one.
	 */
	private void openOutput(int round, PdfStreamWriter writer, String[] testPathRet)
	{
		if (round == 1)
		{
			// the first round is written to a temporary file or to memory
			if (fontOptions != null && !StringHelper.isNullOrEmpty(fontOptions.getFontName()))
			{
				testPathRet[0] = Path.combine(fontOptions.getFontName(), Guid.newGuid().toString());
				sourceStream = new FileStream(testPathRet[0], 2, 3);
			}
			else
			{
				sourceStream = new InMemoryStream();
			}

			PdfStreamWriter streamWriter = WriterFactory.createStreamWriter(sourceStream);
			originalWriter = streamWriter;
			currentWriter = streamWriter;
			currentWriter.getSettings().setCompressed(compressStreams);
		}
		else
		{
			// switch to actual output stream
			originalWriter = writer;
			currentWriter = writer;
			currentWriter.getSettings().setCompressed(false);
		}
	}

	/**
	 * Gives the registry objects their assigned numbers. Object streams that are not written
	 * themselves are dropped, together with their members' entries in objectStreamIds. Renaming
	 * passes repeat until a pass changes nothing; then the numbers are fixed, and each remaining
	 * object stream is refilled with its members under their new numbers and registered again.
	 */
	private void renumberObjects()
	{
		// Numbers from before renumbering, in write order; the renaming loop compares them
		// position by position with orderedObjects.
		List<Integer> firstPage = new List<Integer>();
		for (PdfReference obj : orderedObjects)
		{
			firstPage.addItem(obj.getObjectNumber());
		}

		// Don't keep object streams whose objects are not written
		List<Integer> skipObject = new List<Integer>();
		Iterator streamIterator = objectStreamMembers.getKeys().iterator();
		while (streamIterator.hasNext())
		{
			int objectStreamNumber = (Integer) streamIterator.next();
			if (!firstPage.containsItem(objectStreamNumber))
			{
				skipObject.addItem(objectStreamNumber);
			}
		}

		for (Integer objectStreamNumber : skipObject)
		{
			for (Integer objectNumber : objectStreamMembers.get(objectStreamNumber))
			{
				objectStreamIds.removeItemByKey(objectNumber);
			}

			objectStreamMembers.removeItemByKey(objectStreamNumber);
		}

		// References to the compressed members, in the key order of objectStreamIds. The renaming
		// loop walks the keys in the same order, so osnRef and the keys stay aligned by index.
		List<PdfReference> osnRef = new List<PdfReference>();
		Iterator idIterator = objectStreamIds.getKeys().iterator();
		while (idIterator.hasNext())
		{
			osnRef.addItem(findObject(((Integer) idIterator.next()).intValue(), 0));
		}

		// repeat until the object numbers do not change
		boolean objectStreamsUpdated = false;
		while (!objectStreamsUpdated)
		{
			objectStreamsUpdated = true;

			for (int i = 0; i < firstPage.size(); i++)
			{
				int newObjNumber = objectNumbers.get_Item(firstPage.get_Item(i)).intValue();
				if (newObjNumber != orderedObjects.get_Item(i).getObjectNumber())
				{
					objectContext.renumber(orderedObjects.get_Item(i), newObjNumber);
					objectStreamsUpdated = false;
				}
			}

			int idx = 0;
			Iterator keyIterator = objectStreamIds.getKeys().iterator();
			while (keyIterator.hasNext())
			{
				int objectStreamNumber = (Integer) keyIterator.next();
				int newObjNumber = objectNumbers.get_Item(objectStreamNumber).intValue();
				// Members the registry could not resolve have null references and are skipped.
				if (osnRef.get_Item(idx) != null && newObjNumber != osnRef.get_Item(idx).getObjectNumber())
				{
					objectContext.renumber(osnRef.get_Item(idx), newObjNumber);
					objectStreamsUpdated = false;
				}

				idx++;
			}
		}

		// From here on, writeObjectValue stops assigning numbers.
		numbersFixed = true;

		if (objectStreamMembers.size() > 0)
		{
			// Reassign the objects in the object streams
			List<PdfObjectStream> allObjectStreams = new List<PdfObjectStream>();
			Iterator memberIterator = objectStreamMembers.getKeys().iterator();
			while (memberIterator.hasNext())
			{
				int objectStreamNumber = (Integer) memberIterator.next();
				int newObjectStreamNumber = objectNumbers.get_Item(objectStreamNumber).intValue();
				PdfObjectStream objectStream = objectContext.getObjectStream(objectStreamNumber);

				allObjectStreams.addItem(objectStream);

				Iterator objectIterator = objectStreamMembers.get_Item(objectStreamNumber).iterator();
				while (objectIterator.hasNext())
				{
					int objectNumber = (Integer) objectIterator.next();
					// The member is looked up under its new number, since the renaming above has
					// already run.
					CrossReferenceEntry referenceEntry =
							objectContext.getEntry(
									objectNumbers.get_Item(Integer.valueOf(objectNumber)).intValue(),
									0);

					// If object was deleted from the document ignore it
					if (referenceEntry == null)
					{
						continue;
					}

					// Update the xref entry to suit the new object stream
					referenceEntry.setStreamNumber(newObjectStreamNumber);

					PdfReference objRef =
							findObject(objectNumbers.get_Item(Integer.valueOf(objectNumber)).intValue(), 0);

					if (objRef != null)
					{
						objectStream.addObject(objRef);
					}
				}
			}

			// The registry's object streams are replaced by exactly the streams collected here.
			objectContext.clearObjectStreams();
			for (PdfObjectStream objectStream : allObjectStreams)
			{
				objectContext.addObjectStream(objectStream);
			}
		}
	}

	/**
	 * Cross-reference entry as written to the output. Type 0 is a free entry with all fields zero,
	 * type 1 an object at a byte offset, and type 2 an object stored at position index of the
	 * object stream whose number value holds. Only the no-argument constructor makes type 0, and
	 * the accessors throw when asked for a field the type does not have.
	 */
	static class XrefEntry
	{
		private long value;
		private int index;
		private int type;

		XrefEntry()
		{
			type = 0;
			value = 0L;
			index = 0;
		}

		XrefEntry(int type, long value, int index)
		{
			this.type = type;
			this.value = value;
			this.index = index;

			if (type >= 1 && type <= 2)
			{
				return;
			}

			throw new InvalidOperationException2("Invalid xref type");
		}

		int getType()
		{
			return type;
		}

		long getOffset()
		{
			if (type != 1)
			{
				throw new InvalidOperationException2("Invalid xref type");
			}

			return (int) value;
		}

		int getStreamNumber()
		{
			if (type != 2)
			{
				throw new InvalidOperationException2("Invalid xref type");
			}

			return (int) value;
		}

		int getIndex()
		{
			if (type != 2)
			{
				throw new InvalidOperationException2("Invalid xref type");
			}

			return index;
		}
	}

	/**
	 * Kinds of reference that lead to an object; BAD is the value 0 that a default ObjectUsage
	 * carries.
	 */
	static final class ObjectUsageType extends EnumBase
	{
		public static final int BAD = 0;
		public static final int PAGE = 1;
		public static final int THUMB = 2;
		public static final int TRAILER_KEY = 3;
		public static final int ROOT_KEY = 4;
		public static final int ROOT = 5;

		static
		{
			EnumBase.register(
					new EnumBase.SimpleEnum(ObjectUsageType.class, Integer.class)
					{
						{
							addConstant("OuBad", 0L);
							addConstant("OuPage", 1L);
							addConstant("OuThumb", 2L);
							addConstant("OuTrailerKey", 3L);
							addConstant("OuRootKey", 4L);
							addConstant("OuRoot", 5L);
						}
					});
		}

		private ObjectUsageType()
		{
		}
	}

	/**
	 * One place an object is reached from: a page or thumbnail by page index, or a trailer or
	 * catalog key by name. Instances are equal when kind, page index and name are all equal, so a
	 * new ObjectUsage(PAGE, 2) finds the list built for page 2.
	 */
	static class ObjectUsage
	{
		/**
		 * Name of the trailer or root key the object is referenced from.
		 */
		private String usageType;

		/**
		 * Type of usage.
		 */
		private int kind;

		/**
		 * Index of the page referencing the object.
		 */
		private int pageIndex;

		public String getUsageType()
		{
			return usageType;
		}

		public void setUsageType(String value)
		{
			usageType = value;
		}

		public Integer getKind()
		{
			return kind;
		}

		public void setKind(int kind)
		{
			this.kind = kind;
		}

		public int getPageIndex()
		{
			return pageIndex;
		}

		public void setPageIndex(int value)
		{
			pageIndex = value;
		}

		ObjectUsage()
		{
		}

		ObjectUsage(int kind)
		{
			setKind(kind);
		}

		ObjectUsage(int kind, int pageIndex)
		{
			setKind(kind);
			setPageIndex(pageIndex);
		}

		ObjectUsage(int kind, String usageType)
		{
			setKind(kind);
			setUsageType(usageType);
		}

		/**
		 * Combines kind, page index and name with the multiplier 397, using the same fields that
		 * sameAs compares.
		 */
		@Override
		public int hashCode()
		{
			int hashCode = getKind().hashCode();
			hashCode = hashCode * 397 ^ getPageIndex();
			hashCode = hashCode * 397 ^ ((getUsageType() != null) ? getUsageType().hashCode() : 0);

			return hashCode;
		}

		public boolean sameAs(ObjectUsage other)
		{
			if (other == null)
			{
				return false;
			}

			return ObjectExtensions.areEqual(Operators.boxing(other.getKind()), Operators.boxing(getKind()))
					&& other.getPageIndex() == getPageIndex()
					&& ObjectExtensions.areEqual(other.getUsageType(), getUsageType());
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}

			if (!(obj instanceof ObjectUsage))
			{
				return false;
			}

			return sameAs((ObjectUsage) obj);
		}
	}

	/**
	 * Object number and generation of an indirect object, compared by value; equals accepts only
	 * instances of exactly this class.
	 */
	static class ObjectKey
	{
		private int generation;
		private int objectNumber;

		int getGeneration()
		{
			return generation;
		}

		void setGeneration(int value)
		{
			generation = value;
		}

		int getObjectNumber()
		{
			return objectNumber;
		}

		void setObjectNumber(int value)
		{
			objectNumber = value;
		}

		ObjectKey()
		{
		}

		ObjectKey(int objectNumber, int generation)
		{
			setObjectNumber(objectNumber);
			setGeneration(generation);
		}

		public boolean sameAs(ObjectKey other)
		{
			return other.getObjectNumber() == getObjectNumber() && other.getGeneration() == getGeneration();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (obj == null)
			{
				return false;
			}

			if (ObjectExtensions.getType(obj) != Operators.typeOf(ObjectKey.class))
			{
				return false;
			}

			return sameAs((ObjectKey) obj);
		}

		@Override
		public int hashCode()
		{
			return getObjectNumber() * 397 ^ getGeneration();
		}
	}

	/**
	 * Span of an object's bytes in the round-one stream, with start inclusive and end exclusive,
	 * so end − start is its length.
	 */
	static class ByteRange
	{
		private long start;
		private long end;

		long getStart()
		{
			return start;
		}

		void setStart(long value)
		{
			start = value;
		}

		long getEnd()
		{
			return end;
		}

		void setEnd(long value)
		{
			end = value;
		}
	}

	/**
	 * First-page facts collected by orderObjects, which sets the page count and the first page's
	 * object number.
	 */
	static class FirstPageHintHeader
	{
		private int fileLength;
		private int hintStreamOffset;
		private int hintStreamLength;
		private int firstPageEndOffset;
		private int firstPageObjectCount;
		private int firstPageObjectNumber;
		private int pageCount;
		private int mainXrefOffset;

		int getFileLength()
		{
			return fileLength;
		}

		void setFileLength(int value)
		{
			fileLength = value;
		}

		int getHintStreamOffset()
		{
			return hintStreamOffset;
		}

		void setHintStreamOffset(int value)
		{
			hintStreamOffset = value;
		}

		int getHintStreamLength()
		{
			return hintStreamLength;
		}

		void setHintStreamLength(int value)
		{
			hintStreamLength = value;
		}

		int getFirstPageEndOffset()
		{
			return firstPageEndOffset;
		}

		void setFirstPageEndOffset(int value)
		{
			firstPageEndOffset = value;
		}

		int getFirstPageObjectCount()
		{
			return firstPageObjectCount;
		}

		void setFirstPageObjectCount(int value)
		{
			firstPageObjectCount = value;
		}

		int getFirstPageObjectNumber()
		{
			return firstPageObjectNumber;
		}

		void setFirstPageObjectNumber(int value)
		{
			firstPageObjectNumber = value;
		}

		int getPageCount()
		{
			return pageCount;
		}

		void setPageCount(int value)
		{
			pageCount = value;
		}

		int getMainXrefOffset()
		{
			return mainXrefOffset;
		}

		void setMainXrefOffset(int value)
		{
			mainXrefOffset = value;
		}

		FirstPageHintHeader()
		{
			setHintStreamLength(0);
			setFirstPageObjectNumber(0);
			setFirstPageObjectCount(0);
			setPageCount(0);
			setMainXrefOffset(0);
			setFirstPageEndOffset(0);
			setHintStreamOffset(0);
			setFileLength(0);
		}
	}

	/**
	 * One row of the shared object hint table; once buildSharedHintTable finishes, length holds
	 * the difference from the minimum length.
	 */
	static class SharedObjectEntry
	{
		private int length;
		private int groupNumber;
		private int flag;

		int getLength()
		{
			return length;
		}

		void setLength(int value)
		{
			length = value;
		}

		int getGroupNumber()
		{
			return groupNumber;
		}

		void setGroupNumber(int value)
		{
			groupNumber = value;
		}

		int getFlag()
		{
			return flag;
		}

		void setFlag(int value)
		{
			flag = value;
		}

		SharedObjectEntry()
		{
			setLength(0);
			setFlag(0);
			setGroupNumber(0);
		}
	}

	/**
	 * Header of the shared object hint table plus its rows, in objectOrder order.
	 */
	static class SharedHintHeader
	{
		List<SharedObjectEntry> entries = new List<SharedObjectEntry>();
		private int firstObjectNumber;
		private long firstObjectOffset;
		private int minObjectLength;
		private int lengthBits;
		private int groupBits;
		private int firstPageEntryCount;
		private int entryCount;

		int getFirstObjectNumber()
		{
			return firstObjectNumber;
		}

		void setFirstObjectNumber(int value)
		{
			firstObjectNumber = value;
		}

		long getFirstObjectOffset()
		{
			return firstObjectOffset;
		}

		void setFirstObjectOffset(long value)
		{
			firstObjectOffset = value;
		}

		int getMinObjectLength()
		{
			return minObjectLength;
		}

		void setMinObjectLength(int value)
		{
			minObjectLength = value;
		}

		int getLengthBits()
		{
			return lengthBits;
		}

		void setLengthBits(int value)
		{
			lengthBits = value;
		}

		int getGroupBits()
		{
			return groupBits;
		}

		void setGroupBits(int value)
		{
			groupBits = value;
		}

		int getFirstPageEntryCount()
		{
			return firstPageEntryCount;
		}

		void setFirstPageEntryCount(int value)
		{
			firstPageEntryCount = value;
		}

		int getEntryCount()
		{
			return entryCount;
		}

		void setEntryCount(int value)
		{
			entryCount = value;
		}

		SharedHintHeader()
		{
			setFirstObjectNumber(0);
			setFirstObjectOffset(0L);
			setFirstPageEntryCount(0);
			setEntryCount(0);
			setGroupBits(0);
			setMinObjectLength(0);
			setLengthBits(0);
		}
	}

	/**
	 * One row of the page offset hint table; once buildPageHintTable finishes, the counts and
	 * lengths hold differences from the header minima.
	 */
	static class PageHintEntry
	{
		private int contentLength;
		private int contentOffset;
		private int objectCount;
		private int pageLength;
		private int sharedCount;
		private List<Integer> sharedIdentifiers;
		private List<Integer> sharedNumerators;

		int getContentLength()
		{
			return contentLength;
		}

		void setContentLength(int value)
		{
			contentLength = value;
		}

		int getContentOffset()
		{
			return contentOffset;
		}

		void setContentOffset(int value)
		{
			contentOffset = value;
		}

		int getObjectCount()
		{
			return objectCount;
		}

		void setObjectCount(int value)
		{
			objectCount = value;
		}

		int getPageLength()
		{
			return pageLength;
		}

		void setPageLength(int value)
		{
			pageLength = value;
		}

		int getSharedCount()
		{
			return sharedCount;
		}

		void setSharedCount(int value)
		{
			sharedCount = value;
		}

		List<Integer> getSharedIdentifiers()
		{
			return sharedIdentifiers;
		}

		void setSharedIdentifiers(List<Integer> value)
		{
			sharedIdentifiers = value;
		}

		List<Integer> getSharedNumerators()
		{
			return sharedNumerators;
		}

		void setSharedNumerators(List<Integer> value)
		{
			sharedNumerators = value;
		}

		PageHintEntry()
		{
			setObjectCount(0);
			setPageLength(0);
			setSharedCount(0);
			setContentOffset(0);
			setContentLength(0);
			setSharedIdentifiers(new List<Integer>());
			setSharedNumerators(new List<Integer>());
		}
	}

	/**
	 * Header of the page offset hint table: the minima, the bit widths and the per-page rows in
	 * page order.
	 */
	static class PageHintHeader
	{
		List<PageHintEntry> entries = new List<PageHintEntry>();
		private long firstPageOffset;
		private int minContentLength;
		private int minContentOffset;
		private int minObjectCount;
		private int minPageLength;
		private int contentLengthBits;
		private int contentOffsetBits;
		private int objectCountBits;
		private int pageLengthBits;
		private int sharedCountBits;
		private int sharedIdentifierBits;
		private int numeratorBits;
		private int denominator;

		long getFirstPageOffset()
		{
			return firstPageOffset;
		}

		void setFirstPageOffset(long value)
		{
			firstPageOffset = value;
		}

		int getMinContentLength()
		{
			return minContentLength;
		}

		void setMinContentLength(int value)
		{
			minContentLength = value;
		}

		int getMinContentOffset()
		{
			return minContentOffset;
		}

		void setMinContentOffset(int value)
		{
			minContentOffset = value;
		}

		int getMinObjectCount()
		{
			return minObjectCount;
		}

		void setMinObjectCount(int value)
		{
			minObjectCount = value;
		}

		int getMinPageLength()
		{
			return minPageLength;
		}

		void setMinPageLength(int value)
		{
			minPageLength = value;
		}

		int getContentLengthBits()
		{
			return contentLengthBits;
		}

		void setContentLengthBits(int value)
		{
			contentLengthBits = value;
		}

		int getContentOffsetBits()
		{
			return contentOffsetBits;
		}

		void setContentOffsetBits(int value)
		{
			contentOffsetBits = value;
		}

		int getObjectCountBits()
		{
			return objectCountBits;
		}

		void setObjectCountBits(int value)
		{
			objectCountBits = value;
		}

		int getPageLengthBits()
		{
			return pageLengthBits;
		}

		void setPageLengthBits(int value)
		{
			pageLengthBits = value;
		}

		int getSharedCountBits()
		{
			return sharedCountBits;
		}

		void setSharedCountBits(int value)
		{
			sharedCountBits = value;
		}

		int getSharedIdentifierBits()
		{
			return sharedIdentifierBits;
		}

		void setSharedIdentifierBits(int value)
		{
			sharedIdentifierBits = value;
		}

		int getNumeratorBits()
		{
			return numeratorBits;
		}

		void setNumeratorBits(int value)
		{
			numeratorBits = value;
		}

		int getDenominator()
		{
			return denominator;
		}

		void setDenominator(int value)
		{
			denominator = value;
		}

		PageHintHeader()
		{
			setMinObjectCount(0);
			setFirstPageOffset(0L);
			setObjectCountBits(0);
			setMinPageLength(0);
			setPageLengthBits(0);
			setMinContentOffset(0);
			setContentOffsetBits(0);
			setMinContentLength(0);
			setContentLengthBits(0);
			setSharedCountBits(0);
			setSharedIdentifierBits(0);
			setNumeratorBits(0);
			setDenominator(0);
		}
	}

	/**
	 * A run of consecutive objects: first number, first offset, count and total byte length. It is
	 * used for the outline objects.
	 */
	static class FileHeaderInfo
	{
		private int firstObjectNumber;
		private long firstObjectOffset;
		private int length;
		private int objectCount;

		int getFirstObjectNumber()
		{
			return firstObjectNumber;
		}

		void setFirstObjectNumber(int value)
		{
			firstObjectNumber = value;
		}

		long getFirstObjectOffset()
		{
			return firstObjectOffset;
		}

		void setFirstObjectOffset(long value)
		{
			firstObjectOffset = value;
		}

		int getLength()
		{
			return length;
		}

		void setLength(int value)
		{
			length = value;
		}

		int getObjectCount()
		{
			return objectCount;
		}

		void setObjectCount(int value)
		{
			objectCount = value;
		}

		FileHeaderInfo()
		{
			setFirstObjectNumber(0);
			setFirstObjectOffset(0L);
			setObjectCount(0);
			setLength(0);
		}
	}

	/**
	 * Object number, from before renumbering, of one entry in objectOrder.
	 */
	static class ObjectIdEntry
	{
		private int objectNumber;

		int getObjectNumber()
		{
			return objectNumber;
		}

		void setObjectNumber(int value)
		{
			objectNumber = value;
		}

		ObjectIdEntry(int objectNumber)
		{
			setObjectNumber(objectNumber);
		}
	}

	/**
	 * First-page objects followed by the objects shared by later pages, in the order orderObjects
	 * listed them. Indices into objectIds are the shared identifiers of the page hint table.
	 */
	static class ObjectOrder
	{
		private List<ObjectIdEntry> objectIds;
		private int firstSharedObjectNumber;
		private int firstPageObjectCount;
		private int objectCount;

		List<ObjectIdEntry> getObjectIds()
		{
			return objectIds;
		}

		void setObjectIds(List<ObjectIdEntry> value)
		{
			objectIds = value;
		}

		int getFirstSharedObjectNumber()
		{
			return firstSharedObjectNumber;
		}

		void setFirstSharedObjectNumber(int value)
		{
			firstSharedObjectNumber = value;
		}

		int getFirstPageObjectCount()
		{
			return firstPageObjectCount;
		}

		void setFirstPageObjectCount(int value)
		{
			firstPageObjectCount = value;
		}

		int getObjectCount()
		{
			return objectCount;
		}

		void setObjectCount(int value)
		{
			objectCount = value;
		}

		ObjectOrder()
		{
			setFirstSharedObjectNumber(0);
			setFirstPageObjectCount(0);
			setObjectCount(0);
			setObjectIds(new List<ObjectIdEntry>());
		}
	}

	/**
	 * Per-page figures gathered by orderObjects: the object count and the objectOrder indices of
	 * the page's shared objects.
	 */
	static class PageHintInfo
	{
		private int objectCount;
		private int sharedCount;
		private List<Integer> sharedIndices;

		int getObjectCount()
		{
			return objectCount;
		}

		void setObjectCount(int value)
		{
			objectCount = value;
		}

		int getSharedCount()
		{
			return sharedCount;
		}

		void setSharedCount(int value)
		{
			sharedCount = value;
		}

		List<Integer> getSharedIndices()
		{
			return sharedIndices;
		}

		void setSharedIndices(List<Integer> value)
		{
			sharedIndices = value;
		}

		PageHintInfo()
		{
			setObjectCount(0);
			setSharedCount(0);
			setSharedIndices(new List<Integer>());
		}
	}

	static class PageHintTable
	{
		private List<PageHintInfo> pages;

		List<PageHintInfo> getPages()
		{
			return pages;
		}

		void setPages(List<PageHintInfo> value)
		{
			pages = value;
		}

		PageHintTable()
		{
			setPages(new List<PageHintInfo>());
		}
	}

	/**
	 * Only the page count and the first page's object number are set, both by orderObjects.
	 */
	private FirstPageHintHeader firstPageHints = new FirstPageHintHeader();
	/**
	 * Outline run recorded by appendOutlineObjects with numbers from before renumbering;
	 * buildSecondFileHeaderInfo converts it into secondFileHeaderInfo.
	 */
	private FileHeaderInfo fileHeaderInfo = new FileHeaderInfo();
	private PageHintTable pageHintTable = new PageHintTable();
	private ObjectOrder objectOrder = new ObjectOrder();
	/**
	 * Byte length of each written object keyed by its new number, as stored by finishObject;
	 * sumObjectOffsets adds these lengths up.
	 */
	private Dictionary3<Integer, Long> objectOffsets = new Dictionary3<Integer, Long>();
	/**
	 * Maps each number from before renumbering to its new number.
	 */
	private Dictionary3<Integer, Integer> objectNumbers = new Dictionary3<Integer, Integer>();
	/**
	 * References in the order they were numbered, which is also the order in which they are
	 * written.
	 */
	private List<PdfReference> orderedObjects;
	/**
	 * Maps an object stream's number to the numbers of its members.
	 */
	private LookupDictionary<Integer, List<Integer>> objectStreamMembers;
	/**
	 * Maps a compressed object's number to the number of its object stream.
	 */
	private Dictionary3<Integer, Integer> objectStreamIds;
	private FileHeaderInfo secondFileHeaderInfo = new FileHeaderInfo();
	private PageHintHeader pageHintHeader = new PageHintHeader();

	/**
	 * Objects of the first part: the catalog and the document level objects.
	 */
	private List<PdfReference> partOne = new List<PdfReference>();

	/**
	 * Objects of the first page.
	 */
	private List<PdfReference> partTwo = new List<PdfReference>();

	/**
	 * Objects of the other pages.
	 */
	private List<PdfReference> partThree = new List<PdfReference>();

	/**
	 * Objects shared by several pages.
	 */
	private List<PdfReference> partFour = new List<PdfReference>();

	/**
	 * All remaining objects.
	 */
	private List<PdfReference> partFive = new List<PdfReference>();

	private SharedHintHeader sharedHintHeader = new SharedHintHeader();
	/**
	 * Entries for the output xref sections, keyed by new number; type-1 offsets are round-one
	 * positions.
	 */
	private LookupDictionary<Integer, XrefEntry> xrefEntries = new LookupDictionary<Integer, XrefEntry>();
	/**
	 * Leaf page dictionaries in document order, collected on demand by getPageDictionaries.
	 */
	private List<PdfDictionary2> pageDictionaries = new List<PdfDictionary2>();

	/**
	 * Indicates whether the object numbers have been fixed.
	 */
	private boolean numbersFixed;
	/**
	 * Writer for the current round; useStream redirects away from it and switchToOutputStream
	 * returns to it.
	 */
	private PdfStreamWriter originalWriter;
	/**
	 * Largest zero-based position inside any object stream; it sets the index width of xref
	 * streams.
	 */
	private int maxPageObjectCount;
	/**
	 * Objects reached by each usage; together with keyToUsages, these are the two directions of
	 * one relation.
	 */
	private LookupDictionary<ObjectUsage, List<ObjectKey>> usageToKeys;
	private LookupDictionary<ObjectKey, List<ObjectUsage>> keyToUsages;
	/**
	 * Byte ranges of objects in the round-one stream, keyed by new number.
	 */
	private LookupDictionary<Integer, ByteRange> objectByteRanges = new LookupDictionary<Integer, ByteRange>();
	/**
	 * Round-one output, read back in round two.
	 */
	private Stream sourceStream;
	private PdfFontOptions fontOptions;
	private FontContext objectContext;
	private PdfStreamWriter currentWriter;
	private PdfDictionary2 trailerDictionary;
	/**
	 * Replaced by the document header's version in prepareLayout.
	 */
	private double pdfVersion = 1.4;
	private boolean compressStreams;
	/**
	 * Zero bytes that bring a short file up to 4096 bytes; set at the end of round one.
	 */
	private byte[] paddingBytes = null;
	private int lastObjectNumber;
	private static final String PREV_KEY = " /Prev ";
	private static final String NEWLINE = "\n";
	private static final String TRAILER_START = "trailer <<";

	/**
	 * Trailer keys that writeTrailer never copies; /ID is among them because writeTrailer writes
	 * it separately.
	 */
	private String[] SKIPPED_TRAILER_KEYS =
			new String[]
					{
							"Filter",
							"DecodeParms",
							"Type",
							"Length",
							"Index",
							"W",
							"Prev",
							"XRefStm",
							"ID"
					};

	/**
	 * Bits waiting to form a byte, right-aligned; bitsBuffered counts them and is 0 to 7 between
	 * calls.
	 */
	private long bitBuffer = 0L;
	private int bitsBuffered = 0;
	private static byte LINE_FEED = (byte) 10;

	/**
	 * The catalog /ViewerPreferences keys that filterViewerPreferences keeps; a key's position in
	 * this list is its case number there.
	 */
	private static final NameIndex VIEWER_PREFERENCE_KEYS =
			new NameIndex(
					"HideToolbar",
					"HideMenubar",
					"HideWindowUI",
					"FitWindow",
					"CenterWindow",
					"DisplayDocTitle",
					"NonFullScreenPageMode",
					"Direction",
					"ViewArea",
					"ViewClip",
					"PrintArea",
					"PrintClip",
					"PrintScaling",
					"Duplex",
					"PickTrayByPDFSize",
					"AcPrintPageRange",
					"NumCopies");
}
