package com.belvovio.viewer.internal.c.a.pd.internal.script;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

public class PdfOptions
{

    /**
     * The Constant indicating default value.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Filled once, when the class is initialized.
     */
    public final static IGenericList<String> names = ByteStreamHelper.getNames();

    /**
     * Class represent different options of optimization pdf.
     */
    public static final class OptimizationMode extends EnumBase
    {
        /**
         * The registered values must stay in step with the int constants below: Optimization 0,
         * Performance 1, Memory 2.
         */
        static
        {
            register(new EnumBuilder(PdfOptions.OptimizationMode.class, Integer.class)
            {
                {
                    addConstant("Optimization", 0L);
                    addConstant("Performance", 1L);
                    addConstant("Memory", 2L);
                }
            });
        }
        /**
         * Specify movement to Default optimization mode
         */
        public static final int OPTIMIZATION = 0;

        /**
         * Specify sacrifice memory usage for optimization speed
         */
        public static final int PERFORMANCE = 1;

        /**
         * Specify sacrifice optimization speed for memory usage
         */
        public static final int MEMORY = 2;

        /**
         * Not instantiable; only the static constants are used.
         */
        private OptimizationMode()
        {
        }
    }
}
