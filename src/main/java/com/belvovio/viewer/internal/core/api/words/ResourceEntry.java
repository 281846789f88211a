/*
 * Keeps a document's style table, with each style in three lookups: by style index, by name
 * (aliases included) and, for built-in styles, by identifier. It also holds paragraph and
 * character defaults and latent styles. Lookups can fall back to three built-in style sets, each
 * loaded once from an embedded document; the set is chosen by compatibility version or load
 * format, and the style found there is imported into this table. registerStyle, unregisterStyle
 * and the rename, reindex and move helpers keep the three lookups in step and drop the alias
 * cache. Removing or moving a style rewrites references in other styles and in document nodes, and
 * import paths record source-to-destination indexes in an ImportContext so repeated and cyclic
 * links resolve once.
 */
package com.belvovio.viewer.internal.core.api.words;

import com.belvovio.viewer.internal.core.api.words.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ListUtil;
import com.belvovio.viewer.internal.core.api.words.internal.NamedList;
import com.belvovio.viewer.internal.core.api.words.internal.ResourceLoader;
import com.belvovio.viewer.internal.core.api.words.internal.ArrayUtil;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.IntegerList;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.api.words.internal.Comparison;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Owned by one DocumentModel. Change stylesByIndex, stylesByName and stylesByIdentifier only
 * through the register, unregister, rename, reindex and move methods, because each of these also
 * nulls aliasesByStyle so that it is rebuilt on the next read.
 */
public class ResourceEntry implements Cloneable, Iterable<GroupChild> {

    /**
     * Package-private, so instances are made inside this package; all indexes start empty.
     */
    ResourceEntry(DocumentModel owner) {
        mOwner = owner;
    }

    public DocumentModel getOwner() {
        return mOwner;
    }

    public int getCount() {
        // Counts entries keyed by style index, so alias names in stylesByName do not raise the
        // count.
        return stylesByIndex.getCount();
    }

    public GroupChild getStyleByName(String styleName) {
        // Passes true, so a name missing here but present in a built-in set is imported into this
        // table and then returned; null when no set knows the name.
        return findStyleByNameOrBuiltIn(styleName, true);
    }

    public GroupChild getStyleByIdentifier(int styleIdentifier) {
        // Imports from the built-in sets on a miss; the value 4094 throws in
        // findStyleByIdentifierOrBuiltIn instead of returning null.
        return findStyleByIdentifierOrBuiltIn(styleIdentifier, true);
    }

    public GroupChild getStyleByIndex(int styleIndex) {
        // The argument is a position from 0 to getCount() - 1 in stylesByIndex, not the style's
        // own index, which is the key at that position.
        return stylesByIndex.getValueAt(styleIndex);
    }

    /**
     * Cleans legacy properties and removes a "Table Normal" style that is not a table style.
     */
    final void removeTableNormalStyle() {
        cleanLegacyProperties();

        GroupChild tableNormal;
        // The lookup passes false, so a missing "Table Normal" is not imported first; the style is
        // removed only when its type is not 3.
        if ((tableNormal = findStyleByNameOrBuiltIn("Table Normal", false)) != null && tableNormal.getType() != 3)
            unregisterStyle(tableNormal);
    }

    final int getLastStyleIndex() {
        // Returns the key at the last position, or -1 on an empty table, in which case
        // computeNextStyleIndex yields 15.
        return stylesByIndex.getCount() > 0 ? stylesByIndex.getKeyAt(stylesByIndex.getCount() - 1) : -1;
    }

    final AttributeMap getParagraphDefaults() {
        return paragraphDefaults;
    }

    final PageBreakBox getCharacterDefaults() {
        return characterDefaults;
    }

    /**
     * Any character default counts as a direct property, but paragraph defaults count only for
     * keys outside the set in isSpecialPropertyId. For example, a map holding only key 230 gives
     * false.
     */
    final boolean hasDirectProperties() {
        if (characterDefaults.getCount() > 0)
            return true;
        for (int i = 0; i < paragraphDefaults.getCount(); i++) {
            int id = paragraphDefaults.getKeyAt(i);
            if (!isSpecialPropertyId(id))
                return true;
        }
        return false;
    }

    /**
     * There are attribute IDs that don't indicate direct property.
     * We need to check these attributes to see if this style has some direct properties.
     */
    private static boolean isSpecialPropertyId(int id) {
        // Seven keys are ignored by hasDirectProperties; three of them (340, 380, 390) are also
        // the ones removeLegacyProperties strips from styles.
        switch (id) {
            case 230:
            case 235:
            case 240:
            case 270:
            case 380:
            case 390:
            case 340:
                return true;
        }
        return false;
    }

    private static ResourceEntry getBuiltIn2003Styles() {
        // Double-checked locking: the first read of the volatile field skips the lock once the set
        // is loaded, and the second read stops a thread that waited on the lock from loading it
        // again. A failed load throws and leaves the field null, so the next call tries again.
        if (builtIn2003Styles == null) {
            synchronized (lock2003) {
                if (builtIn2003Styles == null)
                    builtIn2003Styles = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2003.docx");
            }
        }

        return builtIn2003Styles.getStyles();
    }

    private static ResourceEntry getBuiltIn2007Styles() {
        // Same lazy loading as the 2003 set, with its own lock so loading one set never blocks a
        // reader of another.
        if (builtIn2007Styles == null) {
            synchronized (lock2007) {
                if (builtIn2007Styles == null)
                    builtIn2007Styles = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2007.docx");
            }
        }

        return builtIn2007Styles.getStyles();
    }

    private static ResourceEntry getBuiltIn2013Styles() {
        // Same lazy loading as the other sets, with its own lock.
        if (builtIn2013Styles == null) {
            synchronized (lock2013) {
                if (builtIn2013Styles == null)
                    builtIn2013Styles = loadBuiltInStyles("Aspose.Words.Resources.AllStyles2013.docx");
            }
        }

        return builtIn2013Styles.getStyles();
    }

    final ResourceEntry getBuiltInStyles() {
        // Node type 1 is used directly as the document; any other owner is cast to ContextLookup
        // and its parent document is used, so that cast fails for other owner kinds.
        Document2 document = getOwner().getNodeType() == 1 ?
                (Document2) getOwner() : ((ContextLookup) getOwner()).getParent();

        int version;
        // Versions 8 to 11 choose the 2003 set, 12 and 14 the 2007 set, and 15 to 17 the 2013 set.
        // A version of 0, or one not listed such as 13, falls through to the load-format choice
        // below.
        if ((version = document.getCompatibility().getWordVersion()) != 0)
            switch (version) {
                case 8:
                case 9:
                case 10:
                case 11:
                    return getBuiltIn2003Styles();

                case 12:
                case 14:
                    return getBuiltIn2007Styles();

                case 15:
                case 16:
                case 17:
                    return getBuiltIn2013Styles();
            }

        int loadFormat = getLoadFormat();
        return getBuiltInStylesForFormat(loadFormat);
    }

    private static ResourceEntry getBuiltInStylesForFormat(int loadFormat) {
        // Load formats 20 to 27 choose the 2007 set; every other value, such as 5, falls back to
        // the 2003 set.
        switch (loadFormat) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
                return getBuiltIn2007Styles();
        }
        return getBuiltIn2003Styles();
    }

    private static Document2 loadBuiltInStyles(String builtInStyleFileName) {
        try {
            // The resource stream is closed in the finally block whether or not loading succeeds.
            // Load format 20 matches the range getBuiltInStylesForFormat maps to the 2007 set.
            Document3 imp = ResourceLoader.openResource(builtInStyleFileName, Document2.class);
            try {
                Settings3 loadOptions3 = new Settings3();
                loadOptions3.setLoadFormat(20);
                Document2 doc = new Document2(imp, loadOptions3, false);
                // Strips keys 380, 340 and 390 from every style's character properties once, at
                // load, so styles later imported from this set carry none of them.
                doc.getStyles().removeLegacyProperties();
                return doc;
            } finally {
                if (imp != null)
                    imp.close();
            }
        } catch (Exception e) {
            // Any failure, including one from opening the resource, becomes an
            // IllegalStateException with the cause kept.
            throw new IllegalStateException("Cannot load built in styles from an embedded resource.", e);
        }
    }

    final LatentStyles getLatentStyles() {
        return latentStyles;
    }

    private boolean isBuiltInDocument() {
        // Compares by identity with the three cached documents, so it is true only for the style
        // tables of the built-in sets themselves; import code uses it to skip copying links out of
        // those sets.
        return getOwner() == builtIn2003Styles || getOwner() == builtIn2007Styles
                || getOwner() == builtIn2013Styles;
    }

    final int allocateStyleIndex() {
        // Throws rather than return an index at or above 12286. For example, with the last index
        // at 12285 the next would be 12286 and is refused.
        if (!canAllocateStyleIndex()) {
            throw new IllegalStateException("There are too many styles in the document.");
        }

        return computeNextStyleIndex();
    }

    final boolean canAllocateStyleIndex() {
        int result = computeNextStyleIndex();
        // Only checks: it computes the same candidate as allocateStyleIndex but reserves nothing,
        // so two checks in a row give the same answer.
        return result < 12286;
    }

    private int computeNextStyleIndex() {
        // Indexes 0 to 14 are never handed out here. An empty table or a highest index of 3 gives
        // 15, and a highest index of 40 gives 41. Gaps below the highest index are not reused.
        int lastBuiltIn = 14;
        return Math.max(getLastStyleIndex(), lastBuiltIn) + 1;
    }

    @Override
    public Iterator<GroupChild> iterator() {
        // Walks the name index and keeps only entries whose key equals the style's own name, so
        // alias entries are skipped and each style is yielded once. The list is a snapshot, so
        // callers such as removeStyle can change the table while iterating.
        ArrayList<GroupChild> ar = new ArrayList<GroupChild>();
        Iterator enumerator = stylesByName.iterator();
        while (enumerator.hasNext()) {
            Map.Entry kvp = (Map.Entry) enumerator.next();
            String styleName = (String) kvp.getKey();
            GroupChild style;
            if (StringUtil.areEqual((style = (GroupChild) kvp.getValue()).getName(), styleName))
                ListUtil.add(ar, style);
        }
        return ar.iterator();
    }

    public GroupChild addStyle(int type, String name) {
        // Rejects an empty name before an index is allocated. The new style starts with identifier
        // 4094, the value findStyleByIdentifierOrBuiltIn refuses.
        ArchiveUtil.requireNotEmpty(name, "name");
        GroupChild style = GroupChild.create(type, allocateStyleIndex(), 4094, name);
        // Type 4 styles get a new font-table item of kind 6. That item links back to the new style
        // index, and its id is stored on the style as its font info index.
        if (type == 4) {
            Paragraph para = NodeHelper.createItem(getOwner().getFontTable(), 6);
            para.getStyleLink().setStyleIndex(style.getIndex());
            style.getParagraphProps().setFontInfoIndex(para.getId());
        }
        registerStyle(style);
        return style;
    }

    final void removeStyle(String styleName) {
        // Each pass deletes one style. When that style has a linked style, the loop goes on with
        // the linked style's name, so a linked pair is removed together.
        while (true) {
            GroupChild styleToDelete;
            // Looks up without import, so a name known only to a built-in set is not imported just
            // to be deleted; it throws instead.
            if ((styleToDelete = findStyleByNameOrBuiltIn(styleName, false)) == null)
                throw new IllegalArgumentException("Style not found.");

            // Detach all styles which use this style as base.
            for (GroupChild style : this) {
                // A style based on the deleted one first has its own properties expanded through
                // copyTypeSpecificProperties, then is rebased to the default for its type. A type
                // 1 style whose next style was the deleted one then points to itself.
                if (style.getBaseStyleIndex() == styleToDelete.getIndex()) {
                    copyTypeSpecificProperties(style, styleToDelete);
                    style.setBaseStyleIndex(getDefaultStyleIndexForType(style.getType()));
                    if (style.getType() == 1 && style.getNextStyleIndex() == styleToDelete.getIndex())
                        style.setNextStyleIndex(style.getIndex());
                } else if (style.getType() == 1 && style.getNextStyleIndex() == styleToDelete.getIndex())
                    style.setNextStyleIndex(0);
            }

            // Remove references to the deleted style.
            updateTypedReferences(styleToDelete, styleToDelete.getIndex(), -1);

            // The tracker hears of the removal while the style is still registered, before
            // unregisterStyle drops it.
            if (styleToDelete.isTracked()
                    && (styleToDelete.getDocument() instanceof Document2))
                ((Document2) (styleToDelete.getDocument()))
                        .getStyleTracker().onStyleRemoved(styleToDelete);

            unregisterStyle(styleToDelete);

            // If style we just deleted has style chained then remove the next style in the chain.
            GroupChild nextStyle;
            // With no linked style the loop ends here. Otherwise the linked style's link is
            // cleared before it is deleted on the next pass, so that pass finds no link back and
            // returns.
            if ((nextStyle = styleToDelete.getLinkedStyle()) == null)
                return;

            nextStyle.setLinkedStyleIndex(12287);
            styleName = nextStyle.getName();
        }
    }

    final void unregisterStyle(GroupChild style) {
        // The identifier entry is removed only when the built-in sets know a style of this name;
        // name index removal then takes the own name and every alias.
        if (getBuiltInStyles().findStyleByNameOrBuiltIn(style.getName(), false) != null)
            stylesByIdentifier.remove(style.getStyleIdentifier());

        // Entries are keyed by the style's current index, so the style must not have changed index
        // since registration.
        stylesByIndex.remove(style.getIndex());

        removeFromNameIndex(style);

        aliasesByStyle = null;
    }

    final void copyFrom(ResourceEntry src) {
        // Both defaults are replaced by deep copies before any style is imported, so later edits
        // to the source leave them unchanged.
        paragraphDefaults = (AttributeMap) src.paragraphDefaults.deepClone();
        characterDefaults = (PageBreakBox) src.characterDefaults.deepClone();

        // Imports each source style through importStyleIndex, which reuses a matching style here
        // or adds a copy.
        copyAllStyles(src, new ImportContext(src, this));
    }

    /**
     * Removes style from name index.
     */
    private void removeFromNameIndex(GroupChild style) {
        // Walks backwards, so removeAt never shifts an entry that has not been checked yet. Every
        // key that maps to the style goes, both its own name and its aliases.
        for (int i = stylesByName.getCount() - 1; i >= 0; i--)
            if (stylesByName.getValueAt(i) == style)
                stylesByName.removeAt(i);
    }

    /**
     * Returns the default base style index for the style type.
     */
    private static int getDefaultStyleIndexForType(int type) {
        // Used when a style loses its base. Type 1 maps to 0, type 2 to 10 and type 3 to 11; any
        // other type, such as 4, gets 12287.
        switch (type) {
            case 1:
                return 0;
            case 2:
                return 10;
            case 3:
                return 11;
            default:
                return 12287;
        }
    }

    /**
     * Update references in all list formats.
     */
    private void updateListReferences(int after, int move) {
        // Walks every descendant node of kind 6. Attribute 4005 is removed when move is -1, and
        // otherwise set to the new index, but only where the style index equals the old one.
        for (ShapeWrapper listFormat : (Iterable<ShapeWrapper>) getOwner().getChildNodes(6, true)) {
            CellStyle formatBase = listFormat.getProperties();

            if (formatBase.getStyleIndex() == after) {
                if (move == -1)
                    formatBase.remove(4005);
                else
                    formatBase.set(4005, move);
            }
        }
    }

    private void updateTableReferences(GroupChild style, int after, int move) {
        // Only kind-8 nodes with a non-zero font info index whose parent table's style has the old
        // index are changed. On removal both 1120 and 1110 go; on a move, 1120 is set to the
        // style's table properties id, not to the new index.
        for (Cell cell : (Iterable<Cell>) getOwner().getChildNodes(8, true)) {
            PageBreakBox map = cell.getAttributes();
            if (map.getFontInfoIndex() != 0) {
                if (cell.getParentTable().getTableFormat().getStyle() != null
                        && cell.getParentTable().getTableFormat().getStyle().getIndex() == after) {
                    if (move == -1) {
                        map.remove(1120);
                        map.remove(1110);
                    } else {
                        map.set(1120, style.getTableProperties().getId());
                    }
                }
            }
        }
    }

    /**
     * Update references in paragraphs.
     */
    private void updateParagraphReferences(int after, int move) {
        // Matches on getParagraphStyleIndex and rewrites or removes key 1000 in each kind-8 node's
        // attributes.
        for (Cell cell : (Iterable<Cell>) getOwner().getChildNodes(8, true)) {
            PageBreakBox map = cell.getAttributes();
            if (map.getParagraphStyleIndex() == after) {
                if (move == -1) {
                    map.remove(1000);
                } else {
                    map.set(1000, move);
                }
            }
        }
    }

    /**
     * Update references in characters.
     */
    private void updateCharacterReferences(int after, int move) {
        // Checks each kind-8 node's paragraph properties and then each element from its shading
        // format, so character references at both levels are covered.
        for (Cell cell : (Iterable<Cell>) getOwner().getChildNodes(8, true)) {
            updateStyleIdProperty(cell.getParagraphProperties(), after, move);

            for (ImageElement r : (Iterable<ImageElement>) cell.getShadingFormat()) {
                updateStyleIdProperty(r.getRunPropertiesInternal(), after, move);
            }
        }
    }

    /**
     * Update style id property.
     */
    private static void updateStyleIdProperty(AttributeMap map, int after, int move) {
        // Key 50 holds the reference; it is removed when move is -1 and otherwise set to the new
        // index.
        if (map.getStyleIndex() == after) {
            if (move == -1) {
                map.remove(50);
            } else {
                map.set(50, move);
            }
        }
    }

    private static void copyTypeSpecificProperties(GroupChild newStyle, GroupChild source) {
        // Switches on the deleted style's type but rewrites the child passed first, expanding its
        // inherited values into its own maps before its base changes. Type 3 assumes the child is
        // a HyperlinkTarget, and types other than 1 to 4 throw.
        switch (source.getType()) {
            case 1:
                newStyle.setCharacterProps(newStyle.expandCharacterProps(0));
                newStyle.setParagraphProps(newStyle.expandParagraphProps(1));
                break;

            case 2:
                newStyle.setCharacterProps(newStyle.expandCharacterProps(0));
                break;

            case 3:
                HyperlinkTarget listStyle = (HyperlinkTarget) newStyle;
                listStyle.setListRunProps(listStyle.getListRunProps());
                listStyle.setListParagraphProps(listStyle.getListParagraphProps());
                listStyle.setListFormatProps(listStyle.getListFormatProps());
                newStyle.setCharacterProps(newStyle.expandCharacterProps(0));
                newStyle.setParagraphProps(newStyle.expandParagraphProps(1));
                break;

            case 4:
                break;

            default:
                throw new IllegalArgumentException("Unexpected style type.");
        }
    }

    final void registerStyle(GroupChild style) {
        // Checks run in this order: null, owned by another table, name taken, and, for built-in
        // styles only, identifier taken. Nothing is added when a check fails.
        if (style == null)
            throw new NullPointerException("Value cannot be null.\r\nParameter name: style");

        if (style.getStyleSheet() != null)
            throw new IllegalArgumentException("Style already belongs to another collection of styles.");
        if (this.stylesByName.containsKey(style.getName()))
            throw new IllegalArgumentException(
                    "Cannot add a style because a style with the same name already exists.");
        if (style.isBuiltIn() && this.stylesByIdentifier.containsKey(style.getStyleIdentifier()))
            throw new IllegalArgumentException(
                    "Cannot add a style because a style with this identifier already exists.");

        // Non-built-in styles get no identifier entry, so findStyleByIdentifierOrBuiltIn cannot
        // reach them.
        this.stylesByIndex.add(style.getIndex(), style);
        this.stylesByName.add(style.getName(), style);
        if (style.isBuiltIn())
            this.stylesByIdentifier.add(style.getStyleIdentifier(), style);

        // Set last, so a failed check leaves the style free; any later registerStyle call with
        // this style fails.
        style.setStyleSheet(this);
        aliasesByStyle = null;
    }

    final void renameStyle(GroupChild style, String oldName, String newName) {
        // Only the old name key is removed; alias keys still point to the style.
        this.stylesByName.remove(oldName);

        if (!this.stylesByName.containsKey(newName)) {
            // Simplest case when we just add a value under a new name.
            this.stylesByName.add(newName, style);
        } else {
            // If newName was another style's own name, that style leaves the name index entirely,
            // aliases included. If it was only an alias, the key is just repointed.
            GroupChild existingStyle = this.stylesByName.get(newName);
            // The new name is already taken by a style or an alias: point it to the renamed style
            // and drop the previous owner from the index if the name was its own.
            this.stylesByName.set(newName, style);
            if (existingStyle != style && StringUtil.areEqual(existingStyle.getName(), newName))
                removeFromNameIndex(existingStyle);
        }

        aliasesByStyle = null;
    }

    /**
     * Updates the identifier index of the style after its style identifier changed.
     */
    final void reindexIdentifier(GroupChild style, int oldIdentifier, int newIdentifier) {
        // If style used to have an identifier, remove association of this identifier with the style.
        if (style.isBuiltIn())
            stylesByIdentifier.remove(oldIdentifier);

        // If new style identifier is set, add mapping between id and the style.
        if (newIdentifier != 4094) {
            // A new identifier already held by another style is overwritten and now points to this
            // one; 4094 adds no entry.
            if (stylesByIdentifier.containsKey(newIdentifier)) {
                stylesByIdentifier.set(newIdentifier, style);
            } else {
                stylesByIdentifier.add(newIdentifier, style);
            }
        }
    }

    /**
     * Moves the style from the old index to the new index
     */
    final void moveStyleIndex(GroupChild style, int oldIndex, int newIndex) {
        // Move style to the new index. If a style exists in the new position
        // already, it is overwritten.
        stylesByIndex.remove(oldIndex);
        if (stylesByIndex.containsKey(newIndex)) {
            stylesByIndex.set(newIndex, style);
        } else {
            stylesByIndex.add(newIndex, style);
        }

        // Base, next and linked links in all styles, and the nodes of the matching type, move from
        // oldIndex to newIndex.
        updateStyleReferences(style, oldIndex, newIndex);
    }

    final void rebuildStyleIndex() {
        // Keys come from each style's current getIndex(), so entries whose key no longer matches
        // the style's index are realigned.
        IntegerList<GroupChild> newStylesByIndex = new IntegerList<GroupChild>(stylesByIndex.getCount());
        for (int i = 0; i < stylesByIndex.getCount(); i++) {
            GroupChild style = stylesByIndex.getValueAt(i);
            newStylesByIndex.add(style.getIndex(), style);
        }
        stylesByIndex = newStylesByIndex;
    }

    /**
     * Updates references that point to styles that have changed position in the style table.
     */
    private void updateStyleReferences(GroupChild style, int oldIndex, int newStyleIndex) {
        // Style-to-style links are updated first, then node references for the moved style's type.
        updateBaseReferences(oldIndex, newStyleIndex);
        updateTypedReferences(style, oldIndex, newStyleIndex);
    }

    private void updateBaseReferences(int oldIndex, int newIndex) {
        // All three links of every style are checked, so a style pointing to the old index in more
        // than one field has each one updated.
        for (GroupChild s : this) {
            if (s.getBaseStyleIndex() == oldIndex)
                s.setBaseStyleIndex(newIndex);
            if (s.getNextStyleIndex() == oldIndex)
                s.setNextStyleIndex(newIndex);
            if (s.getLinkedStyleIndex() == oldIndex)
                s.setLinkedStyleIndex(newIndex);
        }
    }

    private void updateTypedReferences(GroupChild style, int oldIndex, int newIndex) {
        // Types 1 to 4 choose paragraph, character, list or table nodes; any other type throws.
        switch (style.getType()) {
            case 1:
                updateParagraphReferences(oldIndex, newIndex);
                break;
            case 2:
                updateCharacterReferences(oldIndex, newIndex);
                break;
            case 3:
                updateListReferences(oldIndex, newIndex);
                break;
            case 4:
                updateTableReferences(style, oldIndex, newIndex);
                break;
            default:
                throw new IllegalStateException("Unknown style type.");
        }
    }

    /**
     * Adds the style under a unique name and registers its aliases.
     * A built-in style whose type does not match its identifier is replaced by the built-in one.
     */
    final void addStyleWithAliases(GroupChild style, String[] aliases) {
        // A style with identifier 0, 65 or 105 but the wrong type is dropped. The real built-in
        // with that identifier is imported instead if missing.
        if (!isTypeMatchingIdentifier(style)) {
            findStyleByIdentifierOrBuiltIn(style.getStyleIdentifier(), true);
            return;
        }

        // A name clash is resolved by a suffix; an identifier clash turns the style into a
        // user-defined one with 4094, so registerStyle cannot fail on either.
        if (stylesByName.containsKey(style.getName()))
            style.setNameInternal(makeUniqueName(style.getName()));

        if (style.isBuiltIn() && stylesByIdentifier.containsKey(style.getStyleIdentifier()))
            style.setStyleIdentifier(4094);

        registerStyle(style);
        if (aliases != null) {
            for (String alias : aliases) {
                // The alias "Normal" is kept only for the style with identifier 0. Other aliases
                // are made unique, so "Heading" taken becomes "Heading_0".
                if ("Normal".equals(alias) && style.getStyleIdentifier() != 0)
                    continue;

                stylesByName.add(makeUniqueName(alias), style);
            }
            // Reset after all aliases are added, because registerStyle's own reset came before
            // them.
            aliasesByStyle = null;
        }
    }

    /**
     * Generates a style name that is unique. For example, a style name of MyStyle will result in a new name of MyStyle_0.
     */
    final String makeUniqueName(String originalName) {
        // The suffix always goes on the original name, not the last attempt: with "MyStyle" and
        // "MyStyle_0" taken the result is "MyStyle_1", not "MyStyle_0_0".
        String newName = originalName;
        int suffix = 0;

        while (stylesByName.containsKey(newName))
            newName = StringUtil.format("{0}_{1}", originalName, Integer.valueOf(suffix++));

        return newName;
    }

    /**
     * This method copies the style into this document and returns a new instance of the copied style.
     *
     * @param sourceStyle The style to copy into this document.
     * @return A new instance of the style that was copied into this document.
     */
    public GroupChild copyStyle(GroupChild sourceStyle) {
        // A null context means copyStyleLinks gets no keep set, so inherited source values equal
        // to the destination's are always subtracted.
        return copyStyleCore(sourceStyle, (ImportContext) null);
    }

    private GroupChild copyStyleCore(GroupChild sourceStyle, ImportContext context) {
        if (sourceStyle == null)
            throw new IllegalArgumentException("Style can not be null.");

        // Clones into this table under a unique name, with a freshly chosen index unless the theme
        // step kept one.
        GroupChild newStyle = cloneStyle(sourceStyle, context);

        // If the linked style exists in the source's table, it is cloned too and the two clones
        // point at each other. Otherwise the link is cleared.
        if (sourceStyle.getLinkedStyleIndex() != 12287) {
            GroupChild linkStyle;
            if ((linkStyle = sourceStyle.getStyleSheet().findStyleByIndex(sourceStyle.getLinkedStyleIndex(), false)) != null) {
                GroupChild newLinkStyle = cloneStyle(linkStyle, context);
                newStyle.setLinkedStyleIndex(newLinkStyle.getIndex());
                newLinkStyle.setLinkedStyleIndex(newStyle.getIndex());
            } else
                newStyle.setLinkedStyleIndex(12287);
        }

        return newStyle;
    }

    /**
     * Checks if the style type matches the style identifier for built-in styles.
     */
    private static boolean isTypeMatchingIdentifier(GroupChild style) {
        // Identifier 0 requires type 1, 65 requires type 2 and 105 requires type 3; every other
        // identifier passes.
        switch (style.getStyleIdentifier()) {
            case 0:
                if (style.getType() == 1)
                    return true;
                else
                    return false;
            case 65:
                if (style.getType() == 2)
                    return true;
                else
                    return false;
            case 105:
                if (style.getType() == 3)
                    return true;
                else
                    return false;

            default:
                return true;
        }
    }

    /***
     * Clones a style into this collection under a unique name.
     */
    private GroupChild cloneStyle(GroupChild style, ImportContext context) {
        GroupChild newStyle = style.deepClone();
        // Takes the source name unless taken here, in which case a suffix is added. The name is
        // then used to look up an identifier.
        newStyle.setNameInternal(stylesByName.containsKey(style.getName()) ? makeUniqueName(style.getName()) : style.getName());

        boolean isApplied = false;
        int themeIndex = SchemeColorMap.getIdentifierByName(newStyle.getName());
        // A name with no identifier makes the clone user-defined. When the theme step reports
        // success, the clone keeps the index it holds after that call; otherwise a new index is
        // allocated.
        if (themeIndex != 4094) {
            isApplied = SchemeColorMap.applyThemeColor(newStyle, themeIndex, null, false);
        } else {
            newStyle.setStyleIdentifier(4094);
        }

        if (!isApplied)
            newStyle.setIndex(allocateStyleIndex());

        // Next and base indexes are copied as they are from the source table when valid. An
        // invalid next makes the style its own next, and an invalid base becomes 12287.
        newStyle.setNextStyleIndex(SchemeColorMap.isValidIndex(style.getNextStyleIndex()) ? style.getNextStyleIndex() : newStyle.getIndex());
        newStyle.setBaseStyleIndex(SchemeColorMap.isValidIndex(style.getBaseStyleIndex()) ? style.getBaseStyleIndex() : 12287);
        // Registered before the font table work so the clone's index is in the table when list
        // entries are pointed at it.
        registerStyle(newStyle);

        int fontInfoIdx = (Integer) style.fetchParagraphAttr(1120);
        // Type 2 styles are skipped. For others with a positive font info index, the source
        // font-table item is imported into the owner's table, and its entries that named the
        // source index are moved to the clone's index.
        if (style.getType() != 2 && fontInfoIdx > 0) {
            Paragraph fontInfo = style.getDocument().getFontTable().getItem(fontInfoIdx);
            fontInfo = getOwner().getFontTable().importItem(fontInfo, false);
            newStyle.getParagraphProps().setFontInfoIndex(fontInfo.getId());

            for (ListFormat listFormat : fontInfo.getEntries())
                if (listFormat.getStyleIndex() == style.getIndex())
                    listFormat.setStyleIndex(newStyle.getIndex());
        }

        Document2 document;
        if (newStyle.isTracked() && (newStyle.getDocument() instanceof Document2))
            ((Document2) (newStyle.getDocument())).getStyleTracker().onStyleAdded(newStyle);

        // Links are copied only when the source belongs to a Document2 that is not one of the
        // built-in sets.
        if ((document = ArchiveUtil.asType(style.getDocument(), Document2.class)) != null) {
            if (!document.getStyles().isBuiltInDocument())
                copyStyleLinks(style, newStyle, context);
        }

        return newStyle;
    }

    /***
     * Copies the type specific properties of the source style to the new style.
     */
    private static void copyStyleLinks(GroupChild sourceStyle, GroupChild newStyle, ImportContext context) {
        // Type 1 copies both property maps, type 2 only the character-side map, type 3 also list
        // properties, type 4 nothing; other types throw.
        switch (sourceStyle.getType()) {
            case 1:
                copyParagraphProperties(sourceStyle, newStyle, context);
                copyRunProperties(sourceStyle, newStyle, context);
                break;

            case 2:
                copyParagraphProperties(sourceStyle, newStyle, context);
                break;

            case 3:
                copyListStyle((HyperlinkTarget) sourceStyle, (HyperlinkTarget) newStyle, context);
                break;

            case 4:
                break;

            default:
                throw new IllegalArgumentException("Unknown style type");
        }
    }

    /***
     * Updates properties in the destination document based on the properties of the style in the source document.
     */
    private static void copyRunProperties(GroupChild sourceStyle, GroupChild newStyle, ImportContext context) {
        // The source is expanded with mode 65 and the destination with mode 193. Values the
        // destination already yields are then subtracted, leaving only the differences.
        PageBreakBox srcAttrs = sourceStyle.expandParagraphProps(65);
        PageBreakBox dstAttrs = newStyle.expandParagraphProps(193);

        if (sourceStyle.getParagraphProps().getFontInfoIndex() != 0)
            sourceStyle.getDocument().getFontTable().resolveFontInfo(sourceStyle.getParagraphProps(), dstAttrs);

        int[] keepSet;
        // With import mode 2 or keep-source set, the source's own keys survive subtraction even
        // when equal to the destination's value; otherwise nothing is kept.
        if (context != null && (context.getImportMode() == 2 || context.getOptions().isKeepSourceProperties()))
            keepSet = sourceStyle.getParagraphProps().getKeys();
        else
            keepSet = new int[0];

        srcAttrs.subtract(dstAttrs, keepSet);

        // When nothing remains, 1120 is zeroed on the map that is about to be replaced.
        if (srcAttrs.isEmpty())
            newStyle.getParagraphProps().set(1120, 0);

        // Runs before setParagraphProps replaces the map, while both the old map and srcAttrs can
        // still be reached.
        newStyle.getParagraphProps().copyKeys(srcAttrs, 1000, 1120, 1580);
        newStyle.setParagraphProps(srcAttrs);
    }

    private static void copyParagraphProperties(GroupChild sourceStyle, GroupChild newStyle, ImportContext context) {
        // Adjust the properties when the font settings of the two documents differ.
        FontClass srcForeignFontSheet = sourceStyle.getDocument().getParagraphs();
        // Fonts are adjusted only when the two documents' font sheets differ and neither document
        // is a ContextLookup.
        boolean needAdjust = !FontClass.isSame(srcForeignFontSheet, newStyle.getDocument().getParagraphs())
                && !(sourceStyle.getDocument() instanceof ContextLookup)
                && !(newStyle.getDocument() instanceof ContextLookup);

        // A type 2 source with a linked style is treated as layered, which selects expansion mode
        // 33 below.
        boolean isLayered = sourceStyle.getType() == 2
                && sourceStyle.getLinkedStyleIndex() != 12287;

        int paraDeltaKind = getStyleBaseIndex(newStyle, isLayered);
        AttributeMap paraDelta = sourceStyle.expandCharacterProps(paraDeltaKind);

        if (needAdjust)
            FontClass.applyTo(srcForeignFontSheet, paraDelta);

        // For an unlinked, non-layered type 2 destination the subtraction is skipped, so every
        // expanded value is written to the style.
        boolean hasStandardsFormatting = newStyle.getType() == 2 && newStyle.getLinkedStyleIndex() == 12287
                && !isLayered;

        if (!hasStandardsFormatting) {
            int[] keepSet = (context != null && (context.getImportMode() == 2 || context.getOptions().isKeepSourceProperties()))
                    ? sourceStyle.getCharacterProps().getKeys() : new int[0];

            // The destination is expanded with the same mode plus flag 128, e.g. 33 | 128 = 161,
            // and its values are removed from the delta unless kept.
            paraDelta.subtract(newStyle.expandCharacterProps(paraDeltaKind | 128), keepSet);
        }

        newStyle.getCharacterProps().copyKeys(paraDelta, 50, 40, 30);
        newStyle.setCharacterProps(paraDelta);
    }

    /**
     * Returns the expansion mode to use for the properties of the new style.
     */
    private static int getStyleBaseIndex(GroupChild style, boolean isLayered) {
        // An unlinked type 2 style gets 33 when layered and 0 otherwise; every other style gets
        // 33.
        return (style.getType() == 2 && style.getLinkedStyleIndex() == 12287
                ? (isLayered ? 33 : 0)
                : 33);
    }

    /***
     * Copies the specified list style to the document.
     */
    private static void copyListStyle(HyperlinkTarget srcHyperlink, HyperlinkTarget dstHyperlink, ImportContext context) {
        // Ordinary properties are copied first, then the three list maps are taken over from the
        // source as they are.
        copyParagraphProperties(srcHyperlink, dstHyperlink, context);
        copyRunProperties(srcHyperlink, dstHyperlink, context);

        dstHyperlink.setListRunProps(srcHyperlink.getListRunProps());
        dstHyperlink.setListParagraphProps(srcHyperlink.getListParagraphProps());
        dstHyperlink.setListFormatProps(srcHyperlink.getListFormatProps());

        HyperlinkTarget baseList;
        // Only when the destination's base is itself a list style are values equal to the base's
        // removed. Mode 2 keeps the source's own keys; other modes subtract all matches.
        if ((baseList = ArchiveUtil.asType(dstHyperlink.getBaseStyle(), HyperlinkTarget.class)) != null) {
            if (context != null && context.getImportMode() == 2) {
                dstHyperlink.getOwnRunProps().subtract(baseList.getListRunProps(), srcHyperlink.getOwnRunProps().getKeys());
                dstHyperlink.getOwnParagraphProps().subtract(baseList.getListParagraphProps(), srcHyperlink.getOwnParagraphProps().getKeys());
                dstHyperlink.getOwnListFormatProps().subtract(baseList.getListFormatProps(), srcHyperlink.getOwnListFormatProps().getKeys());
            } else {
                dstHyperlink.getOwnRunProps().subtractAll(baseList.getListRunProps());
                dstHyperlink.getOwnParagraphProps().subtractAll(baseList.getListParagraphProps());
                dstHyperlink.getOwnListFormatProps().subtractAll(baseList.getListFormatProps());
            }
        }
    }

    final ResourceEntry cloneForDocument(DocumentModel targetOwner) {
        // Starts from a shallow copy and then replaces every per-table field, so the clone shares
        // no maps or indexes with this table; the static built-in sets stay shared.
        ResourceEntry newResourceEntry = (ResourceEntry) this.memberwiseClone();
        newResourceEntry.mOwner = targetOwner;

        newResourceEntry.paragraphDefaults = (AttributeMap) this.paragraphDefaults.deepClone();
        newResourceEntry.characterDefaults = (PageBreakBox) this.characterDefaults.deepClone();
        newResourceEntry.stylesByIndex = new IntegerList<GroupChild>();
        newResourceEntry.stylesByName = new NamedList<GroupChild>();
        newResourceEntry.stylesByIdentifier = new IntegerList<GroupChild>();

        // Styles are deep-cloned and registered in index order, which rebuilds all three indexes
        // and sets each clone's table.
        for (int i = 0; i < stylesByIndex.getCount(); i++) {
            GroupChild newStyle = stylesByIndex.getValueAt(i).deepClone();
            newResourceEntry.registerStyle(newStyle);
        }

        Iterator enumerator = stylesByName.iterator();
        while (enumerator.hasNext()) {
            Map.Entry entry = (Map.Entry) enumerator.next();
            String name = (String) entry.getKey();
            GroupChild oldStyle = (GroupChild) entry.getValue();
            // Aliases are re-added by finding the cloned style under the old style's own name, so
            // they point into the new table.
            if (!StringUtil.areEqual(name, oldStyle.getName())) {
                GroupChild newStyle = newResourceEntry.findStyleByNameOrBuiltIn(oldStyle.getName(), false);
                newResourceEntry.stylesByName.add(name, newStyle);
            }
        }

        newResourceEntry.latentStyles = latentStyles.deepClone();
        // The caches are cleared so the clone builds its own on first use.
        newResourceEntry.aliasesByStyle = null;
        newResourceEntry.cachedStyleSet = null;
        newResourceEntry.cachedNameSet = null;

        return newResourceEntry;
    }

    final String getNameWithAliases(GroupChild style, boolean includeStyleName) {
        // Built lazily, since any register, rename or alias change sets the map to null.
        if (aliasesByStyle == null)
            rebuildAliasMap();

        String nameWithAliases;
        // A style with no aliases gets an empty string; with includeStyleName the own name is
        // joined in front.
        if (!StringUtils.hasText(nameWithAliases = ArchiveUtil.getOrNull(aliasesByStyle, style)))
            nameWithAliases = "";

        if (includeStyleName)
            return StringUtils.join(style.getName(), nameWithAliases);

        return nameWithAliases;
    }

    private void rebuildAliasMap() {
        // Each entry whose key differs from its style's name is an alias and is appended to that
        // style's string, in name index order.
        aliasesByStyle = new HashMap<GroupChild, String>(stylesByName.getCount());

        for (int i = 0; i < stylesByName.getCount(); i++) {
            GroupChild curStyle = stylesByName.getValueAt(i);
            String curName = stylesByName.getKeyAt(i);
            if (!StringUtil.areEqual(curStyle.getName(), curName)) {
                String nameWithAliases = ArchiveUtil.getOrNull(aliasesByStyle, curStyle);
                aliasesByStyle.put(curStyle, StringUtils.join(nameWithAliases, curName));
            }
        }
    }

    final GroupChild findStyleByIndex(int index, boolean isNeedImport) {
        GroupChild result;

        // On a miss with isNeedImport, the chosen built-in set is asked for the same index and
        // that style is imported.
        if ((result = stylesByIndex.get(index)) == null && isNeedImport) {
            GroupChild builtIn;
            if ((builtIn = getBuiltInStyles().findStyleByIndex(index, false)) != null)
                result = importStyle(builtIn);
        }

        return result;
    }

    final GroupChild findStyleByNameOrBuiltIn(String name, boolean isNeedImport) {
        ArchiveUtil.requireNotNull(name, "name");

        GroupChild style;
        // The name index holds aliases too, so an alias resolves to its style.
        if ((style = ArchiveUtil.getByKey(stylesByName, name)) == null) {
            if (isNeedImport) {
                // Tries the set chosen for this document first, then 2013, 2007 and 2003, so a
                // name known only to another set still resolves. Only a style marked built-in is
                // imported.
                GroupChild builtIn = getBuiltInStyles().findStyleByNameOrBuiltIn(name, false);
                if (builtIn == null) {
                    builtIn = getBuiltIn2013Styles().findStyleByNameOrBuiltIn(name, false);
                    if (builtIn == null) {
                        builtIn = getBuiltIn2007Styles().findStyleByNameOrBuiltIn(name, false);
                    }
                    if (builtIn == null) {
                        builtIn = getBuiltIn2003Styles().findStyleByNameOrBuiltIn(name, false);
                    }
                }

                if (builtIn != null && builtIn.isBuiltIn()) {
                    style = importStyle(builtIn);
                }
            }
        }

        return style;
    }

    final GroupChild findStyleByIdentifierOrBuiltIn(int identifier, boolean isNeedImport) {
        // 4094 is refused because non-built-in styles have no identifier entry.
        if (identifier == 4094)
            throw new IllegalArgumentException("Cannot return user defined styles by style identifier.");

        GroupChild retval;
        if ((retval = stylesByIdentifier.get(identifier)) == null) {
            if (isNeedImport) {
                // Imports the first match found across the built-in sets, searched in the same
                // order as the name lookup.
                GroupChild builtIn = findBuiltInStyleByIdentifier(identifier);
                if (builtIn != null)
                    retval = importStyle(builtIn);
            }
        }
        return retval;
    }

    private GroupChild findBuiltInStyleByIdentifier(int identifier) {
        GroupChild retval;
        if ((retval = getBuiltInStyles().findStyleByIdentifierOrBuiltIn(identifier, false)) == null) {
            if ((retval = getBuiltIn2013Styles().findStyleByIdentifierOrBuiltIn(identifier, false)) == null) {
                retval = getBuiltIn2007Styles().findStyleByIdentifierOrBuiltIn(identifier, false);
            }

            if (retval == null) {
                retval = getBuiltIn2003Styles().findStyleByIdentifierOrBuiltIn(identifier, false);
            }
        }

        return retval;
    }

    private int getLoadFormat() {
        // An owner of node type 31 counts as load format 20; any other owner is cast to Document2.
        if (mOwner.getNodeType() == 31)
            return 20;
        else  // if Document - cast to Document
            return ((Document2) mOwner).getLoadFormatCode();
    }

    final boolean hasStyleIdentifier(int id) {
        return stylesByIdentifier.containsKey(id);
    }

    final GroupChild getStyleByIndexPair(int styleNameId, int styleId) {
        GroupChild result;

        // Each index is tried in turn, importing a built-in only when it is 14 or less; when
        // neither is found, it throws.
        if ((result = findStyleByIndex(styleNameId, styleNameId <= 14)) != null)
            return result;

        if ((result = findStyleByIndex(styleId, styleId <= 14)) != null)
            return result;

        throw new IllegalStateException("Cannot find a style with this istd.");
    }

    /**
     * Gets style based on style identifier.
     */
    final GroupChild getStyleByIdentifierOrThrow(int styleIdentifier) {
        GroupChild style;
        // Unlike getStyleByIdentifier, a miss throws instead of returning null, and 4094 still
        // throws.
        if ((style = getStyleByIdentifier(styleIdentifier)) != null)
            return style;
        else
            throw new IllegalStateException("Cannot find a style with this style identifier.");
    }

    final GroupChild importStyle(GroupChild srcStyle) {
        // Uses import mode 0, which reuses any style already here with the same identifier or
        // name.
        return importStyleWithContext(new ImportContext(srcStyle.getDocument(), getOwner(), 0), srcStyle);
    }

    final GroupChild importStyleWithContext(ImportContext context, GroupChild srcStyle) {
        try {
            if (srcStyle == null)
                throw new NullPointerException("Value cannot be null.\r\nParameter name: srcStyle");

            // A style already in this table is returned unchanged.
            if (srcStyle.getStyleSheet() == this)
                return srcStyle;

            // An unresolved base is imported first, so copyStyleAssociations can look it up in the
            // context's index map.
            if (srcStyle.getBaseStyleIndex() != 12287 && resolveBaseStyleIndex(srcStyle, context) == 12287) {
                importStyleWithContext(context, srcStyle.getBaseStyle());
            }

            // Already imported in this context: the recorded destination index is returned, which
            // stops cycles among base, next and linked styles.
            if (context.isMapped(srcStyle))
                return findStyleByIndex(context.getStyleIndexMap().get(srcStyle.getIndex()), false);

            GroupChild dstStyle;
            // Modes 0 and 2 may reuse existing styles, mode 1 always adds a copy, and any other
            // mode throws.
            switch (context.getImportMode()) {
                case 0:
                case 2:
                    dstStyle = resolveStyleImport(context, srcStyle);
                    break;

                case 1:
                    dstStyle = importNewStyle(context, srcStyle);
                    break;

                default:
                    throw new IllegalStateException("Unknown import format action.");
            }

            return dstStyle;
        } catch (Exception e) {
            // Every failure, including the null check above, reaches the caller wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    final GroupChild findExistingStyle(GroupChild srcStyle) {
        GroupChild dstStyle;
        // Built-in styles match by identifier first; everything falls back to name, aliases
        // included. Types are not compared.
        if (srcStyle.isBuiltIn() && (dstStyle = findStyleByIdentifierOrBuiltIn(srcStyle.getStyleIdentifier(), false)) != null)
            return dstStyle;

        return findStyleByNameOrBuiltIn(srcStyle.getName(), false);
    }

    /**
     * Finds a style of the same type by identifier, or else by name or alias.
     */
    private GroupChild findMatchingStyle(GroupChild srcStyle) {
        GroupChild overAllMatch;

        // An identifier match counts only when the types agree; otherwise name and alias matching
        // of the same type decides.
        if (srcStyle.isBuiltIn() && (overAllMatch = findStyleByIdentifierOrBuiltIn(srcStyle.getStyleIdentifier(), false)) != null && overAllMatch.getType() == srcStyle.getType())
            return overAllMatch;

        return findCompatibleStyle(srcStyle);
    }

    /**
     * Import a style to the style sheet, ensuring that a style with the same identifier or name
     * does not already exists.
     */
    private GroupChild importNewStyle(ImportContext context, GroupChild srcStyle) {
        GroupChild exist;
        // Fixed-index styles already present by identifier are returned, not duplicated.
        if (SchemeColorMap.isFixedIndexStyle(srcStyle)
                && (exist = findStyleByIdentifierOrBuiltIn(srcStyle.getStyleIdentifier(), false)) != null)
            return exist;

        GroupChild newStyle = srcStyle.deepClone();

        // Links are cleared here and set again in copyStyleAssociations from the context map, so
        // no source-table index survives in them.
        newStyle.setBaseStyleIndex(12287);
        newStyle.setNextStyleIndex(12287);
        newStyle.setLinkedStyleIndex(12287);

        if (context.isFontAdjustNeeded())
            FontClass.applyTo(context.getSourceDocument().getParagraphs(), newStyle.getCharacterProps());
        if (context.isOtherAdjustNeeded())
            LayoutProcessor.adjustStyle(newStyle, context.getDestinationDocument().getParagraphs());

        // Without a clash the source index is kept only if 14 or less. With a clash the copy gets
        // a unique name, a new index and identifier 4094, so it can sit beside the existing style.
        if (findExistingStyle(srcStyle) == null) {
            // Ensure the style has an allowable index
            if (srcStyle.getIndex() > 14)
                newStyle.setIndex(allocateStyleIndex());
        } else {
            newStyle.setNameInternal(makeUniqueName(srcStyle.getName()));
            newStyle.setIndex(allocateStyleIndex());
            newStyle.setStyleIdentifier(4094);
        }

        GroupChild result = copyStyleAssociations(srcStyle, context, newStyle);

        // Links are not copied when the source is a built-in set.
        if (!context.getSourceStyles().isBuiltInDocument())
            linkBaseStyle(srcStyle, result, context);

        return result;
    }

    /**
     * Imports a style, reusing an existing or an equivalent style where the import mode allows it.
     */
    private GroupChild resolveStyleImport(ImportContext context, GroupChild srcStyle) {
        GroupChild dstStyle;

        // Mode 0 returns the existing style at once; mode 2 builds a copy and then may drop it in
        // favor of an equivalent.
        if ((dstStyle = findExistingStyle(srcStyle)) != null) {
            if (context.getImportMode() == 0)
                return dstStyle;

            GroupChild newStyle = importNewStyle(context, srcStyle);

            // Create new style or use the equivalent existing style,
            if (context.getOptions().isForceCopy())
                return newStyle;

            GroupChild equivalentStyle;
            if ((equivalentStyle = findEquivalentStyle(newStyle)) == null)
                return newStyle;

            // The copy is removed and the source index, and its linked index, are mapped to the
            // equivalent, so later references resolve to it.
            newStyle.remove();
            context.getStyleIndexMap().set(srcStyle.getIndex(), equivalentStyle.getIndex());
            if (srcStyle.getLinkedStyleIndex() != 12287)
                context.getStyleIndexMap().set(srcStyle.getLinkedStyleIndex(), equivalentStyle.getLinkedStyleIndex());

            dstStyle = equivalentStyle;
        } else
            dstStyle = importNewStyle(context, srcStyle);

        return dstStyle;
    }

    /**
     * Copies style associations from the source style to the destination to ensure that
     * style associations refer to the destination style sheet.
     */
    private GroupChild copyStyleAssociations(GroupChild sourceStyle, ImportContext context, GroupChild destStyle) {
        // Registering and recording the mapping before following next and linked styles lets those
        // recursive imports find this style already mapped.
        registerStyle(destStyle);
        context.getStyleIndexMap().set(sourceStyle.getIndex(), destStyle.getIndex());

        if (sourceStyle.getBaseStyleIndex() != 12287) {
            int baseStyleIndex = resolveBaseStyleIndex(sourceStyle, context);
            StringUtil.format("The base style for '{0}' must be already imported.", destStyle.getName());

            destStyle.setBaseStyleIndex(baseStyleIndex);
        }

        // Types 1 and 4 get their font info index translated into the destination font table.
        if (sourceStyle.getType() == 4 || sourceStyle.getType() == 1) {
            copyStyleTableAttributes(context, sourceStyle, destStyle);
        }

        // Next and linked styles are imported recursively through the same context, and their
        // destination indexes are stored.
        if (sourceStyle.getNextStyleIndex() != 12287)
            destStyle.setNextStyleIndex(importStyleWithContext(context, sourceStyle.getNextStyle()).getIndex());

        if (sourceStyle.getLinkedStyleIndex() != 12287)
            destStyle.setLinkedStyleIndex(importStyleWithContext(context, sourceStyle.getLinkedStyle()).getIndex());

        return destStyle;
    }

    private static void copyStyleTableAttributes(ImportContext context, GroupChild src, GroupChild dst) {
        if (src.getType() != 1)
            src.getType();

        // A font info index of 0 means nothing to translate.
        if (src.getParagraphProps().getFontInfoIndex() == 0)
            return;

        int fontInfoIndex = src.getParagraphProps().getFontInfoIndex();
        int newFontInfo = context.getFontImporter().translate(context, fontInfoIndex);
        dst.getParagraphProps().setFontInfoIndex(newFontInfo);
        // A table style's table properties are linked back to its new index.
        if (dst.getType() == 4)
            dst.getTableProperties().getStyleLink().setStyleIndex(dst.getIndex());
    }

    final void addDefaultStyles() {
        // Ensures identifiers 0 and 65, in that order, each sit at its fixed index.
        ensureBuiltInStyle(0, "Normal");
        ensureBuiltInStyle(65, "Default Paragraph Font");
    }

    final void finishAllStyles() {
        // Works on a copied list, and every style is validated before any circular base chain is
        // cleared, so the checks see the chains as loaded.
        ArrayList<GroupChild> styles = new ArrayList<GroupChild>();
        for (GroupChild s : this) {
            ListUtil.add(styles, s);
        }

        for (GroupChild style : styles) {
            style.validateBasedOn();
        }

        for (GroupChild style : styles) {
            style.clearCircularBasedOn();
        }
    }

    final void removeLegacyProperties() {
        // Removes keys 380, 340 and 390 from each style's character properties; the same keys
        // count as non-direct in isSpecialPropertyId.
        for (GroupChild style : this) {
            AttributeMap attrs = style.getCharacterProps();
            attrs.remove(380);
            attrs.remove(340);
            attrs.remove(390);
        }
    }

    final void mergeFromDocument(Document2 doc) {
        ImportContext context = new ImportContext(doc, getOwner(), 0);

        // True when the two font sheets match, in which case no font adjustment is applied below.
        boolean needSaveDefaultFont = FontClass.isSame(mOwner.getParagraphs(), doc.getParagraphs());

        for (GroupChild dstStyle : getOwner().getStyles()) {
            GroupChild srcStyle;
            // Matches each style here against the other document by identifier or name. Styles
            // without a match are left unchanged.
            if ((srcStyle = doc.getStyles().findExistingStyle(dstStyle)) != null) {
                // Identifier 0 starts from the other document's two default maps and then merges
                // that style's own values in.
                if (dstStyle.getStyleIdentifier() == 0) {
                    dstStyle.setCharacterProps((AttributeMap) doc.getStyles().paragraphDefaults.deepClone());
                    dstStyle.setParagraphProps((PageBreakBox) doc.getStyles().characterDefaults.deepClone());

                    srcStyle.getCharacterProps().mergeInto(dstStyle.getCharacterProps());
                    srcStyle.getParagraphProps().mergeInto(dstStyle.getParagraphProps());
                } else {
                    // Other styles take deep copies of the source maps; the font info index is
                    // translated into this document's font table.
                    dstStyle.setCharacterProps((AttributeMap) srcStyle.getCharacterProps().deepClone());
                    dstStyle.setParagraphProps((PageBreakBox) srcStyle.getParagraphProps().deepClone());

                    if (dstStyle.getParagraphProps().getFontInfoIndex() != 0)
                        dstStyle.getParagraphProps().setFontInfoIndex(
                                context.getFontImporter().translate(context, srcStyle.getParagraphProps().getFontInfoIndex()));

                    HyperlinkTarget hyperDst = ArchiveUtil.asType(dstStyle, HyperlinkTarget.class);
                    HyperlinkTarget hyperSrc = ArchiveUtil.asType(srcStyle, HyperlinkTarget.class);

                    // When both are list styles, list format properties are copied and level
                    // overrides replaced with the source's.
                    if (hyperDst != null && hyperSrc != null) {
                        hyperDst.setListFormatProps((CellStyle) hyperSrc.getOwnListFormatProps().deepClone());
                        hyperDst.clearLevelOverrides();
                        for (PageRun pageRun : hyperSrc.getLevelOverrides().toList())
                            hyperDst.addLevelOverride(pageRun.getValue());
                    }
                }

                if (!needSaveDefaultFont)
                    FontClass.applyTo(doc.getParagraphs(), dstStyle.getCharacterProps());
            }
        }
    }

    final int importStyleIndex(GroupChild srcStyle, ImportContext context) {
        int loc;
        // Returns the recorded destination index when this source style was already handled in
        // this context.
        if (!Comparison.isUnset(loc = context.getStyleIndexMap().get(srcStyle.getIndex())))
            return loc;

        GroupChild dstStyle;
        // A null result means a type clash with no fix; 12287 is returned, and the same value is
        // already recorded.
        if ((dstStyle = copyStyleToDocument(srcStyle, context)) == null)
            return 12287;

        // Links are cleared and then rebuilt recursively, and copyStyleToDocument has already
        // recorded the mapping, so cycles end at the lookup above.
        dstStyle.setBaseStyleIndex(12287);
        dstStyle.setNextStyleIndex(12287);
        dstStyle.setLinkedStyleIndex(12287);

        if (srcStyle.getBaseStyleIndex() != 12287)
            dstStyle.setBaseStyleIndex(importStyleIndex(srcStyle.getBaseStyle(), context));
        if (srcStyle.getLinkedStyleIndex() != 12287)
            dstStyle.setLinkedStyleIndex(importStyleIndex(srcStyle.getLinkedStyle(), context));
        if (srcStyle.getNextStyleIndex() != 12287)
            dstStyle.setNextStyleIndex(importStyleIndex(srcStyle.getNextStyle(), context));

        int fontInfoIndex;
        // Types 1 and 4 get their font info imported into the owner's font table and stored under
        // key 1120.
        if (srcStyle.getType() == 4 || srcStyle.getType() == 1)
            if ((fontInfoIndex = srcStyle.getParagraphProps().getFontInfoIndex()) != 0) {
                int fontInfo = getOwner().getFontTable().importFontInfo(fontInfoIndex, context);
                dstStyle.getParagraphProps().set(1120, fontInfo);
            }

        return dstStyle.getIndex();
    }

    /**
     * Make sure that the built in styles are in the correct location. In some cases
     * the user style will take up the built in style index or vice versa.
     */
    private void ensureBuiltInStyle(int styleIdentifier, String styleName) {
        // Make sure that we do not already have a style with the same name.
        GroupChild style;
        // A style holding this name under another identifier is renamed with a suffix first, e.g.
        // "Normal" becoming "Normal_0".
        if ((style = findStyleByNameOrBuiltIn(styleName, false)) != null) {
            // There is a style in the document that conflicts with a built in style.
            // If the identifier is different, then rename the style that is conflicting.
            if (style.getStyleIdentifier() != styleIdentifier)
                style.rename(makeUniqueName(styleName), true);
        }

        // Make sure the style at the style index is the correct style.
        if ((style = findStyleByIndex(SchemeColorMap.getIndexForIdentifier(styleIdentifier), true)).getStyleIdentifier() != styleIdentifier) {
            // There is a different style in the document which conflicts
            // with this index (that this style should be stored at).
            // Move that style to free index.
            style.moveToIndex(allocateStyleIndex(), true);

            // Reload the style from default styles.
            findStyleByIdentifierOrBuiltIn(styleIdentifier, true);
        }
    }

    /**
     * Removes the attribute under the key if its value is zero.
     */
    private static void removeZeroProperty(AttributeMap map, int key) {
        int value;
        // Only a value equal to 0 is removed; other values and missing keys are left.
        if (map.containsKey(key) && (value = (Integer) map.get(key)) == 0)
            map.remove(key);
    }

    /**
     * Finds an equivalent style in the current document.
     */
    private GroupChild findEquivalentStyle(GroupChild newStyle) {
        for (GroupChild oldStyle : this) {
            // Skips the style itself and returns the first equivalent in iteration order.
            if (!ArchiveUtil.isSame(oldStyle, newStyle) && newStyle.isEquivalent(oldStyle))
                return oldStyle;
        }

        return null;
    }

    /**
     * Links the style with the matching base style of this document and copies its type specific properties.
     */
    private void linkBaseStyle(GroupChild sourceStyle, GroupChild destStyle, ImportContext context) {
        // Fixed-index styles keep their links as imported.
        if (SchemeColorMap.isFixedIndexStyle(destStyle))
            return;

        GroupChild baseStyle;
        // The base becomes the matching style here or, failing that, the default base for the
        // style's type.
        if ((baseStyle = sourceStyle.getBaseStyle()) != null) {
            GroupChild existingBaseStyle = findExistingStyle(baseStyle);
            destStyle.setBaseStyleIndex(existingBaseStyle != null
                    ? existingBaseStyle.getIndex()
                    : getDefaultStyleIndexForType(destStyle.getType()));
        }

        copyStyleLinks(sourceStyle, destStyle, context);
    }

    private int resolveBaseStyleIndex(GroupChild srcStyle, ImportContext context) {
        srcStyle.getBaseStyleIndex();
        GroupChild baseStyle = srcStyle.getBaseStyle();
        int result;
        // Integer.MIN_VALUE means the base is not mapped yet. It is then looked up by identifier
        // when fixed-index, otherwise by identifier or name, and in mode 2 also by equivalence.
        if ((result = context.getStyleIndexMap().get(baseStyle.getIndex())) == Integer.MIN_VALUE) {
            GroupChild dstStyle;
            if (SchemeColorMap.isFixedIndexStyle(baseStyle))
                dstStyle = findStyleByIdentifierOrBuiltIn(baseStyle.getStyleIdentifier(), false);
            else if ((dstStyle = findExistingStyle(baseStyle)) == null && context.getImportMode() == 2)
                dstStyle = findEquivalentStyle(baseStyle);

            if (dstStyle != null)
                result = dstStyle.getIndex();
        }

        // Any unresolved result becomes 12287, which importStyleWithContext reads as "import the
        // base first".
        if (Comparison.isUnset(result))
            return 12287;
        else
            return result;
    }

    /**
     * Copy all the styles within the specified document to the current document.
     */
    private void copyAllStyles(ResourceEntry src, ImportContext context) {
        // Iterating the source yields each style once, skipping alias entries.
        for (GroupChild style : src)
            importStyleIndex(style, context);
    }

    /**
     * This method will copy the style from the external source document into this document.
     */
    private GroupChild copyStyleToDocument(GroupChild srcStyle, ImportContext context) {
        GroupChild dstStyle;
        GroupChild equivalentStyle = findExistingStyle(srcStyle);
        // An existing match of another type has its name and aliases moved, in the source table,
        // onto a matching source style, and the lookup is repeated. If no match exists, a warning
        // is issued, 12287 is recorded and null is returned.
        while (equivalentStyle != null && equivalentStyle.getType() != srcStyle.getType()) {
            // We found an existing style of a different type.
            // Try to find a similar style to it among the styles of the source style sheet.
            dstStyle = srcStyle.getStyleSheet().findMatchingStyle(equivalentStyle);
            if (dstStyle == null) {
                NodeHelper.warn(getOwner().getDocumentProperties(), 0,
                        "Cannot copy style {0} because it matches a style of a different type.",
                        new Object[]{srcStyle.getName()});
                context.getStyleIndexMap().set(srcStyle.getIndex(), 12287);
                return null;
            }

            replaceStyleEntry(equivalentStyle, dstStyle);
            equivalentStyle = findExistingStyle(srcStyle);
        }

        // A same-type match is overwritten in place; otherwise a deep copy is registered, taking a
        // new index only when its own is taken.
        if (equivalentStyle != null) {
            copyStyleContent(srcStyle, equivalentStyle);
            dstStyle = equivalentStyle;
        } else {
            dstStyle = srcStyle.deepClone();
            if (stylesByIndex.containsKey(dstStyle.getIndex()))
                dstStyle.setIndex(allocateStyleIndex());

            registerStyle(dstStyle);
        }

        // Recorded for both branches, so importStyleIndex's memo lookup covers reused and copied
        // styles alike.
        context.getStyleIndexMap().set(srcStyle.getIndex(), dstStyle.getIndex());
        return dstStyle;
    }

    /**
     * Copies the content of the source style into the destination style.
     */
    private static void copyStyleContent(GroupChild srcStyle, GroupChild dstStyle) {
        srcStyle.getType();
        dstStyle.getType();
        dstStyle.getOriginalBaseIndex();

        // Names move first, so the destination is found under the source's name and aliases.
        replaceStyleEntry(srcStyle, dstStyle);

        // Copy all style properties.
        dstStyle.copyStyleBaseFrom(srcStyle);
        dstStyle.setCharacterProps((AttributeMap) srcStyle.getCharacterProps().deepClone());
        // Type 2 styles take only character properties; type 3 also copies list properties.
        if (dstStyle.getType() == 2)
            return;

        dstStyle.setParagraphProps((PageBreakBox) srcStyle.getParagraphProps().deepClone());

        if (dstStyle.getType() == 3)
            HyperlinkTarget.copyListProperties((HyperlinkTarget) srcStyle, (HyperlinkTarget) dstStyle);
    }

    /**
     * Registers the destination style under the name and aliases of the source style.
     */
    private static void replaceStyleEntry(GroupChild srcStyle, GroupChild dstStyle) {
        ResourceEntry sheet = dstStyle.getStyleSheet();
        // All of the destination's current names are dropped before the source's name and aliases
        // are pointed at it.
        sheet.removeFromNameIndex(dstStyle);

        // Add the new name
        sheet.stylesByName.set(srcStyle.getName(), dstStyle);

        // Add all aliases
        for (String alias : srcStyle.getAliases())
            sheet.stylesByName.set(alias, dstStyle);

        // The alias cache is updated only if already built, using the source table's cache, which
        // is rebuilt if needed.
        if (sheet.aliasesByStyle != null) {
            if (srcStyle.getStyleSheet().aliasesByStyle == null)
                srcStyle.getStyleSheet().rebuildAliasMap();
            if (srcStyle.getStyleSheet().aliasesByStyle.containsKey(srcStyle)) {
                sheet.aliasesByStyle.put(dstStyle, srcStyle.getStyleSheet().aliasesByStyle.get(srcStyle));
            } else {
                ArchiveUtil.removeKey(sheet.aliasesByStyle, dstStyle);
            }
        }
    }

    /**
     * Return a style of the same type by matching the name or aliases.
     */
    private GroupChild findCompatibleStyle(GroupChild srcStyle) {
        // Scans every name entry, aliases included, and returns the first one equal to the source
        // name or one of its aliases whose style has the same type.
        for (int i = 0; i < stylesByName.getCount(); i++) {
            String name;
            GroupChild result;
            if ((StringUtil.areEqual(name = stylesByName.getKeyAt(i), srcStyle.getName())
                    || ArrayUtil.contains(srcStyle.getAliases(), name))// name or one of the source style's aliases
                    && (result = stylesByName.getValueAt(i)).getType() == srcStyle.getType())
                return result;
        }

        return null;
    }

    /**
     * Removes zero-valued attributes 190 and 350 from the style with identifier 153 and from its linked style.
     */
    private void cleanLegacyProperties() {
        GroupChild style;
        // Only the style with identifier 153 and its linked style are cleaned; none is imported if
        // missing.
        if ((style = findStyleByIdentifierOrBuiltIn(153, false)) == null)
            return;

        removeZeroProperty(style.getCharacterProps(), 190);
        removeZeroProperty(style.getCharacterProps(), 350);

        GroupChild linkedStyle;
        if ((linkedStyle = findStyleByIndex(style.getLinkedStyleIndex(), false)) == null)
            return;

        removeZeroProperty(linkedStyle.getCharacterProps(), 190);
        removeZeroProperty(linkedStyle.getCharacterProps(), 350);
    }

    protected Object memberwiseClone() {
        try {
            // Object.clone gives a shallow copy, and a CloneNotSupportedException becomes an
            // IllegalStateException; cloneForDocument then replaces the shared fields.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The document this table belongs to; cloneForDocument swaps it on the copy.
     */
    private DocumentModel mOwner;
    private AttributeMap paragraphDefaults = new AttributeMap();
    private PageBreakBox characterDefaults = new PageBreakBox();
    /**
     * Keyed by style index; getStyleByIndex reads it by position.
     */
    private IntegerList<GroupChild> stylesByIndex = new IntegerList<GroupChild>();
    /**
     * Holds each style's own name plus its alias names, so one style can appear under several
     * keys.
     */
    private NamedList<GroupChild> stylesByName = new NamedList<GroupChild>();
    /**
     * Holds built-in styles only, keyed by identifier.
     */
    private IntegerList<GroupChild> stylesByIdentifier = new IntegerList<GroupChild>();
    private LatentStyles latentStyles = new LatentStyles();

    /**
     * Shared by all instances and loaded once per process; the matching locks guard only the first
     * load.
     */
    private static volatile Document2 builtIn2003Styles;
    private static Object lock2003 = new Object();
    private static volatile Document2 builtIn2007Styles;
    private static Object lock2007 = new Object();
    private static volatile Document2 builtIn2013Styles;
    private static Object lock2013 = new Object();

    /**
     * Both caches are cleared on the copy in cloneForDocument.
     */
    private TextFont cachedStyleSet;
    private ParagraphFormat5 cachedNameSet;
    /**
     * Maps each style to its joined alias names; null means it is rebuilt on next read.
     */
    private HashMap<GroupChild, String> aliasesByStyle;

}
