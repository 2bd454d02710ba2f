precision mediump float;
uniform sampler2D s_diffuse;
varying vec2 v_texcoord_0;
varying vec4 v_color;

void main()
{
	gl_FragColor = texture2D(s_diffuse, v_texcoord_0) * v_color;
}
