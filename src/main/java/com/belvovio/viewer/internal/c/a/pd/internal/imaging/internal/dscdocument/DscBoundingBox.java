/*
 * Reads and writes the bounding box of a DscDocument by working on its header comment text.
 * getBoundingBox finds the BoundingBox line through DscComments.tryGetComment, extracts four
 * numbers and turns the corner pair into an origin plus size. setBoundingBox does the reverse: it
 * rewrites both the BoundingBox and HiResBoundingBox lines through DscComments.replaceValues and
 * stores the result back with setComments. hasViewingOrientation inspects the defaults section
 * instead of the header.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscdocument;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing.DscComments;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dscparsing.DscConstants;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexMatcher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.regex.RegexPattern;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.FloatOps;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Provides bounding box functionality to <see cref="DscDocument"/>.
 */
public final class DscBoundingBox {
    // For: BoundingBox: 0 18 595 824
    // HiResBoundingBox: 0 18.13000 595.70999 824.44000

    private DscBoundingBox() {
    }

    /**
     * Gets the bounding box of the <paramref name="document"/>.
     *
     * @param document The document.
     * @return <see cref="RectangleF2"/> object representing the calculated bounding box.
     * @throws ApplicationException
     *             Returned if <see cref="DscConstants.BOUNDING_BOX"/> comment was not found.
     */
    public static RectangleF2 getBoundingBox(DscDocument document) {
        if (document == null)
            throw new ArgumentNullException("document");

        // Single-element array used as an out parameter: tryGetComment reports success through its
        // return value and leaves the matched line in element 0.
        String[] box = new String[]{null};
        boolean notFound = !DscComments.tryGetComment(document.getComments(), DscConstants.BOUNDING_BOX, box);
        String boundingBox = box[0];
        if (notFound) {
            throw new ApplicationException(StringUtils.format("Comment '{0}' not found",
                    new Object[]{DscConstants.BOUNDING_BOX}));
        }

        // Despite the group names, the four numbers are lower-left x, lower-left y, upper-right x
        // and upper-right y; each group accepts only an optional minus sign and digits.
        RegexMatcher match = RegexPattern.match(
                DscComments.getCommentValue(boundingBox),
                "(?<X>-?\\d+)\\s+(?<Y>-?\\d+)\\s+(?<Width>-?\\d+)\\s+(?<Height>-?\\d+)");
        float x = FloatOps.parse(match.getGroups().get("X").getValue());
        float y = FloatOps.parse(match.getGroups().get("Y").getValue());
        float rightX = FloatOps.parse(match.getGroups().get("Width").getValue());
        float topY = FloatOps.parse(match.getGroups().get("Height").getValue());
        // Converts corners to a size: "0 18 595 824" gives x 0, y 18, width 595 - 0 = 595 and
        // height 824 - 18 = 806.
        return new RectangleF2(x, y, rightX - x, topY - y);
    }

    /**
     * Sets the <paramref name="rectangle"/> as bounding box to <paramref name="document"/>
     * by calculating the <see cref="DscConstants.BOUNDING_BOX"/> and
     * <see cref="DscConstants.HI_RES_BOUNDING_BOX"/> comments.
     *
     * @param document The document.
     * @param rectangle The rectangle.
     */
    public static void setBoundingBox(DscDocument document, RectangleF2 rectangle) {
        if (document == null)
            throw new ArgumentNullException("document");

        // Width and height are turned back into the upper-right corner, the form both comments
        // store; a rectangle at (0, 18) of size 595 by 806 writes right 595 and top 824.
        float rightX = rectangle.getX() + rectangle.getWidth();
        float topY = rectangle.getY() + rectangle.getHeight();
        // The plain BoundingBox line takes each coordinate converted to a 32-bit int through
        // TypeHelper.castToInt32, while the HiResBoundingBox line keeps the float values.
        String boundBox = StringUtils.format("{0} {1} {2} {3}",
                new Object[]{
                        TypeHelper.castToInt32(rectangle.getX()),
                        TypeHelper.castToInt32(rectangle.getY()),
                        TypeHelper.castToInt32(rightX),
                        TypeHelper.castToInt32(topY)});
        String hiResBoundBox = StringUtils.format("{0} {1} {2} {3}",
                new Object[]{
                        rectangle.getX(),
                        rectangle.getY(),
                        rightX,
                        topY});
        // Only lines already present in the header are rewritten, since replaceValues adds no line
        // for a comment the header lacks; the header comes back joined with CRLF line breaks.
        document.setComments(DscComments.replaceValues(document.getComments(),
                DscConstants.BOUNDING_BOX,
                boundBox,
                DscConstants.HI_RES_BOUNDING_BOX,
                hiResBoundBox));
    }

    /**
     * Returns true if the defaults of <paramref name="document"/> are empty or contain
     * <see cref="DscConstants.VIEWING_ORIENTATION"/> comment
     */
    public static boolean hasViewingOrientation(DscDocument document) {
        if (document == null)
            throw new ArgumentNullException("document");

        // The empty check comes first because containsComment throws on a null or empty string, so
        // a document without defaults returns true instead of failing.
        return StringUtils.isNullOrEmpty(document.getDefaults())
                || DscComments.containsComment(document.getDefaults(),
                DscConstants.VIEWING_ORIENTATION);
    }
}
