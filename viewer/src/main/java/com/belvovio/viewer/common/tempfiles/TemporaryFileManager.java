package com.belvovio.viewer.common.tempfiles;

import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates temporary files and folders and deletes them: on request, or at the latest when the
 * virtual machine exits.
 */
public class TemporaryFileManager {
    private final Path root;
    private final Set<Path> created = ConcurrentHashMap.newKeySet();

    /**
     * Creates a manager that works in the given folder. A null folder stands for the system's
     * temporary folder.
     */
    public TemporaryFileManager(Path root) {
        this.root = root;
        Runtime.getRuntime().addShutdownHook(new Thread(this::deleteAll, "temporary-file-cleanup"));
    }

    /**
     * Creates an empty temporary file. The suffix ends the name, such as ".pdf".
     */
    public Path createTempFile(String prefix, String suffix) {
        try {
            Path path = this.root == null
                    ? Files.createTempFile(prefix, suffix)
                    : Files.createTempFile(this.ensureRoot(), prefix, suffix);
            this.created.add(path);
            return path;
        } catch (IOException ex) {
            throw new BelvoVioViewerException("Failed to create a temporary file.", ex);
        }
    }

    /**
     * Creates an empty temporary folder.
     */
    public Path createTempDirectory(String prefix) {
        try {
            Path path = this.root == null
                    ? Files.createTempDirectory(prefix)
                    : Files.createTempDirectory(this.ensureRoot(), prefix);
            this.created.add(path);
            return path;
        } catch (IOException ex) {
            throw new BelvoVioViewerException("Failed to create a temporary folder.", ex);
        }
    }

    /**
     * Deletes a temporary file or folder with its content. Failures are logged. A null path does
     * nothing.
     */
    public void delete(Path path) {
        if (path == null) {
            return;
        }
        try {
            if (Files.isDirectory(path)) {
                Files.walkFileTree(path, new SimpleFileVisitor<Path>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                        Files.deleteIfExists(file);
                        return FileVisitResult.CONTINUE;
                    }

                    @Override
                    public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                        Files.deleteIfExists(dir);
                        return FileVisitResult.CONTINUE;
                    }
                });
            } else {
                Files.deleteIfExists(path);
            }
            this.created.remove(path);
        } catch (IOException ex) {
            ViewerLogger.warning(ex, "c0a7e2d95b18 - Can't delete '{}'", path);
        }
    }

    /**
     * Deletes every file and folder this manager created and has not deleted yet.
     */
    public void deleteAll() {
        for (Path path : this.created.toArray(new Path[0])) {
            this.delete(path);
        }
    }

    private Path ensureRoot() throws IOException {
        return Files.createDirectories(this.root);
    }
}
