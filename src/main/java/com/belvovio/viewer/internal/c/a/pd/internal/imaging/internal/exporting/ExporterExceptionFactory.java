/*
 * Builds ImagingException instances whose messages list the supported versions of each CAD format
 * flag set in a bit mask. Both public methods pass the mask to supportedFormatNames, which walks
 * every CadFormatFlags value, keeps those whose bit overlaps the mask, and joins "Format:
 * versions" pieces with " or ". The factory holds no state, so one instance can be reused for any
 * number of calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporting;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cad.CadFormatFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dxf.DwgVersions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagingexceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.painting.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.objects.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

import java.util.Iterator;

public class ExporterExceptionFactory {

    /**
     * The message names the given flags through EnumUtil.formatName, followed by the joined
     * version list for those same flags.
     */
    public final ImagingException newVersionException(int formatFlags) {
        String formatNames = supportedFormatNames(formatFlags);
        String error = StringUtils.format("The {0} version isn't valid. Only {1} are currently supported.",
                new Object[]{EnumUtil.formatName(CadFormatFlags.class, formatFlags), formatNames});
        return new ImagingException(error);
    }

    /**
     * Uses the same version list as newVersionException but wraps it in a prompt to convert the
     * file.
     */
    public final ImagingException newIncompatibleException(int formatFlags) {
        String formatNames = supportedFormatNames(formatFlags);
        String error = StringUtils.format("File is incompatible with exporter, please try to convert it to {0}", new Object[]{formatNames});
        return new ImagingException(error);
    }

    /**
     * Lists the supported versions of every format whose flag is set in the given flags.
     */
    private static String supportedFormatNames(int formatFlags) {
        TextBuilder textBuilder = new TextBuilder();
        Iterator formatIterator = EnumBase.getValues(TypeHelper.typeOf(CadFormatFlags.class)).iterator();
        try {
            while (formatIterator.hasNext()) {
                int format = TypeHelper.unbox(formatIterator.next(), 11);
                // A value is kept when it shares a bit with the mask; for example, with
                // formatFlags = 3, values 1 and 2 match while 4 and 16 do not. A value of 0 never
                // passes the test.
                if ((format & formatFlags) > 0) {
                    String versionNames;
                    // Any matching value other than 1, 2, 4 or 16 throws NotImplementedException,
                    // which leaves the loop but still reaches the finally block.
                    switch (format) {
                        case 1:
                            versionNames = DwgVersions.getReleaseNames();
                            break;
                        case 2:
                            versionNames = PaintFactory.getVersionNames();
                            break;
                        case 4:
                            versionNames = "V7";
                            break;
                        case 16:
                            versionNames = ObjectType.getVersionNames();
                            break;
                        default:
                            throw new NotImplementedException();
                    }
                    // Each matched format appends its name, its versions and a trailing " or ", so
                    // the separator count equals the number of matches.
                    textBuilder.appendFormat("{0}: {1} or ",
                            new Object[]{EnumUtil.formatName(CadFormatFlags.class, format), versionNames});
                }
            }
        } finally {
            // The iterator is disposed whether the loop ends normally or by an exception, and only
            // if it implements Disposable.
            if (TypeHelper.isInstance(formatIterator, Disposable.class)) {
                ((Disposable) formatIterator).dispose();
            }
        }

        // drop the trailing " or "
        textBuilder.setLength(textBuilder.getLength() - 4);
        // With two matches the builder holds "X: a or Y: b or ", and cutting four characters
        // leaves "X: a or Y: b".
        return textBuilder.toString();
    }
}
