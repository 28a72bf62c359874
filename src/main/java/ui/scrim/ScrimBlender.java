package ui.scrim;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import ixmetra.R;

/**
 * Blends colors with the tint and overlay defined by the scrim settings.
 * Only colors matching the configured scrim color are adjusted.
 */
public class ScrimBlender {
	/**
	 * 0.02 * 255 = 5.1, rounded to 5, so the overlay covers about 2% of the color.
	 */
	private static final int OVERLAY_ALPHA = (int) Math.round(0.02 * 0xff);

	// Color blended over matching colors, weighted by the calculated alpha.
	private final int tint;
	// Color composited at a fixed low alpha on top of the tint.
	// A value of 0 disables the overlay.
	private final int overlay;
	// The color to modify, compared without its alpha channel.
	private final int scrimColor;
	// The screen density.
	private final float density;

	private final boolean enabled;

	/**
	 * @param context the application context
	 */
	public ScrimBlender(Context context) {
		this(MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false),
				MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0x000000),
				MaterialColors.getColor(context, R.attr.elevationOverlayAccentColor, 0x000000),
				MaterialColors.getColor(context, R.attr.colorSurface, 0x000000),
				context.getResources().getDisplayMetrics().density);
	}
	
	/**
	 * @param enabled true to enable custom scrim color handling, false otherwise
	 * @param tint the color blended over matching colors
	 * @param overlay the color composited at a fixed low alpha, 0 to disable it
	 * @param scrimColor the color to modify, ignoring the alpha channel
	 * @param density the screen density
	 */
	public ScrimBlender(boolean enabled, int tint, int overlay, int scrimColor, float density) {
		this.enabled = enabled;
		this.tint = tint;
		this.overlay = overlay;
		this.scrimColor = scrimColor;
		this.density = density;
	}

	/**
	 * The tested value always has alpha 0xff, so scrimColor must carry full alpha to ever match.
	 */
	private boolean matchesScrim(int color) {
		return ColorUtils.setAlphaComponent(color, 0xff) == scrimColor;
	}

	/*
	 * The alpha grows logarithmically with the distance scaled by the screen
	 * density: it starts at 2% and is capped at 100%.
	 */
	public float calculateAlpha(float distance) {
		// Zero or negative distance gives 0, not the 2% floor, and this also makes blend skip the
		// overlay.
		if (density <= 0 || distance <= 0) return 0;

		// Example: distance / density = e - 1 gives log1p = 1, so (4.5 + 2) / 100 = 0.065. The cap
		// at 1 is reached once log1p passes about 21.8.
		return Math.min(((float) Math.log1p(distance / density) * 4.5f + 2f) / 100f, 1f);
	}

	/**
	 * Blends the tint and overlay according to the calculated alpha.
	 *
	 * @return the blended color
	 */
	public int blend(int color, float distance) {
		final float alpha = calculateAlpha(distance);
		final int mask0xff = 0xff;
		// The input alpha is set aside, blending works on the opaque color, and the alpha is
		// restored at the end.
		final int a = Color.alpha(color);
		final int i = MaterialColors.layer(ColorUtils.setAlphaComponent(color, mask0xff), tint, alpha);
		// An overlay of 0 disables this step.
		return ColorUtils.setAlphaComponent((alpha > 0 && overlay != 0)
				? MaterialColors.layer(i, ColorUtils.setAlphaComponent(overlay, OVERLAY_ALPHA)) : i, a);
	}

	/**
	 * @param color the color to modify
	 * @param distance the distance from the surface
	 * @return the color modified using the scrim settings
	 */
	public int applyScrim(int color, float distance) {
		return enabled && matchesScrim(color) ? blend(color, distance) : color;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
