/*
 * Produces 4-bit pixel data for a bitmap region, working on top of the fields and accessors of
 * AbstractBufferedImageEncoder. fillPixelBytes fills a caller's byte array in one of two ways,
 * chosen by the parity of format. Even formats copy packed rows, two pixels per byte, straight out
 * of the image's byte buffer. Odd formats walk the region one pixel at a time, reading band 0 of
 * the 8-bit raster and storing each sample as a byte through a PixelAccessor. Separately,
 * encodeSample turns a packed RGB int into a value from 0 to 15: levelIndex quantizes each channel
 * to one of 13 levels, and the three levels index a 13 by 13 by 13 static lookup cube. The tables
 * are static and final and are only read here, so every instance shares them.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.pixels.NibblePixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelIterator;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Declares no instance fields of its own. format, componentCount, bitsPerPixel, regionWidth and
 * pitch, and the raster, data buffer, image and descriptor accessors, all come from the base
 * class, so their values depend on how that class was built from the constructor's bitmap and
 * region.
 */
public class PaletteCubeEncoder extends AbstractBufferedImageEncoder {
   // Lower bounds of the quantization levels used for each color channel
   private static final int[] levelBounds = new int[]{0, 64, 80, 96, 112, 128, 144, 160, 176, 192, 208, 224, 240};
   /**
    * Each rowTable holds 13 entries, one per blue level as returned by levelIndex. Every entry
    * lies between 0 and 15, so any lookup result fits in a single 4-bit pixel. The rows are
    * grouped 13 at a time into the plane tables below: rowTable001 to rowTable013 form the first
    * plane, rowTable014 to rowTable026 the second, and so on.
    */
   private static final int[] rowTable001 = new int[]{0, 4, 4, 4, 4, 4, 4, 4, 4, 12, 12, 12, 12};
   private static final int[] rowTable002 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12, 12};
   private static final int[] rowTable003 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12, 12};
   private static final int[] rowTable004 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12, 12};
   private static final int[] rowTable005 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 12};
   private static final int[] rowTable006 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14};
   private static final int[] rowTable007 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14};
   private static final int[] rowTable008 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14};
   private static final int[] rowTable009 = new int[]{2, 6, 6, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14};
   private static final int[] rowTable010 = new int[]{10, 10, 6, 6, 6, 6, 6, 6, 14, 14, 14, 14, 14};
   private static final int[] rowTable011 = new int[]{10, 10, 10, 6, 6, 6, 6, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable012 = new int[]{10, 10, 10, 10, 6, 6, 14, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable013 = new int[]{10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable014 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12, 12};
   private static final int[] rowTable015 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12, 12};
   private static final int[] rowTable016 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12};
   private static final int[] rowTable017 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
   private static final int[] rowTable018 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
   private static final int[] rowTable019 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14};
   private static final int[] rowTable020 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14};
   private static final int[] rowTable021 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14};
   private static final int[] rowTable022 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14};
   private static final int[] rowTable023 = new int[]{10, 10, 7, 7, 7, 7, 7, 7, 14, 14, 14, 14, 14};
   private static final int[] rowTable024 = new int[]{10, 10, 10, 7, 7, 7, 7, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable025 = new int[]{10, 10, 10, 10, 7, 7, 14, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable026 = new int[]{10, 10, 10, 10, 10, 14, 14, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable027 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12, 12};
   private static final int[] rowTable028 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12, 12};
   private static final int[] rowTable029 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
   private static final int[] rowTable030 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
   private static final int[] rowTable031 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable032 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable033 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
   private static final int[] rowTable034 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14};
   private static final int[] rowTable035 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14};
   private static final int[] rowTable036 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14};
   private static final int[] rowTable037 = new int[]{10, 10, 7, 7, 7, 7, 7, 7, 8, 14, 14, 14, 14};
   private static final int[] rowTable038 = new int[]{10, 10, 10, 7, 7, 7, 7, 8, 14, 14, 14, 14, 14};
   private static final int[] rowTable039 = new int[]{10, 10, 10, 10, 7, 7, 8, 14, 14, 14, 14, 14, 14};
   private static final int[] rowTable040 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12, 12};
   private static final int[] rowTable041 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12, 12};
   private static final int[] rowTable042 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
   private static final int[] rowTable043 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable044 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable045 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
   private static final int[] rowTable046 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
   private static final int[] rowTable047 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
   private static final int[] rowTable048 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
   private static final int[] rowTable049 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable050 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14};
   private static final int[] rowTable051 = new int[]{10, 10, 7, 7, 7, 7, 8, 8, 8, 8, 8, 14, 14};
   private static final int[] rowTable052 = new int[]{10, 10, 10, 7, 7, 8, 8, 8, 8, 8, 14, 14, 14};
   private static final int[] rowTable053 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 12};
   private static final int[] rowTable054 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 12};
   private static final int[] rowTable055 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable056 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable057 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
   private static final int[] rowTable058 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
   private static final int[] rowTable059 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
   private static final int[] rowTable060 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
   private static final int[] rowTable061 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable062 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable063 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable064 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable065 = new int[]{10, 10, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable066 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13};
   private static final int[] rowTable067 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13};
   private static final int[] rowTable068 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
   private static final int[] rowTable069 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
   private static final int[] rowTable070 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
   private static final int[] rowTable071 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
   private static final int[] rowTable072 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
   private static final int[] rowTable073 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable074 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable075 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable076 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable077 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable078 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable079 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13};
   private static final int[] rowTable080 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13};
   private static final int[] rowTable081 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8};
   private static final int[] rowTable082 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8};
   private static final int[] rowTable083 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
   private static final int[] rowTable084 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
   private static final int[] rowTable085 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable086 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable087 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable088 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable089 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable090 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable091 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable092 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13};
   private static final int[] rowTable093 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13};
   private static final int[] rowTable094 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13};
   private static final int[] rowTable095 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8};
   private static final int[] rowTable096 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
   private static final int[] rowTable097 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable098 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable099 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable100 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable101 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable102 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable103 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable104 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
   private static final int[] rowTable105 = new int[]{1, 5, 5, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13};
   private static final int[] rowTable106 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13};
   private static final int[] rowTable107 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13};
   private static final int[] rowTable108 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8};
   private static final int[] rowTable109 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable110 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable111 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable112 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable113 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable114 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable115 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable116 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
   private static final int[] rowTable117 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
   private static final int[] rowTable118 = new int[]{9, 9, 5, 5, 5, 5, 5, 5, 13, 13, 13, 13, 13};
   private static final int[] rowTable119 = new int[]{9, 9, 7, 7, 7, 7, 7, 7, 13, 13, 13, 13, 13};
   private static final int[] rowTable120 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13};
   private static final int[] rowTable121 = new int[]{3, 7, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8};
   private static final int[] rowTable122 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable123 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable124 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable125 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable126 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable127 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable128 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
   private static final int[] rowTable129 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
   private static final int[] rowTable130 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
   private static final int[] rowTable131 = new int[]{9, 9, 9, 5, 5, 5, 5, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable132 = new int[]{9, 9, 9, 7, 7, 7, 7, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable133 = new int[]{9, 9, 7, 7, 7, 7, 7, 7, 8, 13, 13, 13, 13};
   private static final int[] rowTable134 = new int[]{3, 7, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13};
   private static final int[] rowTable135 = new int[]{3, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable136 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable137 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable138 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable139 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable140 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
   private static final int[] rowTable141 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
   private static final int[] rowTable142 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
   private static final int[] rowTable143 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
   private static final int[] rowTable144 = new int[]{9, 9, 9, 9, 5, 5, 13, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable145 = new int[]{9, 9, 9, 9, 7, 7, 13, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable146 = new int[]{9, 9, 9, 7, 7, 7, 7, 8, 13, 13, 13, 13, 13};
   private static final int[] rowTable147 = new int[]{9, 9, 7, 7, 7, 7, 8, 8, 8, 8, 8, 13, 13};
   private static final int[] rowTable148 = new int[]{3, 7, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable149 = new int[]{3, 7, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable150 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable151 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable152 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
   private static final int[] rowTable153 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
   private static final int[] rowTable154 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
   private static final int[] rowTable155 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
   private static final int[] rowTable156 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
   private static final int[] rowTable157 = new int[]{9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable158 = new int[]{9, 9, 9, 9, 9, 13, 13, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable159 = new int[]{9, 9, 9, 9, 7, 7, 8, 13, 13, 13, 13, 13, 13};
   private static final int[] rowTable160 = new int[]{9, 9, 9, 7, 7, 8, 8, 8, 8, 8, 13, 13, 13};
   private static final int[] rowTable161 = new int[]{9, 9, 7, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable162 = new int[]{11, 11, 7, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable163 = new int[]{11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8, 8};
   private static final int[] rowTable164 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 8, 15};
   private static final int[] rowTable165 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 8, 15, 15};
   private static final int[] rowTable166 = new int[]{11, 11, 11, 8, 8, 8, 8, 8, 8, 8, 15, 15, 15};
   private static final int[] rowTable167 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 8, 15, 15, 15, 15};
   private static final int[] rowTable168 = new int[]{11, 11, 11, 11, 8, 8, 8, 8, 15, 15, 15, 15, 15};
   private static final int[] rowTable169 = new int[]{11, 11, 11, 11, 8, 8, 8, 15, 15, 15, 15, 15, 15};
   /**
    * Each planeTable lists its 13 rows in green-level order, so planeTableNN[g][b] is the entry
    * for green level g and blue level b. planeTable01 is the plane used for red level 0.
    */
   private static final int[][] planeTable01 = new int[][]{
      rowTable001, rowTable002, rowTable003, rowTable004, rowTable005, rowTable006, rowTable007, rowTable008, rowTable009, rowTable010, rowTable011, rowTable012, rowTable013
   };
   private static final int[][] planeTable02 = new int[][]{
      rowTable014, rowTable015, rowTable016, rowTable017, rowTable018, rowTable019, rowTable020, rowTable021, rowTable022, rowTable023, rowTable024, rowTable025, rowTable026
   };
   private static final int[][] planeTable03 = new int[][]{
      rowTable027, rowTable028, rowTable029, rowTable030, rowTable031, rowTable032, rowTable033, rowTable034, rowTable035, rowTable036, rowTable037, rowTable038, rowTable039
   };
   private static final int[][] planeTable04 = new int[][]{
      rowTable040, rowTable041, rowTable042, rowTable043, rowTable044, rowTable045, rowTable046, rowTable047, rowTable048, rowTable049, rowTable050, rowTable051, rowTable052
   };
   private static final int[][] planeTable05 = new int[][]{
      rowTable053, rowTable054, rowTable055, rowTable056, rowTable057, rowTable058, rowTable059, rowTable060, rowTable061, rowTable062, rowTable063, rowTable064, rowTable065
   };
   private static final int[][] planeTable06 = new int[][]{
      rowTable066, rowTable067, rowTable068, rowTable069, rowTable070, rowTable071, rowTable072, rowTable073, rowTable074, rowTable075, rowTable076, rowTable077, rowTable078
   };
   private static final int[][] planeTable07 = new int[][]{
      rowTable079, rowTable080, rowTable081, rowTable082, rowTable083, rowTable084, rowTable085, rowTable086, rowTable087, rowTable088, rowTable089, rowTable090, rowTable091
   };
   private static final int[][] planeTable08 = new int[][]{
      rowTable092, rowTable093, rowTable094, rowTable095, rowTable096, rowTable097, rowTable098, rowTable099, rowTable100, rowTable101, rowTable102, rowTable103, rowTable104
   };
   private static final int[][] planeTable09 = new int[][]{
      rowTable105, rowTable106, rowTable107, rowTable108, rowTable109, rowTable110, rowTable111, rowTable112, rowTable113, rowTable114, rowTable115, rowTable116, rowTable117
   };
   private static final int[][] planeTable10 = new int[][]{
      rowTable118, rowTable119, rowTable120, rowTable121, rowTable122, rowTable123, rowTable124, rowTable125, rowTable126, rowTable127, rowTable128, rowTable129, rowTable130
   };
   private static final int[][] planeTable11 = new int[][]{
      rowTable131, rowTable132, rowTable133, rowTable134, rowTable135, rowTable136, rowTable137, rowTable138, rowTable139, rowTable140, rowTable141, rowTable142, rowTable143
   };
   private static final int[][] planeTable12 = new int[][]{
      rowTable144, rowTable145, rowTable146, rowTable147, rowTable148, rowTable149, rowTable150, rowTable151, rowTable152, rowTable153, rowTable154, rowTable155, rowTable156
   };
   private static final int[][] planeTable13 = new int[][]{
      rowTable157, rowTable158, rowTable159, rowTable160, rowTable161, rowTable162, rowTable163, rowTable164, rowTable165, rowTable166, rowTable167, rowTable168, rowTable169
   };
   /**
    * Indexed as [redLevel][greenLevel][blueLevel], each index in 0..12, giving 13 planes of 13
    * rows of 13 entries, or 2197 cells. Example: colorCubeTable[12][0][0] resolves to
    * planeTable13, then rowTable157, element 0, which is 9; colorCubeTable[0][0][0] is
    * rowTable001[0], which is 0.
    */
   private static final int[][][] colorCubeTable = new int[][][]{
      planeTable01,
      planeTable02,
      planeTable03,
      planeTable04,
      planeTable05,
      planeTable06,
      planeTable07,
      planeTable08,
      planeTable09,
      planeTable10,
      planeTable11,
      planeTable12,
      planeTable13
   };

   /**
    * Hands the bitmap and region to the base class and sets nothing else, because every field this
    * class reads is inherited.
    */
   public PaletteCubeEncoder(RasterBitmap bitmap, BitmapRegion region) {
      super(bitmap, region);
   }

   @Override
   protected void fillPixelBytes(byte[] target) {
      // The parity of format picks the path: even values take the bulk row copy, odd values go
      // pixel by pixel. On the copy path, format, componentCount, bitsPerPixel and regionWidth are
      // passed to copyPackedRows, in that order, as its startX, startY, width and rowCount
      // parameters.
      if (this.format % 2 == 0) {
         this.copyPackedRows(target, this.format, this.componentCount, this.bitsPerPixel, this.regionWidth);
      } else {
         // The raster is fetched once before the visit, so every callback reads from the same
         // raster object rather than calling getRaster8 for each pixel.
         WritableRaster raster = this.getRaster8();
         // visit calls visitPixel for each pixel with its target and source coordinates and an
         // accessor. Only the source coordinates are used here, to read the sample.
         this.createDescriptor(target).visit(new PixelIterator.PixelVisitor() {
            @Override
            public void visitPixel(int targetX, int targetY, int sourceX, int sourceY, PixelAccessor accessor) {
               // Reads band 0 only, so any other bands of the raster are ignored. The sample goes
               // to writePixel unchanged; this path does not call encodeSample.
               int sample = raster.getSample(sourceX, sourceY, 0);
               // The qualified this reaches the enclosing encoder's writePixel from inside the
               // anonymous visitor; that method stores the low 8 bits of the sample.
               PaletteCubeEncoder.this.writePixel(sample, accessor);
            }
         });
      }
   }

   // Copies rows of 4-bit packed pixels; when the region ends inside a byte, only its high nibble is kept
   private void copyPackedRows(byte[] target, int startX, int startY, int width, int rowCount) {
      // Works on the backing byte array directly. The cast requires getDataBuffer8 to return a
      // DataBufferByte and would throw ClassCastException for any other buffer type.
      byte[] data = ((DataBufferByte)this.getDataBuffer8()).getData();
      // Two pixels share a byte, so a full image row takes the rounded-up half of the image width
      // in bytes. The float division keeps the half so that ceil can round up: a 7-pixel-wide
      // image gives 3.5, and so 4 bytes per row.
      int imageRowBytes = (int)Math.ceil(this.getImage().getWidth() / 2.0F);
      // Bytes per copied row, rounded up the same way: a width of 5 gives 3 bytes, and a width of
      // 4 gives 2.
      int rowBytes = (int)Math.ceil(width / 2.0F);
      boolean oddWidth = width % 2 != 0;
      // When the region touches or passes the image's right edge, the final partial byte is copied
      // whole, low nibble included, instead of being masked.
      boolean reachesRightEdge = startX + width >= this.getImage().getWidth();
      // startX / 2 picks the byte that holds column startX, and startY whole image rows are
      // skipped before it. Example: startX 6, startY 2 and an image width of 10 give 5 bytes per
      // image row and a start offset of 3 + 2 * 5 = 13.
      int sourceOffset = startX / 2 + startY * imageRowBytes;
      int targetOffset = 0;

      // Runs rowCount times; a rowCount of zero or less copies nothing and leaves target
      // untouched.
      for (int row = 0; row < rowCount; row++) {
         // Whole bytes are enough when the width is even, since the row then ends on a byte
         // boundary, or when the region ends at the image edge.
         if (!oddWidth || reachesRightEdge) {
            System.arraycopy(data, sourceOffset, target, targetOffset, rowBytes);
         } else {
            // Width 5 away from the edge: rowBytes is 3, so bytes 0 and 1 are copied as they are.
            System.arraycopy(data, sourceOffset, target, targetOffset, rowBytes - 1);
            // The last byte is ANDed with 240 (0xF0), which keeps its high nibble and zeroes the
            // low nibble. When startX is even, that low nibble holds the column just past the
            // region.
            target[targetOffset + rowBytes - 1] = (byte)(data[sourceOffset + rowBytes - 1] & 240);
         }

         // The source moves on by the full image stride, not by rowBytes, so each pass starts at
         // the same column one row further down.
         sourceOffset += imageRowBytes;
         // The target moves on by pitch plus rowBytes, so pitch is the number of extra bytes
         // between the end of one copied row and the start of the next. With a pitch of 0 the rows
         // are packed back to back.
         targetOffset += this.pitch + rowBytes;
      }
   }

   /**
    * The narrowing cast keeps only the low 8 bits, so a value of 0x1F3 is stored as 0xF3. It is
    * called from the per-pixel path of fillPixelBytes with the raw raster sample.
    */
   @Override
   protected void writePixel(int value, PixelAccessor accessor) {
      accessor.writeByte((byte)value);
   }

   /**
    * Builds a fresh NibblePixelAccessor over the given buffer on every call, using the inherited
    * bitsPerPixel and pitch, so separate buffers never share an accessor.
    */
   @Override
   protected PixelAccessor createSource(byte[] buffer) {
      return new NibblePixelAccessor(this.bitsPerPixel, this.pitch, buffer);
   }

   /**
    * Converts a packed 0xAARRGGBB-style int into a cube index between 0 and 15, using the level
    * tables above.
    */
   @Override
   protected int encodeSample(int color) {
      // The shifts and masks drop bits 24 to 31, so the top byte has no effect. Masking after the
      // shift also gives 0..255 for negative ints. Example: 0x80FF4010 gives red 255, green 64 and
      // blue 16.
      int red = color >> 16 & 255;
      int green = color >> 8 & 255;
      int blue = color & 255;
      // Continuing the example, the levels are 12, 1 and 0, so the result is
      // colorCubeTable[12][1][0]. That is rowTable158[0], which is 9.
      return this.lookupCubeIndex(red, green, blue);
   }

   /**
    * For any input of 0 or more, each level is between 0 and 12, so all three array reads stay in
    * bounds. A negative channel would yield level -1 and throw ArrayIndexOutOfBoundsException;
    * encodeSample never passes one, because of its masks.
    */
   private int lookupCubeIndex(int red, int green, int blue) {
      int redLevel = this.levelIndex(red);
      int greenLevel = this.levelIndex(green);
      int blueLevel = this.levelIndex(blue);
      return colorCubeTable[redLevel][greenLevel][blueLevel];
   }

   /**
    * A linear scan finds the first bound above value and returns the level just before it, so
    * level k covers levelBounds[k] up to, but not including, levelBounds[k+1]. Level 0 spans 0 to
    * 63, and each later level spans 16 values. Example: 100 passes 0, 64, 80 and 96, stops at 112
    * (index 4) and returns 3.
    */
   private int levelIndex(int value) {
      for (int level = 0; level < levelBounds.length; level++) {
         if (value < levelBounds[level]) {
            // A value below 0 fails the test at index 0 and returns -1. A value of 64 first fails
            // at 80 and returns 1.
            return level - 1;
         }
      }

      // Reached only when no bound exceeds value, which means 240 and above, including anything
      // over 255. All of these map to the top level, 12.
      return levelBounds.length - 1;
   }
}
