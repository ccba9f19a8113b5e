/*
 * Holds an entry point whose main method does nothing when run.
 */
package it.ralvanex.arubasign.gui.test2;

public class GUIUtilsTest {
	
	public static void main(String[] args) {
		}
}
