// Stand-in for the map SDK's MapResFile (the SDK can't be had here): where one map resource lies
// inside the apk.
package com.ellaza.mapdal;

public class MapResFile {
	public String fileName;
	public long offset;
	public long length;
}
