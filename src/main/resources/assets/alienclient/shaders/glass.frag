#version 120
// Shows the frame behind the model (Scene, unit 1) through it, tinted toward Accent by Strength,
// with the model's own texture alpha. Diffuse is never set from Java: samplers start at unit 0,
// where the caller binds the model's texture.
uniform sampler2D Scene;
uniform sampler2D Diffuse;
uniform vec2 Size;
uniform vec3 Accent;
uniform float Strength;

varying vec2 uv;
varying vec4 tint;

void main() {
    vec3 behind = texture2D(Scene, gl_FragCoord.xy / Size).rgb;
    float alpha = texture2D(Diffuse, uv).a * tint.a;
    gl_FragColor = vec4(mix(behind, Accent, 0.35 * Strength), alpha);
}
