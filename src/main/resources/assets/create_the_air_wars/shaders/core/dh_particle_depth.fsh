#version 150

// Writes only depth: Distant Horizons terrain depth re-projected into the main camera.
uniform sampler2D DhDepth;
uniform sampler2D MainDepth;
uniform mat4 DhInverseProjection;
uniform mat4 DhToMainView;
uniform mat4 Projection;

in vec2 texCoord;

out vec4 fragColor;

void main() {
    float dh = texture(DhDepth, texCoord).r;
    if (dh >= 1.0) discard;
    vec4 view = DhInverseProjection * vec4(texCoord * 2.0 - 1.0, dh * 2.0 - 1.0, 1.0);
    vec4 clip = Projection * (DhToMainView * vec4(view.xyz / view.w, 1.0));
    if (clip.w <= 0.0) discard;
    float depth = clip.z / clip.w * 0.5 + 0.5;
    if (depth <= 0.0 || depth >= 1.0 || depth >= texture(MainDepth, texCoord).r) discard;
    gl_FragDepth = depth;
    fragColor = vec4(0.0);
}
