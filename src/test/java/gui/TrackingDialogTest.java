/*
 * Runs the tracking dialog end to end. Each test builds a three-slice image, makes it ImageJ's
 * current image and opens a fresh dialog. Buttons and choices are driven by sending AWT events
 * straight to the dialog's child components, and results are read back from files written to a
 * temporary folder. Cell ids are reset first, so ids in the exported XML start at 0.
 */
package gui;

import static org.junit.Assert.*;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Macro;
import ij.WindowManager;
import ij.process.ByteProcessor;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import util.Cell;

/** The jobs of the plug-in, run through its dialog under a display (Xvfb on machines without one). */
public class TrackingDialogTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ImagePlus imp;
	private TrackingDialog dialog;

	/** three slices with two 5x5 squares moving 2 pixels a slice and a 2x2 speck */
	public static ImageStack stack() {
		ImageStack stack = new ImageStack(64, 64);
		for (int i = 0; i < 3; i++) {
			ByteProcessor ip = new ByteProcessor(64, 64);
			ip.setValue(255);
			// A 5x5 fill at x 10 covers pixels 10 to 14, so its centroid measured from pixel
			// centres is 12.5; moving 2 per slice gives 12.5, 14.5 and 16.5.
			ip.fillRect(10 + 2 * i, 10, 5, 5);
			ip.fillRect(40, 40 + 2 * i, 5, 5);
			// The 2x2 speck has area 4 and is only kept when the minimal size allows it.
			ip.fillRect(50, 10, 2, 2);
			stack.addSlice(ip);
		}
		return stack;
	}

	@Before
	public void setUp() {
		Cell.reset();
		this.imp = new ImagePlus("cells", stack());
		// OkListener takes the image through IJ.getImage, which returns this temporary current
		// image.
		WindowManager.setTempCurrentImage(this.imp);
		this.dialog = new TrackingDialog("Preferences");
	}

	@After
	public void tearDown() {
		this.dialog.dispose();
		this.imp.close();
		WindowManager.setTempCurrentImage(null);
	}

	private Component find(Class<?> type, String label) {
		for (Component c : this.dialog.getComponents()) {
			// Buttons are matched by label and Label components by text; a null label matches the
			// first component of the type.
			if (type.isInstance(c) && (label == null || label.equals(c instanceof Button ? ((Button) c).getLabel() : ((Label) c).getText()))) {
				return c;
			}
		}
		return null;
	}

	private void press(String label) {
		Button button = (Button) find(Button.class, label);
		// Dispatching on the calling thread runs the button's action listeners before press
		// returns.
		button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
	}

	/** selects an item of the n-th choice (0: export, 1: version) as a user would */
	private void choose(int n, int item) {
		int i = 0;
		for (Component c : this.dialog.getComponents()) {
			// The post-increment compares before counting, so n 0 selects the first Choice.
			if (c instanceof Choice && i++ == n) {
				((Choice) c).select(item);
				// Selecting in code fires no item event, so the event a user's selection would
				// cause is sent by hand.
				c.dispatchEvent(new ItemEvent((Choice) c, ItemEvent.ITEM_STATE_CHANGED, ((Choice) c).getSelectedItem(), ItemEvent.SELECTED));
			}
		}
	}

	private static Element parse(InputStream in) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		in.close();
		return doc.getDocumentElement();
	}

	@Test
	public void pluginOpensPreferencesOverCurrentImage() {
		this.imp.show();
		IJ.runPlugIn("IJTracker_Plugin", "");
		TrackingDialog shown = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof TrackingDialog && w.isShowing()) {
				shown = (TrackingDialog) w;
			}
		}
		assertNotNull(shown);
		assertEquals("Preferences", shown.getTitle());
		// The dialog must be owned by the window of the image shown above.
		assertSame(this.imp.getWindow(), shown.getOwner());
		shown.dispose();
	}

	@Test
	public void browsePicksTargetAndExportChoiceClearsIt() throws Exception {
		String zip = new File(this.tmp.getRoot(), "out.zip").getPath();
		String name = Thread.currentThread().getName();
		// ImageJ only hands macro options to threads whose name starts with Run$_; with the save
		// option set, the dialogs opened by Browse return that path instead of waiting for the
		// user.
		Thread.currentThread().setName("Run$_browse");
		try {
			Macro.setOptions("save=" + zip);
			press("Browse...");
			assertEquals(zip, this.dialog.getTarget());
			assertNotNull(find(Label.class, zip));
			assertNotNull(find(Button.class, "Change..."));

			choose(0, 1);
			// Switching the export to a directory clears the zip path and removes the Change
			// button.
			assertEquals("", this.dialog.getTarget());
			assertNull(find(Button.class, "Change..."));

			Macro.setOptions("save=" + this.tmp.getRoot().getPath());
			press("Browse...");
			assertTrue(this.dialog.getTarget().startsWith(this.tmp.getRoot().getPath()));
		} finally {
			// Restored even on failure, so later tests see no macro options and their usual thread
			// name.
			Macro.setOptions(null);
			Thread.currentThread().setName(name);
		}
	}

	@Test
	public void tbaVersionShowsDescription() {
		assertNull(find(TextArea.class, null));
		choose(1, 1);
		assertNotNull(find(TextArea.class, null));
		choose(1, 0);
		assertNull(find(TextArea.class, null));
	}

	@Test
	public void okExportsZip() throws Exception {
		File zip = new File(this.tmp.getRoot(), "out.zip");
		this.dialog.setTarget(zip.getPath());
		press("Ok");
		assertFalse(this.dialog.isDisplayable());

		ZipFile file = new ZipFile(zip);
		Element tracking = parse(file.getInputStream(file.getEntry("tracking.xml")));
		file.close();
		// The defaults are the zip export and version 0, which writes no description.
		assertEquals("0", tracking.getAttribute("version"));
		assertEquals(0, tracking.getElementsByTagName("description").getLength());
		NodeList frames = tracking.getElementsByTagName("frame");
		assertEquals(3, frames.getLength());
		for (int i = 0; i < 3; i++) {
			NodeList cells = ((Element) frames.item(i)).getElementsByTagName("cell");
			// Two cells per frame: the speck is not counted at the dialog's minimal size.
			assertEquals(2, cells.getLength());
			Element square = (Element) cells.item(0);
			assertEquals(12.5f + 2 * i, Float.parseFloat(square.getAttribute("x")), 1e-3);
			assertEquals(12.5f, Float.parseFloat(square.getAttribute("y")), 1e-3);
			assertEquals("0", square.getAttribute("track"));
			NodeList links = square.getElementsByTagName("link");
			// The first square of each frame links with type 0 to the first cell of the next
			// frame; the last frame has nothing to link to.
			assertEquals(i < 2 ? 1 : 0, links.getLength());
			if (i < 2) {
				Element next = (Element) ((Element) frames.item(i + 1)).getElementsByTagName("cell").item(0);
				assertEquals(next.getAttribute("id"), ((Element) links.item(0)).getAttribute("cell"));
				assertEquals("0", ((Element) links.item(0)).getAttribute("type"));
			}
		}
	}

	@Test
	public void okExportsDirectoryWithDescription() throws Exception {
		choose(0, 1);
		choose(1, 1);
		((TextArea) find(TextArea.class, null)).setText("squares <moving> & more");
		this.dialog.setTarget(this.tmp.getRoot().getPath());
		press("Ok");
		assertFalse(this.dialog.isDisplayable());

		Element tracking = parse(new java.io.FileInputStream(new File(this.tmp.getRoot(), "tracking.xml")));
		assertEquals("1", tracking.getAttribute("version"));
		// Markup characters must survive the round trip, so the writer escapes the description
		// text.
		assertEquals("squares <moving> & more", tracking.getElementsByTagName("description").item(0).getTextContent());
		assertEquals(6, tracking.getElementsByTagName("cell").getLength());
	}

	@Test
	public void chancelAndClosingWriteNothing() {
		choose(0, 1);
		this.dialog.setTarget(this.tmp.getRoot().getPath());
		press("Chancel");
		assertFalse(this.dialog.isDisplayable());

		this.dialog = new TrackingDialog("Preferences");
		choose(0, 1);
		this.dialog.setTarget(this.tmp.getRoot().getPath());
		this.dialog.dispatchEvent(new WindowEvent(this.dialog, WindowEvent.WINDOW_CLOSING));
		assertFalse(this.dialog.isDisplayable());
		// Neither cancelling nor closing may create any file in the target directory.
		assertEquals(0, this.tmp.getRoot().list().length);
	}

	@Test
	public void okWithoutTargetReportsInvalidTarget() {
		// Reading the error message clears any message left from earlier, so the checks below see
		// only this test's errors.
		IJ.getErrorMessage();
		press("Ok");
		// The default zip export with an empty target fails while opening the archive.
		assertTrue(IJ.getErrorMessage().startsWith("cannot write to \"\""));
		assertTrue(this.dialog.isDisplayable());

		choose(0, 1);
		// A directory named tracking.xml stops the file entry from being created, and the error
		// must name it.
		new File(this.tmp.getRoot(), "tracking.xml").mkdir();
		this.dialog.setTarget(this.tmp.getRoot().getPath());
		press("Ok");
		assertTrue(IJ.getErrorMessage().contains("tracking.xml"));
		assertTrue(this.dialog.isDisplayable());
	}
}
