/*
 * Describes one code page in a registry that CodePageRegistry looks up by numeric id or by name,
 * with an optional parent whose values it inherits. computeValues builds the value array on first
 * use, from the parent's array or from the context defaults at a root, and caches it. setValues
 * replaces that cache, and setting null makes the next call rebuild it. The remaining setters only
 * store references that the getters return.
 */
package com.belvovio.viewer.internal.mime;

/**
 * Registry entry with a numeric id and a key, an optional parent, a
 * converter and lazily computed values.
 */
class PageNode
{
	private final int ordinal;
	private final String key;
	private int[] values;
	private com.belvovio.viewer.internal.globalization.CultureInfo2 converter;
	private String label;
	private CodePage primary;
	private String alias;
	private PageNode parent;
	private CodePage pending;
	private CodePage fallback;

	PageNode(int ordinal, String key)
	{
		this.ordinal = ordinal;
		this.key = key;
	}

	final int[] computeValues(CodePageRegistry.Context context)
	{
		if (values == null)
		{
			int[] inherited;
			// A node that is its own parent is treated as a root, so it does not recurse into
			// itself.
			if (parent == null || parent == this)
				inherited = context.defaults;
			else
				inherited = parent.computeValues(context);
			values = CodePageRegistry.buildValues(this, inherited);
		}

		return values;
	}

	final void setValues(int[] values)
	{
		this.values = values;
	}

	final void setConverter(com.belvovio.viewer.internal.globalization.CultureInfo2 converter)
	{
		this.converter = converter;
	}

	final void setLabel(String label)
	{
		this.label = label;
	}

	final void setPrimary(CodePage primary)
	{
		this.primary = primary;
	}

	final void setAlias(String alias)
	{
		this.alias = alias;
	}

	final void setParent(PageNode parent)
	{
		this.parent = parent;
	}

	final void setPending(CodePage pending)
	{
		this.pending = pending;
	}

	final void setFallback(CodePage fallback)
	{
		this.fallback = fallback;
	}

	public static boolean tryGetById(int id, PageNode[] result)
	{
		return CodePageRegistry.registry.byId.tryGetValue(id, result);
	}

	public static boolean tryGetByName(String name, PageNode[] result)
	{
		// A null name returns false with a null result and does not consult the registry.
		if (name == null)
		{
			result[0] = null;
			return false;
		}
		return CodePageRegistry.registry.byName.tryGetValue(name, result);
	}

	public final int getOrdinal()
	{
		return ordinal;
	}

	public final CodePage getPrimary()
	{
		return primary;
	}

	public final PageNode getParent()
	{
		return parent;
	}

	public final CodePage getPending()
	{
		return pending;
	}

	public final CodePage getFallback()
	{
		return fallback;
	}

}
