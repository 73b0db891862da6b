package com.mitevik.lui.upload;

import com.mitevik.lib.gui.VerticalFlowLayout;
import com.mitevik.lui.model.ZHTMLBinaryReference;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * Description:
 * Dialog that displays the picture files that have been found in the processed HTML File.
 * The digits display the number (integer) of files referenced.
 */

public class ResultDialog extends Dialog {
	private static final int LIST_ROWS = 4;
	private UploadApplet mApplet;
	boolean mYes;
	Frame mFrame;


	/**
	 * Dialog Constructor
	 * The main window is divided up into several sections:
	 * ++ List Panel
	 * + Linked Image Panel
	 * + Inlined Image Panel
	 * ++ Information Panel
	 * ++ Button Panel
	 */
	public ResultDialog(UploadApplet applet,
						Frame frame,
						int htmlCodeSize,
						Vector extRefs,
						Vector refs) {
		super(frame, applet.getText ("Result-Title"), true);
		mFrame = frame;
		mApplet = applet;
		setResizable(false);

		// Create labels, texts, fields ...
		initComponents(htmlCodeSize, extRefs, refs);

		// Handle events
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing the window is treated as No, so mYes is false.
				onNo();
			}
		});                                                  // END OF WindowAdapter
	}


	/**
	 * Method where the labels, texts, fields, buttons are initialized
	 */
	private void initComponents(int htmlCodeSize,
								Vector extRefs,
								Vector refs) {
		int row;

		// Each list shows 4 rows and scrolls beyond that.
		List tableExt = new List(LIST_ROWS);
		List tableInl = new List(LIST_ROWS);
		List tableUnres = new List(LIST_ROWS);
		boolean unresolved = false;
		for (row = 0; row < extRefs.size(); row++) {
			// Get single row
			ZHTMLBinaryReference ref = (ZHTMLBinaryReference) extRefs.elementAt(row);
			// Resolved linked files are listed with their size but are not added to
			// the total, since they are not embedded.
			if (ref.mState == ZHTMLBinaryReference.STATE_VALID)
				tableExt.add(ref.mCount + "x " + ref.mFilename + " (" + ref.mSize + " Bytes)");
			else {
				unresolved = true;
				tableUnres.add(ref.mCount + "x " + ref.mFilename);
			}
		}
		for (row = 0; row < refs.size(); row++) {
			// Get single row
			ZHTMLBinaryReference ref = (ZHTMLBinaryReference) refs.elementAt(row);
			if (ref.mState == ZHTMLBinaryReference.STATE_VALID) {
				tableInl.add(ref.mCount + "x " + ref.mFilename + " (" + ref.mSize + " Bytes)");
				// Only resolved inline binaries add to the total. For example, 10000 bytes of HTML
				// plus two inline images of 500 bytes shows 11000 Bytes.
				htmlCodeSize += ref.mSize;
			} else {
				unresolved = true;
				if (ref.mState == ZHTMLBinaryReference.STATE_INVALID_HTML)
					tableUnres.add(ref.mCount + "x " + mApplet.getText ("Result-InvalidHTMLCode"));
				else tableUnres.add(ref.mCount + "x " + ref.mFilename);
			}
		}

		// Define List-Panel
		Container listPanel = new Panel(new VerticalFlowLayout());
		listPanel.add(new Label(mApplet.getText ("Result-Intro")));
		listPanel.add(new Label(mApplet.getText ("Result-LinkedTitle")));
		listPanel.add(tableExt);
		listPanel.add(new Label(mApplet.getText ("Result-InlineTitle")));
		listPanel.add(tableInl);

		// Define only if unresolved addresses exist
		if (unresolved) {
			listPanel.add(new Label(mApplet.getText ("Result-UnresolvedTitle")));
			listPanel.add(tableUnres);
		}

		// Add Information to the list panel.
		listPanel.add(new Label (mApplet.getText ("Result-Size") + ' ' + htmlCodeSize + " Bytes"));
		listPanel.add(new Label(mApplet.getText ("Result-Question")));

		// Define button panel
		Container buttonPanel = new Panel(new FlowLayout(FlowLayout.RIGHT));
		Button ok = new Button(mApplet.getText ("Yes-Button"));
		buttonPanel.add(ok);
		ok.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onYes();
			}
		});

		// Define Cancel button
		Button cancel = new Button(mApplet.getText ("No-Button"));
		buttonPanel.add(cancel);
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onNo();

			}
		});

		setLayout(new BorderLayout());

		// What is displayed on the north?
		add(listPanel, BorderLayout.NORTH);

		// What is displayed in the center?
		add(buttonPanel, BorderLayout.CENTER);

		// What is displayed on the south? Just add a canvas.
		Container otherPanel = new Panel();

		// Define canvas
		Component canvas = new Canvas();
		canvas.setSize(1, 1);
		otherPanel.add(canvas);
		add(otherPanel, BorderLayout.SOUTH);
	}


	/**
	 * Shows or hides the dialog.
	 * show = false -> Windows remains invisible
	 * show = true -> 	dialog is packed and centered on the screen
	 */
	public void setVisible(boolean show) {
		if (show) {
			// Calculate dialog's layout
			pack();
			// Retrieve current dimensions
			Dimension screenSize = getToolkit().getScreenSize();
			// In case that computer is using two monitors, avoid having the GUI horizontally stretched.
			if (((double) screenSize.width / screenSize.height) > 2)
				screenSize.width /= 2;
			// Put window to the center
			setLocation((screenSize.width - getSize().width) / 2, (screenSize.height - getSize().height) / 2);
		}

		super.setVisible(show);
	}  // END OF setVisible


	/**
	 * Event handler.
	 * True must be given - upload initiated because OK button has been pressed.
	 */
	void onYes() {
		mYes = true;
		setVisible(false);
	}                                                  // END OF onYes


	/**
	 * Event handler.
	 * False must be given because cancel button has been pressed.
	 */
	void onNo() {
		mYes = false;
		setVisible(false);
	}                                                  // END OF onNo
}
