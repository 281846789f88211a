/*
 * Process-wide singleton that collects extra font sources as a list of folder paths and a list of
 * raw font byte arrays, both held in the inherited fallback manager. addFontsFolder and
 * addFontData reject null. All three mutators change a list while holding a private lock and then
 * call the inherited reset.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.shapes3.FontNameMapper;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class FontRegistry extends FallbackFontManager {
    // Fields
    private final Object syncRoot = new Object();

    private static final FontRegistry instance = new FontRegistry();
    // Methods

    public final void addFontsFolder(String fontsFolder) {
        if (fontsFolder == null) {
            throw new ArgumentNullException3("fontsFolder");
        }
        synchronized (syncRoot) {
            getNameList().addItem(fontsFolder);

            reset();
        }
    }

    public final void addFontData(byte[] fontData) {
        if (fontData == null) {
            throw new ArgumentNullException3("fontData");
        }
        synchronized (syncRoot) {


            // The first four bytes are decoded as ASCII. Data tagged OTTO is converted through
            // FontNameMapper before it is stored; any other data is stored as given.
            if (!"OTTO".equals(Encoding3.getAscii().getString(fontData, 0, 4))) {
                getDataList().addItem(fontData);
            } else {
                byte[] converted = FontNameMapper.convertBytes(fontData);
                getDataList().addItem(converted);
            }

            reset();
        }
    }

    public final void clear() {
        synchronized (syncRoot) {
            // Fresh empty lists replace the old ones instead of the old ones being emptied in
            // place.
            setNameList(new ItemList<String>());
            setDataList(new ItemList<byte[]>());

            reset();
        }
    }


    public static FontRegistry getInstance() {
        return instance;
    }

    private FontRegistry() {
        super(null, (byte[][]) null);
    }

}
