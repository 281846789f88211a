/*
 * Abstract raster image base that adds a lazily created settings list, a font check over the
 * subclass's source names, a margin-to-rectangle conversion and a longer cannot-save message.
 * Subclasses supply the source names and the rectangle and image hooks.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ResolutionScaledImage;
import com.belvovio.viewer.internal.c.a.pd.internal.options.RenderSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.PageSettings;

import java.util.ArrayList;
import java.util.List;

public abstract class RasterImage2 extends ResolutionScaledImage {
    private ObjectList settings;

    public ObjectList getSettings() {
        // A null passed to setSettings is replaced by a new empty list on the next read, so this
        // getter never returns null.
        if (this.settings == null) {
            this.settings = new ObjectList();
        }
        return this.settings;
    }

    public void setSettings(ObjectList settings) {
        this.settings = settings;
    }

    public abstract String[] getSourceNames();

    // Collects the source names for which no font with exactly that family name is found.
    public final String[] getFilteredNames() {
        String[] sourceNames = this.getSourceNames();
        List missing = new ArrayList();

        // The result keeps the order of getSourceNames and keeps duplicates, because each name is
        // checked on its own against the shared default repository with style 0.
        for (String name : sourceNames) {
            FontInfo font = FontRepository.getDefaultInstance().findFont(name, 0);
            if (font == null || !StringUtils.equals(font.getFamilyName(), name)) {
                missing.add(name);
            }
        }

        return (String[]) missing.toArray(new String[0]);
    }

    public void setMargins(int left, int right, int top, int bottom) {
        // Width and height shrink by both opposite margins: on a 100×80 image, margins left 10,
        // right 5, top 4, bottom 6 give a rectangle at (10,4) sized 85×70.
        this.setRectangle(new Rectangle2(left, top, this.getWidth() - left - right, this.getHeight() - top - bottom));
    }

    public void setRectangle(Rectangle2 rectangle) {
        throw new NotImplementedException();
    }

    public abstract void applyRectangle(Rectangle2 rectangle);

    public abstract ObjectType createImage(RenderSettings renderSettings);

    public abstract void setImage(ObjectType image);

    @Override
    protected String getCanNotSaveMessage(ImageOptionsBase options) {
        // Appends a sentence to the base message that names the options class and the PageSettings
        // type.
        return StringUtils.concat(new String[]{super.getCanNotSaveMessage(options), " Please sure that ", ObjectUtils.getType(options).getName(), ".", TypeHelper.fromClass(PageSettings.class).getName(), " is correct."});
    }
}
