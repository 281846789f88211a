/*
 * Reads a font attribute whose options are each optional and stay null when absent. Record kind 0
 * carries a 16-bit mask whose bits select which options follow, in a fixed order. Kind 1 carries a
 * run of keyed options that ends at ')' or at the end of the data. Each option object parses its
 * own value from a FontOptionKey and the stream. Only the height and width scale respond to
 * transforms; the other options are left as read.
 */
package com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipAttribute;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontCharSet;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontFamily;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontFlags;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontHeight;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontName;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontOblique;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontRotation;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontStyle;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionFontWidthScale;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.font.DwfWhipOptionPitch;
import com.belvovio.viewer.internal.c.a.cd.g.bytecodec.IntegerDecoder;
import com.belvovio.viewer.internal.c.a.cd.core.exceptions.InvalidFormatException;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipOpcode;
import com.belvovio.viewer.internal.c.a.cd.core.io.WhipStream;
import com.belvovio.viewer.internal.c.a.cd.core.optionkeys.FontOptionKey;
import com.belvovio.viewer.internal.c.a.cd.core.options.FontSpacingOption;
import com.belvovio.viewer.internal.c.a.cd.core.objects.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.core.text.CharConversions;

public class DwfWhipFont extends DwfWhipAttribute {
    /**
     * Kind-0 records from files older than this version carry no option data and are skipped.
     */
    private static final int MIN_VERSION = 31;
    /**
     * An option is created fresh on each read that includes it. An option absent from a later read
     * keeps its earlier value, because fields are never reset.
     */
    private DwfWhipOptionFontName name;
    private DwfWhipOptionFontHeight height;
    private DwfWhipOptionFontRotation rotation;
    private DwfWhipOptionFontOblique oblique;
    private DwfWhipOptionFontCharSet charSet;
    private DwfWhipOptionFontFamily family;
    private DwfWhipOptionFontWidthScale widthScale;
    private DwfWhipOptionFontFlags flags;
    private DwfWhipOptionPitch pitch;
    private DwfWhipOptionFontStyle style;
    /**
     * Only the kind-0 layout fills this, under bit 0x100. The kind-1 loop has no case that sets
     * spacing, and the same is true for oblique.
     */
    private FontSpacingOption spacing;

    public DwfWhipOptionFontName getName() {
        return this.name;
    }

    public void setName(DwfWhipOptionFontName value) {
        this.name = value;
    }

    public DwfWhipOptionFontHeight getHeight() {
        return this.height;
    }

    public void setHeight(DwfWhipOptionFontHeight value) {
        this.height = value;
    }

    public DwfWhipOptionFontRotation getRotation() {
        return this.rotation;
    }

    public void setRotation(DwfWhipOptionFontRotation value) {
        this.rotation = value;
    }

    public final DwfWhipOptionFontOblique getOblique() {
        return this.oblique;
    }

    public final void setOblique(DwfWhipOptionFontOblique value) {
        this.oblique = value;
    }

    public DwfWhipOptionFontCharSet getCharSet() {
        return this.charSet;
    }

    private void setCharSet(DwfWhipOptionFontCharSet value) {
        this.charSet = value;
    }

    public DwfWhipOptionFontFamily getFamily() {
        return this.family;
    }

    private void setFamily(DwfWhipOptionFontFamily value) {
        this.family = value;
    }

    public DwfWhipOptionFontWidthScale getWidthScale() {
        return this.widthScale;
    }

    private void setWidthScale(DwfWhipOptionFontWidthScale value) {
        this.widthScale = value;
    }

    public DwfWhipOptionFontFlags getFlags() {
        return this.flags;
    }

    private void setFlags(DwfWhipOptionFontFlags value) {
        this.flags = value;
    }

    public DwfWhipOptionPitch getPitch() {
        return this.pitch;
    }

    private void setPitch(DwfWhipOptionPitch value) {
        this.pitch = value;
    }

    public DwfWhipOptionFontStyle getStyle() {
        return this.style;
    }

    private void setStyle(DwfWhipOptionFontStyle value) {
        this.style = value;
    }

    /**
     * Unlike the public getters of the other options, the spacing accessors are package-private.
     */
    final FontSpacingOption getSpacing_internalized() {
        return this.spacing;
    }

    final void setSpacing_internalized(FontSpacingOption value) {
        this.spacing = value;
    }

    /**
     Reads common data and operation

     @param dwfReader W2D reader
     @param stream    Stream
     */
    @Override
    public void readOperation(WhipOpcode dwfReader, WhipStream stream) {
        super.readOperation(dwfReader, stream);
        switch (dwfReader.getRecordKind()) {
            case 0: {
                // The break jumps straight to setDirty, so an old file still marks the object
                // dirty.
                if (stream.getObjectContext().getFileVersion().getVersionNumber() < MIN_VERSION) {
                    break;
                }

                // The mask bits map to options in stream order: 0x1 name, 0x2 char set, 0x4 pitch,
                // 0x8 family, 0x10 style, 0x20 height, 0x40 rotation, 0x80 width scale, 0x100
                // spacing, 0x200 oblique, 0x400 flags. For example, 0x21 reads a name and then a
                // height. The checks must stay in this order, because each read consumes bytes
                // from the stream.
                int flags2 = IntegerDecoder.readInt(stream.readBytes(2));

                // One key is shared by every option read in this layout, and nothing here fills it
                // before use.
                FontOptionKey key = new FontOptionKey();

                if ((flags2 & 1) != 0) {
                    this.setName(new DwfWhipOptionFontName());
                    this.getName().read(key, stream);
                }

                if ((flags2 & 2) != 0) {
                    this.setCharSet(new DwfWhipOptionFontCharSet());
                    this.getCharSet().read(key, stream);
                }

                if ((flags2 & 4) != 0) {
                    this.setPitch(new DwfWhipOptionPitch());
                    this.getPitch().read(key, stream);
                }

                if ((flags2 & 8) != 0) {
                    this.setFamily(new DwfWhipOptionFontFamily());
                    this.getFamily().read(key, stream);
                }

                if ((flags2 & 0x10) != 0) {
                    this.setStyle(new DwfWhipOptionFontStyle());
                    this.getStyle().read(key, stream);
                }

                if ((flags2 & 0x20) != 0) {
                    this.setHeight(new DwfWhipOptionFontHeight());
                    this.getHeight().read(key, stream);
                }

                if ((flags2 & 0x40) != 0) {
                    this.setRotation(new DwfWhipOptionFontRotation());
                    this.getRotation().read(key, stream);
                }

                if ((flags2 & 0x80) != 0) {
                    this.setWidthScale(new DwfWhipOptionFontWidthScale());
                    this.getWidthScale().read(key, stream);
                }

                if ((flags2 & 0x100) != 0) {
                    this.setSpacing_internalized(new FontSpacingOption());
                    this.getSpacing_internalized().read(key, stream);
                }

                if ((flags2 & 0x200) != 0) {
                    this.setOblique(new DwfWhipOptionFontOblique());
                    this.getOblique().read(key, stream);
                }

                if ((flags2 & 0x400) != 0) {
                    this.setFlags(new DwfWhipOptionFontFlags());
                    this.getFlags().read(key, stream);
                }

                break;
            }
            case 1: {
                // Each pass reads one byte and stops on no data or ')'. Otherwise it puts the byte
                // back, reads the key, and dispatches on the key's id to the matching option.
                boolean shouldRead = true;
                while (shouldRead) {
                    // A fresh key is made for each option, so no id carries over from the previous
                    // option.
                    FontOptionKey key = new FontOptionKey();
                    byte[] bytes = stream.readBytes(1);
                    // The closing ')' is consumed here. This layout makes no skipPending call.
                    if (bytes.length == 0 || (CharConversions.byteToChar(bytes[0]) == ')')) {
                        break;
                    } else {
                        // Putting the byte back keeps the key's first character in the stream for
                        // key.read.
                        stream.pushBack(bytes);
                        key.read(stream, false);
                        boolean readFont = true;
                        switch (key.getId()) {
                            case 1: {
                                this.setName(new DwfWhipOptionFontName());
                                this.getName().read(key, stream);
                            }
                            break;
                            case 2: {
                                this.setCharSet(new DwfWhipOptionFontCharSet());
                                this.getCharSet().read(key, stream);
                            }
                            break;
                            case 3: {
                                this.setPitch(new DwfWhipOptionPitch());
                                this.getPitch().read(key, stream);
                            }
                            break;
                            case 4: {
                                this.setFamily(new DwfWhipOptionFontFamily());
                                this.getFamily().read(key, stream);
                            }
                            break;
                            case 5: {
                                this.setStyle(new DwfWhipOptionFontStyle());
                                this.getStyle().read(key, stream);
                            }
                            break;
                            case 6: {
                                this.setHeight(new DwfWhipOptionFontHeight());
                                this.getHeight().read(key, stream);
                            }
                            break;
                            case 7: {
                                this.setRotation(new DwfWhipOptionFontRotation());
                                this.getRotation().read(key, stream);
                            }
                            break;
                            case 8: {
                                this.setWidthScale(new DwfWhipOptionFontWidthScale());
                                this.getWidthScale().read(key, stream);
                            }
                            break;
                            // Ids 9 and 10 read no value and stop the loop, as any unknown id
                            // does. Bytes after such a key are left unread by this method.
                            case 9:
                            case 10: {
                                readFont = false;
                            }
                            break;
                            case 11: {
                                this.setFlags(new DwfWhipOptionFontFlags());
                                this.getFlags().read(key, stream);
                            }
                            break;
                            default:
                                readFont = false;
                                break;
                        }
                        // Example: ids 1, 6 and then 9 read a name and a height, then end the loop
                        // with the stream just past the id-9 key.
                        shouldRead = readFont;
                    }

                }
                break;
            }
            default:
                // Any kind other than 0 or 1 throws before setDirty, so a failed read does not
                // reach the dirty flag in this method.
                throw new InvalidFormatException("Operate is not valid for this object");
        }
        // Mark the object as changed
        this.setDirty(true);
    }

    /**
     Transforms coordinates of given DWF section while reading

     @param stream            Dwf reader
     @param affineTransform2D Transform matrix
     */
    @Override
    public void transformWithContext(WhipStream stream, Matrix4 affineTransform2D) {
        // Only height and width scale are adjusted. Unlike transform, the base class method is not
        // called.
        if (this.getHeight() != null) {
            this.getHeight().transformWithContext(stream, affineTransform2D);
        }

        if (this.getWidthScale() != null) {
            this.getWidthScale().transformWithContext(stream, affineTransform2D);
        }
    }

    /**
     Transforms coordinates of given DWF section

     @param affineTransform2D Transform matrix
     */
    @Override
    public void transform(Matrix4 affineTransform2D) {
        // The base transform runs first, then each present option transforms itself. A null matrix
        // is passed on to them unchanged.
        super.transform(affineTransform2D);
        if (this.getHeight() != null) {
            this.getHeight().transform(affineTransform2D);
        }

        if (this.getWidthScale() != null) {
            this.getWidthScale().transform(affineTransform2D);
        }
    }
}
