import java.awt.image.RGBImageFilter;

/**
 * Halves the brightness of every pixel, so the selected card shows darker than the others.
 */
public class DarkFilter extends RGBImageFilter {

	public DarkFilter() {
		canFilterIndexColorModel = true;
	}

	public int filterRGB(int x, int y, int rgb) {
		return (rgb & 0xff000000) | ((rgb >> 1) & 0x7f7f7f);
	}

}
