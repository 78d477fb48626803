/*
 * Package-private base for exporters that write TrackingData through a Connector; subclasses
 * implement export, and the connector can be replaced after construction.
 */
package io;

import util.TrackingData;

abstract class TrackingDataExporter {

	protected Connector connector = null;
		
	public TrackingDataExporter(Connector connector){
		
		this.connector = connector;		
	}
		
	public abstract void export(TrackingData data) throws InvalidTargetException;	
	
	public Connector getConnector() {
		return this.connector;
	}
	
	public void setConnector(Connector connector) {
		this.connector = connector;
	}	
}
