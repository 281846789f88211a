package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.actions3.JavaScriptAction;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

/**
 * Each tree is built lazily on first access and then cached. Once cached, later changes to the
 * underlying entry are not reflected.
 */
public class NameDictionary extends PdfDictionary implements NameTreeSource
{
	private PdfTreeItem javaScriptTree;
	private PdfTreeItem renditionsTree;
	private PdfTreeItem embeddedFilesTree;
	private PdfTreeItem destsTree;
	
	/// <summary>
	/// Initializes a new instance of NameDictionary class.
	/// </summary>
	/// <param name="document"> Document this dictionary is to belong to. </param>
	public NameDictionary(EngineObjectStore document) 
	{
		super(document);
	}

	/// <summary>
	/// Initializes a new instance of NameDictionary class from existing dictionary.
	/// </summary>
	/// <param name="dict"> Underlying PdfDictionary. </param>
	public NameDictionary(PdfDictionary2 dict)
	{
		super(dict);
	}
	
    /// <summary>
    /// Gets DestsTree tree.
    /// </summary>
    @Override
    public PdfTreeItem getDestsTree()
	{
		// If Dests yields no indirect reference, the field stays null and the lookup is retried on
		// the next call.
		if (this.destsTree == null && containsKey("Dests"))
		{
			final PdfReference destsRef = getOrDefault("Dests").asIndirect();
			if (destsRef != null)
			{
				this.destsTree = PdfObjectFactory.createNameTreeNode(destsRef);
			}
		}
		return this.destsTree;
	}
	
	/// <summary>
	/// Gets PagesTree tree.
	/// </summary>
	@Override
	public PdfTreeItem getPagesTree()
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Gets the JavaScript tree without creating it.
	/// </summary>
	@Override
	public PdfTreeItem getDests()
	{
		return getJavaScriptTree(false);
	}

	private PdfReference getJavaScriptAction(String key)
	{
		PdfReference javaScriptRef = null;
		
		// If JavaScript is missing, a new indirect dictionary is stored under it. A missing Names
		// entry gets an empty indirect array, so the returned reference always has both.
		if (asDictionary().containsKey("JavaScript"))
		{
			javaScriptRef = asDictionary().get("JavaScript").asIndirect();
		}
		else
		{
			javaScriptRef = new IndirectObject(TypeHelper.<EngineObjectStore>cast(this, EngineObjectStore.class), getIdAllocator().allocateId(), 0, 
				new PdfDictionary(TypeHelper.<EngineObjectStore>cast(this, EngineObjectStore.class)));
			
			set("JavaScript", javaScriptRef);
		}

		if (javaScriptRef.asDictionary().containsKey("Names"))
		{
			javaScriptRef.asDictionary().get("Names").asIndirect();
		}
		else
		{
			IndirectObject javaScriptNamesRef = new IndirectObject(TypeHelper.<EngineObjectStore>cast(this, EngineObjectStore.class), getIdAllocator().allocateId(), 0,
				new PdfArrayWrapper(TypeHelper.<EngineObjectStore>cast(this, EngineObjectStore.class)));
			
			javaScriptRef.asDictionary().set("Names", javaScriptNamesRef);
		}
		return javaScriptRef;
	}

	/// <summary>
	/// Gets JavaScript tree.
	/// </summary>
	/// <param name="create">bool value indicating whether JavaScript tree should be created if it's not found in the name
	/// dictionary</param>
	/// <returns>Found PdfTreeItem or created else null</returns>
	public PdfTreeItem getJavaScriptTree(boolean create)
	{
		// With create false and no JavaScript entry, this returns null and caches nothing.
		if (this.javaScriptTree == null)
		{
			if (containsKey("JavaScript"))
			{
				PdfObject javaScript = getOrDefault("JavaScript");
				PdfReference javaScriptRef;
				
				if (javaScript.isIndirect())
				{
					javaScriptRef = javaScript.asIndirect();
				}
				else
				{
					// A direct JavaScript object is wrapped in a reference with a fresh id. That
					// reference is not written back into this dictionary.
					javaScriptRef = PdfObjectFactory.createReference(this, getIdAllocator().allocateId(), 0, javaScript);
				}

				this.javaScriptTree = PdfObjectFactory.createNameTreeNode(javaScriptRef);
			}
			else if (create)
			{
				this.javaScriptTree = PdfObjectFactory.createNameTreeNode(getJavaScriptAction("JavaScript"));
			}
		}
		return this.javaScriptTree;
	}
	
	/// <summary>
	/// Gets PagesTree Unused tree.
	/// </summary>
	@Override
	public PdfTreeItem getPagesTreeUnused()
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Gets AP tree.
	/// </summary>
	@Override
	public PdfTreeItem getApTree()
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Gets URLS tree.
	/// </summary>
	@Override
	public PdfTreeItem getUrlsTree()
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Gets IDS tree.
	/// </summary>
	@Override
	public PdfTreeItem getIdsTree()
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Gets EmbeddedFiles tree.
	/// </summary>
	@Override
	public PdfTreeItem getEmbeddedFilesTree()
	{
		if (this.embeddedFilesTree == null && containsKey("EmbeddedFiles"))
		{
			PdfObject embeddedFiles = getOrDefault("EmbeddedFiles");
			// A direct EmbeddedFiles object is first replaced by an indirect one holding it. The
			// read at the end of the block then always finds a reference.
			if (embeddedFiles.asIndirect() == null)
			{
				set("EmbeddedFiles", 
					new IndirectObject(TypeHelper.<EngineObjectStore>cast(this, EngineObjectStore.class), TypeHelper.<EngineObjectStore>cast(this, EngineObjectStore.class).getIdAllocator().allocateId(), 0, 
					embeddedFiles));
			}
			this.embeddedFilesTree = PdfObjectFactory.createNameTreeNode(getOrDefault("EmbeddedFiles").asIndirect());
		}
		return this.embeddedFilesTree;
	}

	/// <summary>
	/// Gets AlternatePresentations tree.
	/// </summary>
	@Override
	public PdfTreeItem getAlternatePresentationsTree()
	{
		throw new NotSupportedException4();
	}

	/// <summary>
	/// Gets Renditions tree.
	/// </summary>
	@Override
	public PdfTreeItem getRenditionsTree()
	{
		if (this.renditionsTree == null && containsKey("Renditions"))
		{
			// Renditions is read through asIndirect with no check, unlike Dests.
			this.renditionsTree = PdfObjectFactory.createNameTreeNode(getOrDefault("Renditions").asIndirect());
		}
		return this.renditionsTree;
	}

	/// <summary>
	/// Adds specified JavaScript action.
	/// </summary>
	/// <param name="jsAction"> JavaScript action text. </param>
	@Override
	public void addJavaScriptAction(String jsAction)
	{
		// The name tree must be stored before the second getDests call. That call only builds the
		// tree when the JavaScript key is present.
		if (getDests() == null)
		{
			this.put("JavaScript", PdfObjectFactory.createNameTree((EngineObjectStore) this));
		}
		
		PdfTreeItem root = getDests();
		if (root != null)
		{
			if (root.getKids() == null || root.getKids().length == 0)
			{
				root.addChildNode();
			}
			if (root.getKids() != null)
			{
				// Descends through the first kid at each level and adds a child wherever a node
				// has none, so a leaf is always reached.
				PdfTreeItem leaf = root.getKids()[0];
				while (!leaf.isLeaf())
				{
					if (leaf.getKids() == null || leaf.getKids().length == 0)
					{
						leaf = leaf.addChildNode();
					}
					else
					{
						leaf = leaf.getKids()[0];
					}
				}
				
				JavaScriptAction newAction = PdfObjectFactory.createJavaScriptAction(this, jsAction);
				// The action is stored as an indirect object. Its key is unique only among the
				// pairs of the chosen leaf.
				PdfReference newActionRef = PdfObjectFactory.createReference(this, getIdAllocator().allocateId(), 0, newAction);
				leaf.addEntry(PdfObjectFactory.createUniqueKey(makeUniqueName("Js", leaf.getPairs()), this), newActionRef);
			}
		}
	}

	/**
	 * Returns prefix plus the smallest count that is not already a key, with each key compared
	 * through toString(). Example: for keys Js1 and Js0, the first pass matches Js0 and sets count
	 * to 1. A rescan matches Js1 and sets count to 2, then nothing matches and the result is Js2.
	 */
	private static String makeUniqueName(String prefix, NodePair[] pairs)
	{
		int count = 0;
		String namePattern = StringHelper.concat(prefix, "{0}");
		
		for (int i = 0; i < pairs.length; i++)
		{
			// Restarting the scan handles keys in any order, at a quadratic worst case.
			if (StringHelper.equals(StringHelper.format(namePattern, count), pairs[i].getKey().toString()))
			{
				count++;
				// restart the scan from the first pair after the loop increment
				i = -1;
			}
		}
		
		return StringHelper.format(namePattern, count);
	}
}
