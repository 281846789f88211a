/*
 * Reads and writes the document-settings XML part of a presentation package. readDocumentSettings
 * parses the part, wraps each document-settings element it finds in a SettingsDocument and
 * registers it on the document's cell styles. writeDocumentSettings takes the registered settings,
 * or a new empty one if there are none. It checks the identity values, a cached hash and a shared
 * static value to decide whether to add a configuration-settings set holding a LoadReadonly item.
 * It then writes the element between beginWrite and endWrite.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.contenttypes.NamedPart;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConfigItem;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConfigItemSet;
import com.belvovio.viewer.internal.c.a.s.c.elements.ConfigSet;
import com.belvovio.viewer.internal.c.a.s.c.elements.SettingsDocument;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.Constants;
import com.belvovio.viewer.internal.ext.office.slides.common.licensing.HashCache;
import com.belvovio.viewer.internal.c.a.s.c.css2.LicenseLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.LookupTables;
import com.belvovio.viewer.internal.c.a.s.c.css2.StaticHolder;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Arrays;

class DocumentSettingsWriter extends AxisItemBase {
    public DocumentSettingsWriter(NamedPart presentation, ImageLoader relationshipReader) {
        super(presentation, relationshipReader);
    }
    
    public DocumentSettingsWriter(NamedPart part, PresentationEmbeddings reference) {
        super(part, reference);
    }
    
    final void readDocumentSettings(PresentationDocument document) {
        parseContent();

        while (getXmlReader().read()) {
            if (getXmlReader().getNodeType() == 1) {
                if ("document-settings".equals(getXmlReader().getLocalName())) {
                    SettingsDocument setDocument = new SettingsDocument(getXmlReader());
                    // Each matching element is added, so a part holding several document-settings
                    // elements registers every one of them; findSettings later picks what gets
                    // written.
                    document.getCellStyles().addSettings(setDocument);
                }
            }
        }
        markDirty();
    }

    final void writeDocumentSettings(PresentationDocument document) {
        beginWrite();

        SettingsDocument settingsDocument = document.getCellStyles().findSettings();
        // With nothing registered, a new empty SettingsDocument is used, so the output always
        // contains a document-settings element.
        if (settingsDocument == null) {
            settingsDocument = new SettingsDocument();
        }

        String[][] strings = new String[1][];
        byte[][] data = {null};
        int[] ints = PresentationDocument.extractIdentity((ObjectPairEntry) document.getUserContext(), data);
        byte[] licenseData = data[0];
        strings[0] = LicenseLoader.getProductInfo();

        if (Arrays.equals(ints, PresetTables.presetValuesB) && licenseData != null && licenseData.length > 0) {
            strings[0] = StringUtil.split(PresentationDocument.decodeText(licenseData), new String[] { "\r\n", "\n", "\r", "\n\r" }, 0);
        }

        // computedHash keeps EXPECTED_HASH unless the cached hash is the FALLBACK_HASH array
        // itself (compared by reference with ==), in which case the cache is reset and read again.
        int[] computedHash = LookupTables.EXPECTED_HASH;
        HashCache.getInstance();
        if (HashCache.getHash() == LookupTables.FALLBACK_HASH) {
            try {
                HashCache.getInstance().reset();
                HashCache.getInstance();
                computedHash = HashCache.getHash();
            } catch (IllegalStateException e) {
                computedHash = LookupTables.EXPECTED_HASH;
                CommonUtil.ignoreException(e);
            }
        }

        // True when any one of three holds: the license bytes differ from Constants.nameBytes, no
        // shared value is set, or the shared value is not a LicenseLoader.
        boolean shouldWriteLoadSettings = !Arrays.equals(LicenseLoader.getLicenseBytes(), Constants.nameBytes) || StaticHolder.getSharedValue() == null || !(StaticHolder.getSharedValue() instanceof LicenseLoader);
        // The configuration set is added only if, in addition, the identity values differ from
        // presetValuesC and computedHash differs from FALLBACK_HASH by content.
        if (shouldWriteLoadSettings && !Arrays.equals(ints, PresetTables.presetValuesC) && !Arrays.equals(computedHash, LookupTables.FALLBACK_HASH)) {
            ConfigItemSet configItemSet;
            // Both branches leave a new, empty ConfigItemSet on the document, so any settings read
            // earlier are replaced rather than merged.
            if (settingsDocument.getSettings() == null) {
                configItemSet = settingsDocument.createSettings();
            } else {
                configItemSet = new ConfigItemSet();
                settingsDocument.setSettings(configItemSet);
            }
            ConfigSet configSet = getConfigurationSettings(configItemSet);
            // Always passes true, so the LoadReadonly item written here reads "true".
            writeConfigurationSettings(configSet, true);
        }
        // Written whether or not a configuration set was added above.
        settingsDocument.writeElement(null, getXmlWriter(), "document-settings");
        endWrite();
    }

    /**
     * Adds a new set to items and names it; the caller fills it with items.
     */
    private ConfigSet getConfigurationSettings(ConfigItemSet items) {
        ConfigSet configSet = items.createItem();
        configSet.setName("ooo:configuration-settings");
        return configSet;
    }

    /**
     * Appends one config-item named LoadReadonly with type 1 and text "true" or "false" taken from
     * shouldLoad.
     */
    private void writeConfigurationSettings(ConfigSet configSet, boolean shouldLoad) {
        ConfigItem loadReadonly = (ConfigItem) configSet.addConfigItem("config-item").getElement();
        loadReadonly.setName("LoadReadonly");
        loadReadonly.setType(1);
        loadReadonly.setText(shouldLoad ? "true" : "false");
    }

}
