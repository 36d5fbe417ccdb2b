import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Plays gap as the viewer starts it. A card is s*13+r for rank r of suit s; boards list columns 1
 * to 13 of each row, 0 for a gap.
 */
public class GapTest {

	static GapViewer vw;
	static gap g;
	static Thread opener;

	@BeforeClass
	public static void open() throws Exception {
		vw = new GapViewer(g = new gap());
		loaded(g);
	}

	@AfterClass
	public static void close() {
		vw.dispose();
	}

	@Before
	public void reset() {
		gap.bafl = false;
		gap.msgfl = true;
		g.restart();
	}

	static void loaded(gap a) throws InterruptedException {
		Thread t = a.th;
		if (t != null) {
			t.join(20000);
		}
	}

	static int c(int s, int r) {
		return s * 13 + r;
	}

	// every row in order from 2 to King, then a gap after the King
	static int[][] solved() {
		int[][] b = new int[4][13];
		for (int s = 0; s < 4; s++) {
			for (int i = 0; i < 12; i++) {
				b[s][i] = c(s, i + 2);
			}
		}
		return b;
	}

	// each row runs 2 to 4, then a gap wanting the 5 of its suit, which lies in column 13
	static int[][] playable() {
		int[][] b = new int[4][];
		for (int s = 0; s < 4; s++) {
			b[s] = new int[] {c(s, 2), c(s, 3), c(s, 4), 0, c(s, 6), c(s, 7), c(s, 8), c(s, 9),
					c(s, 10), c(s, 11), c(s, 12), c(s, 13), c(s, 5)};
		}
		return b;
	}

	// each row runs 2 to 4, then a King of the next suit blocks the gap after it
	static int[][] blocked() {
		int[][] b = new int[4][];
		for (int s = 0; s < 4; s++) {
			b[s] = new int[] {c(s, 2), c(s, 3), c(s, 4), c((s + 1) % 4, 13), 0, c(s, 5), c(s, 6),
					c(s, 7), c(s, 8), c(s, 9), c(s, 10), c(s, 11), c(s, 12)};
		}
		return b;
	}

	static void lay(int[][] b) {
		for (int s = 0; s < 4; s++) {
			System.arraycopy(b[s], 0, g.ba[s], 1, 13);
		}
		g.setcheck();
		g.focheck();
	}

	static int[][] board() {
		int[][] b = new int[4][];
		for (int s = 0; s < 4; s++) {
			b[s] = Arrays.copyOfRange(g.ba[s], 1, 14);
		}
		return b;
	}

	static int[] cards() {
		int[] all = new int[52];
		for (int s = 0; s < 4; s++) {
			System.arraycopy(g.ba[s], 1, all, s * 13, 13);
		}
		Arrays.sort(all);
		return all;
	}

	static void mouse(int id, int x, int y, int bt) {
		g.dispatchEvent(new MouseEvent(g, id, 0, 0, x, y, 1, false, bt));
	}

	static int cx(int sx) {
		return g.zx + g.bax + (sx - 1) * g.w + 10;
	}

	static int cy(int sy) {
		return g.zy + g.bay + sy * (g.cdh + g.h) + 10;
	}

	static void click(int sx, int sy) {
		mouse(MouseEvent.MOUSE_PRESSED, cx(sx), cy(sy), MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, cx(sx), cy(sy), MouseEvent.BUTTON1);
	}

	static void drag(int sx, int sy, int x, int y) {
		mouse(MouseEvent.MOUSE_PRESSED, cx(sx), cy(sy), MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, x, y, MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_RELEASED, x, y, MouseEvent.BUTTON1);
	}

	static int pixel(int x, int y) {
		return ((BufferedImage) g.imgbf).getRGB(x, y) & 0xffffff;
	}

	// the red stuck message above the board
	static boolean red() {
		for (int x = g.bax + 5 * g.w; x < g.bax + 10 * g.w; x++) {
			for (int y = 0; y < g.bay; y++) {
				if (pixel(x, y) == 0xff0000) {
					return true;
				}
			}
		}
		return false;
	}

	static SetGap settings() throws InterruptedException {
		opener = new Thread(() -> g.actionPerformed(new ActionEvent(g.setbt, 0, "")));
		opener.start();
		for (int i = 0; i < 100; i++) {
			for (Window wd : Window.getWindows()) {
				if (wd instanceof SetGap && wd.isShowing()) {
					return (SetGap) wd;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	// 48 cards, each once, the aces out as 4 gaps, never all four blocked
	static void dealt() {
		int[] all = cards();
		for (int i = 0; i < 52; i++) {
			assertEquals(i < 4 ? 0 : (i - 4) / 12 * 13 + (i - 4) % 12 + 2, all[i]);
		}
		assertTrue(g.blknum < 4);
	}

	@Test
	public void startDealsBoard() throws Exception {
		assertFalse(g.mt.isErrorAny());
		assertEquals(72, gap.cdw);
		assertEquals(96, gap.cdh);
		assertEquals(3, gap.backmax);
		dealt();
		// a card's white face is drawn on the board
		int sx = 1;
		while (g.ba[0][sx] == 0) {
			sx++;
		}
		assertEquals(0xffffff, pixel(g.bax + (sx - 1) * g.w + 40, g.bay + 80));
		// a host that stops and starts the applet in play plays no congratulation
		g.stop();
		g.start();
		Thread.sleep(300);
		assertEquals(2, g.mtnum);
	}

	@Test
	public void newGameDealsAgain() {
		lay(blocked());
		g.fonum = 2;
		g.finishfl = false;
		g.actionPerformed(new ActionEvent(g.trybt, 0, ""));
		assertFalse(Arrays.deepEquals(blocked(), board()));
		dealt();
		assertEquals(0, g.fonum);
		assertTrue(g.finishfl);
	}

	@Test
	public void clickMovesCardDrawnDark() {
		lay(playable());
		click(13, 0);
		assertTrue(g.chofl);
		assertEquals(0x7f7f7f, pixel(g.bax + 12 * g.w + 40, g.bay + 80));
		click(4, 0);
		assertEquals(c(0, 5), g.ba[0][4]);
		assertEquals(0, g.ba[0][13]);
		assertEquals(12 + 3 * 3, g.setnum);
		assertFalse(g.chofl);
	}

	@Test
	public void moveRuleRefuses() {
		lay(playable());
		click(13, 1);
		click(4, 0); // wrong suit
		click(5, 0);
		click(4, 0); // wrong rank
		click(1, 1);
		click(4, 0); // a 2 outside column 1
		click(13, 0);
		click(12, 0); // onto a card
		drag(13, 0, cx(4), g.zy + g.bay - 5); // off the grid
		drag(13, 0, cx(12), cy(0)); // released on a card
		assertArrayEquals(playable(), board());
		assertFalse(g.chofl);
		// column 1 takes a 2 and nothing else
		int[][] b = solved();
		for (int s = 0; s < 2; s++) {
			b[s][12] = b[s][0];
			b[s][0] = 0;
		}
		lay(b);
		click(13, 1);
		click(1, 0); // a 2 into column 1 is allowed
		assertEquals(c(1, 2), g.ba[0][1]);
		click(2, 0);
		click(1, 1); // any other card into column 1 is not
		assertEquals(0, g.ba[1][1]);
	}

	@Test
	public void dragMovesCard() {
		lay(playable());
		mouse(MouseEvent.MOUSE_PRESSED, cx(13), cy(1), MouseEvent.BUTTON1);
		mouse(MouseEvent.MOUSE_DRAGGED, 300, 200, MouseEvent.BUTTON1);
		assertEquals(300 - g.zx - 10, g.drx);
		assertEquals(200 - g.zy - 10, g.dry);
		mouse(MouseEvent.MOUSE_RELEASED, cx(4), cy(1), MouseEvent.BUTTON1);
		assertEquals(c(1, 5), g.ba[1][4]);
		assertEquals(0, g.ba[1][13]);
		assertEquals(12 + 3 * 3, g.setnum);
	}

	@Test
	public void rulesCountOrderedCardsAndBlockedGaps() {
		int[][] b = solved();
		b[0][2] = c(1, 4); // wrong suit ends the run
		b[1][0] = c(1, 3); // no 2 in column 1
		b[2][2] = 0; // a gap ends the run
		lay(b);
		assertEquals(2, g.ba[0][0]);
		assertEquals(0, g.ba[1][0]);
		assertEquals(2, g.ba[2][0]);
		assertEquals(12, g.ba[3][0]);
		assertEquals(16, g.setnum);
		// King in column 1, then a run of two gaps: both blocked; a gap after a Queen, a gap
		// in column 1 and a King in column 13 block nothing
		b = new int[4][13];
		for (int[] r : b) {
			Arrays.fill(r, c(0, 8));
		}
		b[0][0] = c(0, 13);
		b[0][1] = 0;
		b[0][2] = 0;
		b[0][4] = c(0, 12);
		b[0][5] = 0;
		b[1][0] = 0;
		b[1][12] = c(1, 13);
		lay(b);
		assertEquals(2, g.blknum);
	}

	@Test
	public void reshuffleOnceWhenAllGapsBlocked() {
		lay(blocked());
		assertEquals(4, g.blknum);
		int[] all = cards();
		click(5, 0);
		assertEquals(1, g.fonum);
		assertTrue(g.finishfl);
		assertFalse(Arrays.deepEquals(blocked(), board()));
		assertArrayEquals(all, cards());
		for (int s = 0; s < 4; s++) {
			assertArrayEquals(Arrays.copyOf(blocked()[s], 3), Arrays.copyOfRange(g.ba[s], 1, 4));
		}
		// a second request marks the game stuck and moves nothing
		lay(blocked());
		click(5, 0);
		assertFalse(g.finishfl);
		assertArrayEquals(blocked(), board());
		// so does a move that blocks all four gaps once the reshuffle is used
		g.restart();
		int[][] b = blocked();
		b[0][4] = b[0][3];
		b[0][3] = 0;
		lay(b);
		g.fonum = 1;
		click(6, 0);
		click(4, 0);
		assertEquals(4, g.blknum);
		assertFalse(g.finishfl);
	}

	@Test
	public void stuckMessageFollowsSetting() {
		lay(playable());
		g.finishfl = false;
		for (boolean fl : new boolean[] {true, false}) {
			gap.msgfl = fl;
			g.playgame(g.gbf);
			assertEquals(fl, red());
			mouse(MouseEvent.MOUSE_PRESSED, cx(13), cy(0), MouseEvent.BUTTON1);
			mouse(MouseEvent.MOUSE_DRAGGED, 300, 200, MouseEvent.BUTTON1);
			assertEquals(fl, red());
		}
	}

	@Test
	public void hintAfterTwoRightClicks() {
		lay(playable());
		int x = g.allx + 12;
		mouse(MouseEvent.MOUSE_CLICKED, x, 5, MouseEvent.BUTTON3);
		mouse(MouseEvent.MOUSE_MOVED, x, 6, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_CLICKED, x, 6, MouseEvent.BUTTON3);
		assertFalse(g.chofl);
		mouse(MouseEvent.MOUSE_CLICKED, x, 6, MouseEvent.BUTTON3);
		assertTrue(g.chofl);
		assertEquals(13, g.bfx);
		assertEquals(0, g.bfy);
		assertEquals(0x7f7f7f, pixel(g.bax + 12 * g.w + 40, g.bay + 80));
		// an empty column 1 asks for a 2 standing elsewhere
		int[][] b = solved();
		b[2][12] = b[2][0];
		b[2][0] = 0;
		lay(b);
		g.hntcheck();
		assertTrue(g.chofl);
		assertEquals(13, g.bfx);
		assertEquals(2, g.bfy);
		// nothing fits gaps after Kings
		lay(solved());
		g.hntcheck();
		assertFalse(g.chofl);
	}

	@Test
	public void congratulationAfterLastCard() throws Exception {
		int[][] b = solved();
		b[0][11] = 0;
		b[0][12] = c(0, 13);
		lay(b);
		click(13, 0);
		click(12, 0);
		assertEquals(48, g.setnum);
		Thread t = g.th;
		assertNotNull(t);
		t.join(10000);
		assertEquals(17, g.mtnum);
		g.playgame(g.gbf);
		int dark = 0;
		for (int x = (g.allx - g.kanlen) / 2; x < (g.allx + g.kanlen) / 2; x++) {
			if (pixel(x, g.ally / 2 - 5) == 0) {
				dark++;
			}
		}
		assertTrue(dark > 10);
	}

	@Test
	public void settingsDialogChangesGame() throws Exception {
		lay(playable());
		SetGap d = settings();
		assertNotNull(d);
		assertFalse(d.bacb.getState());
		assertTrue(d.msgcb.getState());
		d.bacb.setState(true);
		d.msgcb.setState(false);
		d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0,
				d.bkx + 2 * (gap.cdw + 10) + 5, d.bky + 5, 1, false, MouseEvent.BUTTON1));
		d.actionPerformed(new ActionEvent(d.okbt, 0, ""));
		opener.join(5000);
		assertTrue(gap.bafl);
		assertFalse(gap.msgfl);
		assertEquals(2, gap.backnum);
		assertFalse(Arrays.deepEquals(playable(), board()));
		// cancelling changes nothing
		lay(playable());
		d = settings();
		d.bacb.setState(false);
		d.actionPerformed(new ActionEvent(d.canbt, 0, ""));
		opener.join(5000);
		assertTrue(gap.bafl);
		assertArrayEquals(playable(), board());
		// the settings rule the game: reshuffles beyond one, and no stuck message
		lay(blocked());
		g.fonum = 1;
		click(5, 0);
		assertTrue(g.finishfl);
		assertFalse(Arrays.deepEquals(blocked(), board()));
		g.finishfl = false;
		g.playgame(g.gbf);
		assertFalse(red());
	}

	@Test
	public void closingWindowStopsAndDestroys() throws Exception {
		gap a = new gap();
		GapViewer v = new GapViewer(a);
		loaded(a);
		v.dispatchEvent(new WindowEvent(v, WindowEvent.WINDOW_CLOSING));
		assertFalse(v.isDisplayable());
		assertEquals(0, a.getMouseListeners().length);
		assertEquals(null, a.th);
	}

}
