/*
 * Closes the tracking dialog without running tracking or export when its button is pressed; the
 * dialog reference is fixed at construction.
 */
package gui.listeners;

import gui.TrackingDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChancelListener implements ActionListener{
	
	private TrackingDialog parent;
	
	public ChancelListener(TrackingDialog dialog){
		
		this.parent = dialog;		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		this.parent.dispose();
	}

}
