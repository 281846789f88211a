/*
 * Registers the watermark layer in a CadImage: an app id for each configured property in the
 * image's app-id tables, and a new CadLayerTable entry carrying matching extended data. addLayer
 * records an app id and builds one CadXdata per property. It adds the layer only when none of
 * those app ids was already present. Every app id and the layer take handles from the shared
 * HandleGenerator, so this class advances the same counter that the viewport and text factories
 * use.
 */
package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdataContainer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.h;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;

public class WatermarkLayerBuilder {
    private final HandleGenerator handles;
    private final CadImage image;
    private String layerName;
    /**
     * Maps each app id name to the code/value pair placed in that app's extended data on the new
     * layer.
     */
    private final com.belvovio.viewer.internal.c.a.cd.i.b.a.a<String, CadCodeValue> layerProperties;

    public final String getLayerName() {
        return layerName;
    }

    private void setLayerName(String value) {
        layerName = value;
    }

    /**
     * Initializes layer builder.
     *
     * @param handles The handle generator.
     * @param image   Cad-objects container image.
     */
    public WatermarkLayerBuilder(HandleGenerator handles, CadImage image) {
        this.handles = handles;
        this.image = image;

        setLayerName("WatermarkLayer");
        layerProperties = new com.belvovio.viewer.internal.c.a.cd.i.b.a.a<String, CadCodeValue>();
        layerProperties.addItem("AcAecLayerStandard", new CadCodeValue(1000, F.a_4));
        layerProperties.addItem("AcCmTransparency", new CadCodeValue(1071, "33554546"));
    }

    /**
     * Добавляет слоя с заданным именем, если конечно такого одного уже не существует.
     *
     * @return Значение {@code true}, если этот слой существует.
     */
    public final boolean addLayer() {
        CadXdataContainer xContainer = new CadXdataContainer();
        i xdataList = new i<>();
        // Becomes true if any app id key is already registered. The compound |= always evaluates
        // addAppId, so every remaining key is still registered after one is found to exist.
        boolean isExisted = false;

        Iterator iterator = layerProperties.iterator();
        try {
            while (iterator.hasNext()) {
                h pair = (h) iterator.next();
                isExisted |= addAppId(image, (String) pair.getKey());
                xdataList.addItem(createXdata((String) pair.getKey(), (CadCodeValue) pair.getValue()));
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        if (!isExisted) {
            xContainer.a(xdataList);
            // Style fields are copied from the entry at index 0 of image.l, so that collection
            // must hold at least one layer before this runs.
            CadLayerTable insertLayer = (CadLayerTable) image.l.get_Item(0);
            CadLayerTable layerTable = new CadLayerTable();
            layerTable.setName(getLayerName());
            // The layer uses one more handle, after the one per app id taken in the loop above.
            layerTable.setObjectHandle(handles.nextHandle());

            layerTable.setPlotStyleHandle(insertLayer.getPlotStyleHandle());
            layerTable.setSoftOwner(insertLayer.getSoftOwner());
            layerTable.setLineTypeName(insertLayer.getLineTypeName());
            layerTable.setLineWeight(insertLayer.getLineWeight());
            layerTable.setMaterialHanlde(insertLayer.getMaterialHanlde());
            layerTable.setXdataContainer(xContainer);

            image.l.addItem(layerTable);
            // False tells the caller that a new layer was added. The true below means an app id
            // already existed and no layer was added.
            return false;
        }

        return true;
    }

    /**
     * Добавляет appId в картинку.
     *
     * @param image Картинка.
     * @param key   Имя appId.
     * @return Значение {@code true}, если такой appId уже существует.
     */
    private boolean addAppId(CadImage image, String key) {
        CadAppIdTableObject appIdTable = new CadAppIdTableObject();
        appIdTable.setAppName(key);
        // The handle is taken before the lookup, so every call uses one, even when the app id
        // already exists and this object is not stored.
        appIdTable.setObjectHandle(handles.nextHandle());

        // The lookup and the add use the same key, derived from the layer name and the app name. A
        // later call with the same pair therefore finds the entry and returns true.
        if (null == image.getAppIdTables().get_Item(F.a(new String[]{getLayerName(), key}))) {
            image.getAppIdTables().add(F.a(new String[]{getLayerName(), key}), appIdTable);
            return false;
        }
        return true;
    }

    /**
     * Создаёт Xdata с именем
     *
     * @param appId Имя Xdata.
     * @param data  Код и значённое свойство.
     * @return Созданный Xdata.
     */
    private CadXdata createXdata(String appId, CadCodeValue data) {
        CadXdata xdata = new CadXdata();
        xdata.setName(appId);
        // Adds the single supplied pair to the xdata's value list.
        xdata.a().addItem(data);
        return xdata;
    }
}
