/*
 * Creates a section definition for each source entry not yet registered and records it both as a
 * PageItem in the shared model and in the context's sections. Direct and reference entries take
 * their id from the sort-key set for the entry's type code. Fallback entries take it from the
 * page-type id set. An entry with type code 0, with no free id, or of none of these sorts is
 * skipped and left unregistered.
 */
package com.belvovio.viewer.internal.core.engine.layout;

import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.core.engine.layout.base.runtime.Operators;
import com.belvovio.viewer.internal.core.engine.layout.base.system.Disposable;

import java.util.Iterator;

final class SectionFactory
{
    private final PageModel model;
    private final Context context;

    SectionFactory(Context context, PageModel model)
    {
        this.context = context;
        this.model = model;
    }

    /**
     * A registered definition is added to the context's sections, which the free-id search checks
     * for each candidate id.
     */
    public final void buildSections()
    {
        Iterator iterator = model.getSources().iterateItems();
        try
        {
            while (iterator.hasNext())
            {
                SourceEntry sourceEntry = (SourceEntry) iterator.next();
                // An entry whose id already has a page item is skipped, so repeated calls do not
                // create duplicates.
                if (model.getPageItems().containsKey(sourceEntry.getId()))
                {
                    continue;
                }
                int typeCode = sourceEntry.getTypeCode();
                if (typeCode == 0)
                {
                    continue;
                }
                SectionDefinition definition = null;
                // The direct/reference test comes first, so an entry that is also a fallback entry
                // takes the kind-code path.
                if (sourceEntry.isDirect() || sourceEntry.isReference())
                {
                    definition = byKindCode(sourceEntry, typeCode);
                } else
                if (sourceEntry.isFallback())
                {
                    definition = byTypeCode(sourceEntry, typeCode);
                }
                if (definition == null)
                {
                    continue;
                }
                model.getPageItems().addItem(Integer.valueOf(sourceEntry.getId()), new PageItem(sourceEntry, definition));
                context.getSections().add(definition);
            }
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns null when every id in the type's set already has a section.
     */
    private SectionDefinition byTypeCode(SourceEntry sourceEntry, int typeCode)
    {
        int id = firstFreeId(PageTypeRegistry.getIdSetByType(typeCode));
        if (id == 0)
        {
            return null;
        } else
        {
            return SectionDefinition.createFromTypeId(id, sourceEntry.getName());
        }
    }

    private SectionDefinition byKindCode(SourceEntry sourceEntry, int kindCode)
    {
        int id = findFreeId(SortKeyRegistry.forType(kindCode));
        if (id == 0)
        {
            return null;
        } else
        {
            return SectionDefinition.createFromKindId(id, sourceEntry.getName());
        }
    }

    /**
     * Returns the first id without a section in the context, or 0 if all are taken. For example,
     * with ids {2, 4} and a section at 2, the result is 4. Because 0 means none free, an id of 0
     * in the set cannot be returned as found.
     */
    private int firstFreeId(ItemCollection<Integer> indices)
    {
        Iterator iterator = indices.enumerateValues();
        try
        {
            while (iterator.hasNext())
            {
                int index = Operators.unbox(iterator.next(), int.class).intValue();
                if (context.getSections().findSection(index) == null)
                {
                    return index;
                }
            }

            return 0;
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private int findFreeId(ItemCollection<Integer> indices)
    {
        return findFreeId(context, indices);
    }

    /**
     * Same search as firstFreeId, with the context passed in.
     */
    private static int findFreeId(Context context, ItemCollection<Integer> indices)
    {
        Iterator iterator = indices.enumerateValues();
        try
        {
            while (iterator.hasNext())
            {
                int index = Operators.unbox(iterator.next(), int.class).intValue();
                if (context.getSections().findSection(index) == null)
                {
                    return index;
                }
            }

            return 0;
        }
        finally
        {
            if (Operators.is(iterator, Disposable.class))
            {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
