#version 120
// Plain scene pass: shows the captured frame unchanged. The uniforms are the ones
// SceneShaders.render and skyPreview set; the effects that would read them are not drawn here.
uniform sampler2D Scene;
uniform sampler2D Depth;
uniform mat4 InvProjection;
uniform mat4 InvView;
uniform vec3 Camera;
uniform vec2 Size;
uniform vec3 Accent;
uniform float Strength;
uniform float Time;
uniform int Preview;
uniform int AfterHand;
uniform int Mode;
uniform int Sky;
uniform int Palette;
uniform int SkyPolish;
uniform float CloudCover;
uniform float CloudSoftness;
uniform float HorizonHaze;
uniform float StarDensity;
uniform float VisualHour;
uniform float SkySpeed;
uniform float SkyLiveliness;
uniform float SkyBreathing;
uniform int Mist;
uniform float MistDensity;
uniform int Bokeh;
uniform float BokehStrength;
uniform float Radius;
uniform float WaveLife;
uniform float ChromaRadius;
uniform float ChromaMemory;
uniform int WaveCount;
uniform int PathCount;
uniform vec4 Waves[4];
uniform vec4 Path[32];

varying vec2 uv;

void main() {
    // The sky preview has no captured frame bound, so it shows a plain horizon-to-zenith ramp.
    if (Preview == 1) gl_FragColor = vec4(mix(vec3(0.62, 0.74, 0.92), vec3(0.16, 0.30, 0.62), uv.y), 1.0);
    else gl_FragColor = texture2D(Scene, uv);
}
