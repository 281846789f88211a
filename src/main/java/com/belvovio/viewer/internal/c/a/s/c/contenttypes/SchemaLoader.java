/*
 * Reads every file of the bundled schemas.zip once, when the class initialises, into an in-memory
 * dictionary keyed by URI, then builds compiled schema sets from it on request. loadSchema screens
 * the name list, and loadSchemaFiles maps each name to its key, parses the cached bytes and adds
 * them to a set whose resolver reads the same dictionary. A runtime failure while building a set
 * yields null instead of a partial set.
 */
package com.belvovio.viewer.internal.c.a.s.c.contenttypes;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.a.collections.ResourceDictionary;
import com.belvovio.viewer.internal.c.a.s.c.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.XmlUtil;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.c.a.s.c.zlib.ZipArchive;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.schema.types.ParticleContainer;
import com.belvovio.viewer.internal.schema.types.TypeRef;
import com.belvovio.viewer.internal.schema.types.ValidationError;
import com.belvovio.viewer.internal.schema.types.XmlSchemaSet;
import com.belvovio.viewer.internal.xml3.XmlDocument2;

import java.util.Iterator;

public class SchemaLoader
{
	/**
	 * Built once per class load and shared by every call; an exception while building it leaves
	 * the class unable to initialise.
	 */
	private static final SchemaCache SCHEMA_CACHE = createSchemaCache();

	private static SchemaCache createSchemaCache()
	{
		SchemaCache tmpSchemaCache = new SchemaCache();
		tmpSchemaCache.schemaFiles = new ResourceDictionary<String, byte[]>();
		AsyncStream inStream = ResourceLoader.loadResource("resources", "schemas.zip");
		try
		{
			{
				ZipArchive zipArchive = ZipArchive.open(inStream);
				try
				{
					{
						Iterator enumerator = zipArchive.entries();
						try
						{
							while (enumerator.hasNext())
							{
								PartSource ze = (PartSource) enumerator.next();
								if (ze.isDirectory())
								{
									continue;
								}

								PositionTrackingStream stream = ze.openStream();
								try
								{
									// The buffer is sized from the entry's reported size; the loop
									// stops when the buffer is full or a read returns 0, leaving
									// any unread tail as zeros.
									byte[] buffer = new byte[(int) ze.getSize()];
									int offset = 0;
									while (offset < buffer.length)
									{
										int count = stream.read(buffer, offset, buffer.length - offset);
										if (count == 0)
										{
											break;
										}

										offset += count;
									}

									if (StringUtil.startsWith(ze.getName(), "http"))
									{
										tmpSchemaCache.schemaFiles.addItem(StringUtil.concat("http://", StringUtil.substring(ze.getName(), 5)), buffer);
									}
									else
									{
										tmpSchemaCache.schemaFiles.addItem(StringUtil.concat("http://zip/", ze.getName()), buffer);
									}
								}
								finally
								{
									{
										if (stream != null)
										{
											stream.dispose();
										}
									}
								}
							}
						}
						finally
						{
							{
								// The iterator is disposed only when it implements Disposable.
								if (TypeUtil.isAssignable(enumerator, Disposable.class))
								{
									((Disposable) enumerator).dispose();
								}
							}
						}
					}
				}
				finally
				{
					{
						if (zipArchive != null)
						{
							zipArchive.dispose();
						}
					}
				}
			}
		}
		finally
		{
			{
				if (inStream != null)
				{
					inStream.dispose();
				}
			}
		}

		// The resolver is built over the same dictionary and is handed to every schema set created
		// later.
		tmpSchemaCache.schemaResolver = new CachedImageResolver(tmpSchemaCache.schemaFiles);
		return tmpSchemaCache;
	}

	/// <summary>
	/// Loads the schema.
	/// </summary>
	/// <param name="ns">The NS.</param>
	/// <returns>
	/// the schema
	/// </returns>
	public static XmlSchemaSet loadSchema(final String[] ns)
	{
		XmlSchemaSet schemaSet = null;

		if (ns != null)
		{
			// A single name counts only if it is non-null and non-empty, so {""} or an empty array
			// gives null; two or more names are always loaded, without checking each one.
			if (ns.length == 1 && ns[0] != null && ns[0].length() > 0)
			{
				schemaSet = loadSchemaFiles(ns);
			}
			else if (ns.length > 1)
			{
				schemaSet = loadSchemaFiles(ns);
			}
		}

		return schemaSet;
	}

	private static XmlSchemaSet loadSchemaFiles(final String[] ns)
	{
		XmlSchemaSet schemaSet = new XmlSchemaSet();
		schemaSet.setResolver(SCHEMA_CACHE.schemaResolver);
		try
		{
			{
				for (String s : ns)
				{
					String schemaFile = s;
					if (StringUtil.indexOf(schemaFile, ':') < 0)
					{
						schemaFile = StringUtil.concat("http://zip/", schemaFile);
					}

					byte[] schemaData = SCHEMA_CACHE.schemaFiles.get_Item(schemaFile);
					BufferStream stream = new BufferStream(schemaData, false);
					TypeRef schema;
					try
					{
						XmlDocument2 document2 = null;
						{
							document2 = new XmlDocument2(schemaFile, stream);
							try
							{
								// Validation events raised while reading are forwarded to
								// XmlUtil.schemaEventHandler.
								schema = TypeRef.read(document2, new ParticleContainer()
								{
									@Override
									public String getDelegateId()
									{
										return "Aspose.Slides.Util.XmlUtil.SchemaEventHandler(System.Object,System.Xml.Schema.ValidationEventArgs)";
									}

									@Override
									public void onSchemaEvent(Object sender, ValidationError args)
									{
										XmlUtil.schemaEventHandler(sender, args);
									}
								});
							}
							finally
							{
								if (document2 != null)
								{
									document2.dispose();
								}
							}
						}
					}
					finally
					{
						if (stream != null)
						{
							stream.dispose();
						}
					}
					schemaSet.add(schema);
				}
			}

			// Compiling happens once, after every named schema has been added.
			schemaSet.compile();
			return schemaSet;
		}
		catch (RuntimeException ex)
		{
			// A runtime failure while reading or compiling is ignored and null is returned, the
			// same result as for an empty name list.
			CommonUtil.ignoreException(ex);
			return null;
		}
	}

	private static class SchemaCache
	{
		public ResourceDictionary<String, byte[]> schemaFiles;
		public CachedImageResolver schemaResolver;
	}
}
