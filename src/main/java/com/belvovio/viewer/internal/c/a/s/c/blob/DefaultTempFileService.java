/*
 * Manages one temp directory per instance. init removes stale prefixed directories under the root,
 * creates this instance's directory and opens a .pid file in it, then marks the service ready.
 * createTempFilePath works only after a successful init and returns a path under a new id inside
 * that directory without creating the file. dispose closes and deletes the pid file when
 * initialized and removes the instance directory. Every change to the shared state happens under
 * one lock object.
 */
package com.belvovio.viewer.internal.c.a.s.c.blob;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.b.ImageFormatException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.DirectoryUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileUtils;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class DefaultTempFileService implements TempFileService {
    /**
     * Guards initialized, pidLock and pidPath.
     */
    private final Object lock;
    private final ErrorHandler errorHandler;
    private final TempFileInfo tempFileInfo;
    private boolean initialized;
    private FileStream2 pidLock;
    private String pidPath;

    public DefaultTempFileService() {
        lock = new Object();
        initialized = false;
        errorHandler = new LoggingErrorHandler();
        tempFileInfo = new DefaultTempFileInfo();
    }

    public DefaultTempFileService(String rootPath) {
        lock = new Object();
        initialized = false;
        errorHandler = new LoggingErrorHandler();
        tempFileInfo = new DefaultTempFileInfo(rootPath);
    }

    /**
     * Both collaborators are required here; the other constructors build default ones.
     */
    public DefaultTempFileService(ErrorHandler errorHandler, TempFileInfo tempFileInfo) {
        lock = new Object();
        initialized = false;
        if (errorHandler == null) {
            throw new ArgumentNullException3("errorHandler");
        } else if (tempFileInfo == null) {
            throw new ArgumentNullException3("tempFileInfo");
        } else {
            this.errorHandler = errorHandler;
            this.tempFileInfo = tempFileInfo;
        }
    }

    @Override
    public final String createTempFilePath() {
        // The id is generated outside the lock; only the readiness check and the path join run
        // inside it.
        String instanceName = StyleGuid.getInstance().format("N");
        synchronized (lock) {
            if (!initialized) {
                // The flag stays false until an init succeeds, so init must be called first and
                // its outcome checked with isInitialized.
                throw new ImageFormatException("Blob temp file service is not initialized successfully");
            } else {
                return PathUtils2.combinePath(tempFileInfo.getDirectoryPath(), instanceName);
            }
        }
    }

    @Override
    public final boolean isInitialized() {
        synchronized (lock) {
            return initialized;
        }
    }

    /**
     * Initializes the default temp file service.
     */
    @Override
    public final void init() {
        // A second call after success throws; after a failed call the flag is still false, so init
        // can be tried again.
        synchronized (lock) {
            if (initialized) {
                throw new ImageFormatException("Already initialized");
            } else {
                // Runs before this instance's directory is created, so the scan of prefixed
                // directories cannot pick up the one about to be made.
                removeStaleFiles();
                pidPath = PathUtils2.combinePath(tempFileInfo.getDirectoryPath(), ".pid");

                try {
                    DirectoryUtils.createDirectory(tempFileInfo.getDirectoryPath());
                    pidLock = new FileStream2(pidPath, 1);
                } catch (RuntimeException exc) {
                    errorHandler.logError(exc.toString());
                    return;
                }

                initialized = true;
            }
        }
    }

    @Override
    public final void dispose() {
        synchronized (lock) {
            if (!initialized) {
                // Without a successful init there is no pid stream, but a directory created before
                // a failed pid open is still removed.
                if (DirectoryUtils.isDirectory(tempFileInfo.getDirectoryPath())) {
                    DirectoryUtils.deleteDirectory(tempFileInfo.getDirectoryPath());
                }

            } else {
                // The pid stream is closed before its file and the directory are deleted.
                if (pidLock != null) {
                    pidLock.close();
                    FileUtils.deleteFile(pidPath);
                }

                DirectoryUtils.deleteDirectory(tempFileInfo.getDirectoryPath());
            }
        }
    }

    /**
     * For each directory under the root whose name matches the prefix pattern, tries to open its
     * .pid file. Only when that open succeeds is the stream released and the directory removed
     * recursively. A removal error is logged and the scan goes on.
     */
    private void removeStaleFiles() {
        for (String candidate : DirectoryUtils.listDirectories(tempFileInfo.getRootPath(), StringUtil.format("{0}*", tempFileInfo.getFilePrefix()))) {
            String pid = PathUtils2.combinePath(candidate, ".pid");

            try {
                Disposable stream = FileUtils.openFileStream(pid, 3, 3, 0);
                if (stream != null) {
                    stream.dispose();
                }

                try {
                    DirectoryUtils.removeDirectory(candidate, true);
                } catch (RuntimeException exc) {
                    errorHandler.logError(exc.toString());
                }
            } catch (RuntimeException ignored) {
                // the pid file could not be opened; leave the directory
            }
        }

    }
}
