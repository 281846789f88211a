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
public final class mX {
    private static final mX INSTANCE = new mX();

    private mX() {
    }

    /** The shared factory. */
    public static mX iOH() {
        return INSTANCE;
    }

    /** Reads whether the presentation in the stream is encrypted. */
    public iw ak(final InputStream stream) {
        try {
            InputStream in = FileMagic.prepareToCheckMagic(stream);
            if (FileMagic.valueOf(in) != FileMagic.OLE2) {
                return new iw(false);
            }
            try (POIFSFileSystem fs = new POIFSFileSystem(in)) {
                DirectoryNode root = fs.getRoot();
                if (root.hasEntry("EncryptedPackage") || root.hasEntry("EncryptionInfo")) {
                    return new iw(true);
                }
                if (root.hasEntry("PowerPoint Document")) {
                    return new iw(isPptEncrypted(fs));
                }
                return new iw(false);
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
