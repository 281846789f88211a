/*
 * Supplies the directories searched for font files and accepts a FontReporter.
 */
package com.belvovio.viewer.internal.core.engine.shared.graphics.io;

import com.belvovio.viewer.internal.common.dotnet.system.collections.FontReporter;

public interface FontDirectorySource {
    String[] getFontDirectories();

    void setReporter(FontReporter reporter);
}
