import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stands in for the applet viewer, the host that no current JDK ships. It gives gap the folder or
 * jar of gap.class as its code base, loads its images, shows it at 800 x 600 in a Frame, calls
 * init and start, and on closing the window stop and destroy.
 */
public class GapViewer extends Frame implements AppletStub, AppletContext {

	private static final long serialVersionUID = 1L;
	Applet ap;
	URL base;

	public GapViewer(Applet a) throws MalformedURLException {
		super("gap");
		ap = a;
		base = new URL(a.getClass().getResource(a.getClass().getName() + ".class"), ".");
		a.setStub(this);
		a.setPreferredSize(new Dimension(800, 600));
		add(a);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				ap.stop();
				ap.destroy();
				dispose();
			}
		});
		// The applet is laid out at its size, then hidden while init makes its buffers, so that no
		// paint comes before them.
		pack();
		a.setVisible(false);
		a.init();
		a.setVisible(true);
		setVisible(true);
		a.start();
	}

	public static void main(String[] args) throws MalformedURLException {
		new GapViewer(new gap());
	}

	public boolean isActive() {
		return isShowing();
	}

	public URL getDocumentBase() {
		return base;
	}

	public URL getCodeBase() {
		return base;
	}

	public String getParameter(String name) {
		return null;
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singleton(ap));
	}

	public void showDocument(URL url) {
	}

	public void showDocument(URL url, String target) {
	}

	public void showStatus(String status) {
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}

}
