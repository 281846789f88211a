/*
 * Presents a StyledElement through the ITextureBrush interface by delegating each getter to the
 * wrapped element. Colours go through ColorConverter2 and the matrix through MatrixConverter. The
 * image bytes, image area, opacity value and wrap mode are returned as they stand.
 */
package com.belvovio.viewer.internal.html.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing2.StyledElement;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.MatrixConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.ITextureBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class TextureBrushAdapter<T extends StyledElement> extends BrushBase<T> implements ITextureBrush {
    public TextureBrushAdapter(T brush) {
        super(brush);
    }

    @Override
    public Color2[] getColorMap() {
        if (getBrush().getItems() == null) {
            // A missing item array gives a null colour map, not an empty one.
            return null;
        }
        // Creates a Color2 array with one slot per item.
        Color2[] _map = (Color2[]) ArrayUtil.asArray(ArrayUtil.createArray(TypeHelper.toType(Color2.class), getBrush().getItems().length));

        for (int i = 0; i < getBrush().getItems().length; i++) {
            // Each converted colour is copied into the object already at _map[i] rather than
            // assigned to the slot, so every slot must hold an instance.
            ColorConverter2.toInternalColor(getBrush().getItems()[i]).copyTo(_map[i]);
        }

        return _map;
    }

    @Override
    public byte[] getImage() {
        return getBrush().getData();
    }

    @Override
    public Rectangle2 getImageArea() {
        return getBrush().getPaint();
    }

    @Override
    public float getOpacity() {
        // The opacity is the element's getMinimum value as it stands.
        return getBrush().getMinimum();
    }

    @Override
    public Matrix2 getTransformationMatrix() {
        return MatrixConverter.toInternalMatrix(getBrush().getMatrix());
    }

    @Override
    public int getType() {
        // Fixed kind code 1 marks this adapter as a texture brush; LinearGradientBrushAdapter
        // returns 2.
        return 1;
    }

    @Override
    public int getWrapMode() {
        return getBrush().getWrapMode();
    }
}
