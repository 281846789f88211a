/*
 * Moves a theme's custom XML parts and tag list between the theme and a package's relationships.
 * On load, applyProperties resolves each custom-data relationship id to a part, loads it as a
 * SlideResource and attaches it to the theme's custom XML part list, then reads tags when the tag
 * relationship resolves. On export, writeCustomXml walks the same list: a resource already present
 * in the export context's picture map reuses that relationship, and any other resource gets a new
 * item part and props part. It records each relationship id in a CustomDataList from the factory,
 * then writes tags to a new tag part. Both methods depend on the relationship collection of the
 * current part held by their context.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.common.delegates.Func;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomDataList;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationshipReference6;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.CustomXmlPropsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.Relationship;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipCollection;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.RelationshipOwnerPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.TagsPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.SizedPart;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class CustomXmlWriter
{
    /**
     * A null customData means there is nothing to load, so the theme is left unchanged.
     */
    public static void applyProperties(Theme theme, CustomDataList customData, SlideRenderContext renderContext)
    {
        if (customData == null)
        {
            return;
        }
        RelationshipCollection relationships = renderContext.getRelationships();
        RelationshipReference6[] refs = customData.getItems();
        if (refs != null && refs.length > 0)
        {
            for (RelationshipReference6 reference : refs)
            {
                // Each referenced id has to exist in relationships, because the lookup result is
                // dereferenced without a null check.
                SlideResource resource = (SlideResource)renderContext.loadText(relationships.getById(reference.getId()).resolvePart());
                resource.addReference((ObservableList)theme.getCustomXmlParts());
            }
        }
        // Tags are read only when the tag relationship id resolves; the same lookup is repeated on
        // the next line to get the part.
        if (customData.getTags() != null && relationships.getById(customData.getTags().getRelId()) != null)
        {
            RelationshipOwnerPart tagPart = relationships.getById(customData.getTags().getRelId()).resolvePart();
            if (tagPart == null)
            {
                // Returning here only skips tag reading, since it is the method's last step.
                return;
            }
            TagListSerializer serializer = new TagListSerializer(tagPart, renderContext);
            serializer.readTagList(theme.getTags());
        }
    }

    public static void writeCustomXml(Theme theme, Func<CustomDataList> itemFactory, final SlideExportContext exportContext)
    {
        // The factory is invoked only when there is something to write, so no CustomDataList is
        // created for a theme with no parts and no tags.
        if (theme.getCustomXmlParts().size() == 0 && theme.getTags().size() == 0)
        {
            return;
        }
        CustomDataList customData = itemFactory.invoke();
        if (theme.getCustomXmlParts().size() > 0)
        {
            // A copy of the theme decides the path: for a PenContext the stored relationship id is
            // reused as is, otherwise the part is re-related from the current part.
            boolean isPenContext = TypeUtil.isInstance(((Copyable)theme).copy(), PenContext.class);
            Iterator<SlideResource> iterator = theme.getCustomXmlParts().getEnumerator();
            try
            {
                while (iterator.hasNext())
                {
                    SlideResource resource = iterator.next();
                    // A resource found in the picture map was already written, so its existing
                    // part is referenced instead of creating new files.
                    if (exportContext.getPictureMap().containsKey(resource))
                    {
                        Relationship relationship = exportContext.getPictureMap().get_Item(resource);
                        String relId;
                        if (isPenContext)
                        {
                            relId = relationship.getRelId();
                        }
                        else
                        {
                            // getOrCreateByPart gives the id of the already-written part as seen
                            // from the current part's relationships, adding a relationship if none
                            // exists.
                            relId = exportContext.getPartRelationships().getOrCreateByPart(relationship.resolvePart()).getRelId();
                        }
                        customData.createItem().setId(relId);
                    }
                    else
                    {
                        // The item part is created with the resource's content, and its number
                        // comes from exportContext.nextHyperlinkId().
                        RelationshipOwnerPart itemPart = exportContext.getSlideContext().createPartWithContent("/customXml/item{0}.xml", new SizedPart()
                        {
                            @Override
                            public String getDelegateId()
                            {
                                // Prefixing the identity hash of exportContext makes the delegate
                                // id differ for each export context instance.
                                return System.identityHashCode(exportContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlFileNumber()";
                            }

                            @Override
                            public int invoke()
                            {
                                return exportContext.nextHyperlinkId();
                            }
                        }, new CustomXmlPart(), resource.getContent());
                        // The props part starts empty and is filled by DataStoreItemHandler from
                        // the same resource.
                        RelationshipOwnerPart propsPart = exportContext.getSlideContext().createPart("/customXml/itemProps{0}.xml", new SizedPart()
                        {
                            @Override
                            public String getDelegateId()
                            {
                                return System.identityHashCode(exportContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextCustomXmlPropsFileNumber()";
                            }

                            @Override
                            public int invoke()
                            {
                                return exportContext.nextBookmarkId();
                            }
                        }, new CustomXmlPropsPart());
                        DataStoreItemHandler itemHandler = new DataStoreItemHandler(propsPart, exportContext);
                        itemHandler.writeDataStoreItems(resource);
                        // The item part must relate to its props part, and the current part
                        // relates to the item part; the second id is the one recorded in
                        // customData.
                        itemPart.getRelationships().getOrCreateByPart(propsPart);
                        String relId = exportContext.getPartRelationships().getOrCreateByPart(itemPart).getRelId();
                        customData.createItem().setId(relId);
                    }
                }
            }
            finally
            {
                // Disposal sits in finally so the iterator is released even if writing a part
                // throws.
                if (TypeUtil.isAssignable(iterator, Disposable.class))
                {
                    ((Disposable)iterator).dispose();
                }
            }
        }
        // Tags are written only when the theme has any and the export context is not ready.
        if (theme.getTags().size() > 0 && !exportContext.isReady())
        {
            RelationshipOwnerPart tagPart = exportContext.getSlideContext().createPart("/ppt/tags/tag{0}.xml", new SizedPart()
            {
                @Override
                public String getDelegateId()
                {
                    return System.identityHashCode(exportContext) + "Aspose.Slides.PptxSerialization.PptxSerializationContext.GetNextTagFileNumber()";
                }

                @Override
                public int invoke()
                {
                    return exportContext.nextLayoutId();
                }
            }, new TagsPart());
            TagListSerializer serializer = new TagListSerializer(tagPart, exportContext);
            serializer.writeTagList(theme.getTags());
            // The relationship id from the current part to the new tag part is stored on the
            // custom data's tags entry.
            customData.createTags().setRelId(exportContext.getPartRelationships().getOrCreateByPart(tagPart).getRelId());
        }
    }
}
