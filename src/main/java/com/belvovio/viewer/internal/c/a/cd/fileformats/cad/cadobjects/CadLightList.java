package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadObjectTypeName;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.visitor2.CadObjectVisitor2;

import java.util.List;

/**
 * Light list contains list of lights
 */
public class CadLightList extends CadBaseObject {
    /**
     * Version number
     */
    private int versionNumber;
    /**
     * Number of lights in model
     */
    private int lightsNumber;
    /**
     * Handle of each entry within the group;
     */
    private ItemList<String> lightHandles;
    /**
     * Light name of each entry within the group
     */
    private ItemList<String> lightNames;

    /**
     * Light list constructor.
     */
    public CadLightList() {
        // The object type name is fixed at construction. Both lists start empty, so their getters
        // return non-null values until a setter stores null.
        this.setObjectTypeName(CadObjectTypeName.LIGHTLIST);
        this.setLightHandlesList(new ItemList<String>());
        this.setLightNamesList(new ItemList<String>());
    }

    /**
     * Version number
     */
    public final int getVersionNumber() {
        return versionNumber;
    }

    public final void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Number of lights in model
     */
    public final int getLightsNumber() {
        // The light count is set separately. Nothing here keeps it equal to the size of the handle
        // or name lists.
        return lightsNumber;
    }

    public final void setLightsNumber(int lightsNumber) {
        this.lightsNumber = lightsNumber;
    }

    /**
     * Handle of each entry within the group
     */
    public final List<String> getLightHandles() {

        return ItemList.toJava(this.getLightHandlesList());
    }

    public final ItemList<String> getLightHandlesList() {
        return lightHandles;
    }

    public final void setLightHandles(List<String> lightHandles) {
        this.setLightHandlesList(ItemList.fromJava(lightHandles));
    }

    /**
     * Handles and names are stored as two independent lists. This class does not keep their
     * lengths or order aligned.
     */
    public final void setLightHandlesList(ItemList<String> lightHandles) {
        this.lightHandles = lightHandles;
    }

    /**
     * Light name of each entry within the group
     */
    public final List<String> getLightNames() {
        return ItemList.toJava(this.getLightNamesList());
    }

    public final ItemList<String> getLightNamesList() {
        return lightNames;
    }

    public final void setLightNames(List<String> lightNames) {
        this.setLightNamesList(ItemList.fromJava(lightNames));
    }

    public final void setLightNamesList(ItemList<String> lightNames) {
        this.lightNames = lightNames;
    }

    @Override
    public void accept(CadObjectVisitor2 visitor) {
        // Double dispatch: calls the visitor overload that takes a CadLightList.
        visitor.visit(this);
    }
}
