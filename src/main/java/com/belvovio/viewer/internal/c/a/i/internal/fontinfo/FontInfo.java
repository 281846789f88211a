/*
 * Holds the naming fields of a font together with an int weight. The record-based constructor
 * derives that weight from the subfamily name, falling back to the part of the PostScript name
 * after a hyphen. A known subfamily name is looked up in the FontStyles map, and an unknown single
 * word is parsed as a FontStyle constant. A name with spaces is split and the style flags of its
 * words are ORed together. Setters can change every field afterwards without recomputing the
 * weight.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fontinfo;

import com.belvovio.viewer.internal.core.api.imaging.FontStyle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.core.api.imaging.internal.style.FontStyles;
import com.belvovio.viewer.internal.core.api.imaging.internal.truetype.FontNameRecord;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.sync.Marker;

import java.io.Serializable;
import java.util.HashMap;

@Marker
public final class FontInfo implements Serializable
{
    private String fullName;
    private String postScriptName;
    private String familyName;
    private String subfamilyName;
    private int weight;

    /**
     * Leaves every name null and weight 0.
     */
    public FontInfo()
    {

    }

    public FontInfo(FontNameRecord info)
    {
        this.fullName = info.getFullName();
        this.postScriptName = info.getPostScriptName();
        this.familyName = info.getFamilyName();
        this.subfamilyName = info.getSubfamilyName();

        // With no subfamily name, "Sample-Bold" passes index 1 of the split, "Bold", to
        // getStyleByName. A PostScript name without a hyphen leaves weight 0.
        if (StringHelper.isNullOrEmpty(this.subfamilyName))
        {
            if (StringHelper.contains(this.postScriptName, "-"))
            {
                weight = FontStyles.getStyleByName(StringHelper.split(this.postScriptName, '-')[1]);
            }
            else
            {
                weight = 0;
            }
        }
        else
        {
            HashMap<String, Integer> fontStyles = FontStyles.getStyleMap();
            // An exact key match in the style map is used before any parsing is tried.
            if (fontStyles.containsKey(this.subfamilyName))
            {
                weight = fontStyles.get(this.subfamilyName);
            }
            else if (!this.subfamilyName.contains(" "))
            {
                try
                {
                    // A single word not in the map is read as a FontStyle constant, and that
                    // constant cast to int becomes the weight.
                    weight = (int) EnumBase.parse(FontStyle.class, this.subfamilyName);
                }
                catch (RuntimeException ex)
                {
                    // If parsing throws, the weight comes from the PostScript suffix as in the
                    // empty-subfamily case, or is 0 when there is no hyphen.
                    if (this.postScriptName.contains("-"))
                    {
                        weight = FontStyles.getStyleByName(StringHelper.split(this.postScriptName, '-')[1]);
                    }
                    else
                    {
                        weight = 0;
                    }
                }
            }
            else
            {
                // Reached only for a multi-word name that is not in the map.
                parseStyleFlags();
            }
        }
    }


    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public String getPostScriptName()
    {
        return postScriptName;
    }

    public void setPostScriptName(String postScriptName)
    {
        this.postScriptName = postScriptName;
    }

    public String getFamilyName()
    {
        return familyName;
    }

    public void setFamilyName(String familyName)
    {
        this.familyName = familyName;
    }

    public String getSubfamilyName()
    {
        return subfamilyName;
    }

    public void setSubfamilyName(String subfamilyName)
    {
        this.subfamilyName = subfamilyName;
    }

    public int getWeight()
    {
        return weight;
    }

    public void setWeight(int weight)
    {
        this.weight = weight;
    }


    @Override
    public String toString()
    {
        TextBuilder sb = new TextBuilder();
        // Labels and values are appended back to back with no separator, and weight is not
        // included.
        sb.append(StringHelper.concat(new String[]{"FullFontName: ", this.fullName}));
        sb.append(StringHelper.concat(new String[]{"PostScriptName: ", this.postScriptName}));
        sb.append(StringHelper.concat(new String[]{"FamilyName: ", this.familyName}));
        sb.append(StringHelper.concat(new String[]{"SubfamilyName: ", this.subfamilyName}));
        return sb.toString();
    }


    private void parseStyleFlags()
    {
        // The first token sets the weight and each later token ORs its flag in, so "Bold Italic"
        // gives getStyleFlag("Bold") | getStyleFlag("Italic"). A name without a space leaves the
        // weight unchanged.
        if (StringHelper.contains(this.subfamilyName, " "))
        {
            String[] tokens = StringHelper.split(this.subfamilyName, ' ');
            int i = 0;
            for (int i2 = tokens.length; i < i2; i++)
            {
                if (i == 0)
                {
                    this.weight = FontStyles.getStyleFlag(tokens[i]);
                }
                else
                {
                    this.weight |= FontStyles.getStyleFlag(tokens[i]);
                }
            }
        }
    }

}
