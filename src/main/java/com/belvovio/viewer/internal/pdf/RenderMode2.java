package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.typing.TypeHelper;

/**
 * Class 3D View Render Mode Dictionary
 */
public class RenderMode2 {
    /**
     * Render mode Solid type.
     */
    public static final RenderMode2 SOLID = new RenderMode2(0);
    
    /**
     * Render mode Solid wireframe type.
     */
    public static final RenderMode2 SOLID_WIREFRAME = new RenderMode2(1);
    
    /**
     * Render mode Transparent type.
     */
    public static final RenderMode2 TRANSPARENT = new RenderMode2(2);
    
    /**
     * Render mode Transparent wireframe type.
     */
    public static final RenderMode2 TRANSPARENT_WIREFRAME = new RenderMode2(3);
    
    /**
     * Render mode Bounding box type.
     */
    public static final RenderMode2 BOUNDING_BOX = new RenderMode2(4);
    
    /**
     * Render mode Transparent bounding box type.
     */
    public static final RenderMode2 TRANSPARENT_BOUNDING_BOX = new RenderMode2(5);
    
    /**
     * Render mode Transparent bounding box outline type.
     */
    public static final RenderMode2 TRANSPARENT_BOUNDING_BOX_OUTLINE = new RenderMode2(6);
    
    /**
     * Render mode Wireframe type.
     */
    public static final RenderMode2 WIREFRAME = new RenderMode2(7);
    
    /**
     * Render mode Shaded wireframe type.
     */
    public static final RenderMode2 SHADED_WIREFRAME = new RenderMode2(8);
    
    /**
     * Render mode Vertices type.
     */
    public static final RenderMode2 VERTICES = new RenderMode2(9);
    
    /**
     * Render mode Shaded vertices type.
     */
    public static final RenderMode2 SHADED_VERTICES = new RenderMode2(10);
    
    /**
     * Render mode Illustration type.
     */
    public static final RenderMode2 ILLUSTRATION = new RenderMode2(11);
    
    /**
     * Render mode Solid outline type.
     */
    public static final RenderMode2 SOLID_OUTLINE = new RenderMode2(12);
    
    /**
     * Render mode Shaded illustration type.
     */
    public static final RenderMode2 SHADED_ILLUSTRATION = new RenderMode2(13);
    
    /**
     * Render modes option names.
     */
    private static final NameIndex RENDER_MODE_NAMES;

    /**
     * Holds the index of the mode name in RENDER_MODE_NAMES, so 0..13 when built from a name. The
     * int constructor stores any value unchecked, and setRenderMode later passes it to
     * RenderMode3.
     */
    private int type;
    
    /**
     * Stays null for modes built from an int or a name, so setRenderMode writes no AC entry for
     * them.
     */
    PdfColor ambientColor;
    
    /**
     * Holds either a PdfColor or the string "BG". Null means setRenderMode writes no FC entry.
     */
    Object faceColor = null;
    
    /**
     * Always written as O by setRenderMode. The dictionary constructor sets it to 0.5 again when O
     * is absent.
     */
    double opacity = 0.5f;
    
    /**
     * Always written as CV by setRenderMode. The dictionary constructor sets it to 45.0 again when
     * CV is absent.
     */
    double cutoffValue = 45f;

    public RenderMode2(int type) {
        this.type = type;
    }

    RenderMode2(PdfDictionary2 dictionary)
    {
        // Subtype must be present and a name. An unrecognised name throws ArgumentException3 from
        // the string constructor.
        this(dictionary.getOrDefault("Subtype").asName().getValue());

        if (dictionary.getOrDefault("O") != null) 
            this.opacity = dictionary.getOrDefault("O").asNumber().toDouble();
        else
            this.opacity = 0.5;

        if (dictionary.getOrDefault("CV") != null)
            this.cutoffValue = dictionary.getOrDefault("CV").asNumber().toDouble();
        else
            this.cutoffValue = 45.0;

        if (dictionary.getOrDefault("FC") != null)
        {
            // setRenderMode writes the array as a colour space name followed by three components,
            // so components are read from positions 1 to 3 and position 0 is skipped.
            if (TypeHelper.isInstance(dictionary.getOrDefault("FC"), PdfArray.class))
            {
                PdfArray array = dictionary.getOrDefault("FC").asArray();
                if (array != null)
                {
                    this.faceColor = new PdfColor(new double[] { array.get(1).asNumber().toDouble(), array.get(2).asNumber().toDouble(), array.get(3).asNumber().toDouble() });                    
                }
            }
            else if (TypeHelper.isInstance(dictionary.getOrDefault("FC"), PdfName2.class))
            {
                this.faceColor = "BG";
            }
        }
        else
        {
            // A missing FC means the face colour follows the background.
            this.faceColor = "BG";
        }

        if (dictionary.getOrDefault("AC") != null)
        {
            PdfArray array = dictionary.getOrDefault("AC").asArray();
            this.ambientColor = new PdfColor(new double[] { array.get(1).asNumber().toDouble(), array.get(2).asNumber().toDouble(), array.get(3).asNumber().toDouble() });
        }
        else
        {
            this.ambientColor = PdfColor.defaultColor();
        }
    }

    /**
     * Initializes a new instance of the RenderMode2 class.
     *
     * @param renderMode String value that represents the render mode type.
     */
    public RenderMode2(String renderMode) {
        // The switch maps the index to the same number, and the last name (14), which View3D2
        // writes for type 3, to 3. A name that is not in the table throws.
        switch (RENDER_MODE_NAMES.indexOf(renderMode)) {
            case 0:
                this.type = 0;
                break;
            case 1:
                this.type = 1;
                break;
            case 2:
                this.type = 2;
                break;
            case 3:
                this.type = 3;
                break;
            case 4:
                this.type = 4;
                break;
            case 5:
                this.type = 5;
                break;
            case 6:
                this.type = 6;
                break;
            case 7:
                this.type = 7;
                break;
            case 8:
                this.type = 8;
                break;
            case 9:
                this.type = 9;
                break;
            case 10:
                this.type = 10;
                break;
            case 11:
                this.type = 11;
                break;
            case 12:
                this.type = 12;
                break;
            case 13:
                this.type = 13;
                break;
            case 14:
                this.type = 3;
                break;
            default:
                throw new ArgumentException3("Unknown a render mode type argument");
        }
    }

    /**
     * Gets the render mode.
     */
    public int getType() {
        return this.type;
    }

    static
    {
        // This order defines the type numbers and must match the public constants above. The names
        // must match the Subtype values exactly. The constants use the int constructor, so they do
        // not need this table, which is filled only after they are created.
        RENDER_MODE_NAMES = new NameIndex(
                "Solid",
                "SolidWireframe",
                "Transparent",
                "TransparentWireframe",
                "BoundingBox",
                "TransparentBoundingBox",
                "TransparentBoundingBoxOutline",
                "Wireframe",
                "ShadedWireframe",
                "Vertices",
                "ShadedVertices",
                "Illustration",
                "SolidOutline",
                "ShadedIllustration",
                "TransparentWareFrame" );
    }
}
