/*
 * Checks cell extraction on the shared three-slice image plus one blank slice.
 */
package image_processing;

import static org.junit.Assert.*;

import gui.TrackingDialogTest;

import ij.ImageStack;
import ij.process.ByteProcessor;

import java.util.LinkedList;

import org.junit.Test;

import util.Cell;

public class JuicerTest {

	@Test
	public void extractsBrightParticlesOfMinimalSize() {
		Cell.reset();
		ImageStack stack = TrackingDialogTest.stack();
		// A blank slice must still yield an empty list, so frames stay aligned with slices.
		stack.addSlice(new ByteProcessor(64, 64));

		LinkedList<LinkedList<Cell>> frames = Juicer.extractCells(stack, 10);
		assertEquals(4, frames.size());
		for (int i = 0; i < 3; i++) {
			LinkedList<Cell> cells = frames.get(i);
			assertEquals(2, cells.size());
			assertArrayEquals(new float[] { 12.5f + 2 * i, 12.5f }, cells.get(0).getCentroid(), 1e-3f);
			assertArrayEquals(new float[] { 42.5f, 42.5f + 2 * i }, cells.get(1).getCentroid(), 1e-3f);
			// Two cells per slice, with ids counted from the reset, give the first squares the ids
			// 0, 2 and 4.
			assertEquals(2 * i, cells.get(0).getId());
		}
		assertTrue(frames.getLast().isEmpty());

		// At minimal size 1 the 2x2 speck counts as a third cell.
		assertEquals(3, Juicer.extractCells(stack, 1).get(0).size());
	}
}
