/*
 * Keeps package-level bookkeeping for a document: content-type entries in parts, package
 * relationships, named sections (ShapeGroups whose children are links), referenced part names and
 * a map of name aliases. Part names are matched by normalizing paths with PathSeparators.
 * removeOrphans drops sections that no other section and no sheet's shapes or formulas link to.
 * renameRelations rewrites link paths to the aliases of matching sections, and removeSignatures
 * strips digital-signature content types and relationships. copyFrom makes a copy whose lists can
 * change independently, while dispose clears the references.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.Disposer;
import com.belvovio.viewer.internal.shapes.runtime.Drawable;
import com.belvovio.viewer.internal.shapes.runtime.StringUtils;
import com.belvovio.viewer.internal.shapes.runtime.io.PathSeparators;
import com.belvovio.viewer.internal.shapes.runtime.collections.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class OpcDocument implements Drawable
{
    StreamRewriter owner = null;
    ArrayList parts = new ArrayList();
    boolean dirty = false;
    String contentType = null;
    /**
     * Part names checked by removeOrphans; removing a section does not remove its name from this
     * list.
     */
    ArrayList referenceNames = new ArrayList();
    IndexTable documentInfo;
    ShapeState context = null;
    ArrayList relationships = new ArrayList();
    ArrayList sections = new ArrayList();
    /**
     * Created on the first setAlias, so null means no aliases have been set.
     */
    private HashMap aliases = null;
    ObjectMap properties = new ObjectMap();
    String sourceName;
    String partUri;
    int revision = 0;

    /**
     * Clears the lists and shared references before Disposer.release. Afterwards the list-based
     * methods would meet null lists, so the object must not be used again.
     */
    @Override
    public void dispose()
    {
        this.owner = null;
        this.context = null;
        this.partUri = null;
        this.parts = null;
        this.sections = null;
        this.relationships = null;
        this.referenceNames = null;
        this.properties = null;
        this.contentType = null;
        Disposer.release(this);
    }
    /**
     * The context is created with a back reference to this document.
     */
    OpcDocument()
    {
        this.context = new ShapeState(this);
    }

    /**
     * owner and context are shared with the source, not copied. The lists are shallow ArrayList
     * clones: adding or removing entries here leaves the source alone, but the entries themselves
     * are shared. properties gets a new ObjectMap filled from the source. A null list in the
     * source leaves this object's own list in place, and aliases, documentInfo and revision are
     * not copied.
     */
    void copyFrom(OpcDocument source)
    {
        this.owner = source.owner;
        this.context = source.context;
        this.sourceName = source.sourceName;
        this.partUri = source.partUri;

        if (source.parts != null)
        {
            this.parts = (ArrayList) source.parts.clone();
        }

        if (source.sections != null)
        {
            this.sections = (ArrayList) source.sections.clone();
        }

        if (source.relationships != null)
        {
            this.relationships = (ArrayList) source.relationships.clone();
        }

        if (source.referenceNames != null)
        {
            this.referenceNames = (ArrayList) source.referenceNames.clone();
        }

        if (source.properties != null)
        {
            this.properties = new ObjectMap();
            this.properties.copyFrom(source.properties);
        }

        this.contentType = source.contentType;
        this.dirty = source.dirty;
    }

    /**
     * Removing a section shrinks sections while the loop runs, so a name linked only from a
     * section removed earlier in the same loop is also treated as orphaned; the order of
     * referenceNames therefore matters. referenceNames itself is not changed, so the index stays
     * valid.
     */
    void removeOrphans(Workbook2 workbook) throws Exception
    {
        for (int i = 0; i < referenceNames.size(); i++)
        {
            String name = (String) referenceNames.get(i);
            if (!isReferenced(name) && !isUsedInDocument(name, workbook))
            {
                removeSection(name);
            }
        }
    }

    /**
     * Scans the child links of every section and normalizes both sides before comparing; every
     * child must be an ExternalLink or the cast fails.
     */
    private boolean isReferenced(String partName) throws Exception
    {
        String value = PathSeparators.normalize(partName);
        for (int i = 0; i < sections.size(); i++)
        {
            ShapeGroup section = (ShapeGroup) sections.get(i);
            for (int j = 0; j < section.children.size(); j++)
            {
                if (StringUtils.same(value, PathSeparators.normalize(((ExternalLink) section.children.get(j)).path)))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * partName must already be normalized, since only the link path is normalized here. Null
     * shapes or a null child-group list count as no relation.
     */
    private boolean hasRelation(ShapeCollection2 shapes, String partName) throws Exception
    {
        if (shapes != null)
        {
            ArrayList relations = shapes.getChildGroups();
            if (relations != null)
            {
                for (int i = 0; i < relations.size(); i++)
                {
                    if (StringUtils.same(partName, PathSeparators.normalize(((ExternalLink) relations.get(i)).path)))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Checks each sheet's row shapes and the shapes of each of its formulas, and stops at the
     * first match.
     */
    private boolean isUsedInDocument(String partName, Workbook2 workbook) throws Exception
    {
        String relationName = PathSeparators.normalize(partName);
        for (Worksheet2 sheet : (Iterable<Worksheet2>) workbook.getSheets())
        {
            if (hasRelation(sheet.peekRows(), relationName))
            {
                return true;
            }

            if (sheet.getFormulas() != null)
            {
                for (int i = 0; i < sheet.getFormulas().getCount(); i++)
                {
                    if (hasRelation(sheet.getFormulas().get(i).getShapes(), relationName))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * A later call with the same old name replaces the earlier replacement.
     */
    void setAlias(String old, String replacement)
    {
        if (aliases == null)
        {
            aliases = new HashMap();
        }

        aliases.put(old, replacement);
    }

    /**
     * Returns null when no alias map exists or the name has no alias.
     */
    String getAlias(String name)
    {
        if (aliases == null)
        {
            return null;
        }

        return (String) aliases.get(name);
    }

    /**
     * relativePath is compared as given against both the raw and the normalized section name; only
     * the first matching section is removed.
     */
    void removeSection(String relativePath) throws Exception
    {
        ShapeGroup sectionToRemove = null;
        for (int i = 0; i < sections.size(); i++)
        {
            ShapeGroup section = (ShapeGroup) sections.get(i);
            if (StringUtils.same(section.name, relativePath) || StringUtils.same(PathSeparators.normalize(section.name), relativePath))
            {
                sectionToRemove = section;
                break;
            }
        }

        if (sectionToRemove != null)
        {
            sections.remove(sectionToRemove);
        }
    }

    /**
     * path and id are computed once from the link's original path, so every section is compared
     * against them even after link.path is rewritten. When a section's normalized name and numeric
     * part both match, the numeric part of link.path is replaced by the section's normalized
     * alias. A null collection is ignored.
     */
    void renameRelations(Collection collection) throws Exception
    {
        if (collection == null)
        {
            return;
        }

        for (ExternalLink link : (Collection<ExternalLink>) collection)
        {
            String path = PathSeparators.normalize(link.path);
            String id = NumberParser.numericPart(link.path);
            ArrayList list = sections;
            for (int j = 0; j < list.size(); j++)
            {
                ShapeGroup section = (ShapeGroup) list.get(j);
                String sectionPath = PathSeparators.normalize(section.name);
                String sectionId = NumberParser.numericPart(section.name);
                if (StringUtils.same(path, sectionPath) && StringUtils.same(id, sectionId))
                {
                    String alias = PathSeparators.normalize(section.alias);
                    link.path = NumberParser.replaceNumericPart(link.path, alias);
                }
            }
        }
    }

    /**
     * Matching entries are gathered first and removed afterwards, so the index loops never run
     * over a list that is shrinking. The local list shadows the parts field and is cleared between
     * the two passes, so content-type entries are not removed from relationships.
     */
    void removeSignatures(Workbook2 workbook)
    {
        ArrayList parts = new ArrayList();
        int index = 0;

        for (index = 0; index < this.parts.size(); ++index)
        {
            ContentTypeEntry contentType = (ContentTypeEntry) this.parts.get(index);
            if ("application/vnd.openxmlformats-package.digital-signature-origin".equals(contentType.contentType) ||
                    "application/vnd.openxmlformats-package.digital-signature-xmlsignature+xml".equals(contentType.contentType))
            {
                ListUtils.add(parts, contentType);
            }
        }

        for (Object part : parts)
        {
            this.parts.remove(part);
        }

        parts.clear();

        for (index = 0; index < relationships.size(); ++index)
        {
            ExternalLink relation = (ExternalLink) this.relationships.get(index);
            if ("http://schemas.openxmlformats.org/package/2006/relationships/digital-signature/origin".equals(relation.target))
            {
                ListUtils.add(parts, relation);
            }
        }

        for (Object part : parts)
        {
            this.relationships.remove(part);
        }

        workbook.getSettings().antialias = false;
    }
}
