package gui.listeners;

import gui.TrackingDialog;

import ij.io.DirectoryChooser;
import ij.io.SaveDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BrowseListener implements ActionListener{

	private TrackingDialog parent;
	private String context;

	/**
	 * @param context the export choice: "zip-archive" asks for a zip file, anything else for a directory
	 */
	public BrowseListener(TrackingDialog dialog, String context){

		this.parent = dialog;
		this.context = context;
	}

	/**
	 * lets the user choose the target and shows it in the dialog
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		String target;

		if(this.context.compareTo("zip-archive") == 0){
			SaveDialog save = new SaveDialog("Save to", "tracking", ".zip");
			target = save.getFileName() != null ? save.getDirectory() + save.getFileName() : null;
		}
		else{
			target = new DirectoryChooser("Save to").getDirectory();
		}

		if(target != null){
			this.parent.setTarget(target);
			this.parent.setTargetPanel();
		}
	}

	public void setContext(String context) {
		this.context = context;
	}

}
