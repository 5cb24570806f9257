package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import javax.microedition.lcdui.Graphics;

// A sheet of pictures loaded from a resource; its loading and drawing are still to be written.
class SpriteSheet {
	static DirectGraphics directGraphics;
	int width;
	int height;
	short[] palette;

	SpriteSheet(String name, boolean flag, int n) {
	}

	void draw(Graphics g, int x, int y, int sx, int sy, int w, int h, int anchor, int mode) {
	}
}
