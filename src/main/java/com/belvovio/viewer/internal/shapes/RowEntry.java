/*
 * Describes one row of a row list, with cell formats, position and spacing values, and an optional
 * binding rule kept in the worksheet's range groups. copyFrom shares the source's format objects
 * and reuses a registered binding by its position in the rule set.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.spreadsheet.core.shapes.util.lang.collections.ListUtils;

import java.util.ArrayList;

public class RowEntry {
    RowList          owner;
    ArrayList        members;
    int              startPosition;
    int              spacing;
    int              mode;
    ItemCollection2  binding;
    IntervalList     resolver;

    RowEntry(RowList owner, boolean createEffectCollection) {
        this.owner = owner;
        // members is still null during construction, so a new list is always made here.
        if (members == null)
            members = new ArrayList();

        // With the flag set, a disabled format is added and an auto-created rule is registered in
        // the worksheet's rule set.
        if (createEffectCollection) {
            CellFormat3 format = new CellFormat3(this.owner.source);
            format.setEnabled(false);
            ListUtils.add(members, format);
            binding = new ItemCollection2(this.owner.document.getRangeGroups());
            binding.autoCreated = true;
            this.owner.document.getRangeGroups().addRule(binding);
        }

        spacing = 2;
        mode = 0;
    }

    public int getMode() {
        return mode;
    }

    ItemCollection2 getBinding() {
        // The binding is refreshed against the worksheet before it is returned.
        PenShapeEntry.refresh(owner.document, this);
        return binding;
    }

    void copyFrom(RowEntry row) {

        startPosition = row.startPosition;
        spacing = row.spacing;
        mode = row.getMode();

        members = new ArrayList();
        for (int i = 0; i < row.members.size(); i++) {
            CellFormat3 format = (CellFormat3)row.members.get(i);
            ListUtils.add(members, format);
        }

        // j is the binding's position among the source worksheet's rules, or -1 when it is not
        // registered; a found position is then read from this row's worksheet, and an unregistered
        // binding is copied instead.
        int j = -1;
        RuleSet effects = row.owner.document.getRangeGroups();
        int i = effects.getCount();
        for (int k = 0; k < i; k++) {
            ItemCollection2 effect = effects.getRule(k);
            if (row.binding == effect) {
                j = k;
                break;
            }
        }

        if (row.binding == null) {
            binding = null;
        } else if (j == -1) {
            binding = new ItemCollection2(row.binding.parent);
            binding.copyFrom(row.binding, null);

        } else {
            binding = owner.document.getRangeGroups().getRule(j);
        }
    }

}
