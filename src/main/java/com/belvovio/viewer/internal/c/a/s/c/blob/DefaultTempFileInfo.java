/*
 * Describes where temp files go: a root directory, a fixed name prefix, and an instance
 * subdirectory named by that prefix followed by a new id from StyleGuid. Each instance therefore
 * points at its own directory under the shared root. The prefix is also the pattern the temp file
 * service uses when it scans the root for leftover directories.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public class DefaultTempFileInfo implements TempFileInfo {
    private final String rootPath;
    private final String instanceId;
    private final String directoryPath;

    public DefaultTempFileInfo() {
        instanceId = StyleGuid.getInstance().format("N");
        rootPath = PathUtils2.getTempPath();
        // getRootPath is called after rootPath is assigned, so the combined path sits under the
        // path from PathUtils2.getTempPath.
        directoryPath = PathUtils2.combinePath(this.getRootPath(), this.formatInstanceName(instanceId));
    }

    /**
     * Checks that the given root exists as a directory; the instance directory itself is not
     * created here.
     */
    public DefaultTempFileInfo(String rootPath) {
        instanceId = StyleGuid.getInstance().format("N");
        if (rootPath == null) {
            throw new ArgumentNullException3("rootPath");
        } else if (!DirectoryUtils.isDirectory(rootPath)) {
            throw new ArgumentException2(StringUtil.format("Directory \"{0}\" does not exist", rootPath), "rootPath");
        } else {
            this.rootPath = rootPath;
            directoryPath = PathUtils2.combinePath(this.getRootPath(), this.formatInstanceName(instanceId));
        }
    }

    @Override
    public final String getDirectoryPath() {
        return directoryPath;
    }

    @Override
    public final String getRootPath() {
        return rootPath;
    }

    @Override
    public final String getFilePrefix() {
        return "slides_";
    }

    /**
     * Joins the prefix and the id; for example, id abc gives slides_abc.
     */
    private String formatInstanceName(String instanceId) {
        return StringUtil.format(StringUtil.concat(this.getFilePrefix(), "{0}"), instanceId);
    }
}
