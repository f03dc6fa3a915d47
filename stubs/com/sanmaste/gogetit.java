package com.sanmaste;

import android.content.Context;

/**
 * Stand-in for the outside ad service, which can't be had here. MainActivity only creates it;
 * this stand-in shows no ads and does nothing else.
 */
public class gogetit {
	public gogetit(Context context) {
	}
}
