/*
 * An immutable record of one KTX mip level.
 */
package valrarix._engine30;

/**
 * One mip level of a KTX file: its index, its data size and the data's offset in the file.
 */
class MipLevel {
	public final int level;
	public final int size;
	public final int offset;

	MipLevel(int level, int size, int offset) {
		this.level = level;
		this.size = size;
		this.offset = offset;
	}
}
