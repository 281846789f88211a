/*
 * Keeps the document's lists (ListLevel3), the list definitions they point to (TreeNode2, found
 * through each list's style index) and the picture-bullet shapes, and resolves list ids to lists.
 * Lists are stored in order and indexed by listIdMap, which maps each list's id (getLevel()) to
 * its one-based position in the array. Adding, removing and renumbering lists must keep that map
 * in step with the array. Copying from another document goes through a ListCopyState: copyListRef,
 * copyLevelRef and insertParagraph call copyParagraphInto, which records source-to-destination ids
 * for lists and definitions so each source list is copied once, and then styles and picture
 * bullets are imported level by level. Layout code reads list formatting through
 * resolveListFormat, which falls back to a clamped nearest list when an id is unknown.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListIdTable;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ListCollection implements java.lang.Cloneable, Iterable<ListLevel3>
{
    private DocumentModel document;
    /**
     * Lists in insertion order; a list's position here plus one is the value listIdMap holds for
     * its id.
     */
    private ArrayList<ListLevel3> paragraphs = new ArrayList<ListLevel3>();
    /**
     * List definitions; getLevel takes a position in this array, while findLevelById and
     * indexOfLevel search by each definition's own id (getIndex).
     */
    private ArrayList<TreeNode2> levels = new ArrayList<TreeNode2>();
    /**
     * Picture-bullet shapes, addressed by the zero-based position that addPictureBullet returns.
     */
    private ArrayList<ShapeNode5> pictureBullets = new ArrayList<ShapeNode5>();
    /**
     * Maps a list id to its one-based position in paragraphs; an absent key is detected with
     * ListIdTable.isMissing.
     */
    private ListIdTable listIdMap = new ListIdTable();
    /**
     * Highest list id handed out so far; zero means not yet computed, so nextParagraphId scans
     * paragraphs first.
     */
    private int maxParagraphId;
    /**
     * Highest definition id handed out so far; zero makes nextLevelId rescan levels, and
     * setNextLevelId can set it.
     */
    private int maxLevelId;
    private Object tag;

    ListCollection(DocumentModel doc)
    {
        document = doc;
    }

    @Override
    public Iterator<ListLevel3> iterator()
    {
        return paragraphs.iterator();
    }

    public ListLevel3 getParagraph(int listId)
    {
        return NodeHelper.getListById(this, listId);
    }

    /**
     * A copy within the same document always gets a new list and a new definition, while a list
     * from another document is imported together with its definition through a copy state.
     */
    public ListLevel3 addParagraphCopy(ListLevel3 srcList)
    {
        return insertParagraph(srcList, true);
    }

    final ListLevel3 insertParagraph(ListLevel3 srcList, boolean copyLevel)
    {
        if (srcList == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: srcList");
        boolean sameDoc = getDocument() == srcList.getDocument();
        // For a cross-document copy, the source definition is registered first so that
        // copyParagraphRef maps it, and copyLevel is passed as false so the number-format style is
        // not imported there.
        if (!sameDoc && copyLevel)
        {
            ListCopyState copyState = new ListCopyState(srcList.getDocument(), getDocument(), 0);
            copyState.registerListDef(srcList.getStyleIndex());
            int listId = copyParagraphRef(copyState, srcList.getLevel(), false);
            // getNearestParagraph clamps its argument, so even a returned id of 0 yields an
            // existing list, or a new default list when the collection is empty.
            ListLevel3 result = getNearestParagraph(listId);
            result.getStyle().setRelation(12287);
            return result;
        }
        // Without copyLevel, an existing list with the same definition and equal level entries is
        // reused instead of being duplicated.
        if (!sameDoc)
        {
            ListLevel3 existing = findMatchingParagraph(srcList);
            if (existing != null)
                return existing;
        }
        // The copy takes a fresh list id, and its definition is copied under a fresh definition id
        // and then linked to the list through the style index.
        ListLevel3 copy = srcList.copyTo(document, nextParagraphId());
        addParagraphInternal(copy);
        TreeNode2 styleCopy = srcList.getStyle().copyFor(getDocument(), nextLevelId());
        addLevel(styleCopy);
        copy.setStyleIndex(styleCopy.getIndex());
        copy.getStyle().setRelation(12287);
        return copy;
    }

    public ListLevel3 findParagraphByListId(int listId)
    {
        // Map values are one-based, so the position is idx - 1; an id stored at 3 returns
        // paragraphs[2]. The bounds check turns a stale entry into null.
        int idx = listIdMap.get(listId);
        if (ListIdTable.isMissing(idx))
            return null;
        int i = idx - 1;
        if (i >= 0 && i < getCount())
            return getParagraphAt(i);
        return null;
    }

    final ListLevel3 getNearestParagraph(int listId)
    {
        // Never returns null: an empty collection first gets a default list built from template 2.
        if (getCount() == 0)
            addNewList(2);
        int idx = listIdMap.get(listId);
        // An unknown id is treated as a one-based position and then clamped. With 3 lists, unknown
        // id 10 gives position 9, clamped to 2, and id 0 gives -1, clamped to 0.
        int i = ListIdTable.isMissing(idx) ? listId - 1 : idx - 1;
        if (i < 0)
            i = 0;
        else if (i >= getCount())
            i = getCount() - 1;
        return getParagraphAt(i);
    }

    final ListLevel3 getEffectiveParagraph(int listId)
    {
        ListLevel3 nearest = getNearestParagraph(listId);
        // A list that is a style reference resolves to the list of its number-format style.
        if (nearest.isStyleReference())
            return nearest.getNumberFormat().getListFromDoc();
        return nearest;
    }

    final ListLevel3 addNewList(int listTemplate)
    {
        // The definition and the list take separate fresh ids from nextLevelId and
        // nextParagraphId, and the list points to the definition by the definition's id.
        int levelId = nextLevelId();
        TreeNode2 level = createLevel(listTemplate, levelId);
        ListLevel3 paragraph = new ListLevel3(document, nextParagraphId());
        paragraph.setStyleIndex(level.getIndex());
        addParagraphInternal(paragraph);
        return paragraph;
    }

    private TreeNode2 createLevel(int listTemplate, int listId)
    {
        // The same id fills both id arguments of the new definition.
        TreeNode2 level = new TreeNode2(document, listId, listTemplate, listId);
        addLevel(level);
        return level;
    }

    final void addParagraphInternal(ListLevel3 paragraph)
    {
        if (paragraph != null)
        {
            paragraph.getDocument();
            getDocument();
        }
        // A list whose id is already mapped is skipped silently, so the same id never enters
        // paragraphs twice. The stored value is the new size, which is the one-based position of
        // the list just added.
        if (!listIdMap.containsKey(paragraph.getLevel()))
        {
            ListUtil.add(paragraphs, paragraph);
            listIdMap.put(paragraph.getLevel(), paragraphs.size());
        }
    }

    final void addLevel(TreeNode2 level)
    {
        if (level != null)
        {
            level.getOwner();
            getDocument();
        }
        ListUtil.add(levels, level);
    }

    final TreeNode2 getLevel(int styleIndex)
    {
        // Positional access; throws IndexOutOfBoundsException when styleIndex is outside 0 to
        // getLevelCount() - 1.
        return (TreeNode2) levels.get(styleIndex);
    }

    final TreeNode2 findLevelById(int levelId)
    {
        int idx = indexOfLevel(levelId);
        if (idx != -1)
            return (TreeNode2) levels.get(idx);
        return null;
    }

    final TreeNode2 getOrCreateLevel(int listId)
    {
        // Fallback order: the definition with this id, otherwise the first definition, otherwise a
        // new template-2 definition carrying this id.
        int idx = indexOfLevel(listId);
        if (idx >= 0)
            return getLevel(idx);
        if (getLevelCount() > 0)
            return getLevel(0);
        return createLevel(2, listId);
    }

    final int indexOfLevel(int levelId)
    {
        // Linear search by definition id; returns a position usable with getLevel, or -1.
        for (int i = 0; i < getLevelCount(); i++)
        {
            TreeNode2 level = getLevel(i);
            if (level.getIndex() == levelId)
                return i;
        }
        return -1;
    }

    final ListCollection copyFor(DocumentModel document, CopyContext context)
    {
        // The shallow clone copies maxParagraphId, maxLevelId and tag as they are; every
        // collection and the map are then replaced, so the clone shares no list storage with the
        // original.
        ListCollection clone = (ListCollection)memberwiseClone();
        clone.document = document;
        clone.listIdMap = new ListIdTable();
        clone.paragraphs = new ArrayList<ListLevel3>();
        for (Object paragraphObj : paragraphs)
        {
            ListLevel3 paragraph = (ListLevel3)paragraphObj;
            // Each copied list keeps its original id, so the rebuilt map gives the same ids the
            // same positions.
            clone.addParagraphInternal(paragraph.copyTo(document, paragraph.getLevel()));
        }
        clone.levels = new ArrayList<TreeNode2>();
        for (Object levelObj : levels)
        {
            TreeNode2 level = (TreeNode2)levelObj;
            // Definitions keep their ids, so the style indexes stored in the copied lists still
            // resolve.
            clone.addLevel(level.copyFor(document, level.getIndex()));
        }
        clone.pictureBullets = new ArrayList<ShapeNode5>();
        for (Object bulletObj : pictureBullets)
        {
            ShapeNode5 bullet = (ShapeNode5)bulletObj;
            // setDocument runs before addPictureBullet because that method rejects a shape whose
            // document is not the clone's document.
            ShapeNode5 copy = (ShapeNode5)bullet.cloneNode(true, context);
            copy.setDocument(document);
            clone.addPictureBullet(copy);
        }
        return clone;
    }

    final int copyListRef(ListCopyState srcState, int listId)
    {
        return copyParagraphRef(srcState, listId, true);
    }

    final int copyLevelRef(int levelId, ListCopyState srcState)
    {
        // Returns 0 when the source has no list with this id.
        ListLevel3 srcPara = srcState.getSourceLists().findParagraphByListId(levelId);
        if (srcPara == null)
            return 0;
        int styleId = srcPara.getStyleIndex();
        int destStyleIdx = indexOfLevel(styleId);
        // A destination definition with the same id that the copy state has not mapped yet is
        // removed by its position, so the source definition can take its place.
        if (destStyleIdx != -1)
        {
            if (!srcState.getListDefIdMapping().containsKey(styleId))
                levels.remove(destStyleIdx);
        }
        srcState.registerListDef(styleId);
        boolean copied = copyParagraphInto(srcState, srcPara);
        ListLevel3 destPara = srcState.getDestinationLists().findParagraphByListId(srcState.getListIdMapping().get(levelId));
        // When no new definition was made, the already mapped destination list id is returned
        // without touching styles or bullets.
        if (!copied)
            return destPara.getLevel();
        // The number-format style is imported by id, and that id becomes the destination
        // definition's relation.
        if (srcPara.getNumberFormat() != null)
        {
            int relation = srcState.getStyleImporter().importStyleId(srcPara.getNumberFormat(), srcState);
            destPara.getStyle().setRelation(relation);
        }
        Paragraph3Items srcLevels = srcPara.getStyle().getItems();
        Paragraph3Items destLevels = destPara.getStyle().getItems();
        // Levels are paired by position, and each level's style is imported through copyBullet.
        for (int i = 0; i < srcLevels.getCount(); i++)
        {
            Paragraph3 srcLevel = srcLevels.getLevel(i);
            Paragraph3 destLevel = destLevels.getLevel(i);
            copyBullet(srcState, srcLevel, destLevel);
        }
        return destPara.getLevel();
    }

    // Picks a random non-zero id that no list definition uses yet.
    final int generateListId()
    {
        int listId;
        for (listId = UniqueIdGenerator.randomId();
             listId == 0 || findLevelById(listId) != null;
             listId = UniqueIdGenerator.randomId())
        {
        }
        return listId;
    }

    private int copyParagraphRef(ListCopyState srcState, int listId, boolean copyLevel)
    {
        // Returns 0 when the source list id is unknown.
        ListLevel3 srcPara = srcState.getSourceLists().findParagraphByListId(listId);
        if (srcPara == null)
            return 0;
        boolean newPara = copyParagraphInto(srcState, srcPara);
        ListLevel3 destPara = srcState.getDestinationLists().findParagraphByListId(srcState.getListIdMapping().get(listId));
        // A list that was already mapped or reused returns its destination id with no further
        // import.
        if (!newPara)
            return destPara.getLevel();
        if (copyLevel && srcPara.getNumberFormat() != null)
        {
            Style destStyle = srcState.getStyleImporter().importStyle(srcState, srcPara.getNumberFormat());
            // When the source definition isLastChild and its number-format style was not imported
            // before, the destination list switches to the definition of the imported style's list
            // and the mapping is updated to it. Per-level bullets are then not copied.
            if (srcPara.getStyle().isLastChild() && !srcState.isStyleImported(srcPara.getNumberFormat()))
            {
                destPara.setStyleIndex(destStyle.getListFromDoc().getStyleIndex());
                srcState.getListDefIdMapping().set(srcPara.getStyleIndex(), destPara.getStyleIndex());
                return destPara.getLevel();
            }
            destPara.getStyle().setRelation(destStyle.getRelation());
        }
        Paragraph3Items srcLevels = srcPara.getStyle().getItems();
        Paragraph3Items destLevels = destPara.getStyle().getItems();
        // Each level copies its style (only type 1 styles) and its picture bullet, with levels
        // paired by position.
        for (int i = 0; i < srcLevels.getCount(); i++)
        {
            Paragraph3 srcLevel = srcLevels.getLevel(i);
            Paragraph3 destLevel = destLevels.getLevel(i);
            copyPictureBullet(srcState, srcLevel, destLevel);
            copyListItemId(srcState, srcLevel, destLevel);
        }
        return destPara.getLevel();
    }

    // Returns true only when a new list definition was added for the copied list.
    private boolean copyParagraphInto(ListCopyState srcState, ListLevel3 srcPara)
    {
        // Each source list is copied at most once per copy state; later calls only see the
        // recorded mapping.
        if (srcState.getListIdMapping().containsKey(srcPara.getLevel()))
            return false;
        if (srcState.canReuseListDef(srcPara.getStyleIndex()))
        {
            // A reusable definition lets an existing equal list stand in, but only one whose
            // definition is not already the target of another mapped definition.
            ListLevel3 sameNumbering = findMatchingParagraph(srcPara);
            if (sameNumbering != null && !srcState.getListDefIdMapping().containsValue(sameNumbering.getStyleIndex()))
            {
                srcState.getListIdMapping().put(srcPara.getLevel(), sameNumbering.getLevel());
                return false;
            }
        }
        // From here, a new destination list with a fresh id is always added and mapped.
        ListLevel3 destPara = srcPara.copyTo(document, nextParagraphId());
        addParagraphInternal(destPara);
        srcState.getListIdMapping().put(srcPara.getLevel(), destPara.getLevel());
        TreeNode2 srcStyle = srcPara.getStyle();
        // If the source definition was mapped earlier, the new list points to that mapped
        // definition and no definition is copied.
        if (srcState.getListDefIdMapping().containsKey(srcStyle.getIndex()))
        {
            destPara.setStyleIndex(srcState.getListDefIdMapping().get(srcStyle.getIndex()));
            destPara.clearStyle();
            return false;
        }
        TreeNode2 sameLevel = findLevelById(srcStyle.getIndex());
        // A destination definition with the same id is reused when the copy state allows it.
        if (sameLevel != null && srcState.canReuseListDef(srcStyle.getIndex()))
        {
            srcState.getListDefIdMapping().set(srcStyle.getIndex(), sameLevel.getIndex());
            return false;
        }
        // The source definition id is kept when it is free. On a clash, generateListId supplies a
        // random unused id; for example, source id 5 with a destination definition 5 already
        // present gets a new random id.
        int levelId = sameLevel == null ? srcStyle.getIndex() : generateListId();
        TreeNode2 destLevel = srcStyle.copyFor(document, levelId);
        addLevel(destLevel);
        srcState.getListDefIdMapping().set(srcStyle.getIndex(), levelId);
        destPara.setStyleIndex(levelId);
        return true;
    }

    private static void copyPictureBullet(ListCopyState srcState, Paragraph3 srcLevel, Paragraph3 destLevel)
    {
        Style srcBulletStyle = srcLevel.getStyle();
        if (srcBulletStyle == null)
            return;
        Style destStyle = null;
        // Only styles of type 1 are imported, and for any other type the destination level's style
        // is set to null. A null source style leaves the destination level unchanged.
        if (srcBulletStyle.getType() == 1)
            destStyle = srcState.getStyleImporter().importStyle(srcState, srcBulletStyle);
        destLevel.setStyle(destStyle);
    }

    private static void copyBullet(ListCopyState srcState, Paragraph3 srcLevel, Paragraph3 destLevel)
    {
        Style srcStyle = srcLevel.getStyle();
        if (srcStyle == null)
            return;
        // The style is imported to get its destination id and is then looked up by that id.
        int styleIndex = srcState.getStyleImporter().importStyleId(srcStyle, srcState);
        Style destStyle = srcState.getStyleImporter().getStyleById(styleIndex, false);
        destLevel.setStyle(destStyle);
    }

    private static void copyListItemId(ListCopyState srcState, Paragraph3 srcLevel, Paragraph3 destLevel)
    {
        if (!srcLevel.hasList())
            return;
        // pictureBulletMapping makes each source bullet be imported once per copy state; later
        // levels that use the same bullet reuse the destination index.
        int destListId = srcState.getPictureBulletMapping().get(srcLevel.getListId());
        if (!ListIdTable.isMissing(destListId))
        {
            destLevel.setListId(destListId);
            return;
        }
        ShapeNode5 bullet = srcLevel.getList();
        // The imported shape is added to the destination collection, and its zero-based index
        // becomes the level's list id.
        ShapeNode5 bulletCopy = (ShapeNode5)srcState.getNodeImporter().importNode(bullet, true);
        destLevel.setListId(srcState.getDestinationLists().addPictureBullet(bulletCopy));
        srcState.getPictureBulletMapping().put(srcLevel.getListId(), destLevel.getListId());
    }

    final int nextLevelId()
    {
        // Lazily seeded from the highest definition id: definitions 3 and 7 make the next calls
        // return 8, then 9. With no definitions, the first result is 1.
        if (maxLevelId == 0)
        {
            for (Object levelObj : levels)
            {
                TreeNode2 level = (TreeNode2)levelObj;
                maxLevelId = Math.max(maxLevelId, level.getIndex());
            }
        }
        return ++maxLevelId;
    }

    final int nextParagraphId()
    {
        // Same lazy scheme over list ids, so a new list never reuses an id that was present when
        // the scan ran.
        if (maxParagraphId == 0)
        {
            for (Object paragraphObj : paragraphs)
            {
                ListLevel3 paragraph = (ListLevel3)paragraphObj;
                maxParagraphId = Math.max(maxParagraphId, paragraph.getLevel());
            }
        }
        return ++maxParagraphId;
    }

    private ListLevel3 findMatchingParagraph(ListLevel3 originalList)
    {
        // A match needs the same definition and equal level entries. One that also has the same
        // list id is returned at once; otherwise the last match found is returned, or null.
        ListLevel3 match = null;
        for (Object obj : paragraphs)
        {
            ListLevel3 paragraph = (ListLevel3)obj;
            if ((paragraph.getStyleIndex() == originalList.getStyleIndex()) && paragraph.getLevelEntries().isEqualTo(originalList.getLevelEntries()))
            {
                if (paragraph.getListId() == originalList.getListId())
                    return paragraph;
                match = paragraph;
            }
        }
        return match;
    }

    public int getCount()
    {
        return paragraphs.size();
    }

    public ListLevel3 getParagraphAt(int listId)
    {
        // Positional despite the parameter name; throws when out of range.
        return (ListLevel3)paragraphs.get(listId);
    }

    final ListLevel3 getParagraphByStyleName(String styleName)
    {
        // A null name or one without text gives null.
        if (!StringUtils.hasText(styleName))
            return null;
        for (Object levelObj : levels)
        {
            TreeNode2 level = (TreeNode2)levelObj;
            if (StringUtils.equals(level.getName(), styleName))
            {
                // The first list using the named definition is returned; a named definition that
                // no list uses is treated as an invalid state.
                for (Object paragraphObj : paragraphs)
                {
                    ListLevel3 paragraph = (ListLevel3)paragraphObj;
                    if (paragraph.getStyleIndex() == level.getIndex())
                        return paragraph;
                }
                throw new IllegalStateException("ListCollection has invalid state.");
            }
        }
        return null;
    }

    public DocumentModel getDocument()
    {
        return document;
    }

    final int getLevelCount()
    {
        return levels.size();
    }

    final int getPictureBulletCount()
    {
        return pictureBullets.size();
    }

    final Object getTag() {
        return tag;
    }

    final void setTag(Object obj) {
        tag = obj;
    }

    final ListIdTable getListIdMap()
    {
        return listIdMap;
    }

    final ArrayList<TreeNode2> getLevels()
    {
        return levels;
    }

    final int addPictureBullet(ShapeNode5 shape)
    {
        // The shape must have no parent and belong to this document; it is marked decorative, and
        // its zero-based index is returned.
        if (shape == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: shape");
        if (shape.getOwnerNode() != null)
            throw new IllegalArgumentException("The picture bullet shape must have no parent node.");
        if (shape.getDocument() != document)
            throw new IllegalArgumentException("The picture bullet shape must belong to this document.");
        shape.setDecorative(true);
        ListUtil.add(pictureBullets, shape);
        return pictureBullets.size() - 1;
    }

    final ShapeNode5 getPictureBullet(int idx)
    {
        return (ShapeNode5)pictureBullets.get(idx);
    }

    final void setPictureBullet(int idx, ShapeNode5 bullet)
    {
        // An index equal to the size appends and a smaller one replaces; a larger one makes
        // ArrayList.set throw.
        if (pictureBullets.size() == idx)
            ListUtil.add(pictureBullets, bullet);
        else
            pictureBullets.set(idx, bullet);
    }

    final void resolveListFormat(PageBreakBox source, PageBreakBox result)
    {
        // The level format is read from the box's list properties with direct set to 0.
        Paragraph3 listFormat = resolveListFormat(source, 0);
        if (listFormat != null)
        {
            // Tab stops are adjusted first, then the level's paragraph properties are applied,
            // then any per-list override entry for the paragraph's level is applied on top.
            ensureEndingBullet(result);
            listFormat.getParagraphProperties().setProperties(result);
            ListLevel3 listDef = getNearestParagraph(source.getListId());
            NumberingLevel level = listDef.findEntryForLevel(source.getListLevel());
            if (level != null)
                level.getListLevel().getParagraphProperties().setProperties(result);
        }
        else if (source.isNumbered())
        {
            // A numbered paragraph with no resolvable list format loses its indents. Tab stops of
            // kind 6 become kind 7 before the stops are normalized.
            result.setLeftIndent(0);
            result.setFirstLineIndent(0);
            if (result.hasProperty(1140))
            {
                for (int i = 0; i < result.getTabStops().getCount(); i++)
                {
                    TabStop stop = result.getTabStops().get(i);
                    if (stop.getKind() == 6)
                        stop.setKind(7);
                }
                result.getTabStops().normalize();
            }
        }
    }

    final Paragraph3 resolveListFormat(PageBreakBox box, int direct)
    {
        // Property 1120 holds the list id and 1110 the level. A missing or zero list id gives
        // null, and a missing level counts as 0.
        Object listId = box.getProperty(1120, direct);
        if (listId == null)
            return null;
        if (((Integer)listId).intValue() == 0)
            return null;
        // getEffectiveParagraph follows style references and never returns null.
        ListLevel3 list = getEffectiveParagraph(((Integer)listId).intValue());
        Object listLevel = box.getProperty(1110, direct);
        return list.getLevelFormat(listLevel == null ? 0 : ((Integer)listLevel).intValue());
    }

    final void removeList(int listId)
    {
        ListIdTable newMap = new ListIdTable(listIdMap.getCount() - 1);
        int idx = listIdMap.get(listId);
        // An unknown id throws before any state changes.
        if (ListIdTable.isMissing(idx))
            throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: listId");
        listIdMap.removeKey(listId);
        // Positions after the removed list move down by one.
        ListIdTable.Entries enumerator = listIdMap.entries();
        while (enumerator.moveNext())
        {
            int key = enumerator.key();
            int value = enumerator.value();
            // For ids A, B and C at positions 1, 2 and 3, removing B keeps A at 1 and moves C to
            // 2; paragraphs.remove(idx - 1) then drops zero-based entry 1.
            if (value < idx)
                newMap.set(key, value);
            else if (value > idx)
                newMap.set(key, value - 1);
        }
        paragraphs.remove(idx - 1);
        listIdMap = newMap;
    }

    final int resolveListId(int listId)
    {
        // Returns the one-based position of a mapped id, or the id itself when it is unmapped.
        int idx = listIdMap.get(listId);
        if (ListIdTable.isMissing(idx))
            return listId;
        return idx;
    }

    final void renumberParagraphs()
    {
        // List ids become 1 to n in array order, so the rebuilt map is the identity; three lists
        // get ids 1, 2 and 3 mapped to positions 1, 2 and 3.
        for (int i = 0; i < paragraphs.size(); i++)
            getParagraphAt(i).setLevel(i + 1);
        listIdMap.clear();
        for (int i = 0; i < paragraphs.size(); i++)
            listIdMap.put(i + 1, i + 1);
    }

    final void refreshLevelStyles()
    {
        for (Object styleObj : levels)
        {
            TreeNode2 style = (TreeNode2)styleObj;
            // Only definitions that are not last children have their items reset.
            if (style.isNotLastChild())
                style.getItems().resetItems();
        }
    }

    final void normalizeLevels()
    {
        // viewed collects the related styles already detached, so a later definition whose related
        // style is among them is detached at once.
        ArrayList viewed = new ArrayList();
        ArrayList original = new ArrayList();
        for (Object obj : levels)
        {
            TreeNode2 level = (TreeNode2)obj;
            if (viewed.contains(level.getRelatedNode()))
            {
                detachLevel(level, viewed);
                continue;
            }
            original.clear();
            ArrayList nodes;
            // collectAncestors fills and returns original, so nodes is that same list. Only the
            // cycle found from this definition is detached, and an empty result detaches nothing.
            nodes = collectAncestors(original, level);
            for (Object nodeObj : nodes)
            {
                TreeNode2 node = (TreeNode2)nodeObj;
                detachLevel(node, viewed);
            }
        }
    }

    final void setNextLevelId(int value)
    {
        maxLevelId = value;
    }

    private static void detachLevel(TreeNode2 level, ArrayList<Style> viewedStyles)
    {
        // The related style is recorded once and loses property 1120; the definition's relation is
        // then set to 0xC and its items are reset.
        Style relatedStyle = level.getRelatedNode();
        if (!viewedStyles.contains(relatedStyle))
            ListUtil.add(viewedStyles, relatedStyle);
        relatedStyle.getParagraphProps().remove(1120);
        level.setRelation(0xC);
        level.resetItems();
    }

    // Follows the style links and returns the nodes that form a cycle, or an empty list.
    private static ArrayList<TreeNode2> collectAncestors(ArrayList<TreeNode2> ancestors, TreeNode2 lvl)
    {
        // The walk stops and clears the list at a null node, a node with no related style, or a
        // last child. On a repeated node, the nodes before its first visit are removed, so A to B
        // to C to B leaves B and C.
        while ((lvl != null) && (lvl.getRelatedNode() != null) && !lvl.isLastChild())
        {
            if (ancestors.contains(lvl))
            {
                Iterator<TreeNode2> iterator = ancestors.iterator();
                while (iterator.hasNext() && iterator.next() != lvl)
                    iterator.remove();
                return ancestors;
            }
            
            ListUtil.add(ancestors, lvl);
            lvl = lvl.getRelatedNode().getListFromDoc().getStyle();
        }
        ancestors.clear();
        return ancestors;
    }

    private static void ensureEndingBullet(PageBreakBox x)
    {
        // Nothing happens unless property 1140 is present.
        if (!x.hasProperty(1140))
            return;
        TabStopCollection existing = new TabStopCollection();
        // Existing kind 7 stops are copied so their positions can be checked. The first kind 6
        // stop with no kind 7 stop at its position key then gets one added at its position, and at
        // most one is added per call.
        for (int i = 0; i < x.getTabStops().getCount(); i++)
            if (x.getTabStops().get(i).getKind() == 7)
                existing.add(x.getTabStops().get(i).copy());
        for (int i = 0; i < x.getTabStops().getCount(); i++)
        {
            if ((x.getTabStops().get(i).getKind() != 6) || (existing.findByPosition(x.getTabStops().get(i).getPositionKey()) != null))
                continue;
            x.getTabStops().add(new TabStop(x.getTabStops().get(i).getPosition(), 7, 0));
            break;
        }
    }

    protected Object memberwiseClone()
    {
        try
        {
            // The class implements Cloneable, so Object.clone does not throw here; the catch only
            // satisfies the checked exception.
            return clone();
        }
        catch (java.lang.CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
