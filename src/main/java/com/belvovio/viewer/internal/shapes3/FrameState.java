/*
 * Holds one frame's text style state while its paragraphs are formatted. setIndex resolves the
 * style slot index, loads the source slot from the document context's guides and builds an edited
 * copy from the slide's render target. selectEntries then picks, for a paragraph depth, an entry
 * from the lazily built merged slot plus one from the edited or the source slot.
 * applyParagraphProperties and applyCharacterProperties merge those entries into the given
 * records. applyBullet turns a paragraph's border into bullet settings on the drawing item, and
 * setIndex must run before selectEntries, which reads the slots it sets.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CharClass;
import com.belvovio.viewer.internal.c.a.s.c.records.AutoNumberScheme;
import com.belvovio.viewer.internal.core.api.slides.common.records.BulletSettings;
import com.belvovio.viewer.internal.c.a.s.c.records.CharacterFormat;
import com.belvovio.viewer.internal.core.api.slides.common.records.ContainerRecord;
import com.belvovio.viewer.internal.core.api.slides.common.records.DrawingItem;
import com.belvovio.viewer.internal.c.a.s.c.records.ExtendedContainer;
import com.belvovio.viewer.internal.core.api.slides.common.records.LayoutPlan;
import com.belvovio.viewer.internal.core.api.slides.common.records.SlotGroup;
import com.belvovio.viewer.internal.c.a.s.c.records.TextCharacterProperties;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom;
import com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel;
import com.belvovio.viewer.internal.c.a.s.c.records.TextParagraphProperties;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class FrameState {
    private boolean multiMode;
    /**
     * Numbering state shared across applyBullet calls: cases that start or change a list set it,
     * and border styles -1 and 0 read it to decide whether a bullet index of -1 writes a reset
     * (short -1).
     */
    private boolean flag;
    private TextMasterStyleLevel firstEntry;
    private TextMasterStyleLevel midEntry;
    private TextMasterStyleLevel tailEntry;
    /**
     * Filled on the first getPlan call and kept for the life of this object.
     */
    private LayoutPlan cachedPlan = null;
    private int index;
    /**
     * Built on demand by getMergedSlot; selectEntries clears it first, so it is rebuilt from the
     * owner and linked shapes on each selectEntries call.
     */
    private TextMasterStyleAtom mergedSlot;
    /**
     * Computed at the end of applyIndex from the index and the document's slide type;
     * usesFastSlots returns it for slide types up to 3.
     */
    private boolean fastPath = false;
    private SlotGroup slotGroup;
    /**
     * Guards release so its work happens only on the first call.
     */
    private boolean firstRun = true;
    private TextFrame owner;
    private boolean legacyMode;
    private TextMasterStyleAtom editedSlot;
    private TextMasterStyleAtom sourceSlot;
    private ShapeFormatBase renderContext;

    /**
     * textFrame may be null, which leaves multiMode false, but resolveIndex and getOwnerSlot
     * dereference owner, so a frame is needed before setIndex is called; multiMode is true only
     * when the frame format's layout mode is 1.
     */
    FrameState(TextFrame textFrame, ShapeFormatBase shapeFormat) {
        this.multiMode = false;
        this.owner = textFrame;
        this.renderContext = shapeFormat;
        if (textFrame != null) {
            this.multiMode = textFrame.frameFormat.getLayoutMode() == 1;
        }
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int requested) {
        this.applyIndex(requested);
    }

    private void applyIndex(int requested) {
        // resolveIndex runs first and may itself read fastPath and editedSlot, which are only
        // refreshed further down in this method.
        this.index = this.resolveIndex(requested);
        // The resolved index is used directly as an array position, so it must fall within the
        // guides array and, below, within the slide's render targets.
        this.sourceSlot = this.renderContext.getDocument().getContext().getGuides()[(int) (this.index & 0xFFFFFFFFL)];
        this.editedSlot = null;
        Object placeholder = null;
        SlideContext slide;
        // Slide types below 3 that are not linked supply their own render targets; otherwise the
        // first child slide is used, and if that is null editedSlot stays null.
        if (this.renderContext.getDocument().getSlideType() < 3 && !this.renderContext.getDocument().isLinked()) {
            slide = this.renderContext.getDocument();
        } else {
            slide = this.renderContext.getDocument().getChildSlide(0);
        }
        if (slide != null) {
            TextMasterStyleAtom style =
                    slide.getRenderTargets()[(int) (this.index & 0xFFFFFFFFL)].getMasterStyle();
            this.editedSlot = new TextMasterStyleAtom();
            this.editedSlot.setRecordType(style.getRecordType());
            int size = style.getLevels().size();
            // Each new level merges its own style level and then the already built level before
            // it, so values cascade: level 2 merges level 1, which has already merged level 0.
            for (int i1 = 0; i1 < size; ++i1) {
                TextMasterStyleLevel level = new TextMasterStyleLevel();
                this.editedSlot.getLevels().addItem(level);
                level.mergeFrom(style.getLevels().get_Item(i1));
                if (i1 <= 0) {
                    continue;
                }
                // each level also inherits from the level above it
                level.mergeFrom(this.editedSlot.getLevels().get_Item(i1 - 1));
            }
        }
        // Example: index 4 with slide type 2 gives false, index 1 with type 3 gives true, and
        // index 2 with type 5 is turned on by the next line even though type 5 exceeds 3.
        this.fastPath = this.index != 4 && this.renderContext.getDocument().getSlideType() <= 3;
        this.fastPath |= this.index == 2 && this.renderContext.getDocument().getSlideType() == 5;
    }

    /**
     * An index stored on the frame's text style levels order wins, then one from the base format
     * registry; with neither, any request other than 4 becomes 4 unless isDefaultMode holds.
     * Example: requested 1 with no stored value and no link handler returns 4, while a link type 0
     * handler keeps 1.
     */
    private int resolveIndex(int requested) {
        int value = requested;
        Nullable found = new Nullable();
        TextStyle5 textStyle = this.owner.frameFormat.getTextStyle();
        if (textStyle != null) {
            this.owner.frameFormat.getTextStyle().getLevelsOrder().resolveInto(found);
        }
        if (!found.hasValue()) {
            this.owner.frameFormat.getBaseFormat().getRegistry().resolveInto(found);
        }
        if (found.hasValue()) {
            // The stored value must be an Integer, or this cast throws.
            value = ((Integer) found.getValue()).intValue();
        } else if (value != 4 && !this.isDefaultMode()) {
            value = 4;
        }
        // The chosen value is written back as the text style's default index.
        if (this.owner.frameFormat.getTextStyle() != null) {
            this.owner.frameFormat.getTextStyle().setDefaultIndex(new Nullable<Integer>(value));
        }
        // This runs before applyIndex refreshes fastPath and editedSlot, so usesFastSlots and
        // getEditedSlot here see the state left by the previous setIndex call.
        if (textStyle != null && this.usesFastSlots()) {
            ShapeGeometry5 geometry = this.renderContext.getDocument().getContext();
            StyleConverter.applyTextStyle(this.getEditedSlot(), textStyle, geometry);
        }
        return value;
    }

    /**
     * Only the low 16 bits of position pick the level, e.g. 0x10002 selects level 2, and a level
     * past the end of a slot leaves that entry null. The merged slot is tried on every call, then
     * exactly one of the edited slot (fast slots) or the source slot, so midEntry and tailEntry
     * are never both set.
     */
    final void selectEntries(int position) {
        this.setFirstEntry(null);
        this.setTailEntry(null);
        this.setMidEntry(null);
        // Clearing mergedSlot makes getMergedSlot below rebuild it, picking up current styles on
        // the owner and linked shapes.
        this.mergedSlot = null;
        if (this.getMergedSlot() != null && (position & 0xFFFF) < this.getMergedSlot().getLevels().size()) {
            this.setFirstEntry(this.getMergedSlot().getLevels().get_Item(position & 0xFFFF));
        }
        if (this.usesFastSlots()) {
            if (this.getEditedSlot() != null && (position & 0xFFFF) < this.getEditedSlot().getLevels().size()) {
                this.setMidEntry(this.getEditedSlot().getLevels().get_Item(position & 0xFFFF));
            }
        } else if (this.getSourceSlot() != null && (position & 0xFFFF) < this.getSourceSlot().getLevels().size()) {
            this.setTailEntry(this.getSourceSlot().getLevels().get_Item(position & 0xFFFF));
        }
    }

    /**
     * The merged-slot entry is merged straight into paragraph, while the edited or source entry is
     * first gathered in a separate record and then applied through mergeWith as a final step.
     */
    public final void applyParagraphProperties(TextParagraphProperties paragraph) {
        TextParagraphProperties extra = new TextParagraphProperties();
        if (this.getFirstEntry() != null) {
            paragraph.mergeFrom(this.getFirstEntry().getCharStyle());
        }
        if (this.getMidEntry() != null) {
            extra.mergeFrom(this.getMidEntry().getCharStyle());
        }
        if (this.getTailEntry() != null) {
            extra.mergeFrom(this.getTailEntry().getCharStyle());
        }
        paragraph.mergeWith(extra);
    }

    /**
     * Mirrors applyParagraphProperties for character properties: the merged entry goes in
     * directly, and the other entry is collected in fallback and applied last through
     * mergeProperties; each level's getParaStyle must be a CharacterFormat for the casts to
     * succeed.
     */
    public final void applyCharacterProperties(TextCharacterProperties characterProps) {
        TextCharacterProperties fallback = new TextCharacterProperties();
        if (this.getFirstEntry() != null) {
            characterProps.mergeCharacterFormat((CharacterFormat) this.getFirstEntry().getParaStyle());
        }
        if (this.getMidEntry() != null) {
            fallback.mergeCharacterFormat((CharacterFormat) this.getMidEntry().getParaStyle());
        }
        if (this.getTailEntry() != null) {
            fallback.mergeCharacterFormat((CharacterFormat) this.getTailEntry().getParaStyle());
        }
        characterProps.mergeProperties(fallback);
    }

    /**
     * Returns false without touching the drawing item when there is no border and the bullet is
     * absent or flagged; otherwise the border's style decides the numbering options, and any
     * resulting bullet is added to the drawing item's list record.
     */
    final boolean applyBullet(
            ParagraphFormat2 format, TextParagraphProperties paragraph, TextCharacterProperties characterProps,
            ShapeTextOwner textOwner, FrameState other
    ) {
        BulletSettings bullet = null;
        // A bullet is started when space-after is 1, when the paragraph's text direction is 1, or
        // when space-after is -1 and the other state's first entry has text direction 1.
        if (!(format.getSpaceAfter() != 1 && !Nullable.equal(paragraph.getTextDirection(), new Nullable(Integer.valueOf(1))) &&
                (format.getSpaceAfter() != -1 || (other.getFirstEntry() == null ||
                        !Nullable.equal(other.getFirstEntry().getCharStyle().getTextDirection(),
                                new Nullable(Integer.valueOf(1))))))) {
            bullet = new BulletSettings();
            // Empty text, or text that CharClass reports as a bullet character, sets flag byte 1,
            // which makes bulletOk true below.
            if (!StringUtil.isEmpty(textOwner.getTextValue())) {
                if (CharClass.isBulletChar(textOwner.getTextValue())) {
                    bullet.getFlags().setFlagByte((byte) 1);
                }
            } else {
                bullet.getFlags().setFlagByte((byte) 1);
            }
        }
        int hasBorder = format.getBorder() != null ? 1 : 0;
        // bulletOk is 1 when no bullet was started or its flag byte is set.
        int bulletOk = bullet == null || bullet.getFlags().isFlagSet() ? 1 : 0;
        if (bulletOk != 0 && hasBorder == 0) {
            return false;
        }
        if (hasBorder != 0) {
            GlyphNode border = format.getBorder();
            switch (border.getStyle()) {
                case -1:
                    // Reached only with a started, unflagged bullet: when flag is already set it
                    // gets a reset marker (short -1), otherwise only flag is set.
                    if (border.getBulletIndex() == -1 && bulletOk == 0) {
                        if (this.getFlag()) {
                            bullet.getOptions().setShort(new Nullable<>((short) -1));
                            break;
                        }
                        this.setFlag(true);
                    }
                    break;
                case 0:
                    // Bullet index -1 ends a running list: if flag is set, a reset is written and
                    // flag cleared; otherwise nothing changes.
                    if (border.getBulletIndex() == -1) {
                        if (this.getFlag()) {
                            if (bullet == null) {
                                bullet = new BulletSettings();
                            }
                            bullet.getOptions().setShort(new Nullable<>((short) -1));
                            this.setFlag(false);
                        }
                        break;
                    }
                    if (bullet == null) {
                        bullet = new BulletSettings();
                    }
                    bullet.getOptions().setByteFlag((byte) 1);
                    this.setFlag(true);
                    // Level 1 with bullet index 3 adds no auto-number scheme; any other pair
                    // records the border's index and level.
                    if (border.getLevel() == 1 && border.getBulletIndex() == 3) {
                        break;
                    }
                    bullet.getOptions().addScheme(new AutoNumberScheme(border.getBulletIndex(), border.getLevel()));
                    break;
                case 1:
                    if (bullet == null) {
                        bullet = new BulletSettings();
                    }
                    bullet.getOptions().setShort(new Nullable<>((short) -1));
                    bullet.getOptions().setByteFlag((byte) 0);
                    this.setFlag(true);
                    break;
                case 2: {
                    if (bullet == null) {
                        bullet = new BulletSettings();
                    }
                    bullet.getOptions().setByteFlag((byte) 1);
                    this.setFlag(true);
                    short level = border.getLevel();
                    // Missing values default to level 1 and bullet index 3, e.g. level -1 and
                    // index -1 become 1 and 3, which then skip the scheme as in case 0.
                    if (level < 0) {
                        level = 1;
                    }
                    byte bulletIndex = border.getBulletIndex();
                    if (bulletIndex == -1) {
                        bulletIndex = 3;
                    }
                    if (level == 1 && bulletIndex == 3) {
                        break;
                    }
                    bullet.getOptions().addScheme(new AutoNumberScheme(bulletIndex, level));
                    break;
                }
                case 3:
                    if (bullet == null) {
                        bullet = new BulletSettings();
                    }
                    bullet.getOptions().setByteFlag((byte) 0);
                    // Style 3 requires the border to be a TextBulletFormat; its paragraph font key
                    // is resolved through the parent document's context and the font index stored
                    // as the short option.
                    bullet.getOptions()
                            .setShort(new Nullable<>((short) this.renderContext.getParent().getDocument().getContext().resolveFontIndex(
                                    ((TextBulletFormat) border).getParagraphFormat().getFontKey()
                            ).getFontIndex()));
                    this.setFlag(true);
                    break;
            }
        }
        if (bullet != null) {
            DrawingItem drawing = this.renderContext.getDrawingItem();
            // The container record is created on first use so the bullet list has a record to live
            // in.
            if (drawing.getContainerRecord() == null) {
                drawing.setContainerRecord(new ContainerRecord());
            }
            ExtendedContainer extended = drawing.getContainerRecord().getExtended();
            extended.setExpandedFlag(true);
            int index = extended.getListRecord().addBullet(bullet);
            // A returned index of 0 leaves the indent level unchanged; positive indices are stored
            // through a byte cast, which keeps only the low 8 bits.
            if (index > 0) {
                characterProps.setIndentLevel(new Nullable<Byte>(Byte.valueOf((byte) index)));
            }
        }
        // True whenever a bullet was created, even if no border case set options on it.
        return bullet != null;
    }

    /**
     * Clears the render context's render state and hands over the slot group only if getSlotGroup
     * or getPlan created one earlier.
     */
    final void release() {
        if (this.firstRun) {
            RenderStateHelper.clearRenderState(this.renderContext);
            if (this.slotGroup != null) {
                this.renderContext.getContainer().addSlotGroup(this.slotGroup);
            }
            this.firstRun = false;
        }
    }

    private void ensureSlotGroup() {
        if (this.slotGroup == null) {
            this.slotGroup = new SlotGroup();
            this.slotGroup.setEnabled(true);
        }
    }

    /**
     * Starts from the owner's text style converted to an atom, replacing the levels only when
     * level 0 exists, then folds in each linked shape's frame style through updateFrom. The walk
     * begins at the found shape's linked shape and follows parent links, stopping when the cast
     * yields null or there is no owner frame; styles without a level 0 are skipped.
     */
    private void buildMergedSlot() {
        this.mergedSlot = new TextMasterStyleAtom();
        this.mergedSlot.setRecordType((short) this.getIndex());
        TextStyle5 ownerStyle = this.getOwnerSlot();
        if (ownerStyle != null && ownerStyle.getLevel(0) != null) {
            TextMasterStyleAtom style =
                    StyleConverter.convertTextStyle(ownerStyle, this.renderContext.getDocument().getContext());
            this.mergedSlot.getLevels().clear();
            this.mergedSlot.getLevels().addAll(style.getLevels());
        }
        Shape5 shape = this.renderContext.findShape();
        // With no shape, the merged slot holds only the owner's levels, or none.
        if (shape == null) {
            return;
        }
        // walk up the chain of linked shapes and merge their text styles
        for (AutoShape current = TypeUtil.cast(shape.getLinkedShape(), AutoShape.class); current != null &&
                current.getOwnerFrame() != null; current = TypeUtil.cast(current.getParentLink(), AutoShape.class)) {
            TextStyle5 frameStyle = ((TextFrame) current.getOwnerFrame()).frameFormat.getTextStyle();
            if (frameStyle == null || frameStyle.getLevel(0) == null) {
                continue;
            }
            TextMasterStyleAtom style =
                    StyleConverter.convertTextStyle(frameStyle, this.renderContext.getDocument().getContext());
            this.mergedSlot.updateFrom(style, true);
        }
    }

    final TextFrame getOwner() {
        return this.owner;
    }

    final SlotGroup getSlotGroup() {
        if (this.slotGroup == null) {
            this.ensureSlotGroup();
        }
        return this.slotGroup;
    }

    final LayoutPlan getPlan() {
        if (this.cachedPlan == null) {
            if (this.isLegacyMode()) {
                this.cachedPlan = this.renderContext.getDocument().getContext().getSettings().getLayoutPlan().getDefaultPlan();
            } else {
                // Asking for the slot-group plan creates the slot group, which release later adds
                // to the container.
                this.cachedPlan = this.getSlotGroup().getLayout().getDefaultPlan();
            }
        }
        return this.cachedPlan;
    }

    final boolean isDefaultMode() {
        return this.renderContext.getLinkHandler() != null &&
                this.renderContext.getLinkHandler().getLinkType() == 0;
    }

    /**
     * Slide types up to 3 use the precomputed fastPath; otherwise a type 0 link uses fast slots
     * unless its target is a placeholder, and without one only indices 0, 1, 2, 5, 6 and 7 do, so
     * 3 and 4 fall back to the source slot.
     */
    final boolean usesFastSlots() {
        if (this.renderContext.getDocument().getSlideType() <= 3) {
            return this.isFastPath();
        }
        if (this.isDefaultMode()) {
            return !PlaceholderChecker.isPlaceholder(this.renderContext.getLinkHandler().getLinkTarget());
        }
        switch (this.index) {
            case 0:
            case 1:
            case 2:
            case 5:
            case 6:
            case 7: {
                return true;
            }
        }
        return false;
    }

    final boolean isFastPath() {
        return this.fastPath;
    }

    final TextMasterStyleAtom getSourceSlot() {
        return this.sourceSlot;
    }

    final TextMasterStyleAtom getEditedSlot() {
        return this.editedSlot;
    }

    final TextMasterStyleAtom getMergedSlot() {
        if (this.mergedSlot == null) {
            this.buildMergedSlot();
        }
        return this.mergedSlot;
    }

    final TextStyle5 getOwnerSlot() {
        return this.owner.frameFormat.getTextStyle();
    }

    final TextMasterStyleLevel getTailEntry() {
        return this.tailEntry;
    }

    final void setTailEntry(TextMasterStyleLevel entry) {
        this.tailEntry = entry;
    }

    final TextMasterStyleLevel getMidEntry() {
        return this.midEntry;
    }

    final void setMidEntry(TextMasterStyleLevel entry) {
        this.midEntry = entry;
    }

    final TextMasterStyleLevel getFirstEntry() {
        return this.firstEntry;
    }

    final void setFirstEntry(TextMasterStyleLevel entry) {
        this.firstEntry = entry;
    }

    final boolean getFlag() {
        return this.flag;
    }

    final void setFlag(boolean flag) {
        this.flag = flag;
    }

    final boolean isLegacyMode() {
        return this.legacyMode;
    }
}
