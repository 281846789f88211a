/*
 * Models an embedded or linked object that is shown as a picture. It keeps identifying strings, an
 * embedded file, a link path, raw bytes, and two picture containers: a main one and an icon one.
 * loadEmbeddedData stores the embedded file and, when that file carries data, resolves a registry
 * entry for its name and copies the resolved bytes into binaryData. setFilePath switches the
 * object to a path, deriving a file URI and an embedded name and resetting display text, fonts and
 * style. getIconContainer lazily copies the main container and rebuilds the icon image whenever
 * the main picture's content hash differs from iconChecksum or the icon is marked dirty.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.support.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.contenttypes.OlePart;
import com.belvovio.viewer.internal.c.a.s.c.streams2.PathUtils2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.ImageUtils;

import java.util.Iterator;

public class PictureShape extends ShapeBase implements EmbeddedObjectInfo {
    private String objectName = "";
    private String progId = "";
    String filePath = "";
    private String fileKey = "";
    private String className;
    private String displayLabel;
    private EmbeddedFile embeddedData;
    PictureFillFormat mainContainer;
    PictureFillFormat iconContainer;
    long iconChecksum;
    String iconFileName;
    private boolean linked;
    private boolean modified;
    boolean autoUpdate = true;
    private byte[] binaryData;
    private String displayText;
    private com.belvovio.viewer.internal.drawing8.SizeF2 embeddedState = new com.belvovio.viewer.internal.drawing8.SizeF2();
    private boolean iconDirty;



    final com.belvovio.viewer.internal.drawing8.SizeF2 getEmbeddedState() {
        return embeddedState.duplicate();
    }
    final void setEmbeddedState(com.belvovio.viewer.internal.drawing8.SizeF2 value) {
        embeddedState = value.duplicate();
    }
    /**
     * Initializes a new instance of the PictureShape class
     */
    PictureShape(ChartWorkbook shape) {
        // The ItemState and XmlReader3 handed to the base are the objects that getDocumentContext
        // and getStyleContext later cast back to.
        super(shape, new ItemState(), new XmlReader3());
        mainContainer = new PictureFillFormat(this);
        mainContainer.setOffsetY(1);

        embeddedData = new EmbeddedFile();
        groupFrame = new LineFormat4(this);

        addRenderer(new ShapeDrawer2(this));
    }

    /**
     * Compares both values as unsigned 32-bit numbers. iconChecksum starts at 0 and is updated
     * only when the icon is rebuilt, so until then the icon reads as stale unless the picture's
     * hash is 0.
     */
    final boolean isIconStale() {
        return (iconChecksum & 0xFFFFFFFFL) != (((CachedImage) mainContainer.getFillFormat().getPicture()).getContentHash() & 0xFFFFFFFFL);
    }

    final boolean isIconDirty() {
        return iconDirty;
    }

    final void setIconDirty(boolean value) {
        iconDirty = value;
    }

    final ItemState getDocumentContext() {
        return (ItemState) super.getContentState();
    }

    final XmlReader3 getStyleContext() {
        return (XmlReader3) super.getPresentationSettings();
    }

    /**
     * These overrides expose the same two base objects: presentation settings and drawing styles
     * share the style context, while content state and the id holder share the document context.
     */
    @Override
    DefaultPresentationSettings getPresentationSettings() {
        return getStyleContext();
    }

    @Override
    ContentState getContentState() {
        return getDocumentContext();
    }

    public final ShapeUpdateContext getMainContainer() {
        return mainContainer;
    }

    @Override
    DrawingStyleSet getDrawingStyles() {
        return getStyleContext();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getDocumentContext();
    }

    public final String getIconFileName() {
        return iconFileName;
    }

    /**
     * Gets the object name.
     */
    @Override
    public final String getObjectName() {
        return objectName;
    }

    public final void setObjectName(String value) {
        objectName = value;
    }

    @Override
    public final String getProgId() {
        return progId;
    }

    public final void setProgId(String value) {
        progId = value;
    }

    final byte[] getBinaryData3() {
        return binaryData;
    }

    final void setBinaryData(byte[] value) {
        // The field is cleared first, so null leaves no data. A non-null value is copied into a
        // new array of equal length, so later edits to the caller's array do not reach the shape,
        // and the modified flag is reset.
        binaryData = null;
        if (value != null) {
            setModified(false);
            binaryData = new byte[value.length];
            com.belvovio.viewer.internal.arrays2.SystemArray.wrap(value).copyTo(com.belvovio.viewer.internal.arrays2.SystemArray.wrap(binaryData), 0);
        }
    }

    /**
     * Returns an empty string unless the modified flag is set, since hasContent mirrors that flag.
     * Otherwise it prefers the file path, then the display text. Because setFilePath empties
     * displayText, a path-based object shows its path.
     */
    public final String getDisplayName() {
        if (!hasContent()) {
            return "";
        }

        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(filePath)) {
            return filePath;
        }

        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(getDisplayText())) {
            return getDisplayText();
        }

        return "";
    }

    /**
     * A non-empty path marks the shape modified and turns auto update back on. If building the URI
     * or the name throws a runtime exception, fileKey becomes null while filePath keeps the new
     * value. The name is the underscored path with its first character dropped.
     */
    public final void setFilePath(String value) {
        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(value)) {
            setModified(true);
            filePath = value;
            autoUpdate = true;

            try {
                fileKey = PathUtils2.toFileUri(filePath);
                embeddedData.setName(com.belvovio.viewer.internal.arrays2.StringUtil.substring(PathUtils2.spacesToUnderscores(filePath), 1));
            } catch (RuntimeException e) {
                CommonUtil.ignoreException(e);
                fileKey = null;
            }
        } else {
            // A null or empty path clears both path fields and the embedded name, and leaves the
            // modified flag as it was.
            filePath = fileKey = "";
            embeddedData.setName("");
        }

        // Runs for both branches: the display text and both fonts are emptied and the style id is
        // reset to the default.
        displayText = "";
        getStyleContext().setLatinFont("");
        getStyleContext().setEastAsianFont("");
        getStyleContext().setStyleGuid(com.belvovio.viewer.internal.arrays2.StyleGuid.DEFAULT_STYLE.getId());
    }

    final void setDisplayLabel(String value) {
        displayLabel = value;
    }

    /**
     * Gets the class name.
     */
    public final String getClassName() {
        return className;
    }

    final void setClassName(String value) {
        className = value;
    }

    final void addEmbeddedData(EmbeddedDataInfo value) {
        embeddedData = (EmbeddedFile) value;
    }

    final EmbeddedFile getEmbeddedData() {
        return embeddedData;
    }

    /**
     * Sets the embedded data of the object and resolves its binary data when the data is present.
     *
     * @param objectData Embedded data to be associated with this object.
     */
    public final void loadEmbeddedData(EmbeddedDataInfo objectData) {
        // Null is rejected. The argument is then cast to EmbeddedFile, so other EmbeddedDataInfo
        // types fail with ClassCastException.
        if (objectData == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("embeddedData");
        }

        embeddedData = (EmbeddedFile) objectData;

        // Loading clears the modified flag, so hasContent reports false afterwards. Binary data is
        // resolved only when the object carries data.
        setModified(false);
        setClassName("");

        if (objectData.getData() != null) {
            resolvePackageName();
        }
    }

    /**
     * Maps the embedded name to a registry key. For example, a normalized name "doc" gives
     * packageName ".doc", while a name that already ends with a dot is used as is. If the name is
     * itself a key, it is used directly. Otherwise the first key whose part name equals
     * packageName is taken. If the search leaves progId empty, packageName becomes the id and a
     * new entry is added under resourceName.
     */
    private void resolvePackageName() {
        String resourceName = com.belvovio.viewer.internal.arrays2.StringUtil.normalizePath(embeddedData.getName());
        String packageName;
        if (com.belvovio.viewer.internal.arrays2.StringUtil.endsWith(resourceName, ".")) {
            packageName = resourceName;
        } else {
            packageName = com.belvovio.viewer.internal.arrays2.StringUtil.concat(".", resourceName);
        }

        String progId = resourceName;
        if (!ProgIdRegistry.getItems().containsKey(resourceName)) {
            progId = com.belvovio.viewer.internal.arrays2.StringUtil.DEFAULT_FONT;
            Iterator iterator = ProgIdRegistry.getItems().getKeys().getEnumerator();
            try {
                while (iterator.hasNext()) {
                    String name = (String) iterator.next();
                    if (com.belvovio.viewer.internal.arrays2.StringUtil.equals(((PartInfo) ProgIdRegistry.getItems().get_Item(name)).getPartName(), packageName)) {
                        progId = name;
                        break;
                    }
                }
            } finally {
                // Disposes the iterator when it supports disposal, including when the loop exits
                // early through break.
                if (TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }
            }

            if (com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(progId)) {
                progId = packageName;
                ProgIdRegistry.getItems().addItem(resourceName, new PartInfo(packageName, new OlePart(), "0", "package"));
            }
        }

        // The resolved bytes go through setBinaryData, which copies them and, when they are
        // non-null, clears the modified flag.
        setBinaryData(ProgIdRegistry.resolveEntry(progId, embeddedData));
    }

    @Override
    public final boolean isLinked() {
        return linked;
    }

    public final void setLinked(boolean value) {
        linked = value;
    }

    @Override
    public final boolean hasContent() {
        return isModified();
    }

    final boolean isModified() {
        return modified;
    }

    final void setModified(boolean value) {
        modified = value;
    }

    /**
     * On the first call the icon container is created as a copy of the main one. When the icon is
     * stale or dirty, the main picture's bytes are converted using the icon file name, the stale
     * state and a bundled template. The result is wrapped in a new CachedImage, and the current
     * hash is recorded, so later calls skip the rebuild until the main picture changes or the icon
     * is marked dirty again.
     */
    final PictureFillFormat getIconContainer() {
        if (iconContainer == null) {
            iconContainer = new PictureFillFormat(this);
            iconContainer.assignFrom(mainContainer);
        }

        if (isIconStale() || isIconDirty()) {
            byte[] emf = ImageUtils.convertToFormat(((CachedImage) mainContainer.getFillFormat().getPicture()).getBinaryData(), getIconFileName(), isIconStale(),
                    ResourceLoader.loadResource("OleIconTemplate.wmf"));

            Presentation2 presentation = iconContainer.getParentPresentation();
            CachedImage image = new CachedImage(presentation, emf);
            iconContainer.getFillFormat().setPicture(image);

            iconChecksum = ((CachedImage) mainContainer.getFillFormat().getPicture()).getContentHash();

            setIconDirty(false);
        }

        return iconContainer;
    }

    @Override
    public final boolean isAutoUpdate() {
        return autoUpdate;
    }

    final String getDisplayText() {
        return displayText;
    }

    final void setDisplayText(String value) {
        displayText = value;
    }
}
