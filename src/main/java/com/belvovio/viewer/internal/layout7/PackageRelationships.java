package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.PartRef;
import com.belvovio.viewer.internal.crypto.internal.PackageStore;
import com.belvovio.viewer.internal.crypto.internal.RelationshipRef;
import com.belvovio.viewer.internal.crypto.internal.RelationshipSet;

final class PackageRelationships
{
    private static NodeArrayList<String> skippedTypes;
    
    static void collectRelationships(final RelationshipSet relationshipSet, final PackageStore packageStore, final ItemList5 list)
    {
        for (final RelationshipRef ref : relationshipSet)
        {
            if (!PackageRelationships.skippedTypes.contains(ref.getType()))
            {
                final PackagePart relationship = buildRelationship(ref, relationshipSet.getSourceUri(), packageStore, list);
                if (relationship != null)
                {
                    list.add(relationship);
                }
            }
        }
    }
    
    private static PackagePart buildRelationship(final RelationshipRef ref, final String s, final PackageStore packageStore, final ItemList5 list)
    {
        final PackagePart packagePart = new PackagePart();
        packagePart.setRelationshipId(ref.getId());
        packagePart.setRelationshipType(ref.getType());
        packagePart.setExternal(ref.isExternal());
        if (ref.isExternal())
        {
            packagePart.setName(ref.getTarget());
        }
        else
        {
            final PartRef part = packageStore.findPart(PackageStore.resolveRelativeUri(s, ref.getTarget()));
            if (part == null)
            {
                return null;
            }
            packagePart.setName(part.getName());
            packagePart.setContentType(part.getContentType());
            packagePart.setData(ArchiveUtil.copyOf(part.getContent()));
            if (part.getRelationships() != null)
            {
                for (final RelationshipRef childRef : part.getRelationships())
                {
                    final PackagePart relationship = buildRelationship(childRef, packagePart.getName(), packageStore, list);
                    if (relationship != null)
                    {
                        list.add(relationship);
                    }
                }
            }
        }
        packagePart.setTargetUri(s);
        return packagePart;
    }
    
    static {
        (PackageRelationships.skippedTypes = new NodeArrayList<String>()).add(RelTypes.get(0, false));
        PackageRelationships.skippedTypes.add(RelTypes.get(1, false));
        PackageRelationships.skippedTypes.add(RelTypes.get(3, false));
        PackageRelationships.skippedTypes.add(RelTypes.get(2, false));
        PackageRelationships.skippedTypes.add("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        PackageRelationships.skippedTypes.add(RelTypes.get(4, false));
        PackageRelationships.skippedTypes.add(RelTypes.get(56, false));
        PackageRelationships.skippedTypes.add(RelTypes.get(0, true));
        PackageRelationships.skippedTypes.add(RelTypes.get(1, true));
        PackageRelationships.skippedTypes.add(RelTypes.get(3, true));
        PackageRelationships.skippedTypes.add(RelTypes.get(2, true));
        PackageRelationships.skippedTypes.add("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin");
        PackageRelationships.skippedTypes.add(RelTypes.get(4, true));
        PackageRelationships.skippedTypes.add(RelTypes.get(56, true));
    }
}
