package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A sheet of pictures loaded from a .img resource: width and height (two bytes each), the number
 * of palette entries (one byte), the palette as ARGB 4444 shorts, then the pixels as palette
 * indices in runs of (count, index) bytes, row by row. Pictures are cut out of it by region.
 */
class SpriteSheet {
	// set by GameCanvas.paint for each frame; draw uses it when it is given no Graphics
	static DirectGraphics directGraphics;
	int width;
	int height;
	// ARGB 4444 colours; the game may replace it, for instance with a team's kit colours
	short[] palette;
	byte[] pixels;
	// false for the opaque backgrounds: then palette entry 0 is drawn like any other colour
	boolean transparent;

	SpriteSheet(String name, boolean transparent, int unused) {
		this.transparent = transparent;
		try {
			DataInputStream in = new DataInputStream("".getClass().getResourceAsStream(name));
			width = in.readUnsignedShort();
			height = in.readUnsignedShort();
			// At most 255 colours, as the count is one unsigned byte.
			palette = new short[in.readUnsignedByte()];
			for (int i = 0; i < palette.length; i++)
				palette[i] = in.readShort();
			pixels = new byte[width * height];
			// The runs must add up to width × height; a run of 0 writes nothing.
			for (int i = 0; i < pixels.length;) {
				int run = in.readUnsignedByte();
				byte index = in.readByte();
				while (run-- > 0)
					pixels[i++] = index;
			}
			in.close();
		} catch (IOException e) {
			// A file that ends early throws an EOFException, so loading stops here with the
			// sheet's name.
			throw new RuntimeException(name + ": " + e);
		}
	}

	/**
	 * Draws the region (sx, sy, w, h) of the sheet at (x, y), placed by the Graphics anchor bits,
	 * on g when one is given, else on the frame's directGraphics. Pixels outside the sheet are
	 * left transparent.
	 */
	void draw(Graphics g, int x, int y, int sx, int sy, int w, int h, int anchor, int mode) {
		// HCENTER wins over RIGHT and VCENTER over BOTTOM; with neither, (x, y) is the top left.
		if ((anchor & Graphics.HCENTER) != 0)
			x -= w / 2;
		else if ((anchor & Graphics.RIGHT) != 0)
			x -= w;
		if ((anchor & Graphics.VCENTER) != 0)
			y -= h / 2;
		else if ((anchor & Graphics.BOTTOM) != 0)
			y -= h;
		// A new buffer of w × h shorts for every call.
		short[] argb = new short[w * h];
		for (int row = 0; row < h; row++) {
			for (int col = 0; col < w; col++) {
				int px = sx + col, py = sy + row;
				// & 0xFF reads the index as 0..255.
				if (px >= 0 && px < width && py >= 0 && py < height)
					argb[row * w + col] = palette[pixels[py * width + px] & 0xFF];
			}
		}
		// Without g, directGraphics must already be set, by paint or by a test's tick.
		DirectGraphics target = g == null ? directGraphics : DirectUtils.getDirectGraphics(g);
		target.drawPixels(argb, transparent, 0, w, x, y, w, h, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
	}
}
