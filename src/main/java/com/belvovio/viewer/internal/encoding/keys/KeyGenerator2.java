/*
 * Builds a key from fixed strings. The constructor pairs each character position of its secret
 * with one of ten product encoders. It picks the encoder from the distance between two
 * CipherTables rows and maps the third row's byte to it, keeping insertion order. buildKey then
 * runs buildText and buildBytes over that map and returns 256 characters and 64 bytes in a
 * KeyHolder. nextFreeIndex records every chosen index in usedIndices, so each choice depends on
 * the ones made before it.
 */
package com.belvovio.viewer.internal.encoding.keys;

import com.belvovio.viewer.internal.core.runtime.ms.System.StringExtensions;
import com.belvovio.viewer.internal.core.runtime.ms.lang.Operators;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeyGenerator2 {

    /**
     * Static, so all instances share it; each constructor resets it to the product count, which
     * nextFreeIndex uses as its wrap bound.
     */
    private static int Counter = 0;
    private final List<Integer> usedIndices = new ArrayList<Integer>();
    private Map<Byte, ProductEncoder> encoders;

    public KeyGenerator2() {
        this("2!D63&E83E92");
    }

    public static KeyHolder generateKey()
    {
        KeyGenerator2 keyGenerator = new KeyGenerator2();
        return keyGenerator.buildKey();
    }

    private KeyGenerator2(String secret) {
        usedIndices.clear();

        List<ProductEncoder> products = createProducts();

        Counter = products.size();

        // Position i reads column i of each CipherTables row, so the secret must not be longer
        // than those rows.
        int length = secret.length();

        setEncoders(new LinkedHashMap<Byte, ProductEncoder>());
        for (int i = 0; i < length; i++)
        {
            int n1 = CipherTables.tables[0][i] & 0xFF;
            int n2 = CipherTables.tables[1][i] & 0xFF;
            int decrement = n2 > n1 ? n2 - n1 : n1 - n2;

            // The left side isolates decrement's lowest set bit, so the test holds exactly when
            // decrement is odd. With Counter at 10, a decrement of 7 asks for index 7, while 12
            // asks for 9 - 2 = 7.
            if ((decrement & ~(decrement & (decrement - 1))) == 1)
            {
                ProductEncoder product = products.get(nextFreeIndex(decrement % Counter));
                encoders.put(CipherTables.tables[2][i], product.createEncoder(secret));
            }
            else
            {
                ProductEncoder product = products.get(nextFreeIndex(9 - decrement % Counter));
                encoders.put(CipherTables.tables[2][i], product.createEncoder(secret));
            }
        }
    }

    public final Map<Byte, ProductEncoder> getEncoders()
    {
        return encoders;
    }

    public final void setEncoders(Map<Byte, ProductEncoder> value)
    {
        encoders = value;
    }

    private List<ProductEncoder> createProducts()
    {
        List<ProductEncoder> products = new ArrayList<ProductEncoder>();

        products.add(new WordsProduct("Aspose.Words"));
        products.add(new CellsProduct("Aspose.Cells"));
        products.add(new PdfProduct("Aspose.Pdf"));
        products.add(new ImagesProduct("Aspose.Images"));
        products.add(new EmailsProduct("Aspose.Emails"));
        products.add(new SlidesProduct("Aspose.Slides"));
        products.add(new DiagramProduct("Aspose.Diagram"));
        products.add(new BaseProduct("Aspose.Base"));
        products.add(new LicenseProduct("Aspose.License"));
        products.add(new BarcodeProduct("Aspose.Barcode"));

        return products;
    }

    /**
     * Returns index if it is unused. Otherwise it scans upward, wrapping to 0 once; if every index
     * is taken it falls back to the requested one, which is still recorded.
     */
    private int nextFreeIndex(int index) {
        int first = index;
        int i = index;
	    boolean flag = false;
        while (true)
        {
            while (usedIndices.contains(i))
            {
                i++;
                if (i >= Counter)
                {
                    if (flag)
                    {
                        i = first;
                        break;
                    }
					flag = true;
                    i = 0;
                }
            }

            break;
        }

        usedIndices.add(i);
        return i;
    }

    /**
     * Appends each encoder's output, in map order, as groups of getGroupSize characters. A group
     * already found anywhere in the key is skipped, and the result is then trimmed to size.
     */
    private String buildText(String text, int size) {
        String key = "";
        Set<Byte> set = getEncoders().keySet();
        Iterator<Byte> iterator = set.iterator();
        while (iterator.hasNext()) {
            byte i = Operators.unboxing(iterator.next(), byte.class).byteValue();

            ProductEncoder encoder = getEncoders().get(i);
            String sequence = encoder.encode(text);
            while (!StringExtensions.isNullOrEmpty(sequence)) {
                // getGroupSize must be read after encode, because encode sets it to a divisor of
                // the output length.
                String substr = StringExtensions.substring(sequence, 0, encoder.getGroupSize());
                if (!StringExtensions.contains(key, substr)) {
                    key = StringExtensions.plusEqOperator(key, substr);
                }

                sequence = StringExtensions.remove(sequence, 0, encoder.getGroupSize());
            }
        }

        while (key.length() > size)
        {
            // Even lengths lose their first character and odd lengths their last, so 259 becomes
            // 258, then 257, then 256.
            key = key.length() % 2 == 0 ? StringExtensions.remove(key, 0, 1) : StringExtensions.remove(key, key.length() - 1, 1);
        }

        return key;
    }

    /**
     * Writes a mixByte and combineByte pair for each encoder in map order, repeating the map until
     * size bytes are filled. It needs a size of at least 2 and at least one encoder.
     */
    private byte[] buildBytes(String text, int size) {
        byte[] sequence = new byte[size];
        int j = 0;
	    int index = 0;
        do
        {
            Set<Byte> set = getEncoders().keySet();
            Iterator<Byte> iterator = set.iterator();
            while (iterator.hasNext()) {
                byte i = Operators.unboxing(iterator.next(), byte.class).byteValue();

                ProductEncoder encoder = getEncoders().get(i);
                sequence[j + 0] = encoder.mixByte(text, index);
                sequence[j + 1] = encoder.combineByte(text, index);
                index++;
                // index resets on reaching text.length() - 1, so a 12-character text cycles
                // through 0 to 10 and never uses its last character.
                index = index < text.length() - 1 ? index : 0;
                j += 2;
                // For size 64 the last pair lands at 62 and 63; an odd size leaves its final byte
                // zero.
                if (j >= size - 1)
                {
                    break;
                }
            }
        }
        while (j < size - 1);

        return sequence;
    }

    public final KeyHolder buildKey() {
        final String secret = "#5D^YFD7&KDH";
        KeyHolder holder = new KeyHolder();
        holder.setText(buildText(secret, 256));
        holder.setBytes(buildBytes(secret, 64));
        return holder;
    }
}
