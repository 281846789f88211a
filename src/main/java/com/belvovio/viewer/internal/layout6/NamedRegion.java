package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.layout6.exceptions.ArgumentException2;

/// <summary>
/// Represents a named set of regions.
/// </summary>
public class NamedRegion {
    private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue start = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
    private com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue end = new com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue();
    private RegionList regions;

    /// <summary>
    /// Initializes a new <see cref="NamedRegion"/> instance with empty <see cref="RegionList"/> instance.
    /// </summary>
    public NamedRegion() {
        setRegions(new RegionList());
    }

    /// <summary>
    /// Gets start time of a region.
    /// </summary>
    /// <value cref="DateValue">
    /// A <see cref="DateValue"/> object representing start time of a <see cref="NamedRegion"/> instance.
    /// </value>
    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getStart() {
        return start.cloneDate();
    }

    /// <summary>
    /// Sets start time of a range.
    /// </summary>
    /// <param name="value">
    /// A <see cref="DateValue"/> object representing start time of a <see cref="NamedRegion"/> instance.
    /// </param>
    void setStart(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
        start = value.cloneDate();
    }

    private String name;

    /// <summary>
    /// Sets name of current <see cref="NamedRegion"/>. Total name length must not exceed 255 symbols.
    /// </summary>
    /// <param name="value">
    /// A <see cref="string"/> object, representing name of a <see cref="NamedRegion"/> instance.
    /// </param>
    public final void setName(String value) {
        if (value != null && value.length() > 255) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        name = value;
    }

    /// <summary>
    /// Gets end time of a region.
    /// </summary>
    /// <value cref="DateValue">
    /// A <see cref="DateValue"/> object representing end time of a <see cref="NamedRegion"/> instance.
    /// </value>
    com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue getEnd() {
        return end.cloneDate();
    }

    void setEnd(com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue value) {
        end = value.cloneDate();
    }

    /// <summary>
    /// Gets instance of <see cref="RegionList"/>, associated with current <see cref="NamedRegion"/> instance.
    /// </summary>
    /// <value cref="RegionList">
    /// A <see cref="RegionList"/> object, associated with current <see cref="NamedRegion"/> instance.
    /// </value>
    public final RegionList getRegions() {
        return regions;
    }

    private void setRegions(RegionList value) {
        regions = value;
    }
}
