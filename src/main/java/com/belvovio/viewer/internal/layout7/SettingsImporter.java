/*
 * Reads the /settings.xml part of a package into the document's settings. It descends from
 * settings through config-item-set elements, and through config-item-map-indexed elements named
 * Views and their entries, down to single config-item elements. Each recognized item name sets one
 * compatibility, revision or view option; other names are reported as unsupported. A BooleanFlag
 * carries the UseFormerTextWrapping value through the recursion, and if it ends true the list
 * state is set to restart and compatibility mode 15 is added. All methods share the one XmlReader
 * stored on the context.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.layout7.refs.BooleanFlag;

final class SettingsImporter {
    /**
     * The switch statements below use these positions: 0 to 3 are element names and 4 to 11 are
     * config-item names, so reordering the list changes what each case handles.
     */
    private static final NameIndex CONFIG_ITEM_NAMES = new NameIndex(
            "config-item",
            "config-item-map-indexed",
            "config-item-map-named",
            "config-item-set",
            "UseFormerTextWrapping",
            "AddParaSpacingToTableCells",
            "ShowRedlineChanges",
            "AddParaTableSpacing",
            "AddExternalLeading",
            "ZoomType",
            "ZoomFactor",
            "UseFormerLineSpacing");

    static void importSettings(ReaderContext context) throws Exception {
        // This is set before the part check, so a package without settings still gets the option
        // on; an AddParaTableSpacing item can later turn it off.
        context.getContext().getSettings().compatibilityOptions.setAddParaTableSpacing(true);
        PackagePart3 part;
        if ((part = context.getPackage().getPart("/settings.xml")) == null)
            return;

        XmlReader reader = new XmlReader(part.getProperties());
        context.setReader(reader);
        // Starts true and changes only when a UseFormerTextWrapping item is read; its final value
        // decides whether the list-state block below runs.
        boolean firstPass = true;
        ReaderContext.parseVersionAttrs(context, "document-settings");
        while (reader.moveToNextChild("document-settings"))
            if ("settings".equals(reader.getLocalName())) {
                // The flag is boxed so nested calls can change it, then copied back; with several
                // settings elements, the last assignment wins.
                BooleanFlag firstPassHolder = new BooleanFlag(firstPass);
                importSettingsElements(context, firstPassHolder);
                firstPass = firstPassHolder.getValue();
            } else {
                reader.skip();
            }

        // A missing list state is created first, so setting restart and ensuring at least one
        // entry never act on null.
        if (firstPass) {
            Document2 document = context.getContext();
            OneArgOperation operations = context.getContext().getSettings().compatibilityOptions;
            if (document.getListState() == null) {
                document.setListState(new ListState2());
            }

            document.getListState().setRestart(true);
            document.getListState().ensureAtLeastOne();
            operations.getCompatSettings().add(new QualifiedName("compatibilityMode", "http://schemas.microsoft.com/office/word", "15"));
        }
    }

    private static void importSettingsElements(ReaderContext context, BooleanFlag firstPassHolder) {
        XmlReader reader = context.getReader();
        while (reader.moveToNextChild("settings"))
            if ("config-item-set".equals(reader.getLocalName()))
                importConfigItemSet(context, firstPassHolder);
            else
                reader.skip();

    }

    /**
     * A name attribute on the set is reported as unsupported and reading continues. Children are
     * dispatched by element name, and nested sets recurse.
     */
    private static void importConfigItemSet(ReaderContext context, BooleanFlag firstPassHolder) {
        XmlReader reader = context.getReader();
        while (reader.moveToNextAttribute())
            if ("name".equals(reader.getLocalName()))
                context.reportUnsupported(65536, false, "config:config-item-set");

        while (reader.moveToNextChild("config-item-set"))
            switch (CONFIG_ITEM_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    importConfigItem(context, firstPassHolder);
                    continue;

                case 1:
                    importConfigItemMapIndexed(context, firstPassHolder);
                    continue;

                case 2:
                    context.reportUnsupported(65536, true, "config:config-item-set");
                    continue;

                case 3:
                    importConfigItemSet(context, firstPassHolder);
                    continue;

                default:
                    context.getReader().skip();
                    break;
            }
    }

    /**
     * Entries accept only plain config-item children; both kinds of nested map are reported, and
     * nested sets fall to the skip branch.
     */
    private static void importConfigItemMapEntry(ReaderContext context, BooleanFlag firstPassHolder) {
        XmlReader reader = context.getReader();
        while (reader.moveToNextAttribute())
            if ("name".equals(reader.getLocalName()))
                context.reportUnsupported(65536, false, "config:config-item-map-entry");

        while (reader.moveToNextChild("config-item-map-entry"))
            switch (CONFIG_ITEM_NAMES.indexOf(reader.getLocalName())) {
                case 0:
                    importConfigItem(context, firstPassHolder);
                    continue;

                case 1:
                case 2:
                    context.reportUnsupported(65536, true, "config:config-item-map-entry");
                    continue;

                default:
                    context.getReader().skip();
                    break;
            }
    }

    /**
     * Only a map named Views is descended into; a map with any other name is only reported.
     */
    private static void importConfigItemMapIndexed(ReaderContext context, BooleanFlag firstPassHolder) {
        XmlReader reader = context.getReader();
        if ("Views".equals(reader.getAttribute("name", "")))
            importViewsMap(context, firstPassHolder);
        else
            context.report(65536, ReaderContext.unsupportedMessage(StringUtil.format("'config:config-item-map-indexed' element whose 'config:name' attribute is '{0}'", reader.getValue())) + ". Import of " +
                    "'config:config-item-map-indexed' elements is supported for elements whose 'config:name' attribute is 'Views' only");

    }

    /**
     * Only config-item-map-entry children are read; anything else is skipped.
     */
    private static void importViewsMap(ReaderContext context, BooleanFlag firstPassHolder) {
        XmlReader reader = context.getReader();
        while (reader.moveToNextChild("config-item-map-indexed"))
            if ("config-item-map-entry".equals(reader.getLocalName()))
                importConfigItemMapEntry(context, firstPassHolder);
            else
                reader.skip();

    }

    /**
     * An item without a name attribute is ignored without a report. The name's index picks which
     * setting receives the value read from the element; AddParaSpacingToTableCells goes to
     * context.setFirstPass rather than to the compatibility options.
     */
    private static void importConfigItem(ReaderContext context, BooleanFlag firstPassHolder) {
        XmlReader reader = context.getReader();
        OneArgOperation operations = context.getContext().getSettings().compatibilityOptions;
        String configurationItemName;
        if ((configurationItemName = reader.getAttribute("name", null)) == null)
            return;

        switch (CONFIG_ITEM_NAMES.indexOf(configurationItemName)) {
            case 4:
                firstPassHolder.setValue(reader.readBoolean());
                break;

            case 5:
                context.setFirstPass(reader.readBoolean());
                break;

            case 6:
                context.getContext().getSettings().setShowRevisions(reader.readBoolean());
                break;

            case 7:
                operations.setAddParaTableSpacing(reader.readBoolean());
                break;

            // The value is inverted: AddExternalLeading true sets NoExternalLeading false.
            case 8:
                operations.setNoExternalLeading(!reader.readBoolean());
                break;

            // ZoomType and ZoomFactor are read as integers; every other handled item is read as a
            // boolean.
            case 9:
                context.getContext().getViewOptions().setZoomType(reader.readInt());
                break;

            case 10:
                context.getContext().getViewOptions().setZoomFactor(reader.readInt());
                break;

            case 11:
                operations.setUseFormerLineSpacing(reader.readBoolean());
                break;

            // An item whose name attribute is one of the element names at indexes 0 to 3, such as
            // config-item, also reaches this report.
            default:
                context.report(65536, ReaderContext.unsupportedMessage(StringUtil.format("'config:config-item' element whose 'config:name' attribute is '{0}'", configurationItemName)) + ". " +
                        "" + "Import" + " " + "of" + " " + "'config:config-item' elements is supported for elements whose 'config:name' attribute is one of following values only: 'AddParaSpacingToTableCells', 'ShowRedlineChanges', 'AddParaTableSpacing', 'AddExternalLeading', 'ZoomType', 'ZoomFactor', 'UseFormerLineSpacing'");

        }
    }
}
