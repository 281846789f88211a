/*
 * Picks one installed font family per generic slot by reading PANOSE data from each family's face,
 * filling the slots lazily on first demand. getFamily calls fillFamilies when its key is absent;
 * fillFamilies walks the container's families in order, gives each slot to the first family that
 * fits, and stops once all three slots are set. Slots nothing fits are stored as null, so those
 * keys count as present afterwards.
 */
package com.belvovio.viewer.internal.font;

import com.belvovio.viewer.internal.emf.containers.DefaultContainer;
import com.belvovio.viewer.internal.drawing.FontFamily2;
import com.belvovio.viewer.internal.font.names.FontFace;
import com.belvovio.viewer.internal.imaging.engine.lib.core.panose.PanoseInfo;

import java.util.HashMap;

public class FontFamilyResolver
{
    // Keys: 0 - serif, 1 - sans serif, 2 - monospace
    private static HashMap<Integer, FontFamily2> familiesByIndex = new HashMap<Integer, FontFamily2>(3);

    public static FontFamily2 getFamily(Integer genericTypefaceIndex)
    {
        if (!familiesByIndex.containsKey(genericTypefaceIndex))
        {
            fillFamilies();
        }
        return familiesByIndex.get(genericTypefaceIndex);
    }

    private static void fillFamilies()
    {
        FontFamily2 family;
        DefaultContainer maker = new DefaultContainer();
        // Counts slots filled in this scan; every put is guarded by containsKey, so each slot is
        // filled at most once and the count reaches at most 3.
        int founds = 0;

        for (FontFamily2 item : maker.getItems())
        {
            family = item;
            FontFace face = maker.getStore().findFace(family.getName(), 0);
            if (face != null)
            {
                PanoseInfo panoseDescriptor = new PanoseInfo(face.getData());

                // Monospace
                if ((panoseDescriptor.getFamilyType() == 9) && (!familiesByIndex.containsKey(2)))
                {
                    familiesByIndex.put(2, family);
                    founds++;
                }

                // One family can fill two slots in a single pass: the monospace test stands alone,
                // then the serif style sends the family to the serif or the sans-serif slot.
                // Styles 11, 12 and 13 go to sans-serif; style 1 fills neither.
                if ((panoseDescriptor.getSerifStyle() != 11) && (panoseDescriptor.getSerifStyle() != 12)
                    && (panoseDescriptor.getSerifStyle() != 13))
                {
                    // Serif
                    if ((panoseDescriptor.getSerifStyle() != 1) && (!familiesByIndex.containsKey(0)))
                    {
                        familiesByIndex.put(0, family);
                        founds++;
                    }
                }
                // Sans serif
                else if (!familiesByIndex.containsKey(1))
                {
                    familiesByIndex.put(1, family);
                    founds++;
                }
            }
            if (founds >= 3)
            {
                break;
            }
        }

        if (founds < 3)
        {
            if (!familiesByIndex.containsKey(2))
                familiesByIndex.put(2, null);
            if (!familiesByIndex.containsKey(1))
                familiesByIndex.put(1, null);
            if (!familiesByIndex.containsKey(0))
                familiesByIndex.put(0, null);
        }
    }
}
