// One particle drawn with the bound mesh: scaled, turned in the x-z plane (the one facing the
// camera) by u_angle degrees and moved to u_position.
attribute vec4 a_position;
attribute vec2 a_texcoord_0;
uniform mat4 u_mtx_modelviewproj;
uniform vec3 u_position;
uniform vec3 u_scale;
uniform float u_angle;
uniform vec4 u_color;
varying vec2 v_texcoord_0;
varying vec4 v_color;

void main()
{
	float angle = radians(u_angle);
	vec3 p = a_position.xyz * u_scale;
	p = vec3(p.x * cos(angle) - p.z * sin(angle), p.y, p.x * sin(angle) + p.z * cos(angle));
	gl_Position = u_mtx_modelviewproj * vec4(p + u_position, 1.0);
	v_texcoord_0 = a_texcoord_0;
	v_color = u_color;
}
