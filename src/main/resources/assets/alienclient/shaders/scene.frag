#version 120
// Scene pass: the living sky on sky pixels (or the whole card in a preview), Cyberspace, Chroma,
// shockwaves, mist and bokeh over the captured frame; with AfterHand, only the Radiance edges.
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

float hash(vec3 p) { return fract(sin(dot(p, vec3(17.13, 71.37, 39.71))) * 4831.7); }

float noise(vec3 p) {
    vec3 i = floor(p), f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    vec2 e = vec2(0.0, 1.0);
    return mix(mix(mix(hash(i), hash(i + e.yxx), f.x), mix(hash(i + e.xyx), hash(i + e.yyx), f.x), f.y),
               mix(mix(hash(i + e.xxy), hash(i + e.yxy), f.x), mix(hash(i + e.xyy), hash(i + e.yyy), f.x), f.y), f.z);
}

float fbm(vec3 p) { return (noise(p) * 0.5 + noise(p * 2.1) * 0.25 + noise(p * 4.3) * 0.125) / 0.875; }

// Sparse points on the sky: density is the share of cells that hold a star.
float stars(vec3 d, float density) {
    vec3 p = d * 140.0;
    return step(1.0 - density, hash(floor(p))) * smoothstep(0.5, 0.1, length(fract(p) - 0.5));
}

vec3 realistic(vec3 d, float t) {
    float turn = (VisualHour - 6.0) / 24.0 * 6.2832, h = max(d.y, 0.0);
    vec3 sun = vec3(cos(turn), sin(turn), 0.0);
    float day = smoothstep(-0.15, 0.3, sun.y), dusk = exp(-sun.y * sun.y * 25.0), toward = max(dot(d, sun), 0.0);
    vec3 c = mix(mix(vec3(0.04, 0.05, 0.10), vec3(0.01, 0.015, 0.04), h), mix(vec3(0.62, 0.76, 0.95), vec3(0.22, 0.44, 0.85), h), day);
    c = mix(c, vec3(1.0, 0.45, 0.15), dusk * (1.0 - h) * (1.0 - h) * (0.25 + 0.6 * toward * toward));
    c += vec3(1.0, 0.9, 0.7) * (smoothstep(0.9992, 0.9996, toward) + pow(toward, 60.0) * 0.4) * step(0.0, sun.y + 0.05);
    c += stars(d, StarDensity * 0.04) * (1.0 - smoothstep(-0.25, 0.0, sun.y));
    float n = fbm(vec3(d.xz / (h + 0.08) * 1.5 + vec2(t * 0.03, 0.0), t * 0.01));
    float w = 0.03 + 0.3 * CloudSoftness;
    float cloud = smoothstep(1.0 - CloudCover - w, 1.0 - CloudCover + w, n) * smoothstep(0.0, 0.1, d.y);
    c = mix(c, mix(mix(vec3(0.09, 0.1, 0.13), vec3(0.95), day), vec3(1.0, 0.6, 0.4), dusk * 0.5), cloud * 0.9);
    vec3 haze = mix(mix(vec3(0.06, 0.07, 0.1), vec3(0.78, 0.84, 0.9), day), vec3(0.95, 0.55, 0.3), dusk * 0.6);
    return mix(c, haze, HorizonHaze * exp(-h * 10.0));
}

vec3 sky(vec3 d) {
    float t = Time * SkySpeed;
    if (Sky == 16) return realistic(d, t);
    vec3 A = Palette == 1 ? vec3(1.0, 0.35, 0.6) : Palette == 2 ? vec3(0.35, 0.75, 1.0) : Palette == 3 ? vec3(1.0, 0.42, 0.1) : vec3(0.6, 0.3, 1.0);
    vec3 B = Palette == 1 ? vec3(1.0, 0.78, 0.6) : Palette == 2 ? vec3(0.85, 0.97, 1.0) : Palette == 3 ? vec3(1.0, 0.8, 0.3) : vec3(0.25, 1.0, 0.6);
    d = normalize(d + SkyLiveliness * 0.06 * sin(d.yzx * 7.0 + t));   // liveliness: how far it sways
    float h = d.y, a = atan(d.z, d.x), n = fbm(d * 3.0 + vec3(0.0, 0.0, t * 0.05));
    vec3 c;
    if (Sky == 1) c = vec3(0.01, 0.01, 0.03) + A * pow(n, 3.0) * 2.0 + B * pow(fbm(d * 6.0 - t * 0.03), 4.0) + stars(d, 0.02);
    else if (Sky == 2) {   // a black disc in the north with a swirling bright ring
        vec3 v = d - normalize(vec3(0.0, 0.35, -1.0));
        float r = length(v), swirl = 0.6 + 0.4 * sin(atan(v.y, v.x) * 5.0 - r * 40.0 + t * 2.0);
        c = (stars(d, 0.02) + A * 0.08 / (r * 8.0)) * step(0.14, r) + mix(B, A, r * 3.0) * exp(-pow((r - 0.2) / 0.05, 2.0)) * swirl * 1.5;
    } else if (Sky == 3) {   // curtains of light over a night sky
        float band = exp(-pow((h - 0.3 - sin(a * 4.0 + n * 3.0 + t * 0.3) * 0.08) / 0.1, 2.0));
        c = mix(vec3(0.02, 0.04, 0.1), vec3(0.0, 0.01, 0.04), h) + stars(d, 0.01) * 0.6
            + mix(B, A, smoothstep(0.2, 0.5, h)) * band * (0.5 + 0.5 * sin(a * 60.0 + n * 12.0));
    } else if (Sky == 4) c = mix(mix(vec3(0.72, 0.78, 0.88), vec3(0.45, 0.56, 0.78), h), vec3(0.97),
            smoothstep(0.4, 0.7, fbm(vec3(d.xz / (h + 0.2) * 1.5 + t * 0.03, 0.0))));   // pale sky, soft white clouds
    else if (Sky == 5) {   // flames rising from the horizon
        float f = smoothstep(0.3, 0.9, fbm(vec3(d.x * 4.0, h * 5.0 - t * 0.8, d.z * 4.0)) + 0.3 - h);
        c = mix(vec3(0.2, 0.02, 0.0), vec3(0.03, 0.0, 0.0), h) + mix(mix(vec3(1.0, 0.2, 0.0), A, 0.3), vec3(1.0, 0.85, 0.3), f) * f * 1.4;
    } else if (Sky == 6) {   // warm bands and a low sun in the north
        c = mix(mix(vec3(1.0, 0.5, 0.2), vec3(0.9, 0.35, 0.5), smoothstep(0.0, 0.25, h)), vec3(0.2, 0.1, 0.35), smoothstep(0.2, 0.7, h));
        c += vec3(1.0, 0.8, 0.4) * pow(max(dot(d, normalize(vec3(0.0, 0.06, -1.0))), 0.0), 300.0) * 3.0;
        c *= 1.0 - 0.25 * smoothstep(0.55, 0.75, fbm(vec3(d.x * 2.0 + t * 0.02, h * 14.0, d.z * 2.0)));
    } else if (Sky == 7) {   // deep water with moving caustics
        float w = sin(d.x * 20.0 + n * 6.0 + t) * sin(d.z * 20.0 - n * 6.0 + t * 0.8) * sin(h * 20.0 + t * 0.6);
        c = mix(vec3(0.0, 0.35, 0.45), vec3(0.0, 0.05, 0.2), h) + B * pow(abs(w), 3.0) * 0.35;
    } else if (Sky == 8) {   // heavy dark clouds, now and then a flash
        float flash = step(0.85, hash(vec3(floor(t * 1.5)))) * fract(-t * 1.5);
        c = mix(vec3(0.24, 0.25, 0.28), vec3(0.04, 0.04, 0.06), smoothstep(0.3, 0.7, n)) + vec3(0.7, 0.75, 1.0) * flash * n;
    } else if (Sky == 9) {   // a tilted band of dust and stars
        float b = exp(-pow(dot(d, normalize(vec3(0.6, 0.8, 0.2))) / 0.2, 2.0)), dust = fbm(d * 6.0 + t * 0.02);
        c = vec3(0.005, 0.005, 0.02) + mix(A, B, dust) * b * (0.2 + dust * dust) + stars(d, 0.01 + 0.06 * b);
    } else if (Sky == 10) c = mix(vec3(0.98, 0.92, 0.84), vec3(0.6, 0.74, 0.97), h) + vec3(0.25) * smoothstep(0.5, 0.8, n)
            + mix(vec3(1.0, 0.85, 0.5), B, 0.4) * 0.35 * pow(0.5 + 0.5 * sin(a * 14.0 + t * 0.2), 4.0) * h;   // bright, airy, with rays and wisps
    else if (Sky == 11) {   // night blue with a moon
        float m = dot(d, normalize(vec3(0.4, 0.45, -0.8)));
        c = mix(vec3(0.05, 0.07, 0.16), vec3(0.0, 0.01, 0.05), h) + stars(d, 0.03)
            + vec3(0.9, 0.92, 1.0) * smoothstep(0.9988, 0.9992, m) + mix(vec3(0.9), A, 0.5) * pow(max(m, 0.0), 80.0) * 0.3;
    } else if (Sky == 12) {   // violet crystal facets that shimmer
        float f = hash(floor(d * 6.0 + n));
        c = mix(vec3(0.22, 0.06, 0.38), vec3(0.75, 0.5, 1.0), f) * (0.75 + 0.25 * sin(t + f * 6.2832));
    } else if (Sky == 13) c = 0.72 + 0.25 * cos(6.2832 * (n * 1.5 + h * 0.5 + t * 0.05 + vec3(0.0, 0.33, 0.67)));   // milky iridescence
    else if (Sky == 14) {   // grey overcast with falling streaks
        vec2 q = vec2(a * 50.0, h * 4.0 + t * 3.0 + hash(vec3(floor(a * 50.0))));
        c = mix(vec3(0.36, 0.39, 0.43), vec3(0.2, 0.22, 0.26), n) + 0.25 * step(0.85, fract(q.y)) * smoothstep(0.3, 0.0, abs(fract(q.x) - 0.5));
    } else {   // Snow: pale sky with drifting flakes
        vec2 q = vec2(a * 25.0 + sin(t + h * 10.0) * 0.3, h * 25.0 + t);
        vec3 cell = vec3(floor(q), 0.0);
        c = mix(vec3(0.78, 0.82, 0.9), vec3(0.55, 0.62, 0.75), h)
            + 0.8 * step(0.5, hash(cell + 7.0)) * smoothstep(0.2, 0.05, length(fract(q) - 0.5 - (hash(cell) - 0.5) * 0.5));
    }
    c = mix(c, c * A * 1.6, 0.3);   // palette tint
    if (SkyPolish == 0 && Sky <= 8) c = floor(c * 12.0 + 0.5) / 12.0;   // the earlier skies band unless smoothed
    return c * (1.0 + 0.12 * sin(Time * SkyBreathing * 0.9));   // breathing
}

void main() {
    if (Preview == 1) {   // no frame is bound: the whole card is sky, seen looking north
        vec3 d = normalize(vec3((uv.x - 0.5) * 2.0, uv.y * 1.1 - 0.1, -1.0));
        gl_FragColor = vec4(Sky > 0 ? sky(d) : mix(vec3(0.62, 0.74, 0.92), vec3(0.16, 0.30, 0.62), uv.y), 1.0);
        return;
    }
    vec3 col = texture2D(Scene, uv).rgb;
    if (AfterHand == 1) {   // Radiance: glowing screen edges over the finished frame
        float e = max(abs(uv.x - 0.5), abs(uv.y - 0.5)) * 2.0;
        gl_FragColor = vec4(col + Accent * smoothstep(0.8, 1.0, e) * Strength, 1.0);
        return;
    }
    float depth = texture2D(Depth, uv).r;
    vec4 view = InvProjection * vec4(uv * 2.0 - 1.0, depth * 2.0 - 1.0, 1.0);
    vec3 rel = (InvView * vec4(view.xyz / view.w, 1.0)).xyz, world = rel + Camera;
    float dist = length(rel);
    if (Bokeh == 1) {   // far pixels away from the centre take a disc of neighbours
        float r = BokehStrength * 12.0 * smoothstep(4.0, 32.0, dist) * smoothstep(0.1, 0.4, length(uv - 0.5));
        for (int i = 0; i < 12; i++)
            col += texture2D(Scene, uv + vec2(cos(float(i) * 2.4), sin(float(i) * 2.4)) * r * sqrt((float(i) + 0.5) / 12.0) / Size).rgb;
        col /= 13.0;
    }
    if (depth >= 1.0) {
        if (Sky > 0) col = sky(normalize(rel));
        gl_FragColor = vec4(col, 1.0);
        return;
    }
    if (Mode == 1) {   // Cyberspace: a darker world with lines at whole blocks along each surface,
        vec3 n = abs(normalize(cross(dFdx(world), dFdy(world)))), w = fwidth(world);   // faded where a pixel spans too much
        vec3 line = (1.0 - smoothstep(vec3(0.02), 0.02 + 1.5 * w, abs(fract(world + 0.5) - 0.5))) * (1.0 - n) * (1.0 - smoothstep(0.1, 0.4, w));
        col = col * (1.0 - 0.5 * Strength) + Accent * max(max(line.x, line.y), line.z) * Strength;
    }
    if (Mode == 4) {   // Chroma: hue turned near recent path points, less as they age
        float w = 0.0;
        for (int i = 0; i < 32; i++) {
            if (i >= PathCount) break;
            w = max(w, (1.0 - smoothstep(0.0, ChromaRadius, distance(world, Path[i].xyz))) * (1.0 - clamp(Path[i].w / ChromaMemory, 0.0, 1.0)));
        }
        float turn = w * Strength * 6.2832;   // a rotation about the grey axis
        vec3 k = vec3(0.57735);
        col = col * cos(turn) + cross(k, col) * sin(turn) + k * dot(k, col) * (1.0 - cos(turn));
    }
    if (Mist == 1) col = mix(col, vec3(0.72, 0.76, 0.82), 1.0 - exp(-dist * MistDensity * 0.06));
    for (int i = 0; i < 4; i++) {   // Shockwave: rings that grow and fade with age
        if (i >= WaveCount) break;
        float k = clamp(Waves[i].w / WaveLife, 0.0, 1.0);
        col += Accent * (1.0 - smoothstep(0.0, 0.35, abs(distance(world, Waves[i].xyz) - k * Radius))) * (1.0 - k) * Strength;
    }
    gl_FragColor = vec4(col, 1.0);
}
