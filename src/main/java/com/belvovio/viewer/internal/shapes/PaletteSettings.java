/*
 * Holds an icon-set palette: threshold values sized to the icon count of the current type, plus an
 * optional list of icon references. setType rebuilds thresholds when the icon count changes,
 * getEntries lazily derives one reference per threshold, and getType reports 21 once that list is
 * non-empty. The constructor leaves the palette empty, so create is the way to get default
 * thresholds.
 */
package com.belvovio.viewer.internal.shapes;

public class PaletteSettings
{
    final BarStyle context;
    int type = 6;
    boolean flagged = false;
    IconRefList entries = null;
    private ConditionValueList palette;
    private boolean enabled = true;
    private boolean secondaryEnabled = true;
    
    PaletteSettings(final BarStyle context) {
        this.context = context;
        (this.palette = new ConditionValueList(context)).restrictMinMax = true;
    }
    
    /**
     * Copies fields directly rather than through setType, so thresholds are copied entry by entry
     * with the packer instead of rebuilt; the entry list is copied into a new list only when the
     * source has at least one.
     */
    void copyFrom(final PaletteSettings other, final ArgbPacker packer) {
        this.enabled = other.enabled;
        this.secondaryEnabled = other.secondaryEnabled;
        this.flagged = other.flagged;
        this.type = other.type;
        this.palette.copyFrom(other.palette, packer);
        if (other.entries != null && other.entries.getCount() > 0) {
            this.entries = new IconRefList();
            this.entries.copyFrom(other.entries);
        }
    }
    
    static PaletteSettings create(final BarStyle context) {
        final PaletteSettings settings = new PaletteSettings(context);
        settings.setType(6);
        return settings;
    }
    
    /**
     * Built on first call with one IconRef per threshold, indexed 0 to count-1 with the current
     * type; three thresholds give three refs. Because this fills entries, getType returns 21
     * afterwards while the list is non-empty.
     */
    public IconRefList getEntries() {
        if (this.entries == null) {
            final int count = this.palette.getCount();
            this.entries = new IconRefList();
            for (int i = 0; i < count; ++i) {
                final IconRef icon = new IconRef(this.type, i);
                this.entries.addIcon(icon);
            }
        }
        return this.entries;
    }
    
    // default percent thresholds for sets of 3, 4 and 5 icons
    private void addPaletteEntries(final int kind) {
        // Any other kind adds nothing, leaving the palette empty.
        if (kind == 3) {
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(0)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(33)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(67)));
        }
        else if (kind == 4) {
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(0)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(25)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(50)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(75)));
        }
        else if (kind == 5) {
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(0)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(20)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(40)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(60)));
            this.palette.addCfvo(new ConditionValue(this.context, 4, Integer.valueOf(80)));
        }
    }
    
    public ConditionValueList getPalette() {
        return this.palette;
    }
    
    public int getType() {
        if (this.hasEntries()) {
            return 21;
        }
        return this.type;
    }
    
    /**
     * Always drops cached entries; thresholds with a matching count are kept, so custom values
     * survive a switch between types of equal icon count, and an exception during the rebuild is
     * swallowed.
     */
    public void setType(final int value) {
        this.type = value;
        this.entries = null;
        final int iconCount = NumberParser.iconCount(this.type);
        final int count = this.palette.getCount();
        try {
            // rebuild the thresholds only when the icon count changes
            if (count != iconCount) {
                this.palette.clear();
                this.addPaletteEntries(iconCount);
            }
        }
        catch (Exception ex) {}
    }
    
    public boolean hasEntries() {
        return this.entries != null && this.entries.getCount() != 0;
    }
    
    /**
     * Unlike setType, leaves entries and palette untouched.
     */
    void setRawType(final int type) {
        this.type = type;
    }
    
    public boolean isEnabled() {
        return this.enabled;
    }
    
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
