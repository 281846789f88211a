/*
 * Writes a RulerGrid's ruler and grid settings as ten named attributes through an XmlWriter, in
 * the fixed order writeAll sets. Ruler and grid density attributes pass a value together with its
 * getUfe result, while the origin and spacing attributes pass the settings object whole.
 */
package com.belvovio.viewer.internal.visio;

class GridSettingsWriter {
    private RulerGrid settings;
    private XmlWriter writer;

    GridSettingsWriter(RulerGrid settings, XmlWriter writer) {
        this.settings = settings;
        this.writer = writer;
    }

    /**
     * The attributes come out in this sequence, X before Y for each kind; reordering these calls
     * changes the output order.
     */
    void writeAll() throws Exception {
        writeXRulerDensity();
        writeYRulerDensity();
        writeXRulerOrigin();
        writeYRulerOrigin();
        writeXGridDensity();
        writeYGridDensity();
        writeXGridSpacing();
        writeYGridSpacing();
        writeXGridOrigin();
        writeYGridOrigin();
    }

    void writeXRulerDensity() throws Exception {
        // XRulerDensity takes both parts from getOriginX, its getUfe result and its value;
        // YRulerDensity, XGridDensity and YGridDensity do the same with getOriginY, getSnapX and
        // getSnapY.
        writer.writeAttribute("XRulerDensity", settings.getOriginX().getUfe(), settings.getOriginX().getValue());
    }

    void writeYRulerDensity() throws Exception {
        writer.writeAttribute("YRulerDensity", settings.getOriginY().getUfe(), settings.getOriginY().getValue());
    }

    void writeXRulerOrigin() throws Exception {
        // XRulerOrigin takes getSpacingX, XGridSpacing getGridStepX and XGridOrigin getScaleX,
        // each passed whole so the writer's overload for that type decides the output.
        writer.writeAttribute("XRulerOrigin", settings.getSpacingX());
    }

    void writeYRulerOrigin() throws Exception {
        writer.writeAttribute("YRulerOrigin", settings.getSpacingY());
    }

    void writeXGridDensity() throws Exception {
        writer.writeAttribute("XGridDensity", settings.getSnapX().getUfe(), settings.getSnapX().getValue());
    }

    void writeYGridDensity() throws Exception {
        writer.writeAttribute("YGridDensity", settings.getSnapY().getUfe(), settings.getSnapY().getValue());
    }

    void writeXGridSpacing() throws Exception {
        writer.writeAttribute("XGridSpacing", settings.getGridStepX());
    }

    void writeYGridSpacing() throws Exception {
        writer.writeAttribute("YGridSpacing", settings.getGridStepY());
    }

    void writeXGridOrigin() throws Exception {
        writer.writeAttribute("XGridOrigin", settings.getScaleX());
    }

    void writeYGridOrigin() throws Exception {
        writer.writeAttribute("YGridOrigin", settings.getScaleY());
    }
}
