// Stand-in for an absent class of the bundled engine: probes presentation files (POI's file magic and OLE2 directory).
package com.belvovio.viewer.internal.shapes3;

import org.apache.poi.poifs.filesystem.DirectoryNode;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Presentation factory.
 */
public final class PresentationFactory {
    private static final PresentationFactory INSTANCE = new PresentationFactory();

    private PresentationFactory() {
    }

    /** The shared factory. */
    public static PresentationFactory getInstance() {
        return INSTANCE;
    }

    /** Reads whether the presentation in the stream is encrypted. */
    public PresentationFileInfo getFileInfo(final InputStream stream) {
        try {
            InputStream in = FileMagic.prepareToCheckMagic(stream);
            if (FileMagic.valueOf(in) != FileMagic.OLE2) {
                return new PresentationFileInfo(false);
            }
            try (POIFSFileSystem fs = new POIFSFileSystem(in)) {
                DirectoryNode root = fs.getRoot();
                if (root.hasEntry("EncryptedPackage") || root.hasEntry("EncryptionInfo")) {
                    return new PresentationFileInfo(true);
                }
                if (root.hasEntry("PowerPoint Document")) {
                    return new PresentationFileInfo(isPptEncrypted(fs));
                }
                return new PresentationFileInfo(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean isPptEncrypted(final POIFSFileSystem fs) {
        try (org.apache.poi.hslf.usermodel.HSLFSlideShowImpl ignored =
                     new org.apache.poi.hslf.usermodel.HSLFSlideShowImpl(fs)) {
            return false;
        } catch (org.apache.poi.EncryptedDocumentException e) {
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
