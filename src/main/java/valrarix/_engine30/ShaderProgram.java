/*
 * Links a vertex and a fragment shader into a GL program and then looks up a location for every
 * named slot in the static table, storing -1 for empty slots. Setters go through the slot index
 * and do nothing when the linked program lacks that name, so a caller can set every standard value
 * on any shader. setAttribute records which arrays it enabled so unbind disables exactly those;
 * destroy deletes the program but not the attached shaders.
 */
package valrarix._engine30;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A linked program. Uniforms and attributes are set by slot: an index into one fixed table of the
 * standard names the shipped shaders use. Names starting with a_ are attributes.
 */
public class ShaderProgram {
	/**
	 * Indexed by slot; gaps stay null and never get a location.
	 */
	private static final String[] NAMES = new String[50];
	/** Floats per vertex of each attribute slot. */
	private static final int[] SIZES = new int[50];

	static {
		NAMES[0] = "a_position";		SIZES[0] = 3;
		NAMES[1] = "a_delta";			SIZES[1] = 3;
		NAMES[2] = "a_color";			SIZES[2] = 4;
		NAMES[4] = "a_texcoord_0";		SIZES[4] = 2;
		NAMES[6] = "a_offset";			SIZES[6] = 3;
		NAMES[12] = "a_rotation";		SIZES[12] = 1;
		// A sampler, so it is looked up as a uniform and is set with the int overload to a texture
		// unit number.
		NAMES[15] = "s_diffuse";
		NAMES[23] = "u_mtx_model";
		NAMES[24] = "u_mtx_view";
		NAMES[25] = "u_mtx_modelview";
		NAMES[26] = "u_mtx_proj";
		NAMES[27] = "u_mtx_modelviewproj";
		NAMES[28] = "u_mtx_model_inv";
		NAMES[29] = "u_mtx_modelview_inv";
		NAMES[30] = "u_mtx_billboard";
		NAMES[32] = "u_position";
		NAMES[33] = "u_eye";
		NAMES[34] = "u_scale";
		NAMES[35] = "u_angle";
		NAMES[42] = "u_color";
		NAMES[47] = "u_xyz_min";
		NAMES[48] = "u_xyz_max";
		NAMES[49] = "u_texel_step";
	}

	private final int id;
	/**
	 * Filled once per program in the constructor; -1 means absent, whether the slot is empty or
	 * the program does not use the name.
	 */
	private final int[] locations = new int[NAMES.length];
	private final boolean[] enabled = new boolean[NAMES.length];

	public ShaderProgram(int vertexShader, int fragmentShader) {
		id = GLES20.glCreateProgram();
		GLES20.glAttachShader(id, vertexShader);
		GLES20.glAttachShader(id, fragmentShader);
		GLES20.glLinkProgram(id);

		int[] status = new int[1];
		GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
		// A failed link logs the GL info log and throws, so the constructor never returns an
		// unlinked program.
		if (status[0] == GLES20.GL_FALSE) {
			Logger.error("ShaderProgram: link error log:\n" + GLES20.glGetProgramInfoLog(id));
			throw new RuntimeException("ShaderProgram: error linking the program.");
		}

		for (int slot = 0; slot < NAMES.length; slot++) {
			if (NAMES[slot] == null) {
				locations[slot] = -1;
			} else if (NAMES[slot].startsWith("a_")) {
				locations[slot] = GLES20.glGetAttribLocation(id, NAMES[slot]);
			} else {
				locations[slot] = GLES20.glGetUniformLocation(id, NAMES[slot]);
			}
		}
	}

	public int getId() {
		return id;
	}

	public boolean hasUniform(int slot) {
		// Serves attributes as well: any location of 0 or above counts as present.
		return locations[slot] >= 0;
	}

	public void setUniform(int slot, int value) {
		if (hasUniform(slot)) GLES20.glUniform1i(locations[slot], value);
	}

	public void setUniform(int slot, float value) {
		if (hasUniform(slot)) GLES20.glUniform1f(locations[slot], value);
	}

	public void setUniform(int slot, float x, float y) {
		if (hasUniform(slot)) GLES20.glUniform2f(locations[slot], x, y);
	}

	public void setUniform(int slot, float x, float y, float z) {
		if (hasUniform(slot)) GLES20.glUniform3f(locations[slot], x, y, z);
	}

	public void setUniform(int slot, Vector3 v) {
		setUniform(slot, v.x, v.y, v.z);
	}

	public void setUniform(int slot, Color c) {
		if (hasUniform(slot)) GLES20.glUniform4f(locations[slot], c.r, c.g, c.b, c.a);
	}

	/**
	 * Uploads one 4x4 matrix, the 16 floats of matrix.m in the order stored, with no transpose.
	 */
	public void setUniform(int slot, Material matrix) {
		if (hasUniform(slot)) GLES20.glUniformMatrix4fv(locations[slot], 1, false, matrix.m, 0);
	}

	/**
	 * Points the attribute at tightly packed floats; the array stays enabled until unbind.
	 */
	public void setAttribute(int slot, FloatBuffer data) {
		if (hasUniform(slot) && data != null) {
			GLES20.glEnableVertexAttribArray(locations[slot]);
			// Stride 0 means tightly packed; SIZES gives components per vertex, e.g. 3 for
			// a_position, so the buffer holds 3 floats per vertex from its current position.
			GLES20.glVertexAttribPointer(locations[slot], SIZES[slot], GLES20.GL_FLOAT, false, 0, data);
			enabled[slot] = true;
		}
	}

	/**
	 * Call after drawing, so arrays enabled for this program do not stay enabled into the next
	 * draw.
	 */
	public void unbind() {
		for (int slot = 0; slot < enabled.length; slot++) {
			if (enabled[slot]) {
				GLES20.glDisableVertexAttribArray(locations[slot]);
				enabled[slot] = false;
			}
		}
	}

	public void destroy() {
		GLES20.glDeleteProgram(id);
	}
}
