/*
 * Mutable holder for the build flags that Config exposes as constants.
 */
package com.drarevik.telrevo.android.gfx;

public class ExtConfig {
	public boolean				release;
	public boolean				paidVersion;
	public Config.Environment	environment;
	public Config.Affiliate		affiliate;
}
