/*
 * Lays out the dialog with fixed positions and holds the chosen back in bknum until a button is
 * pressed. Only the confirm button copies the checkbox states and bknum into gap's static fields.
 * The row of backs starts at bkx, bky with slots gap.cdw + 10 wide, and paint and the mouse
 * handler share that geometry.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The settings of gap: the unlimited reshuffle (gap.bafl), the stuck message (gap.msgfl) and the
 * card back (gap.backnum, one of the gap.backmax backs). A change confirmed sets gap.chngfl, so a
 * new game is dealt; closing or cancelling changes nothing.
 */
public class SetGap extends Dialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	Checkbox bacb, msgcb;
	Button okbt, canbt;
	/**
	 * Starts from gap.backnum and changes only in this dialog until confirmed.
	 */
	int bknum;
	int bkx, bky;

	public SetGap(Frame fr, String ti, boolean md) {
		super(fr, ti, md);
		setLayout(null);
		// Creating the peer first makes getInsets return the real border sizes used for every
		// position below.
		addNotify();
		Insets in = getInsets();
		// Widens to fit every back: with 3 backs of width 72, 3 * 82 + 30 = 276.
		int wd = Math.max(260, gap.backmax * (gap.cdw + 10) + 30);
		bkx = in.left + 20;
		bky = in.top + 90;
		bknum = gap.backnum;
		add(bacb = new Checkbox("\u5165\u308c\u66ff\u3048\u7121\u5236\u9650", gap.bafl));
		bacb.setBounds(bkx, in.top + 10, 200, 20);
		add(msgcb = new Checkbox("\u30e1\u30c3\u30bb\u30fc\u30b8\u8868\u793a", gap.msgfl));
		msgcb.setBounds(bkx, in.top + 35, 200, 20);
		Label bklb = new Label("\u30ab\u30fc\u30c9\u306e\u88cf");
		add(bklb);
		bklb.setBounds(bkx, in.top + 62, 200, 20);
		add(okbt = new Button("\u6c7a\u3000\u5b9a"));
		okbt.setBounds(in.left + wd / 2 - 70, bky + gap.cdh + 15, 60, 20);
		add(canbt = new Button("\u53d6\u3000\u6d88"));
		canbt.setBounds(in.left + wd / 2 + 10, bky + gap.cdh + 15, 60, 20);
		okbt.addActionListener(this);
		canbt.addActionListener(this);
		// A click on a back chooses it.
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				// Division truncates toward zero, so a click just left of bkx would give slot 0;
				// the x >= bkx test rejects it. A click at bkx + 80, in the 10-pixel space after a
				// card, still selects that card (80 / 82 = 0).
				int sx = (me.getX() - bkx) / (gap.cdw + 10);
				if (me.getX() >= bkx && sx < gap.backmax && me.getY() >= bky
						&& me.getY() < bky + gap.cdh) {
					bknum = sx;
					repaint();
				}
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				dispose();
			}
		});
		setSize(wd + in.left + in.right, bky + gap.cdh + 50 + in.bottom);
		setLocationRelativeTo(fr);
	}

	public void paint(Graphics g) {
		for (int sx = 0; sx < gap.backmax; sx++) {
			int prx = bkx + sx * (gap.cdw + 10);
			g.drawImage(gap.backimg[sx], prx, bky, this);
			if (sx == bknum) {
				g.setColor(Color.red);
				// Two nested rectangles make a 2-pixel red frame around the chosen back.
				g.drawRect(prx - 3, bky - 3, gap.cdw + 5, gap.cdh + 5);
				g.drawRect(prx - 2, bky - 2, gap.cdw + 3, gap.cdh + 3);
			}
		}
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == okbt) {
			// chngfl is only ever set here, never cleared, so an unchanged confirm keeps its
			// earlier value.
			if (bacb.getState() != gap.bafl || msgcb.getState() != gap.msgfl
					|| bknum != gap.backnum) {
				gap.chngfl = true;
			}
			gap.bafl = bacb.getState();
			gap.msgfl = msgcb.getState();
			gap.backnum = bknum;
		}
		dispose();
	}

}
