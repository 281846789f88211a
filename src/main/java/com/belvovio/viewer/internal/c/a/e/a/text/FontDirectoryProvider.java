/*
 * A contract for supplying font search directories, with a hook to register a CellType listener.
 */
package com.belvovio.viewer.internal.c.a.e.a.text;

import com.belvovio.viewer.internal.ported.shared.runtime.system.collections.CellType;

public interface FontDirectoryProvider
{
    String[] getFontDirectories();

    void setListener(CellType value);
}
