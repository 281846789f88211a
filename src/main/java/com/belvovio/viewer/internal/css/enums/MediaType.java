package com.belvovio.viewer.internal.css.enums;

import com.belvovio.viewer.internal.arrays2.EnumHelper;

/**
 * CSS media-type/media-query.
 */
public final class MediaType extends EnumHelper {

    static {
        // Values run 0 to 10. None holds 0 and stands for an unknown or empty media type. It is
        // distinct from All, 1, which suits all devices, so a zero value does not mean every
        // medium. The numbers are consecutive, not bit flags, so a set of media cannot be one
        // value: Braille 2 combined with Handheld 4 gives 6, which is Projection.
        register(new SimpleEnumInfo(MediaType.class, Integer.class) {
            {
                /**
                 * Media is unknown or empty.
                 */
                addConstant("None", 0L);

                /**
                 * Suitable for all devices.
                 */
                addConstant("All", 1L);

                /**
                 * Intended for Braille tactile feedback devices.
                 */
                addConstant("Braille", 2L);

                /**
                 * Intended for paged Braille printers.
                 */
                addConstant("Embossed", 3L);

                /**
                 * Intended for handheld devices.
                 */
                addConstant("Handheld", 4L);

                /**
                 * Intended for paged, opaque material and for documents viewed on screen in print preview mode.
                 */
                addConstant("Print", 5L);

                /**
                 * Intended for page-oriented, projected presentations.
                 */
                addConstant("Projection", 6L);

                /**
                 * Intended primarily for color computer screens.
                 */
                addConstant("Screen", 7L);

                /**
                 * Intended for speech (screen reader) synthesizers.
                 */
                addConstant("Speech", 8L);

                /**
                 * Intended for media using a fixed-pitch character grid (such as teletypes, terminals, or portable devices with
                 * limited display capabilities).
                 */
                addConstant("Tty", 9L);

                /**
                 * Intended for television-type devices (low resolution, color, limited-scrollability).
                 */
                addConstant("Tv", 10L);
            }
        });
    }

    /**
     * Initializes a new instance of the {@link MediaType} class.
     */
    private MediaType() {
    }
}
