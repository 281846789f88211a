/*
 * Ties an integer save format to the image type held in a RenderSettings3, keeping both in step.
 * The constructors derive the image type from the format, syncSaveFormat derives the format back
 * from the current image type, and fromSaveOptions turns any ExportContext into an instance of
 * this class, reusing it when it already is one.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.interop.Casts;

public class ImageSaveOptions extends ExportContext
{
    private RenderSettings3 formatOptions;
    private ElementHandler extraOptions;
    
    public ImageSaveOptions() {
        this.saveFormat = 21;
        this.formatOptions = new RenderSettings3();
        this.formatOptions.setImageType(67);
    }
    
    /**
     * Listed formats 258 to 322 get the same image type as their low byte (322 is 0x142, giving
     * 66) but also select all; in the default branch, 259 (0x103) gives image type 3, and formats
     * without bit 0x100 fall back to 67.
     */
    public ImageSaveOptions(final int saveFormat) {
        this.saveFormat = saveFormat;
        this.formatOptions = new RenderSettings3();
        switch (saveFormat) {
            default: {
                // formats with bit 0x100 carry the image type in the low byte
                if ((saveFormat & 0x100) != 0x0) {
                    this.formatOptions.setImageType(saveFormat & 0xFF);
                    break;
                }
                this.formatOptions.setImageType(67);
                break;
            }
            case 21: {
                this.formatOptions.setImageType(67);
                break;
            }
            case 28: {
                this.formatOptions.setImageType(68);
                this.formatOptions.setSelectionMode(SelectionMode.getAll());
                break;
            }
            case 258:
            case 261:
            case 262:
            case 263:
            case 322: {
                this.formatOptions.setImageType(toImageType(saveFormat));
                this.formatOptions.setSelectionMode(SelectionMode.getAll());
                break;
            }
        }
    }
    
    /**
     * Throws FormatException2 for unlisted formats; its caller passes only formats listed here, so
     * that throw is not reached from the constructor.
     */
    private static int toImageType(final int format) {
        int imageType;
        switch (format) {
            default: {
                throw new FormatException2(6, "SaveFormat " + format + " is not an image type.");
            }
            case 322: {
                imageType = 66;
                break;
            }
            case 258: {
                imageType = 2;
                break;
            }
            case 261: {
                imageType = 5;
                break;
            }
            case 262: {
                imageType = 6;
                break;
            }
            case 263: {
                imageType = 7;
                break;
            }
            case 28: {
                imageType = 68;
                break;
            }
            case 21: {
                imageType = 67;
                break;
            }
        }
        return imageType;
    }
    
    /**
     * Inverts the constructor mapping: image type 66 restores 322, and both 2 and 71 give 258.
     * Types with no case, such as 3 from format 259, fall to 261, so a round trip does not always
     * return the starting format.
     */
    void syncSaveFormat() {
        switch (this.getImageOptions().getImageType()) {
            default: {
                this.saveFormat = 261;
                break;
            }
            case 71:
            case 2: {
                this.saveFormat = 258;
                break;
            }
            case 5: {
                this.saveFormat = 261;
                break;
            }
            case 6: {
                this.saveFormat = 262;
                break;
            }
            case 7: {
                this.saveFormat = 263;
                break;
            }
            case 66: {
                this.saveFormat = 322;
                break;
            }
            case 67: {
                this.saveFormat = 21;
                break;
            }
            case 68: {
                this.saveFormat = 28;
                break;
            }
        }
    }
    
    public RenderSettings3 getImageOptions() {
        return this.formatOptions;
    }
    
    /**
     * extraOptions is never assigned in this class, so this returns null.
     */
    public ElementHandler getDocumentOptions() {
        return this.extraOptions;
    }
    
    /**
     * Returns the given object itself, not a copy, when it is already an ImageSaveOptions, so
     * changes through the result reach the caller's options; otherwise builds new options from its
     * save format.
     */
    static ImageSaveOptions fromSaveOptions(final ExportContext options) {
        final ImageSaveOptions existing = Casts.tryCast(options, ImageSaveOptions.class);
        if (existing != null) {
            return existing;
        }
        return new ImageSaveOptions(options.getSaveFormat());
    }
}
