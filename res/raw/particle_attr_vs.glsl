// All particles in one draw: each vertex is a corner (a_position) of the quad around its
// particle's position (a_offset), turned by a_rotation degrees and faced to the camera by
// u_mtx_billboard.
attribute vec3 a_position;
attribute vec3 a_offset;
attribute float a_rotation;
attribute vec4 a_color;
attribute vec2 a_texcoord_0;
uniform mat4 u_mtx_modelviewproj;
uniform mat4 u_mtx_billboard;
varying vec2 v_texcoord_0;
varying vec4 v_color;

void main()
{
	float angle = radians(a_rotation);
	vec2 corner = vec2(a_position.x * cos(angle) - a_position.y * sin(angle),
			a_position.x * sin(angle) + a_position.y * cos(angle));
	vec4 offset = u_mtx_billboard * vec4(corner, 0.0, 0.0);
	gl_Position = u_mtx_modelviewproj * vec4(a_offset + offset.xyz, 1.0);
	v_texcoord_0 = a_texcoord_0;
	v_color = a_color;
}
