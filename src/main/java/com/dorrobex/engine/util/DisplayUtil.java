/*
 * Converts dp to px by the system density, rounding: 10 dp at density 1.5 gives 15.
 */
package com.dorrobex.engine.util;

import android.content.res.Resources;

public final class DisplayUtil {

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
