package gui.listeners;

import gui.TrackingDialog;

import ij.IJ;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OkListener implements ActionListener{

	private TrackingDialog parent;

	public OkListener(TrackingDialog dialog){

		this.parent = dialog;
	}

	/**
	 * hands the current image to the dialog and starts the tracking
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		this.parent.setStack(IJ.getImage());
		this.parent.process();
	}

}
