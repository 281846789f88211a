/*
 * Holds page-layout and background-image values for a sheet and copies them onto a PageSettings2
 * in applyTo. computeUnit derives sizeUnit from width and height, swapping them when orientation
 * is 0. applyTo then writes sizeUnit as the paper size, so computeUnit should run first. A
 * background image comes either from a URL, read from the ZipArchive or kept as a file path, or
 * from base64 data. Repeat and position keywords are mapped to numeric codes through a shared
 * KeywordIndex.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.shapes.platform.util.text.KeywordIndex;

class BackgroundFormat {

    // region FIELDS
    String label;

    /**
     * Paper size code written by applyTo; it stays 9 unless computeUnit runs.
     */
    int sizeUnit = 9;

    double widthValue;

    double heightValue;

    int mode;

    int orientation = 1;

    double leftInset = 0.7874D;

    double rightInset = 0.7874D;

    double topInset = 0.7874D;

    double bottomInset = 0.7874D;

    double leftShift = 0.2953D;

    double rightShift = 0.2953D;

    double topShift = 0.0984D;

    double bottomShift = 0.0984D;

    /**
     * Copy count, passed to setCopies only when usesDefaultIndex is false.
     */
    int zOrder = -1;

    boolean usesDefaultIndex = true;

    boolean scaleEnabled = true;

    double scalePercent = 100.0D;

    double offsetX = 0.0D;

    double offsetY = 0.0D;

    boolean flipX;

    boolean flipY;

    int rotation = 0;

    boolean visible;

    boolean locked;

    boolean rotateWithShape;

    boolean inverted;

    String imageBase64;

    String imageUrl;

    String xAnchor;

    String yAnchor;

    String positionName;

    String repeatName;
    // endregion

    // region FIELDS
    private static final KeywordIndex keywords = new KeywordIndex("no-repeat", "stretch",
            "top left", "top center", "top right", "center left", "center center", "center right",
            "bottom left", "bottom center", "bottom right");

    // endregion

    // region METHODS
    void computeUnit() {
        // With orientation 0 the height is passed first, so FontScale.resolve gets the two
        // dimensions in swapped order.
        if (this.orientation == 0) {
            this.sizeUnit = FontScale.resolve(this.heightValue, this.widthValue);
        } else {
            this.sizeUnit = FontScale.resolve(this.widthValue, this.heightValue);
        }
    }

    void applyTo(ZipArchive archive, PageSettings2 settings) throws Exception {
        if (this.scaleEnabled) {
            // A zoom outside 10 to 400 percent is not applied, so the settings keep their earlier
            // zoom; for example 450 is skipped and 99.9 becomes 99 through the cast.
            if (this.scalePercent >= 10.0D && this.scalePercent <= 400.0D) {
                settings.setZoom((int) this.scalePercent);
            }
        } else {
            // offsetY goes to the first column and offsetX to the first row, both truncated to
            // int.
            settings.setFirstColumn((int) this.offsetY);
            settings.setFirstRow((int) this.offsetX);
        }

        settings.setPaperSize(this.sizeUnit);
        settings.setOrientation(this.orientation);
        settings.setPageOrder(this.rotation);
        settings.setPrintHeadings(this.flipX);
        settings.setBlackAndWhite(this.flipY);
        settings.setLeftMarginInches(this.rightInset);
        settings.setRightMarginInches(this.bottomInset);
        // Each of these four margins is an inset plus a shift; with the defaults the footer margin
        // is 0.7874 + 0.0984 = 0.8858 and the top margin is 0.7874 + 0.2953 = 1.0827.
        settings.setFooterMarginInches(this.leftInset + this.topShift);
        settings.setHeaderMarginInches(this.topInset + this.bottomShift);
        settings.setTopMarginInches(this.leftInset + this.leftShift);
        settings.setBottomMarginInches(this.topInset + this.rightShift);
        settings.setDraftQuality(this.rotateWithShape);
        if (!this.usesDefaultIndex) {
            settings.setCopies(this.zOrder);
        }

        settings.setPrintDirection(this.inverted ? 0 : 1);
        settings.setFitToHeight(this.locked);
        settings.setFitToWidth(this.visible);
        PageExtras extras;
        if (this.imageUrl != null) {
            extras = settings.getExtraSettings();
            // an image missing from the package is kept as an external file path
            if (archive.getEntry(this.imageUrl) == null) {
                String path = this.imageUrl;
                if (path.startsWith("file:///")) {
                    path = path.substring("file:///".length());
                }

                extras.filePath = path;
            } else {
                extras.packageData = OdfShapeReader.packageToBytes(archive, this.imageUrl, false);
            }

            // sourceKind 2 marks a URL image and 1 marks inline decoded data; repeat, position and
            // anchors are set only for the URL case.
            extras.sourceKind = 2;
            extras.repeatMode = this.toRepeatMode(this.repeatName);
            extras.position = this.toPositionIndex(this.positionName);
            extras.xAnchor = this.xAnchor;
            extras.yAnchor = this.yAnchor;
        } else if (this.imageBase64 != null) {
            settings.getExtraSettings().sourceKind = 1;
            settings.getExtraSettings().inlineData = RangeParser.decode(this.imageBase64);
        }

    }

    /**
     * Null and every keyword other than no-repeat (code 0) and stretch (code 1) yield 2.
     */
    int toRepeatMode(String s) {
        if (s == null) {
            return 2;
        } else {
            switch (keywords.indexOf(s)) {
                case 0:
                    return 0;
                case 1:
                    return 1;
                default:
                    return 2;
            }
        }
    }

    int toPositionIndex(String s) {
        // Keyword indexes 2 to 10 map to positions 0 to 8, so center left (index 5) gives 3; the
        // repeat keywords and unknown strings fall back to 0.
        switch (keywords.indexOf(s)) {
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 6;
            case 9:
                return 7;
            case 10:
                return 8;
            default:
                return 0;
        }
    }
    // endregion
}
