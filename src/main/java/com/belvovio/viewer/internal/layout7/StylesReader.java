/*
 * Reads the styles part of a WordprocessingML package from a streaming OoxmlAttributeReader into
 * the document's style collection and latent-style settings. readStyles dispatches each child of
 * "styles" by its position in elementNames: "latentStyles" goes to readDocDefaults, which reads
 * its attributes and then each "lsdException" child, and "style" goes to readStyle. Property
 * subtrees are handed to the injected AnnotationFontHandler and RunPropertiesReader and to static
 * table readers. basedOn, next and link values are only recorded during the pass and are resolved
 * together once every style has been read.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class StylesReader {
    /**
     * Static style-identifier lists shared by every instance and filled once by the static
     * initializer: 25 ids for qFormatIds and 49 for semiHiddenIds.
     */
    private static NodeArrayList<Integer> qFormatIds = new NodeArrayList<Integer>();
    private static NodeArrayList<Integer> semiHiddenIds = new NodeArrayList<Integer>();
    private AnnotationFontHandler numberingHandler;
    private RunPropertiesReader tableHandler;
    private static final NameIndex elementNames;

    static {
        for (int i = 0; i <= 9; i++) {
            qFormatIds.add(i);
        }

        qFormatIds.add(34);
        qFormatIds.add(62);
        qFormatIds.add(74);
        qFormatIds.add(87);
        qFormatIds.add(88);
        qFormatIds.add(157);
        qFormatIds.add(179);
        qFormatIds.add(180);
        qFormatIds.add(181);
        qFormatIds.add(260);
        qFormatIds.add(261);
        qFormatIds.add(262);
        qFormatIds.add(263);
        qFormatIds.add(264);
        qFormatIds.add(266);

        semiHiddenIds.add(7);
        semiHiddenIds.add(8);
        semiHiddenIds.add(9);
        semiHiddenIds.add(34);
        semiHiddenIds.add(105);
        for (int i = 111; i <= 152; i++) {
            semiHiddenIds.add(i);
        }
        semiHiddenIds.add(155);
        semiHiddenIds.add(266);

        // indexOf results are matched against positions in this list, so reordering or inserting
        // names shifts the meaning of every case label in the reader methods.
        elementNames = new NameIndex("versionOfBuiltInStylenames", "latentStyles", "style", "defLockedState", "latentStyleCount", "lsdException", "locked", "name", "type", "default", "styleId", "aliases", "basedOn", "next", "link", "autoRedefine", "hidden", "semiHidden", "personal", "personalCompose", "personalReply", "rsid", "pPr", "rPr", "uiName", "uiPriority", "qFormat", "tblPr", "trPr", "tcPr", "tblStylePr");
    }

    StylesReader(AnnotationFontHandler value, RunPropertiesReader tabsReader) {
        this.numberingHandler = value;
        this.tableHandler = tabsReader;
    }

    final void readStyles(DocxReaderContext value) throws Exception {
        OoxmlAttributeReader reader = value.getReader();
        // When styles are ignored, the whole element is consumed by finishElement, and nothing is
        // read or resolved.
        if (value.getLoadOptions().ignoresStyles()) {
            reader.finishElement();
            return;
        }

        StyleLinkList items = new StyleLinkList();

        while (reader.seekElement("styles")) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 1:
                    readDocDefaults(value);
                    break;
                case 2:
                    readStyle(value, items);
                    break;
                case 0:
                    break;
                // Children not handled by these cases are skipped together with their subtrees.
                default:
                    reader.skipElement();
                    break;
            }
        }

        // Resolution runs only after the loop, so basedOn, next and link can name styles that
        // appear later in the part.
        items.resolve(value);
    }

    private static void readDocDefaults(DocxReaderContext context) {
        LatentStyleSettings model = context.getDocument().getStyles().getLatentStyles();
        // Defaults are reset before the attributes are read; defLockedState and latentStyleCount
        // change the model only when present.
        model.setDefaultUiPriority(0);
        model.setDefaultSemiHidden(false);
        model.setDefaultUnhideWhenUsed(false);

        OoxmlAttributeReader reader = context.getReader();
        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 3:
                    model.setDefaultLocked(reader.getValueAsBoolean());
                    break;
                case 4:
                    model.setCount(reader.getValueAsInt());
                    break;
            }
        }

        // Attributes are read first because readLatentStyles takes its starting locked value from
        // the default that defLockedState may have just set.
        while (reader.seekElement("latentStyles")) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 5:
                    readLatentStyles(context);
                    break;
            }
        }
    }

    private static void readLatentStyles(DocxReaderContext context) {
        LatentStyleSettings model = context.getDocument().getStyles().getLatentStyles();
        OoxmlAttributeReader reader = context.getReader();
        String name = "";

        // An lsdException without a locked attribute inherits the model's default locked state.
        boolean locked = model.isDefaultLocked();
        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 6:
                    locked = reader.getValueAsBoolean();
                    break;
                case 7:
                    name = reader.getValue();
                    break;
            }
        }

        int styleIdentifier = ColorParser3.toStyleIdentifier(name);
        // Per-entry priority is not read, so every entry takes the model's default priority;
        // qFormat and semiHidden come from the static lists.
        int uiPriority = model.getDefaultUiPriority();

        boolean qFormat = qFormatIds.contains(styleIdentifier);
        boolean semiHidden = semiHiddenIds.contains(styleIdentifier);
        // 4094 marks a name that is not a built-in style
        if (styleIdentifier != 4094) {
            model.add(new LatentStyleEntry(styleIdentifier, locked, qFormat, semiHidden, uiPriority, semiHidden));
        }
    }

    private void readStyle(DocxReaderContext context, StyleLinkList items) throws Exception {
        StyleCollection2 styles = context.getDocument().getStyles();

        OoxmlAttributeReader reader = context.getReader();
        // type defaults to 1 and id to null when those attributes are missing; unknown attributes
        // only add a warning.
        int type = 1;
        boolean defaultStyle = false;
        String id = null;

        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 8:
                    type = StyleTypeParser.parse(reader.getValue());
                    break;
                case 9:
                    defaultStyle = reader.getValueAsBoolean();
                    break;
                case 10:
                    id = reader.getValue();
                    break;
                default:
                    reader.addWarning(65536, 13, reader.getLocalName());
                    break;
            }
        }

        Style style = Style.createByType(type);
        // EntryHolder keeps the raw basedOn, next and link values in valueA, valueB and valueC so
        // that StyleLinkList can resolve them later.
        EntryHolder item = new EntryHolder(style);

        String aliases = null;

        while (reader.seekElement("style")) {
            String value;

            switch (elementNames.indexOf(reader.getLocalName())) {
                case 11:
                    aliases = reader.getAttributeValue("val", null);
                    break;
                case 12:
                    item.valueA = reader.getAttributeValue("val", null);
                    break;
                case 13:
                    item.valueB = reader.getAttributeValue("val", null);
                    break;
                case 14:
                    item.valueC = reader.getAttributeValue("val", null);
                    break;
                case 6:
                    style.setStyleLocked(reader.readBoolValue());
                    break;
                case 7:
                    // A non-empty name is applied to the style. When no styleId attribute was
                    // given, the name doubles as the id, and the id is then mapped to the style's
                    // index.
                    if (StringUtils.isNotEmpty(value = reader.getAttributeValue("val", null))) {
                        NodeHelper.applyName(value, styles, false, false, true, style);
                        if (!StringUtils.isNotEmpty(id)) {
                            id = value;
                        }
                        context.mapStyleId(id, style.getStyleIndex());
                    }
                    break;
                case 15:
                    style.setQFormat(reader.readBoolValue());
                    break;
                case 16:
                    style.setAutoRedefine(reader.readBoolValue());
                    break;
                case 17:
                    style.setLocked(reader.readBoolValue());
                    break;
                case 18:
                    style.setHidden(reader.readBoolValue());
                    break;
                case 19:
                    style.setPersonalReply(reader.readBoolValue());
                    break;
                case 20:
                    style.setUnhideWhenUsed(reader.readBoolValue());
                    break;
                case 21:
                    value = reader.getAttributeValue("val", null);
                    int styleId;
                    // Integer.MIN_VALUE from parseHexInt means the value was rejected, and the aux
                    // index is left untouched.
                    if ((styleId = RtfValueFormatter.parseHexInt(value)) != Integer.MIN_VALUE) {
                        style.setAuxIndex(styleId);
                    }
                    break;
                case 22:
                    // pPr fills both the paragraph and character property sets through the
                    // numbering handler, while rPr fills only the character set.
                    numberingHandler.read(context, style.getParagraphProps(), style.getCharacterProps());
                    break;
                case 23:
                    tableHandler.read(context, style.getCharacterProps());
                    break;
                case 24:
                    if (StringUtils.isNotEmpty(value = reader.getAttributeValue("val", null))) {
                        style.rename(value);
                    }
                    break;
                case 25:
                    style.setPriority(reader.readIntValue());
                    break;
                case 26:
                    style.setSemiHidden(true);
                    break;
                default:
                    // Anything else, including the table elements, goes to readStyleProperty.
                    readStyleProperty(context, style);
                    break;
            }
        }

        String[] aliasNames = null;
        if (aliases != null) {
            // Aliases are split on commas; for example, "A,B" gives two alias names.
            aliasNames = StringUtil.split(aliases, ',');
        }

        if (qFormatIds.contains(style.getStyleId())) {
            style.setSemiHidden(true);
        }

        // A style whose name is still empty is neither added to the collection nor queued for link
        // resolution, although a default flag still registers it below.
        if (StringUtils.isNotEmpty(style.getName())) {
            styles.addStyleWithAliases(style, aliasNames);
            ListUtil.add(items, item);
        }

        if (defaultStyle) {
            // Default styles are stored per style type.
            context.getDefaultStyles().set(style.getType(), style);
        }
    }

    private void readStyleProperty(DocxReaderContext context, Style style) throws Exception {
        OoxmlAttributeReader reader = context.getReader();
        FormatSet details;
        // Only styles that are a FormatSet take table properties; for any other style the whole
        // element is skipped.
        if ((details = ArchiveUtil.asType(style, FormatSet.class)) == null) {
            reader.skipElement();
            return;
        }

        switch (elementNames.indexOf(reader.getLocalName())) {
            case 27:
                TablePropertiesReader.read(details.getRunAttrs(), context);
                break;
            case 28:
                TableRowParser.read(details.getParaAttrs(), context);
                break;
            case 29:
                ServiceLocator.getFontResolver().read(context, details.getTableAttrs());
                break;
            case 30:
                // Each tblStylePr element adds its own entry instead of replacing earlier ones.
                details.addEntry(readTableStyleProperties(context));
                break;
            default:
                reader.skipElement();
                break;
        }
    }

    /**
     * Builds one entry from a tblStylePr element, reading the type attribute first and then its
     * property children in document order.
     */
    private PageRun readTableStyleProperties(DocxReaderContext context) throws Exception {
        OoxmlAttributeReader reader = context.getReader();
        int mask = 0;
        while (reader.hasNextAttribute()) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                case 8:
                    // The type attribute becomes the condition mask, which stays 0 when the
                    // attribute is absent.
                    mask = ColorParser3.toConditionType(reader.getValue());
                    break;
            }
        }

        PageRun item = new PageRun(mask);
        while (reader.seekElement("tblStylePr")) {
            switch (elementNames.indexOf(reader.getLocalName())) {
                // Each property child allocates a fresh object before reading into it, so a
                // repeated child replaces the earlier one.
                case 29:
                    item.setCellProperties(new RenderSettings5());
                    ServiceLocator.getFontResolver().read(context, item.getCellProperties());
                    break;
                case 23:
                    item.setRunProperties(new AttributeMap());
                    tableHandler.read(context, item.getRunProperties());
                    break;
                case 22:
                    item.setParagraphProperties(new PageBreakBox());
                    numberingHandler.read(context, item.getParagraphProperties(), item.getRunProperties());
                    break;
                case 27:
                    item.setTableProperties(new CellStyle());
                    TablePropertiesReader.read(item.getTableProperties(), context);
                    break;
                case 28:
                    item.setRowProperties(new CellStyle());
                    TableRowParser.read(item.getRowProperties(), context);
                    break;
            }
        }

        return item;
    }
}
