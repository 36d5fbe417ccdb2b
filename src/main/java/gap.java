/*
 * Runs the Gap patience card game as an applet. Four rows of thirteen slots are dealt from a
 * shuffled deck, and the aces are taken out to leave four gaps. A card may fill a gap only if it
 * is a 2 going into column 1, or the next rank of the same suit as the card on the gap's left.
 * init builds the off-screen images and starts image loading; a thread in run waits for the
 * images, cuts them into cards through cardini and deals through restart. The mouse handlers then
 * change ba and redraw through playgame, with setcheck and focheck recounting ordered cards and
 * blocked gaps after each move.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;

/**
 * All drawing goes to off-screen images: imgfix holds the whole applet with the frame from dspset,
 * imgbf holds the board, and imgdr holds a snapshot of the board without the dragged card. paint
 * copies imgbf into imgfix at (zx, zy) and then imgfix to the screen, so board coordinates are
 * mouse coordinates minus zx and zy.
 */
public class gap extends Applet implements
		ActionListener, MouseListener, MouseMotionListener, Runnable {

	private static final long serialVersionUID = 1L;
	/**
	 * Indexed by card number 1 to 52, as filled in cardini. A number n has rank (n - 1) % 13 + 1
	 * and suit (n - 1) / 13, so 15 is rank 2 of suit 1.
	 */
	Image cardimg[] = new Image[54];
	Image darkimg[] = new Image[54];
	/**
	 * Back designs cut from back.gif; only the first backmax entries are filled, and run caps
	 * backmax at this array's length.
	 */
	static Image backimg[] = new Image[13];
	Image cdimg, bkimg, dkimg;
	Graphics gfix, gbf, gdr;
	Image imgfix, imgbf, imgdr;
	MediaTracker mt;
	Thread th = null;
	/**
	 * Phase: 0 while the source images load, 1 while the cut cards load, 2 in play, and 3 to 17
	 * while the congratulation text is being revealed.
	 */
	int mtnum;
	/**
	 * Board: ba[row][1..13] hold card numbers, with 0 for a gap, and ba[row][0] holds how many
	 * cards from column 1 are already in order, as set by setcheck.
	 */
	int ba[][] = new int[4][14];
	static int cdw, cdh, backmax, backnum;
	/**
	 * bafl makes a click on a blocked gap reshuffle every time, and msgfl enables the red stuck
	 * message; both are first set in cardini, while chngfl is read after the settings dialog.
	 */
	static boolean chngfl, bafl, msgfl;
	int w, h;
	int setnum;
	Button trybt, setbt;
	int bax, bay;
	int chox, choy, drx, dry;
	int distx, disty;
	int dr1stx, dr1sty;
	boolean chofl, prsfl, drgst;
	/**
	 * fonum counts clicks on a gap while all gaps are blocked; blknum is the number of gaps
	 * focheck found blocked, and 4 means no card can move.
	 */
	int fonum, blknum;
	boolean dspfl;
	/**
	 * Cleared when play is stuck for good, which shows the red message; restart and a win set it
	 * to true.
	 */
	boolean finishfl;
	int bfx, bfy;
	boolean hntfl;
	int hntcnt;
	/**
	 * Offset of the board image inside the applet; the mouse handlers subtract it, except
	 * mouseClicked, which works in applet coordinates.
	 */
	final int zx=8;
	final int zy=38;
	int allx,ally;
	Font f1 = new Font("TimesRoman", Font.BOLD, 30);
	String kans="CONGRATULATION!";
	int kanlen=getFontMetrics(f1).stringWidth(kans);

	public void init() {
		setLayout(null);
		// The board leaves 8 pixels on each side, 38 (zy) above for the title strip, and 23 below
		// for the footer drawn by dspset.
		allx=getSize().width-16;
		ally=getSize().height-61;
		setBackground(new Color(208, 158, 0));
		setForeground(Color.black);
		imgfix = createImage(getSize().width,getSize().height);
		gfix = imgfix.getGraphics();
		// This green is what getBackground returns when openwait, playgame and dragimgfx clear the
		// board.
		setBackground(new Color(0, 128, 0));
		setForeground(Color.black);
		imgbf = createImage(allx,ally);
		gbf = imgbf.getGraphics();
		imgdr = createImage(allx,ally);
		gdr = imgdr.getGraphics();
		dspfl = true;
		mtnum = 0;
		add(trybt = new Button("\u958b\u3000\u59cb"));
		trybt.setBounds(50, 10, 60, 20);
		add(setbt = new Button("\u8a2d\u3000\u5b9a"));
		setbt.setBounds(130, 10, 60, 20);
		trybt.addActionListener(this);
		setbt.addActionListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);



		// Both source images are tracked under ID 0, so run can wait for them before cutting
		// cards, which needs their size.
		mt = new MediaTracker(this);
		cdimg = getImage(getCodeBase(), "trump.gif");
		mt.addImage(cdimg, 0);



		bkimg = getImage(getCodeBase(), "back.gif");
		mt.addImage(bkimg, 0);

		backnum = 1;
		// The frame around the board is drawn once into imgfix; later drawing only replaces the
		// board part.
		dspset(gfix);

	}

	/**
	 * Called from run once the ID 0 images are complete. A new tracker watches ID 1: the darkened
	 * sheet, each card cut from the normal and dark sheets at column rank - 1 and row suit, and
	 * each back design. It then derives the layout, where w is the step between columns and h the
	 * space between rows. With allx 800 and cdw 70, w = 720 / 12 = 60, so the cards overlap, and
	 * bax = (800 - 70 - 720) / 2 = 5 centers the grid.
	 */
	public void cardini() {

		mt = new MediaTracker(this);
		dkimg = createImage(new FilteredImageSource(cdimg.getSource(), new DarkFilter()));
		mt.addImage(dkimg, 1);
		for (int sy = 0; sy < 4; sy++) {
			for (int sx = 0; sx < 13; sx++) {
				int snum = sy * 13 + sx + 1;
				cardimg[snum] = createImage(new FilteredImageSource(cdimg
						.getSource(), new CropImageFilter(sx * cdw, sy * cdh,
						cdw, cdh)));
				darkimg[snum] = createImage(new FilteredImageSource(dkimg
						.getSource(), new CropImageFilter(sx * cdw, sy * cdh,
						cdw, cdh)));

				mt.addImage(cardimg[snum], 1);
				mt.addImage(darkimg[snum], 1);

			}
		}

		for (int LR = 0; LR < backmax; LR++) {

			backimg[LR] = createImage(new FilteredImageSource(bkimg.getSource(),
					new CropImageFilter(LR * cdw, 0, cdw, cdh)));
			mt.addImage(backimg[LR], 1);
		}

		w = (allx - 10 - cdw) / 12;
		h = (ally - 4 * cdh - 20) / 3;
		bax = (allx - cdw - w * 12) / 2;
		// The grid ends 5 pixels above the bottom of the board, leaving room above it for the
		// status text drawn at bay - 3.
		bay = ally - cdh * 4 - h * 3 - 5;
		bafl = false;
		msgfl = true;

		restart();

	}

	/**
	 * Clears the board and game flags and sets mtnum to 2, which also ends a running
	 * congratulation loop in run. It then deals again until at least one gap is not blocked.
	 */
	public void restart() {
		for (int sx = 0; sx < 4; sx++) {
			for (int sy = 0; sy < 14; sy++) {

				ba[sx][sy] = 0;
			}
		}
		finishfl = true;
		chofl = false;
		fonum = 0;
		setnum = 0;
		prsfl = false;
		hntfl = false;
		hntcnt = 0;

		mtnum = 2;

		do {
			cardset();
		} while (blknum == 4);

	}

	public void cardset() {
		int rd[] = new int[52];
		int sx;
		int num, es;

		for (sx = 0; sx < 52; sx++) {
			rd[sx] = sx + 1;
		}
		// Fisher-Yates shuffle: at step sx, num lies in 0 to 51 - sx, and rd[sx + num] is swapped
		// into place sx.
		for (sx = 0; sx < 51; sx++) {

			num = (int) (Math.random() * (52 - sx));

			es = rd[num + sx];
			rd[num + sx] = rd[sx];
			rd[sx] = es;
		}
		num = 0;
		// Deals 13 cards per row into columns 1 to 13 in shuffled order; for example, 27 has rank
		// 26 % 13 + 1 = 1, so it becomes a gap.
		for (sx = 0; sx < 4; sx++) {
			for (int sy = 1; sy < 14; sy++) {
				es = rd[num];
				// aces are removed, leaving gaps
				if ((es - 1) % 13 + 1 == 1) {
					ba[sx][sy] = 0;
				} else {
					ba[sx][sy] = es;
				}

				num++;
			}

		}
		setcheck();
		focheck();
	}

	// counts, per row, the cards already in suit order from 2 at the left end
	public void setcheck() {
		int mai, st, stnum, nxst, nxnum, nxcd;
		for (mai = 0; mai < 4; mai++) {
			stnum = 0;
			// In Java a gap gives (0 - 1) % 13 + 1 = 0, so a row starting with a gap counts 0.
			nxnum = ba[mai][1];
			nxcd = (nxnum - 1) % 13 + 1;
			if (nxcd == 2) {
				st = (nxnum - 1) / 13;

				stnum++;
				// Column sx must hold rank sx + 1 of the same suit, so column 1 holds a 2 and
				// column 12 a king. Column 13 never matches, giving at most 12 per row and a
				// setnum of 48 when every row is done.
				for (int sx = 2; sx < 14; sx++) {

					nxnum = ba[mai][sx];
					nxcd = (nxnum - 1) % 13 + 1;
					nxst = (nxnum - 1) / 13;

					if (nxcd == sx + 1 && st == nxst) {

						stnum++;

					} else {
						break;
					}

				}

			}

			ba[mai][0] = stnum;
		}
		setnum = 0;
		for (mai = 0; mai < 4; mai++) {
			setnum += ba[mai][0];
		}

	}

	// counts the gaps blocked by a king on their left
	public void focheck() {
		int mai, num, cd;
		blknum = 0;
		for (mai = 0; mai < 4; mai++) {
			for (int sy = 1; sy < 13; sy++) {
				num = ba[mai][sy];
				cd = (num - 1) % 13 + 1;
				// A gap right of a king can never be filled, since no rank is above 13. Each gap
				// directly after it is blocked too, because a gap's rank is 0 and would need an
				// ace. For example, a king in column 5 with gaps in 6 and 7 adds 2.
				if (cd == 13 && ba[mai][sy + 1] == 0) {
					blknum++;

					if (sy < 12) {
						for (int sz = sy + 2; sz < 14; sz++) {
							if (ba[mai][sz] == 0) {
								blknum++;

							} else {
								break;
							}

						}

					}
				}
			}

		}

	}

	public void paint(Graphics g) {

		gfix.drawImage(imgbf, zx, zy, this);
		g.drawImage(imgfix, 0, 0, this);
	}

	/**
	 * Overridden so the default clear is skipped; paint already covers the whole area.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	public void start() {
		// Only the loading needs a thread here. In play, playgame starts the congratulation's.
		if (th == null && mtnum < 2) {
			th = new Thread(this);
			th.start();
		}

		repaint();

	}

	public void stop() {
		if (th != null) {
			th = null;
		}

	}

	public void destroy() {
		gfix.dispose();
		gbf.dispose();
		gdr.dispose();
		removeMouseListener(this);
		removeMouseMotionListener(this);
	}


	/**
	 * The loading branch polls tracker ID 0 every 500 ms while a blinking message shows. It then
	 * sizes the cards from a sheet of 13 by 4, cuts them, and polls ID 1 before the first deal.
	 */
	public void run() {
		if (mtnum < 2) {

			dspfl = true;
			while (!(mt.checkID(0, true))) {
				openwait(gbf);

				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
				}
			}
			// The + 1 lets a sheet one pixel short of 13 full widths still divide evenly; for
			// example, a width of 935 gives 936 / 13 = 72.
			cdw = (cdimg.getWidth(this) + 1) / 13;
			cdh = (cdimg.getHeight(this) + 1) / 4;
			// Counts how many card-wide back designs fit across back.gif.
			backmax = (bkimg.getWidth(this) + 1) / cdw;
			if (backmax > backimg.length) {
				backmax = backimg.length;
			}
			openwait(gbf);
			mtnum = 1;

			cardini();

			

			while (!(mt.checkID(1, true))) {
				openwait(gbf);

				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
				}
			}
			mtnum = 2;

			this.stop();
			playgame(gbf);
			
		

		} else if (mtnum == 2) {

			// Raises mtnum from 3 to 17, so kansei reveals 1 to 15 letters of kans, one every 150
			// ms. It stops once restart sets mtnum back to 2 for a new game.
			for (int sx = 0; sx < 15 && mtnum == sx + 2; sx++) {
				mtnum++;
				kansei(gbf);
				try {
					Thread.sleep(150);
				} catch (InterruptedException ex) {
				}

			}
			this.stop();
			return;
		}
	}

	/**
	 * Called every 500 ms while loading. dspfl flips on each call and the text is drawn only on
	 * every other call, so it blinks; mtnum tells the loading and cutting phases apart.
	 */
	public void openwait(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.setColor(new Color(255, 255, 0));
		if (dspfl == false) {
			dspfl = true;
		} else {
			dspfl = false;
			if (mtnum == 0) {
				g.drawString("Loading .....", (allx - 130) / 2, (ally - 120) / 2);
			} else {
				g.drawString("Setting .....", (allx - 130) / 2, (ally - 120) / 2);
			}
		}
		repaint();

	}

	/**
	 * Draws the first mtnum - 2 letters over the board without clearing it, so each call shows one
	 * letter more.
	 */
	public void kansei(Graphics g) {
		g.drawString(kans.substring(0,mtnum-2), (allx - kanlen) / 2, ally / 2);
		repaint();
	}

	/**
	 * Draws, in applet coordinates, the title strip, the outline, the footer text, and the
	 * two-tone bevel lines around the board.
	 */
	public void dspset(Graphics g) {

		g.setColor(new Color(208, 158, 0));
		g.fillRect(0, 0, getSize().width, getSize().height);

		g.setColor(Color.black);
		g.drawRect(5, 5, getSize().width - 11, getSize().height - 26);
		g.drawLine(5, 35, allx + 10, 35);
		g.setFont(new Font("TimesRoman", Font.BOLD, 26));
		g.drawString("G     A     P", allx - 485, 30);

		g.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		g.drawString("G   a   p  Ver1.1", 15, ally + 54);
		g.drawString("Copyright (c) 2003- Kenta  All rights reserved", (allx - 235),
				ally + 54);
		g.setColor(new Color(0, 96, 0));
		g.drawLine(6, 36, allx + 9, 36);
		g.drawLine(6, 37, allx + 8, 37);
		g.drawLine(6, 38, 6, ally + 39);
		g.drawLine(7, 38, 7, ally + 38);
		g.setColor(new Color(0, 158, 0));
		g.drawLine(allx + 9, 37, allx + 9, ally + 39);
		g.drawLine(allx + 8, 38, allx + 8, ally + 39);
		g.drawLine(8, ally + 38, allx + 7, ally + 38);
		g.drawLine(7, ally + 39, allx + 7, ally + 39);


	}

	/**
	 * Redraws the whole board into g: the count 48 - setnum of cards not yet in order, and each
	 * card at x = bax + (sx - 1) * w, with the card at bfx, bfy drawn dark while chofl is set. On
	 * a win it starts the text animation thread if mtnum is still 2; otherwise, once the animation
	 * has run, it draws the full text.
	 */
	public void playgame(Graphics g) {

		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("\u6b8b\u308a\u679a\u6570\uff1a" + (48 - setnum), bax + 10 * w, bay - 3);
		g.setColor(new Color(0, 158, 0));
		for (int sy = 0; sy < 4; sy++) {

			int pry = bay + sy * (cdh + h);
			for (int sx = 1; sx < 14; sx++) {

				int prx = bax + sx * w - w;
				if (ba[sy][sx] > 0) {
					if (bfx == sx && bfy == sy && chofl == true) {
						g.drawImage(darkimg[ba[sy][sx]], prx, pry, this);
					} else {
						g.drawImage(cardimg[ba[sy][sx]], prx, pry, this);
					}
				}
			}

		}
		if (finishfl == false && msgfl == true && setnum != 48) {
			g.setColor(Color.red);
			g.setFont(new Font("TimesRoman", Font.BOLD, 14));
			g.drawString("\u3053\u308c\u4ee5\u4e0a\u3001\u7f6e\u3051\u307e\u305b\u3093\u3002", bax + 5 * w, bay - 3);
		}

		if (setnum == 48) {
			g.setColor(Color.black);
			g.setFont(f1);
			if(mtnum==2){
				th=new Thread(this);
				th.start();
			}else{
				g.drawString(kans,(allx-kanlen)/2,ally/2);
			}
			
			finishfl = true;
		}
		repaint();

	}

	/**
	 * dragimgfx and dragimgba build imgdr once per drag: the status text, then every card except
	 * the picked one at chox, choy.
	 */
	public void dragimgfx(Graphics g) {

		g.setColor(getBackground());
		g.fillRect(0, 0, allx, ally);
		g.setColor(Color.black);
		g.setFont(new Font("TimesRoman", Font.BOLD, 14));
		g.drawString("\u6b8b\u308a\u679a\u6570\uff1a" + (48 - setnum), bax + 10 * w, bay - 3);
		if (finishfl == false && msgfl == true) {
			g.setColor(Color.red);
			g.drawString("\u3053\u308c\u4ee5\u4e0a\u3001\u7f6e\u3051\u307e\u305b\u3093\u3002", bax + 5 * w, bay - 3);
		}
	}

	public void dragimgba(Graphics g) {
		g.setColor(new Color(0, 158, 0));
		for (int sy = 0; sy < 4; sy++) {

			int pry = bay + sy * (cdh + h);
			for (int sx = 1; sx < 14; sx++) {

				int prx = bax + sx * w - w;
				if (ba[sy][sx] > 0) {
					if (chox != sx || choy != sy) {
						g.drawImage(cardimg[ba[sy][sx]], prx, pry, this);
					}
				}
			}

		}

	}

	/**
	 * Copies the snapshot and draws the picked card at drx, dry, so the cards underneath are not
	 * redrawn on each move.
	 */
	public void dragameba(Graphics g) {
		g.drawImage(imgdr, 0, 0, this);
		g.drawImage(cardimg[ba[choy][chox]], drx, dry, this);
	}


	public void actionPerformed(ActionEvent ae) {

		if (ae.getSource() == trybt) {
			restart();
			playgame(gbf);
		} else if (ae.getSource() == setbt) {
			// chngfl is cleared before the settings dialog is shown and checked when setVisible
			// returns; only a true value redeals.
			chngfl = false;
			Frame ffr = getFrame();
			SetGap setei = new SetGap(ffr, "\u8a2d\u3000\u3000\u5b9a\u3000\u3000\u5909\u3000\u3000\u66f4", true);
			setei.setVisible(true);
			if (chngfl == true) {
				chngfl = false;
				restart();
				playgame(gbf);

			}
		}
	}

	/**
	 * Finds the slot under the press. Each column is hit-tested only over its visible strip of
	 * width w, except column 13, which shows a whole card and uses cdw. distx and disty keep the
	 * grip point inside the card while dragging. A press outside every slot leaves chox at 0 and
	 * prsfl false.
	 */
	public void mousePressed(MouseEvent me) {
		int x = me.getX() - zx;
		int y = me.getY() - zy;
		int sx, sy;
		drgst = true;
		prsfl = false;
		int sitenx = 0;
		int siteny = 0;
		chox = 0;
		choy = 0;

		hntfl = false;
		dr1stx = x;
		dr1sty = y;
		for (sy = 0; sy < 4; sy++) {
			siteny = bay + sy * (cdh + h);
			for (sx = 1; sx < 14; sx++) {
				sitenx = bax + sx * w - w;
				int haba = w;
				if (sx == 13) {
					haba = cdw;
				}
				if (x >= sitenx && x < sitenx + haba
						&& y >= siteny && y < siteny + cdh) {

					distx = x - sitenx;
					disty = y - siteny;

					chox = sx;
					choy = sy;
					prsfl = true;
					return;

				}

			}

		}

	}

	/**
	 * Finds the slot under the release in the same way (canx is 0 if there is none), then handles
	 * it as a click or a drag and redraws with playgame.
	 */
	public void mouseReleased(MouseEvent me) {
		int x = me.getX() - zx;
		int y = me.getY() - zy;
		int sx, sy;
		int sitenx = 0;
		int siteny = 0;
		int canx = 0;
		int cany = 0;
		for (sy = 0; sy < 4; sy++) {
			siteny = bay + sy * (cdh + h);
			for (sx = 1; sx < 14; sx++) {
				sitenx = bax + sx * w - w;
				int haba = w;
				if (sx == 13) {
					haba = cdw;
				}
				if (x >= sitenx && x < sitenx + haba
						&& y >= siteny && y < siteny + cdh) {

					canx = sx;
					cany = sy;
					// Setting the counters past their bounds ends both loops after this hit.
					sx = 14;
					sy = 4;

				}

			}

		}
		sitenx = Math.abs(x - dr1stx);
		siteny = Math.abs(y - dr1sty);

		// a release close to the press point is a click, otherwise a drag
		if (sitenx < 7 && siteny < 7 && prsfl == true && chox == canx && choy == cany) {

			// A first click on a card selects it. A click on a gap matters only when all four gaps
			// are blocked: with bafl set it always reshuffles; otherwise the first such click
			// reshuffles and any later one marks the game stuck.
			if (chofl == false) {
				int bfnum = ba[cany][canx];
				if (bfnum > 0) {
					bfx = canx;
					bfy = cany;
					chofl = true;
				} else {
					if (blknum == 4) {
						if (bafl == true) {
							irekae();
						} else {

							fonum++;
							if (fonum > 1) {
								finishfl = false;
							} else {
								irekae();
							}

						}

					}
				}
			} else {
				// On a second click the selected card moves if the clicked slot is a gap and
				// either it is column 1 and the card is a 2, or the left neighbor is one rank
				// lower in the same suit. For example, 16 (rank 3, suit 1) fits right of 15. The
				// selection is cleared either way.
				int bfnum = ba[bfy][bfx];
				int nxnum = ba[cany][canx];
				boolean okfl = false;
				int bfcd, bfst, num, nxst, nxcd;
				bfcd = (bfnum - 1) % 13 + 1;
				bfst = (bfnum - 1) / 13;
				if (nxnum == 0) {
					if (canx == 1) {
						if (bfcd == 2) {
							okfl = true;
							ba[cany][canx] = bfnum;
							ba[bfy][bfx] = 0;

						}
					} else {
						num = ba[cany][canx - 1];
						nxcd = (num - 1) % 13 + 1;
						nxst = (num - 1) / 13;
						if (nxcd + 1 == bfcd && nxst == bfst) {
							okfl = true;
							ba[cany][canx] = bfnum;
							ba[bfy][bfx] = 0;

						}
					}

					if (okfl == true) {
						setcheck();
						focheck();
						// If the move leaves every gap blocked after the one reshuffle has been
						// used, the game is marked stuck.
						if (blknum == 4 && bafl == false
								&& fonum == 1) {

							finishfl = false;
						}

					}

				}

				chofl = false;

			}
		} else {

			// A drag applies the same move rule from the pressed slot, only when no card is
			// selected by click; canx > 0 rejects a drop outside the grid.
			if (chofl == false && prsfl == true) {
				int bfnum = ba[choy][chox];
				int nxnum = ba[cany][canx];
				boolean okfl = false;
				int bfcd, bfst, num, nxst, nxcd;
				bfcd = (bfnum - 1) % 13 + 1;
				bfst = (bfnum - 1) / 13;
				if (nxnum == 0 && bfnum > 0 && canx > 0) {
					if (canx == 1) {
						if (bfcd == 2) {
							okfl = true;
							ba[cany][canx] = bfnum;
							ba[choy][chox] = 0;

						}
					} else {
						num = ba[cany][canx - 1];
						nxcd = (num - 1) % 13 + 1;
						nxst = (num - 1) / 13;
						if (nxcd + 1 == bfcd && nxst == bfst) {

							okfl = true;
							ba[cany][canx] = bfnum;
							ba[choy][chox] = 0;

						}
					}

					if (okfl == true) {
						setcheck();
						focheck();
						if (blknum == 4 && bafl == false
								&& fonum == 1) {

							finishfl = false;
						}

					}

				}

			}

		}
		playgame(gbf);
	}

	public void mouseClicked(MouseEvent me) {

		int x = me.getX();
		int y = me.getY();
		int p = me.getButton();

		// two right clicks in the top right corner show a hint
		if (x > allx + 10 && y < 10 && p == MouseEvent.BUTTON3) {
			// hntcnt reaches 2 only if the mouse did not move between the clicks, since mouseMoved
			// resets it.
			hntcnt++;
			if (hntcnt == 2) {
				hntcnt = 0;
				hntfl = true;
				chofl = false;
				bfx = 0;
				bfy = 0;
				hntcheck();
				playgame(gbf);

			}

		}

	}

	public void mouseMoved(MouseEvent me) {
		hntcnt = 0;
		hntfl = false;
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseDragged(MouseEvent me) {

		// Only a pressed card with no click selection is dragged. The first event builds imgdr,
		// and later ones paint from it.
		int x = me.getX() - zx;
		int y = me.getY() - zy;
		if (prsfl == true && chofl == false) {
			if (ba[choy][chox] > 0) {
				drx = x - distx;
				dry = y - disty;
				if (drgst == true) {
					drgst = false;
					dragimgfx(gdr);
					dragimgba(gdr);
				}
				dragameba(gbf);
				repaint();
			}

		}

	}

	// reshuffles every card that is not yet in a finished sequence
	public void irekae(){
		int rd[] = new int[52];
		int mai, sx, sy, num, es;

		for (sx = 0; sx < 52; sx++) {
			rd[sx] = 0;
		}
		mai = 0;
		// Collects, row by row, every slot right of the ordered prefix, gaps included as 0, so the
		// gaps are shuffled along with the cards; for example, ba[r][0] = 3 takes columns 4 to 13.
		for (sx = 0; sx < 4; sx++) {
			num = ba[sx][0];
			if (num < 13) {

				for (sy = num + 1; sy < 14; sy++) {
					rd[mai] = ba[sx][sy];
					mai++;
				}
			}

		}

		for (sx = 0; sx < mai - 1; sx++) {
			num = (int) (Math.random() * (mai - sx));
			es = rd[num + sx];
			rd[num + sx] = rd[sx];
			rd[sx] = es;

		}
		num = 0;
		// Refills exactly the same slots, so each row keeps its ordered prefix and the count of
		// entries matches.
		for (sx = 0; sx < 4; sx++) {
			mai = ba[sx][0];
			for (sy = mai + 1; sy < 14; sy++) {
				ba[sx][sy] = rd[num];

				num++;
			}

		}
		setcheck();
		focheck();
	}

	// selects a card that can be moved into a gap
	public void hntcheck(){
		int oo, sx, sy, sz, mai;
		int num, cd, st, bnum, bcd, bst;
		bfx = 0;
		bfy = 0;
		chofl = false;
		search:
		for (sx = 0; sx < 4; sx++) {

			// First pass: if any row has a gap in column 1, select the first 2 found in columns 2
			// to 13.
			mai = ba[sx][1];
			if (mai == 0) {
				for (sy = 0; sy < 4; sy++) {
					for (sz = 2; sz < 14; sz++) {
						bnum = ba[sy][sz];
						bcd = (bnum - 1) % 13 + 1;
						if (bcd == 2) {
							bfx = sz;
							bfy = sy;
							chofl = true;
							break search;
						}
					}

				}

			}

		}

		// Otherwise, for each gap in columns 2 to 13, select the first card that is one rank above
		// its left neighbor in the same suit. A gap after a gap has rank 0 and never matches. If
		// nothing fits, chofl stays false and no card is drawn dark.
		if (chofl == false) {
			for (sx = 0; sx < 4; sx++) {
				for (sy = 2; sy < 14; sy++) {

					mai = ba[sx][sy];
					if (mai == 0) {
						for (sz = 0; sz < 4; sz++) {
							for (oo = 1; oo < 14; oo++) {
								if (sx == sz && sy == oo) {
									continue;
								} else {
									num = ba[sx][sy - 1];
									cd = (num - 1) % 13 + 1;
									st = (num - 1) / 13;
									bnum = ba[sz][oo];
									bcd = (bnum - 1) % 13 + 1;
									bst = (bnum - 1) / 13;
									if (cd + 1 == bcd && st == bst) {
										bfx = oo;
										bfy = sz;
										chofl = true;
										return;
									}

								}
							}
						}

					}

				}
			}
		}

	}


	/**
	 * Walks up the parents to the enclosing Frame, used as the dialog owner; it returns null when
	 * there is none, since a cast of null succeeds.
	 */
	public Frame getFrame() {
		Container cnt = getParent();
		while (!(cnt instanceof Frame)) {
			if (cnt == null) {
				break;
			}
			cnt = cnt.getParent();
		}
		return (Frame) cnt;
	}

}
