/*
 * Collects, for one layout, what rendering reads back through the public getters: an entity array,
 * layer names, a layout object, a name and a space mode. The constructor nulls the layout, name
 * and entity-type fields, then the private init takes entities from the layout info's gFV or,
 * without info, from the whole image. When that list is empty and the layout's name is found in
 * loadOptions.bpn(), init switches to the image's entities and may set the ModelSpace mode. Fields
 * are written only by private setters, all reached from the constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eC;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntitySpaceMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.aq;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.r;

public class d {
    private CadEntityBase[] gFM;

    public final CadEntityBase[] bWW() {
        return gFM;
    }

    private void d(CadEntityBase[] entities) {
        this.gFM = entities;
    }

    private String[] b;

    public final String[] bWX() {
        return b;
    }

    private void a(String[] layerNames) {
        this.b = layerNames;
    }

    private com.belvovio.viewer.internal.c.a.cd.g.eD.b gFN;

    public final com.belvovio.viewer.internal.c.a.cd.g.eD.b bWY() {
        return gFN;
    }

    private void a(com.belvovio.viewer.internal.c.a.cd.g.eD.b layout) {
        this.gFN = layout;
    }

    private String d;

    public final String bWZ() {
        return d;
    }

    private void a(String layoutName) {
        this.d = layoutName;
    }

    private CadEntityTypeName[] gFO;

    private void a(CadEntityTypeName[] entityTypes) {
        this.gFO = entityTypes;
    }

    /**
     * Starts as an empty r, and init replaces it with a fresh empty one before it can be set to
     * ModelSpace. Reads and writes both pass through btt().
     */
    private r<CadEntitySpaceMode> gFP = new r<CadEntitySpaceMode>();

    public final r<CadEntitySpaceMode> bXa() {
        return gFP.btt();
    }

    private void a(r<CadEntitySpaceMode> value) {
        gFP = value.btt();
    }

    public d(CadImage cadImage, com.belvovio.viewer.internal.c.a.cd.g.eD.c layoutObjects,
            com.belvovio.viewer.internal.c.a.cd.g.eD.b info,
            com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions loadOptions) {
        // The setters are overloads chosen by argument type, so each cast picks which field its
        // null goes to: layout, then name, then entity types.
        a((com.belvovio.viewer.internal.c.a.cd.g.eD.b) null);
        a((String) null);
        a((CadEntityTypeName[]) null);
        a(cadImage, layoutObjects, info, loadOptions);
    }

    private void a(CadImage cadImage, com.belvovio.viewer.internal.c.a.cd.g.eD.c layoutObjects,
            com.belvovio.viewer.internal.c.a.cd.g.eD.b info,
            com.belvovio.viewer.internal.c.a.cd.f.CadRenderOptions loadOptions) {
        if (info != null) {
            d(info.gFV);
        } else {
            d(cadImage.getEntities());
        }
        a(new r<CadEntitySpaceMode>());
        // When the layout holds no entities and its name is found in loadOptions.bpn() (index >=
        // 0), model space content is used instead. info is dereferenced here, so this branch
        // is taken only when info is non-null.
        if ((bWW() == null || bWW().length == 0) && info != null && loadOptions != null
                && loadOptions.bpn() != null && aq.b(loadOptions.bpn(), info.gFS.getLayoutName()) >= 0) {  //if layout has not valuable elements - render model space content
            // The test reduces to gFW or no last active viewport handle. For example, gFW false
            // with a handle set keeps the empty entity list but still switches to ModelSpace
            // below.
            if (info.gFW || !info.gFW && info.gFS.getLastActiveViewportHandle() == null)
                d(cadImage.getEntities());
            if (!info.gFW)
                a(new r<CadEntitySpaceMode>(CadEntitySpaceMode.ModelSpace));
        }
        // Layer names come from loadOptions.getLayers() and stay null when there are no options.
        a(loadOptions != null ? loadOptions.getLayers().toArray(new String[0]) : null);
        a(layoutObjects != null ? layoutObjects.gFZ : null);
        if (info != null && info.gFU != null) {
            // Which soft owner gets stored depends on bts() of the space mode set above: with
            // false it comes from info.gFU, otherwise from layoutObjects.gFZ.gFU.
            if (!bXa().bts()) {
                a(info.gFU.getSoftOwner());
            } else {
                if (layoutObjects.gFZ.gFU != null)
                    a(layoutObjects.gFZ.gFU.getSoftOwner());
            }
        }
    }
}
