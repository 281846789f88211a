package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

/*internal*/class EmptyHolder {
}
