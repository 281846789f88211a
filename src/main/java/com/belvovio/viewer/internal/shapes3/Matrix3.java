/*
 * Groups three collections: text run groups, text runs and level entries.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Matrix3
{
    ShapeTextRunGroupCollection getRunGroups();

    ShapeTextRunCollection getRuns();

    LevelEntryCollection getLevels();
}
