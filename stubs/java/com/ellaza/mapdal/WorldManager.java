// Stand-in for the map SDK's WorldManager (the native map world can't be had here): it only
// keeps whether it was initialised.
package com.ellaza.mapdal;

public class WorldManager {
	private static final WorldManager instance = new WorldManager();
	private boolean inited;

	public static WorldManager getInstance() {
		return instance;
	}

	public void init() {
		inited = true;
	}

	public boolean isInited() {
		return inited;
	}

	public void cleanup() {
		inited = false;
	}
}
