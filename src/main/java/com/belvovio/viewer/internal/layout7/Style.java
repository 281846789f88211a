/*
 * Models one entry of a style sheet: its identity (index, id, name), its links to other entries by
 * index (based-on, next, linked), a set of boolean flags, and its own paragraph and character
 * attribute maps. An effective value is found by walking the based-on chain: applyParagraphProps
 * and applyCharacterProps recurse to the root base, lay down defaults there, then overlay each
 * style's own attributes on the way back. Indexes are turned into styles only through the owning
 * StyleCollection2, so most lookups need setStyleSheet to have been called first. The validate
 * pass repairs or reports bad references and out-of-range values. Equivalence checks compare
 * flags, attributes and linked styles, with a list of visited pairs that stops cycles.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ObjectPair;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.crypto.internal.SplitOptions;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class Style implements AttributeSource, IndexedStore, Cloneable
{
    boolean marked;
    boolean visited;
    boolean processed;
    // Attribute keys that are ignored when comparing styles.
    static int[] compareExcludedIds = new int[] { 30, 40, 50, 1000, 1120, 1580, 1610, 1620, 1630, 1640, 4005, 4400 };
    /**
     * 12287 is the "no style" value throughout this class: getBasedOn, getLinkedStyle and
     * getNextStyle return null when their index holds it.
     */
    private int styleIndex = 12287;
    private int styleId = 12287;
    private int type;
    private int basedOnIndex = 12287;
    private int nextIndex = 12287;
    private boolean quickFormat;
    private boolean autoRedefine;
    private boolean locked;
    private boolean personal;
    private boolean personalCompose;
    private boolean semiHidden;
    private int priority;
    private boolean personalReply;
    private boolean unhideWhenUsed;
    private boolean hidden;
    private boolean primary;
    private int linkedIndex = 12287;
    private int auxIndex;
    private String name;

    /**
     * Own paragraph attributes only; inherited values come from the based-on chain or the
     * style-sheet defaults.
     */
    private PageBreakBox paragraphProps = new PageBreakBox();

    private AttributeMap characterProps = new AttributeMap();
    private StyleCollection2 styleSheet;
    private TextFont listFormat;
    private ParagraphFormat5 textFormat;
    private ParagraphListFormat lazyCache;
    /**
     * Shared by every instance and used as the base layer only when flag bit 1 is clear in
     * applyCharacterProps and applyParagraphProps.
     */
    private static AttributeMap defaultCharacterProps = new AttributeMap();
    private static PageBreakBox defaultParagraphProps = new PageBreakBox();

    protected Style(int type)
    {
        this.type = type;
    }

    /**
     * Types 1, 2 and 4 share this class, while type 3 always yields a FormatSet; the type stays
     * fixed for the object's life because no setter exists.
     */
    static Style createByType(int type)
    {
        switch (type)
        {
            case 1:
            case 2:
            case 4:
                return new Style(type);
            case 3:
                return new FormatSet();
        }
        throw new IllegalStateException("Unknown style type.");
    }

    static Style createStyle(int type, int styleIndex, int styleId, String name)
    {
        Style style = Style.createByType(type);
        style.styleIndex = styleIndex;
        style.styleId = styleId;
        style.name = name;
        // A new style names itself as its next style until setNextIndex changes it.
        style.nextIndex = styleIndex;
        return style;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Joins the name and the alias text with a comma, so name "Body" with alias "B,Text" gives
     * "Body,B,Text"; with no alias text only the name is returned.
     */
    final String getNameWithAlias()
    {
        String alias = getStyleSheet().getNameWithAliases(this, false);
        if (!StringUtils.hasText(alias))
        {
            return getName();
        }
        return StringUtil.format("{0},{1}", getName(), alias);
    }

    final String[] getAliases()
    {
        String alias = getStyleSheet().getNameWithAliases(this, false);
        // Empty pieces are dropped, so alias text ",a,,b" yields ["a", "b"].
        return StringUtil.split(alias, new char[] { ',' }, SplitOptions.REMOVE_EMPTY_ENTRIES);
    }

    /**
     * With updateReferences set, the style sheet is told before the field changes, so it still
     * sees the old name; that path needs a non-null styleSheet.
     */
    final void setName(String value, boolean updateReferences)
    {
        if (updateReferences)
        {
            styleSheet.renameStyle(this, name, value);
        }
        name = value;
    }

    final void rename(String newName)
    {
        this.setName(newName, false);
    }

    public int getStyleId()
    {
        return styleId;
    }

    public String[] getAliasArray()
    {
        return getAliases();
    }

    /**
     * Style ids 1 through 9 count as headings; syncOutlineLevel relies on this range to derive
     * outline levels 0 through 8.
     */
    public boolean isHeading()
    {
        if (getStyleId() > 0 && getStyleId() <= 9)
            return true;
        else
            return false;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Returns null while the style is detached, for example right after cloneDetached.
     */
    public DocumentModel getDocument()
    {
        if (styleSheet != null)
            return styleSheet.getOwner();
        else
            return null;
    }

    public String getBaseStyleName()
    {
        Style style = getBasedOn();
        if (style != null)
            return style.getName();
        else
            return "";
    }

    /**
     * 4094 is the id treated as "none"; checkIndexCompatible skips the index test when either side
     * has it.
     */
    public boolean hasStyleId()
    {
        if (styleId != 4094)
            return true;
        else
            return false;
    }

    /**
     * Created lazily on first call and cached until clearCaches; type 4 styles never get one.
     */
    public TextFont getListFormat()
    {
        if (type == 4)
            return null;

        if (listFormat == null)
            listFormat = new TextFont(this, styleSheet.getOwner());

        return listFormat;
    }

    /**
     * Null for types 2 and 4; otherwise built once and cached like the list format.
     */
    public ParagraphFormat5 getParagraphFormat()
    {
        if (type == 2 || type == 4)
            return null;

        if (textFormat == null)
            textFormat = new ParagraphFormat5(this, getStyleSheet());

        return textFormat;
    }

    /**
     * Only type 4 styles answer, and only when attached to a document; the list is found by the
     * index stored in the paragraph attributes.
     */
    public ListLevel3 getTableProperties()
    {
        if (type != 4)
            return null;

        if (getDocument() != null)
            return getDocument().getFontTable().getListByStyleIndex(paragraphProps.getStyleIndex());
        else
            return null;
    }

    public boolean isSemiHidden()
    {
        return semiHidden;
    }

    public void setSemiHidden(boolean value)
    {
        semiHidden = value;
    }

    public boolean isQFormat()
    {
        return quickFormat;
    }

    public void setQFormat(boolean value)
    {
        quickFormat = value;
    }

    final int getStyleIndex()
    {
        return styleIndex;
    }

    /**
     * Style index 10 is never treated as based on anything, whatever basedOnIndex holds.
     */
    final int getEffectiveBasedOnIndex()
    {
        Style doc = this;

        if (styleIndex == 10)
        {
            return 12287;
        }
        else
        {
            return basedOnIndex;
        }
    }

    final void setBasedOnIndex(int value)
    {
        basedOnIndex = value;
        // Clears the based-on or linked index if it now points back at this style's own index.
        clearSelfReferences();
    }

    final int getNextIndex()
    {
        return nextIndex;
    }

    final void setNextIndex(int value)
    {
        nextIndex = value;
    }

    final int getLinkedIndex()
    {
        return linkedIndex;
    }

    final void setLinkedIndex(int value)
    {
        linkedIndex = value;
        clearSelfReferences();
    }

    final int getAuxIndex()
    {
        return auxIndex;
    }

    final void setAuxIndex(int value)
    {
        auxIndex = value;
    }

    final boolean isAutoRedefine()
    {
        return autoRedefine;
    }

    final void setAutoRedefine(boolean value)
    {
        autoRedefine = value;
    }

    final boolean isLocked()
    {
        return locked;
    }

    final void setLocked(boolean value)
    {
        locked = value;
    }

    final boolean isPersonal()
    {
        return personal;
    }

    final void setPersonal(boolean value)
    {
        personal = value;
    }

    final boolean isPersonalCompose()
    {
        return personalCompose;
    }

    final void setPersonalCompose(boolean value)
    {
        personalCompose = value;
    }

    final int getPriority()
    {
        return priority;
    }

    final void setPriority(int value)
    {
        priority = value;
    }

    final boolean isPersonalReply()
    {
        return personalReply;
    }

    final void setPersonalReply(boolean value)
    {
        personalReply = value;
    }

    final boolean isUnhideWhenUsed()
    {
        return unhideWhenUsed;
    }

    final void setUnhideWhenUsed(boolean value)
    {
        unhideWhenUsed = value;
    }

    final boolean isHidden()
    {
        return hidden;
    }

    final void setHidden(boolean value)
    {
        hidden = value;
    }

    final boolean isPrimary()
    {
        return primary;
    }

    final void setPrimary(boolean value)
    {
        primary = value;
    }

    /**
     * A type 1 style with no effective base is the top of its chain.
     */
    final boolean isRootParagraphStyle()
    {
        if (getType() == 1 && getEffectiveBasedOnIndex() == 12287)
            return true;
        return false;
    }

    public StyleCollection2 getStyleSheet()
    {
        return styleSheet;
    }

    public void remove()
    {
        getStyleSheet().removeStyle(getName());
    }

    final PageBreakBox getParagraphProps()
    {
        return paragraphProps;
    }

    final void setParagraphProps(PageBreakBox value)
    {
        paragraphProps = value;
    }

    final AttributeMap getCharacterProps()
    {
        return characterProps;
    }

    final void setCharacterProps(AttributeMap value)
    {
        characterProps = value;
    }

    /**
     * True if either attribute map carries reset marks; checkFormatFlags compares this result
     * between styles.
     */
    final boolean hasResetProps()
    {
        Style doc = this;
        if (characterProps.hasResetMarks()) return true;
        Style doc1 = this;
        return paragraphProps.hasResetMarks();
    }

    final boolean hasDeletableProps()
    {
        Style doc = this;
        if (characterProps.hasDeletableMarks()) return true;
        Style doc1 = this;
        return paragraphProps.hasDeletableMarks();
    }

    Style cloneDetached()
    {
        // A shallow copy: every field, including the attribute maps and caches, starts out shared
        // with this style.
        Style clone = (Style) memberwiseClone();

        Style doc = clone;
        PageBreakBox doc1 = paragraphProps;
        // The two attribute maps are deep-cloned so edits on the copy do not reach this style.
        doc.paragraphProps = (PageBreakBox) doc1.deepClone();

        Style doc2 = clone;
        AttributeMap doc3 = characterProps;
        doc2.characterProps = (AttributeMap) doc3.deepClone();

        Style doc4 = clone;
        // The copy belongs to no style sheet, so index lookups on it return nothing until
        // setStyleSheet is called.
        doc4.styleSheet = null;

        Style doc5 = clone;
        // Cached format objects were built around this style, not the copy, so they are dropped
        // and rebuilt on demand.
        doc5.clearCaches();

        return clone;
    }

    /**
     * Must run whenever the objects the caches were built from change, since the getters rebuild
     * only when a field is null.
     */
    final void clearCaches()
    {
        listFormat = null;
        textFormat = null;
        lazyCache = null;
    }

    public boolean isEquivalentTo(Style style)
    {
        return checkEquivalence(style, new NodeArrayList<ObjectPair>());
    }

    /**
     * Compares this style with another, following based-on, linked and next styles recursively,
     * and shares comparedPairs across the whole walk.
     */
    final boolean checkEquivalence(Style other, NodeArrayList<ObjectPair> comparedPairs)
    {
        if (other == null)
        {
            return false;
        }

        if (ArchiveUtil.referenceEquals(this, other))
        {
            return true;
        }

        ObjectPair currentPair = new ObjectPair(this, other);
        // A pair already under comparison is taken as equal, which ends recursion when styles
        // point at each other in a loop.
        if (comparedPairs.contains(currentPair))
        {
            return true;
        }

        if (!checkEquivalenceFields(other, comparedPairs))
        {
            return false;
        }

        // Related styles are compared only after this style's own fields match, so mismatches fail
        // before any recursion.
        if (!checkEquivalenceOf(getBasedOn(), other.getBasedOn(), comparedPairs))
        {
            return false;
        }

        if (!checkEquivalenceOf(getLinkedStyle(), other.getLinkedStyle(), comparedPairs))
        {
            return false;
        }

        if (!checkEquivalenceOf(getNextStyle(), other.getNextStyle(), comparedPairs))
        {
            return false;
        }

        return true;
    }

    /**
     * Two nulls are equal, one null is not, otherwise the comparison is delegated with the same
     * visited list.
     */
    static boolean checkEquivalenceOf(Style self, Style other, NodeArrayList<ObjectPair> comparedPairs)
    {
        if (ArchiveUtil.isOnlyOneNull(self, other))
        {
            return false;
        }

        if (ArchiveUtil.areBothNull(self, other))
        {
            return true;
        }

        return self.checkEquivalence(other, comparedPairs);
    }

    final void setStyleSheet(StyleCollection2 value)
    {
        styleSheet = value;
    }

    final void setStyleIndex(int value)
    {
        setStyleIndexTracked(value, false);
    }

    /**
     * With updateRefs set, the style sheet is told first, while styleIndex still holds the old
     * value.
     */
    final void setStyleIndexTracked(int value, boolean updateRefs)
    {
        if (updateRefs)
        {
            styleSheet.moveStyleIndex(this, styleIndex, value);
        }

        styleIndex = value;
        // The new index may equal the based-on or linked index, which would make the style refer
        // to itself.
        clearSelfReferences();

        // Keeps the style index stored inside the attribute map in step: types 1 and 4 store it in
        // the paragraph map, type 2 in the character map, type 3 in neither.
        switch (type)
        {
            case 1:
            case 4:
                paragraphProps.setStyleIndex(value);
                break;
            case 2:
                characterProps.setStyleIndex(value);
                break;
        }
    }

    final void setStyleId(int value)
    {
        setStyleIdTracked(value, false);
    }

    /**
     * With updateRefs set, the style sheet re-keys this style from its old id to the new one
     * before the field changes.
     */
    final void setStyleIdTracked(int value, boolean updateRefs)
    {
        if (updateRefs)
        {
            styleSheet.reindexIdentifier(this, getStyleId(), value);
        }
        styleId = value;
    }

    final Style getBasedOn()
    {
        // Self-references are cleared before reading, so a style whose based-on index equals its
        // own index returns null rather than itself.
        clearSelfReferences();

        Style doc = this;
        if (styleIndex == 10)
            return null;

        if (basedOnIndex != 12287)
            return styleSheet.getStyleByIndexPair(basedOnIndex, 12287);

        return null;
    }

    final Style getNextStyle()
    {
        // Unlike the based-on and linked lookups, the second argument here is this style's own
        // index rather than 12287.
        if (nextIndex != 12287)
            return styleSheet.getStyleByIndexPair(nextIndex, styleIndex);

        return null;
    }

    final Style getLinkedStyle()
    {
        clearSelfReferences();

        if (linkedIndex != 12287)
            return styleSheet.getStyleByIndexPair(linkedIndex, 12287);

        return null;
    }

    boolean hasProperties()
    {
        if (paragraphProps.getCount() > 0)
            return true;
        if (characterProps.getCount() > 0)
            return true;
        return false;
    }

    /**
     * Keeps the rule that a style is never its own base or linked style; the next index is left as
     * is, since a style may be its own next.
     */
    private void clearSelfReferences()
    {
        if (basedOnIndex == styleIndex)
        {
            basedOnIndex = 12287;
        }
        if (linkedIndex == styleIndex)
        {
            linkedIndex = 12287;
        }
    }

    final void validateBasedOn()
    {
        // Indexes below 14 are passed to the style sheet lookup as the built-in case.
        boolean isBuiltin = basedOnIndex < 14;
        if (basedOnIndex != 12287 && styleSheet.findStyleByIndex(basedOnIndex, isBuiltin) == null)
        {
            basedOnIndex = 12287;
        }
    }

    /**
     * Drops the base when the chain reaches a style of another type or loops back to this style's
     * index.
     */
    final void clearCircularBasedOn()
    {
        if (checkBaseChain(getBasedOn(), false) == false)
            basedOnIndex = 12287;
    }

    /**
     * Walks up from targetStyle; with reportError the first problem throws IllegalStateException,
     * otherwise it yields false, and a chain that ends in null yields true.
     */
    private boolean checkBaseChain(Style targetStyle, boolean reportError)
    {
        while (targetStyle != null)
        {
            if (targetStyle.type != type)
            {
                if (reportError)
                    throw new IllegalStateException("Cannot base a style on a style of different type.");
                else
                    return false;
            }
            if (targetStyle.styleIndex == styleIndex)
            {
                if (reportError)
                    throw new IllegalStateException("This operation will create a circular reference between styles.");
                else
                    return false;
            }
            targetStyle = targetStyle.getBasedOn();
        }
        return true;
    }

    /**
     * Builds effective paragraph attributes into current, base first: the root of the chain lays
     * down defaults and each style overlays its own values, so a derived style wins over its base.
     */
    final void applyParagraphProps(PageBreakBox current, int flags)
    {
        PageBreakBox paraPropsToApply;
        Style baseStyle = getBasedOn();
        // A type 3 set with no attributes of its own breaks the chain here and starts again from
        // defaults instead of inheriting.
        if (baseStyle != null && isInheritingTableProps())
        {
            // Bit 0x80 is cleared for ancestors, so they always copy list keys and extras even
            // when the caller asked to skip them here.
            baseStyle.applyParagraphProps(current, flags & ~0x80);
        }
        else
        {
            applyParaDefaults(current, flags);
        }

        // getAttrsForApply picks which of this style's attributes take part for the given flags.
        paraPropsToApply = paragraphProps.getAttrsForApply(flags);

        if ((flags & 0x80) == 0)
        {
            // Keys 1120 and 1110 are set or removed as a pair, so a style can clear a list it
            // inherited from its base.
            Object listKey = paraPropsToApply.getDirectAttr(1120);
            Object indexKey = paraPropsToApply.getDirectAttr(1110);

            current.setOrRemove(1120, listKey);
            current.setOrRemove(1110, indexKey);

            // The document's list table expands those keys into further attributes; this needs an
            // attached style.
            if (listKey != null || indexKey != null)
                getDocument().getFontTable().applyListAttrs(current, current);

            paraPropsToApply.applyExtrasTo(current);
        }

        paraPropsToApply.applyTo(current);

        // Bit 2 also reaches every ancestor, so normalize runs once at each level of the chain.
        if ((flags & 2) != 0)
            current.normalize();
    }

    /**
     * Starts from an empty map, so the result holds exactly what the chain and defaults supply.
     */
    final PageBreakBox buildParagraphProps(int flags)
    {
        PageBreakBox result = new PageBreakBox();
        applyParagraphProps(result, flags);
        return result;
    }

    /**
     * Mirrors applyParagraphProps for character attributes, with the same base-first recursion and
     * 0x80 handling.
     */
    final void applyCharacterProps(AttributeMap current, int flags)
    {
        AttributeMap attrsToApply;
        Style baseStyle = getBasedOn();
        if (baseStyle != null && isInheritingTableProps())
        {
            baseStyle.applyCharacterProps(current, flags & ~0x80);
        }
        else
        {
            applyCharDefaults(current, flags);
        }
        // A style with id 65 adds only key 50 on top of what it inherited and skips all further
        // steps, including extras.
        if (getStyleId() == 65)
        {
            characterProps.copyAttrTo(current, 50);
            return;
        }

        attrsToApply = characterProps.getAttrsForApply(flags);

        // Key 400 is removed from a cloned copy so the map returned by getAttrsForApply is left as
        // it was.
        if (attrsToApply.containsKey(400))
        {
            attrsToApply = (AttributeMap) attrsToApply.deepClone();
            attrsToApply.remove(400);
        }

        attrsToApply.applyTo(current);

        // This trimmed copy feeds only applyExtrasTo below; the main values above have already
        // been applied untrimmed.
        if (styleId == 0 && (flags & 2) != 0)
        {
            attrsToApply = (AttributeMap) attrsToApply.deepClone();

            if (attrsToApply.getFontKind() == 24 && current.getFontKind() != 20)
                attrsToApply.remove(190);
            if (attrsToApply.getComplexFontKind() == 24 && current.getComplexFontKind() != 20)
                attrsToApply.remove(350);
        }

        if ((flags & 0x80) == 0)
            attrsToApply.applyExtrasTo(current);
    }

    final AttributeMap buildCharacterProps(int flags)
    {
        AttributeMap result = new AttributeMap();
        applyCharacterProps(result, flags);
        return result;
    }

    /**
     * Reads a character attribute from this style, or falls back to the chain; style id 65 always
     * falls back, ignoring its own map.
     */
    final Object getCharacterProperty(int key, boolean inherit)
    {
        Object value;

        if (styleId == 65 || (value = characterProps.getDirectAttr(key)) == null)
            return getProperty(key, inherit);

        // Indirect values are resolved against this style and key before being returned.
        if (value instanceof IndirectValue)
            return ((IndirectValue) value).resolve(this, key);
        else
            return value;
    }

    /**
     * The order matters: syncOutlineLevel sets heading levels before validateOutlineLevel checks
     * the range.
     */
    final void validate(ShapeVisitor visitor)
    {
        validateParagraphIstd(visitor);
        validateBasedOnRef(visitor);
        clearLegacyProp();
        clearLegacyFlags();
        validateReservedIndices(visitor);
        resetSpecialStyleProps();
        syncOutlineLevel();
        validateOutlineLevel(visitor);
    }

    /**
     * Stores only values that differ from what would be inherited: if a key already resolves to
     * the same value through the chain, the direct entry is removed instead.
     */
    final void mergeProperties(PageBreakBox paraAttrs, AttributeMap characterAttrs)
    {
        int key;
        Object value;
        if (paraAttrs != null)
        {
            for (int i = 0; i < paraAttrs.getCount(); i++)
            {
                key = paraAttrs.getKeyAt(i);
                value = paraAttrs.getValueAt(i);

                // Example: incoming 1280 = 2 while the base already yields 2, so key 1280 is
                // removed here rather than stored twice.
                if (value.equals(fetchInheritedParaAttr(key)))
                    paragraphProps.remove(key);
                else
                    paragraphProps.setAttr(key, value);
            }
        }

        if (characterAttrs != null)
        {
            for (int i = 0; i < characterAttrs.getCount(); i++)
            {
                key = characterAttrs.getKeyAt(i);
                value = characterAttrs.getValueAt(i);

                // Character keys are compared against getProperty, which looks at the base chain
                // or the style-sheet defaults.
                if (value.equals(getProperty(key, true)))
                    characterProps.remove(key);
                else
                    characterProps.setAttr(key, value);
            }
        }
    }

    /**
     * Copies the eight visibility and usage flags; autoRedefine, locked and priority are left
     * unchanged.
     */
    final void copyFlagsFrom(Style source)
    {
        setSemiHidden(source.isSemiHidden());
        setQFormat(source.isQFormat());

        Style doc = source;
        boolean value = source.personal;
        Style doc1 = this;
        doc1.personal = value;

        Style doc2 = source;
        value = source.personalCompose;
        Style doc3 = this;
        doc3.personalCompose = value;

        Style doc4 = source;
        value = source.personalReply;
        Style doc5 = this;
        doc5.personalReply = value;

        Style doc6 = source;
        value = source.unhideWhenUsed;
        Style doc7 = this;
        doc7.unhideWhenUsed = value;

        Style doc8 = source;
        value = source.hidden;
        Style doc9 = this;
        doc9.hidden = value;

        Style doc10 = source;
        value = source.primary;
        Style doc11 = this;
        doc11.primary = value;
    }

    /**
     * True for every style except a type 3 set whose own maps are empty and whose overrides all
     * hold no paragraph or run attributes.
     */
    private boolean isInheritingTableProps()
    {
        FormatSet fs = ArchiveUtil.safeCast(this, FormatSet.class);
        if (fs == null)
        {
            return true;
        }

        FormatSet doc = fs;
        if (((Style) doc).paragraphProps.getCount() > 0 || ((Style) fs).characterProps.getCount() > 0)
        {
            return true;
        }

        for (PageRun run : fs.getOverrides().values())
        {
            if (run.getParagraphAttrs().getCount() > 0 || run.getRunAttrs().getCount() > 0)
            {
                return true;
            }
        }

        return false;
    }

    private void applyCharDefaults(AttributeMap current, int flags)
    {
        // Flag bit 1 selects the style sheet's map over the static default; bit 0x20 is passed
        // through as copyTo's boolean.
        AttributeMap defaults = (flags & 1) != 0
            ? getStyleSheet().getParagraphDefaults()
            : defaultCharacterProps;
        defaults.copyTo(current, (flags & 0x20) != 0);
    }

    private void applyParaDefaults(PageBreakBox current, int flags)
    {
        // Same choice as applyCharDefaults, with bit 0x40 passed as copyTo's boolean.
        PageBreakBox defaults = (flags & 1) != 0
            ? getStyleSheet().getCharacterDefaults()
            : defaultParagraphProps;
        defaults.copyTo(current, (flags & 0x40) != 0);
    }

    private void validateOutlineLevel(ShapeVisitor visitor)
    {
        Style doc = this;
        int level = paragraphProps.getOutlineLevel();

        // Valid outline levels are 0 through 9 inclusive; anything else removes key 1280 and
        // reports a warning naming the style.
        if (level < 0 || 9 < level)
        {
            doc = this;
            paragraphProps.remove(1280);

            Style doc1 = this;
            String message = "Style '{0}' has incorrect OutlineLevel, removed.";
            Object[] args = new Object[] { getName() };

            ShapeVisitor doc2 = visitor;
            WarningReporter.warn(visitor, 0, message, args);
        }
    }

    private void validateParagraphIstd(ShapeVisitor visitor)
    {
        Style doc = this;
        if (getType() == 1)
        {
            int value = characterProps.getStyleIndex();

            doc = this;
            // A type 1 style whose character map carries its own style index gets a warning and
            // key 50 removed from that map.
            if (value == styleIndex)
            {
                Style doc2 = this;
                String message = "Paragraph style '{0}' has incorrect Istd set.";
                Object[] args = new Object[] { getName() };

                ShapeVisitor doc3 = visitor;
                WarningReporter.warn(visitor, 0, message, args);

                doc = this;
                characterProps.remove(50);
            }
        }
    }

    private void validateBasedOnRef(ShapeVisitor visitor)
    {
        Style doc = this;
        // Checks the linked index, not the based-on index; a missing target is reported and then
        // reset through setLinkedIndex.
        if (linkedIndex != 12287)
        {
            StyleCollection2 doc1 = getStyleSheet();

            Style doc2 = this;
            if (doc1.findStyleByIndex(linkedIndex, false) == null)
            {
                doc2 = this;
                String message = "Style '{0}' refers to non-existent style, removed invalid reference.";
                Object[] args = new Object[] { getName() };

                ShapeVisitor doc3 = visitor;
                WarningReporter.warn(visitor, 0, message, args);

                doc = this;
                setLinkedIndex(12287);
            }
        }
    }

    private void clearLegacyProp()
    {
        Style doc = this;
        paragraphProps.remove(1125);
    }

    private void clearLegacyFlags()
    {
        Style doc = this;
        removeIfAutoValue(characterProps, 190);

        doc = this;
        removeIfAutoValue(characterProps, 350);
    }

    /**
     * Removes the key only when its direct value is the Integer 3276; other values and absent keys
     * stay.
     */
    private static void removeIfAutoValue(AttributeMap attrs, int key)
    {
        Object value;
        if ((value = attrs.getDirectAttr(key)) != null && (Integer) value == 3276)
        {
            attrs.remove(key);
        }
    }

    /**
     * Only reports; nothing is changed. Index 0 must carry style id 0 and index 10 must carry
     * style id 65.
     */
    private void validateReservedIndices(ShapeVisitor visitor)
    {
        Style doc = this;
        if (styleIndex == 0 && getStyleId() != 0)
        {
            String messageStr = StringUtil.format("Style index reserved for built-in style '{0}' is used in style '{1}'.", "Normal", getName());
            reportIssue(visitor, 0x01000000, 17, messageStr);
        }

        Style doc1 = this;
        if (styleIndex == 10 && getStyleId() != 65)
        {
            String messageStr = StringUtil.format("Style index reserved for built-in style '{0}' is used in style '{1}'.", "DefaultParagraphFont", getName());
            reportIssue(visitor, 0x01000000, 17, messageStr);
        }
    }

    /**
     * A style with id 105 loses all of its own paragraph and character attributes on validation.
     */
    private void resetSpecialStyleProps()
    {
        if (getStyleId() == 105)
        {
            Style doc = this;
            characterProps.clear();

            doc = this;
            paragraphProps.clear();
        }
    }

    // The id and severity arguments are ignored; fixed values are reported.
    private static void reportIssue(ShapeVisitor visitor, int id, int severity, String message)
    {
        if (visitor != null)
        {
            WarningInfo record = new WarningInfo(0x01000000, 17, message);
            visitor.visit(record);
        }
    }

    /**
     * Asks the base style first, so lookups climb the chain one level per call until a value or
     * the root is reached.
     */
    final Object getProperty(int key, boolean isCharacterAttr)
    {
        Style baseStyle = getBasedOn();
        if (baseStyle != null)
        {
            return baseStyle.getCharacterProperty(key, isCharacterAttr);
        }
        else if (isCharacterAttr)
        {
            // At the root, character lookups fall back to the style sheet's defaults, while other
            // lookups yield null.
            return styleSheet.getParagraphDefaults().fetchAttr(key);
        }
        else
        {
            return null;
        }
    }

    private void syncOutlineLevel()
    {
        if (isHeading() == false)
        {
            return;
        }

        // Heading id 1 maps to level 0, so id 3 gives level 2 and id 9 gives level 8.
        int level = getStyleId() - 1;

        // Skips the write when key 1280 already holds the derived level.
        if (paragraphProps.get(1280) != null && (Integer) paragraphProps.get(1280) == level)
        {
            return;
        }

        paragraphProps.setOutlineLevel(level);
    }

    /**
     * Prefers a direct value at the given index, then the list-level value, then the base chain.
     */
    final Object getIndexedProperty(int key, int index)
    {
        Object result = paragraphProps.getDirectAttrAt(key, index);
        if (result != null)
            return result;

        return getInheritedProperty(key, index);
    }

    private Object getInheritedProperty(int key, int index)
    {
        Object result = getTableProperty(key);
        if (result != null)
            return result;

        Style basedOn = getBasedOn();
        if (basedOn != null)
            return basedOn.getIndexedProperty(key, index);
        else
            return null;
    }

    private Object getTableProperty(int key)
    {
        // The list keys themselves are never resolved through a list, which keeps this lookup from
        // recursing into itself.
        if (key == 1120 || key == 1110)
            return null;

        // Only a style that sets a list key directly consults the list; the id itself may still
        // come from a base.
        if (paragraphProps.containsKey(1120) || paragraphProps.containsKey(1110))
        {
            int listId = (Integer) fetchParaAttr(1120);
            if (listId != 0)
            {
                // The level format is chosen by key 1110 and only its direct paragraph attributes
                // are used.
                ListFormat f = getDocument().getFontTable().getListDefinitionById(listId).getLevelFormat((Integer) fetchParaAttr(1110));
                return f.getParagraphProperties().getDirectAttr(key);
            }
            else if (paragraphProps.isListRemoved() && PageBreakBox.isListKey(key))
            {
                // A zero list id on a style whose list was removed gives 0 for list-related keys,
                // hiding any list value a base would supply.
                return 0;
            }
        }

        return null;
    }

    /**
     * Null when key 1120 is absent or zero, or when the style has no document.
     */
    final ListLevel3 getListDefinition()
    {
        Object list_id;
        if (paragraphProps.get(1120) != null)
        {
            if ((Integer) (list_id = paragraphProps.get(1120)) != 0 && getDocument() != null)
                return getDocument().getFontTable().getListById((Integer) list_id);
        }

        return null;
    }

    @Override
    @Deprecated
    public Object getDirectParaAttr(int id)
    {
        return paragraphProps.getDirectAttr(id);
    }

    @Override
    @Deprecated
    public Object getDirectParaAttrAt(int id, int i)
    {
        return paragraphProps.getDirectAttrAt(id, i);
    }

    /**
     * Own value first; when absent, the search continues through fetchInheritedParaAttr.
     */
    @Override
    @Deprecated
    public Object fetchParaAttr(int id)
    {
        Object value;
        if ((value = paragraphProps.get(id)) != null)
            return value;
        else
            return fetchInheritedParaAttr(id);
    }

    /**
     * After the list and based-on lookup, falls back to the map the style sheet returns from
     * getCharacterDefaults.
     */
    @Override
    @Deprecated
    public Object fetchInheritedParaAttr(int id)
    {
        Object value;
        if ((value = getInheritedProperty(id, 0)) != null)
            return value;
        else
            return getStyleSheet().getCharacterDefaults().fetchAttr(id);
    }

    @Override
    @Deprecated
    public void setParaAttr(int id, Object value)
    {
        paragraphProps.setAttr(id, value);
    }

    @Override
    @Deprecated
    public void removeParaAttr(int id)
    {
        paragraphProps.remove(id);
    }

    @Override
    @Deprecated
    public void clearParaAttrs()
    {
        paragraphProps.clear();
    }

    @Override
    @Deprecated
    public Object fetch(int id)
    {
        return characterProps.getDirectAttr(id);
    }

    @Override
    @Deprecated
    public Object fetchRange(int id, int i)
    {
        return characterProps.getDirectAttrAt(id, i);
    }

    /**
     * Unlike fetch, which reads only this style's own map, this consults the base chain and the
     * defaults.
     */
    @Override
    @Deprecated
    public Object fetchInheritedRunAttr(int id)
    {
        return getProperty(id, true);
    }

    @Override
    @Deprecated
    public void setRunAttr(int id, Object value)
    {
        characterProps.setAttr(id, value);
    }

    @Override
    @Deprecated
    public void removeAt(int id)
    {
        characterProps.remove(id);
    }

    @Override
    @Deprecated
    public void clearRunAttrs()
    {
        characterProps.clear();
    }

    private boolean checkEquivalenceFields(Style other, NodeArrayList<ObjectPair> comparedPairs)
    {
        if (other == null)
        {
            return false;
        }

        // The pair is recorded before any test, so checkEquivalence treats it as already compared
        // if the walk reaches it again.
        comparedPairs.add(new ObjectPair(this, other));

        // When the other style is a color code and both ids match, the fields are taken as equal
        // without further checks.
        if (SchemeColorMap.isColorCode(other) && getStyleId() == other.getStyleId())
        {
            return true;
        }

        if (!checkIndexCompatible(other))
        {
            return false;
        }

        if (!checkFormatFlags(other))
        {
            return false;
        }

        if (!checkTypedProps(other))
        {
            return false;
        }

        ListLevel3 list1 = getListDefinition();
        ListLevel3 list2 = other.getListDefinition();

        if (ArchiveUtil.isOnlyOneNull(list1, list2))
        {
            return false;
        }

        // When both styles have a list definition, the lists are compared with the same visited
        // list.
        if (!ArchiveUtil.areBothNull(list1, list2) && !list1.checkEquivalence(list2, comparedPairs))
        {
            return false;
        }

        return true;
    }

    /**
     * Indexes must match only when both styles have an id and at least one index is a known code;
     * otherwise they count as compatible.
     */
    private boolean checkIndexCompatible(Style other)
    {
        if (!hasStyleId() || !other.hasStyleId())
            return true;

        if (!SchemeColorMap.isKnownCode(styleIndex) && !SchemeColorMap.isKnownCode(other.styleIndex))
            return true;

        if (styleIndex != (int) other.styleIndex)
            return false;
        else
            return true;
    }

    private boolean checkFormatFlags(Style other)
    {
        return getType() == other.getType() && isHeading() == other.isHeading() && isSemiHidden() == other.isSemiHidden() &&
            isQFormat() == other.isQFormat() && personal == other.personal && personalCompose == other.personalCompose && personalReply == other.personalReply &&
            unhideWhenUsed == other.unhideWhenUsed && hidden == other.hidden && primary == other.primary && isRootParagraphStyle() == other.isRootParagraphStyle() &&
            hasResetProps() == other.hasResetProps();
    }

    /**
     * Compares attribute maps by type, ignoring the keys in compareExcludedIds; type 4 compares
     * none here.
     */
    private boolean checkTypedProps(Style other)
    {
        switch (getType())
        {
            case 1:
                if (characterProps.equalsExcept(other.characterProps, compareExcludedIds) == false ||
                    paragraphProps.equalsExcept(other.paragraphProps, compareExcludedIds) == false)
                    return false;
                break;
            case 2:
                if (characterProps.equalsExcept(other.characterProps, compareExcludedIds) == false)
                    return false;
                break;
            case 3:
            {
                FormatSet set1 = (FormatSet) this;
                FormatSet set2 = (FormatSet) other;
                LevelCollection collection1 = set1.getOverrides();
                LevelCollection collection2 = set2.getOverrides();

                // An override present in only one set is still compared, using get on both
                // collections.
                for (int idx : (int[]) CategoryList.getValues())
                {
                    if (collection1.containsIndex(idx) || collection2.containsIndex(idx))
                    {
                        if (!collection1.get(idx).isEquivalentTo(collection2.get(idx)))
                        {
                            return false;
                        }
                    }
                }

                // For sets, the own maps and the three set-level maps must all match; evaluation
                // stops at the first mismatch.
                boolean compareResult = ((Style) set1).characterProps.equalsExcept(((Style) set2).characterProps, compareExcludedIds);
                compareResult = compareResult && ((Style) set1).paragraphProps.equalsExcept(((Style) set2).paragraphProps, compareExcludedIds);
                compareResult = compareResult && set1.getTableAttrs().equalsExcept(set2.getTableAttrs(), compareExcludedIds);
                compareResult = compareResult && set1.getParaAttrs().equalsExcept(set2.getParaAttrs(), compareExcludedIds);
                compareResult = compareResult && set1.getRunAttrs().equalsExcept(set2.getRunAttrs(), compareExcludedIds);

                return compareResult;
            }

            case 4:
                break;

            // Any type outside 1 to 4 throws IllegalStateException.
            default:
                String message = StringUtil.format("Unexpected style type '{0}'.", getType());
                throw new IllegalStateException(message);
        }

        return true;
    }

    /**
     * Works because the class implements Cloneable; the checked exception is rethrown as
     * IllegalStateException so callers need no catch.
     */
    protected Object memberwiseClone()
    {
        Object result = null;

        try
        {
            result = this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }

        return result;
    }
}
