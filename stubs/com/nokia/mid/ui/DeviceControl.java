// Stand-in for the Nokia UI API's DeviceControl: the emulated phone has no vibra motor, so
// stopping it has nothing to do.
package com.nokia.mid.ui;

public class DeviceControl {

	public static void stopVibra() {
	}
}
