// Stand-in for the ironSource mediation SDK (an ad service, not served by Maven Central): an ad placement.
package com.ironsource.mediationsdk.model;

public class Placement {

	private final String placementName;

	public Placement(String placementName) {
		this.placementName = placementName;
	}

	public String getPlacementName() {
		return placementName;
	}
}
