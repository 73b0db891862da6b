package com.mitevik.lui.upload;

import com.mitevik.lui.model.HTMLBinaryUtil;
import com.mitevik.lui.model.it019.HTMLBinary;
import com.mitevik.lui.model.it019.HTMLPage;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This applet graphically asks the user to select a file
 * (and its accompanying inline files) and send them to a Web server.<p>
 *
 * The following lines of HTML can be used to invoke this applet:
 * <XMP>
 * <applet code="com/mitevik/lui/upload/UploadApplet" codebase="." archive="classes/lui.jar"
 *         width="0" height="0">
 *   <param name="Upload-URL" value="/that-app.ext">     <!-- which URL to send the uploaded -->
 *                                                          <!-- file to                        -->
 *   <param name="OK-URL"     value="/form-done.html">   <!-- where to go in case of success -->
 *   <param name="OK-Target"  value="self">              <!-- what frame/window to use in    -->
 *                                                          <!-- case of success (optional, HTML -->
 *                                                          <!-- target convention)             -->
 *   <param name="Cancel-URL" value="/form-fill.html">   <!-- where to go in case of user    -->
 *                                                          <!-- cancellation                   -->
 *   <param name="Cancel-Target" value="self">           <!-- what frame/window to use in    -->
 *                                                          <!-- case of cancel (optional, HTML -->
 *                                                          <!-- target convention)             -->
 *   <param name="Error-URL"  value="/form-fill.html">   <!-- where to go in case of error   -->
 *   <param name="Error-Target" value="self">            <!-- what frame/window to use in    -->
 *                                                          <!-- case of error (optional, HTML  -->
 *                                                          <!-- target convention)             -->
 *   <param name="Propertyname" value="mVectorOfFiles">  <!-- name of the form property      -->
 *                                                          <!-- (optional, default: mMultiFile) -->
 *   <param name="Filename" value="internalNameOfFile"> <!-- optional internal file name    -->
 *   <param name="Color" value="8393CD">                 <!-- the background color in hex    -->
 * (optional, default white)
 *   <param name="Title" value="Title of dialog">        <!-- the text at the top (optional) -->
 *   <param name="LoadInProcess" value="Please wait">    <!-- message while the HTML page is -->
 *                                                          <!-- being analyzed                 -->
 *   <param name="HTML-Label" value="HTML source file">  <!-- label before the file name box -->
 *   <param name="OK-Button" value="Go">                 <!-- label of button (default: OK)  -->
 *   <param name="Cancel-Button" value="Skip">           <!-- label of button (default: Cancel) -->
 *   <param name="Help-Button" value="?">                <!-- label of button (default: Help) -->
 *   <param name="Help-URL" value="rules.html">          <!-- URL of help info (optional)    -->
 *   <param name="Result-...">                           <!-- customized title and text      -->
 *                                                          <!-- (optional)                     -->
 * </applet>
 * </XMP>
 *
 * You can localize the texts by including <param> lines in the APPLET
<P>
 * tag of the HTML code. Here is the complete list of available texts:
<P>
 * <pre>
 *   <param name="........" value="...">
 *    -------------------- -----------------------------------------------------------
 *    Title                Title of dialog box (default: File Upload)
 *    LoadInProcess        message displayed while the HTML page is being analyzed
<P>
 *                         (default: Loading: HTML file)
 *    NowLoading           prefix of the file currently being loaded (default: Loading:)
 *    UploadInProcess      message displayed while the files are being uploaded
<P>
 *                         (default: Upload in progress, please wait...)
 *    HTML-Label           label of file part of the URL input box (default: HTML File:)
 *    OK-Button            caption of OK button (default: OK)
 *    Cancel-Button        caption of Cancel button (default: Cancel)
 *    Help-Button          caption of Help button (default: Help)
 *    Browse-Button        caption of Browse button (default: Browse...)
 *    Help-URL             optional URL of the help file (default: absent)
<P>
 *    Result-Title         Title of the result dialog
 *                         (default: Load Results)
<P>
 *    <b>Text before lists of data</b>
<P>
 *    Result-Intro         What's in the page (default: The following files are referenced by the HTML page:)
 *    Result-LinkedTitle   Text before linked remote files (default: Linked Remoted Files:)
 *    Result-InlineTitle   Text before inline local files (default: Inline Local Files:)
 *    Result-UnresolvedTitle  Text in warning (default: Warning! There are unresolved references:)
 *    Result-InvalidHTMLCode  Text before syntax error (default: Invalid HTML Code)
 *    Result-Size          Text before files size (default: The total size of the page (including inline files) is:)
 *    Result-Question      The question (default: Do you want to proceed with the upload?)
<P>
 *    <b>Buttons</b>
<P>
 *    Yes-Button           Yes button text (default: Yes)
 *    No-Button            No button text (default: No)
 * </pre>
<P>
 * The upload is performed according to this template:
 * <XMP>POST /uploader.cgi HTTP/1.0
 * Content-type: multipart/form-data, boundary=AaB03x
 * 
 * --AaB03x
 * content-disposition: form-data; name="field1"
 * 
 * Joe Blow
 * --AaB03x
 * content-disposition: form-data; name="pics"; filename="file1.txt"
 * Content-Type: text/plain
 * 
 * ...contents of file1.txt...
 * --AaB03x--
 * </XMP>
 * ('field1' is 'submit', the file name of each inline file is in the format
 * internal-file-name '#' actual-file-name)
<P>
 * @see com.mitevik.lui.model.it019.HTMLBinary
 * 
 */
public class UploadApplet
	extends Applet {
	
	private 	Hashtable				mTexts = new Hashtable();
	URL 				mOKUrl;
	URL 				mCancelUrl;
	URL 				mErrorUrl;
	private URL 				mUploadUrl;
	String 				mOKTarget;
	String				mCancelTarget;
	String 				mErrorTarget;
	IOException 		mUploadException;
	private FileSelectionDialog	mFileDialog;
	private ResultDialog		mResultDialog;
	private static final String MULTIPART_BOUNDARY = "====1234567890987654321.1234567890987654321====";
	private static final String VERSION = "1.7";
	/**
	 * Returns brief info on the applet (applet convention)
	 * 
	 * @return the info string
	 */
	public String getAppletInfo() {
		return "Upload Applet V. " + VERSION + "\r\n(c) 2009 ExampleCo";
	}
	/**
	 * Parses HTML parameters (applet convention)
	 * 
	 */
	public void init() {
		System.out.println(getAppletInfo());
		// get parameters
		try {
			// All three navigation URLs are required; a missing parameter or a malformed URL stops
			// the applet with an Error. Relative URLs are resolved against the document base.
			mOKUrl = new URL(getDocumentBase(), getParameter("OK-URL"));
			mCancelUrl = new URL(getDocumentBase(), getParameter("Cancel-URL"));
			mErrorUrl = new URL(getDocumentBase(), getParameter("Error-URL"));
		}
		catch (MalformedURLException ex) {
				throw new Error("OK, Cancel and/or Error URL missing or illegal!");
		}
		// Targets follow the HTML frame target convention and default to "_self" when absent.
		mOKTarget = getParameter("OK-Target");
		if (mOKTarget == null)
			mOKTarget = "_self";
		mCancelTarget = getParameter("Cancel-Target");
		if (mCancelTarget == null)
			mCancelTarget = "_self";
		mErrorTarget = getParameter("Error-Target");
		if (mErrorTarget == null)
			mErrorTarget = "_self";
		try {
			mUploadUrl  = new URL(getDocumentBase(), getParameter("Upload-URL"));
		}
		catch (MalformedURLException ex) {
				throw new Error("Upload URL is missing or illegal!");
		}
		Color	c = Color.white;
		String par = getParameter("Color");
		// The color is read as a hex RGB value, for example "8393CD"; an unparsable value leaves
		// the background white.
		if (par != null)
			try {
				int	i = Integer.parseInt(par, 16);
				c = new Color(i);
			}
			catch (Exception ex) {}
		setBackground(c);	
		mTexts.put("Title", getParameter("Title") != null ? getParameter("Title") : "File Upload");
		mTexts.put("LoadInProcess", getParameter("LoadInProcess") != null ? getParameter("LoadInProcess") : "Loading: HTML file");
		mTexts.put("NowLoading", getParameter("NowLoading") != null ? getParameter("NowLoading") : "Loading:");
		mTexts.put("UploadInProcess", getParameter("UploadInProcess") != null ? getParameter("UploadInProcess") : "Upload in progress, please wait...");
		mTexts.put("HTML-Label", getParameter("HTML-Label") != null ? getParameter("HTML-Label") : "HTML File:");
		mTexts.put("OK-Button", getParameter("OK-Button") != null ? getParameter("OK-Button") : "OK");
		mTexts.put("Cancel-Button", getParameter("Cancel-Button") != null ? getParameter("Cancel-Button") : "Cancel");
		mTexts.put("Help-Button", getParameter("Help-Button") != null ? getParameter("Help-Button") : "Help");
		mTexts.put("Browse-Button", getParameter("Browse-Button") != null ? getParameter("Browse-Button") : "Browse...");
		// Defaults to "mMultiFile"; the upload names its parts with this value plus an index, such
		// as "mMultiFile[0]".
		mTexts.put("Propertyname", getParameter("Propertyname") != null ? getParameter("Propertyname") : "mMultiFile");
		// Filename and Help-URL have no default and are stored only when given, so getText returns
		// null for them when absent.
		if (getParameter("Filename") != null)
			mTexts.put("Filename", getParameter("Filename"));
		if (getParameter("Help-URL") != null)
			mTexts.put("Help-URL", getParameter("Help-URL"));
		mTexts.put("Result-Title", getParameter("Result-Title") != null ? getParameter("Result-Title") : "Load Results");
		mTexts.put("Result-Intro", getParameter("Result-Intro") != null ? getParameter("Result-Intro") : "The following files are referenced by the HTML page:");
		mTexts.put("Result-LinkedTitle", getParameter("Result-LinkedTitle") != null ? getParameter("Result-LinkedTitle") : "Linked Remoted Files:");
		mTexts.put("Result-InlineTitle", getParameter("Result-InlineTitle") != null ? getParameter("Result-InlineTitle") : "Inline Local Files:");
		mTexts.put("Result-UnresolvedTitle", getParameter("Result-UnresolvedTitle") != null ? getParameter("Result-UnresolvedTitle") : "Warning! There are unresolved references:");
		mTexts.put("Result-InvalidHTMLCode", getParameter("Result-InvalidHTMLCode") != null ? getParameter("Result-InvalidHTMLCode") : "Invalid HTML Code");
		mTexts.put("Result-Size", getParameter("Result-Size") != null ? getParameter("Result-Size") : "The total size of the page (including inline files) is:");
		mTexts.put("Result-Question", getParameter("Result-Question") != null ? getParameter("Result-Question") : "Do you want to proceed with the upload?");
		mTexts.put("Yes-Button", getParameter("Yes-Button") != null ? getParameter("Yes-Button") : "Yes");
		mTexts.put("No-Button", getParameter("No-Button") != null ? getParameter("No-Button") : "No");
		// ask Netscape for the needed privileges
		if (System.getProperty("java.vendor").indexOf("Netscape") > -1) {
			netscape.security.PrivilegeManager.enablePrivilege("UniversalFileRead");
			netscape.security.PrivilegeManager.enablePrivilege("UniversalConnect");
			netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}
	}
	/**
	 * Starts the conversion in a separate thread (applet convention).
	 * 
	 */
	public void start() {
		// The dialogs are modal and block, so they run on their own thread rather than the browser
		// thread that calls start().
		new Thread() {
			public void run() {
				// Exactly one of the three target pages is shown: Cancel when the user backs out,
				// OK when no exception was recorded, otherwise Error.
				if (!doHTMLSelectionDialog())
					/*
					* cancelled by the user
					*/
					getAppletContext().showDocument(mCancelUrl, mCancelTarget);
				else if (mUploadException == null)
					/*
					* done
					*/
					getAppletContext().showDocument(mOKUrl, mOKTarget);
				else {
					/*
					* failed
					*/
					System.out.println("Error during upload: " + mUploadException);
					getAppletContext().showDocument(mErrorUrl, mErrorTarget);
				}	
			}
		}.start();
	}
	/**
	 * Cleans up objects (applet convention).
	 * 
	 */
	public void stop() {
		// Both the dialog and its owner frame are hidden, and the field is set to null so the
		// blocked worker thread can tell the applet was stopped.
		if (mResultDialog != null) {
			mResultDialog.mFrame.setVisible(false);
			mResultDialog.setVisible(false);
			mResultDialog = null;
		}
		if (mFileDialog != null) {
			mFileDialog.mFrame.setVisible(false);
			mFileDialog.setVisible(false);
			mFileDialog = null;
		}
	}
	/**
	 * Shows the file selection dialog.
	 * 
	 */
	boolean doHTMLSelectionDialog() {
		if (mFileDialog == null) {
			/*
			* this is the first time
			*/
			Frame f = new Frame(getText("Title"));
			// The owner frame is shown off-screen so the dialog has a visible parent without an
			// extra window appearing to the user.
			f.setLocation(-1000, -1000);
			f.setVisible(true);
			mFileDialog = new FileSelectionDialog(this, f);
			mFileDialog.setVisible(true);
			// If stop() ran while the modal dialog was open it set mFileDialog to null; that case
			// counts as not cancelled, so the caller goes on to the OK or error page.
			boolean b = mFileDialog == null ? true : !mFileDialog.mCancel;
			if (mFileDialog != null) {
				mFileDialog = null;
				f.setVisible(false);
				}
			return b;
		}
		return true;
	}
	/**
	 * Loads the HTML file, collects the files it references and asks the
	 * user to confirm the upload.
	 * 
	 */
	HTMLPage doHTMLConversion(String filename, HTMLBinaryUtil.LoadListener loadListener) {
		// A null name returns null without loading anything and without recording an error.
		if (filename == null)
			return null;
		// ask Netscape for the needed privileges
		if (System.getProperty("java.vendor").indexOf("Netscape") > -1) {
			netscape.security.PrivilegeManager.enablePrivilege("UniversalFileRead");
			netscape.security.PrivilegeManager.enablePrivilege("UniversalConnect");
			netscape.security.PrivilegeManager.enablePrivilege("UniversalPropertyRead");
		}
		/*
		* load the HTML file
		*/
		try {
			File f = new File(filename);
			byte[] b = new byte[(int)f.length()];
			FileInputStream	in = new FileInputStream(f);
			in.read(b);
			in.close();
			// ISO-8859-1 maps every byte to one character, so any file decodes without error and
			// the same encoding writes it back unchanged in the upload.
			String orig = new String(b, "iso-8859-1");
			// The parent directory becomes a "file:" base, so relative references in the page are
			// resolved against the folder holding the HTML file.
			String base = f.getParent() + '/';
			/*
			* collect the pieces
			*/
			Hashtable	modifiedBinaries = new Hashtable();
			Vector		inlineFiles = new Vector();
			Vector		linkedFiles = new Vector();
			if (base != null) {
				// take the URL from the <base> tag, if any
				String checkURL = null;
				// Only the first "<base" occurrence, matched case-insensitively, is examined; an
				// unparsable tag is ignored and the page falls back to the file's own directory.
				int i = orig.toLowerCase().indexOf("<base");
				if (i > -1)
					try {
						HTMLBinaryUtil.ZURLInHTMLInfo info = HTMLBinaryUtil.extractURL(orig, "href", i);
						if (info != null)
							checkURL = info.mURL;
					}
					catch (HTMLBinaryUtil.HTMLBinaryException ex) {}
				orig = HTMLBinaryUtil.findHTMLBinaries(orig, null, "file:" + base,
						checkURL, null, modifiedBinaries, inlineFiles, linkedFiles, loadListener, null);
			}
			// show the results and ask for confirmation
			mResultDialog = new ResultDialog(this, mFileDialog.mFrame, orig.length(), linkedFiles, inlineFiles);
			mResultDialog.setVisible(true);
			// stop() may clear mResultDialog while the modal dialog is showing; the page is then
			// dropped and null is returned.
			if (mResultDialog == null)
				return null;
			boolean b2 = mResultDialog.mYes;
			mResultDialog = null;
			if (!b2) {
				// report the cancellation
				mFileDialog.mCancel = true;
				return null;
			}
			return new HTMLPage(orig, modifiedBinaries);
		}
		catch (IOException ex) {
			// A read failure is kept in mUploadException for start() to report, and null is
			// returned.
			mUploadException = ex;
			return null;
		}
	}
	/**
	 * Uploads the page and its inline files to the upload URL.
	 * 
	 */
	void doUpload(HTMLPage page, String filename) {
		// Only the connect privilege is needed here, because the files were already read during
		// conversion.
		if (System.getProperty("java.vendor").indexOf("Netscape") > -1)
			netscape.security.PrivilegeManager.enablePrivilege("UniversalConnect");
		// Cleared before each attempt so an earlier failure does not send the user to the error
		// page after a later success.
		mUploadException = null;
		try { httpPostUpload(page, filename); }
		catch (IOException ex) { mUploadException = ex; }
	}
	/*
	* posts the page and its inline files as multipart/form-data
	*/
	private void httpPostUpload(HTMLPage page, String filename) throws IOException {
		// open the connection
		URLConnection	conn = mUploadUrl.openConnection();
		// Enabling output makes the HTTP connection send a POST; caching is off so every upload
		// reaches the server.
		conn.setDoOutput(true); // POST
		conn.setUseCaches(false); // we're a dynamic page
		// The boundary must never occur inside any uploaded content, since the server splits the
		// parts on this string.
		conn.setRequestProperty("content-type", "multipart/form-data, boundary=" + MULTIPART_BOUNDARY);
		String propertyName = (String)mTexts.get("Propertyname");
		OutputStream	os = conn.getOutputStream();
		// get stream writer; multipart lines end with CRLF whatever the client's line separator
		PrintWriter	writer = new PrintWriter(new OutputStreamWriter(os, "iso-8859-1")) { public void println() { write("\r\n"); } };
		// the submit field
		writer.println("--" + MULTIPART_BOUNDARY);
		// A fixed "submit" field precedes the files, as in the template in the class comment.
		writer.println("Content-Disposition: form-data; name=\"submit\"");
		writer.println();
		writer.println("submit");
			// the HTML file
		writer.println("--" + MULTIPART_BOUNDARY);
		// The HTML page, as rewritten by the conversion, is always the first file part, at index
		// 0, and is sent as text/html.
		writer.println("Content-Disposition: form-data; name=\"" + propertyName + "[0]\"; filename=\"" + filename + '"');
		writer.println("Content-Type: " + "text/html");
		writer.println();
		writer.println(page.getmHTMLCode());
		// store other files
		int	propertyIndex = 1;
		Enumeration	en = page.getBinaryKeys();
		while (en.hasMoreElements()) {
			String originalFilename = (String)en.nextElement();
			HTMLBinary	binary = page.getBinary(originalFilename);
			String		actualFilename = binary.getmFilename();
			// remove leading path from client file name
			int i = actualFilename.lastIndexOf('/');
			String osName = System.getProperty("os.name");
			// The backslash is treated as a path separator only when the applet runs on Windows,
			// so on other systems a name containing '\' keeps everything before it.
			if (osName.indexOf("Windows") > -1)
				i = Math.max(i, actualFilename.lastIndexOf('\\'));
			if (i > -1)
				actualFilename = actualFilename.substring(i + 1);
			// the file from the disk
			writer.println("--" + MULTIPART_BOUNDARY);
			// Each inline file gets an indexed part name after the HTML file at index 0, and a
			// filename of the form internal name, '#', then the client file name without its path,
			// for example "img/a.gif#a.gif".
			writer.println("Content-Disposition: form-data; name=\"" + propertyName + "[" + propertyIndex++ + "]\"; filename=\"" + originalFilename + '#' + actualFilename + '"');
			writer.println("Content-Type: " + binary.getmContentType());
			writer.println();
			writer.flush();
			// The writer is flushed first so its buffered header text reaches the stream ahead of
			// the raw bytes; the file data is written straight to the underlying stream,
			// unencoded, so binary content is not passed through the ISO-8859-1 character
			// conversion.
			os.write(binary.getmData());
			os.flush();
			// ready for next
			writer.println();
		}
		// finish with closing boundary
		writer.println("--" + MULTIPART_BOUNDARY + "--");
		writer.close();
		os.close();
		// open input stream
		BufferedReader	reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// read status and close
		String status;
		try { status = reader.readLine(); } finally { reader.close(); }
		// check status
		try {
			// The server is expected to answer with a body whose first line is the numeric status,
			// for example "200"; anything else, an empty body or a non-numeric line becomes an
			// IOException, which doUpload stores in mUploadException.
			if (status == null || Integer.parseInt(status) != HttpURLConnection.HTTP_OK)
				throw new IOException("Error: " + status);
		}
		catch (NumberFormatException ex) { throw new IOException("Error: " + status); }
		System.out.println("Successful upload to " + mUploadUrl);
	}
	/**
	 * Returns the localized text of a given key.
	 * 
	 * @param key		the key
	 * @return	the text
	 */
	public String getText(String key) {
		// Returns null for any key that was not stored in init().
		return (String)mTexts.get(key);
	}
}
