/*
 * Stand-in for the wrapper of NVIDIA's driver library that Platform calls (a device, not rebuilt
 * here): it edits no driver profile.
 */
package nvidiaeditor;

public class NativeHandler {

	public void editNvidiaProfile(String profile, String javaBinDir) {
	}
}
