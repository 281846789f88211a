package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

/**
 * Writes the OpenDocument settings part /settings.xml for an export. The constructor creates the
 * part. write then emits the document settings, opens office:settings, adds one config-item-set
 * for view settings and one for configuration settings, closes the element and flushes the writer.
 * Both sets read the source document, and every value goes out through writeConfigItem as a named,
 * typed config item.
 */
final class SettingsWriter
{
    private OdfXmlWriter xmlWriter;
    private OdtDocumentExporter document;

    /**
     * Initializes a new instance of the <see cref="SettingsWriter"/> class.
     *
     * @param document The document.
     */
    SettingsWriter(OdtDocumentExporter document) throws Exception
    {
        this.document = document;
        // The part is created here, so a failure surfaces from the constructor before write is
        // ever called.
        this.xmlWriter = document.createContentPart("/settings.xml");
    }

    /**
     * Writes the settings.
     */
    final void write()
    {
        xmlWriter.writeDocumentSettings(document);

        xmlWriter.startElement("office:settings");

        writeViewSettings();
        writeConfigurationSettings();

        xmlWriter.endElement("office:settings");

        xmlWriter.flush();
    }

    private void writeViewSettings()
    {
        Document2 doc = document.getSourceDocument();
        xmlWriter.startElement("config:config-item-set");
        xmlWriter.attribute("config:name", "ooo:view-settings");
        writeConfigItem("ShowRedlineChanges", "boolean", IntFormatter.formatBoolean(doc.getRelations().isShowRedlineChanges()));

        xmlWriter.startElement("config:config-item-map-indexed");
        xmlWriter.attribute("config:name", "Views");

        // One map entry, holding the settings of a single view.
        xmlWriter.startElement("config:config-item-map-entry");

        // ToDo: hard coded.
        writeConfigItem("VisibleLeft", "int", "0");
        writeConfigItem("VisibleRight", "int", "0");
        writeConfigItem("VisibleTop", "int", "0");
        writeConfigItem("VisibleBottom", "int", "0");

        // The zoom type text comes from IntFormatter, and the zoom factor is written as a decimal
        // integer.
        writeConfigItem("ZoomType", "short", IntFormatter.formatZoomType(doc.getView().getZoomType()));
        writeConfigItem("ZoomFactor", "short", Integer.toString(doc.getView().getZoomFactor()));

        xmlWriter.endElement("config:config-item-map-entry");

        xmlWriter.endElement("config:config-item-map-indexed");

        xmlWriter.endElement("config:config-item-set");
    }

    private void writeConfigurationSettings()
    {
        Document2 doc = document.getSourceDocument();
        RenderOptions options = document.getSourceDocument().getRelations().layoutOptions;
        xmlWriter.startElement("config:config-item-set");
        xmlWriter.attribute("config:name", "ooo:configuration-settings");

        writeConfigItem("UseFormerObjectPositioning", "boolean", "false");

        // True only when a compatibility object exists, is enabled and the compatibilityMode
        // option value equals "15". In that case UseFormerTextWrapping is left out.
        boolean f = doc.getCompatibility() != null && doc.getCompatibility().isEnabled() && "15".equals(options.getOptions()
                .getOption("compatibilityMode").getValue());

        if (!f) {
            writeConfigItem("UseFormerTextWrapping", "boolean", "false");
        }

        writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
        writeConfigItem("DoNotJustifyLinesWithManualBreak", "boolean", "false");
        writeConfigItem("IgnoreTabsAndBlanksForLineCalculation", "boolean", "true");
        // Written as is: "true" when the option is on.
        writeConfigItem("AddExternalLeading", "boolean", IntFormatter.formatBoolean(options.isAddExternalLeading()));
        writeConfigItem("PrinterIndependentLayout", "string", "high-resolution");
        writeConfigItem("IgnoreFirstLineIndentInNumbering", "boolean", "false");

        // AddParaSpacingToTableCells is written only for an aborted export and is otherwise
        // absent.
        if (document.wasAborted()) {
            writeConfigItem("AddParaSpacingToTableCells", "boolean", "true");
        }

        writeConfigItem("UseFormerLineSpacing", "boolean",
            options.isUseFormerLineSpacing() ? "true" : "false");

        // Written only when the option is off, so a document with it on has no AddParaTableSpacing
        // item.
        if (!options.isAddParaTableSpacing()) {
            writeConfigItem("AddParaTableSpacing", "boolean", "false");
        }

        xmlWriter.endElement("config:config-item-set");
    }

    /**
     * Emits one element, such as config:config-item with config:name="ZoomFactor",
     * config:type="short" and the text 100.
     */
    private void writeConfigItem(String name, String type, String value)
    {
        xmlWriter.startElement("config:config-item");
        xmlWriter.attribute("config:name", name);
        xmlWriter.attribute("config:type", type);
        xmlWriter.text(value);
        xmlWriter.endElement("config:config-item");
    }
}
