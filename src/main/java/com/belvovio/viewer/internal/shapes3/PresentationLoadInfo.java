/*
 * Inspects a presentation stream once, at construction, to decide its load format code, whether it
 * is encrypted, and a variant byte. The first byte separates ZIP packages from others. ZIP input
 * goes either to the OpenDocument detector or to an Open XML parse whose main content type maps to
 * a code. Flat OpenDocument is checked next, and anything else is opened as a compound file and
 * sorted by its encryption markers. Parse failures in the guarded branches leave code 255. For
 * encrypted input a seekable stream is kept in the stream field; otherwise any separate seekable
 * copy is disposed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.compoundfile.CfbFileSystem;
import com.belvovio.viewer.internal.c.a.s.c.records.PowerPointEncryptor;
import com.belvovio.viewer.internal.text.support.NoOpHandlers;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileStream2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.LocalFile;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OpenXmlPart;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.PresentationParts2;
import com.belvovio.viewer.internal.core.api.slides.common.packaging.ZipPackage;
import com.belvovio.viewer.internal.c.a.s.c.css2.StreamUtils;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class PresentationLoadInfo implements IPresentationInfo {
    private CfbFileSystem container;
    private final LocalFile settings;
    private OpenXmlPart document;
    /**
     * Branches that catch a parse failure set 255; mapBinaryFormat also keeps 255 for an unmatched
     * type index.
     */
    private int loadFormat;
    private boolean encrypted;
    private boolean markedFlag;
    /**
     * -1 until a branch decides it; branches that set it use 0 or 1, and some leave it at -1.
     */
    private byte variant;
    /**
     * Set only for encrypted input.
     */
    private AsyncStream stream;

    /**
     * Order matters: both resolvePresentationFormat and resolveTemplateFormat switch on the index
     * into this list.
     */
    private static final StringIndexMap extensions = new StringIndexMap(".ppsx", ".potx", ".pptm", ".ppsm", ".potm",
            ".pps"
            , ".pot");

    @Override
    public final boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public final int getLoadFormat() {
        return loadFormat;
    }

    PresentationLoadInfo(AsyncStream source, LocalFile settings) {
        this.settings = settings;
        this.encrypted = false;
        this.markedFlag = false;
        this.variant = -1;

        // May return the source itself or a separate seekable stream; the finally block compares
        // them by identity to decide what to keep or dispose.
        final AsyncStream seekableStream = StreamUtils.ensureSeekable(source);
        // One key drives begin, end and abort of the scope, each passed its own copy.
        StyleGuid memoryKey = StyleGuid.newGuid().copy();
        try {
            OperationScope.begin(memoryKey.copy());
            final int headerByte = seekableStream.readByte();
            boolean isZipFile = false;
            // Only a positive byte is stepped back from the current position, origin 1, so a zero
            // byte or end of stream leaves the position one byte on.
            if (headerByte > 0) {
                seekableStream.seek(-1L, 1);
                // 80 is 'P', the first byte of a ZIP header
                if ((byte) headerByte == 80) {
                    isZipFile = true;
                }
            }

            if (isZipFile) {
                int[] formatHolder = new int[]{0};
                // Detection reads the original source and returns the format through the holder.
                boolean detectedByName = OdpPresentationLoader.detectFormat(source, formatHolder);
                final int formatCode = formatHolder[0];
                if (detectedByName) {
                    rewind(seekableStream);
                    // The ZIP package is opened only when the stream is not encrypted.
                    this.encrypted = OdpPresentationLoader.isEncrypted(seekableStream);
                    this.loadFormat = formatCode;
                    if (!this.encrypted) {
                        rewind(seekableStream);
                        this.document = new ZipPackage(seekableStream,
                                NoOpHandlers.EMPTY_HANDLER);
                    }
                } else {
                    try {
                        rewind(seekableStream);
                        this.document = new PresentationParts2
                                (seekableStream,
                                        NoOpHandlers.EMPTY_HANDLER);
                        // The variant is 1 when the parsed parts carry a modify verifier, else 0.
                        this.loadFormat = mapBinaryFormat();
                        this.variant = (byte) (SlideDocumentProcessor.hasModifyVerifier
                                ((PresentationParts2)
                                        this.document)
                                ? 1 : 0);
                    } catch (RuntimeException ignored) {
                        // Any runtime failure here leaves the variant at -1.
                        this.loadFormat = 255;
                    }
                }
            } else if (PresentationDocument.isFlatOpenDocument(seekableStream)) {
                try {
                    rewind(seekableStream);
                    this.document = OdpPresentationLoader.buildPackage(seekableStream);
                    // Flat OpenDocument input gets code 13.
                    this.loadFormat = 13;
                } catch (RuntimeException ignored) {
                    this.loadFormat = 255;
                }
            } else {
                try {
                    rewind(seekableStream);
                    this.container = PresentationLoader.openFileSystem(seekableStream);
                    if (PresentationLoader.hasEncryptedPackage(this.container)) {
                        this.encrypted = true;
                        this.markedFlag = PresentationLoader.hasEncryptionInfo(this.container);
                        // The code comes from the file path extension of the original source, not
                        // from the settings.
                        this.loadFormat = resolvePresentationFormat(source);
                    } else {
                        boolean[] hasEncryptionInfoHolder = new boolean[]{false};
                        boolean[] passwordProtectedHolder = new boolean[]{false};
                        boolean[] markedHolder = new boolean[]{false};
                        // The flags are read from the original source through the holders.
                        PresentationLoader.readEncryptionFlags(
                                source,
                                hasEncryptionInfoHolder,
                                passwordProtectedHolder,
                                markedHolder);
                        final boolean hasEncryptionInfo = hasEncryptionInfoHolder[0];
                        final boolean isPasswordProtected = passwordProtectedHolder[0];
                        final boolean isMarked = markedHolder[0];
                        if (hasEncryptionInfo || isPasswordProtected) {
                            // This path sets code 11 but leaves encrypted false, so the finally
                            // block keeps no stream.
                            this.loadFormat = 11;
                        } else if (isMarked || PresentationLoader.isOleDocument(source)) {
                            this.encrypted = true;
                            this.loadFormat = resolveTemplateFormat();
                            // markedFlag is true when verification against the fixed password
                            // fails; when it succeeds the variant becomes 1.
                            this.markedFlag = !PowerPointEncryptor.verifyPassword(
                                    this.container,
                                    "/01Alex Sample/01");
                            if (!this.markedFlag) {
                                this.variant = 1;
                            }
                        } else {
                            this.loadFormat = resolveTemplateFormat();
                            this.variant = (byte) (PowerPointEncryptor.isEncrypted(this.container) ? 1 : 0);
                        }
                    }
                } catch (RenderException ignored2) {
                    this.loadFormat = 255;
                } catch (RenderException2 e) {
                    this.loadFormat = 255;
                }
            }

            OperationScope.end(memoryKey.copy(), seekableStream);
        } catch (RuntimeException ex) {
            OperationScope.abort(memoryKey.copy());
            throw ex;
        } finally {
            // Runs on both success and failure, so an encrypted result keeps its stream even when
            // the constructor throws.
            if (this.isEncrypted()) {
                if (seekableStream != source) {
                    this.stream = seekableStream;
                } else {
                    // Reusing the caller's stream needs a rewind before buffering so the later
                    // reader starts at byte 0.
                    rewind(source);
                    this.stream = StreamUtils.wrapBuffered(source);
                }
            } else if (seekableStream != source) {
                seekableStream.dispose();
            }
        }
    }

    /**
     * Attempts to estimate the presentation format based on the file extension.
     * Supports slideshow formats like PPSX, POTX, and others.
     *
     * @param stream Input stream representing the presentation file
     * @return Estimated format code (e.g. 4 for PPSX, 3 if the extension is not recognized)
     */
    private int resolvePresentationFormat(AsyncStream stream) {
        final FileStream2 fileStream = TypeUtil.cast(stream, FileStream2.class);

        if (fileStream == null) {
            // If the stream is not a FileStream, there's no path info to use
            return 3;
        }

        // Extract extension and resolve known formats
        return switch (extensions.indexOf(PathUtils2.getExtension(fileStream.getPath()))) {
            case 0 -> 4;   // PPSX
            case 1 -> 6;   // POTX
            case 2 -> 7;   // PPTM
            case 3 -> 8;   // PPSM
            case 4 -> 9;   // POTM
            // Indices 5 and 6 (.pps and .pot) also land here and give 3, unlike in
            // resolveTemplateFormat.
            default -> 3;
        };

    }

    /**
     * getTypeOrDefault falls back to 0, so an unknown content type maps like index 0 to 3; 255 is
     * kept only for an index outside 0 to 5, and index 2, for example, gives 4.
     */
    private int mapBinaryFormat() {
        int i1 = 255;
        switch (PresentationContentTypes.getTypeOrDefault(
                ((PresentationParts2)
                        this.document).getPackage().getMainPart().getContentType(), 0)) {
            case 0:
                i1 = 3;
                break;
            case 1:
                i1 = 7;
                break;
            case 2:
                i1 = 4;
                break;
            case 3:
                i1 = 8;
                break;
            case 4:
                i1 = 6;
                break;
            case 5:
                i1 = 9;
                break;
        }
        return i1;
    }

    /**
     * Uses the settings' extension rather than the stream path: .pps gives 2, .pot gives 12, and
     * null settings or any other extension gives 1.
     */
    private int resolveTemplateFormat() {
        if (this.settings == null) {
            return 1;
        }

        // Use the StringIndexMap to resolve file extension
        switch (extensions.indexOf(this.settings.getExtension())) {
            case 5: // .pps
                return 2;
            case 6: // .pot
                return 12;
            default:
                return 1;
        }
    }

    private void rewind(AsyncStream stream) {
        // Origin 0 seeks from the start, unlike the origin 1 relative seek in the constructor.
        stream.seek(0L, 0);
    }
}
