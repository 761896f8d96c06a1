#version 120
// Full-screen pass: SceneShaders draws one quad already in clip space (-1..1).
varying vec2 uv;
varying vec4 tint;

void main() {
    uv = gl_MultiTexCoord0.xy;
    tint = gl_Color;
    gl_Position = vec4(gl_Vertex.xy, 0.0, 1.0);
}
