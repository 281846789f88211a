/*
 * Reads and writes one layer's filter stack, kept under the layer's "filterFX" descriptor as five
 * flags plus a "filterFXList" of per-filter descriptors. The constructor sets defaults and loads
 * at once, turning each list entry into a filter through FilterFactory, or into a CustomFilter
 * when the id is unknown. Callers then change the flags or the live filter list. save writes
 * everything back, creating the "filterFX" descriptor if the layer has none and rebuilding the
 * list from each filter's buildFilterNode.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfilters;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.ClassId;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.BooleanStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.ListStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.types.DescriptorResource;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.CustomFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ArrayUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericEnumerable;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericList;

import java.util.Iterator;
import java.util.UUID;

public class LayerFilters {
    /**
     * The layer descriptor itself; save changes it in place, including replacing its structure
     * array.
     */
    private final DescriptorResource layer;
    private boolean enabled;
    private boolean validAtPosition;
    private boolean maskEnabled;
    private boolean maskLinked;
    private boolean maskExtendWithWhite;
    /**
     * Live list: getFilterList exposes it directly, while getFilters and setFilters work through
     * arrays.
     */
    private GenericList<BaseFilter> filters;

    public final boolean isEnabled() {
        return this.enabled;
    }

    private void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final boolean isValidAtPosition() {
        return this.validAtPosition;
    }

    private void setValidAtPosition(boolean value) {
        this.validAtPosition = value;
    }

    public final boolean isMaskEnabled() {
        return this.maskEnabled;
    }

    private void setMaskEnabled(boolean value) {
        this.maskEnabled = value;
    }

    public final boolean isMaskLinked() {
        return this.maskLinked;
    }

    private void setMaskLinked(boolean value) {
        this.maskLinked = value;
    }

    public final boolean isMaskExtendWithWhite() {
        return this.maskExtendWithWhite;
    }

    private void setMaskExtendWithWhite(boolean value) {
        this.maskExtendWithWhite = value;
    }

    public final BaseFilter[] getFilters() {
        // Returns a new array, so changing the array does not change the stored list.
        return this.getFilterList().toArray(new BaseFilter[0]);
    }

    public final void setFilters(BaseFilter[] value) {
        // Replaces the whole list with one built from the given array.
        this.setFilterList(new GenericList<BaseFilter>(ArrayUtils.asEnumerable(value)));
    }

    public final GenericList<BaseFilter> getFilterList() {
        return this.filters;
    }

    private void setFilterList(GenericList<BaseFilter> value) {
        this.filters = value;
    }

    final UUID getLayerId() {
        return this.layer.getId();
    }

    /**
     * Defaults apply to a layer without filter data: enabled, mask enabled, extend with white and
     * valid at position start true, and mask linked starts false.
     */
    public LayerFilters(DescriptorResource layer) {
        this.layer = layer;
        this.setFilterList(new GenericList<BaseFilter>());
        this.setEnabled(true);
        this.setMaskEnabled(true);
        this.setMaskExtendWithWhite(true);
        this.setValidAtPosition(true);
        this.load();
    }

    private void load() {
        DescriptorStructure descriptor = (DescriptorStructure)Structure.findByKeyName("filterFX", this.layer);

        // A missing or empty descriptor leaves the constructor defaults and the empty list as they
        // are.
        if (descriptor == null || descriptor.getStructures() == null || descriptor.getStructures().length == 0) {
            return;
        }

        BooleanStructure value = (BooleanStructure)Structure.findByKeyName("enab", (GenericEnumerable)descriptor.getStructureList());
        // Once the descriptor exists, any missing flag reads as false, not as its constructor
        // default. For example, a descriptor holding only "enab" = true leaves mask enabled false.
        this.setEnabled(value != null ? value.getValue() : false);

        value = (BooleanStructure)Structure.findByKeyName("validAtPosition", (GenericEnumerable)descriptor.getStructureList());
        this.setValidAtPosition(value != null ? value.getValue() : false);

        value = (BooleanStructure)Structure.findByKeyName("filterMaskEnable", (GenericEnumerable)descriptor.getStructureList());
        this.setMaskEnabled(value != null ? value.getValue() : false);

        value = (BooleanStructure)Structure.findByKeyName("filterMaskLinked", (GenericEnumerable)descriptor.getStructureList());
        this.setMaskLinked(value != null ? value.getValue() : false);

        value = (BooleanStructure)Structure.findByKeyName("filterMaskExtendWithWhite", (GenericEnumerable)descriptor.getStructureList());
        this.setMaskExtendWithWhite(value != null ? value.getValue() : false);

        // The filter list is rebuilt from scratch from the stored entries.
        this.getFilterList().clear();

        ListStructure filterFxList = (ListStructure)Structure.findByKeyName("filterFXList", (GenericEnumerable)descriptor.getStructureList());
        if (filterFxList == null) {
            return;
        }

        // Entries that are not descriptors of class "filterFX" are skipped, and the stored order
        // becomes the list order.
        for (Structure item : filterFxList.getItems()) {
            DescriptorStructure childDescriptor = TypeUtils.as(item, DescriptorStructure.class);
            if (childDescriptor == null) {
                continue;
            }
            if (!"filterFX".equals(childDescriptor.getClassId().getClassName())) {
                continue;
            }

            BaseFilter filter = FilterFactory.createFilter((DescriptorStructure)item);
            // Unknown ids keep their data through CustomFilter, so saving writes them back instead
            // of dropping them.
            if (filter == null) {
                filter = new CustomFilter((DescriptorStructure)item);
            }

            this.getFilterList().addItem(filter);
        }
    }

    public final void save() {
        DescriptorStructure descriptor = (DescriptorStructure)Structure.findByKeyName("filterFX", (GenericEnumerable)this.layer);
        // A layer without filter data gets a new "filterFX" descriptor, appended by rebuilding the
        // layer's structure array.
        if (descriptor == null) {
            ClassId key = new ClassId("filterFX");
            ClassId classId = new ClassId("filterFXStyle");

            descriptor = new DescriptorStructure(key, classId, "\0", null);

            GenericList<Structure> newDescriptors = new GenericList<Structure>(ArrayUtils.asEnumerable(this.layer.getStructures()));
            newDescriptors.addItem(descriptor);
            this.layer.setStructures(newDescriptors.toArray(new Structure[0]));
        }

        // addOrReplace replaces only these keys and keeps the descriptor's other entries.
        Structure.addOrReplace(BooleanStructure.create(new ClassId("enab"), this.isEnabled()), descriptor.getStructureList());
        Structure.addOrReplace(BooleanStructure.create(new ClassId("validAtPosition"), this.isValidAtPosition()), descriptor.getStructureList());

        Structure.addOrReplace(BooleanStructure.create(new ClassId("filterMaskEnable"), this.isMaskEnabled()), descriptor.getStructureList());
        Structure.addOrReplace(BooleanStructure.create(new ClassId("filterMaskLinked"), this.isMaskLinked()), descriptor.getStructureList());
        Structure.addOrReplace(BooleanStructure.create(new ClassId("filterMaskExtendWithWhite"), this.isMaskExtendWithWhite()), descriptor.getStructureList());

        GenericList<Structure> layerFilterDescriptors = new GenericList<Structure>();
        // Each filter writes its own node, in list order. The finally block disposes the iterator
        // when it supports that, even if a build throws.
        Iterator<BaseFilter> iterator = this.getFilterList().iterator();
        try {
            while (iterator.hasNext()) {
                BaseFilter item = iterator.next();

                DescriptorStructure itemNode = item.buildFilterNode();

                layerFilterDescriptors.addItem(itemNode);
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        // The list is rebuilt whole and replaces the old one, so filters removed from the list are
        // gone after save.
        ClassId key = new ClassId("filterFXList");
        ListStructure filterFxList = new ListStructure(key);

        filterFxList.setItems(layerFilterDescriptors.toArray(new Structure[0]));
        Structure.addOrReplace(filterFxList, descriptor.getStructureList());
    }

}
