package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.palettes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers.ArrayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Provides convenient access to a number of predefined color palettes used for CDR decoding.
 */
public final class PaletteCache {
    /**
     * Storage for already loaded palettes
     */
    private static final Map<String, WeakReference<byte[]>> paletteCache =
            Collections.synchronizedMap(new HashMap<String, WeakReference<byte[]>>(95));

    /**
     * The timer instance for cleaning unused palettes
     */
    private static Timer cleanupTimer = null;

    /**
     * Static access only; no instances.
     */
    private PaletteCache() {
    }

    /**
     * Returns palette 1903C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1903C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1903C() {
        return loadPalette("Palette1903C");
    }

    /**
     * Returns palette 1903K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1903K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1903K() {
        return loadPalette("Palette1903K");
    }

    /**
     * Returns palette 1903M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1903M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1903M() {
        return loadPalette("Palette1903M");
    }

    /**
     * Returns palette 1903Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1903Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1903Y() {
        return loadPalette("Palette1903Y");
    }

    /**
     * Returns palette 1908C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1908C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1908C() {
        return loadPalette("Palette1908C");
    }

    /**
     * Returns palette 1908K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1908K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1908K() {
        return loadPalette("Palette1908K");
    }

    /**
     * Returns palette 1908M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1908M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1908M() {
        return loadPalette("Palette1908M");
    }

    /**
     * Returns palette 1908Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1908Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1908Y() {
        return loadPalette("Palette1908Y");
    }

    /**
     * Returns palette 1909A. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1909A.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1909A() {
        return loadPalette("Palette1909A");
    }

    /**
     * Returns palette 1909B. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1909B.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1909B() {
        return loadPalette("Palette1909B");
    }

    /**
     * Returns palette 1909L. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1909L.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1909L() {
        return loadPalette("Palette1909L");
    }

    /**
     * Returns palette 190AC. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190AC.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190AC() {
        return loadPalette("Palette190AC");
    }

    /**
     * Returns palette 190AK. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190AK.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190AK() {
        return loadPalette("Palette190AK");
    }

    /**
     * Returns palette 190AM. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190AM.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190AM() {
        return loadPalette("Palette190AM");
    }

    /**
     * Returns palette 190AY. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190AY.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190AY() {
        return loadPalette("Palette190AY");
    }

    /**
     * Returns palette 190BC. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190BC.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190BC() {
        return loadPalette("Palette190BC");
    }

    /**
     * Returns palette 190BK. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190BK.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190BK() {
        return loadPalette("Palette190BK");
    }

    /**
     * Returns palette 190BM. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190BM.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190BM() {
        return loadPalette("Palette190BM");
    }

    /**
     * Returns palette 190BY. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette190BY.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette190BY() {
        return loadPalette("Palette190BY");
    }

    /**
     * Returns palette 1911C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1911C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1911C() {
        return loadPalette("Palette1911C");
    }

    /**
     * Returns palette 1911K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1911K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1911K() {
        return loadPalette("Palette1911K");
    }

    /**
     * Returns palette 1911M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1911M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1911M() {
        return loadPalette("Palette1911M");
    }

    /**
     * Returns palette 1911Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1911Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1911Y() {
        return loadPalette("Palette1911Y");
    }

    /**
     * Returns palette 1912C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1912C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1912C() {
        return loadPalette("Palette1912C");
    }

    /**
     * Returns palette 1912K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1912K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1912K() {
        return loadPalette("Palette1912K");
    }

    /**
     * Returns palette 1912M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1912M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1912M() {
        return loadPalette("Palette1912M");
    }

    /**
     * Returns palette 1912Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1912Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1912Y() {
        return loadPalette("Palette1912Y");
    }

    /**
     * Returns palette 1914C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1914C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1914C() {
        return loadPalette("Palette1914C");
    }

    /**
     * Returns palette 1914K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1914K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1914K() {
        return loadPalette("Palette1914K");
    }

    /**
     * Returns palette 1914M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1914M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1914M() {
        return loadPalette("Palette1914M");
    }

    /**
     * Returns palette 1914Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1914Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1914Y() {
        return loadPalette("Palette1914Y");
    }

    /**
     * Returns palette 1915C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1915C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1915C() {
        return loadPalette("Palette1915C");
    }

    /**
     * Returns palette 1915K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1915K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1915K() {
        return loadPalette("Palette1915K");
    }

    /**
     * Returns palette 1915M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1915M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1915M() {
        return loadPalette("Palette1915M");
    }

    /**
     * Returns palette 1915Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1915Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1915Y() {
        return loadPalette("Palette1915Y");
    }

    /**
     * Returns palette 1916C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1916C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1916C() {
        return loadPalette("Palette1916C");
    }

    /**
     * Returns palette 1916K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1916K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1916K() {
        return loadPalette("Palette1916K");
    }

    /**
     * Returns palette 1916M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1916M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1916M() {
        return loadPalette("Palette1916M");
    }

    /**
     * Returns palette 1916Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1916Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1916Y() {
        return loadPalette("Palette1916Y");
    }

    /**
     * Returns palette 1917C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1917C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1917C() {
        return loadPalette("Palette1917C");
    }

    /**
     * Returns palette 1917K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1917K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1917K() {
        return loadPalette("Palette1917K");
    }

    /**
     * Returns palette 1917M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1917M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1917M() {
        return loadPalette("Palette1917M");
    }

    /**
     * Returns palette 1917Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1917Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1917Y() {
        return loadPalette("Palette1917Y");
    }

    /**
     * Returns palette 191AC. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191AC.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191AC() {
        return loadPalette("Palette191AC");
    }

    /**
     * Returns palette 191AK. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191AK.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191AK() {
        return loadPalette("Palette191AK");
    }

    /**
     * Returns palette 191AM. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191AM.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191AM() {
        return loadPalette("Palette191AM");
    }

    /**
     * Returns palette 191AY. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191AY.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191AY() {
        return loadPalette("Palette191AY");
    }

    /**
     * Returns palette 191BC. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191BC.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191BC() {
        return loadPalette("Palette191BC");
    }

    /**
     * Returns palette 191BK. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191BK.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191BK() {
        return loadPalette("Palette191BK");
    }

    /**
     * Returns palette 191BM. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191BM.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191BM() {
        return loadPalette("Palette191BM");
    }

    /**
     * Returns palette 191BY. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191BY.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191BY() {
        return loadPalette("Palette191BY");
    }

    /**
     * Returns palette 191CC. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191CC.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191CC() {
        return loadPalette("Palette191CC");
    }

    /**
     * Returns palette 191CK. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191CK.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191CK() {
        return loadPalette("Palette191CK");
    }

    /**
     * Returns palette 191CM. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191CM.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191CM() {
        return loadPalette("Palette191CM");
    }

    /**
     * Returns palette 191CY. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191CY.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191CY() {
        return loadPalette("Palette191CY");
    }

    /**
     * Returns palette 191DC. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191DC.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191DC() {
        return loadPalette("Palette191DC");
    }

    /**
     * Returns palette 191DK. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191DK.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191DK() {
        return loadPalette("Palette191DK");
    }

    /**
     * Returns palette 191DM. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191DM.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191DM() {
        return loadPalette("Palette191DM");
    }

    /**
     * Returns palette 191DY. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191DY.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191DY() {
        return loadPalette("Palette191DY");
    }

    /**
     * Returns palette 191EB. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191EB.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191EB() {
        return loadPalette("Palette191EB");
    }

    /**
     * Returns palette 191EG. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191EG.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191EG() {
        return loadPalette("Palette191EG");
    }

    /**
     * Returns palette 191ER. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191ER.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191ER() {
        return loadPalette("Palette191ER");
    }

    /**
     * Returns palette 191FB. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191FB.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191FB() {
        return loadPalette("Palette191FB");
    }

    /**
     * Returns palette 191FG. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191FG.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191FG() {
        return loadPalette("Palette191FG");
    }

    /**
     * Returns palette 191FR. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette191FR.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette191FR() {
        return loadPalette("Palette191FR");
    }

    /**
     * Returns palette 1920B. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1920B.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1920B() {
        return loadPalette("Palette1920B");
    }

    /**
     * Returns palette 1920G. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1920G.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1920G() {
        return loadPalette("Palette1920G");
    }

    /**
     * Returns palette 1920R. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1920R.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1920R() {
        return loadPalette("Palette1920R");
    }

    /**
     * Returns palette 1923C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1923C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1923C() {
        return loadPalette("Palette1923C");
    }

    /**
     * Returns palette 1923K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1923K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1923K() {
        return loadPalette("Palette1923K");
    }

    /**
     * Returns palette 1923M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1923M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1923M() {
        return loadPalette("Palette1923M");
    }

    /**
     * Returns palette 1923Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1923Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1923Y() {
        return loadPalette("Palette1923Y");
    }

    /**
     * Returns palette 1924C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1924C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1924C() {
        return loadPalette("Palette1924C");
    }

    /**
     * Returns palette 1924K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1924K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1924K() {
        return loadPalette("Palette1924K");
    }

    /**
     * Returns palette 1924M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1924M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1924M() {
        return loadPalette("Palette1924M");
    }

    /**
     * Returns palette 1924Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1924Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1924Y() {
        return loadPalette("Palette1924Y");
    }

    /**
     * Returns palette 1925C. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1925C.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1925C() {
        return loadPalette("Palette1925C");
    }

    /**
     * Returns palette 1925K. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1925K.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1925K() {
        return loadPalette("Palette1925K");
    }

    /**
     * Returns palette 1925M. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1925M.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1925M() {
        return loadPalette("Palette1925M");
    }

    /**
     * Returns palette 1925Y. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette1925Y.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette1925Y() {
        return loadPalette("Palette1925Y");
    }

    /**
     * Returns palette 0E0CA. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E0CA.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E0CA() {
        return loadPalette("Palette0E0CA");
    }

    /**
     * Returns palette 0E0CB. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E0CB.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E0CB() {
        return loadPalette("Palette0E0CB");
    }

    /**
     * Returns palette 0E0CL. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E0CL.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E0CL() {
        return loadPalette("Palette0E0CL");
    }

    /**
     * Returns palette 0E18A. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E18A.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E18A() {
        return loadPalette("Palette0E18A");
    }

    /**
     * Returns palette 0E18B. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E18B.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E18B() {
        return loadPalette("Palette0E18B");
    }

    /**
     * Returns palette 0E18L. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E18L.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E18L() {
        return loadPalette("Palette0E18L");
    }

    /**
     * Returns palette 0E21A. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E21A.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E21A() {
        return loadPalette("Palette0E21A");
    }

    /**
     * Returns palette 0E21B. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E21B.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E21B() {
        return loadPalette("Palette0E21B");
    }

    /**
     * Returns palette 0E21L. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E21L.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E21L() {
        return loadPalette("Palette0E21L");
    }

    /**
     * Returns palette 0E22A. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E22A.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E22A() {
        return loadPalette("Palette0E22A");
    }

    /**
     * Returns palette 0E22B. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E22B.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E22B() {
        return loadPalette("Palette0E22B");
    }

    /**
     * Returns palette 0E22L. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.Palette0E22L.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getPalette0E22L() {
        return loadPalette("Palette0E22L");
    }

    /**
     * Returns palette WaldoColorType0B. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.WaldoColorType0B.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getWaldoColorType0B() {
        return loadPalette("WaldoColorType0B");
    }

    /**
     * Returns palette WaldoColorType0G. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.WaldoColorType0G.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getWaldoColorType0G() {
        return loadPalette("WaldoColorType0G");
    }

    /**
     * Returns palette WaldoColorType0R. If the palette is already loaded it will be got from cache.
     * Else it will be loaded from CdrColorPalettes.WaldoColorType0R.dat.
     *
     * @return Returns byte array with palette color information.
     */
    public static byte[] getWaldoColorType0R() {
        return loadPalette("WaldoColorType0R");
    }

    /**
     * Removes unused palettes from the <code>paletteCache</code>
     */
    private static class CacheCleaner extends TimerTask {

        /**
         * This is the paletteCache map itself, so synchronizing on it shares the lock with
         * loadPalette and with the synchronized map's own methods.
         */
        private final Map<String, WeakReference<byte[]>> cache;

        CacheCleaner(Map<String, WeakReference<byte[]>> cache) {
            this.cache = cache;
        }

        @Override
        public void run() {
            // Runs every 300000 ms, which is 1000 * 60 * 5. It drops entries whose arrays the
            // garbage collector has reclaimed.
            try {
                synchronized (cache) {
                    // Keys are collected first and removed after the loop, because removing while
                    // iterating entrySet would throw ConcurrentModificationException.
                    List<String> keysForRemove = new ArrayList<String>(cache.size());

                    for (Map.Entry<String, WeakReference<byte[]>> entry : cache.entrySet()) {
                        // The value is never null, since loadPalette always stores a
                        // WeakReference. Only the referent can be null.
                        if (entry.getValue().get() == null) {
                            keysForRemove.add(entry.getKey());
                        }
                    }

                    for (String key : keysForRemove) {
                        cache.remove(key);
                    }

                    // With nothing left to watch, the timer is stopped. Setting cleanupTimer to
                    // null under the shared lock lets the next loadPalette start a new one.
                    if (cache.isEmpty()) {
                        cleanupTimer.cancel();
                        Thread.currentThread().interrupt();
                        cleanupTimer = null;
                    }
                }
            } catch (ConcurrentModificationException e) {
                // ignored; the next timer tick tries again
            }
        }
    }

    /**
     * Loads a palette by resource name, reusing the cached array while it is still reachable. The
     * whole lookup, load, insert and timer start runs under the paletteCache monitor. That is the
     * same monitor the synchronized map and CacheCleaner use, so a cleanup pass never interleaves
     * with a load.
     */
    private static byte[] loadPalette(String resourceName) {
        synchronized (paletteCache) {
            byte[] buffer = null;
            WeakReference<byte[]> reference;

            // An entry can exist while its array has already been collected; then reference.get()
            // returns null and the palette is read again below.
            if ((reference = paletteCache.get(resourceName)) != null) {
                buffer = reference.get();
            }

            if (buffer == null) {
                // The local variable holds a strong reference, so the freshly read array cannot be
                // collected before it is returned. Every caller of the same palette gets the same
                // array instance while it stays cached, so writing into it changes it for all of
                // them.
                buffer = ArrayUtils.readResourceBytes(
                        "CdrColorPalettes." + resourceName + ".dat"
                );
                // Replaces any stale entry whose referent was cleared, so each key maps to at most
                // one live array.
                paletteCache.put(resourceName, new WeakReference<byte[]>(buffer));

                // start the cache cleaning timer if it is not running
                if (cleanupTimer == null) {
                    // A daemon timer, so it never keeps the JVM alive. A timer is created only
                    // when a palette is actually read and none is running.
                    cleanupTimer = new Timer(true);
                    // tick the cache cleaner every five minutes
                    cleanupTimer.scheduleAtFixedRate(
                            new CacheCleaner(paletteCache),
                            1000 * 60 * 5, 1000 * 60 * 5
                    );
                }
            }

            return buffer;
        }
    }
}
