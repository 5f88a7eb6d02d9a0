#version 150

// One explosion/engine light per draw: surface light within the radius (albedo-tinted, occluded through the
// half-block shadow grid), plus the optical flash sprite in screen space. Blended ONE, ONE_MINUS_SRC_COLOR.
uniform sampler2D MainDepth;
uniform sampler2D DhDepth;
uniform sampler2D AlbedoSampler;
uniform sampler2D ShadowGrid;
uniform int ShadowSize;
uniform vec3 ShadowOrigin;
uniform mat4 InverseView;
uniform mat4 Projection;
uniform mat4 InverseProjection;
uniform float HasAlbedo;
uniform float HasDh;
uniform mat4 DhInverseProjection;
uniform mat4 DhToMainView;
uniform float Aspect;
uniform vec4 Light;
uniform vec3 LightColor;
uniform float Energy;
uniform vec4 Flash;

in vec2 texCoord;

out vec4 fragColor;

// View-space surface position; w = 0 where there is only sky.
vec4 surface() {
    vec2 ndc = texCoord * 2.0 - 1.0;
    float depth = texture(MainDepth, texCoord).r;
    if (depth < 1.0) {
        vec4 v = InverseProjection * vec4(ndc, depth * 2.0 - 1.0, 1.0);
        return vec4(v.xyz / v.w, 1.0);
    }
    float dh = texture(DhDepth, texCoord).r;
    if (HasDh > 0.5 && dh < 1.0) {
        vec4 v = DhInverseProjection * vec4(ndc, dh * 2.0 - 1.0, 1.0);
        return vec4((DhToMainView * vec4(v.xyz / v.w, 1.0)).xyz, 1.0);
    }
    return vec4(0.0);
}

// Texel (x + y * size, z) holds the 2x2x2 occupancy bits of one block, bit = ox + oy * 2 + oz * 4.
bool solid(vec3 g) {
    ivec3 cell = ivec3(floor(g));
    if (any(lessThan(cell, ivec3(0))) || any(greaterThanEqual(cell, ivec3(ShadowSize)))) return false;
    int mask = int(texelFetch(ShadowGrid, ivec2(cell.x + cell.y * ShadowSize, cell.z), 0).r * 255.0 + 0.5);
    ivec3 sub = ivec3(floor(fract(g) * 2.0));
    return ((mask >> (sub.x + sub.y * 2 + sub.z * 4)) & 1) != 0;
}

// Marches from the surface to the light in quarter-block steps (camera-relative world space).
float shadow(vec3 from, vec3 to) {
    if (ShadowSize <= 0) return 1.0;
    vec3 a = from - ShadowOrigin;
    vec3 b = to - ShadowOrigin;
    int steps = int(clamp(length(b - a) * 4.0, 1.0, 160.0));
    for (int i = 1; i < steps; i++) {
        if (solid(mix(a, b, float(i) / float(steps)))) return 0.12;
    }
    return 1.0;
}

void main() {
    vec4 s = surface();
    vec3 n = normalize(cross(dFdx(s.xyz), dFdy(s.xyz)) + vec3(0.0, 0.0, 1e-6));
    if (dot(n, s.xyz) > 0.0) n = -n;
    vec3 color = vec3(0.0);
    vec3 toLight = Light.xyz - s.xyz;
    float dist = length(toLight);
    if (Energy > 0.0 && s.w > 0.0 && dist < Light.w) {
        float falloff = 1.0 - dist / Light.w;
        falloff *= falloff;
        float facing = 0.3 + 0.7 * max(dot(n, toLight / max(dist, 1e-4)), 0.0);
        vec3 start = (InverseView * vec4(s.xyz, 1.0)).xyz + mat3(InverseView) * n * 0.3;
        vec3 light = (InverseView * vec4(Light.xyz, 1.0)).xyz;
        vec3 albedo = HasAlbedo > 0.5 ? texture(AlbedoSampler, texCoord).rgb : vec3(1.0);
        // energy peaks at 4 + 2 * strength: a soft exposure curve keeps large blasts from clipping
        color += LightColor * albedo * (1.0 - exp(-0.3 * Energy * falloff * facing * shadow(start, light)));
    }
    if (Flash.z > 0.0) {
        vec2 d = (texCoord - Flash.xy) * vec2(Aspect, 1.0) / max(Flash.w, 1e-4);
        float r2 = dot(d, d);
        color += LightColor * Flash.z * (exp(-r2 * 2.0) + 0.15 * exp(-r2 * 0.08));
    }
    fragColor = vec4(min(color, vec3(1.0)), 1.0);
}
