/*
 * Server lifecycle states; TERMINATED is both initial and final.
 */
package lorvevik.server;

public enum ServerStatus {
	TERMINATED, BOOTING, INITIALZING, PROCESSING, SKIP , DOWNING , TERMINATING;
}
