/*
 * Immutable label and integer value with type and style codes; the label-first constructor fixes
 * type 3 and style 4, the other sets style -1.
 */
package app.options;

public final class OptionItem {
	public final int value;
	public final int typeCode;
	public final int styleCode;
	public final String label;

	public OptionItem(int v, int type, String l) { this.label = l; this.value = v; this.typeCode = type; this.styleCode = -1; }
	public OptionItem(String l, int v) { this.label = l; this.value = v; this.typeCode = 3; this.styleCode = 4; }
}
