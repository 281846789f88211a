/*
 * Produces the MText entities that repeat the watermark text across a page. A template CadMText
 * holds the shared style; createText fills in per-entity values from a WatermarkTextParams and
 * then copies that style. buildEntities lays out a grid of insertion points and reuses one params
 * object, giving it a fresh handle per point. It returns one text per point. applySettings must
 * run before buildEntities, which reads the font and text from the stored settings.
 */
package com.belvovio.viewer.internal.cad.watermark2;

import com.belvovio.viewer.internal.cad.watermark.a_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.d;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.i;

import java.util.Iterator;

public class WatermarkTextFactory {
    private final HandleGenerator handles;
    private a_2 settings;
    /**
     * Style source copied onto every text by copyTemplate; initTemplate rebuilds it if it is null.
     */
    private CadMText template;

    final CadMText getTemplate() {
        return template;
    }

    private void setTemplate(CadMText value) {
        template = value;
    }

    private a_2 getSettings() {
        return settings;
    }

    private void setSettings(a_2 value) {
        settings = value;
    }

    /**
     * Initializes text factory.
     *
     * @param handles Handle generator.
     */
    WatermarkTextFactory(HandleGenerator handles) {
        this.handles = handles;
        initTemplate();
    }

    /**
     * Applies watermark settings.
     *
     * @param settings Settings to apply.
     */
    final void applySettings(a_2 settings) {
        setSettings(settings);
    }

    /**
     * Initializes text template.
     */
    final void initTemplate() {
        setTemplate(new CadMText());

        getTemplate().setDirectionVector(new Cad3DPoint(1.0, -1.0));
        getTemplate().setInitialTextHeight(10.0);
        getTemplate().b((short) 5);
        getTemplate().e(Short.valueOf((short) 1));
        getTemplate().setLineSpacingStyle(1);
        getTemplate().setLineTypeName("BYLAYER");
        getTemplate().setMaterial("BYLAYER");
        getTemplate().setReferenceRectangleWidth(110.0);
        getTemplate().setTextStyleName("Annotative");

        getTemplate().setBackgroundFillSetting(0);
    }

    /**
     * Returns an enumerator of watermark text points.
     *
     * @param width  The page width.
     * @param height The page height.
     * @return The enumerator of watermark text points.
     */
    final d<Cad3DPoint> gridPoints(final int width, final int height) {
        i points = new i<>();

        int stepX = 90, stepY = 50;
        // startY equals height + 20 because startX is -20, so the grid starts above and to the
        // left of the page edge.
        int startX = -20, startY = height - startX;

        // Row count example: with height 210, startY is 230 and r = 230 / 90 + 1 = 3, giving rows
        // at y = 230, 140 and 50.
        int r = startY / stepX + 1;
        for (int i = 0; i < r; i++) {
            // x advances by 51 per point (stepY plus the extra x++). For width 290 this gives x =
            // -20, 31, 82, 133, 184, 235, 286, so seven points per row and 21 in all.
            for (int x = startX; x < width; x += stepY, x++) {
                points.addItem(new Cad3DPoint(x, startY));
            }

            // Each row moves down by stepX, which is 90 units.
            startY -= stepX;
        }

        return points;
    }

    /**
     * Creates the instance of watermark text-object.
     *
     * @param properties Text property configuration.
     * @return The watermark text-object.
     */
    final CadMText createText(WatermarkTextParams properties) {
        // Rebuilds the template if it is null, so copyTemplate always has a style source.
        if (getTemplate() == null) {
            initTemplate();
        }

        CadMText text = new CadMText();
        text.setObjectHandle(properties.getHandle());
        text.setInsertionPoint(properties.getPoint());
        text.setSoftOwner(properties.getSoftOwner());
        text.setLayerName(properties.getLayerName());
        text.setText(properties.getText());
        text.setColorId(properties.getColorId());

        copyTemplate(text);
        return text;
    }

    private void copyTemplate(CadMText text) {
        text.setDirectionVector(getTemplate().getDirectionVector());
        text.setInitialTextHeight(getTemplate().getInitialTextHeight());
        text.b(getTemplate().e());
        text.e(getTemplate().n());
        text.setLineSpacingStyle(getTemplate().getLineSpacingStyle());
        text.setLineTypeName(getTemplate().getLineTypeName());
        text.setMaterial(getTemplate().getMaterial());
        text.setReferenceRectangleWidth(getTemplate().getReferenceRectangleWidth());
        text.setTextStyleName(getTemplate().getTextStyleName());
        text.setBackgroundFillSetting(getTemplate().getBackgroundFillSetting());
    }

    /**
     * Creates a list of objects watermark text on each page.
     *
     * @param ownerHandle Owner handle.
     * @param layerName   Layer name of text.
     * @return of objects watermark text on each page.
     */
    final i<CadEntityBase> buildEntities(String ownerHandle, String layerName) {
        i entities = new i<>();
        final int pageWidth = 290;
        final int pageHeight = 210;

        d points = gridPoints(pageWidth, pageHeight);

        // The font comes from boU() and the text from the first element of boT(), so that array
        // must not be empty.
        WatermarkTextParams properties = WatermarkTextParams.create(getSettings().boU(), getSettings().boT()[0]);
        properties.setSoftOwner(ownerHandle);
        // Every text uses colour id 65 and the layer passed in.
        properties.setColorId((short) 65);
        properties.setLayerName(layerName);

        Iterator iterator = points.iterator();
        try {
            while (iterator.hasNext()) {
                Cad3DPoint point = (Cad3DPoint) iterator.next();
                // The single params object is reused, and only the handle and point change per
                // point. createText reads them into a new CadMText each time, so each text gets
                // its own handle.
                properties.setHandle(handles.nextHandle());
                properties.setPoint(point);
                entities.addItem(createText(properties));
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        return entities;
    }
}
