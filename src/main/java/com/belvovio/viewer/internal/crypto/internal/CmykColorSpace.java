package com.belvovio.viewer.internal.crypto.internal;

// The color space allows a color to be described by CMYK values.
final class CmykColorSpace extends ColorSpace2 {
  @Override
  final String getPdfName() {
    return "/DeviceCMYK";
  }

  @Override
  final String getShortName() {
    return "K";
  }

  @Override
  final String getSuffix() {
    return "k";
  }

  @Override
  final String formatValue(DrColor2 color) {
    return PdfWriter.formatColor(color);
  }

  @Override
  final int getComponentCount() {
    // Four components: cyan, magenta, yellow and black.
    return 4;
  }
}
