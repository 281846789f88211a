/*
 * Load settings that extend Settings3 with several flags, a format type and a size limit. They can
 * copy themselves and map onto a legacy FontStyle.
 */
package com.belvovio.viewer.internal.layout7;

public class LoadOptions2 extends Settings3 {

	public LoadOptions2() {
	}

	private LoadOptions2(LoadOptions2 source) {
		// Copies all seven of its own fields as well as the base settings, so createCopy carries
		// over every value.
		super(source);
		alwaysExport = source.alwaysExport;
		preserveLinks = source.preserveLinks;
		collapseSpaces = source.collapseSpaces;
		depthLimit = source.depthLimit;
		keepRatio = source.keepRatio;
		maxSize = source.maxSize;
		setFormatType(source.getFormatType());
	}

	LoadOptions2(Settings3 source) {
		// Only the base settings are taken, and the fields declared here keep their defaults, such
		// as maxSize 100000.
		super(source);
	}

	@Override
	final Settings3 createCopy() {
		return new LoadOptions2(this);
	}

	final FontStyle createLegacySettings() {
		FontStyle oldSettings = new FontStyle();
		oldSettings.italic = this.alwaysExport;
		oldSettings.strikeout = this.isPreserveLinks();
		oldSettings.underline = this.isCollapseSpaces();
		oldSettings.strokeWidth = this.getStrokeWidth();
		oldSettings.spacing = this.getDepthLimit();
		oldSettings.bold = this.isKeepRatio();
		// glow is forced on for format type 1 and otherwise follows alwaysExport, so format 2 with
		// alwaysExport false gives false.
		oldSettings.glow = ((this.getFormatType() == 1) ? true : this.alwaysExport);
		return oldSettings;
	}
	
    private boolean keepRatio;
    private int maxSize = 100000;
    private boolean alwaysExport;
    private int depthLimit;
    private boolean collapseSpaces;
    private boolean preserveLinks;
    private int formatType;

    public boolean isKeepRatio() {
        return keepRatio;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getDepthLimit() {
        return depthLimit;
    }

    public boolean isCollapseSpaces() {
        return collapseSpaces;
    }

    public boolean isPreserveLinks() {
        return preserveLinks;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int value) {
        formatType = value;
    }
    
    final void setAlwaysExport (boolean value) {
        this.alwaysExport = value;
    }
}
