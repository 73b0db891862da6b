/*
 * Stand-in for the class that Netscape's browser supplies to applets at run
 * time; it lets the code compile and grants nothing, as no such browser runs
 * here.
 */
package netscape.security;

public class PrivilegeManager {

	/**
	 * Never throws; the browser's class throws when the user refuses.
	 */
	public static void enablePrivilege(String privilege) {
	}
}
