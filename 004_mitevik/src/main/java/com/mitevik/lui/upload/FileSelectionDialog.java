package com.mitevik.lui.upload;

import com.mitevik.lui.model.HTMLBinaryUtil;
import com.mitevik.lui.model.it019.HTMLPage;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Description:
 * Dialog to specify the file to be send.
 * The path text field and a browse button enables access to the file system.
 */

public class FileSelectionDialog extends Dialog implements HTMLBinaryUtil.LoadListener {
	private static final int EDIT_FIELD_WIDTH = 50;
	UploadApplet mApplet;
	boolean mCancel;
	Frame mFrame;
	TextField mHTMLEdit;
	private Label mHTMLLabel;
	private Button mOKButton;
	private Button mCancelButton;
	private Button mHelpButton;

	/**
	 * Dialog Constructor
	 *
	 * @param applet UploadApplet reference needed to do the processing of the specified file
	 * @param frame  Parent frame of the dialog
	 */
	public FileSelectionDialog(UploadApplet applet, Frame frame) {
		super(frame, applet.getText ("Title"), true);
		mFrame = frame;
		mApplet = applet;
		setResizable(false);

		// Create labels, texts, fields ...
		initComponents();

		// Handle events
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window counts as Cancel.
				onCancel();
			}
		});
	}

	/**
	 * Method where the labels, texts, fields, buttons are initialized
	 * Hierarchical structure:
	 * MainPanel (North)
	 * HTMLLabel (West)
	 * HTMLEdit (Center)
	 * Browse Button (East)
	 * ButtonPanel (Center)
	 * OK Button (Center)
	 * Cancel (Center)
	 * Help (Center)
	 */
	private void initComponents() {

		// Define mainPanel, content = HMTL Label and HTML Edit
		Container mainPanel = new Panel(new BorderLayout());
		// 1x5 canvases above and below act as vertical padding around the edit row.
		Component canvas = new Canvas();
		canvas.setSize(1, 5);
		mainPanel.add(canvas, BorderLayout.NORTH);
		canvas = new Canvas();
		canvas.setSize(1, 5);
		mainPanel.add(canvas, BorderLayout.SOUTH);
		mHTMLLabel = new Label(mApplet.getText ("HTML-Label"));
		mainPanel.add(mHTMLLabel, BorderLayout.WEST);

		// Define HTML Edit field
		mHTMLEdit = new TextField(EDIT_FIELD_WIDTH);
		mainPanel.add(mHTMLEdit, BorderLayout.CENTER);

		// Define Browse Button inside HTML Panel
		Button browse = new Button(mApplet.getText ("Browse-Button"));
		mainPanel.add(browse, BorderLayout.EAST);

		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onBrowse(mHTMLEdit, mApplet.getText ("HTML-Label"));
			}
		});

		// Define buttonPanel as child panel (east) with right alignement
		Container buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));

		// Define OK button
		mOKButton = new Button(mApplet.getText ("OK-Button"));
		buttonPanel.add(mOKButton);
		mOKButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onOK();
			}
		});

		// Define Cancel button
		mCancelButton = new Button(mApplet.getText ("Cancel-Button"));
		buttonPanel.add(mCancelButton);
		mCancelButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		});

		// Define Help button if URL is not null
		if (mApplet.getText ("Help-URL") != null) {
			mHelpButton = new Button(mApplet.getText ("Help-Button"));
			buttonPanel.add(mHelpButton);
			mHelpButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onHelp();
				}
			});
		}
		setLayout(new BorderLayout());

		// What is displayed on the north?
		add(mainPanel, BorderLayout.NORTH);

		// What is displayed in the center?
		add(buttonPanel, BorderLayout.CENTER);

		// What is displayed on the south? -> a canvas
		Container otherPanel = new Panel();

		// Define canvas
		Component otherCanvas = new Canvas();
		otherCanvas.setSize(1, 1);
		otherPanel.add(otherCanvas);
		add(otherPanel, BorderLayout.SOUTH);
	}


	/**
	 * Shows or hides the dialog.
	 * show = false -> Windows remains invisible
	 * show = true -> dialog is packed and centered on the screen
	 *
	 * @param show boolean true or false
	 */
	public void setVisible(boolean show) {
		if (show) {
			// Calculate dialog's size
			pack();
			// Get current dimensions
			Dimension screenSize = getToolkit().getScreenSize();

			// On dual monitor systems displayed too wide.
			if (((double) screenSize.width / screenSize.height) > 2)
				screenSize.width /= 2;
			// Place in center
			setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);
		}

		super.setVisible(show);
	}                                 // END OF setVisible

	/**
	 * The handler method for action on OK-button
	 * Entering data in the HTML-label has to be disabled.
	 */
	void onOK() {
		// Everything is disabled before the worker starts, so a second OK cannot start a second
		// upload.
		setEnabled(false);
		mHTMLLabel.setEnabled(false);
		mOKButton.setEnabled(false);
		mCancelButton.setEnabled(false);
		if (mHelpButton != null) mHelpButton.setEnabled(false);
		setTitle(mApplet.getText ("LoadInProcess"));
		// The conversion and upload run off the AWT event thread so the dialog can repaint and
		// show progress titles through nowLoading.
		new Thread() {
			public void run() {
				HTMLPage html = mApplet.doHTMLConversion(mHTMLEdit.getText(), FileSelectionDialog.this);
				setTitle(mApplet.getText ("UploadInProcess"));
				// A null page means the conversion failed or was refused, so no upload is done.
				if (html != null) {
					// Get name from mHTMLEdit (with File separator).
					String fname = mApplet.getText ("Filename");
					// A "Filename" text, when present, overrides the name taken from the path;
					// otherwise the last path element is used.
					if (fname == null) fname = new File(mHTMLEdit.getText()).getName();
					mApplet.doUpload(html, fname);
				}
				// End this state
				setVisible(false);
			}
		}.start();
	}                                                  // END OF onOK

	/**
	 * Event handler. Marks the dialog as cancelled and hides it.
	 */
	void onCancel() {
		mCancel = true;
		setVisible(false);
	}                                                  // END OF onCancel


	/**
	 * Event handler. Show help
	 */
	void onHelp() {
		try {
			mApplet.getAppletContext().showDocument(new URL(mApplet.getDocumentBase(), mApplet.getText ("Help-URL")), "_blank");
		} catch (MalformedURLException e) {
		}
	}                                                  // END OF onHelp


	/**
	 * Event handler.  Browse for files
	 */
	void onBrowse(TextField edit, String title) {
		// A new parent Frame is made for each browse and disposed, with its dialog, once the dialog closes.
		FileDialog fileChooser = new FileDialog(new Frame(), title, FileDialog.LOAD);

		// Choose dialogue on top of the dialogue window.
		fileChooser.setLocation(getLocation());
		fileChooser.setVisible(true);
		// getFile() is null when the user cancels, and the text field is then left unchanged.
		if (fileChooser.getFile() != null) edit.setText(fileChooser.getDirectory() + fileChooser.getFile());
		fileChooser.getOwner().dispose();
		// Bring back the Java Applet to last position.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				toFront();
			}
		}.start();
	}                                                  // END OF onBrowse


	/**
	 * Interface Method of HTMLBinaryUtil.LoadListener updates window title
	 *
	 * @param url Current URL being loaded
	 */
	public void nowLoading(String url) {
		setTitle(mApplet.getText ("NowLoading") + ' ' + url);
	}                                         // END OF nowLoading


}
