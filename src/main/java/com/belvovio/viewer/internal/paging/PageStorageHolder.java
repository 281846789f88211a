/*
 * Builds the PageBuffer and the PageStorage for one element type from conversion options. The
 * buffer is created with pageCount times pageSize bytes. Primitive, boxed simple, value-type and
 * ValueTypeMarker-annotated types get the buffer's plain storage unless errors are ignored; every
 * other case gets object storage with a surrogate registry.
 */
package com.belvovio.viewer.internal.paging;

import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.settings.SurrogateRegistry;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.shared.runtime.internal.valuetypes.ValueTypeMarker;

public final class PageStorageHolder
{
	private final Class<?> type;
	private final ConversionOptions options;
	private final int pageCount;
	private final int pageSize;

	private PageStorage storage;
	private PageBuffer buffer;

	public PageStorageHolder(Class<?> type, ConversionOptions options, int pageCount, int pageSize)
	{
		this.type = type;
		this.options = options;
		this.pageCount = pageCount;
		this.pageSize = pageSize;

		initialize();
	}

	public PageStorage getStorage()
	{
		return storage;
	}

	public PageBuffer getBuffer()
	{
		return buffer;
	}

	private void initialize()
	{
		// Casting pageCount to long keeps large products such as 65536 * 65536 from overflowing
		// int.
		buffer = new PageBuffer(options.getPassword(), (long) pageCount * pageSize);
		// When isIgnoreErrors() is true, even simple element types fall through to the object
		// storage branch.
		if ((type.isPrimitive() || isSimpleType(type) || TypeHelper.toType(type).isValueType() ||
			type.getAnnotation(ValueTypeMarker.class) != null) && !options.isIgnoreErrors())
		{
			storage = buffer.createStorage(type, pageCount);
		}
		else
		{
			SurrogateRegistry registry = options.getSurrogates();
			if (registry == null)
			{
				registry = SurrogateRegistry.create();
			}

			// the budget is given in megabytes
			storage = buffer.createObjectStorage(type, registry, options.getTileHeight() * 1024L * 1024L);
		}
	}

	private static boolean isSimpleType(Class<?> type)
	{
		// Any Number subclass counts here, including non-primitive ones such as BigDecimal,
		// besides Boolean and Character.
		return Number.class.isAssignableFrom(type) ||
			type == Boolean.class ||
			type == Character.class;
	}
}
