/*
 * Keeps NameTables keyed by their label, which serves as an XML namespace, and resolves an
 * element's namespace and local name to a NameTable.NameResolver. Tables enter through addMapping,
 * either directly or through loadMapping, which builds one by reflection. Each addMapping call
 * fills both dictionaries under the same key. getElementMapping tries the exact local name first,
 * then the table's default entry, and returns a fallback resolver for namespaces with no table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formatting;

import com.belvovio.viewer.internal.c.a.pd.internal.location.SourceLocation;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.render.LocatedException;
import com.belvovio.viewer.internal.c.a.pd.internal.render.RenderingFactory;

public class XmlMappingRegistry
{
    /**
     * Per-namespace map from local name to resolver; filled together with mappings by addMapping.
     */
    protected Dictionary3<String, Dictionary3<String, NameTable.NameResolver>> elementMappingsByNamespace;
    protected Dictionary3<String, NameTable> mappings;

    public XmlMappingRegistry(RenderingFactory renderingFactory)
    {
        this.elementMappingsByNamespace = new Dictionary3<String, Dictionary3<String, NameTable.NameResolver>>();
        this.mappings = new Dictionary3<String, NameTable>();
        init();
    }

    private static void init()
    {
    }

    public void loadMapping(String mappingClassName)
    {
        NameTable nameTable;
        RuntimeType mappingType = RuntimeType.getType(mappingClassName);
        // The named class is created through its no-argument constructor and must be a NameTable,
        // or the cast throws ClassCastException.
        nameTable = ((NameTable) mappingType.getConstructor(RuntimeType.emptyTypes).invoke((Object[]) null));
        addMapping(nameTable);
    }

    public void addMapping(NameTable nameTable)
    {
        this.elementMappingsByNamespace.addItem(nameTable.getLabel(), nameTable.getEntries());
        this.mappings.addItem(nameTable.getLabel(), nameTable);
    }

    public NameTable.NameResolver getElementMapping(String xmlNamespace, String localName, SourceLocation context)
    {
        Dictionary3<String, NameTable.NameResolver> entries = null;
        if (this.elementMappingsByNamespace.containsKey(xmlNamespace))
        {
            entries = this.elementMappingsByNamespace.get_Item(xmlNamespace);
        }

        NameTable.NameResolver nr = null;
        if (entries != null)
        {
            if (entries.containsKey(localName))
            {
                nr = entries.get_Item(localName);
            }
            // A local name that is absent, or that maps to null, falls back to the table's
            // defaultName entry.
            if (nr == null)
            {
                nr = entries.get_Item(NameTable.defaultName);
            }
        }
        if (nr == null)
        {
            // A namespace that has a table but yields no resolver for this name is an error,
            // reported with the source location both in the message and on the exception.
            if (this.mappings.containsKey(xmlNamespace))
            {
                throw new LocatedException(StringHelper.concat(new String[] { ErrorMessages.describeContext(context), "No element mapping definition found for ", ErrorMessages.describeMapping(xmlNamespace, localName) }), context);
            }
            // Namespaces without a registered mapping get a fallback resolver
            nr = new FallbackMapping.DefaultResolver(xmlNamespace);
        }
        return nr;
    }

    public NameTable getMapping(String xmlNamespace)
    {
        // This lookup does not test for the key first; containsMapping answers whether a table
        // exists.
        return this.mappings.get_Item(xmlNamespace);
    }

    public boolean containsMapping(String xmlNamespace)
    {
        return this.mappings.containsKey(xmlNamespace);
    }

}
