/*
 * Holds a units string together with a long scale factor; both are fixed at construction.
 */
package lorvevik.util;

class ScaleUnit {

	protected final String units;
	protected final long scale;
	public ScaleUnit(String units, long scale) {
		this.units = units;
		this.scale = scale;		
	}
}
