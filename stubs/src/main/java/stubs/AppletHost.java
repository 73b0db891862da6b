/*
 * Stand-in for the browser and its Java plug-in, which host applets: it
 * creates the applet that the "code" parameter names, hands it the other
 * name=value arguments as its <param>s, calls init() and start(), and prints
 * each page that the applet sends the browser to. Leaving the page (any target
 * but _blank) stops and destroys the applet and ends the program.
 */
package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletHost implements AppletStub, AppletContext {
	private final Map<String, String> mParameters = new HashMap<String, String>();
	private final Map<String, InputStream> mStreams = new HashMap<String, InputStream>();
	private Applet mApplet;

	public static void main(String[] args) throws Exception {
		AppletHost host = new AppletHost();
		for (String arg : args) {
			int i = arg.indexOf('=');
			host.mParameters.put(arg.substring(0, i), arg.substring(i + 1));
		}
		host.mApplet = (Applet) Class.forName(host.mParameters.get("code")).getDeclaredConstructor().newInstance();
		host.mApplet.setStub(host);
		host.mApplet.init();
		host.mApplet.start();
	}

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		try {
			// The working directory as a file: URL; a browser gives the URL of the page holding
			// the applet.
			return new File("").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public String getParameter(String name) {
		return mParameters.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
	}

	public AudioClip getAudioClip(URL url) {
		return Applet.newAudioClip(url);
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return name.equals(mParameters.get("name")) ? mApplet : null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(mApplet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
		if (!"_blank".equals(target)) {
			mApplet.stop();
			mApplet.destroy();
			System.exit(0);
		}
	}

	public void showStatus(String status) {
		System.out.println(status);
	}

	public void setStream(String key, InputStream stream) {
		mStreams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return mStreams.get(key);
	}

	public Iterator<String> getStreamKeys() {
		return mStreams.keySet().iterator();
	}
}
