/*
 * ImageJ plugin entry point that opens the tracking preferences dialog.
 */
import gui.TrackingDialog;

import ij.plugin.PlugIn;

public class IJTracker_Plugin implements PlugIn {

	public void run(String arg) {
		TrackingDialog dialog = new TrackingDialog("Preferences");
		dialog.setVisible(true);
	}

}
