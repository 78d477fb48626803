package image_processing;

import ij.ImagePlus;
import ij.ImageStack;
import ij.measure.Measurements;
import ij.measure.ResultsTable;
import ij.plugin.filter.ParticleAnalyzer;
import ij.process.AutoThresholder;
import ij.process.ImageProcessor;

import java.util.LinkedList;

import util.Cell;

public class Juicer {

	/**
	 * Extracts the cells of each slice: bright particles on a dark background,
	 * found with ImageJ's default auto-threshold.
	 * 
	 * @param stack the frames to extract the cells from
	 * @param minSize the minimal size of a cell in pixels
	 * @return one list of cells per slice, in slice order, with their centroids in pixels
	 */
	public static LinkedList<LinkedList<Cell>> extractCells(ImageStack stack, float minSize){

		LinkedList<LinkedList<Cell>> frames = new LinkedList<LinkedList<Cell>>();

		for(int i = 1; i <= stack.getSize(); i++){

			ImageProcessor ip = stack.getProcessor(i).duplicate();
			ip.setAutoThreshold(AutoThresholder.Method.Default, true, ImageProcessor.NO_LUT_UPDATE);

			ResultsTable rt = new ResultsTable();
			ParticleAnalyzer analyzer = new ParticleAnalyzer(0, Measurements.CENTROID, rt, minSize, Double.POSITIVE_INFINITY);
			analyzer.analyze(new ImagePlus("", ip), ip);

			LinkedList<Cell> cells = new LinkedList<Cell>();
			for(int row = 0; row < rt.size(); row++){
				cells.add(new Cell((float) rt.getValue("X", row), (float) rt.getValue("Y", row)));
			}
			frames.add(cells);
		}
		return frames;
	}
}
