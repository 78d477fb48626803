/*
 * Shows a preferences dialog for cell tracking and runs tracking plus XML export once confirmed.
 * process parses the minimal cell size, extracts cells from the stored image stack with Juicer,
 * links them with DistanceTracking and writes the result with an XMLExporter over a zip or
 * directory Connector. setTargetPanel rebuilds the target and description rows from the current
 * target, export choice and version, and itemStateChanged calls it when a choice changes. setStack
 * must be called before process, since the image field starts null.
 */
package gui;

import gui.listeners.BrowseListener;
import gui.listeners.ChancelListener;
import gui.listeners.OkListener;
import gui.listeners.TrackingDialogListener;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;

import image_processing.Juicer;

import io.Connector;
import io.FileConnector;
import io.InvalidTargetException;
import io.XMLExporter;
import io.ZipConnector;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.LinkedList;

import tracking.DistanceTracking;

import util.Cell;
import util.TrackingData;

public class TrackingDialog extends Dialog implements ItemListener{
	
	private final static long serialVersionUID = 2077850609978767924L;
	
	/**
	 * The first entry's text is matched literally in process to pick a zip connector; any other
	 * selection writes to a directory.
	 */
	private final String[] exportChoices = { "zip-archive", "directory" };
	private final String[] versionChoices = {"Celltracker", "tba"};
	private Choice choice;
	private Choice versionChoice;
	/**
	 * An empty target means none has been chosen yet; setTargetPanel and itemStateChanged branch
	 * on that.
	 */
	private String target = "";
	private Button browseButton = null;
	private Label targetLabel = null;
	private Label descLabel = null;
	private Label saveLabel = null;
	private Label revision;
	private BrowseListener browseListener;
	private TextField textInput;
	/**
	 * Created once and only removed or re-added by setTargetPanel, so typed text survives version
	 * switches.
	 */
	private TextArea description = new TextArea(15, 30);
	private ImagePlus images = null;
	private int version = 0;
	
	public TrackingDialog(String title){		
		// Owner is the current image's window if an image is open, otherwise the ImageJ main
		// frame, otherwise a new Frame.
		super((WindowManager.getCurrentImage() != null ? WindowManager.getCurrentImage().getWindow() : (IJ.getInstance() != null ? IJ.getInstance() : new Frame())), title);	
		this.addWindowListener(new TrackingDialogListener());		
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();		
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		
		
		// One constraints object is mutated between adds, which works because GridBagLayout copies
		// the constraints when a component is added.
		add(new Label("Minimal cell size:"), c);			
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		
		textInput = new TextField("10", 5);			
		add(textInput, c);		
				
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 1;
		
		
		add(new Label("Export to:"), c);			
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		
		choice = new Choice();
		for (int i = 0; i < exportChoices.length; i++) {
			choice.add(exportChoices[i]);
		}
		choice.addItemListener(this);
		add(choice, c);
		
		
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 2;
				
		
		add(new Label("Version:"), c);		
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
				
		
		this.versionChoice = new Choice();
		for (int i = 0; i < versionChoices.length; i++) {
			this.versionChoice.add(versionChoices[i]);
		}
		versionChoice.addItemListener(this);
		
		add(versionChoice, c);
		versionChoice.select(0);
		
		// Must run after choice exists, since it reads the selected export type for the new
		// BrowseListener.
		this.setTargetPanel();
		
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 0;
		c.gridy = 6;
		
		Button ok = new Button("Ok");
		Button chancel = new Button("Chancel");
				
		ok.addActionListener(new OkListener(this));
		chancel.addActionListener(new ChancelListener(this));
				
		
		add(ok, c);
				
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 1;
		c.gridy = 6;
		
						
		add(chancel, c);
		
		c.anchor = GridBagConstraints.SOUTHWEST;
		c.gridx = 0;
		c.gridy = 7;
		
		this.revision = new Label("Revision 48");
		this.revision.setSize(10, 5);
		this.revision.setFont(new Font("SansSerif",Font.BOLD,10));
		
		add(this.revision,c);
		
		pack();		
	}
		
	/**
	 * performs tracking on the given images in the current context and handles export data
	 * 
	 */
	public void process(){
	
		float minSize;
		try {
			// A non-numeric entry shows an error and returns with the dialog still open, so the
			// value can be corrected.
			minSize = Float.parseFloat(this.textInput.getText());
		} catch (NumberFormatException e) {
			IJ.error("Minimal cell size is no number: " + this.textInput.getText());
			return;
		}
		LinkedList<LinkedList<Cell>> frames = Juicer.extractCells(this.images.getStack(), minSize);
		TrackingData data = DistanceTracking.tracking(frames);
		
		Connector connector;
		try {						
			if(this.choice.getSelectedItem().compareTo("zip-archive") == 0){	
				connector = new ZipConnector(target);			
			}
			else{
				connector = new FileConnector(target);
			}
			
			XMLExporter xml = new XMLExporter(connector, this.version);
			xml.setDescription(this.description.getText());
			xml.export(data);		
			// The dialog closes only after a successful export; an InvalidTargetException shows
			// its message and leaves it open for another target.
			this.dispose();
		
		} catch (InvalidTargetException e) {
			IJ.error(e.getMessage());
		}
	    // Runs after both success and export failure, but not after the size parse error, which
	    // returns before any cells are extracted.
	    Cell.reset();
	}
	
	/**
	 * a basic panel containing the information about the export target
	 * 
	 */
	public void setTargetPanel(){		
		GridBagConstraints c = new GridBagConstraints();		
		c.anchor = GridBagConstraints.EAST;
		c.weightx = 0.0;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 3;
					
		// Old button and target label are removed first so repeated calls leave no duplicates.
		if(this.browseButton != null){
			remove(this.browseButton);
		}		
		
		if(this.targetLabel != null){
			remove(this.targetLabel);			
		}	
			
		this.validate();		
		// Without a target, a "Save to:" label (added once, never removed) and a Browse button
		// share row 3; with one, the target sits at row 3 and a Change button at row 4.
		if(this.target.compareTo("") == 0){
			
			if(this.saveLabel == null){
				this.saveLabel = new Label("Save to:");
				add(saveLabel, c);
			}
			
			this.browseButton = new Button("Browse...");
			this.browseListener = new BrowseListener(this, this.choice.getSelectedItem());
			this.browseButton.addActionListener(this.browseListener);	
			
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 0.0;
			c.gridwidth = 1;
			c.gridx = 1;
			c.gridy = 3;
			
			add(this.browseButton, c);
		}
		else{			
			this.browseButton = new Button("Change...");		
			this.browseListener = new BrowseListener(this, this.choice.getSelectedItem());
			this.browseButton.addActionListener(this.browseListener);	
			
			this.targetLabel = new Label(this.target);
			
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 0.0;
			c.gridwidth = 1;
			c.gridx = 1;
			c.gridy = 3;
			
			add(this.targetLabel, c);
			
			c.anchor = GridBagConstraints.WEST;
			c.weightx = 0.0;
			c.gridwidth = 1;
			c.gridx = 1;
			c.gridy = 4;
			
			add(this.browseButton, c);			
		}
		
		if(this.version == 0){
			
			if(this.description != null){
				
				remove(description);
				
			}
			
			if(this.descLabel != null){
				
				remove(descLabel);
				// Cleared so that switching back to version 1 passes the null check below and
				// re-adds the description row.
				descLabel = null;
				
			}
			this.validate();
			
		}		
		else if(this.version == 1){
												
			if(descLabel == null){
				c.anchor = GridBagConstraints.NORTHEAST;
				c.gridx = 0;
				c.gridy = 5;
				
				descLabel = new Label	("Description:");
				
				this.add(descLabel, c);
				c.anchor = GridBagConstraints.WEST;					
				
				c.gridx = 1;					
				this.add(description, c);
			
				this.validate();
			}
						
		}
		
		pack();
		this.repaint();
	}	
		
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}
	public TextField getTextInput() {
		return textInput;
	}
	public void setTextInput(TextField textInput) {
		this.textInput = textInput;
	}
	public ImagePlus getStack(){
		return this.images;
	}
	public void setStack(ImagePlus images){
		this.images = images;
	}
	@Override
	public void itemStateChanged(ItemEvent e) {

		if(e.getSource().equals(this.choice)){
			// With no target yet, the existing listener just gets the new export type; otherwise
			// the target is discarded and the panel rebuilt.
			if(this.target.compareTo("") == 0){
				this.browseListener.setContext(this.choice.getSelectedItem());
			}
			else{
				this.target = "";
				remove(browseButton);
				this.setTargetPanel();
			}			
		}
		else if(e.getSource().equals(this.versionChoice)){
			// Index 0 or 1, which makes setTargetPanel hide or show the description row.
			this.version = this.versionChoice.getSelectedIndex();					
			this.setTargetPanel();
		}
		
	}
	
}
