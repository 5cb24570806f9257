// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: the triangle and
// polygon fills with ARGB colours (translucent ones blended) and the 4444 ARGB pixel drawing
// that the game calls, done on the MIDP 2.0 Graphics it wraps.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectGraphics {
	public static final int TYPE_USHORT_4444_ARGB = 4444;

	private final Graphics graphics;

	DirectGraphics(Graphics graphics) {
		this.graphics = graphics;
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
		fillPolygon(new int[] {x1, x2, x3}, 0, new int[] {y1, y2, y3}, 0, 3, argbColor);
	}

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int argbColor) {
		int old = graphics.getColor();
		graphics.setColor(argbColor & 0xFFFFFF);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.drawLine(x2, y2, x3, y3);
		graphics.drawLine(x3, y3, x1, y1);
		graphics.setColor(old);
	}

	/** Fills the polygon's pixels whose centres lie inside it (even-odd rule), blending by alpha. */
	public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
		for (int i = 0; i < nPoints; i++) {
			minX = Math.min(minX, xPoints[xOffset + i]);
			maxX = Math.max(maxX, xPoints[xOffset + i]);
			minY = Math.min(minY, yPoints[yOffset + i]);
			maxY = Math.max(maxY, yPoints[yOffset + i]);
		}
		int w = maxX - minX + 1, h = maxY - minY + 1;
		int[] rgb = new int[w * h];
		for (int y = 0; y < h; y++) {
			double py = minY + y + 0.5;
			for (int x = 0; x < w; x++) {
				double px = minX + x + 0.5;
				boolean inside = false;
				for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
					double xi = xPoints[xOffset + i], yi = yPoints[yOffset + i];
					double xj = xPoints[xOffset + j], yj = yPoints[yOffset + j];
					if ((yi > py) != (yj > py) && px < (xj - xi) * (py - yi) / (yj - yi) + xi)
						inside = !inside;
				}
				if (inside)
					rgb[y * w + x] = argbColor;
			}
		}
		graphics.drawRGB(rgb, 0, w, minX, minY, w, h, true);
	}

	/**
	 * Draws 4444 ARGB pixels at (x, y); with transparency, alpha 0 leaves the screen as it is.
	 * The game asks for no manipulation.
	 */
	public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength, int x, int y, int width,
			int height, int manipulation, int format) {
		// format is ignored and every pixel is read as 4444 ARGB; Nokia's DirectGraphics also
		// takes other formats.
		int[] rgb = new int[width * height];
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int p = pixels[offset + row * scanlength + col];
				int a = (p >> 12) & 15, r = (p >> 8) & 15, gr = (p >> 4) & 15, b = p & 15;
				if (!transparency)
					a = 15;
				rgb[row * width + col] = (a * 17) << 24 | (r * 17) << 16 | (gr * 17) << 8 | b * 17;
			}
		}
		graphics.drawRGB(rgb, 0, width, x, y, width, height, true);
	}
}
