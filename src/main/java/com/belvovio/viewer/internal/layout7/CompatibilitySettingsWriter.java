/*
 * Writes Word compatibility settings into a render options collection and rewrites page-border art
 * values for the target format. The constructor resolves a compatibility level from the list state
 * and export options, and captures the export flag and an optional warning sink. writeSettings and
 * fixPageBorders then read that state independently, so they can be called in either order. Border
 * art rewriting reports each changed value to the sink, if one was given.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;

/**
 * Responsible for writing compatibility settings.
 */
final class CompatibilitySettingsWriter
{
    /**
     * Level resolved by ListState2.resolveLevel; any nonzero value counts as compatibility mode in
     * isCompatMode and selects the border-art mapping direction.
     */
    private int compatVersion;
    /**
     * True only when the save options are ExportOptions2 and their S flag is set.
     */
    private boolean compatMode;
    private ShapeVisitor warningSink;

    /**
     * Initializes a new instance of the CompatibilitySettingsWriter class.
     */
    CompatibilitySettingsWriter(SaveOptions options, ShapeVisitor sink, ListState2 listState)
    {
        // Options of another type give null here, so compatMode ends up false and resolveLevel
        // receives null.
        ExportOptions2 exportOptions = ObjectUtil.as(options, ExportOptions2.class);
        compatVersion = ListState2.resolveLevel(listState, exportOptions);
        compatMode = exportOptions != null && exportOptions.isFlagSSet();
        warningSink = sink;
    }

    /**
     * Writes compatibility settings to an OOXML settings collection.
     */
    final void writeSettings(RenderOptions options)
    {
        boolean writeOverrideTableStyleFontSizeAndJustification;
        // Forcing applies only with the export flag, a Word version below 15 and level 2, e.g.
        // version 14 becomes 15; the same boolean then lets every setting below overwrite an entry
        // already in the collection.
        if (writeOverrideTableStyleFontSizeAndJustification = compatMode && options.getMsWordVersion() < 15 && 2 == compatVersion)
        {
            options.setMsWordVersion(15);
        }
        // Compatibility mode
        if (options.getMsWordVersion() >= 11)
            addSetting(options, "compatibilityMode", "http://schemas.microsoft.com/office/word", IntFormatter.format(options.getMsWordVersion()),
                    writeOverrideTableStyleFontSizeAndJustification);
        // Checked after the version may have been raised, so a forced pass always writes these
        // four settings; they are also written whenever the level is nonzero, even for older
        // versions.
        if (isCompatMode() || options.getMsWordVersion() >= 15)
        {
            addSetting(options, "overrideTableStyleFontSizeAndJustification", "http://schemas.microsoft.com/office/word",
                    getFontSizeFlag(writeOverrideTableStyleFontSizeAndJustification, options.getMsWordVersion()), writeOverrideTableStyleFontSizeAndJustification);
            addSetting(options, "enableOpenTypeFeatures", "http://schemas.microsoft.com/office/word", "1",
                    writeOverrideTableStyleFontSizeAndJustification);
            addSetting(options, "doNotFlipMirrorIndents", "http://schemas.microsoft.com/office/word", "1",
                    writeOverrideTableStyleFontSizeAndJustification);
            addSetting(options, "differentiateMultirowTableHeaders", "http://schemas.microsoft.com/office/word", "1",
                    writeOverrideTableStyleFontSizeAndJustification);
        }
    }

    /**
     * Returns "1" when forced; otherwise "0" for versions 12, 14 and 0 and "1" for the rest, e.g.
     * version 15 unforced gives "1" and version 14 gives "0".
     */
    private static String getFontSizeFlag(boolean exportAsWord2010Unofficial, int imposedDocumentVersion)
    {
        if(exportAsWord2010Unofficial)
        {
            return "1";
        }

        if (imposedDocumentVersion == 12 || imposedDocumentVersion == 14 || imposedDocumentVersion == 0)
        {
            return "0";
        }
        return "1";
    }

    /**
     * Looks the setting up by name; an absent one is appended with the given namespace and value,
     * while an existing one is changed only when replace is true, so ordinary passes keep what the
     * collection already holds.
     */
    private static void addSetting(RenderOptions options, String name, String ns, String value, boolean replace)
    {
        QualifiedName qname = options.getCompatSettings().getByName(name);
        if (qname == null)
        {
            options.getCompatSettings().add(new QualifiedName(name, ns, value));
        }
        else if (replace)
        {
            qname.setNamespaceUri(value);
        }
    }

    /**
     * Fixes the section art border ID if required.
     */
    final void fixPageBorders(ColumnNode2 section)
    {
        // The four edges go through the same mapping, and each may raise its own warning.
        fixBorderArt(section.getPageSetup().getTopBorder());
        fixBorderArt(section.getPageSetup().getBottomBorder());
        fixBorderArt(section.getPageSetup().getLeftBorder());
        fixBorderArt(section.getPageSetup().getRightBorder());
    }

    private void fixBorderArt(BorderInfo border)
    {
        // Only art borders carry an art ID; other line styles are left untouched.
        if (border.isArtBorder())
        {
            border.setLineStyle(mapBorderArtValue(border.getLineStyle()));
        }
    }

    /**
     * With a nonzero level the value goes through fromBorderArtId; otherwise values of 228 and
     * above are converted (228 to 121, 235 to 214, the rest through toBorderArtId) and lower
     * values pass through unchanged.
     */
    private int mapBorderArtValue(int value)
    {
        int newValue = value;

        if (isCompatMode())
        {
            newValue = BorderArtLoader.fromBorderArtId(value);
        }
        else if (value >= 228)
        {
            switch (value)
            {
                case 228:
                    newValue = 121;
                    break;
                case 235:
                    newValue = 214;
                    break;
                default:
                    newValue = BorderArtLoader.toBorderArtId(value);
                    break;
            }
        }
        // A warning is raised only when the mapping actually changed the value, e.g. 228 becomes
        // 121 and reports once.
        if (newValue != value)
        {
            reportWarning(65536, "Replaced PageBorderArt value with ISO29500-compliant.");
        }

        return newValue;
    }

    private void reportWarning(int warningType, String description)
    {
        // Without a sink the warning is dropped.
        if (warningSink != null)
        {
            warningSink.visit(new WarningInfo(65536, 9, description));
        }
    }

    /**
     * Depends on the resolved level, not on compatMode, so a nonzero level turns this on even when
     * the export flag is clear.
     */
    private boolean isCompatMode()
    {
        return compatVersion != 0;
    }
}
