/*
 * A part tied to a DataBindingCollection, with an id fixed at construction and a properties object
 * created up front. Its formatting, print settings and protection collections are created only on
 * first access through their getters.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.runtime.system.ColorInfo;
import com.belvovio.viewer.internal.shapes.runtime.system.StringBuilderUtils;

public class WorkbookPart {
    private DataBindingCollection workbook;
    String id;
    WebExtensionInfo properties;
    WebExtensionInfoCollection formatting;
    PropertyCollection printSettings;
    BindingCollection protection;
    byte[] data;
    String name;

    WorkbookPart(DataBindingCollection owner) {
        workbook = owner;
        // The id is taken once, from ColorInfo.newId() converted to text.
        id = StringBuilderUtils.valueOf(ColorInfo.newId());
        properties = new WebExtensionInfo();
    }

    public String getId() {
        return id;
    }

    public WebExtensionInfo getProperties() {
        return properties;
    }

    /**
     * Each of these getters creates an empty collection on first call and returns that same
     * instance afterwards. The fields stay null until then, so package code reading them directly
     * can see null.
     */
    public WebExtensionInfoCollection getFormatting() {
        if (formatting == null) {
            formatting = new WebExtensionInfoCollection();
        }
        return formatting;
    }

    public PropertyCollection getPrintSettings() {
        if (printSettings == null) {
            printSettings = new PropertyCollection();
        }
        return printSettings;
    }

    public BindingCollection getProtection() {
        if (protection == null) {
            protection = new BindingCollection();
        }
        return protection;
    }
}
