/*
 * Converts dip to pixels by the system density, rounding half up. For example, 3 dip at density
 * 1.5 gives 5 px.
 */
package com.brimerel.flashlight;

import android.content.res.Resources;

public class DisplayUtil {
	public static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	public static int dipToPixel(int dip) {
		return (int) (0.5F + dip * DENSITY);
	}
}
