// Separable blur, 7 taps along u_texel_step; u_color holds the weights of the centre and of the
// taps 1, 2 and 3 steps away.
precision mediump float;
uniform sampler2D s_diffuse;
uniform vec4 u_color;
uniform vec2 u_texel_step;
varying vec2 v_texcoord_0;

void main()
{
	vec4 sum = texture2D(s_diffuse, v_texcoord_0) * u_color.x;
	sum += (texture2D(s_diffuse, v_texcoord_0 + u_texel_step) + texture2D(s_diffuse, v_texcoord_0 - u_texel_step)) * u_color.y;
	sum += (texture2D(s_diffuse, v_texcoord_0 + 2.0 * u_texel_step) + texture2D(s_diffuse, v_texcoord_0 - 2.0 * u_texel_step)) * u_color.z;
	sum += (texture2D(s_diffuse, v_texcoord_0 + 3.0 * u_texel_step) + texture2D(s_diffuse, v_texcoord_0 - 3.0 * u_texel_step)) * u_color.w;
	gl_FragColor = sum;
}
