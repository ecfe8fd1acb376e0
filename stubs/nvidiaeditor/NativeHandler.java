/*
 * Stand-in for the wrapper of NVIDIA's driver library that Platform calls (a device, not rebuilt
 * here): it edits no driver profile, and prints the profile and the folder it was asked to set.
 */
package nvidiaeditor;

public class NativeHandler {

	public void editNvidiaProfile(String profile, String javaBinDir) {
		System.out.println("NVIDIA profile " + profile + ": " + javaBinDir);
	}
}
