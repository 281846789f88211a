/*
 * Plan list of a ProductFamily.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.formats;

import java.util.ArrayList;

class ProductPlanList extends ArrayList<ProductPlan> {
}
