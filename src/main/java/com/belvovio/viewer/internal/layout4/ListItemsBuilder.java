/*
 * Turns a sequence of source items into ShapeStyle records, one per item, in order. Items that are
 * Labeled get a status and a LineStyle built from their label, formats and id. All other items are
 * read as TaskIcon and get a status, a due date and flags chosen by their id. Ids already held by
 * IdentifiedNode items go into usedIds first, so that unassigned items (id -1) get a free id
 * without collision. usedIds is never cleared here, so ids reserved by one buildItems call stay
 * taken for later calls on the same instance.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.layout4.internal.arrays.DateTime;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.records2.ActionItemStatus;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.LineStyle;
import com.belvovio.viewer.internal.records2.NoteTagProperties;
import com.belvovio.viewer.internal.records2.ShapeStyle;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.layout4.system.collections.Generic.List;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Builds shape styles for list items.
 */
class ListItemsBuilder implements ListItemsProvider {
    /**
     * Supplies the border state provider whose state is stored in each LineStyle.
     */
    private final ElementFactory2 writerRegistry;
    private final HashSet<Integer> usedIds;

    public ListItemsBuilder(ElementFactory2 writerRegistry) {
        this.usedIds = new HashSet<Integer>();
        this.writerRegistry = writerRegistry;
    }

    /**
     * Builds shape styles for the given items.
     *
     * @param state  Passed on to the state provider.
     * @param stencils Stencils list.
     * @return Returns a list of shape styles, or null if there are no items.
     */
    @Override
    public IGenericList<ShapeStyle> buildItems(ObjectId state, Iterable<SourceItem> stencils) {
        // Null input and empty input both return null rather than an empty list.
        if (stencils == null || !Enumerables.any(stencils)) {
            return null;
        }

        // Remember ids that are already taken so new ones don't collide.
        Iterator iterator = Enumerables.ofType(IdentifiedNode.class, stencils).iterator();
        // Only ids other than -1 are recorded; -1 marks an item that still needs an id.
        while (iterator.hasNext()) {
            IdentifiedNode stencil = (IdentifiedNode) iterator.next();
            if (stencil.getId() != -1) {
                usedIds.add(stencil.getId());
            }
        }

        List<ShapeStyle> result = new List<ShapeStyle>();
        for (SourceItem item : stencils) {
            // result.size() before the add equals the item's position, so depth is 0 for the first
            // item, 1 for the second, and so on.
            result.addItem(buildItem(state, result.size(), item));
        }
        return result;
    }

    private ShapeStyle buildItem(ObjectId state, int depth, SourceItem item) {
        Labeled labeled = TypeCast.as(item, Labeled.class);
        if (labeled != null) {
            return buildStatusItem(state, depth, labeled);
        } else {
            TaskIcon taskLabeled = TypeCast.as(item, TaskIcon.class);
            // Any item that is not Labeled goes here, so the fallback reads it as a TaskIcon.
            return buildFallbackItem(taskLabeled);
        }
    }

    private ShapeStyle buildStatusItem(ObjectId state, int depth, Labeled labeled) {
        ActionItemStatus actionItemStatus = new ActionItemStatus();
        // Status 1 maps to completed and 2 to in progress; any other value leaves both false.
        actionItemStatus.setCompleted(labeled.getStatus() == 1);
        actionItemStatus.setInProgress(labeled.getStatus() == 2);

        ShapeStyle style = new ShapeStyle();
        style.setFillColor(DateTime.fromDate(labeled.getCreationTime()));
        style.setOutlineColor(DateTime.fromDate(labeled.getLastModifiedTime()));
        style.setFill(actionItemStatus);
        style.setLineStyle(buildPlaceholderItem(state, depth, labeled));
        return style;
    }

    private ShapeStyle buildFallbackItem(TaskIcon taskIcon) {
        ActionItemStatus actionItemStatus = new ActionItemStatus();
        actionItemStatus.setCompleted(taskIcon.getStatus() == 1);
        actionItemStatus.setInProgress(taskIcon.getStatus() == 2);
        // Fallback items are always marked deferred, unlike status items.
        actionItemStatus.setDeferred(true);

        NoteTagProperties photoEffectProperties = new NoteTagProperties();
        photoEffectProperties.withFlag4(true);
        photoEffectProperties.withFlag1(true);
        photoEffectProperties.withFlag2(true);
        photoEffectProperties.withFlag3(true);

        ShapeStyle style = new ShapeStyle();
        style.setFillColor(DateTime.fromDate(taskIcon.getCreationTime()));
        style.setOutlineColor(DateTime.fromDate(taskIcon.getLastModifiedTime()));
        style.setFill(actionItemStatus);
        style.setAlpha(taskIcon.getId());
        style.setThickness(ProjectionHelper.toIconCode(taskIcon.getTypeCode()));
        style.setBrush(photoEffectProperties);
        style.setShadowColor(DateTime.fromDate(taskIcon.getDueDate()));

        // Ids 100 through 105 each turn on one more brush flag, flag5 through flag10 in order; for
        // example, id 102 sets flag7, and any other id adds none.
        switch (taskIcon.getId()) {
            case 100:
                style.getBrush().withFlag5(true);
                break;
            case 101:
                style.getBrush().withFlag6(true);
                break;
            case 102:
                style.getBrush().withFlag7(true);
                break;
            case 103:
                style.getBrush().withFlag8(true);
                break;
            case 104:
                style.getBrush().withFlag9(true);
                break;
            case 105:
                style.getBrush().withFlag10(true);
                break;
            default:
                break;
        }
        return style;
    }

    private LineStyle buildPlaceholderItem(ObjectId state, int depth, Labeled labeled) {
        // The cast requires every Labeled item to also be an IdentifiedNode.
        int id = ((IdentifiedNode) labeled).getId();
        if (id == -1) {
            // Take the first free id below 100.
            for (id = 1; id < 100; id++) {
                if (!usedIds.contains(id)) {
                    usedIds.add(id);
                    break;
                }
            }
        }

        NoteTagProperties photoEffectProperties = new NoteTagProperties();
        photoEffectProperties.withFlag4(true);
        photoEffectProperties.withFlag1(true);
        photoEffectProperties.withFlag2(true);
        photoEffectProperties.withFlag3(true);
        // Flags 5 through 10 are cleared explicitly; these are the flags buildFallbackItem sets by
        // id.
        photoEffectProperties.withFlag10(false);
        photoEffectProperties.withFlag9(false);
        photoEffectProperties.withFlag8(false);
        photoEffectProperties.withFlag7(false);
        photoEffectProperties.withFlag5(false);
        photoEffectProperties.withFlag6(false);

        // The state is looked up with the caller's state, the item's position and the item itself.
        LineStyle lineStyle = new LineStyle(writerRegistry.getBorders().getState(state, depth, labeled));
        lineStyle.setWidth(ProjectionHelper.toIconCode(labeled.getTypeCode()));
        lineStyle.setName(labeled.getLabel());

        if (labeled instanceof NonCheckboxIcon) {
            NonCheckboxIcon nonCheckboxIcon = (NonCheckboxIcon) labeled;
            lineStyle.setEndCap(nonCheckboxIcon.getPrimaryFormat());
            lineStyle.setStartCap(nonCheckboxIcon.getSecondaryFormat());
        } else {
            // Any Labeled item other than a NonCheckboxIcon must be a CheckboxIcon for this cast
            // to succeed.
            CheckboxIcon checkBoxIcon = (CheckboxIcon) labeled;
            lineStyle.setEndCap(checkBoxIcon.getPrimaryFormat());
            lineStyle.setStartCap(checkBoxIcon.getSecondaryFormat());
        }

        // Stores either the item's own id or the one just assigned.
        lineStyle.setStyleIndex(id);
        lineStyle.setBrush(photoEffectProperties);
        return lineStyle;
    }
}
