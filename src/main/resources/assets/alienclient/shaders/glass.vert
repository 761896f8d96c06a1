#version 120
// Glass pass: the caller's own geometry through the fixed-function matrices.
varying vec2 uv;
varying vec4 tint;

void main() {
    uv = gl_MultiTexCoord0.xy;
    tint = gl_Color;
    gl_Position = ftransform();
}
