#version 150

// View-space normals rebuilt from the geometry depth by neighbour differences.
uniform sampler2D DepthSampler;
uniform mat4 InverseProjection;
uniform vec2 PixelSize;

in vec2 texCoord;

out vec4 fragColor;

vec3 viewPos(vec2 uv) {
    vec4 p = InverseProjection * vec4(uv * 2.0 - 1.0, texture(DepthSampler, uv).r * 2.0 - 1.0, 1.0);
    return p.xyz / p.w;
}

void main() {
    if (texture(DepthSampler, texCoord).r >= 1.0) {
        fragColor = vec4(0.0);
        return;
    }
    vec3 c = viewPos(texCoord);
    vec3 r = viewPos(texCoord + vec2(PixelSize.x, 0.0)) - c;
    vec3 l = c - viewPos(texCoord - vec2(PixelSize.x, 0.0));
    vec3 u = viewPos(texCoord + vec2(0.0, PixelSize.y)) - c;
    vec3 d = c - viewPos(texCoord - vec2(0.0, PixelSize.y));
    // take the smaller difference on each axis so edges do not bleed across silhouettes
    vec3 dx = abs(r.z) < abs(l.z) ? r : l;
    vec3 dy = abs(u.z) < abs(d.z) ? u : d;
    vec3 n = normalize(cross(dx, dy));
    if (dot(n, c) > 0.0) n = -n;
    fragColor = vec4(n, 1.0);
}
