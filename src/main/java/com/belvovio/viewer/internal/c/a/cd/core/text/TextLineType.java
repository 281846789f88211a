package com.belvovio.viewer.internal.c.a.cd.core.text;

import com.belvovio.viewer.internal.dwf.whip.parser.DwfWhipValueRecord;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;

/// <summary>
/// Specifies whether this text object is underscored, overscored, or has a bounding box.
/// </summary>
public class TextLineType extends DwfWhipValueRecord {
    // Stores line types
    private static final StringIndexMap lineTypes = new StringIndexMap("(Overscore", "(Underscore", "(Bounds");

    /// <summary>
    /// Retrieves a short integer for specifying whether this text object is underscored, overscored, or has a bounding box.
    /// </summary>
    /// <value>The default value is 0. Predefined values are:
    /// 0x00   None.
    /// 0x01   Overscored.
    /// 0x02   Underscored.
    /// 0x03   Bounded.</value>
    @Override
    public int defaultValue() {
        switch (lineTypes.indexOf(this.getFormatTag())) {
            case 0: // Overscore
                return 0x01;
            case 1: // Underscore
                return 0x02;
            case 2: // Bounded
                return 0x03;
        }
        return 0x00;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="TextLineType"/> class.
    /// </summary>
    public TextLineType() {
    }
}
