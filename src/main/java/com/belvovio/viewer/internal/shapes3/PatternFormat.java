/*
 * Pattern fill node whose backing CellBorderPair holds a pattern flag and two ColorFormat objects,
 * and which renders patterns into bitmaps from a table loaded once from a resource archive. The
 * two color formats made in onInitialize forward their changes into notifyChanged, which runs
 * every non-null listener in changeNotifier. setFlag, clearing and copyFrom also notify, whereas
 * mergeFrom does not. createBitmap looks up a grid of per-pixel weights by pattern id, falling
 * back to id 1, and blends the back and front colors pixel by pixel.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.collections.BitArray;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.shapes3.errors.DataException;
import com.belvovio.viewer.internal.shapes3.system.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.DelegateList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.shapes3.system.zip.ZipArchive;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class PatternFormat extends LazyValueNode implements ShapeTyped {
    private PlayerBase changeListener;
    /**
     * The initializer block sets the outer changeListener to a PlayerBase that runs each non-null
     * entry of the list's items in order.
     */
    final DelegateList<PlayerBase> changeNotifier = new DelegateList<PlayerBase>() {{
        changeListener = new PlayerBase() {
            @Override
            public void execute() {
                for (PlayerBase ee : items) {
                    if (ee != null) {
                        ee.execute();
                    }
                }
            }
        };
    }};
    private ColorFormat horizontalPattern;
    private ColorFormat verticalPattern;
    /**
     * Filled during class initialization, so an exception thrown by loadPatterns appears on first
     * use of the class.
     */
    static final Dictionary2<Integer, PatternFormat.PatternData> patterns = loadPatterns("patterns.bin");

    PatternFormat(ChartWorkbook gv) {
        super(gv);
    }

    @Override
    void onInitialize() {
        this.horizontalPattern = new ColorFormat(this, 7);
        this.verticalPattern = new ColorFormat(this, 7);
        this.horizontalPattern.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
            }

            @Override
            public void execute() {
                PatternFormat.this.notifyChanged();
            }
        });
        this.verticalPattern.changeListenerHolder.add(new AbstractAction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PatternFormat.OnPatternFormatChanged()";
            }

            @Override
            public void execute() {
                PatternFormat.this.notifyChanged();
            }
        });
    }

    @Override
    Object createValue() {
        return new CellBorderPair(copy(), horizontalPattern, verticalPattern);
    }

    final CellBorderPair getPatternData() {
        return (CellBorderPair) getValue();
    }

    /**
     * -1 is returned when there is no backing value, the same id toBitmap renders in that case.
     */
    @Override
    public final byte getFlag() {
        return hasValue() ? getPatternData().getFlag() : -1;
    }

    /**
     * The -1 passed to resolveIfChanged matches getFlag's no-value result; the flag is stored and
     * listeners notified only if a value exists after that call.
     */
    @Override
    public final void setFlag(byte value) {
        resolveIfChanged((byte) -1, value);
        if (hasValue()) {
            getPatternData().setFlag(value);
            notifyChanged();
        }
    }

    @Override
    public final ColorFormatReader getHorizontalPattern() {
        ensureInitialized();
        return horizontalPattern;
    }

    @Override
    public final ColorFormatReader getVerticalPattern() {
        ensureInitialized();
        return verticalPattern;
    }

    /**
     * Without a backing value this renders pattern id -1 through createBitmap; otherwise the
     * backing value renders itself.
     */
    RasterBitmap toBitmap(ArgbColor color1, ArgbColor color2) {
        return !hasValue() ? createBitmap(false, (byte) -1, color1.duplicate(), color2.duplicate()) : getPatternData().toLineFormat(color1.duplicate(), color2.duplicate());
    }

    final void resetPattern() {
        clearPatternNotify(true);
    }

    /**
     * Drops the backing value; listeners hear of it only when notify is true and there was a value
     * to drop.
     */
    final void clearPatternNotify(boolean notify) {
        if (hasValue()) {
            resolve();
            setValue(null);
            if (notify) {
                notifyChanged();
            }

        }
    }

    /**
     * Does nothing when neither side has a value. A PatternFormat source without a value clears
     * this one, otherwise its data is assigned in. Listeners are notified in every case past the
     * first check, even when the source matches neither type.
     */
    final void copyFrom(ShapeTyped source) {
        if (hasValue() || ((LazyValueNode) source).hasValue()) {
            resolve();
            PatternFormat other = TypeUtil.cast(source, PatternFormat.class);
            if (other != null) {
                if (other.hasValue()) {
                    this.getPatternData().assignFrom(other.getPatternData());
                } else {
                    this.setValue(null);
                }
            } else if (TypeUtil.isInstance(source, CellBorderPair.class)) {
                this.getPatternData().assignFrom(source);
            }

            this.notifyChanged();
        }
    }

    /**
     * Resolves first so that loadFrom has a backing value to fill.
     */
    final void attachEffect(ShapeTypedReader effect) {
        this.resolve();
        this.getPatternData().loadFrom(effect);
    }

    /**
     * Same branching as copyFrom, but it uses copyFrom on the backing data and sends no change
     * notification.
     */
    final void mergeFrom(ShapeTyped source) {
        if (this.hasValue() || ((LazyValueNode) source).hasValue()) {
            this.resolve();
            PatternFormat other = TypeUtil.cast(source, PatternFormat.class);
            if (other != null) {
                if (other.hasValue()) {
                    this.getPatternData().copyFrom(other.getPatternData());
                } else {
                    this.setValue(null);
                }
            } else if (TypeUtil.isInstance(source, CellBorderPair.class)) {
                this.getPatternData().copyFrom(source);
            }

        }
    }

    /**
     * Reads records until fewer than three bytes remain: an int16 pattern id, a width byte and a
     * height byte, then height × width cell bytes row by row. A 2×2 record takes 2+1+1+4 = 8
     * bytes. The streams are disposed in nested finally blocks, innermost first.
     */
    private static Dictionary2<Integer, PatternFormat.PatternData> loadPatterns(String entryName) {
        Dictionary2<Integer, PatternFormat.PatternData> result = new Dictionary2<Integer, PatternFormat.PatternData>();
        AsyncStream templateStream = ResourceLoader.openResource("templates.zip");

        try {
            ZipArchive archive = ZipArchive.open(templateStream);

            try {
                PositionTrackingStream entryStream = archive.getEntry(entryName).open();

                try {
                    BinaryReader reader = new BinaryReader(entryStream);

                    try {
                        // false only while a pattern record has been started but not fully read
                        boolean patObtained = true;

                        try {
                            while (entryStream.getPosition() < entryStream.getLength() - 2L) {
                                short pat = reader.readInt16();
                                patObtained = false;
                                int w = reader.readByte() & 255;
                                int h = reader.readByte() & 255;
                                byte[][] buf = new byte[h][w];
                                // One bit per possible byte value, used to count the distinct cell
                                // values.
                                BitArray colors = new BitArray(256, false);

                                int i;
                                for (i = 0; i < h; ++i) {
                                    for (int j = 0; j < w; ++j) {
                                        buf[i][j] = reader.readByte();
                                        colors.set_Item(buf[i][j] & 255, true);
                                    }
                                }

                                PatternData pd = new PatternData();
                                pd.cells = buf;
                                // count ends as the number of distinct values in cells; a grid
                                // holding only 0 and 255 gives 2.
                                pd.count = 0;

                                for (i = 0; i < colors.size(); ++i) {
                                    if (colors.get_Item(i)) {
                                        ++pd.count;
                                    }
                                }

                                result.set_Item(Integer.valueOf(pat), pd);
                                patObtained = true;
                            }
                        } catch (DataException ex) {
                            CommonUtil.ignoreException(ex);
                        }

                        if (!patObtained) {
                            throw new TextException("Internal error: can't initialize pattern data.");
                        }
                    } finally {
                        if (reader != null) {
                            reader.dispose();
                        }

                    }
                } finally {
                    if (entryStream != null) {
                        entryStream.dispose();
                    }

                }
            } finally {
                if (archive != null) {
                    archive.dispose();
                }

            }

            return result;
        } finally {
            if (templateStream != null) {
                templateStream.dispose();
            }

        }
    }

    /**
     * Unknown ids fall back to the entry under key 1, and this includes -1 unless it is stored as
     * a key. Bitmap width is the grid's column count and height its row count, and the pixel
     * format code is chosen by whether either color has alpha below 255.
     */
    static RasterBitmap createBitmap(boolean rtl, byte patId, ArgbColor backColor, ArgbColor frontColor) {
        PatternData[] vs = new PatternData[]{null};
        boolean failed = !patterns.tryGetValue(Integer.valueOf(patId), vs);
        PatternData pd = vs[0];
        if (failed) {
            pd = patterns.get_Item(1);
        }

        boolean translucent = (backColor.getAlpha() & 255) < 255 || (frontColor.getAlpha() & 255) < 255;
        RasterBitmap b = new RasterBitmap(SystemArray.wrap(pd.cells, 2).getUpperBound(1) + 1, SystemArray.wrap(pd.cells, 2).getUpperBound(0) + 1,
                translucent ? 2498570 : 137224);

        for (int i = 0; i <= SystemArray.wrap(pd.cells, 2).getUpperBound(0); ++i) {
            for (int j = 0; j <= SystemArray.wrap(pd.cells, 2).getUpperBound(1); ++j) {
                // c weights the front color and c0 the back, with each channel rounded half-even:
                // cell 255 gives the front color and 0 the back, while 128 with front red 255 and
                // back red 0 gives red 128.
                float c = (float) (pd.cells[i][j] & 255) / 255.0F;
                float c0 = 1.0F - c;
                b.setPixel(j, i, ArgbColor.fromArgb(
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven((frontColor.getAlpha() & 255) * c + (backColor.getAlpha() & 255) * c0)), 14),
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven((frontColor.getRed() & 255) * c + (backColor.getRed() & 255) * c0)), 14),
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven((frontColor.getGreen() & 255) * c + (backColor.getGreen() & 255) * c0)), 14),
                        TypeUtil.toInt(Double.valueOf(MathUtils.roundHalfEven((frontColor.getBlue() & 255) * c + (backColor.getBlue() & 255) * c0)), 14)).duplicate());
            }
        }

        // Fixed at 72 dots per inch on both axes.
        b.setResolution(72.0F, 72.0F);
        return b;
    }

    /**
     * The listener runs only while the notifier list has entries.
     */
    final void notifyChanged() {
        PlayerBase listener = this.changeListener;
        if (listener != null && !this.changeNotifier.isEmpty()) {
            listener.execute();
        }
    }

    /**
     * cells holds per-pixel blend weights 0–255 indexed by row then column; count is set by
     * loadPatterns.
     */
    static class PatternData {
        byte[][] cells;
        int count;
    }
}
